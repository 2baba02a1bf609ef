/*
 * Shows a notice to a user who has no associated worker and sends them back to the login screen.
 * newInstance puts the user name in the arguments, onCreateView builds the message from it, and
 * pressing Aceptar clears the stored login data and starts LoginActivity.
 */
package pe.talleto.seleria.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import pe.talleto.seleria.app.R;
import pe.talleto.seleria.app.activity.LoginActivity;
import pe.talleto.seleria.app.soporte.PreferenciasUsuario;

public class UsuarioSinTrabajadorFragment extends Fragment {

    private TextView lblTexto;
    private Button btnAceptar;
    private PreferenciasUsuario prefs;

    @Override
    public void onResume() {
        super.onResume();
        // prefs is created here, so the Aceptar handler relies on the fragment having resumed
        // before the tap.
        prefs = new PreferenciasUsuario(getActivity());
    }

    public static UsuarioSinTrabajadorFragment newInstance(String usuario, String mensaje) {
        UsuarioSinTrabajadorFragment fragment = new UsuarioSinTrabajadorFragment();
        Bundle args = new Bundle();
        args.putString("usuario", usuario);
        // Only the user name goes into the arguments, and the message text is built in
        // onCreateView.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The arguments must be present, so the fragment has to come from newInstance or otherwise
        // carry a "usuario" argument.
        String nombreUsuario = getArguments().getString("usuario");
        String cadena = "Estimado (a) " + nombreUsuario + " no tiene un trabajador asociado. Favor de comunicarse con el administrador del sistema de su empresa";
        // Inflate the layout for this fragment
        View vista = inflater.inflate(R.layout.fragment_usuario_sin_trabajador, container, false);
        lblTexto = vista.findViewById(R.id.lblTexto);
        btnAceptar = vista.findViewById(R.id.btnAceptar);

        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored login data is cleared through PreferenciasUsuario before LoginActivity is
                // started.
                prefs.borrarDatosLogin();
                Intent i = new Intent(getActivity().getApplicationContext(), LoginActivity.class);
                startActivity(i);
            }
        });


        lblTexto.setText(cadena);

        return vista;
    }

}
