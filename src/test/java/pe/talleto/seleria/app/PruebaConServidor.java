package pe.talleto.seleria.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import backend.Servidor;
import pe.talleto.seleria.app.soporte.Constantes;

/**
 * Base of the tests that talk to the back-end replacement: a fresh server for each test, on a loopback
 * port, with the app's settings pointed at it before the first screen opens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PruebaConServidor {

    protected Servidor servidor;

    @Before
    public void iniciarServidor() {
        servidor = Servidor.iniciar();
        Constantes.URL_BASE_WS = servidor.urlBase();
    }

    @After
    public void detenerServidor() {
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

    /** Picks an item of the list dialog shown last (AlertDialog.Builder.setItems). */
    protected static void elegirEnDialogo(int posicion) {
        ListView lista = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        lista.performItemClick(lista.getAdapter().getView(posicion, null, lista), posicion, posicion);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
