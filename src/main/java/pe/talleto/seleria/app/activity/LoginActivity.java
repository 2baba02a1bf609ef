/*
 * Signs a user in and steps through the server's choices before the main screen opens. The
 * Saripaar Validator checks the annotated fields; on success LoginTask posts the credentials. The
 * response either asks for a company, shown as a dialog and then sent by SeleccionarEmpresaTask,
 * or goes straight to choosing a location. seleccionarLocacion either keeps the session's current
 * location or posts a change through SeleccionarLocacionTask. Both paths store the token in
 * PreferenciasUsuario and open PrincipalActivity, and onResume skips the whole flow when
 * preferences already hold a login.
 */
package pe.talleto.seleria.app.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.github.kevinsawicki.http.HttpRequest;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Email;
import com.mobsandgeeks.saripaar.annotation.Length;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

import java.util.ArrayList;
import java.util.List;

import pe.talleto.seleria.app.R;
import pe.talleto.seleria.app.domain.DatosRespLogin;
import pe.talleto.seleria.app.domain.DatosRespSelEmpresa;
import pe.talleto.seleria.app.domain.Empresa;
import pe.talleto.seleria.app.domain.Locacion;
import pe.talleto.seleria.app.domain.RespLogin;
import pe.talleto.seleria.app.domain.RespSelEmpresa;
import pe.talleto.seleria.app.soporte.Constantes;
import pe.talleto.seleria.app.soporte.HttpTask;
import pe.talleto.seleria.app.soporte.ManejadorPermisos;
import pe.talleto.seleria.app.soporte.PreferenciasUsuario;

