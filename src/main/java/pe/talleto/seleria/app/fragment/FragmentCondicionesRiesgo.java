package pe.talleto.seleria.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.android.gms.common.internal.Objects;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pe.talleto.seleria.app.R;
import pe.talleto.seleria.app.activity.PrincipalActivity;
import pe.talleto.seleria.app.activity.RespuestasAdapter;
import pe.talleto.seleria.app.domain.Pregunta;
import pe.talleto.seleria.app.domain.ProgramaSalud;
import pe.talleto.seleria.app.domain.ProgramaSintomas;
import pe.talleto.seleria.app.domain.Respuesta;
import pe.talleto.seleria.app.soporte.Constantes;
import pe.talleto.seleria.app.soporte.HttpTask;
import pe.talleto.seleria.app.soporte.PreferenciasUsuario;
import pe.talleto.seleria.app.soporte.Util;

/**
 * Risk-condition questionnaire. Questions are shown one at a time, each SI/NO answer is stored in
 * programa, and the result is sent to the server before moving to the next screen.
 */
public class FragmentCondicionesRiesgo extends Fragment {
    // declaracion de variables
    Button btnGuardarODireccionar, btnSi, btnNo, btnGuardarSalir;
    LinearLayout layoutCondicionRiesgo, layoutBotonesProcesar, layoutBotonesSiNo;

    private RecyclerView.Adapter adapter;
    private RecyclerView recicladorRespuestas;
    List<Pregunta> preguntasCuestionario = new ArrayList<>();
    List<Respuesta> respuestas = new ArrayList<>();
    ProgramaSalud programa = new ProgramaSalud();
    /**
     * 1-based. It starts at 1 because the first question is already on screen when answering
     * begins.
     */
    int indicePregunta = 1; // para controlar saltos y contar la posición de la pregunta
    /**
     * This stays 0 until the worker data arrives, so a SI/NO click before that goes straight to
     * the end branch and shows the save buttons.
     */
    int cantidadPreguntas = 0;

    private PreferenciasUsuario prefs;
    private String tokenId;

    /**
     * Set to 1 by Guardar y salir. GuardarPrograma then returns to the main form instead of moving
     * on.
     */
    int procesoGuardarSalir = 0; // 1 es verdadero
    /**
     * Boxed, so it stays null until the server answers. The checks compare it with Objects.equal,
     * so null matches neither true nor false.
     */
    Boolean tieneRegistroFactor;
    boolean mostrarSeguimientoSiempre;

