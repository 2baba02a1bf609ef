/*
 * Runs a chat-style symptom questionnaire. It fetches the worker's data and a list of enabled
 * question columns from the server, builds an ordered list of Pregunta objects, and shows them one
 * at a time in a RecyclerView as Respuesta bubbles. Button clicks write each answer into the
 * shared static ProgramaSintomas through construirProgramaSintomas, keyed by question id, while
 * indicePregunta tracks the 1-based position of the pending question. For the default form the
 * finished sheet goes on to the signature screen. For the other forms only temperature and,
 * optionally, oxygen saturation are asked, and GuardarSintomas sends them directly. The answer
 * handlers work on the list that DatosTrabajadorYConfigTask fills, so nothing can be answered
 * before that task returns.
 */
package pe.talleto.seleria.app.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.android.gms.common.internal.Objects;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

import pe.talleto.seleria.app.R;
import pe.talleto.seleria.app.activity.PrincipalActivity;
import pe.talleto.seleria.app.activity.RespuestasAdapter;
import pe.talleto.seleria.app.domain.ColumnaVisualizacion;
import pe.talleto.seleria.app.domain.Pregunta;
import pe.talleto.seleria.app.domain.ProgramaSintomas;
import pe.talleto.seleria.app.domain.Respuesta;
import pe.talleto.seleria.app.soporte.Constantes;
import pe.talleto.seleria.app.soporte.HttpTask;
import pe.talleto.seleria.app.soporte.PreferenciasUsuario;
import pe.talleto.seleria.app.soporte.Util;

/**
 * Runs inside PrincipalActivity: both tasks, the result handler and the signing step cast
 * getActivity() or getContext() to that class.
 */
public class FragmentFichaSintomatologica extends Fragment {
    View view;
    /**
     * 1-based position of the question waiting for an answer. get(indicePregunta - 1) is the
     * current question and get(indicePregunta) the next one, and each accepted answer adds one.
     */
    int indicePregunta = 1;
    /**
     * Ordered questions for this sheet. llenarPreguntasInternamente fills it once, and it shrinks
     * only when removerPreguntaDetalle drops a follow-up question.
     */
    List<Pregunta> preguntasCuestionario = new ArrayList<>();
    private RecyclerView recicladorRespuestas;
    /**
     * Replaced on each adaptarChatBot call. procesarPreguntaTriaje only calls notifyDataSetChanged
     * on it, so adaptarChatBot must already have run for the first question.
     */
    private RecyclerView.Adapter adapter;
    /**
     * Read in onCreate from the arguments. TIPO_FORM_DEFECTO asks the symptom questions and ends
     * in signing; any other value asks temperature and saturation and saves directly.
     */
    int tipoForm;
    /**
     * Number of questions in the yes/no/text flow. It is set from the list size and decremented
     * each time a follow-up is removed, so it stays equal to preguntasCuestionario.size().
     */
    int cantPreguntas = 0;
    /**
     * Bubbles shown by the adapter. The last element is the question being answered, which is why
     * answers are written to respuestas.get(size - 1).
     */
    List<Respuesta> respuestas = new ArrayList<>();
    private PreferenciasUsuario prefs;
    private String tokenId;

    Button btnSi, btnNo, btnGuardarOFirmar, btnNoAplicaTempSat;
    /**
     * Set only for the default form by configurarPreguntasSiEsNecesario, before
     * llenarPreguntasInternamente reads them. A flag left false keeps that optional question out
     * of the list.
     */
    boolean mostrarDolorGarganta, mostrarCongNasal, mostrarMalestarGen, mostrarDiarrea, mostrarNausea, mostrarCafalea, mostrarIrritabilidad, mostrarDolorMuscular, mostrarDolorArti,
            mostrarOtros, mostrarDisguesia, mostrarDolorAbdominal, mostrarDolorPecho;
    /**
     * Exposure questions, gated the same way as the symptom flags above and added after them in
     * this order.
     */
    boolean mostrarExpVia14, mostrarExpVis14, mostrarExpConIra, mostrarExpDomicilio, mostrarExpTransporte, mostrarExpCompras, mostrarExpMercado
            , mostrarExpSaleCasa, mostrarExpDiag;
    boolean regTempFinal;//Registro de ficha que pide la temperatura final despues de una ficha
    ImageButton btnAgregarDescripcion;
    ImageButton btnAgregarTempSat;
    LinearLayout layoutFicha, layoutTipoNumerico, layoutTipoBooleano, layoutTipoCadena;
    TextView lblDescripcion;
    EditText txtDescripcion, txtValorTempSat;
    /**
     * Worker name taken from the lookup response and quoted in the high-temperature message. It
     * stays empty when the lookup returns no map.
     */
    String nombresCompletos="";
    /**
     * Set by the temperature answer (question id 24) when the value is at least 38.0, and sent as
     * enviarCorreo by GuardarSintomas.
     */
    boolean temperaturaMayorIgual38;

    /**
     * Static, so the answers outlive this fragment until FragmentFirma sends them. Each new sheet
     * starts from a fresh one (onCreate), so it sends only its own answers.
     */
    public static ProgramaSintomas sintomas = new ProgramaSintomas();

    public static ProgramaSintomas getSintomas() {
        return sintomas;
    }

    /**
     * Replaces the shared sheet that other screens read.
     */
    public static void setSintomas(ProgramaSintomas sintomas) {
        FragmentFichaSintomatologica.sintomas = sintomas;
    }