public class LoginActivity extends AppCompatActivity
        implements Validator.ValidationListener, HttpTask.Callback, ManejadorPermisos.Callback {

    View parentLayout;
    Button btnLogin;
    PreferenciasUsuario prefs;
    private ProgressDialog progress;


    /**
     * Built when the field is initialised. onCreate asks it to check and request permissions, and
     * onRequestPermissionsResult forwards the answers back to it.
     */
    ManejadorPermisos manejadorPermisos = new ManejadorPermisos(this);

    /**
     * Permission outcomes are not acted on here; the login screen works the same either way.
     */
    @Override
    public void anyDenied(List<String> permissions) {
    }

    @Override
    public void granted() {
    }


    /**
     * Filled in onResume from the package's versionName, and only when no login is stored.
     */
    String currentVersion;

    /**
     * The Validator reads these annotations: the user must be a non-empty e-mail address, and the
     * password must be non-empty and at most 100 characters.
     */
    @Email(message = "Correo no es válido")
    @NotEmpty(message = "Correo es un campo requerido")
    EditText txtUsuario;

    @Length(max = 100, message = "Contraseña no debe tener más de 100 caracteres")
    @NotEmpty(message = "Contraseña es un campo requerido")
    EditText txtContrasena;

    TextView lblCambiarClave;

    Validator validator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        prefs = new PreferenciasUsuario(this);
        validator = new Validator(this);
        // Registering this activity as listener routes the result of validate() to
        // onValidationSucceeded or onValidationFailed.
        validator.setValidationListener(this);
        txtContrasena = findViewById(R.id.txtConstrasena);
        txtUsuario = findViewById(R.id.txtUsuario);
        lblCambiarClave = findViewById(R.id.lblCambiarClave);

        parentLayout = findViewById(android.R.id.content);

        lblCambiarClave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent cambiarClaveIntent = new Intent(LoginActivity.this, CambiarClaveActivity.class);
                startActivity(cambiarClaveIntent);
            }
        });


        // Runs on every creation of the activity; the answers arrive through
        // onRequestPermissionsResult.
        manejadorPermisos.verificarYRequerirPermisos();

        btnLogin = findViewById(R.id.btnLogin);


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        manejadorPermisos.manejarResultadoPeticionPermisos(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //verificar si se logea
        if (prefs.verificarLogin()) {
            iniciarPrincipal(prefs.obtenerToken());
        } else {
            PackageManager packageManager = this.getPackageManager();
            PackageInfo packageInfo = null;

            try {
                packageInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            currentVersion = packageInfo.versionName;
        }

    }


    /**
     * Starts validation. The outcome comes through the listener methods below, not as a return
     * value.
     */
    public void login(View v) {
        //verificar usuario y contraseña
        validator.validate();
    }

    @Override
    public void onValidationSucceeded() {
        String usuario = txtUsuario.getText().toString();
        String clave = txtContrasena.getText().toString();
        // The button stays disabled until LoginTask.always re-enables it, so a second tap cannot
        // start another login meanwhile.
        btnLogin.setEnabled(false);
        new LoginTask().execute(usuario, clave);
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // Each failing EditText shows its message inline through setError. A failure on any other
        // kind of view becomes a long Toast.
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(this);

            // Display error messages ;)
            if (view instanceof EditText) {
                ((EditText) view).setError(message);
            } else {
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            }
        }
    }

    private void showLoginFailed(Integer errorString) {
        Toast.makeText(getApplicationContext(), errorString, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showLoading() {
        // The dialog is kept in a field so hideLoading can dismiss it.
        progress = ProgressDialog.show(this, getString(R.string.cargando),
                getString(R.string.esperePorFavor));
    }

    @Override
    public void hideLoading() {
        // The null and isShowing checks let this run before any showLoading or more than once.
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }

    /**
     * First step of the login: it posts the credentials and branches on the response. The activity
     * and the response class are handed to HttpTask.
     */
    private class LoginTask extends HttpTask<String, Void, RespLogin> {

        public LoginTask() {
            super(LoginActivity.this, RespLogin.class);
        }

        @Override
        public HttpRequest makeRequest(String... ps) {
            // ps holds the values given to execute in onValidationSucceeded: ps[0] is the user and
            // ps[1] the password. pc is always sent as "-".
            Log.d("a=", ps[0]);
                return HttpRequest.post(Constantes.URL_BASE_WS+"/login2/autenticar")
                        .connectTimeout(Constantes.CONNECT_TIMEOUT)
                        .readTimeout(Constantes.READ_TIMEOUT)
                        .form("usuNombre", ps[0])
                        .form("usuPass", ps[1])
                        .form("pc", "-");
        }

        @Override
        protected void onResult(RespLogin respLogin) {
            // Any status other than "success" is reported as a wrong user or password.
            if (respLogin.getStatus().equals("success")) {
                DatosRespLogin datos = respLogin.getData();

                boolean seleccionarEmpresa = datos.isSeleccionarEmpresa();

                final String tokenId = datos.getTokenId();

                if (seleccionarEmpresa) {

                    // The dialog rows follow the list order, so the tapped index maps straight
                    // back into empresas.
                    final List<Empresa> empresas = datos.getEmpresas();
                    List<String> nombresEmpresas = new ArrayList<String>();
                    for (Empresa e : empresas)
                        nombresEmpresas.add(e.getEmpNombre());

                    AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                    builder.setTitle(R.string.seleccioneEmpresa);

                    builder.setItems(nombresEmpresas.toArray(new String[0]), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Only a real row index starts the company request, and the request
                            // carries the token from this login.
                            if (which != -1) {
                                int empId = empresas.get(which).getEmpId();
                                new SeleccionarEmpresaTask(empId, tokenId).execute();
                            }
                        }
                    });
                    builder.show();

                } else {
                    List<Locacion> locaciones = datos.getLocaciones();
                    // A null locId from the server becomes 0, and seleccionarLocacion compares
                    // that value with the chosen location's id.
                    int locId = 0;
                    if (datos.getLocId()!=null) {
                        locId = datos.getLocId();
                    }

                    seleccionarLocacion(locaciones, locId, tokenId);
                }


            } else {
                Toast.makeText(LoginActivity.this, R.string.usuarioOContrasenaIncorrecto, Toast.LENGTH_SHORT).show();
            }

        }

        /**
         * Runs the base behaviour first, then re-enables the button disabled in
         * onValidationSucceeded.
         */
        @Override
        protected void always() {
            super.always();
            btnLogin.setEnabled(true);
        }


    }

    /**
     * Second step for accounts with several companies. It posts the chosen empId with the session
     * token in a tokenId header, then passes the returned locations and current locId to
     * seleccionarLocacion.
     */
    private class SeleccionarEmpresaTask extends HttpTask<String, Void, RespSelEmpresa> {

        private int empId;
        private String tokenId;

        public SeleccionarEmpresaTask(int empId, String tokenId) {
            super(LoginActivity.this, RespSelEmpresa.class);
            this.empId = empId;
            this.tokenId = tokenId;
        }

        @Override
        public HttpRequest makeRequest(String... ps) {
            return HttpRequest.post(Constantes.URL_BASE_WS + "/login2/elegirEmpresa")
                    .connectTimeout(Constantes.CONNECT_TIMEOUT)
                    .readTimeout(Constantes.READ_TIMEOUT)
                    .header("tokenId", tokenId)
                    .form("empId", empId);
        }

        @Override
        protected void onResult(RespSelEmpresa respSelEmpresa) {
            DatosRespSelEmpresa datos = respSelEmpresa.getData();

            // A null locId becomes 0, as in LoginTask.
            int locId = 0;
            if (datos.getLocId()!=null) {
                locId=datos.getLocId();
            }

            List<Locacion> locaciones = datos.getLocaciones();
            seleccionarLocacion(locaciones, locId, tokenId);
        }

    }

    /**
     * Posts the chosen locId under the session token. The response body is not read; once onResult
     * runs, the token is saved and the main screen opens.
     */
    private class SeleccionarLocacionTask extends HttpTask<String, Void, Void> {

        private int locId;
        private String tokenId;
        private List<Locacion> locaciones;

        public SeleccionarLocacionTask(int locId, String tokenId, List<Locacion> locaciones) {
            super(LoginActivity.this, Void.class);
            this.locId = locId;
            this.tokenId = tokenId;
            this.locaciones = locaciones;
        }

        @Override
        public HttpRequest makeRequest(String... ps) {
            return HttpRequest.post(Constantes.URL_BASE_WS + "/login2/cambiarLocal")
                    .connectTimeout(Constantes.CONNECT_TIMEOUT)
                    .readTimeout(Constantes.READ_TIMEOUT)
                    .header("tokenId", tokenId)
                    .form("locId", locId);
        }

        @Override
        protected void onResult(Void v) {
            prefs.guardarDatosLogin(tokenId);
            iniciarPrincipal(tokenId);
        }

    }

    /**
     * Decides the final location. With one location, its id is compared with locId, the session's
     * current location, or 0 when it has none. If they match, the token is saved at once;
     * otherwise the change is posted first. For example, locId 5 with a single location 5 saves at
     * once, while a single location 7 posts locId 7. With any other count, including an empty
     * list, a dialog lists the locations and the tapped one goes through the same comparison.
     */
    private void seleccionarLocacion(final List<Locacion> locaciones, final int locId,
                             final String tokenId) {
        if (locaciones.size() == 1) {
            int nuevoLocId = locaciones.get(0).getLocId();
            if (locId != nuevoLocId) {
                new SeleccionarLocacionTask(nuevoLocId, tokenId, locaciones).execute();
            } else {
                prefs.guardarDatosLogin(tokenId);

                iniciarPrincipal(tokenId);
            }
        } else {
            List<String> nombresLocaciones = new ArrayList<String>();
            for (Locacion l : locaciones)
                nombresLocaciones.add(l.getLocNombre());

            AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
            builder.setTitle(R.string.seleccioneLocal);

            builder.setItems(nombresLocaciones.toArray(new String[0]), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (which != -1) {
                        int nuevoLocId = locaciones.get(which).getLocId();

                        if (locId != nuevoLocId) {
                            new SeleccionarLocacionTask(nuevoLocId, tokenId, locaciones).execute();
                        } else {
                            prefs.guardarDatosLogin(tokenId);

                            iniciarPrincipal(tokenId);
                        }
                    }
                }
            });
            builder.show();
        }
    }

    /**
     * finish removes the login screen, so Back from the main screen does not return to it.
     */
    private void iniciarPrincipal(String tokenId) {
        startActivity(new Intent(LoginActivity.this, PrincipalActivity.class));
        finish();
    }

}
