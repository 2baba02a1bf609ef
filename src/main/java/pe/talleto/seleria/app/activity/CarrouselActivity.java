/*
 * Shows a three-image carousel with a button that goes to login. It skips straight to
 * PrincipalActivity when the stored preferences say the user is already logged in. The login check
 * runs in onResume, so it applies on first launch and whenever the screen returns to the
 * foreground.
 */
package pe.talleto.seleria.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.synnapps.carouselview.CarouselView;
import com.synnapps.carouselview.ImageListener;

import java.util.List;

import pe.talleto.seleria.app.R;
import pe.talleto.seleria.app.soporte.PreferenciasUsuario;

public class CarrouselActivity extends AppCompatActivity implements Validator.ValidationListener {

    PreferenciasUsuario prefs;
    CarouselView carouselView;
    Button btnIrLogin;
    /**
     * The page count is taken from this array's length, so carousel positions run from 0 to 2 and
     * index it directly.
     */
    int[] sampleImages = {R.drawable.fondo, R.drawable.fondo2, R.drawable.fondo3};

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("LOGIN", "Login: " + prefs.verificarLogin());
        // prefs is created in onCreate, which runs before the first onResume, so it is already set
        // here.
        if (prefs.verificarLogin()) {
            iniciarPrincipal(prefs.obtenerToken());
        }
    }

    private void iniciarPrincipal(String token) {
        Intent intent = new Intent(CarrouselActivity.this, PrincipalActivity.class);

        startActivity(intent);
        // finish keeps this screen off the back stack once the user has moved on; the login button
        // does the same.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carrousel);
        prefs = new PreferenciasUsuario(this);
        carouselView = findViewById(R.id.carouselView);
        carouselView.setPageCount(sampleImages.length);


        btnIrLogin = findViewById(R.id.btnIrLogin);
        btnIrLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CarrouselActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });

        carouselView.setImageListener(imageListener);
    }

    /**
     * Initialized when the activity object is built, before onCreate, so it already exists when
     * onCreate sets it on the carousel.
     */
    ImageListener imageListener = new ImageListener() {
        @Override
        public void setImageForPosition(int position, ImageView imageView) {
            imageView.setImageResource(sampleImages[position]);
        }
    };

    @Override
    public void onValidationSucceeded() {

    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {

    }
}
