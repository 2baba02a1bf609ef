/*
 * Checks the intro carousel screen in two cases. With no saved login it shows three pages, the
 * first built from the background drawable, and its button leads to login. With a token saved
 * before the activity is created, it goes straight to the main screen.
 */
package pe.talleto.seleria.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.synnapps.carouselview.CarouselView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import pe.talleto.seleria.app.R;
import pe.talleto.seleria.app.soporte.PreferenciasUsuario;

@RunWith(RobolectricTestRunner.class)
public class CarrouselActivityTest {

    @Test
    public void paginaLasImagenesYAbreElLogin() {
        CarrouselActivity activity = Robolectric.buildActivity(CarrouselActivity.class).setup().get();
        // The CarouselView keeps its ViewPager as its first child, so the pager is reached by
        // position and cast rather than looked up by id.
        ViewPager pager = (ViewPager) ((CarouselView) activity.findViewById(R.id.carouselView)).getChildAt(0);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(R.drawable.fondo, shadowOf(((ImageView) pager.getChildAt(0)).getDrawable()).getCreatedFromResId());
        pager.setCurrentItem(2);
        assertEquals(2, pager.getCurrentItem());

        activity.findViewById(R.id.btnIrLogin).performClick();
        Intent siguiente = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), siguiente.getComponent().getClassName());
    }

    @Test
    public void conTokenGuardadoAbreLaPantallaPrincipal() {
        ActivityController<CarrouselActivity> controller = Robolectric.buildActivity(CarrouselActivity.class);
        // The token must be stored before setup(), because the screen to open is decided while the
        // activity is being created; controller.get() supplies a Context before any lifecycle call
        // has run.
        new PreferenciasUsuario(controller.get()).guardarDatosLogin("token");
        CarrouselActivity activity = controller.setup().get();
        Intent siguiente = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrincipalActivity.class.getName(), siguiente.getComponent().getClassName());
    }
}