    /**
     * Attaches an empty argument bundle, so onCreate falls back to the default form with
     * registrarTempFinal false unless the caller puts those keys into getArguments() before the
     * fragment is created.
     */
    public static FragmentFichaSintomatologica newInstance(String param1, String param2) {
        FragmentFichaSintomatologica fragment = new FragmentFichaSintomatologica();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // getArguments() must be non-null here. Instances made through newInstance always carry a
        // bundle.
        Bundle args = getArguments();
        tipoForm = args.getInt("tipoForm", ProgramaSintomas.TIPO_FORM_DEFECTO);
        regTempFinal = args.getBoolean("registrarTempFinal", false);
        sintomas = new ProgramaSintomas();
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_ficha_sintomatologica, container, false);
        prefs = new PreferenciasUsuario(getActivity().getApplicationContext());
        // This token becomes the tokenId header of both requests, so it is loaded before either
        // task is started.
        tokenId = prefs.obtenerToken();
        btnSi = view.findViewById(R.id.btnSi);
        btnNo = view.findViewById(R.id.btnNo);
        recicladorRespuestas = view.findViewById(R.id.recicladorRespuestas);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recicladorRespuestas.setLayoutManager(layoutManager);
        setHasOptionsMenu(true);
        layoutFicha = view.findViewById(R.id.layoutFicha);
        layoutTipoBooleano = view.findViewById(R.id.layoutTipoBooleano);
        layoutTipoCadena = view.findViewById(R.id.layoutTipoCadena);
        btnAgregarDescripcion = view.findViewById(R.id.btnAgregarDescripcion);
        lblDescripcion = view.findViewById(R.id.lblDescripcion);
        txtDescripcion = view.findViewById(R.id.txtDescripcion);
        btnAgregarTempSat = view.findViewById(R.id.btnAgregarTempSat);
        btnNoAplicaTempSat = view.findViewById(R.id.btnNoAplicaTempSat);
        layoutTipoNumerico = view.findViewById(R.id.layoutTipoNumerico);
        txtValorTempSat = view.findViewById(R.id.txtValorTempSat);
        btnGuardarOFirmar = view.findViewById(R.id.btnFirmar);
        // One button ends both kinds of form: the default form goes on to signing, and the others
        // save straight away.
        if (tipoForm == ProgramaSintomas.TIPO_FORM_DEFECTO) {
            btnGuardarOFirmar.setText("Firmar");
        } else {
            btnGuardarOFirmar.setText("Guardar");
        }

        //decide tipo preguntas a mostrar y llena preguntas
        new DatosTrabajadorYConfigTask().execute();

