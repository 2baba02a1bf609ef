/*
 * Runs the main screen after login: a list of options in a RecyclerView, with account, signature,
 * symptom-form and follow-up fragments swapped into a frame layout. onCreate starts a chain of
 * HttpTasks. VerificarTrabajadorAsociado either shows a no-worker fragment or loads the options
 * through ListarOpciones, which then runs ListarLocacion to fill locaciones and locId for the
 * location switcher. onCreate also installs a crash-report handler and opens a websocket; its
 * configuration messages store chat credentials and send a reply. onResume checks for app updates,
 * and photos picked by camera or gallery go back through onActivityResult to MiCuentaFragment.
 */
package pe.talleto.seleria.app.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevio.messenger.ChatConnectionManager;
import com.lorvevio.messenger.utilities.SharedPreferencesManager;
import com.lorvevio.users.model.LorvevioUser;
import com.github.kevinsawicki.http.HttpRequest;
import com.google.android.gms.common.internal.Objects;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

import pe.talleto.seleria.app.R;
import pe.talleto.seleria.app.domain.Locacion;
import pe.talleto.seleria.app.domain.Opcion;
import pe.talleto.seleria.app.fragment.FragmentFichaSintomatologica;
import pe.talleto.seleria.app.fragment.FragmentFirma;
import pe.talleto.seleria.app.fragment.FragmentSeguimiento;
import pe.talleto.seleria.app.fragment.MiCuentaFragment;
import pe.talleto.seleria.app.fragment.UsuarioSinTrabajadorFragment;
import pe.talleto.seleria.app.soporte.CapturadorExcepcionesTask;
import pe.talleto.seleria.app.soporte.Constantes;
import pe.talleto.seleria.app.soporte.HttpTask;
import pe.talleto.seleria.app.soporte.ManejadorPermisos;
import pe.talleto.seleria.app.soporte.Mensaje;
import pe.talleto.seleria.app.soporte.PreferenciasUsuario;
import pe.talleto.seleria.app.soporte.Util;
import pe.talleto.seleria.app.soporte.WebSocketClient;

/**
 * Serves as the callback for four sources: popup menu clicks, websocket events, the loading hooks
 * of HttpTask and permission results from ManejadorPermisos.
 */
public class PrincipalActivity extends AppCompatActivity implements PopupMenu.OnMenuItemClickListener, WebSocketClient.Callback, HttpTask.Callback, ManejadorPermisos.Callback {

    private static final String TAG = "PrincipalActivity";

    /**
     * Evaluated once when the class loads; createImageFile places camera photos at the root of
     * this directory.
     */
    private static final String DATA_DIRECTORY = Environment.getExternalStorageDirectory().getPath();

    /**
     * Static, so they are shared by every instance and survive a recreated screen. onMessage sets
     * both from a configuration message, to the origin worker's id and name.
     */
    public static Integer traIdLlamando = null;
    public static String traNombresLllamando = null;

    /** The app's crash handler and the one that was in place before it. */
    private static Thread.UncaughtExceptionHandler manejadorApp, manejadorPrevio;

    private String tokenId;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * runnables posted from onMessage run on that thread.
     */
    private final Handler uiHandler = new Handler();
    /**
     * Holds the bitmap of the user photo once Picasso finishes loading it into imagenUsuario.
     */
    public static Bitmap bitmapUsuario;

    /**
     * latestVersion is written by the background version task and currentVersion by onResume;
     * onPostExecute compares the two.
     */
    String latestVersion;
    String currentVersion;

    CircleImageView imagenUsuario;
    CircleImageView imagenEmpresa;

    public static Bitmap getBitmapUsuario() {
        return bitmapUsuario;
    }

    public static void setBitmapUsuario(Bitmap bitmapUsuario) {
        PrincipalActivity.bitmapUsuario = bitmapUsuario;
    }

    CircleImageView imagenIrPrincipal;
    CircleImageView fotoPersona;
    AppCompatTextView actionbar;
    LinearLayout layoutCondriesgo;

    private ProgressDialog progress;

    FragmentManager fragmentManager;

    Uri uriSeleccionada;

    private RecyclerView recycler;
    private RecyclerView.LayoutManager lManager;
    private RecyclerView.Adapter adapter;
    /**
     * Static and public, and reassigned on every onCreate, so it always points at the most
     * recently created screen's container.
     */
    public static FrameLayout frameLayout;
    private PreferenciasUsuario prefs;
    private String nombreFotoActual;
    /**
     * The id of the current location. ListarLocacion sets it and SeleccionarLocacionTask updates
     * it after a successful switch; seleccionarLocal uses it to mark the current entry.
     */
    private int locId;
    /**
     * Filled in place with clear and addAll rather than replaced, so the same list object is the
     * one handed to SeleccionarLocacionTask.
     */
    private List<Locacion> locaciones = new ArrayList<>();

    /**
     * These labels fill the image dialog, and its click handler compares against the same literal
     * strings, so changing a label here also means changing the comparison in seleccionarImagen.
     */
    private final String TOMAR_FOTO = "Tomar Foto";
    private final String ABRIR_GALERIA = "Seleccionar de galeria";
    private final String CANCELAR_FOTO = "Cancelar";

