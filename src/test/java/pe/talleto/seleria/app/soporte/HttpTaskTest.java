/*
 * Tests how the app's HTTP task shows replies that the usual test server never sends. A second
 * HttpServer on loopback answers every path with one fixed code, content type and body. It
 * replaces the global Constantes.URL_BASE_WS so the app's next request reaches it. Each test
 * triggers a request through the UI, then waits for the message dialog and checks its text.
 */
package pe.talleto.seleria.app.soporte;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import pe.talleto.seleria.app.PruebaConServidor;
import pe.talleto.seleria.app.R;
import pe.talleto.seleria.app.activity.LoginActivity;
import pe.talleto.seleria.app.activity.PrincipalActivity;

/** Replies the back-end replacement never gives, from a server that answers every call alike. */
public class HttpTaskTest extends PruebaConServidor {

    /**
     * Null until responder runs; each responder call replaces it.
     */
    private HttpServer otroServidor;

    /**
     * Runs after each test so the last server started by responder does not outlive the test.
     */
    @After
    public void detenerOtroServidor() {
        if (otroServidor != null) {
            otroServidor.stop(0);
        }
    }

    /** Points the app at a server that answers each request with this code, content type (or none) and body. */
    private void responder(int codigo, String tipo, String cuerpo) throws IOException {
        // Stopping the old server first keeps at most one extra server bound per test.
        detenerOtroServidor();
        otroServidor = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        otroServidor.createContext("/", intercambio -> {
            byte[] bytes = cuerpo.getBytes(StandardCharsets.UTF_8);
            if (tipo != null) {
                intercambio.getResponseHeaders().set("Content-Type", tipo);
            }
            // In HttpServer, -1 means no response body, so the empty 400 reply goes out with no
            // content; otherwise the length is the UTF-8 byte count.
            intercambio.sendResponseHeaders(codigo, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream salida = intercambio.getResponseBody()) {
                salida.write(bytes);
            }
        });
        otroServidor.start();
        // This changes a static field, so every later request in the process goes to this server
        // until the field is set again.
        Constantes.URL_BASE_WS = "http://127.0.0.1:" + otroServidor.getAddress().getPort() + "/web";
    }

    /** Waits for the message dialog with this text, then closes it. */
    private static void esperarMensaje(String mensaje) {
        esperar(() -> {
            Dialog dialogo = ShadowDialog.getLatestDialog();
            TextView texto = dialogo == null ? null : dialogo.findViewById(android.R.id.message);
            return dialogo.isShowing() && texto != null && mensaje.equals(texto.getText().toString());
        });
        // Dismissing the dialog keeps the next esperarMensaje from matching the same one again.
        ShadowDialog.getLatestDialog().dismiss();
    }

    @Test
    public void respuestaQueNoSePuedeLeerMuestraElErrorDelPrograma() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.txtUsuario)).setText("ana.torres@seleria.pe");
        ((EditText) activity.findViewById(R.id.txtConstrasena)).setText("Ana12345");

        // The header claims JSON but the body is HTML, so reading it fails and the app shows its
        // generic program error.
        responder(200, "application/json", "<html>Mantenimiento</html>");
        activity.findViewById(R.id.btnLogin).performClick();
        esperarMensaje(activity.getString(R.string.errorprograma));

        // A 400 without the JSON list of messages.
        responder(400, "text/html", "");
        // The second click waits until the login button is enabled again after the first request.
        esperar(() -> activity.findViewById(R.id.btnLogin).isEnabled());
        activity.findViewById(R.id.btnLogin).performClick();
        esperarMensaje(activity.getString(R.string.errorprograma));
    }

    @Test
    public void textoSinTipoDeContenidoSeMuestraTalCual() throws Exception {
        PrincipalActivity activity = abrirPrincipal("ana.torres@seleria.pe", 1, 10);
        // Passing null as the type sends no Content-Type header, and the app shows the body as it
        // came, quotes included.
        responder(200, null, "\"Ya registró sus condiciones de riesgo hoy\"");
        abrirOpcion(activity, "Condiciones de riesgo");
        esperarMensaje("\"Ya registró sus condiciones de riesgo hoy\"");
    }
}
