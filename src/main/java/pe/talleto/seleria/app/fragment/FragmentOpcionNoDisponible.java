/*
 * Shows a notice screen whose background color comes from the "codigoColor" argument. Its accept
 * button sends PrincipalActivity back to its main form.
 */
package pe.talleto.seleria.app.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import pe.talleto.seleria.app.R;
import pe.talleto.seleria.app.activity.PrincipalActivity;

public class FragmentOpcionNoDisponible extends Fragment {

    Button btnAceptar;

    TextView lblMensaje;

    LinearLayout layoutFondo;

    public static FragmentOpcionNoDisponible newInstance(String parametro1, String parametro2){

        FragmentOpcionNoDisponible fragment = new FragmentOpcionNoDisponible ();
        Bundle args = new Bundle();


        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vista = inflater.inflate(R.layout.fragment_opcion_no_disponible, container, false);
        lblMensaje = vista.findViewById(R.id.lblMensaje);
        btnAceptar = vista.findViewById(R.id.btnAceptar);
        layoutFondo = vista.findViewById(R.id.layoutFondo);

        Bundle args = getArguments();

        // Color.parseColor accepts text such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException on text it cannot parse.
        String codigoColor = args.getString("codigoColor");

        layoutFondo.setBackgroundColor(Color.parseColor(codigoColor));

        // Accept only asks the activity to show its main form; this fragment does nothing else on
        // the tap.
        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((PrincipalActivity)getActivity()).mostrarFormPrincipal();

            }
        });

        return vista;
    }
}