    /**
     * Built with this screen as its callback, so onOpen, onMessage, onClose and onError below
     * receive its events.
     */
    private final WebSocketClient webSocketClient = new WebSocketClient(this);


    ManejadorPermisos manejadorPermisos = new ManejadorPermisos(this);


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Masking uiMode keeps only the night bits. Either light or dark sets the matching default
        // night mode and recreates the screen, which runs onCreate again. Any other value, such as
        // undefined, goes straight to super.
        switch (newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK) {
            case Configuration.UI_MODE_NIGHT_NO:
                // Night mode is not active, we're using the light theme
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                recreate();
                break;

            case Configuration.UI_MODE_NIGHT_YES:
                // Night mode is active, we're using dark theme
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                recreate();
                break;
        }

        super.onConfigurationChanged(newConfig);
    }

    private void guardarModoNoche(boolean isActive) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        // Relaxes StrictMode to permit all operations on this thread, so network and disk calls
        // made on the main thread do not trigger StrictMode penalties.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll()
                    .build();
            StrictMode.setThreadPolicy(policy);
        }
        // Shows only the custom view in the action bar, inflated from action_bar_layout.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.action_bar_layout);

        frameLayout = findViewById(R.id.frameLayout);

        imagenUsuario = findViewById(R.id.imagenUsuario);
        fragmentManager = getSupportFragmentManager();

        // The token read right after the layout is set is sent as the tokenId header by every
        // HttpTask below and is used to start the websocket.
        setContentView(R.layout.activity_principal);
        prefs = new PreferenciasUsuario(PrincipalActivity.this);
        this.tokenId = prefs.obtenerToken();

        // This replaces the process-wide handler for every thread. Once the report is sent, the
        // handler that was there before the app's runs (the system's ends the process); a
        // recreated screen replaces the app's handler instead of chaining to it. A lambda, so it
        // holds the application context and this screen's token, not the screen.
        if (Thread.getDefaultUncaughtExceptionHandler() != manejadorApp) {
            manejadorPrevio = Thread.getDefaultUncaughtExceptionHandler();
        }
        final Context contexto = getApplicationContext();
        final String token = tokenId;
        manejadorApp = (t, ex) -> {
            CapturadorExcepcionesTask tarea = new CapturadorExcepcionesTask(contexto, ex, token);
            tarea.execute();
            // get() blocks the crashing thread until the report task finishes. A failure or
            // interruption is only printed, and the previous handler still runs afterward.
            try {
                tarea.get();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (manejadorPrevio != null) {
                manejadorPrevio.uncaughtException(t, ex);
            }
        };
        Thread.setDefaultUncaughtExceptionHandler(manejadorApp);

        recycler = findViewById(R.id.reciclador);
        frameLayout = findViewById(R.id.frameLayout);
        imagenEmpresa = findViewById(R.id.imagenEmpresa);
        imagenUsuario = findViewById(R.id.imagenUsuario);
        imagenIrPrincipal = findViewById(R.id.imagenIrPrincipal);
        fotoPersona = findViewById(R.id.imagenIrPrincipal);
        actionbar = findViewById(R.id.titulo);
        layoutCondriesgo = findViewById(R.id.layoutCondRiesgo);

        // usamos un linear para mostrar los datos en vertical
        // puedes usar un GridLayoutManager para mostrar como cuadricula
        // y un StaggeredGridLayoutManager para mostrar como cuadricula escalonada
        recycler.setHasFixedSize(true);
        lManager = new LinearLayoutManager(this);
        // asignar un layout manager
        recycler.setLayoutManager(lManager);

        // Starts the request chain: the worker check decides whether the options, and after them
        // the locations, are loaded at all.
        VerificarTrabajadorAsociado task = new VerificarTrabajadorAsociado();
        task.execute();

        cargarImagenUsuario();

        // The home icon is visible only while a fragment is shown (see ocultarFormPrincipal);
        // tapping it clears every fragment and shows the list again.
        imagenIrPrincipal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mostrarFormPrincipal();
            }
        });

        // The outcome comes back through onRequestPermissionsResult, which hands it to the same
        // ManejadorPermisos.
        manejadorPermisos.verificarYRequerirPermisos();


        // The menu is rebuilt on each tap, so the location item reflects locaciones as it is at
        // that moment. Until ListarLocacion has answered, the list is empty and the item stays
        // hidden.
        imagenUsuario.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //Creating the instance of PopupMenu
                PopupMenu popup = new PopupMenu(PrincipalActivity.this, v);
                popup.setOnMenuItemClickListener(PrincipalActivity.this);
                //Inflating the Popup using xml file
                popup.inflate(R.menu.popup_menu);
                MenuItem cambiarSedeItem = popup.getMenu().findItem(R.id.item_cambiar_sede);
                // Solo se puede cambiar de sede si hay mas de una
                if (locaciones.size() == 1 || locaciones.size() == 0) {
                    cambiarSedeItem.setVisible(false);
                } else {
                    cambiarSedeItem.setVisible(true);
                }

                popup.show();
            }
        });

        // A failure to start chat is logged and the screen carries on without it.
        try {

            Log.i(TAG, "Iniciando CC");
            ChatConnectionManager.getInstance().initWith(this);
        } catch (Exception e) {
            Log.e(TAG, "Error iniciando chat", e);
        }


        Log.i(TAG, "Iniciando websocket");
        // Stays open until onDestroy or until onMessage receives an authentication or
        // authorization error.
        webSocketClient.start(tokenId);

    }


    @Override
    public void onResume() {
        // Reads this package's versionName into currentVersion for the store comparison. On API 21
        // and above the in-app update flow is used; older devices scrape the store page instead.
        // verificarActualizacionSegundoPlano runs on every resume regardless of API level.
        super.onResume();
        PackageManager manager = getApplicationContext().getPackageManager();
        PackageInfo info = null;


        try {
            info = manager.getPackageInfo(
                    getApplicationContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        currentVersion = info.versionName;

        int currentAPIVersion = Build.VERSION.SDK_INT;
        if (currentAPIVersion >= Build.VERSION_CODES.LOLLIPOP) {
            verificarActualizacionNuevaForma();
        } else {
            obtenerUltimaVersion task = new obtenerUltimaVersion();
            task.execute();
        }


        verificarActualizacionSegundoPlano();

    }


    /**
     * Request code for the immediate update flow. onActivityResult finishes the screen when that
     * flow returns anything other than RESULT_OK.
     */
    private static final int IMMEDIATE_APP_UPDATE_REQ_CODE = 211;


    private AppUpdateManager mAppUpdateManager;
    /**
     * Shows the install snackbar once a download reaches DOWNLOADED; showCompleteDownload then
     * offers completeUpdate.
     */
    private InstallStateUpdatedListener installStateUpdatedListener = new
            InstallStateUpdatedListener() {
                @Override
                public void onStateUpdate(InstallState state) {
                    if (state.installStatus() == InstallStatus.DOWNLOADED)
                        showCompleteDownload();
                }
            };


    /**
     * Relaunches an immediate update that is already in progress, so reopening the app mid-update
     * returns to the update screen. It creates its own AppUpdateManager and overwrites
     * mAppUpdateManager.
     */
    public void verificarActualizacionSegundoPlano() {

        mAppUpdateManager = AppUpdateManagerFactory.create(this);
        com.google.android.play.core.tasks.Task<AppUpdateInfo> task = mAppUpdateManager.getAppUpdateInfo();
        task.addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo appUpdateInfo) {
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                    try {
                        mAppUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, PrincipalActivity.this, IMMEDIATE_APP_UPDATE_REQ_CODE);
                    } catch (IntentSender.SendIntentException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * LENGTH_INDEFINITE keeps the bar on screen until its action is tapped; the action asks the
     * current mAppUpdateManager to finish installing.
     */
    public void showCompleteDownload() {
        Snackbar snackbar =
                Snackbar.make(findViewById(android.R.id.content),
                        "Nueva descarga",
                        Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction("Instalar", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAppUpdateManager.completeUpdate();
            }
        });
        snackbar.show();
    }

    /**
     * Starts the blocking immediate flow only when the store reports an update and allows the
     * immediate type; any other availability does nothing.
     */
    public void verificarActualizacionNuevaForma() {
        mAppUpdateManager = AppUpdateManagerFactory.create(this);
        com.google.android.play.core.tasks.Task<AppUpdateInfo> task = mAppUpdateManager.getAppUpdateInfo();

        task.addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo appUpdateInfo) {
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                    try {
                        mAppUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, PrincipalActivity.this, IMMEDIATE_APP_UPDATE_REQ_CODE);
                    } catch (IntentSender.SendIntentException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        manejadorPermisos.manejarResultadoPeticionPermisos(requestCode, permissions, grantResults);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    /**
     * Returns to the option list. popBackStack is asynchronous, so the count does not drop inside
     * the loop: with three entries it queues three pops. Pops are skipped once state is saved.
     * Each fragment still attached is then removed, even if it never went on the back stack. The
     * headers, title, list and frame are reset last.
     */
    public void mostrarFormPrincipal() {

        imagenUsuario.setVisibility(View.VISIBLE);
        imagenEmpresa.setVisibility(View.VISIBLE);
        imagenIrPrincipal.setVisibility(View.GONE);

        FragmentManager fm = getSupportFragmentManager();
        for (int i = 0; i < fm.getBackStackEntryCount(); ++i) {
            if (fm != null && !fm.isStateSaved()) {
                fm.popBackStack();
            }
        }

        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }

        actionbar.setText(R.string.app_name);
        recycler.setVisibility(View.VISIBLE);
        frameLayout.removeAllViews();
        frameLayout.setVisibility(View.GONE);

    }


    /**
     * Replaces whatever is in the frame and adds the transaction to the back stack, so Back
     * returns to the previous fragment. formOrigen is passed as an argument for the fragment to
     * read.
     */
    public void direccionarMiCuenta(int formOrigen) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = new MiCuentaFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("formOrigen", formOrigen);
        fragment.setArguments(bundle);


        transaction.replace(R.id.frameLayout, fragment);
        transaction.addToBackStack(null);
        transaction.commit();

        ocultarFormPrincipal(getString(R.string.mi_cuenta));

    }

    /**
     * Unlike direccionarMiCuenta, this leaves the header images and title as they are.
     */
    public void direccionarFirma(int formOrigen) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = new FragmentFirma();

        Bundle bundle = new Bundle();
        bundle.putInt("formOrigen", formOrigen);
        fragment.setArguments(bundle);


        transaction.replace(R.id.frameLayout, fragment);
        transaction.addToBackStack(null);
        transaction.commit();


    }


    /**
     * Returns early with a toast when the list view is not set. The title is set directly and the
     * header images are left as they are.
     */
    public void direccionarSintomatologia(int tipoForm) {
        if (recycler == null) {
            Toast.makeText(this, "Intente nuevamente", Toast.LENGTH_SHORT).show();
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = new FragmentFichaSintomatologica();

        Bundle bundle = new Bundle();
        bundle.putInt("tipoForm", tipoForm);
        fragment.setArguments(bundle);

        actionbar.setText("FICHA SINTOMATOLÓGICA");
        transaction.replace(R.id.frameLayout, fragment);
        transaction.addToBackStack(null);
        transaction.commit();

    }

    public void direccionarSeguimiento() {
        if (recycler == null) {
            Toast.makeText(this, "Intente nuevamente", Toast.LENGTH_SHORT).show();
            return;
        }
        actionbar.setText("REGISTRAR SEGUIMIENTO CLÍNICO");
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = new FragmentSeguimiento();
        transaction.replace(R.id.frameLayout, fragment);
        transaction.addToBackStack(null);
        transaction.commit();

    }


    /**
     * Loads the photo, resized to 512 by 512 and center-cropped, showing the placeholder until it
     * arrives. On success the bitmap is copied into the static field; on error the placeholder
     * stays and nothing else happens.
     */
    public void cargarImagenUsuario() {


        com.squareup.picasso.Callback callback = new com.squareup.picasso.Callback() {
            @Override
            public void onSuccess() {
                setBitmapUsuario(((BitmapDrawable) imagenUsuario.getDrawable()).getBitmap());
            }

            @Override
            public void onError() {

            }
        };
        Picasso.with(this).load(Constantes.URL_BASE_WS + "/app/obtener-foto-trabajador.action").placeholder(R.drawable.icono_usuario).resize(512, 512).centerCrop().into(imagenUsuario, callback);


    }


    /**
     * Needs both the storage and camera permissions; otherwise it only shows a toast. The file
     * name uses the time to the minute, so two photos taken within the same minute get the same
     * name.
     */
    public void abrirCamara() {
        int permisoAlmacenamiento = ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permisoCamara = ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA);

        if (permisoAlmacenamiento == PackageManager.PERMISSION_GRANTED && permisoCamara == PackageManager.PERMISSION_GRANTED) {
            Intent camara = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            String hhmm = new SimpleDateFormat("yyyyMMdd_HHmm").format(new Date());

            nombreFotoActual = "PIC_" + hhmm + ".jpg";
            // From API 24, a file URI passed to another app throws FileUriExposedException, so a
            // FileProvider content URI is used. getUriForFile throws unless the authority matches
            // a declared provider. createImageFile overwrites nombreFotoActual with the absolute
            // path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                File f = createImageFile();
                uriSeleccionada = FileProvider.getUriForFile(PrincipalActivity.this, "pe.talleto.seleria.app.providers.FileProvider", f);
                camara.putExtra(MediaStore.EXTRA_OUTPUT, uriSeleccionada);
            } else {
                uriSeleccionada = Uri.parse("file:///sdcard/" + nombreFotoActual);
                camara.putExtra(MediaStore.EXTRA_OUTPUT, uriSeleccionada);
            }


            // When no app can handle the capture intent, nothing happens and no message is shown.
            if (camara.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(camara, Constantes.REQUEST_IMAGE_CAPTURE);
            }
        } else {
            Toast.makeText(this, "Es necesario los permisos de cámara y almacenamiento", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Only builds the File object; nothing is created on disk here, and the camera app writes to
     * it through the URI.
     */
    private File createImageFile() {
        String hhmm = new SimpleDateFormat("yyyyMMdd_HHmm").format(new Date());
        String imageFileName = "PIC_" + hhmm + ".jpg";

        File image = new File(DATA_DIRECTORY, imageFileName);
        nombreFotoActual = image.getAbsolutePath();
        return image;
    }

    /**
     * Offers camera, gallery or cancel. The gallery needs the read permission and is started with
     * request code 2, which onActivityResult matches.
     */
    public void seleccionarImagen() {
        final CharSequence[] opciones = {TOMAR_FOTO, ABRIR_GALERIA, CANCELAR_FOTO};
        final AlertDialog.Builder builder = new AlertDialog.Builder(PrincipalActivity.this);
        builder.setTitle("AGREGAR IMAGEN");
        builder.setItems(opciones, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (opciones[which].equals("Tomar Foto")) {

                    abrirCamara();

                } else if (opciones[which].equals("Seleccionar de galeria")) {
                    int permiso = ActivityCompat.checkSelfPermission(PrincipalActivity.this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
                    if (permiso == PackageManager.PERMISSION_GRANTED) {
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(intent, 2);
                    } else {
                        Toast.makeText(PrincipalActivity.this, "Es necesario permiso de almacenamiento", Toast.LENGTH_SHORT).show();
                    }

                } else if (opciones[which].equals("Cancelar")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Image results are used only when they return RESULT_OK. The fragment in frameLayout is cast
     * to MiCuentaFragment and receives both the URI and the resolved path. A blank path skips that
     * call.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            String path = null;


            if (requestCode == Constantes.REQUEST_IMAGE_CAPTURE) {
                // From API 24 the URI is a FileProvider content URI, so its content is copied into
                // app storage and the copy's path is used. Before it, the URI is the file URI given
                // to the camera, which holds the path itself.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    path = getFilePathForN(this, uriSeleccionada);
                } else {
                    path = uriSeleccionada.getPath();
                }


                if (StringUtils.isNotBlank(path)) {
                    MiCuentaFragment miCuentaFragment = (MiCuentaFragment) getSupportFragmentManager().findFragmentById(R.id.frameLayout);
                    miCuentaFragment.cargarBitMap(uriSeleccionada, path);
                }

            } else if (requestCode == 2) {

                // The gallery returns its selection as the intent's data URI, which replaces the
                // camera URI kept in uriSeleccionada.
                uriSeleccionada = data.getData();
                path = getRealPathFromUri(this, uriSeleccionada);
                if (StringUtils.isNotBlank(path)) {
                    MiCuentaFragment miCuentaFragment = (MiCuentaFragment) getSupportFragmentManager().findFragmentById(R.id.frameLayout);
                    miCuentaFragment.cargarBitMap(uriSeleccionada, path);
                }
            }
        }

        // Checked separately from the image branches: leaving or failing the immediate update
        // closes the screen.
        if (requestCode == IMMEDIATE_APP_UPDATE_REQ_CODE) {
            if (resultCode != RESULT_OK) {
                finish();
            }
        }

    }


    /**
     * Resolves a media URI to a file path through the DATA column. A null cursor returns null,
     * which callers treat as blank. The cursor is closed in finally on every path.
     */
    public static String getRealPathFromUri(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            if (cursor == null) {
                return null;
            }
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Copies the content behind a provider URI into the app's files directory under its display
     * name and returns that copy's path. A file already there with the same name is overwritten.
     * On a copy error the exception is logged and the path is still returned.
     */
    public static String getFilePathForN(Context context, Uri uri) {
        Cursor returnCursor = context.getContentResolver().query(uri, null, null, null, null);
        /*
         * Get the column indexes of the data in the Cursor,
         *     * move to the first row in the Cursor, get the data,
         *     * and display it.
         * */
        int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
        int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
        returnCursor.moveToFirst();
        String name = (returnCursor.getString(nameIndex));
        String size = (Long.toString(returnCursor.getLong(sizeIndex)));
        returnCursor.close();
        File file = new File(context.getFilesDir(), name);
        // Both streams are closed however the copy ends.
        try (InputStream inputStream = context.getContentResolver().openInputStream(uri);
             FileOutputStream outputStream = new FileOutputStream(file)) {
            int read = 0;
            // The buffer is the smaller of available() and 1 MiB. For example, 300000 available
            // bytes give a 300000-byte buffer, and 5 MB gives 1048576. available() is 0 for an
            // empty file, and a 0-byte buffer would read 0 bytes forever, so 0 gives 1 MiB.
            int maxBufferSize = 1 * 1024 * 1024;
            int bytesAvailable = inputStream.available();

            int bufferSize = bytesAvailable > 0 ? Math.min(bytesAvailable, maxBufferSize) : maxBufferSize;

            final byte[] buffers = new byte[bufferSize];
            // read returns -1 only at end of stream; each pass writes exactly the bytes read, so a
            // short final chunk is not padded.
            while ((read = inputStream.read(buffers)) != -1) {
                outputStream.write(buffers, 0, read);
            }
            Log.e("File Size", "Size " + file.length());
            Log.e("File Path", "Path " + file.getPath());
            Log.e("File Size", "Size " + file.length());
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }
        return file.getPath();
    }

    /**
     * Sets the action bar's own title, not the titulo text view that the navigation methods
     * update.
     */
    public void setActionBarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    /**
     * Returns true for every item, so the click counts as handled even for ids not listed here.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.item_cerrar_sesion:
                CerrarSesionTask cerrarSesionTask = new CerrarSesionTask();
                cerrarSesionTask.execute();
                break;

            case R.id.item_cambiar_sede:
                seleccionarLocal();
                break;


            case R.id.item_mi_cuenta:
                this.direccionarMiCuenta(Constantes.FORM_PRINCIPAL);
                break;
        }
        return true;
    }


    /**
     * Labels are built in the same order as locaciones, so the clicked index maps straight back to
     * a location. For example, with locId 5 and locations 3 and 5, the second label gets the
     * current-location suffix, and choosing it shows a toast instead of sending a request.
     */
    public void seleccionarLocal() {

        List<String> list = new ArrayList<>();

        for (Locacion locacion : locaciones) {
            if (locacion.getLocId() != this.locId) {
                list.add(locacion.getLocNombre());
            } else {
                list.add(locacion.getLocNombre() + "  -  " + Util.fromHtml("<i>Local actual</i>"));
            }
        }


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.seleccioneLocal);


        CharSequence[] cs = list.toArray(new String[list.size()]);

        builder.setItems(cs, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (which != -1) {
                    int newLocId = locaciones.get(which).getLocId();
                    if (locId != newLocId) {
                        new SeleccionarLocacionTask(newLocId, tokenId, locaciones).execute();
                    } else {
                        Toast.makeText(PrincipalActivity.this, "Local actual", Toast.LENGTH_SHORT).show();
                    }

                }


            }
        });
        builder.show();
    }

    @Override
    public void onOpen(String respuesta) {

    }

    /**
     * Posts to uiHandler, so the preference writes, chat setup and socket reply run on the thread
     * that created the screen.
     */
    @Override
    public void onMessage(final Mensaje msg) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "Msg =" + msg);
                switch (msg.getTipo()) {
                    // Saves the chat user built from the message, restarts chat with it and
                    // records the origin worker. It then replies APP_CONFIGURADA to the origin
                    // user with the same traId. A send failure is logged and not retried.
                    case CONFIGURAR_APP_TRABAJADOR:

                        SharedPreferencesManager manager = SharedPreferencesManager.getInstance(PrincipalActivity.this);

                        Log.i(TAG, "Intentando configurar CCUser");
                        LorvevioUser user = new LorvevioUser();
                        user.setLogin(msg.getUsuNombreDestino());
                        user.setPassword(msg.getTraCbPass());
                        user.setId(msg.getTraCbUsuario());

                        manager.saveCurrentUser(user);
                        ChatConnectionManager.getInstance().initWith(PrincipalActivity.this);

                        PrincipalActivity.traIdLlamando = msg.getTraIdOrigen();
                        PrincipalActivity.traNombresLllamando = msg.getTraNombreOrigen();

                        try {
                            Mensaje respuesta = new Mensaje(Mensaje.Tipo.APP_CONFIGURADA);
                            respuesta.setUsuNombreDestino(msg.getUsuNombreOrigen());
                            respuesta.setTraId(msg.getTraId());
                            webSocketClient.send(respuesta);
                        } catch (IOException e) {
                            Log.e(TAG, "Error enviando msg resp a " + msg.getUsuNombreOrigen(), e);
                        }
                        break;


                    // Any of these three errors closes the socket; other message types fall
                    // through the switch and are ignored.
                    case ERROR_NO_AUTENTICADO:
                    case ERROR_ORIGEN_INVALIDO:
                    case ERROR_NO_AUTORIZADO:
                        Log.e(TAG, "Error de Websocket Msg =" + msg);
                        webSocketClient.close();
                        break;
                }
            }
        });


    }

    @Override
    public void onClose(String razon) {

    }

    @Override
    public void onError(Throwable ex) {

    }


    /**
     * Each call stores the new dialog in progress, and hideLoading dismisses only the one stored
     * there.
     */
    @Override
    public void showLoading() {
        this.progress = ProgressDialog.show(this, this.getString(R.string.cargando), this.getString(R.string.esperePorFavor));
    }

    @Override
    public void hideLoading() {
        if (this.progress != null && this.progress.isShowing()) {
            this.progress.dismiss();
        }
    }

    /**
     * Inflates the shared menu but hides item1, so this screen shows none of that item.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_salud, menu);
        MenuItem it = menu.findItem(R.id.item1);
        if (it != null) {
            it.setVisible(false);
        }

        return true;
    }


    /**
     * Shows the fragment container instead of the list, with the given text as the title.
     */
    public void ocultarFormPrincipal(String titulo) {

        recycler.setVisibility(View.GONE);
        frameLayout.setVisibility(View.VISIBLE);
        imagenUsuario.setVisibility(View.GONE);
        imagenEmpresa.setVisibility(View.GONE);
        // The home icon leads back to the list; mostrarFormPrincipal hides it again.
        imagenIrPrincipal.setVisibility(View.VISIBLE);

        actionbar.setText(titulo);


    }


    @Override
    public void anyDenied(List<String> deniedPermissions) {

    }

    @Override
    public void granted() {

    }

    /**
     * With no fragment in the frame, Back asks for confirmation: the "No" button does nothing and
     * "Si" runs the normal back action, which leaves the screen. With a fragment shown, the normal
     * back action runs, and if the back stack is then empty the list is restored.
     */
    @Override
    public void onBackPressed() {

        FragmentManager fm = getSupportFragmentManager();
        if (fm.findFragmentById(R.id.frameLayout) == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setMessage(R.string.deseaSalirApp)

                    .setPositiveButton(Util.fromHtml("<font color='#01D1FF'>No</font>"), null)
                    .setNegativeButton(Util.fromHtml("<font color='#01D1FF'>Si</font>"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int id) {

                            PrincipalActivity.super.onBackPressed();
                        }
                    }).show();

        } else {
            super.onBackPressed();
            FragmentManager fragmentManager = getSupportFragmentManager();
            if (fragmentManager.getBackStackEntryCount() == 0) {
                mostrarFormPrincipal();
            }


        }


    }

    /**
     * Called only after the worker check finds an associated worker; its result in turn triggers
     * ListarLocacion.
     */
    public void cargarOpciones() {
        ListarOpciones task = new ListarOpciones();
        task.execute();
    }


    public void cargarImagenBitMap(Bitmap bitmap) {
        this.imagenUsuario.setImageBitmap(bitmap);
    }

    //LISTAR OPCIONES

    private class ListarOpciones extends HttpTask<String, Void, Opcion[]> {

        /**
         * Passes the screen as the callback and Opcion[].class as the type the response is parsed
         * into.
         */
        public ListarOpciones() {
            super(PrincipalActivity.this, Opcion[].class);
        }

        /**
         * A GET with the session token header and nuevaVersion set to true as a form parameter.
         */
        @Override
        public HttpRequest makeRequest(String... strings) {
            return HttpRequest.get(Constantes.URL_BASE_WS + "/app/listar-opciones.action")
                    .connectTimeout(Constantes.CONNECT_TIMEOUT)
                    .readTimeout(Constantes.READ_TIMEOUT)
                    .header("tokenId", tokenId)
                    .form("nuevaVersion", true);
        }


        /**
         * The adapter gets the shared views, fragment manager and token, so a tapped option can
         * switch what this screen shows. Locations are requested only after the options arrive.
         */
        @Override
        protected void onResult(Opcion[] opciones) {
            // especificar un adaptador
            adapter = new OpcionAdapter(opciones, fragmentManager, recycler, frameLayout, imagenEmpresa, imagenUsuario, actionbar, tokenId, PrincipalActivity.this);
            recycler.setAdapter(adapter);

            ListarLocacion listarLocacion = new ListarLocacion();
            listarLocacion.execute();
        }
    }


    //VERIFICAR LA VERSION DE LA APLICACION

    private class obtenerUltimaVersion extends AsyncTask<String, String, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        /**
         * Reads the store listing page and takes the text of the seventh element with that class;
         * the loop assigns the same element on every pass. With fewer than seven matches, get(6)
         * throws, the catch prints it and latestVersion keeps its previous value. The returned
         * JSONObject is always empty.
         */
        @Override
        protected JSONObject doInBackground(String... strings) {
            try {
                Document document = Jsoup
                        .connect(
                                "https://play.google.com/store/apps/details?id=pe.talleto.seleria.app")
                        .get();
                if (document != null) {
                    Elements element = document.getElementsByClass("htlgb");
                    for (int i = 0; i < element.size(); i++) {
                        latestVersion = element.get(6).text();
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return new JSONObject();
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {

            if (latestVersion != null) {
                double latestVersionNumber = Util.toDoubleString(latestVersion);
                double currentVersionNumber = Util.toDoubleString(currentVersion);
                if (currentVersionNumber < latestVersionNumber) {
                    if (!isFinishing()) {
                        showUpdateDialog();
                    }
                }
            }
            super.onPostExecute(jsonObject);
        }
    }


    Dialog dialog;

    /**
     * setCancelable(false) leaves the update button as the only way out of the dialog. The button
     * opens the store listing; the dialog field keeps the shown instance.
     */
    private void showUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Version desactualizada");
        builder.setMessage(
                "La ultima versión disponible es la " + latestVersion + "\n" +
                        "Para continuar necesario actualizar "
        );
        builder.setPositiveButton("Actualizar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=pe.talleto.seleria.app")));
                        dialog.dismiss();
                    }
                }
        );

        builder.setCancelable(false);

        dialog = builder.show();

    }


    /**
     * Target type that HttpTask parses the location response into: the list of locations and the
     * id of the current one.
     */
    private static class ResultLocacion {
        List<Locacion> locaciones;
        int locId; // ID del local actual
    }

    private class ListarLocacion extends HttpTask<String, Void, ResultLocacion> {

        public ListarLocacion() {
            super(PrincipalActivity.this, ResultLocacion.class);
        }

        @Override
        public HttpRequest makeRequest(String... strings) throws Exception {
            return HttpRequest.get(Constantes.URL_BASE_WS + "/app/listar-locacion.action")
                    .connectTimeout(Constantes.CONNECT_TIMEOUT)
                    .readTimeout(Constantes.READ_TIMEOUT)
                    .header("tokenId", tokenId);
        }

        /**
         * locId is always taken from the response. The list is replaced only when the response
         * includes one, so a null list keeps the previous entries.
         */
        @Override
        protected void onResult(ResultLocacion result) {
            locId = result.locId;
            if (result.locaciones != null) {
                locaciones.clear();
                locaciones.addAll(result.locaciones);
            }
        }
    }

    //VERIFICANDO SI EXISTE TRABAJADOR ASOCIADO

    private class VerificarTrabajadorAsociado extends HttpTask<String, Void, HashMap> {

        public VerificarTrabajadorAsociado() {
            super(PrincipalActivity.this, HashMap.class);
        }

        @Override
        public HttpRequest makeRequest(String... strings) {
            return HttpRequest.get(Constantes.URL_BASE_WS + "/app/obtener-tra-id-usuario.action")
                    .connectTimeout(Constantes.CONNECT_TIMEOUT)
                    .readTimeout(Constantes.READ_TIMEOUT)
                    .header("tokenId", tokenId);
        }


        /**
         * traId is parsed through toString and parseDouble, then rounded, so a number that arrives
         * as 12.0 yields 12. Zero means no linked worker: the no-worker fragment is added without
         * a back-stack entry and the list is hidden. Otherwise the change notes open only when the
         * preference is exactly false (a null preference does not match), and the options load.
         */
        @Override
        protected void onResult(HashMap resultado) {

            int traId = (int) Math.round(Double.parseDouble(resultado.get("traId").toString()));
            if (traId == 0) {
                Fragment usuarioSinTrabajador = new UsuarioSinTrabajadorFragment();
                Bundle bundle = new Bundle();
                bundle.putString("usuario", resultado.get("usuNombre").toString());
                usuarioSinTrabajador.setArguments(bundle);
                ocultarFormPrincipal(getString(R.string.mi_cuenta));
                fragmentManager.beginTransaction()
                        .add(R.id.frameLayout, usuarioSinTrabajador).commit();
                recycler.setVisibility(View.INVISIBLE);
                frameLayout.setVisibility(View.VISIBLE);
            } else {
                String textoCambios = resultado.get("textoCambios").toString();
                System.out.println("textoCambios=" + textoCambios);
                if (StringUtils.isNotBlank(textoCambios) && Objects.equal(prefs.obtenerOcultarCambios(), false)) {
                    Intent intent = new Intent(PrincipalActivity.this, VentanaCambiosActivity.class);
                    intent.putExtra("textoCambios", textoCambios);
                    startActivity(intent);
                }
                cargarOpciones();
            }

        }
    }


    /**
     * Invalidates the session on the server; only once onResult runs are the local login data
     * cleared and the login screen opened.
     */
    private class CerrarSesionTask extends HttpTask<String, Void, Void> {


        public CerrarSesionTask() {
            super(PrincipalActivity.this, Void.class);
        }

        @Override
        public HttpRequest makeRequest(String... strings) {
            return HttpRequest.post(Constantes.URL_BASE_WS + "/login2/invalidar")
                    .connectTimeout(Constantes.CONNECT_TIMEOUT)
                    .readTimeout(Constantes.READ_TIMEOUT)
                    .header("tokenId", tokenId);

        }

        @Override
        protected void onResult(Void res) {
            prefs.borrarDatosLogin();
            Intent loginActivity = new Intent(PrincipalActivity.this, LoginActivity.class);
            startActivity(loginActivity);
            finish();
        }
    }


    /**
     * Its tokenId and locaciones fields shadow the screen's own; locId in onResult is the screen's
     * field.
     */
    private class SeleccionarLocacionTask extends HttpTask<String, Void, Void> {

        private int localId;
        private String tokenId;
        private List<Locacion> locaciones;

        public SeleccionarLocacionTask(int localId, String tokenId, List<Locacion> locaciones) {
            super(PrincipalActivity.this, Void.class);
            this.localId = localId;
            this.tokenId = tokenId;
            this.locaciones = locaciones;

        }

        @Override
        public HttpRequest makeRequest(String... strings) {
            return HttpRequest.post(Constantes.URL_BASE_WS + "/login2/cambiarLocal")
                    .connectTimeout(Constantes.CONNECT_TIMEOUT)
                    .readTimeout(Constantes.READ_TIMEOUT)
                    .header("tokenId", tokenId)
                    .form("locId", localId);

        }

        /**
         * After the server accepts the change, the screen's current id is updated and the same
         * token is stored again through guardarDatosLogin.
         */
        @Override
        protected void onResult(Void res) {
            locId = localId;
            prefs.guardarDatosLogin(tokenId);
            Toast.makeText(PrincipalActivity.this, "Local cambiado", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Also runs when onConfigurationChanged recreates the screen, so the socket is closed and any
     * progress dialog dismissed before the new instance starts its own.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "Destroy");
        webSocketClient.close();
        hideLoading();
    }


}
