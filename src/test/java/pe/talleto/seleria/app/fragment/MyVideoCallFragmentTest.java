/*
 * Plays an incoming video call end to end under Robolectric, from the signed-in main screen
 * through answer, media controls and hang-up. The test saves a chat user, opens the main screen
 * and has the RTC client deliver a call. abrirLlamada then catches the CallActivity that the main
 * screen starts and makes its window visible. pasar advances the paused main looper, which is what
 * lets posted work, the status label and the chronometer move. The first activity is paused,
 * stopped and destroyed before a second call checks hang-up from the remote side.
 */
package pe.talleto.seleria.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Chronometer;
import android.widget.TextView;

import com.lorvevio.messenger.CallActivity;
import com.lorvevio.messenger.utilities.SharedPreferencesManager;
import com.lorvevio.users.model.LorvevioUser;
import com.lorvevio.videochat.BaseSession;
import com.lorvevio.videochat.RTCClient;
import com.lorvevio.videochat.RTCSession;
import com.lorvevio.videochat.view.RTCSurfaceView;
import com.lorvevio.videochat.view.RTCVideoTrack;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import pe.talleto.seleria.app.PruebaConServidor;
import pe.talleto.seleria.app.R;
import pe.talleto.seleria.app.activity.PrincipalActivity;

public class MyVideoCallFragmentTest extends PruebaConServidor {

    /**
     * Used both for the shared-preferences user and, through shadowOf, to read which activity the
     * app started.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void llamadaDelMedicoSeAtiendeYSeCuelga() {
        // The chat user that the websocket's CONFIGURAR_APP_TRABAJADOR saves; the main screen signs it in.
        LorvevioUser usuario = new LorvevioUser();
        usuario.setId(7001);
        usuario.setLogin("ana.torres@seleria.pe");
        SharedPreferencesManager.getInstance(app).saveCurrentUser(usuario);
        abrirPrincipal("ana.torres@seleria.pe", 1, 10);
        // The toast checked after the second call is this name followed by " colgó", so both
        // strings must change together.
        PrincipalActivity.traNombresLllamando = "Dra. Rosa Medina";

        // The session stays CONNECTING until playConnected; delivering it is what makes the main
        // screen start CallActivity.
        RTCSession llamada = RTCClient.getInstance(app).deliverIncomingCall(9001);
        ActivityController<CallActivity> controlador = abrirLlamada();
        CallActivity activity = controlador.get();
        assertEquals(BaseSession.RTCSessionState.RTC_SESSION_CONNECTING, llamada.getState());

        // The 500 ms let the activity react to the connection and attach both tracks to their
        // surface views.
        RTCVideoTrack remota = llamada.playConnected();
        pasar(500);
        RTCSurfaceView vistaLocal = activity.findViewById(R.id.rtc_view_local);
        RTCSurfaceView vistaRemota = activity.findViewById(R.id.rtc_view_remote);
        // The local preview is mirrored like a selfie camera, and the remote view is not.
        assertSame(vistaLocal, llamada.getMediaStreamManager().getLocalVideoTrack().getRenderer());
        assertTrue(vistaLocal.isMirror());
        assertSame(vistaRemota, remota.getRenderer());
        assertFalse(vistaRemota.isMirror());
        TextView estado = activity.findViewById(R.id.connection_status);
        assertEquals("Conectado", estado.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_outgoing_view).getVisibility());

        // Camera and mic are both turned off, then a second camera tap turns video back on; the
        // mic stays off.
        activity.findViewById(R.id.toggle_mute_camera).performClick();
        activity.findViewById(R.id.toggle_mute_mic).performClick();
        assertFalse(llamada.getMediaStreamManager().getLocalVideoTrack().isEnabled());
        assertFalse(llamada.getMediaStreamManager().getLocalAudioTrack().isEnabled());
        activity.findViewById(R.id.toggle_mute_camera).performClick();
        assertTrue(llamada.getMediaStreamManager().getLocalVideoTrack().isEnabled());

        Chronometer cronometro = activity.findViewById(R.id.chronometer);
        // Three seconds of looper time make the chronometer show 00:03 in its minutes:seconds
        // format.
        pasar(3000);
        assertEquals("00:03", cronometro.getText().toString());
        llamada.playDisconnected();
        pasar(0);
        assertEquals("Desconectado", estado.getText().toString());

        // Hanging up closes the session and finishes the activity, and three more seconds leave
        // the chronometer at 00:03, so it stops counting on hang-up.
        activity.findViewById(R.id.toggle_call_audio).performClick();
        assertEquals(BaseSession.RTCSessionState.RTC_SESSION_CLOSED, llamada.getState());
        assertTrue(activity.isFinishing());
        pasar(3000);
        assertEquals("00:03", cronometro.getText().toString());
        controlador.pause().stop().destroy();

        // A second call, hung up by the medical side.
        RTCSession segunda = RTCClient.getInstance(app).deliverIncomingCall(9001);
        abrirLlamada();
        segunda.playConnected();
        pasar(500);
        segunda.playHangUp(null);
        pasar(0);
        assertEquals("Dra. Rosa Medina colgó", ShadowToast.getTextOfLatestToast());
        assertEquals(BaseSession.RTCSessionState.RTC_SESSION_CLOSED, segunda.getState());
    }

    /**
     * Takes the intent the app last started, checks that it targets CallActivity and drives that
     * activity to resumed.
     */
    private ActivityController<CallActivity> abrirLlamada() {
        // Runs pending posts first, so that the start request has been recorded before it is read.
        pasar(0);
        Intent siguiente = shadowOf(app).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), siguiente.getComponent().getClassName());
        ActivityController<CallActivity> controlador = Robolectric.buildActivity(CallActivity.class, siguiente).setup();
        // What the window manager does on a device once the window shows; the timer only ticks in a shown window.
        controlador.get().getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        // Runs what the visibility change posted, so the timer can start ticking.
        pasar(0);
        return controlador;
    }

    /** Runs what is due now, then lets the given time pass. */
    private static void pasar(long ms) {
        // idle runs the tasks due now; idleFor then moves the clock and runs those falling due in
        // that span. With 0 only the first step does anything.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
