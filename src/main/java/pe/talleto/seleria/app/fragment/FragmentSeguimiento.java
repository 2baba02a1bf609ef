/*
 * Runs a follow-up questionnaire on symptoms, warning signs and vital signs, one question at a
 * time. The question list comes from llenarPreguntasInternamente, the answers appear as a
 * chat-like RecyclerView of Respuesta rows, and the input area switches between yes/no buttons and
 * a length-limited text field according to the next question's type. Each answer goes through
 * procesarPregunta into both respuestas, for display, and the static seguimiento, through
 * construirProgramaSeguimiento. After the last question the sign button appears; it needs
 * READ_PHONE_STATE and hands over to PrincipalActivity's signature screen, which can reach the
 * data through getSeguimientos. An inner HttpTask builds the save request from the same static
 * object and, on its result, returns the user to the main form.
 */
package pe.talleto.seleria.app.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.android.material.snackbar.Snackbar;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

import pe.talleto.seleria.app.R;
import pe.talleto.seleria.app.activity.PrincipalActivity;
import pe.talleto.seleria.app.activity.RespuestasAdapter;
import pe.talleto.seleria.app.domain.Pregunta;
import pe.talleto.seleria.app.domain.ProgramaSeguimiento;
import pe.talleto.seleria.app.domain.Respuesta;
import pe.talleto.seleria.app.soporte.Constantes;
import pe.talleto.seleria.app.soporte.HttpTask;
import pe.talleto.seleria.app.soporte.PreferenciasUsuario;

public class FragmentSeguimiento extends Fragment {


    /**
     * Shows respuestas with one row per question asked so far; procesarPregunta replaces its
     * adapter after each answer.
     */
    private RecyclerView recicladorRespuestas;
    private PreferenciasUsuario prefs;
    /**
     * Read once in onCreateView from PreferenciasUsuario and sent as the tokenId header by
     * GuardarSeguimientoTask.
     */
    private String tokenId;
    /**
     * One-based position of the current question in preguntasCuestionario, so the question being
     * answered is at indicePregunta-1 and the next one at indicePregunta; after the final answer
     * it is one past the list size.
     */
    int indicePregunta =1;
    Button btnSi;
    Button btnNo;
    Button btnGuardar;
    Button btnFirmar;
    /**
     * The order of this list, not the ids, sets the order of asking, so id 17 is asked after id
     * 24.
     */
    List<Pregunta> preguntasCuestionario = new ArrayList<>();
    /**
     * The last entry is the question still awaiting an answer; a detail question skipped after a
     * "No" never gets an entry.
     */
    List<Respuesta> respuestas = new ArrayList<>();
    private RecyclerView.Adapter adapter;
    /**
     * Holds the count returned by llenarPreguntasInternamente, 25 with the list as built.
     */
    int cantPreguntas = 0;
    Button btnAgregarDescripcion;
    TextView lblDescripcion;
    EditText txtDescripcion;
    LinearLayout layoutSignosAlarma;
    LinearLayout layoutSeguimiento;
    LinearLayout layoutDescripcion;
    LinearLayout layoutBotonesSiNo;
    View view;
    /**
     * Static, so every caller of getSeguimientos() shares the same object, and its values outlive
     * the fragment. Each new follow-up starts from a fresh one (onCreate), so it sends only its own
     * answers.
     */
    static ProgramaSeguimiento seguimiento = new ProgramaSeguimiento();


    public FragmentSeguimiento() {

    }


