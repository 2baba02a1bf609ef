/*
 * Exercises the main screen against the test server, opened for a given user through
 * abrirPrincipal or from a session token stored beforehand. It covers the option list and the
 * screen each option opens, the changes window and its don't-show box, and users without a worker.
 * It also covers the photo popup's location change and logout, the worker photo, the websocket
 * that configures chat, the forced update and the uncaught-error reporter. Many results arrive
 * asynchronously, so the tests wait on the server's request log or on screen state before
 * asserting.
 */
package pe.talleto.seleria.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.lorvevio.chat.LorvevioChatService;
import com.lorvevio.messenger.utilities.SharedPreferencesManager;
import com.lorvevio.users.model.LorvevioUser;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import pe.talleto.seleria.app.PruebaConServidor;
import pe.talleto.seleria.app.R;
import pe.talleto.seleria.app.fragment.FragmentOpcionNoDisponible;
import pe.talleto.seleria.app.fragment.RecetaFragment;
import pe.talleto.seleria.app.fragment.UsuarioSinTrabajadorFragment;
import pe.talleto.seleria.app.soporte.PreferenciasUsuario;
import pe.talleto.seleria.app.soporte.WebSocketClient;

public class PrincipalActivityTest extends PruebaConServidor {

    private static final String ANA = "ana.torres@seleria.pe";
    private static final String LUIS = "luis.quispe@seleria.pe";

    /**
     * The fragment currently in the content frame, or null while the option list is showing.
     */
    private static Fragment pantalla(PrincipalActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
    }

    private static String titulo(PrincipalActivity activity) {
        return ((TextView) activity.findViewById(R.id.titulo)).getText().toString();
    }

    /** Taps the header photo and returns the popup menu it opens. */
    private static PopupMenu menuUsuario(PrincipalActivity activity) {
        activity.findViewById(R.id.imagenUsuario).performClick();
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    /** Classes or actions of what the screens started so far, the permission request included. */
    private static List<String> iniciadas(Activity activity) {
        List<String> lista = new ArrayList<>();
        // Drains the shadow's queue of started intents, so a second call returns only what was
        // started since; intents without a component, such as the update flow, are listed by their
        // action.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            lista.add(i.getComponent() != null ? i.getComponent().getClassName() : i.getAction());
        }
        return lista;
    }

    /**
     * Reads the token from application-wide preferences, so it reflects logins and logouts made by
     * any activity; after logout it is an empty string, not null.
     */
    private static String token() {
        return new PreferenciasUsuario(RuntimeEnvironment.getApplication()).obtenerToken();
    }

    @Test
    public void listaDeOpcionesAbreLaPantallaYVuelveConInicioOAtras() {
        PrincipalActivity activity = abrirPrincipal(ANA, 1, 10);
        RecyclerView lista = activity.findViewById(R.id.reciclador);
        assertEquals(14, lista.getAdapter().getItemCount());
        // A RecyclerView creates its rows only during layout; the very tall area makes the first
        // row exist so its texts and icon can be read.
        lista.layout(0, 0, 1000, 100000);
        View primera = lista.getChildAt(0);
        assertEquals(" MIS TAREAS", ((TextView) primera.findViewById(R.id.lblNombre)).getText().toString());
        assertEquals("Tareas pendientes asignadas", ((TextView) primera.findViewById(R.id.lblComentario)).getText().toString());
        BitmapDrawable icono = (BitmapDrawable) ((ImageView) primera.findViewById(R.id.imgIconoIzq)).getDrawable();
        assertEquals(R.drawable.icono_mis_tareas, shadowOf(icono.getBitmap()).getCreatedFromResId());

        View inicio = activity.findViewById(R.id.imagenIrPrincipal);
        // The home icon is hidden while the list shows and appears only while an option's screen
        // is open.
        assertEquals(View.GONE, inicio.getVisibility());
        abrirOpcion(activity, "Receta");
        assertTrue(pantalla(activity) instanceof RecetaFragment);
        assertEquals("RECETA", titulo(activity));
        assertEquals(View.GONE, lista.getVisibility());
        assertEquals(View.VISIBLE, inicio.getVisibility());
        inicio.performClick();
        // The fragment transaction that removes the screen runs only when the main looper idles,
        // so the asserts below come after it.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(pantalla(activity));
        assertEquals(View.VISIBLE, lista.getVisibility());
        assertEquals(View.GONE, inicio.getVisibility());
        assertEquals("Seleria", titulo(activity));

        abrirOpcion(activity, "Receta");
        // The first back press closes the open screen and returns to the list; the second, made on
        // the list, asks for confirmation in a dialog instead of finishing.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(pantalla(activity));
        assertEquals(View.VISIBLE, lista.getVisibility());
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.deseaSalirApp),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void ventanaDeCambiosSeMuestraHastaQueSePideNoMostrarla() {
        PrincipalActivity activity = abrirPrincipal(ANA, 1, 10);
        // Opening the main screen starts the changes window, which is then built as its own
        // activity from that same intent.
        Intent ventana = shadowOf(activity).getNextStartedActivity();
        assertEquals(VentanaCambiosActivity.class.getName(), ventana.getComponent().getClassName());
        VentanaCambiosActivity cambios = Robolectric.buildActivity(VentanaCambiosActivity.class, ventana).setup().get();
        assertEquals("Novedades de esta versión: ahora puede cambiar de sede desde el menú.",
                ((TextView) cambios.findViewById(R.id.lblTexto)).getText().toString());
        ((CheckBox) cambios.findViewById(R.id.chkNoMostrar)).setChecked(true);
        cambios.findViewById(R.id.lblCerrar).performClick();
        assertTrue(cambios.isFinishing());

        // After don't-show is ticked and the window closed, a second main screen must no longer
        // start it; iniciadas checks every started intent, not just the first.
        assertFalse(iniciadas(abrirPrincipal(ANA, 1, 10)).contains(VentanaCambiosActivity.class.getName()));
    }

