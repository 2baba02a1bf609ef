package pe.talleto.seleria.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.Servidor;
import pe.talleto.seleria.app.activity.PrincipalActivity;
import pe.talleto.seleria.app.soporte.Constantes;
import pe.talleto.seleria.app.soporte.PreferenciasUsuario;
import pe.talleto.seleria.app.soporte.WebSocketClient;

/**
 * Base of the tests that talk to the back-end replacement: a fresh server for each test, on a loopback
 * port, with the app's settings pointed at it before the first screen opens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PruebaConServidor {

    protected Servidor servidor;
    private static Path almacenExterno;
    /** PrincipalActivity replaces the JVM-wide handler; it is put back after each test. */
    private Thread.UncaughtExceptionHandler manejadorPrevio;
    /** The main screen that abrirPrincipal opened last, to end it as a closed app would. */
    protected ActivityController<PrincipalActivity> controladorPrincipal;

    @Before
    public void iniciarServidor() {
        arrancarServidor();
        // Static, like a fresh app process: a socket still being created when an earlier test ended
        // would otherwise keep every later start from connecting.
        WebSocketClient.INIT = false;
        manejadorPrevio = Thread.getDefaultUncaughtExceptionHandler();
    }

    /** A fresh back-end replacement, with the app's settings pointed at it. */
    protected void arrancarServidor() {
        servidor = Servidor.iniciar();
        Constantes.URL_BASE_WS = servidor.urlBase();
        Constantes.URL_BASE_WEBSOCKET = servidor.urlWebsocket();
    }

    /**
     * Robolectric gives each test a new external storage folder, but the app keeps that path in
     * statics (e.g. RegistroTareaFragment.DATA_DIRECTORY, PrincipalActivity.DATA_DIRECTORY): one folder
     * for all. FileProvider caches its roots too, and the app's files folders do change: its cache is
     * emptied.
     */
    @Before
    public void fijarAlmacenExterno() throws Exception {
        if (almacenExterno == null) {
            almacenExterno = Files.createTempDirectory("almacen-externo");
        }
        ShadowEnvironment.setExternalStorageDirectory(almacenExterno);
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @After
    public void detenerServidor() {
        Thread.setDefaultUncaughtExceptionHandler(manejadorPrevio);
        servidor.detener();
    }

    /**
     * HttpTask runs its request on a real background thread and posts the result to the main looper,
     * so the test runs the looper until the condition holds.
     */
    protected static void esperar(BooleanSupplier condicion) {
        long limite = System.currentTimeMillis() + 15000;
        while (!condicion.getAsBoolean()) {
            if (System.currentTimeMillis() > limite) {
                throw new AssertionError("La condición no se cumplió a tiempo");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The main screen of a user already logged in (the log-in itself is LoginActivityTest's), once its
     * options have loaded.
     */
    protected PrincipalActivity abrirPrincipal(String usuNombre, int empId, int locId) {
        new PreferenciasUsuario(RuntimeEnvironment.getApplication())
                .guardarDatosLogin(servidor.abrirSesion(usuNombre, empId, locId));
        controladorPrincipal = Robolectric.buildActivity(PrincipalActivity.class).setup();
        PrincipalActivity activity = controladorPrincipal.get();
        RecyclerView opciones = activity.findViewById(R.id.reciclador);
        esperar(() -> opciones.getAdapter() != null && opciones.getAdapter().getItemCount() > 0);
        return activity;
    }

    /** Taps the option card whose name is the given one, as the user would. */
    protected static void abrirOpcion(PrincipalActivity activity, String nombre) {
        RecyclerView opciones = activity.findViewById(R.id.reciclador);
        opciones.measure(0, 0);
        opciones.layout(0, 0, 1000, 100000);
        for (int i = 0; i < opciones.getChildCount(); i++) {
            TextView lblNombre = opciones.getChildAt(i).findViewById(R.id.lblNombre);
            if (lblNombre.getText().toString().trim().equalsIgnoreCase(nombre)) {
                opciones.getChildAt(i).findViewById(R.id.opcion_card_log).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("No hay opción " + nombre);
    }

    /** Picks an item of the list dialog shown last (AlertDialog.Builder.setItems). */
    protected static void elegirEnDialogo(int posicion) {
        // A loading dialog may still be the latest while the request runs.
        esperar(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog
                && ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null);
        ListView lista = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        lista.performItemClick(lista.getAdapter().getView(posicion, null, lista), posicion, posicion);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Selects the first spinner item whose text contains the given one, as a user pick would. */
    protected static void elegirEnSpinner(Spinner spinner, String texto) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().contains(texto)) {
                spinner.setSelection(i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("No hay " + texto + " en el spinner");
    }

    /** Types in the general search dialog (BuscadorGeneralDialog) shown last, searches and taps a result. */
    protected static void buscarYElegir(String texto, int posicion) {
        Dialog dialogo = ShadowDialog.getLatestDialog();
        ((EditText) dialogo.findViewById(R.id.txtDescripcion)).setText(texto);
        dialogo.findViewById(R.id.imgBuscar).performClick();
        RecyclerView resultados = dialogo.findViewById(R.id.reciclador);
        esperar(() -> resultados.getAdapter() != null);
        resultados.measure(0, 0);
        resultados.layout(0, 0, 1000, 100000);
        resultados.getChildAt(posicion).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps "Cámara" on a screen with evidences; the camera app writes the photo where it was asked to. */
    protected static ShadowActivity.IntentForResult tomarFoto(PrincipalActivity activity, View registro) throws Exception {
        ResolveInfo camara = new ResolveInfo();
        camara.activityInfo = new ActivityInfo();
        camara.activityInfo.packageName = "com.android.camera";
        camara.activityInfo.name = "com.android.camera.Camera";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camara);
        registro.findViewById(R.id.buttonSubirEvidencias).performClick();
        elegirEnDialogo(0);
        ShadowActivity.IntentForResult captura = shadowOf(activity).getNextStartedActivityForResult();
        try (OutputStream salida = activity.getContentResolver().openOutputStream(
                captura.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, salida);
        }
        return captura;
    }
}