    /**
     * Both parameters are ignored; the fragment gets an empty argument Bundle.
     */
    public static FragmentSeguimiento newInstance(String param1, String param2) {
        FragmentSeguimiento fragment = new FragmentSeguimiento();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        seguimiento = new ProgramaSeguimiento();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        view = inflater.inflate(R.layout.fragment_seguimiento, container, false);
        layoutSeguimiento = view.findViewById(R.id.layoutSeguimiento);
        layoutSignosAlarma = view.findViewById(R.id.layoutSignosAlarma);
        btnSi = view.findViewById(R.id.btnSi);
        btnNo = view.findViewById(R.id.btnNo);
        btnGuardar = view.findViewById(R.id.btnGuardar);
        layoutDescripcion = view.findViewById(R.id.layoutDescripcion);
        layoutBotonesSiNo = view.findViewById(R.id.layoutBotones);
        btnAgregarDescripcion = view.findViewById(R.id.btnAgregarDescripcion);
        lblDescripcion = view.findViewById(R.id.lblDescripcion);
        txtDescripcion = view.findViewById(R.id.txtDescripcion);
        recicladorRespuestas = view.findViewById(R.id.recicladorRespuestas);
        btnFirmar = view.findViewById(R.id.btnFirmar);

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recicladorRespuestas.setLayoutManager(manager);
        prefs = new PreferenciasUsuario(getActivity().getApplicationContext());
        tokenId = prefs.obtenerToken();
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


        btnFirmar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // The permission is only checked when the button is clicked, not requested;
                // without it the user is pointed to the system settings instead.
                if(ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    // This assigns the static field to itself, so the signature screen sees
                    // through getSeguimientos the same object that procesarPregunta filled.
                    FragmentSeguimiento.setSeguimientos(seguimiento);
                    ((PrincipalActivity)getActivity()).direccionarFirma(Constantes.FORM_SEGUIMIENTO);
                }else {
                    // The indefinite snackbar stays up until it is dismissed or used; its action
                    // opens the app details settings for the package so the user can grant the
                    // permission by hand.
                    Snackbar.make(getActivity().findViewById(android.R.id.content), "Es necesario otorgar permisos de estado de teléfono", Snackbar.LENGTH_INDEFINITE).setAction(getActivity().getString(R.string.configuracion),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent();
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", "pe.talleto.seleria.app", null);
                                    intent.setData(uri);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    getActivity().startActivity(intent);
                                }
                            }).show();
                }
            }
        });

        // Must run before the next line, which reads question 0 from the list this call fills.
        cantPreguntas = llenarPreguntasInternamente();

        // Seeds the chat with the first question, so the first procesarPregunta call has a last
        // Respuesta to fill.
        respuestas.add(new Respuesta(preguntasCuestionario.get(0).getDescripcion(),preguntasCuestionario.get(0).getId()));
        adapter =  new RespuestasAdapter(respuestas);
        recicladorRespuestas.setAdapter(adapter);
        // Submits typed text; the false flag has no effect here because a text or number question
        // stores its text, and the skip only applies to the yes/no ids 13 and 19.
        btnAgregarDescripcion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                procesarPregunta(false);


            }
        });
        return view;
    }

    /**
     * Validates the typed value, sets up the input for the next question, records the current
     * answer in both respuestas and seguimiento, clears the field and advances indicePregunta. A
     * failed range check returns before anything is recorded.
     */
    private void procesarPregunta(boolean afirmativo){
        Pregunta actual = preguntasCuestionario.get(indicePregunta-1);
        // Null when the current question is the last one in the list.
        Pregunta siguiente = indicePregunta==preguntasCuestionario.size()? null : preguntasCuestionario.get(indicePregunta);
        // The range check below uses the limit of the question being answered, whichever branch
        // the next question's type selects.
        int max = actual.getValorMaximo();
        // Si no hay "otros" síntomas/signos, se omite la pregunta de detalle
        if((actual.getId()==13 || actual.getId()==19) && !afirmativo){
            // Trace: id 13 is at list index 12, so indicePregunta is 13; "No" moves it to 14 and
            // siguiente to id 15, and the increment at the end makes it 15, so id 14 is neither
            // asked nor stored. For id 19 the jump lands on id 21.
            siguiente= preguntasCuestionario.get(++indicePregunta);
        }
        // Reached only when answering the final entry, the temperature, whose maximum is 45.
        if(siguiente==null){
            // The bound belongs to the current question, not the next one. The value is read as a
            // decimal, so "45.5" is over a maximum of 45; text that is not a number counts as 0.
            if(NumberUtils.toDouble(txtDescripcion.getText().toString())>max) {
                Toast.makeText(getActivity().getApplicationContext(),"Valor máximo : " +max,Toast.LENGTH_SHORT).show();
                return;
            }
        }else if(siguiente.getTipo()==2){
            layoutBotonesSiNo.setVisibility(View.GONE);
            layoutDescripcion.setVisibility(View.VISIBLE);
            txtDescripcion.setInputType(InputType.TYPE_CLASS_TEXT);
            txtDescripcion.setFilters(new InputFilter[] { new InputFilter.LengthFilter(200) });
        }else if(siguiente.getTipo()==1){
            layoutBotonesSiNo.setVisibility(View.VISIBLE);
            layoutDescripcion.setVisibility(View.GONE);
        }else if(siguiente.getTipo()==4){
            // Checks the answer to id 17, the question just before the temperature, against its
            // maximum of 100.
            if(NumberUtils.toDouble(txtDescripcion.getText().toString())>max) {
                Toast.makeText(getContext(),"Valor máximo : " +max,Toast.LENGTH_SHORT).show();
                return;
            }
            layoutBotonesSiNo.setVisibility(View.GONE);
            layoutDescripcion.setVisibility(View.VISIBLE);
            txtDescripcion.setFilters(new InputFilter[] { new InputFilter.LengthFilter(5) });
            txtDescripcion.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_SIGNED|InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }else if(siguiente.getTipo()==3){
            // Trace: answering id 23 with 250 while id 24 is next gives 250 > 200, shows "Valor
            // máximo : 200" and returns with the question still open.
            if(NumberUtils.toDouble(txtDescripcion.getText().toString())>max) {
                Toast.makeText(getContext(),"Valor máximo : " +max,Toast.LENGTH_SHORT).show();
                return;
            }
            layoutBotonesSiNo.setVisibility(View.GONE);
            layoutDescripcion.setVisibility(View.VISIBLE);
            txtDescripcion.setRawInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_SIGNED);

            txtDescripcion.setFilters(new InputFilter[] { new InputFilter.LengthFilter(3) });
        }
        // Yes/no answers are stored as "SI"/"NO" on the last row; every other type stores the
        // typed text as its comment.
        if(actual.getTipo()==1){
            respuestas.get(respuestas.size()-1).setRespuesta(afirmativo?"SI":"NO");
        }else{
            respuestas.get(respuestas.size()-1).setRespuestaComent(txtDescripcion.getText().toString());
        }
        // Adds the row for the next question; none is added after the last.
        if(siguiente!=null){
            respuestas.add(new Respuesta(siguiente.getDescripcion(),siguiente.getId()));
        }
        // A new adapter is built over the same list on every answer instead of notifying the old
        // one.
        adapter =  new RespuestasAdapter(respuestas);
        recicladorRespuestas.scrollToPosition(respuestas.size()-1);
        recicladorRespuestas.setAdapter(adapter);
        // The answer is stored by the current question's id, so skipped detail questions never
        // reach construirProgramaSeguimiento.
        construirProgramaSeguimiento(actual.getId(),afirmativo,txtDescripcion.getText().toString());
        // Clearing must come after the text has been read for the row and for seguimiento.
        txtDescripcion.setText("");

        // Together with the skip, this moves two positions past the current question.
        indicePregunta++;

        // Trace: after answering the temperature at indicePregunta 25 it becomes 26, and 26-1
        // equals the 25 questions, so the input area is hidden and only the sign button remains.
        if(indicePregunta-1==preguntasCuestionario.size()){
            layoutBotonesSiNo.setVisibility(View.GONE);
            layoutDescripcion.setVisibility(View.GONE);
            btnFirmar.setVisibility(View.VISIBLE);


        }

    }

    /**
     * Builds the questions as Pregunta(id, text, type[, maximum]). procesarPregunta treats type 1
     * as yes/no, 2 as free text, 3 as integer and 4 as decimal. The detail questions 14 and 20
     * must stay right after 13 and 19 for the skip to work.
     */
    int llenarPreguntasInternamente(){
        preguntasCuestionario.add(new Pregunta(1,getActivity().getString(R.string.sint_tos),1));
        preguntasCuestionario.add(new Pregunta(2,getActivity().getString(R.string.sint_dolor_garganta),1));
        preguntasCuestionario.add(new Pregunta(3,getActivity().getString(R.string.sint_cong_nasal),1));
        preguntasCuestionario.add(new Pregunta(4,getActivity().getString(R.string.sint_mal_general),1));
        preguntasCuestionario.add(new Pregunta(5,getActivity().getString(R.string.sint_diarrea),1));
        preguntasCuestionario.add(new Pregunta(6,getActivity().getString(R.string.sint_nausea),1));
        preguntasCuestionario.add(new Pregunta(7,getActivity().getString(R.string.sint_cafalea),1));
        preguntasCuestionario.add(new Pregunta(8,getActivity().getString(R.string.sint_irritabilidad),1));
        preguntasCuestionario.add(new Pregunta(9,getActivity().getString(R.string.sint_dolor_mus),1));
        preguntasCuestionario.add(new Pregunta(10,getActivity().getString(R.string.sint_dolor_abdo),1));
        preguntasCuestionario.add(new Pregunta(11,getActivity().getString(R.string.sint_dolor_pecho),1));
        preguntasCuestionario.add(new Pregunta(12,getActivity().getString(R.string.sint_dolor_arti),1));
        preguntasCuestionario.add(new Pregunta(13,getActivity().getString(R.string.sint_otros),1));
        preguntasCuestionario.add(new Pregunta(14,getActivity().getString(R.string.sint_detalle_otros),2));

        preguntasCuestionario.add(new Pregunta(15,getActivity().getString(R.string.seg_disnea),1));
        preguntasCuestionario.add(new Pregunta(16,getActivity().getString(R.string.seg_taquipnea),1));
        preguntasCuestionario.add(new Pregunta(18,getActivity().getString(R.string.seg_alt_conciencia),1));
        preguntasCuestionario.add(new Pregunta(19,getActivity().getString(R.string.seg_otro_signo),1));
        // The only question text given as a literal rather than a string resource.
        preguntasCuestionario.add(new Pregunta(20,"Indique Otro",2));
        preguntasCuestionario.add(new Pregunta(21,getString(R.string.seg_pas),3,220));
        preguntasCuestionario.add(new Pregunta(22,getString(R.string.seg_pad),3,140));
        preguntasCuestionario.add(new Pregunta(23,getString(R.string.seg_fc),3,200));
        preguntasCuestionario.add(new Pregunta(24,getString(R.string.seg_fr),3,90));
        // Placed after id 24 although its id is lower; positions, not ids, drive the flow.
        preguntasCuestionario.add(new Pregunta(17,getActivity().getString(R.string.seg_sat_oxigeno),3,100));
        preguntasCuestionario.add(new Pregunta(25,getString(R.string.seg_temperatura),4,45));

        // The count of questions added above, 25 as written.
        return preguntasCuestionario.size();
    }

    /**
     * Copies one answer into the shared seguimiento. Yes/no ids use the flag and ignore the text.
     * Integer ids store null when the text is blank and 0 when NumberUtils.toInt cannot parse it;
     * the temperature stores null for any text that is not a number.
     */
    private void construirProgramaSeguimiento(int idPregunta,boolean si , String txt){
        // Dispatches on the question id, not its position, so reordering the list does not change
        // which field is set.
        switch(idPregunta){
            case 1: seguimiento.setPsegSinTos(si);break;
            case 2: seguimiento.setPsegSinGarganta(si);break;
            case 3: seguimiento.setPsegSinNasal(si);break;
            case 4: seguimiento.setPsegSinMalestar(si);break;
            case 5: seguimiento.setPsegSinDiarrea(si);break;
            case 6: seguimiento.setPsegSinVomito(si);break;
            case 7: seguimiento.setPsegSinCefalea(si);break;
            case 8: seguimiento.setPsegSinConfusion(si);break;
            case 9: seguimiento.setPsegSinMuscular(si);break;
            case 10: seguimiento.setPsegSinAbdominal(si);break;
            case 11: seguimiento.setPsegSinPecho(si);break;
            case 12: seguimiento.setPsegSinArticulaciones(si);break;
            case 13: seguimiento.setPsegSinOtro(si);break;
            case 14: seguimiento.setPsegSinDetalleOtro(txt);break;
            case 15: seguimiento.setPsegSaDisena(si);break;
            case 16: seguimiento.setPsegSaTaquipnea(si);break;
            case 17: seguimiento.setPsegSaOxigeno(StringUtils.isBlank(txt)?null: NumberUtils.toInt(txt));break;
            case 18: seguimiento.setPsegSaConciencia(si);break;
            case 19: seguimiento.setPsegSaOtroSigno(si);break;
            // When id 19 is answered "No", this case never runs and the field keeps the value of
            // the fresh ProgramaSeguimiento.
            case 20: seguimiento.setPsegSaDetalleOtro(StringUtils.defaultString(txt));break;
            case 21: seguimiento.setPsegPas(StringUtils.isBlank(txt)?null: NumberUtils.toInt(txt));break;
            case 22: seguimiento.setPsegPad(StringUtils.isBlank(txt)?null: NumberUtils.toInt(txt));break;
            case 23: seguimiento.setPsegFc(StringUtils.isBlank(txt)?null: NumberUtils.toInt(txt));break;
            case 24: seguimiento.setPsegFr(StringUtils.isBlank(txt)?null: NumberUtils.toInt(txt));break;
            // Text that is not a number, such as "-" or ".", is stored as null like a blank one,
            // since new BigDecimal would throw on it.
            case 25: seguimiento.setPsegTemp(NumberUtils.isCreatable(txt)? new BigDecimal(txt) : null);break;

        }
    }

    /**
     * Returns the shared instance with the latest answers, whichever fragment instance recorded
     * them.
     */
    public static ProgramaSeguimiento getSeguimientos() {
        return seguimiento;
    }

    /**
     * Replaces the shared instance; the next onCreate replaces it again with an empty one.
     */
    public static void setSeguimientos(ProgramaSeguimiento seguimiento) {
        FragmentSeguimiento.seguimiento = seguimiento;
    }

    /**
     * A non-static inner class, so it reads the fragment's tokenId, layouts and host activity. It
     * passes the PrincipalActivity and Integer.class as the result type to HttpTask.
     */
    private class GuardarSeguimientoTask extends HttpTask<String, Void, Integer> {

        public GuardarSeguimientoTask() {
            super((PrincipalActivity) getActivity(), Integer.class);

        }

        @Override
        public HttpRequest makeRequest(String... params) {
            // A GET to the save endpoint on URL_BASE_WS with timeouts from Constantes and the
            // stored token in the tokenId header. The form values are read from the static
            // seguimiento when the request is built, so they reflect the answers recorded up to
            // then.
            return HttpRequest.get(Constantes.URL_BASE_WS + "/app/guardar-programa-seguimiento.action")
                    .connectTimeout(Constantes.CONNECT_TIMEOUT).readTimeout(Constantes.READ_TIMEOUT)
                    .header("tokenId", tokenId)
                    .form("psegTemp", seguimiento.getPsegTemp())
                    .form("seguimiento.psegFc", seguimiento.getPsegFc())
                    .form("seguimiento.psegFc", seguimiento.getPsegFc())
                    .form("seguimiento.psegFc", seguimiento.getPsegFc())
                    .form("seguimiento.psegFc", seguimiento.getPsegFc())
                    .form("seguimiento.psegFc", seguimiento.getPsegFc())
                    .form("seguimiento.psegFc", seguimiento.getPsegFc())
                    .form("seguimiento.psegFc", seguimiento.getPsegFc())
                    .form("seguimiento.psegFc", seguimiento.getPsegFc())
                    .form("seguimiento.psegFc", seguimiento.getPsegFc())
                    .form("seguimiento.psegFc", seguimiento.getPsegFc())
                    .form("seguimiento.psegFc", seguimiento.getPsegFc())
                    .form("seguimiento.psegFr", seguimiento.getPsegFr())
                    .form("seguimiento.psegPad", seguimiento.getPsegPad())
                    .form("seguimiento.psegPas", seguimiento.getPsegPas())
                    .form("seguimiento.psegTemp", seguimiento.getPsegTemp())
                    .form("seguimiento.psegSaDisena", seguimiento.getPsegSaDisena())
                    .form("seguimiento.psegSaTaquipnea", seguimiento.getPsegSaTaquipnea())
                    .form("seguimiento.psegSaOxigeno", seguimiento.getPsegSaOxigeno())
                    .form("seguimiento.psegSaConciencia", seguimiento.getPsegSaConciencia())
                    .form("seguimiento.psegSaOtroSigno", seguimiento.getPsegSaOtroSigno())
                    .form("seguimiento.psegSaDetalleOtro", seguimiento.getPsegSaDetalleOtro());
        }

        /**
         * The Integer result is not inspected; any result hides the questionnaire, shows a
         * thank-you toast and returns to the main form.
         */
        @Override
        protected void onResult(Integer result) {
            layoutSeguimiento.setVisibility(View.GONE);
            Toast.makeText(getContext(),"Te agradecemos por la veracidad de la información solicitada, estos datos se usarán unicamente por personal médico y solo para prevención y resguardo de tu salud.",Toast.LENGTH_SHORT).show();
            ((PrincipalActivity) getActivity()).mostrarFormPrincipal();
        }
    }


}