    @Test
    public void usuarioSinTrabajadorVuelveAlLogin() {
        new PreferenciasUsuario(RuntimeEnvironment.getApplication())
                .guardarDatosLogin(servidor.abrirSesion("soporte@seleria.pe", 2, 20));
        PrincipalActivity activity = Robolectric.buildActivity(PrincipalActivity.class).setup().get();
        esperar(() -> pantalla(activity) instanceof UsuarioSinTrabajadorFragment);
        assertEquals("Estimado (a) soporte@seleria.pe no tiene un trabajador asociado. Favor de comunicarse con el "
                + "administrador del sistema de su empresa",
                ((TextView) activity.findViewById(R.id.lblTexto)).getText().toString());
        // With no worker, the option list is never requested.
        assertFalse(servidor.peticiones().contains("/app/listar-opciones.action"));

        activity.findViewById(R.id.btnAceptar).performClick();
        // Accepting clears the saved token to an empty string and returns to login.
        assertEquals("", token());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cambiarLocalLoGuardaEnLaSesion() {
        PrincipalActivity activity = abrirPrincipal(ANA, 1, 10);
        // The server logs the request before it answers: the item shows once the app has the locations.
        esperar(() -> menuUsuario(activity).getMenu().findItem(R.id.item_cambiar_sede).isVisible());
        // Acts on the item through the popup's menu, as a tap on it would.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.item_cambiar_sede, 0);
        // Choosing the location at index 1 makes 11 the session's location on the server.
        elegirEnDialogo(1);
        esperar(() -> "Local cambiado".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Integer.valueOf(11), servidor.locIdDeSesion(token()));
    }

    @Test
    public void cerrarSesionInvalidaElToken() {
        PrincipalActivity activity = abrirPrincipal(LUIS, 3, 30);
        String token = token();
        // Waits for the locations request so the menu reflects its answer; with a single location
        // the change item stays hidden.
        esperar(() -> servidor.peticiones().contains("/app/listar-locacion.action"));
        PopupMenu menu = menuUsuario(activity);
        // A single location: nothing to change to.
        assertFalse(menu.getMenu().findItem(R.id.item_cambiar_sede).isVisible());
        menu.getMenu().performIdentifierAction(R.id.item_cerrar_sesion, 0);
        esperar(activity::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", token());
        // Logout also invalidates the token on the server, not only in the preferences.
        assertFalse(servidor.tokenValido(token));
    }

    @Test
    public void fotoDelTrabajadorTrasElMarcador() {
        new PreferenciasUsuario(RuntimeEnvironment.getApplication()).guardarDatosLogin(servidor.abrirSesion(LUIS, 3, 30));
        // Clears the static photo so this activity must fetch it, showing the placeholder icon
        // until then.
        PrincipalActivity.setBitmapUsuario(null);
        PrincipalActivity activity = Robolectric.buildActivity(PrincipalActivity.class).setup().get();
        ImageView foto = activity.findViewById(R.id.imagenUsuario);
        assertEquals(R.drawable.icono_usuario, shadowOf(foto.getDrawable()).getCreatedFromResId());
        // Picasso batches its results 200 ms on the looper clock, which only moves when told to.
        esperar(() -> {
            // Each poll moves the looper clock 100 ms so the batched result can be delivered.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return PrincipalActivity.getBitmapUsuario() != null;
        });
        assertTrue(servidor.peticiones().contains("/app/obtener-foto-trabajador.action"));
        Bitmap mostrada = ((BitmapDrawable) foto.getDrawable()).getBitmap();
        // The view shows the very Bitmap object that the activity stores statically.
        assertSame(PrincipalActivity.getBitmapUsuario(), mostrada);
        assertEquals(512, mostrada.getWidth()); // resized by the app, not the 96 px server JPEG
    }

    @Test
    public void opcionSinPantallaAvisaEnSuColor() {
        PrincipalActivity activity = abrirPrincipal(ANA, 1, 10);
        abrirOpcion(activity, "Información");
        assertTrue(pantalla(activity) instanceof FragmentOpcionNoDisponible);
        assertEquals("INFORMACIÓN", titulo(activity));
        // The not-available screen paints its background with the chosen option's color.
        assertEquals(Color.parseColor("#78909C"),
                ((ColorDrawable) activity.findViewById(R.id.layoutFondo).getBackground()).getColor());
        // Its accept button removes the screen and shows the option list again.
        activity.findViewById(R.id.btnAceptar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(pantalla(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.reciclador).getVisibility());
    }

    @Test
    public void websocketConfiguraElChatYRechazaUnTokenDesconocido() {
        abrirPrincipal(ANA, 1, 10);
        // The reply needs the socket that onPostExecute stores (WebSocketClient.INIT cleared).
        esperar(() -> !WebSocketClient.INIT && servidor.eventosWebsocket().contains("conectada " + ANA));
        // The server sends its configure request over the socket opened above; the app answers
        // with APP_CONFIGURADA for worker 1001 and keeps the chat user that arrives with it.
        assertTrue(servidor.pedirConfigurarApp(1003, 1001));
        esperar(() -> servidor.eventosWebsocket().contains(
                "APP_CONFIGURADA traId=1001 de " + ANA + " para carmen.huaman@seleria.pe"));
        // The chat credentials are kept both in the chat library's shared preferences and in the
        // running chat service.
        LorvevioUser guardado = SharedPreferencesManager.getInstance(RuntimeEnvironment.getApplication()).getCurrentUser();
        assertEquals(ANA, guardado.getLogin());
        assertEquals("cb-ana-7001", guardado.getPassword());
        assertEquals(Integer.valueOf(7001), guardado.getId());
        assertEquals("cb-ana-7001", LorvevioChatService.getInstance().getUser().getPassword());
        assertEquals("Huamán Flores, Carmen Rosa", PrincipalActivity.traNombresLllamando);

        // A second activity with a token the server does not know: its socket is rejected with
        // ERROR_NO_AUTENTICADO and then closed.
        new PreferenciasUsuario(RuntimeEnvironment.getApplication()).guardarDatosLogin("desconocido");
        Robolectric.buildActivity(PrincipalActivity.class).setup();
        esperar(() -> servidor.eventosWebsocket().contains("rechazada ERROR_NO_AUTENTICADO"));
        esperar(() -> servidor.eventosWebsocket().contains("cerrada (sin sesión)"));
    }

    @Test
    public void actualizacionDisponibleEsObligatoria() {
        // In the default no-update state, no update flow is started.
        assertFalse(iniciadas(abrirPrincipal(LUIS, 3, 30)).contains(AppUpdateManager.ACTION_UPDATE));
        // The availability switch is global, so finally restores it to keep later tests from
        // starting the update flow.
        AppUpdateManager.setUpdateAvailabilityForTest(UpdateAvailability.UPDATE_AVAILABLE);
        try {
            PrincipalActivity activity = abrirPrincipal(LUIS, 3, 30);
            Intent flujo = shadowOf(activity).getNextStartedActivity();
            assertEquals(AppUpdateManager.ACTION_UPDATE, flujo.getAction());
            // Cancelling the update flow finishes the main screen, so the update cannot be
            // skipped.
            shadowOf(activity).receiveResult(flujo, Activity.RESULT_CANCELED, null);
            assertTrue(activity.isFinishing());
        } finally {
            AppUpdateManager.setUpdateAvailabilityForTest(UpdateAvailability.UPDATE_NOT_AVAILABLE);
        }
    }

    @Test
    public void falloNoCapturadoSeReportaAlServidorYLuegoAlSistema() {
        // The system's handler, which on a device ends the process.
        List<Throwable> alSistema = new ArrayList<>();
        // Installed before the main screen is opened, so the app's handler passes errors on to
        // this one, standing in for the system's.
        Thread.setDefaultUncaughtExceptionHandler((hilo, error) -> alSistema.add(error));
        abrirPrincipal(LUIS, 3, 30);
        controladorPrincipal.recreate(); // e.g. a rotation: a second onCreate
        IllegalStateException falla = new IllegalStateException("Falla de prueba");
        // After two onCreate calls, the error must reach the previous handler once and exactly one
        // report must reach the server.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), falla);
        assertEquals(List.of(falla), alSistema);
        esperar(() -> !servidor.registros().isEmpty());
        assertEquals(1, servidor.registros().size());
        String registro = servidor.registros().get(0);
        // The report is a single text: the level and date header, the session token followed by a
        // comma, then the stack trace down to this test method.
        assertTrue(registro, registro.startsWith("SEVERE Error en Seleria, Fecha = "));
        assertTrue(registro.contains("tokenId = " + token() + ","));
        assertTrue(registro.contains("java.lang.IllegalStateException: Falla de prueba"));
        assertTrue(registro.contains("at pe.talleto.seleria.app.activity.PrincipalActivityTest.falloNoCapturado"));
    }
}
