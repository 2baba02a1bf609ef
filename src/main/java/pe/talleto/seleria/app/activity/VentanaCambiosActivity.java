/*
 * Shows the text passed in the textoCambios extra, justified word by word on Android 8.0 and
 * later, with a close label that finishes the activity. A checkbox writes its checked state to
 * PreferenciasUsuario through guardarOcultarCambios on every change.
 */
package pe.talleto.seleria.app.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.Layout;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import pe.talleto.seleria.app.R;
import pe.talleto.seleria.app.soporte.PreferenciasUsuario;

public class VentanaCambiosActivity extends Activity {

    TextView lblTexto, lblCerrar;
    CheckBox chkNoMostrar;
    private PreferenciasUsuario prefs;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ventana_cambios);

        Bundle extras = getIntent().getExtras();
        // If the textoCambios key is absent, this yields an empty string and the label stays
        // blank.
        String texto = extras.getString("textoCambios", "");

        lblTexto = findViewById(R.id.lblTexto);
        lblCerrar = findViewById(R.id.lblCerrar);
        lblTexto.setText(texto);
        chkNoMostrar = findViewById(R.id.chkNoMostrar);
        prefs = new PreferenciasUsuario(this);

        lblCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VentanaCambiosActivity.this.finish();
            }
        });

        // Justificar texto
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Inter-word justification exists only from API 26, so older devices keep the default
            // alignment.
            lblTexto.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
        }

        chkNoMostrar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Each toggle saves the new state at once, so unchecking after checking writes
                // false again.
                if(isChecked)
                {
                    prefs.guardarOcultarCambios(true);
                }
                else{
                    prefs.guardarOcultarCambios(false);
                }
            }
        });

    }
}