        // Yes and No pass a boolean into procesarPregunta. The detail button below passes null
        // because text questions carry no boolean answer.
        btnSi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                procesarPregunta(true);
            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                procesarPregunta(false);
            }
        });
        btnAgregarDescripcion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                procesarPregunta(null);
            }
        });
        // Accept submits the typed number, while the not-applicable button submits zero in its
        // place.
        btnAgregarTempSat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                procesarPreguntaTriaje(false);
            }
        });
        btnNoAplicaTempSat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                procesarPreguntaTriaje(true);
            }
        });
        btnGuardarOFirmar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the default form goes through the permission check and signature screen.
                // Temperature forms go straight to the server.
                if (tipoForm == ProgramaSintomas.TIPO_FORM_DEFECTO) {
                    validarIngresarAFirmar();
                } else {
                    // Disabled before the request so a second tap cannot start a second save.
                    // GuardarSintomas.always turns it back on.
                    btnGuardarOFirmar.setEnabled(false);
                    new GuardarSintomas().execute();
                }
            }
        });
        return view;
    }

    /**
     * Response of the save call, built by HttpTask from Resultado.class. isMayorTemp picks which
     * message is shown, and temperatura is quoted in the warning.
     */
    public static class Resultado {
        public boolean isMayorTemp;
        public String temperatura;
        public String agradecimiento;
    }

    /**
     * Sends the temperature and saturation answers of a non-default form, shows a message, then
     * returns the activity to its main form.
     */
    private class GuardarSintomas extends HttpTask<Object, Void, Resultado> {

        public GuardarSintomas() {
            super((PrincipalActivity) getActivity(), Resultado.class);
        }

        @Override
        public HttpRequest makeRequest(Object... params) {
            HttpRequest request = null;
            // TIPO_FORM_REG_TEMP_INI sends the readings as the initial values with
            // registrarTempFinal false. Any other non-default form sends the same readings under
            // the Final field names with registrarTempFinal true.
            if (tipoForm == ProgramaSintomas.TIPO_FORM_REG_TEMP_INI) {
                request = HttpRequest.get(Constantes.URL_BASE_WS + "/app/guardar-programa-sintomas.action")
                        .connectTimeout(Constantes.CONNECT_TIMEOUT).readTimeout(Constantes.READ_TIMEOUT)
                        .header("tokenId", tokenId)
                        .form("registrarTemp", true)
                        .form("registrarTempFinal", false)
                        .form("enviarCorreo", temperaturaMayorIgual38)
                        .form("psintoSaOxigeno", (sintomas.getPsintoSaOxigeno() == null ? "" : sintomas.getPsintoSaOxigeno().toString()))
                        .form("psintoTemp", (sintomas.getPsintoTemp() != null ? sintomas.getPsintoTemp().toString() : ""))
                        .form("psintoMarcaEquipo", StringUtils.defaultString(Build.MANUFACTURER))
                        .form("psintoModeloEquipo", StringUtils.defaultString(Build.MODEL));
            } else {
                request = HttpRequest.get(Constantes.URL_BASE_WS + "/app/guardar-programa-sintomas.action")
                        .connectTimeout(Constantes.CONNECT_TIMEOUT).readTimeout(Constantes.READ_TIMEOUT)
                        .header("tokenId", tokenId)
                        .form("registrarTemp", true)
                        .form("registrarTempFinal", true)
                        .form("enviarCorreo", temperaturaMayorIgual38)
                        .form("psintoSaOxigenoFinal", (sintomas.getPsintoSaOxigeno() == null ? "" : sintomas.getPsintoSaOxigeno().toString()))
                        .form("psintoTempFinal", (sintomas.getPsintoTemp() != null ? sintomas.getPsintoTemp().toString() : ""))
                        .form("psintoMarcaEquipo", StringUtils.defaultString(Build.MANUFACTURER))
                        .form("psintoModeloEquipo", StringUtils.defaultString(Build.MODEL));
            }
            return request;
        }

        @Override
        protected void onResult(Resultado resultado) {
            // The warning depends on isMayorTemp from the server, not on the local
            // temperaturaMayorIgual38 flag. After the messages, the activity shows its main form
            // and reloads its options.
            if(resultado.isMayorTemp){
                for (int i = 0; i<5 ; i++) {
                    Toast.makeText(getContext(), "Estimado(a) "+nombresCompletos+", su temperatura es >="+resultado.temperatura+". En breve el personal de salud se comunicara con usted ", Toast.LENGTH_LONG).show();
                }
            }
            else{
                for (int i = 0; i<5 ; i++) {
                    Toast.makeText(getContext(), "Gracias por guardar registrar sus datos", Toast.LENGTH_SHORT).show();
                }
            }


            ((PrincipalActivity) getActivity()).mostrarFormPrincipal();
            ((PrincipalActivity) getActivity()).cargarOpciones();
        }

        @Override
        protected void always() {
            // Runs the base behaviour first, then re-enables the save button that the click
            // handler disabled, whenever HttpTask calls always().
            super.always();
            btnGuardarOFirmar.setEnabled(true);
        }
    }

    //Cargara datos del trabajador, y variables que deciden si ocultar pregunta o no de la ficha
    private class DatosTrabajadorYConfigTask extends HttpTask<String, Void, HashMap> {


        public DatosTrabajadorYConfigTask() {
            // With HashMap.class the response reaches onResult as a map, read below by key.
            super((PrincipalActivity) getActivity(), HashMap.class);
        }

        @Override
        public HttpRequest makeRequest(String... params) {
            HttpRequest request = HttpRequest.get(Constantes.URL_BASE_WS + "/app/buscar-trabajador.action")
                    .connectTimeout(Constantes.CONNECT_TIMEOUT).readTimeout(Constantes.READ_TIMEOUT)
                    .header("tokenId", tokenId);
            return request.form("datosPrograma", true).form("datosSintomas", true);
        }

        @Override
        protected void onResult(HashMap hash) {
            // A null map leaves the question list empty. procesarPregunta then returns at once,
            // and no first question is shown.
            if (hash != null) {
                nombresCompletos = Util.toStringObject(hash.get("traNombrePersonal"));
                // The fever text becomes the wording of the first default question, so that
                // question's text comes from the server.
                String descripcionFiebre = Util.toStringObject(hash.get("descripcionFiebre"));
                // Passed on as registrarSatOxigeno; only a TRUE value adds the saturation question
                // to temperature forms.
                Boolean regTemp = Util.toBooleanObject(hash.get("regSatOxigeno"));
                Object configSintomas = hash.get("configSintomas");
                List<ColumnaVisualizacion> columnas;
                // The configSintomas value is turned into text and parsed as a JSON array of
                // ColumnaVisualizacion. When it is absent, an empty list leaves every optional
                // question out and only the fixed default questions are asked.
                if (configSintomas != null) {
                    Gson gson = new Gson();
                    ColumnaVisualizacion[] columns = gson.fromJson(configSintomas.toString(), ColumnaVisualizacion[].class);
                    columnas = Arrays.asList(columns);
                } else {
                    columnas = new ArrayList<ColumnaVisualizacion>();
                }
                configurarPreguntasSiEsNecesario(columnas, regTemp, descripcionFiebre);
            }
        }
    }

    //llena las preguntas segun el tipo de formulario y las que esten activas en la configuracion retornada por backend; retorna cuantas preguntas se tendran que hacer
    int llenarPreguntasInternamente(int tipoFormulario, Boolean registrarSatOxigeno, String descripcionFiebre) {
        // Non-default forms get the temperature question (type 4) and, only when the flag equals
        // Boolean.TRUE, a saturation question (type 3). Objects.equal treats a null flag as not
        // TRUE.
        if (tipoFormulario != ProgramaSintomas.TIPO_FORM_DEFECTO) {
            preguntasCuestionario.add(new Pregunta(24, getActivity().getString(R.string.seg_temperatura), 4, 45));
            if (Objects.equal(registrarSatOxigeno, Boolean.TRUE)) {
                preguntasCuestionario.add(new Pregunta(23, getActivity().getString(R.string.seg_sat_oxigeno), 3, 100));
            }
        } else {
            // Default form: eight fixed questions first, then optional ones in a fixed order gated
            // by the mostrar flags. Question 8 and its text follow-up 9 form a pair, as do 21 with
            // 22 and 33 with 34; procesarPregunta removes the follow-up when the first question
            // gets NO.
            preguntasCuestionario.add(new Pregunta(1, descripcionFiebre, 1));
            preguntasCuestionario.add(new Pregunta(2, getActivity().getString(R.string.sint_tos), 1));
            preguntasCuestionario.add(new Pregunta(3, getActivity().getString(R.string.sint_estornudos), 1));
            preguntasCuestionario.add(new Pregunta(4, getActivity().getString(R.string.sint_dific_resp), 1));
            preguntasCuestionario.add(new Pregunta(5, getActivity().getString(R.string.sint_espectoracion), 1));
            preguntasCuestionario.add(new Pregunta(6, getActivity().getString(R.string.sint_contac_contagiados), 1));
            preguntasCuestionario.add(new Pregunta(8, getActivity().getString(R.string.sint_toma_medica), 1, 0, 9));
            // Type 2 is a free-text question answered through txtDescripcion and the detail
            // button.
            preguntasCuestionario.add(new Pregunta(9, "Indique medicamento", 2));

            if (mostrarDolorGarganta) {
                preguntasCuestionario.add(new Pregunta(10, getActivity().getString(R.string.sint_dolor_garganta), 1));
            }
            if (mostrarCongNasal) {
                preguntasCuestionario.add(new Pregunta(11, getActivity().getString(R.string.sint_cong_nasal), 1));
            }
            if (mostrarMalestarGen) {
                preguntasCuestionario.add(new Pregunta(12, getActivity().getString(R.string.sint_mal_general), 1));
            }
            if (mostrarDiarrea) {
                preguntasCuestionario.add(new Pregunta(13, getActivity().getString(R.string.sint_diarrea), 1));
            }
            if (mostrarNausea) {
                preguntasCuestionario.add(new Pregunta(14, getActivity().getString(R.string.sint_nausea), 1));
            }
            if (mostrarCafalea) {
                preguntasCuestionario.add(new Pregunta(15, getActivity().getString(R.string.sint_cafalea), 1));
            }
            if (mostrarIrritabilidad) {
                preguntasCuestionario.add(new Pregunta(16, getActivity().getString(R.string.sint_irritabilidad), 1));
            }
            if (mostrarDolorMuscular) {
                preguntasCuestionario.add(new Pregunta(17, getActivity().getString(R.string.sint_dolor_mus), 1));
            }
            if (mostrarDolorAbdominal) {
                preguntasCuestionario.add(new Pregunta(18, getActivity().getString(R.string.sint_dolor_abdo), 1));
            }
            if (mostrarDolorPecho) {
                preguntasCuestionario.add(new Pregunta(19, getActivity().getString(R.string.sint_dolor_pecho), 1));
            }
            if (mostrarDolorArti) {
                preguntasCuestionario.add(new Pregunta(20, getActivity().getString(R.string.sint_dolor_arti), 1));
            }
            if (mostrarOtros) {
                // Both halves of the pair are added together, so removing the follow-up later
                // always finds it.
                preguntasCuestionario.add(new Pregunta(21, getActivity().getString(R.string.sint_otros), 1, 0, 22));
                preguntasCuestionario.add(new Pregunta(22, getActivity().getString(R.string.sint_detalle_otros), 2));
            }
            if (mostrarDisguesia) {
                preguntasCuestionario.add(new Pregunta(25, getActivity().getString(R.string.sint_disguea), 1));
            }

            //Exposición a contagios
            if (mostrarExpVia14) {
                preguntasCuestionario.add(new Pregunta(26, getActivity().getString(R.string.sint_viajado_14_dias), 1));
            }
            if (mostrarExpVis14) {
                preguntasCuestionario.add(new Pregunta(27, getActivity().getString(R.string.sint_visitado_14_dias), 1));
            }
            if (mostrarExpConIra) {
                preguntasCuestionario.add(new Pregunta(28, getActivity().getString(R.string.sint_contacto_ira), 1));
            }
            if (mostrarExpDomicilio) {
                preguntasCuestionario.add(new Pregunta(29, getActivity().getString(R.string.sint_domicilio), 1));
            }
            if (mostrarExpTransporte) {
                preguntasCuestionario.add(new Pregunta(30, getActivity().getString(R.string.sint_transporte), 1));
            }
            if (mostrarExpCompras) {
                preguntasCuestionario.add(new Pregunta(31, getActivity().getString(R.string.sint_real_compras), 1));
            }
            if (mostrarExpMercado) {
                preguntasCuestionario.add(new Pregunta(32, getActivity().getString(R.string.sint_visita_mercad), 1));
            }
            if (mostrarExpSaleCasa) {
                preguntasCuestionario.add(new Pregunta(33, getActivity().getString(R.string.sint_sale_casa), 1, 0, 34));
                preguntasCuestionario.add(new Pregunta(34, getActivity().getString(R.string.sint_sale_casa_des), 2));
            }
            if (mostrarExpDiag) {
                preguntasCuestionario.add(new Pregunta(35, getActivity().getString(R.string.sint_diagnosticado), 1));
            }
        }
        // The list is appended to, never cleared here, so this must run once per fragment instance
        // or questions would repeat.
        return preguntasCuestionario.size();
    }

    //Procesa preguntas de una pregunta de tipo triaje (temperatura/satOxigeno)
    private void procesarPreguntaTriaje(boolean esNoAplica) {
        //controla contenido de campo TEXTO (numerico)
        String input = esNoAplica ? "0" : txtValorTempSat.getText().toString();
        // ".", "-" or "-." pass isBlank but are not numbers, and new BigDecimal would throw in
        // construirProgramaSintomas, so they are rejected here. "No aplica" submits "0" instead of
        // reading the field.
        if (StringUtils.isBlank(input) || !NumberUtils.isCreatable(input)) {
            Toast.makeText(getContext(), "Ingrese un valor", Toast.LENGTH_SHORT).show();
            return;
        }
        // preguntaAnterior is the question being answered (position indicePregunta - 1).
        // preguntaAProcesar is the one after it, or null when the answered question is the last.
        Pregunta preguntaAnterior = preguntasCuestionario.get(indicePregunta - 1);
        Pregunta preguntaAProcesar = null;//pregunta siguiente a la que se esta procesando
        //si existe pregunta despues de la que se esta procesando
        if (indicePregunta != preguntasCuestionario.size()) {
            preguntaAProcesar = preguntasCuestionario.get(indicePregunta);
        }
        // Only the upper limit is checked. For example, with a limit of 45, input 38.5 is accepted
        // and 46 shows "Valor máximo : 45" without advancing. The limit comes from the question
        // being answered.
        int maxima = preguntaAnterior.getValorMaximo();
        // The double is used only for the comparison. The stored answer is the original string, so
        // "36.50" is kept as typed.
        double valor = NumberUtils.toDouble(input);
        if (valor <= maxima) {

            // This path does not call configurarVisibilidadRespuesta, so the next question's input
            // rules are set here. Type 4 allows up to five characters with a decimal point; type 3
            // allows up to three characters without one. The numeric section stays visible.
            if (preguntaAProcesar != null) {
                if (preguntaAProcesar.getTipo() == 4) {
                    txtValorTempSat.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});//length 5 (34.55)
                    txtValorTempSat.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                } else if (preguntaAProcesar.getTipo() == 3) {
                    txtValorTempSat.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
                    txtValorTempSat.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
                }

            }

            // The typed text is written into the bubble of the question just answered before the
            // next question's bubble is appended to the same list.
            respuestas.get(respuestas.size() - 1).setRespuestaComent(input);
            //pasa siguiente pregunta a CHAT BOT
            if (preguntaAProcesar != null) {
                respuestas.add(new Respuesta(preguntaAProcesar.getDescripcion(), preguntaAProcesar.getId()));
            }

            //refrescar adaptador
            adapter.notifyDataSetChanged();

            //asigno valor de respuesta a ficha
            construirProgramaSintomas(preguntaAnterior.getId(), false, input);
            // When the answered question was the last, the numeric input is hidden and the save
            // button shown. The field is still cleared and the index still advanced below.
            if (indicePregunta == preguntasCuestionario.size()) {
                layoutTipoNumerico.setVisibility(View.GONE);
                btnGuardarOFirmar.setVisibility(View.VISIBLE);
            }

            //pasa al siguiente preguna
            txtValorTempSat.setText("");
            indicePregunta += 1;
        } else {
            Toast.makeText(getContext(), "Valor máximo : " + maxima, Toast.LENGTH_SHORT).show();
        }
    }

    //remueve una pregunta detalle de SI o NO a lista de preguntas
    private void removerPreguntaDetalle(int id) {
        // Removes only the first question with the given id. The loop breaks right after remove
        // because iterating further over the changed list would throw
        // ConcurrentModificationException. An id that is not in the list leaves the list
        // unchanged.
        int idx = 0;
        for (Pregunta p : preguntasCuestionario) {
            if (id == p.getId()) {
                preguntasCuestionario.remove(idx);
                break;
            }
            idx += 1;
        }
    }

    //Pasar pregunta a la ficha
    private void procesarPregunta(Boolean respuesta) {
        // Ignores clicks made before DatosTrabajadorYConfigTask has filled the list.
        if (preguntasCuestionario.isEmpty()) {
            return;
        }
        // The answer is recorded only while indicePregunta is in range. The block below then moves
        // to the next question or closes the questionnaire.
        if (indicePregunta <= cantPreguntas) {
            Pregunta preg = preguntasCuestionario.get(indicePregunta - 1);
            int tipo = preg.getTipo();
            String respuestaDetalle = "";
            // Type 1 writes SI or NO into the bubble. respuesta must be non-null here, as the Yes
            // and No buttons ensure.
            if (tipo == 1) {
                respuestas.get(respuestas.size() - 1).setRespuesta(respuesta ? "SI" : "NO");
                //controla pregunta detalle en caso de responder NO
                if (preg.getIdDetalle() != 0 && !respuesta) {
                    removerPreguntaDetalle(preg.getIdDetalle());
                    cantPreguntas -= 1;
                }
            } else if (tipo == 2) {
                respuestaDetalle = txtDescripcion.getText().toString();
                // Blank or whitespace-only text is refused and the question's own text is shown as
                // the hint. The early return keeps indicePregunta on the same question.
                if (StringUtils.isBlank(respuestaDetalle)) {
                    Toast.makeText(getContext(), preg.getDescripcion(), Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    respuestas.get(respuestas.size() - 1).setRespuestaComent(respuestaDetalle);
                }
            }
            //asigno valor de respuesta a ficha
            construirProgramaSintomas(preg.getId(), respuesta, respuestaDetalle);
        }
        // If another question remains, its input section is shown and a new bubble is appended.
        // Otherwise all input sections are hidden, the list gets weight 8 for the freed height,
        // and the sign/save button appears.
        if (indicePregunta < cantPreguntas) {
            Pregunta preguntaNueva = preguntasCuestionario.get(indicePregunta);
            Respuesta respuestaNueva = new Respuesta(preguntaNueva.getDescripcion(), preguntaNueva.getId());
            configurarVisibilidadRespuesta(preguntaNueva);
            adaptarChatBot(respuestaNueva);
        } else {
            ocultarSeccionOpcionesRespuestas();
            recicladorRespuestas.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    0,
                    8));
            // Scrolls to the last bubble so the final answer stays in view.
            recicladorRespuestas.scrollToPosition(respuestas.size() - 1);
            adapter.notifyDataSetChanged();
            btnGuardarOFirmar.setVisibility(View.VISIBLE);
        }
        // Incremented in both branches. After the last answer indicePregunta exceeds
        // cantPreguntas, so a later call skips the recording block.
        indicePregunta += 1;
    }

    private void validarIngresarAFirmar() {

        // Signing requires READ_PHONE_STATE. With it granted, the whole back stack is popped
        // before the activity opens the signature screen for this form, and the answers stay in
        // the static sintomas.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            ((PrincipalActivity) getContext()).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            ((PrincipalActivity) getActivity()).direccionarFirma(Constantes.FORM_FICHA_SINTOMATOLOGICA);
            FragmentFichaSintomatologica.setSintomas(sintomas);
        } else {
            // Without the permission nothing moves on. The Snackbar stays until it is dismissed,
            // and its action opens this app's details page in the system settings, where the
            // permission can be granted.
            Snackbar.make(getActivity().findViewById(android.R.id.content), "Es necesario otorgar permisos de estado de teléfono", Snackbar.LENGTH_INDEFINITE).setAction(getActivity().getString(R.string.configuracion), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", "pe.talleto.seleria.app", null);
                    intent.setData(uri);
                    // The settings screen is started in its own task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivity().startActivity(intent);
                }
            }).show();
        }

    }

    /**
     * Maps a question id to a ProgramaSintomas setter, taking the answer as a primitive boolean.
     */
    private void construirProgramaSequimiento(int idPregunta, boolean respuestaBooleana, String respuestaDetalle) {
        switch (idPregunta) {
            case 1:
                sintomas.setPsintoFiebre(respuestaBooleana);
                break;
            case 2:
                sintomas.setPsintoTos(respuestaBooleana);
                break;
            case 3:
                sintomas.setPsintoEstornudo(respuestaBooleana);
                break;
            case 4:
                sintomas.setPsintoRespirar(respuestaBooleana);
                break;
            case 5:
                sintomas.setPsintoFlema(respuestaBooleana);
                break;
            case 6:
                sintomas.setPsintoContacto(respuestaBooleana);
                break;
            // Sets both the medication flag and its detail from a single call.
            case 8:
                sintomas.setPsintoMedicamento(respuestaBooleana);
                sintomas.setPsintoMedicamentoDetalle(respuestaDetalle);
                break;
            case 9:
                sintomas.setPsintoMedicamentoDetalle(respuestaDetalle);
                break;
            case 10:
                sintomas.setPsintoDolorGarganta(respuestaBooleana);
                break;
            case 11:
                sintomas.setPsintoCongestionNasal(respuestaBooleana);
                break;
            case 12:
                sintomas.setPsintoMalestarGeneral(respuestaBooleana);
                break;
            case 13:
                sintomas.setPsintoDiarrea(respuestaBooleana);
                break;
            case 14:
                sintomas.setPsintoNauseaVomito(respuestaBooleana);
                break;
            case 15:
                sintomas.setPsintoCefalea(respuestaBooleana);
                break;
            case 16:
                sintomas.setPsintoIrritabilidad(respuestaBooleana);
                break;
            case 17:
                sintomas.setPsintoDolorMuscular(respuestaBooleana);
                break;
            case 18:
                sintomas.setPsintoDolorAbdominal(respuestaBooleana);
                break;
            case 19:
                sintomas.setPsintoDolorPecho(respuestaBooleana);
                break;
            case 20:
                sintomas.setPsintoDolorArticulaciones(respuestaBooleana);
                break;
            case 21:
                sintomas.setPsintoOtro(respuestaBooleana);
                sintomas.setPsintoDetalleOtro(respuestaDetalle);
                break;
            case 22:
                sintomas.setPsintoDetalleOtro(respuestaDetalle);
                break;
            case 25:
                sintomas.setPsintoDisguesiaAnosia(respuestaBooleana);
            case 26:
                sintomas.setPsintoExpVia14(respuestaBooleana);
            case 27:
                sintomas.setPsintoExpVis14(respuestaBooleana);
            case 28:
                sintomas.setPsintoExpConIra(respuestaBooleana);
            case 29:
                sintomas.setPsintoExpDomicilio(respuestaBooleana);
            case 30:
                sintomas.setPsintoExpTransporte(respuestaBooleana);
            case 31:
                sintomas.setPsintoExpCompras(respuestaBooleana);
            case 32:
                sintomas.setPsintoExpMercado(respuestaBooleana);
            case 33:
                sintomas.setPsintoExpSaleCasa(respuestaBooleana);
            case 34:
                sintomas.setPsintoExpSaleCasaDes(respuestaDetalle);
            case 35:
                sintomas.setPsintoDiag(respuestaBooleana);
                break;
        }
    }

    //Establece respuesta a propiedad en base a id de pregunta  en la ficha de sintomas
    private void construirProgramaSintomas(int idPregunta, Boolean respuestaBooleana, String respuestaDetalle) {
        // Writes one answer into the shared sheet by question id, and ids without a case are
        // ignored. Yes/no ids use the Boolean, the text ids 9, 22 and 34 use the detail, and ids
        // 23 and 24 parse the detail as a number. respuestaBooleana is null for text answers.
        switch (idPregunta) {
            case 1:
                sintomas.setPsintoFiebre(respuestaBooleana);
                break;
            case 2:
                sintomas.setPsintoTos(respuestaBooleana);
                break;
            case 3:
                sintomas.setPsintoEstornudo(respuestaBooleana);
                break;
            case 4:
                sintomas.setPsintoRespirar(respuestaBooleana);
                break;
            case 5:
                sintomas.setPsintoFlema(respuestaBooleana);
                break;
            case 6:
                sintomas.setPsintoContacto(respuestaBooleana);
                break;
            case 8:
                sintomas.setPsintoMedicamento(respuestaBooleana);
                break;
            case 9:
                sintomas.setPsintoMedicamentoDetalle(respuestaDetalle);
                break;
            case 10:
                sintomas.setPsintoDolorGarganta(respuestaBooleana);
                break;
            case 11:
                sintomas.setPsintoCongestionNasal(respuestaBooleana);
                break;
            case 12:
                sintomas.setPsintoMalestarGeneral(respuestaBooleana);
                break;
            case 13:
                sintomas.setPsintoDiarrea(respuestaBooleana);
                break;
            case 14:
                sintomas.setPsintoNauseaVomito(respuestaBooleana);
                break;
            case 15:
                sintomas.setPsintoCefalea(respuestaBooleana);
                break;
            case 16:
                sintomas.setPsintoIrritabilidad(respuestaBooleana);
                break;
            case 17:
                sintomas.setPsintoDolorMuscular(respuestaBooleana);
                break;
            case 18:
                sintomas.setPsintoDolorAbdominal(respuestaBooleana);
                break;
            case 19:
                sintomas.setPsintoDolorPecho(respuestaBooleana);
                break;
            case 20:
                sintomas.setPsintoDolorArticulaciones(respuestaBooleana);
                break;
            case 21:
                sintomas.setPsintoOtro(respuestaBooleana);
                break;
            case 22:
                sintomas.setPsintoDetalleOtro(respuestaDetalle);
                break;
            case 23:
                // A blank value stores null. NumberUtils.toInt returns 0 instead of throwing when
                // the text is not a whole number: "97" stores 97, but "97.5" stores 0.
                sintomas.setPsintoSaOxigeno(StringUtils.isBlank(respuestaDetalle) ? null : NumberUtils.toInt(respuestaDetalle));
                break;
            case 24:
                // The text is parsed twice, as a BigDecimal to store and as a double for the 38.0
                // check. Example: "38.0" sets temperaturaMayorIgual38, "37.9" clears it, and the
                // not-applicable "0" stores zero and clears it.
                sintomas.setPsintoTemp(StringUtils.isBlank(respuestaDetalle) ? null : new BigDecimal(respuestaDetalle));
                temperaturaMayorIgual38 = Double.parseDouble(respuestaDetalle)>=38.0;
                break;
            case 25:
                sintomas.setPsintoDisguesiaAnosia(respuestaBooleana);
                break;
            case 26:
                sintomas.setPsintoExpVia14(respuestaBooleana);
                break;
            case 27:
                sintomas.setPsintoExpVis14(respuestaBooleana);
                break;
            case 28:
                sintomas.setPsintoExpConIra(respuestaBooleana);
                break;
            case 29:
                sintomas.setPsintoExpDomicilio(respuestaBooleana);
                break;
            case 30:
                sintomas.setPsintoExpTransporte(respuestaBooleana);
                break;
            case 31:
                sintomas.setPsintoExpCompras(respuestaBooleana);
                break;
            case 32:
                sintomas.setPsintoExpMercado(respuestaBooleana);
                break;
            case 33:
                sintomas.setPsintoExpSaleCasa(respuestaBooleana);
                break;
            case 34:
                sintomas.setPsintoExpSaleCasaDes(respuestaDetalle);
                break;
            case 35:
                sintomas.setPsintoDiag(respuestaBooleana);
                break;
        }
    }

    //configura las preguntas a mostrar en base al tipo de formulario y la configuracion obtenida del Backend (procesado desde DatosTrabajadorYConfigTask)
    private void configurarPreguntasSiEsNecesario(List<ColumnaVisualizacion> configuracion, Boolean registrarSatOxigeno, String descripcionFiebre) {
        // Only the default form reads the configuration. Each column's propiedad is compared with
        // every known name: unknown names are ignored, and a repeated name only sets the same flag
        // again. Flags for names not sent stay false.
        if (tipoForm == ProgramaSintomas.TIPO_FORM_DEFECTO) {
            for (ColumnaVisualizacion columna : configuracion) {
                if (columna.getPropiedad().equals("psintoDolorGarganta")) {
                    mostrarDolorGarganta = true;
                }
                if (columna.getPropiedad().equals("psintoCongestionNasal")) {
                    mostrarCongNasal = true;
                }
                if (columna.getPropiedad().equals("psintoMalestarGeneral")) {
                    mostrarMalestarGen = true;
                }
                if (columna.getPropiedad().equals("psintoDiarrea")) {
                    mostrarDiarrea = true;
                }
                if (columna.getPropiedad().equals("psintoNauseaVomito")) {
                    mostrarNausea = true;
                }
                if (columna.getPropiedad().equals("psintoCefalea")) {
                    mostrarCafalea = true;
                }
                if (columna.getPropiedad().equals("psintoIrritabilidad")) {
                    mostrarIrritabilidad = true;
                }
                if (columna.getPropiedad().equals("psintoDolorMuscular")) {
                    mostrarDolorMuscular = true;
                }
                if (columna.getPropiedad().equals("psintoDolorAbdominal")) {
                    mostrarDolorAbdominal = true;
                }
                if (columna.getPropiedad().equals("psintoDolorPecho")) {
                    mostrarDolorPecho = true;
                }
                if (columna.getPropiedad().equals("psintoDolorArticulaciones")) {
                    mostrarDolorArti = true;
                }
                if (columna.getPropiedad().equals("psintoOtro")) {
                    mostrarOtros = true;
                }
                if (columna.getPropiedad().equals("psintoDisguesiaAnosia")) {
                    mostrarDisguesia = true;
                }
                if (columna.getPropiedad().equals("psintoExpVia14")) {
                    mostrarExpVia14 = true;
                }
                if (columna.getPropiedad().equals("psintoExpVis14")) {
                    mostrarExpVis14 = true;
                }
                if (columna.getPropiedad().equals("psintoExpConIra")) {
                    mostrarExpConIra = true;
                }
                if (columna.getPropiedad().equals("psintoExpDomicilio")) {
                    mostrarExpDomicilio = true;
                }
                if (columna.getPropiedad().equals("psintoExpTransporte")) {
                    mostrarExpTransporte = true;
                }
                if (columna.getPropiedad().equals("psintoExpCompras")) {
                    mostrarExpCompras = true;
                }
                if (columna.getPropiedad().equals("psintoExpMercado")) {
                    mostrarExpMercado = true;
                }
                if (columna.getPropiedad().equals("psintoExpSaleCasa")) {
                    mostrarExpSaleCasa = true;
                }
                if (columna.getPropiedad().equals("psintoDiag")) {
                    mostrarExpDiag = true;
                }
            }
        }
        // Must run after the flags above are set, because llenarPreguntasInternamente reads them.
        // The get(0) that follows cannot fail, since both branches of that method add at least one
        // question.
        cantPreguntas = llenarPreguntasInternamente(tipoForm, registrarSatOxigeno, descripcionFiebre);
        //agregar primer pregunta a nuevo item de lista
        Pregunta primeraPregunta = preguntasCuestionario.get(0);
        // The first bubble is built the same way procesarPregunta builds later ones: the question
        // text plus its id.
        Respuesta respuesta = new Respuesta(primeraPregunta.getDescripcion(), primeraPregunta.getId());

        //habilitar la visualizacion de opciones para cada tipo de mensaje/ pregunta
        configurarVisibilidadRespuesta(primeraPregunta);

        //recycler
        adaptarChatBot(respuesta);
    }

    //Pasa la pregunta al final dle reciclador de mesajes (estilo ChatBot)
    private void adaptarChatBot(Respuesta respuesta) {
        // Appends the bubble and builds a new RespuestasAdapter over the same list. This also sets
        // the adapter field that procesarPreguntaTriaje notifies later.
        respuestas.add(respuesta);
        adapter = new RespuestasAdapter(respuestas);
        recicladorRespuestas.scrollToPosition(respuestas.size() - 1);
        recicladorRespuestas.setAdapter(adapter);
    }

    //oculta todas las seccion de opciones de una respuesta:
    private void ocultarSeccionOpcionesRespuestas() {
        // Hides all three input sections; configurarVisibilidadRespuesta then shows at most one.
        layoutTipoBooleano.setVisibility(View.GONE);
        layoutTipoCadena.setVisibility(View.GONE);
        layoutTipoNumerico.setVisibility(View.GONE);
    }

    //proveer tipo entrada a la pregunta en base a su propio tipo
    private void configurarVisibilidadRespuesta(Pregunta pregunta) {
        // Type 1 shows Yes/No; type 2 shows the text box and shrinks the list to weight 5; type 4
        // a decimal field of up to five characters (e.g. 36.55); type 3 a whole-number field of up
        // to three characters. Any other type leaves every section hidden.
        int tipo = pregunta.getTipo();
        ocultarSeccionOpcionesRespuestas();
        // The list is reset to weight 8 first, so moving on from a text question gives the list
        // back its larger share of the height.
        recicladorRespuestas.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                0,
                8));
        if (tipo == 1) {
            layoutTipoBooleano.setVisibility(View.VISIBLE);
        } else if (tipo == 2) {
            //control detalle cadena
            layoutTipoCadena.setVisibility(View.VISIBLE);
            recicladorRespuestas.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    0,
                    5));
            // Clears the previous text so that each text question starts with an empty box.
            txtDescripcion.setText("");
        } else if (tipo == 4) {
            //controla campo temperatura
            layoutTipoNumerico.setVisibility(View.VISIBLE);
            txtValorTempSat.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            txtValorTempSat.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});//length 5 (34.55)

        } else if (tipo == 3) {
            //controla campo sat.Oxigeno
            layoutTipoNumerico.setVisibility(View.VISIBLE);
            txtValorTempSat.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
            txtValorTempSat.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
        }
    }
}
