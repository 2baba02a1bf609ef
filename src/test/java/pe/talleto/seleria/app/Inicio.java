package pe.talleto.seleria.app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import backend.Servidor;
import pe.talleto.seleria.app.activity.CarrouselActivity;
import pe.talleto.seleria.app.soporte.Constantes;

/**
 * The start (README): does the host's part, the way Android would. It starts the back-end replacement,
 * points the app's REST and websocket settings at it, launches the launcher activity, writes a PNG of
 * its screen to target/pantalla.png and prints the screen's texts. Run with
 * mvn -q test -Dtest=Inicio -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Inicio {

    @Test
    public void iniciar() throws Exception {
        Servidor servidor = Servidor.iniciar();
        try {
            Constantes.URL_BASE_WS = servidor.urlBase();
            Constantes.URL_BASE_WEBSOCKET = servidor.urlWebsocket();
            Activity activity = Robolectric.buildActivity(CarrouselActivity.class).setup().visible().get();
            View pantalla = activity.getWindow().getDecorView();
            Bitmap imagen = Bitmap.createBitmap(pantalla.getWidth(), pantalla.getHeight(), Bitmap.Config.ARGB_8888);
            pantalla.draw(new Canvas(imagen));
            try (FileOutputStream salida = new FileOutputStream("target/pantalla.png")) {
                imagen.compress(Bitmap.CompressFormat.PNG, 100, salida);
            }
            System.out.println("Pantalla: " + activity.getClass().getSimpleName() + " (target/pantalla.png)");
            imprimirTextos(pantalla);
        } finally {
            servidor.detener();
        }
    }

    private static void imprimirTextos(View vista) {
        if (vista instanceof TextView && vista.isShown() && ((TextView) vista).getText().length() > 0) {
            System.out.println("  " + ((TextView) vista).getText());
        } else if (vista instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
                imprimirTextos(((ViewGroup) vista).getChildAt(i));
            }
        }
    }
}