    public static FragmentCondicionesRiesgo newInstance(String param1, String param2) {

        FragmentCondicionesRiesgo fragment = new FragmentCondicionesRiesgo();
        Bundle args = new Bundle();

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
        View view = inflater.inflate(R.layout.fragment_condiciones_riesgo, container, false);

        btnGuardarODireccionar = view.findViewById(R.id.btnFichaSint);
        layoutCondicionRiesgo = view.findViewById(R.id.layoutCondRiesgo);
        btnSi = view.findViewById(R.id.btnSi);
        btnNo = view.findViewById(R.id.btnNo);
        btnGuardarSalir = view.findViewById(R.id.btnGuardarSalir);
        layoutBotonesSiNo = view.findViewById(R.id.layoutBotones);
        layoutBotonesProcesar = view.findViewById(R.id.layoutBotonesProcesar);

        recicladorRespuestas = view.findViewById(R.id.recicladorRespuestas);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recicladorRespuestas.setLayoutManager(linearLayoutManager);

        prefs = new PreferenciasUsuario(getActivity().getApplicationContext());
        tokenId = prefs.obtenerToken();

        // accion para cuando se clicke en si
        btnSi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                procesarPregunta(true);
            }
        });


        // accion para cuando se clicke en no
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                procesarPregunta(false);
            }
        });

        // accion para cuando se clicke en el boton de procesar
        btnGuardarODireccionar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // desactivacion de botones
                btnGuardarODireccionar.setEnabled(false);
                btnGuardarSalir.setEnabled(false);
                // Both buttons are disabled before the request to avoid a second save.
                // GuardarPrograma.always() enables them again.
                new GuardarPrograma().execute();
            }
        });

        // accion para cuando se clicke en el boton de guardar salir
        btnGuardarSalir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                procesoGuardarSalir = 1; // verdadero
                btnGuardarSalir.setEnabled(false);
                btnGuardarODireccionar.setEnabled(false);
                new GuardarPrograma().execute();

            }
        });

        // requerir una tarea asincrona para llamar a datos de usuario
        new DatosTrabajadorTask().execute();

        return view;
    }

    /**
     * metodo para procesar preguntas, se puede usar para llamar cada vez que se carguen nuevas preguntas, si se ha clicleado en si o no tendremos un parametro de entrada que nos diga si se ha clickeado si o no, deberiamos de revisar si la cantidad de preguntas ha llegado al tope, si no ha llegado al tope podemos agregar la nueva pregunta y reiniciar el adaptador para que se refleje el cambio visual.
     */
    private void procesarPregunta(boolean respuesta) {
        // primero nos aseguramos de que los botones si no se vean
        layoutBotonesSiNo.setVisibility(View.VISIBLE);


        // solo se marca la última respuesta mientras el indice no pase la cantidad de preguntas
        if (indicePregunta <=
                cantidadPreguntas) {
            // The question at indicePregunta - 1 supplies the id that construirPrograma writes
            // into programa.
            Pregunta preguntaTemp = preguntasCuestionario.get(indicePregunta - 1);
            // obtenemos la respuesta previa, la que vamos a marcar como sí o no
            Respuesta respuestaTemp = respuestas.get(respuestas.size() - 1);

            respuestaTemp.setRespuesta(respuesta ? "SI" : "NO");
            adapter = new RespuestasAdapter(respuestas);

            // pasar la respuesta al programa
            construirPrograma(preguntaTemp.getId(), respuesta);


            // recargar el reciclador
            recicladorRespuestas.setAdapter(adapter);
            // saltar al último elemento de la lista
            recicladorRespuestas.scrollToPosition(respuestas.size() - 1);

            // aumentar en uno la pregunta
            indicePregunta++;

        }

        // verificar si existe otra pregunta
        // indicePregunta ya avanzó: es la posición (desde 1) de la siguiente pregunta, así que
        // esta está en indicePregunta - 1 y la pregunta mostrada coincide con la que se registra.
        if (indicePregunta <= cantidadPreguntas) {
            // mostrar siguiente pregunta
            Pregunta siguientePregunta = preguntasCuestionario.get(indicePregunta - 1);
            // agregarla a la lista
            respuestas.add(new Respuesta(siguientePregunta.getDescripcion(), siguientePregunta.getId()));

        } else {
            // indica que no hay más preguntas
            layoutBotonesSiNo.setVisibility(View.GONE);
            // aparecer botones de guardar procesar

            layoutBotonesProcesar.setVisibility(View.VISIBLE);
            btnGuardarODireccionar.setVisibility(View.VISIBLE);

            // In both modes the Guardar y salir button appears only when tieneRegistroFactor is
            // exactly false. A null or true value keeps it hidden.
            if (mostrarSeguimientoSiempre) {
                // el seguimiento está activo verificar si ya tiene registro factor
                if (Objects.equal(tieneRegistroFactor, false)) {
                    btnGuardarSalir.setVisibility(View.VISIBLE);
                }
            } else {
                if (Objects.equal(tieneRegistroFactor, false)) {
                    // es la primera vez
                    btnGuardarSalir.setVisibility(View.VISIBLE);
                }
            }

        }
    }

    /**
     * metodo para hacer el llenado de preguntas de manera interna; si es de sexo femenino se agregan las preguntas de embarazo y lactancia. Devuelve la cantidad de preguntas.
     *
     * @param esSexoFemenino : indica si se agregan las preguntas de embarazo y lactancia
     */
    int llenarPreguntasInternamente(Boolean esSexoFemenino) {

        // cada pregunta lleva su identificador numerico y su descripcion
        preguntasCuestionario.add(new Pregunta(5, getActivity().getString(R.string.ris_hipertension), 1));
        preguntasCuestionario.add(new Pregunta(6, getActivity().getString(R.string.ris_enfer_cardio), 1));
        preguntasCuestionario.add(new Pregunta(8, getActivity().getString(R.string.ris_diabetes), 1));
        // The first argument is the id that construirPrograma switches on, so the display order
        // can change without changing which field each answer sets.
        preguntasCuestionario.add(new Pregunta(1, getActivity().getString(R.string.ris_obesidad), 1));
        preguntasCuestionario.add(new Pregunta(9, getActivity().getString(R.string.ris_asma), 1));
        preguntasCuestionario.add(new Pregunta(3, getActivity().getString(R.string.ris_enferm_pulmonar), 1));
        preguntasCuestionario.add(new Pregunta(4, getActivity().getString(R.string.ris_insuf_renal), 1));
        preguntasCuestionario.add(new Pregunta(2, getActivity().getString(R.string.ris_trat_inmuno), 1));
        preguntasCuestionario.add(new Pregunta(7, getActivity().getString(R.string.ris_cancer), 1));

        // si esSexoFemenino es true se agregan estas otras dos preguntas, si no solo se llega hasta cancer

        if( Objects.equal(esSexoFemenino, Boolean.TRUE) ){
            preguntasCuestionario.add(new Pregunta(10, getActivity().getString(R.string.ris_embarazo), 1));
            preguntasCuestionario.add(new Pregunta(11, getActivity().getString(R.string.ris_lactancia), 1));
        }
        // Appends to the list without clearing it. The result is 9, or 11 when esSexoFemenino is
        // TRUE.
        return preguntasCuestionario.size();
    }

    // metodo para construir el programa de salud, basicamente voy a
    //asignar las respuestas que se generan en el curso del cuestionario
    private void construirPrograma(int preguntaId, boolean respuesta) {
        // Ids 1 to 11 each set one flag. Any other id is ignored and programa stays unchanged.
        switch (preguntaId) {
            case 1:
                // significa que en pc_imc_mayor 30
                programa.setPcImcMayor30(respuesta);
                break;
            case 2:
                programa.setPcTrataInmunosupresor(respuesta);
                break;
            case 3:
                programa.setPcPulmoCronica(respuesta);
                break;
            case 4:
                programa.setPcRenalCronica(respuesta);
                break;
            case 5:
                programa.setPcHta(respuesta);
                break;
            case 6:
                programa.setPcCardiovascular(respuesta);
                break;
            case 7:
                programa.setPcCancer(respuesta);
                break;
            case 8:
                programa.setPcDiabetes(respuesta);
                break;
            case 9:
                programa.setPcAsma(respuesta);
                break;
            case 10:
                programa.setPcEmabarzo(respuesta);
                break;
            case 11:
                programa.setPcLactancia(respuesta);
                break;
        }

    }


    // tarea para consultar al servidor los datos del trabajador
    private class DatosTrabajadorTask extends HttpTask<String, Void, HashMap> {

        public DatosTrabajadorTask() {
            // The cast requires the host activity to be a PrincipalActivity.
            super((PrincipalActivity) getActivity(), HashMap.class);
        }

        @Override
        public HttpRequest makeRequest(String... strings) {
            // Both timeouts are in milliseconds, so each one allows up to 30 s.
            String url = Constantes.URL_BASE_WS + "/app/buscar-trabajador.action";
            return HttpRequest.get(url)
                    .connectTimeout(Constantes.CONNECT_TIMEOUT)
                    .readTimeout(Constantes.READ_TIMEOUT)
                    .header("tokenId", tokenId)
                    .form("datosPrograma", true);
        }

        @Override
        protected void onResult(HashMap data) {
            // A null result leaves the questionnaire empty and cantidadPreguntas at 0.
            if (data == null)
                return;

            Boolean esMujer = Util.toBooleanObject(data.get("esMujer"));
            tieneRegistroFactor = Util.toBooleanObject(data.get("tieneRegistroFactor"));
            // agregar el parametro de si el programa siempre debe entrar a los factores de riesgo o
            // solo mostrar si ya se realizo la evaluación inicial
            mostrarSeguimientoSiempre = Util.toBooleanObject(data.get("mostrarSeguimientoSiempre"));

            // las preguntas dependen de si es mujer
            cantidadPreguntas = llenarPreguntasInternamente(esMujer);
            // mostrar la primera pregunta
            respuestas.add(new Respuesta(preguntasCuestionario.get(0).getDescripcion(), preguntasCuestionario.get(0).getId()));

            adapter = new RespuestasAdapter(respuestas);
            recicladorRespuestas.setAdapter(adapter);

            // The label tells the user where the save leads. A worker with a prior registration
            // only saves changes. A first-time worker goes on to seguimiento or to the ficha,
            // depending on mostrarSeguimientoSiempre.
            if( mostrarSeguimientoSiempre ){
                if( Objects.equal(tieneRegistroFactor, true) ){
                    btnGuardarODireccionar.setText( "Grabar Cambios" );
                }else{
                    btnGuardarODireccionar.setText( "Registrar seguimiento clínico" );
                }
            }else {
                if( Objects.equal(tieneRegistroFactor, true) ){
                    btnGuardarODireccionar.setText( "Grabar Cambios" );
                }else{
                    btnGuardarODireccionar.setText( "Ficha Sintomatológica" );
                }
            }

        }
    }

    // METODO PARA GUARDAR EL PROGRAMA EN EL SERVIDOR
    private class GuardarPrograma extends HttpTask<String, Void, Void> {

        public GuardarPrograma() {
            super((PrincipalActivity) getActivity(), Void.class);
        }

        @Override
        public HttpRequest makeRequest(String... strings) {
            String url = Constantes.URL_BASE_WS + "/app/guardar-programa-salud.action";
            // All eleven flags are sent on every save, including embarazo and lactancia when those
            // questions were not asked.
            return HttpRequest.get(url)
                    .connectTimeout(Constantes.CONNECT_TIMEOUT)
                    .readTimeout(Constantes.READ_TIMEOUT)
                    .header("tokenId", tokenId)
                    .form("programa.pcHta", programa.getPcHta())
                    .form("programa.pcCardiovascular", programa.getPcCardiovascular())
                    .form("programa.pcDiabetes", programa.getPcDiabetes())
                    .form("programa.pcAsma", programa.getPcAsma())
                    .form("programa.pcPulmoCronica", programa.getPcPulmoCronica())
                    .form("programa.pcRenalCronica", programa.getPcRenalCronica())
                    .form("programa.pcTrataInmunosupresor", programa.getPcTrataInmunosupresor())
                    .form("programa.pcCancer", programa.getPcCancer())
                    .form("programa.pcEmabarzo", programa.getPcEmabarzo())
                    .form("programa.pcImcMayor30", programa.getPcImcMayor30())
                    .form("programa.pcLactancia", programa.getPcLactancia());
        }

        @Override
        protected void onResult(Void data) {
            // Guardar y salir always returns to the main form and reloads the options, whatever
            // the registration state.
            if( procesoGuardarSalir == 1 ){
                // se guardó el programa y saldremos
                ((PrincipalActivity) getActivity()).mostrarFormPrincipal();
                ((PrincipalActivity) getActivity()).cargarOpciones();
            }else {
                // For a first registration, mostrarSeguimientoSiempre chooses the next screen:
                // seguimiento clínico when true, ficha sintomatológica otherwise.
                if( mostrarSeguimientoSiempre ){
                    // Only a tieneRegistroFactor of true returns to the main form. False or null
                    // moves on, after the whole back stack is popped so that back does not return
                    // to this questionnaire.
                    if( Objects.equal(tieneRegistroFactor, true) ){
                        // Si ya tiene un registro de factor solo despues de grabar se sale del fragmento
                        ((PrincipalActivity) getActivity()).mostrarFormPrincipal();
                        ((PrincipalActivity) getActivity()).cargarOpciones();
                    }else{
                        // Si aún no tiene registro de factor se limpia la pila y pasa a
                        // seguimiento clinico.
                        ((PrincipalActivity) (getContext())).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        ((PrincipalActivity) getActivity()).direccionarSeguimiento();
                    }
                }else {
                    if( Objects.equal(tieneRegistroFactor, true) ){
                        // Si ya tiene un registro de factor solo despues de grabar se sale del fragmento
                        ((PrincipalActivity) getActivity()).mostrarFormPrincipal();
                        ((PrincipalActivity) getActivity()).cargarOpciones();
                    }else{
                        // Si aún no tiene registro de factor se limpia la pila y pasa a
                        // la ficha sintomatológica.
                        ((PrincipalActivity) (getContext())).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        ((PrincipalActivity) getActivity()).direccionarSintomatologia( ProgramaSintomas.TIPO_FORM_DEFECTO );
                    }
                }
            }
        }

        @Override
        protected void always() {
            super.always();
            btnGuardarSalir.setEnabled(true);
            btnGuardarODireccionar.setEnabled(true);

        }
    }
}
