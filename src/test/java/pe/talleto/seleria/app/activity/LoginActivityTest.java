/*
 * Exercises the login screen against the test server. An e-mail without "@" is rejected on the
 * device, and a wrong password is reported by toast. Two success paths follow: a user with two
 * companies picks a company and then a location in dialogs, and a user with one of each goes
 * straight in. Success is checked through the token stored in preferences and the location the
 * server records for that session.
 */
package pe.talleto.seleria.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import pe.talleto.seleria.app.PruebaConServidor;
import pe.talleto.seleria.app.R;
import pe.talleto.seleria.app.soporte.PreferenciasUsuario;

public class LoginActivityTest extends PruebaConServidor {

    /**
     * Builds a fresh LoginActivity on each call, fills both fields and presses login without
     * waiting, so each caller waits on the server log or on the activity itself.
     */
    private LoginActivity ingresar(String correo, String clave) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.txtUsuario)).setText(correo);
        ((EditText) activity.findViewById(R.id.txtConstrasena)).setText(clave);
        activity.findViewById(R.id.btnLogin).performClick();
        return activity;
    }

    /**
     * A successful login finishes the activity and starts PrincipalActivity; the finish is awaited
     * first so the started intent is checked only after the flow has completed.
     */
    private static void esperarPrincipal(LoginActivity activity) {
        esperar(() -> activity.isFinishing());
        Intent siguiente = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrincipalActivity.class.getName(), siguiente.getComponent().getClassName());
    }

    @Test
    public void correoSinArrobaMarcaElCampoYNoEnviaNada() {
        LoginActivity activity = ingresar("juan", "clave");
        assertEquals("Correo no es válido", ((EditText) activity.findViewById(R.id.txtUsuario)).getError().toString());
        // Validation runs before any request, so the server's request log stays empty.
        assertEquals(0, servidor.peticiones().size());
    }

    @Test
    public void claveIncorrectaAvisa() {
        LoginActivity activity = ingresar("ana.torres@seleria.pe", "otra");
        esperar(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.usuarioOContrasenaIncorrecto), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void conDosEmpresasEligeEmpresaYLocal() {
        LoginActivity activity = ingresar("ana.torres@seleria.pe", "Ana12345");
        esperar(() -> servidor.peticiones().contains("/login2/autenticar"));
        // The first dialog picks the company; the second dialog appears only after the server has
        // answered elegirEmpresa, and its index 1 is the location the session then holds as 11.
        elegirEnDialogo(0);
        esperar(() -> servidor.peticiones().contains("/login2/elegirEmpresa"));
        elegirEnDialogo(1);
        esperarPrincipal(activity);
        String token = new PreferenciasUsuario(activity).obtenerToken();
        assertEquals(Integer.valueOf(11), servidor.locIdDeSesion(token));
    }

    @Test
    public void conUnaEmpresaYUnLocalEntraDirectoYSoloCambiaLocalSiDifiere() {
        esperarPrincipal(ingresar("luis.quispe@seleria.pe", "Luis12345"));
        assertEquals(1, servidor.peticiones().stream().filter("/login2/cambiarLocal"::equals).count());
        // The first run sent exactly one location change; after the saved login is cleared, the
        // second run must leave that count at 1 and keep location 30 with no toast.
        new PreferenciasUsuario(org.robolectric.RuntimeEnvironment.getApplication()).borrarDatosLogin();

        // The server keeps the user's last location, so the second log-in sends no change.
        LoginActivity activity = ingresar("luis.quispe@seleria.pe", "Luis12345");
        esperarPrincipal(activity);
        assertEquals(1, servidor.peticiones().stream().filter("/login2/cambiarLocal"::equals).count());
        assertEquals(Integer.valueOf(30), servidor.locIdDeSesion(new PreferenciasUsuario(activity).obtenerToken()));
        assertNull(ShadowToast.getLatestToast());
    }
}
