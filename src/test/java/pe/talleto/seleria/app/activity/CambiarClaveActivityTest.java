/*
 * Drives the password-reset screen against the test server. It types an address and presses the
 * first button found in the content view. It then checks that the server received that address,
 * that the confirmation toast appeared and that the login screen comes next.
 */
package pe.talleto.seleria.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import pe.talleto.seleria.app.PruebaConServidor;
import pe.talleto.seleria.app.R;

public class CambiarClaveActivityTest extends PruebaConServidor {

    /**
     * Depth-first search that returns the first Button under the given view, checking children in
     * index order and descending into nested groups. It returns null when the tree holds no
     * Button, which would make the click below throw.
     */
    private static Button boton(View vista) {
        if (vista instanceof Button) {
            return (Button) vista;
        }
        if (vista instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
                Button boton = boton(((ViewGroup) vista).getChildAt(i));
                if (boton != null) {
                    return boton;
                }
            }
        }
        return null;
    }

    @Test
    public void elCorreoLlegaAlServidorYVuelveAlLogin() {
        CambiarClaveActivity activity = Robolectric.buildActivity(CambiarClaveActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.txtUsuario)).setText("luis.quispe@seleria.pe");
        boton(activity.findViewById(android.R.id.content)).performClick();

        // Waits for the activity to finish itself, so the server log, toast and next started
        // screen are read only after the reset request has been handled.
        esperar(activity::isFinishing);
        assertEquals(Collections.singletonList("luis.quispe@seleria.pe"), servidor.solicitudesRestablecer());
        assertEquals("Se le envio un correo para reestablecer su contraseña", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
