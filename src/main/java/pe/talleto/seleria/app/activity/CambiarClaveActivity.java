/*
 * Collects the account's email, validates it, and asks the web service to send a password reset
 * email. The button handler enviarCorreo only triggers Saripaar validation. onValidationSucceeded
 * then starts RestablecerContrasenaTask, which posts the text as form field usuNombre. The task's
 * onResult shows a confirmation toast and returns to LoginActivity. The activity also implements
 * the task callback that shows and dismisses a progress dialog.
 */
package pe.talleto.seleria.app.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.github.kevinsawicki.http.HttpRequest;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Email;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

import java.util.List;

import pe.talleto.seleria.app.R;
import pe.talleto.seleria.app.domain.RespLogin;
import pe.talleto.seleria.app.soporte.Constantes;
import pe.talleto.seleria.app.soporte.HttpTask;

public class CambiarClaveActivity extends AppCompatActivity implements Validator.ValidationListener, HttpTask.Callback {

    /**
     * Saripaar checks these rules when validate() runs: the text must be non-empty and must be a
     * valid email address.
     */
    @NotEmpty(message = "Correo es un campo requerido")
    @Email(message = "Correo no es válido")
    EditText txtUsuario;

    Validator validator;
    private ProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cambiar_clave);

        this.validator = new Validator(this);
        this.validator.setValidationListener(this);
        this.txtUsuario = findViewById(R.id.txtUsuario);

    }

    /**
     * Takes a View so it can be bound as an onClick handler from the layout; it only starts
     * validation and sends nothing by itself.
     */
    public void enviarCorreo(View view) {
        this.validator.validate();
    }

    @Override
    public void showLoading() {
        this.progress = ProgressDialog.show(
                this,
                getString(R.string.cargando),
                getString(R.string.esperePorFavor)
        );
    }

    @Override
    public void hideLoading() {
        if (this.progress != null && this.progress.isShowing()) this.progress.dismiss();
    }

    @Override
    public void onValidationSucceeded() {
        String username = txtUsuario.getText().toString();
        new RestablecerContrasenaTask().execute(username);
    }

    /**
     * When validation fails, nothing is shown and no request is sent.
     */
    @Override
    public void onValidationFailed(List<ValidationError> errors) {

    }

    private class RestablecerContrasenaTask extends HttpTask<String, Void, RespLogin> {

        public RestablecerContrasenaTask() {
            super(CambiarClaveActivity.this, RespLogin.class);
        }

        @Override
        public HttpRequest makeRequest(String... strings) {
            HttpRequest request = HttpRequest.post(Constantes.URL_BASE_WS + "/login2/restablecerContrasena").
                    connectTimeout(Constantes.CONNECT_TIMEOUT).
                    readTimeout(Constantes.READ_TIMEOUT).
                    form("usuNombre", strings[0]);
            return request;
        }

        @Override
        protected void onResult(RespLogin respLogin) {
            // The content of respLogin is not read; any result delivered here leads to the toast
            // and the move to login.
            Toast.makeText(CambiarClaveActivity.this, "Se le envio un correo para reestablecer su contraseña", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(CambiarClaveActivity.this, LoginActivity.class);
            startActivity(intent);
            // finish removes this screen, so pressing back from the login screen does not return
            // here.
            finish();
        }
    }
}
