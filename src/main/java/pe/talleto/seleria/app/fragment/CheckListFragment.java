/*
 * Runs a checklist compliance inspection against a web service. Creating the view starts a request
 * for checklists, areas, evaluator types and task types. Picking a checklist fetches its
 * activities and verifiers, which iniciarFormularioCuestionario turns into an ordered list of leaf
 * questions with one DatosActividad slot each. Once the header fields pass
 * validarCamposCumplimientoLista, cambioDeIndice steps through the questions. The button handlers
 * store each answer at indiceFormularioCuestionario, and poblarGridView reloads the shared
 * evidence and task lists for the question shown. Saving posts the header and every answer, task
 * and evidence file as indexed form fields.
 */
package pe.talleto.seleria.app.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.android.material.button.MaterialButton;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;

import pe.talleto.seleria.app.R;
import pe.talleto.seleria.app.activity.AdapterStateDropwdown;
import pe.talleto.seleria.app.activity.CreadorTareaGeneralActivity;
import pe.talleto.seleria.app.activity.GridViewEvidenciasAdapter;
import pe.talleto.seleria.app.activity.ObservacionTareasAdapter;
import pe.talleto.seleria.app.activity.PrincipalActivity;
import pe.talleto.seleria.app.domain.ActividadCumplimientoLc;
import pe.talleto.seleria.app.domain.Area;
import pe.talleto.seleria.app.domain.AreaUbicacion;
import pe.talleto.seleria.app.domain.Compania;
import pe.talleto.seleria.app.domain.CompaniaSede;
import pe.talleto.seleria.app.domain.DatosTareas;
import pe.talleto.seleria.app.domain.DatosActividad;
import pe.talleto.seleria.app.domain.EvidenciaProceso;
import pe.talleto.seleria.app.domain.ListaControl;
import pe.talleto.seleria.app.domain.PuntajeListaControl;
import pe.talleto.seleria.app.domain.StateDropdown;
import pe.talleto.seleria.app.domain.Tabla;
import pe.talleto.seleria.app.domain.Tarea;
import pe.talleto.seleria.app.domain.Trabajador;
import pe.talleto.seleria.app.domain.Vehiculo;
import pe.talleto.seleria.app.domain.VerificadorListaControl;
import pe.talleto.seleria.app.soporte.BitmapUtils;
import pe.talleto.seleria.app.soporte.Constantes;
import pe.talleto.seleria.app.soporte.FileUriUtils;
import pe.talleto.seleria.app.soporte.HttpTask;
import pe.talleto.seleria.app.soporte.PreferenciasUsuario;
import pe.talleto.seleria.app.soporte.Util;

public class CheckListFragment extends Fragment
        implements View.OnClickListener, BuscadorGeneralDialog.CallBack, GridViewEvidenciasAdapter.MyInterface, ObservacionTareasAdapter.interfaceObservacionTareas {
    /**
     * Values for procesoUbicacion. RegistrarUbicacionTask sets the "new" value just before it
     * reloads the locations. The next initSpinnerAreaUbicacion then selects the name just
     * registered and sets the field back to the listing value.
     */
    private static final int PROCESO_NUEVA_UBICACION = 10;

    private static final int PROCESO_LISTADO_UBICACION = 20;

    /**
     * Base directory for camera photos built by createImageFile on Android N and later. It is read
     * once, when the class is loaded.
     */
    private static final String DATA_DIRECTORY = Environment.getExternalStorageDirectory().getPath();
    EditText editCompania;


    /**
     * Image most recently read by onActivityResult from the camera or an image file.
     * RegistrarImagenTask resizes and uploads it. Both upload tasks append it to listaBitmap when
     * the server answers, which keeps the thumbnails in step with evidenciaProcesos.
     */
    private Bitmap bitmap;

    /**
     * Values of listaControl.getTabTipoCheckList() that iniciarFormularioCuestionario tells apart.
     * The auditoria value shows the company and branch fields and makes RegistrarCumplimiento send
     * strSede and ciaId. The botiquin value shows the same fields as a checklist without a type.
     */
    private static final int TAB_TIPO_CHECKLIST_AUDITORIA = 150344;
    private static final int TAB_TIPO_CHECKLIST_BOTIQUIN = 150343;

    TextView txtPiso;
    TextView txtComentario;
    EditText editTextPiso;
    EditText editTextComentario;

    Button btnContinuarCuestionario;
    Button btnCrearTarea;
    Button btnSubirEvidencia;

    MaterialButton btnAvanzar;
    MaterialButton btnRegresar;
    MaterialButton btnGuardarCuestionario;

    LinearLayout linearVerificadores;
    EditText editTextPregunta1;
    EditText editTextPregunta2;

    TextView txtPregunta1;
    TextView txtPregunta2;

    TextView txtTitulo;
    TextView txtTitulo2;
    TextView txtSubtitulo;
    TextView txtUnidad;

    LinearLayout linearFormularioPrincipal;
    LinearLayout linearFormularioCuestionario;


    LinearLayout linearEmpresa;

    TextView txtMensajeTarea;

    TextView txtEmpresa;

    /**
     * Type of the checklist being filled. It starts at -1, and iniciarFormularioCuestionario sets
     * it to 0 or to one of the two type constants. RegistrarCumplimiento reads it to decide
     * whether company data is sent.
     */
    int tabTipoCheckList=-1;

    Spinner spinnerCheckList;
    Spinner spinnerArea;
    Spinner spinnerEvaluador;
    Spinner spinnerSucursales;

    TextView txtDireccionSucursales;

    CardView cardViewFormularioPrincipal;

    RadioGroup radioGroup;

    /**
     * procesoId is the process id of the question on screen. cambioDeIndice updates it, uploaded
     * evidence is tagged with it, and the task creator receives it. The area, location and company
     * ids use -1 for "nothing selected", which validarCamposCumplimientoLista and
     * RegistrarCumplimiento check.
     */
    int procesoId =-1;
    int areaId = -1;
    int aruId = -1;
    int ciaId = -1;
    /**
     * Comma-prefixed list of selected branch ids, built by listarSedesSeleccionados right before
     * saving.
     */
    String strSede = "";
    /**
     * Position of the question on screen, shared by actividadCumplimientoOrdenado and
     * listaDataActividad. It reaches -1 when the user goes back from the first question.
     */
    int indiceFormularioCuestionario = 0;
    int procesoUbicacion = PROCESO_LISTADO_UBICACION;
    /**
     * Decides which field a worker chosen in the search dialog fills: 0 for the responsible
     * person, 1 for the evaluator or inspector. onClick sets it when it opens the matching search.
     */
    int procesoBuscarTrabajador = 0;

    /**
     * Photo file name. abrirCamara sets a timestamped name, and on Android N and later
     * createImageFile replaces it with the absolute path.
     */
    private String nombreFotoActual;

    ObservacionTareasAdapter adaptadorListaTarea;

    RecyclerView recyclerViewListaTarea;
    CardView cardViewListTareas;
    ImageView imgBuscarEmpresa;
    ImageButton imgAgregarUbicacion;
    ImageView imgBuscarResponsable;
    ImageView imgBuscarEvaluadorInspector;
    Spinner spinnerUbicacion;
    /**
     * Catalogs filled by ListarControlTask and used to build the spinners. Spinner position p maps
     * to index p - 1 of these lists, because position 0 is the "Seleccione" entry.
     */
    List<ListaControl> checkList = new ArrayList<>();
    List<Tabla> tipoEvaluador = new ArrayList<>();
    List<Tabla> prioridadTareas = new ArrayList<>();
    List<Tabla> tipoTareas = new ArrayList<>();
    List<Area> listaArea = new ArrayList<>();

    List<AreaUbicacion> listaAreaUbicacion = new ArrayList<>();
    /**
     * Leaf questions in the order they are asked, built by iniciarFormularioCuestionario. The
     * checklist spinner replaces it with an empty list before each fetch, so questions from an
     * earlier checklist are not kept.
     */
    List<ActividadCumplimientoLc> actividadCumplimientoOrdenado = new ArrayList<>();
    List<CompaniaSede> companiaSedes = new ArrayList<>();
    /**
     * Branch entries last reported through datoSeleccionadoSedes. listarSedesSeleccionados reads
     * their selected flags.
     */
    ArrayList<StateDropdown> selectListSedes = new ArrayList<>();
    /**
     * Evidence of the question on screen, kept position by position with imagenes (source URIs)
     * and listaBitmap (thumbnails). onClickItemDelete removes the same position from all three
     * lists. poblarGridView swaps in new list objects for each question.
     */
    List<EvidenciaProceso> evidenciaProcesos = new ArrayList<>();
    List<String> imagenes = new ArrayList<>();
    List<Bitmap> listaBitmap = new ArrayList<>();
    /**
     * Tasks of the question on screen as DatosTareas; listaTareas holds just their Tarea objects
     * for the recycler view. listaTareaGeneral gathers the tasks of every question and goes to the
     * task creator.
     */
    List<DatosTareas> listaDataTarea = new ArrayList<>();
    List<Tarea> listaTareas = new ArrayList<>();
    List<Tarea> listaTareaGeneral = new ArrayList<>();
    /**
     * One answer slot per ordered question, at the same index as actividadCumplimientoOrdenado. It
     * is created in iniciarFormularioCuestionario and overwritten by the questionnaire buttons.
     */
    List<DatosActividad> listaDataActividad;

    PreferenciasUsuario preferenciasUsuario;

    TextView txtMensaje;
    TextView txtNombreCheckList;
    TextView txtMensajeEvidencia;
    GridView gridViewEvidencia;


    @Override
    public void companias(Compania compania) {
        editCompania.setText(compania.getCiaNombre());
        ciaId = compania.getCiaId();
        if (ciaId!=-1){
            new ListarSedeTask().execute();
        }
    }

    @Override
    public void personal(Trabajador trabajador) {
        if (procesoBuscarTrabajador == 0){
            trhIdResponsable = trabajador.getTrhId();
            editResponsable.setText(trabajador.getTraNombre());
        }else if (procesoBuscarTrabajador == 1){
            trhIdEvaluadorInspector = trabajador.getTrhId();
            editEvaluadorInspector.setText(trabajador.getTraNombre());
        }
    }

    /**
     * Replaces the stored branch list rather than merging into it, so a later report overrides any
     * earlier one.
     */
    public void datoSeleccionadoSedes(List<StateDropdown> sedes) {
        selectListSedes.clear();
        selectListSedes.addAll(sedes);
    }

    @Override
    public void justificacion(String justificacion) {

    }

    @Override
    public void peligro(String peligro) {

    }

    @Override
    public void riesgo(String riesgo) {

    }

    @Override
    public void placa(Vehiculo vehiculo) {

    }

    @Override
    public void trabajador(Trabajador trabajador) {

    }

    public static CheckListFragment newInstance(String param1, String param2) {
        CheckListFragment fragment = new CheckListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public CheckListFragment() {
        // Required empty public constructor
    }

    EditText editResponsable;
    EditText editEvaluadorInspector;
    Dialog dialogUbicacion;

    List<VerificadorListaControl> verificadores = new ArrayList<>();

    private Integer trhIdResponsable = 0;
    private Integer trhIdEvaluadorInspector = 0;
    private String responsable = "";

    PrincipalActivity principalActivity;

    String tokenId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
        // The camera may return its photo to a new instance of this screen.
        if (savedInstanceState != null) {
            fileUri = savedInstanceState.getParcelable("fileUri");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("fileUri", fileUri);
    }

    /**
     * Response of the nuevo-cumplimiento request. Its class is handed to HttpTask as the result
     * type, so the field names follow the response.
     */
    public class ResultNuevoCumplimiento {
        List<ActividadCumplimientoLc> actividades;
        List<PuntajeListaControl> puntajes;
        ListaControl listaControl;
        List<VerificadorListaControl> verificadores;


    }

    /**
     * Loads the locations of one area. onResult replaces listaAreaUbicacion and rebuilds the
     * location spinner, which also selects a just-registered location when procesoUbicacion asks
     * for it.
     */
    private class ListarAreaUbicacionTask extends HttpTask<String, Void, ResultAreaUbicacion> {

        private int areaId;

        public ListarAreaUbicacionTask(int areaId) {
            super((PrincipalActivity) getContext(), ResultAreaUbicacion.class);
            this.areaId = areaId;
        }

        @Override
        public HttpRequest makeRequest(String... strings) throws Exception {
            return HttpRequest
                    .get(Constantes.URL_BASE_WS + "/app/registroinspecciones/listar-area-ubicacion.action")
                    .connectTimeout(Constantes.CONNECT_TIMEOUT)
                    .readTimeout(Constantes.READ_TIMEOUT)
                    .header("tokenId", tokenId)
                    .form("areaId", areaId);
        }

        @Override
        protected void onResult(final ResultAreaUbicacion res) {
            listaAreaUbicacion.clear();
            listaAreaUbicacion.addAll(res.ubicacion);
            initSpinnerAreaUbicacion();
        }
    }

    List<ActividadCumplimientoLc> actividades = new ArrayList<>();
    List<PuntajeListaControl> puntajes = new ArrayList<>();

    ListaControl listaControl;


    /**
     * Fetches the activities, scores, verifiers and header of the checklist with this id.
     */
    private class NuevoCumplimientoTask extends HttpTask<String, Void, ResultNuevoCumplimiento> {


        private int lcId;

        public NuevoCumplimientoTask(int lcId) {
            super((PrincipalActivity) getContext(), ResultNuevoCumplimiento.class);
            this.lcId = lcId;
        }


        @Override
        public HttpRequest makeRequest(String... strings) throws Exception {
            return HttpRequest
                    .get(Constantes.URL_BASE_WS + "/app/checklist/nuevo-cumplimiento.action")
                    .connectTimeout(Constantes.CONNECT_TIMEOUT)
                    .readTimeout(Constantes.READ_TIMEOUT)
                    .header("tokenId", tokenId)
                    .form("lcId", lcId);
        }
        @Override
        protected void onResult(final ResultNuevoCumplimiento res) {
            actividades = new ArrayList<>();
            actividades.addAll(res.actividades);
            puntajes.addAll(res.puntajes);
            verificadores = new ArrayList<>();
            verificadores.addAll(res.verificadores);
            // Set before iniciarFormularioCuestionario runs, because that method reads the
            // checklist's type, optional fields and task and evidence flags from it. actividades
            // and verificadores were just replaced with new lists holding only this response.
            listaControl = res.listaControl;
            iniciarFormularioCuestionario();
        }
    }

    /**
     * Registers a new location name under an area, then reloads that area's locations.
     */
    private class RegistrarUbicacionTask extends HttpTask<String, Void, String> {

        String nombreAru;
        int areId;

        public RegistrarUbicacionTask(int areId, String nombreAru) {
            super((PrincipalActivity) getActivity(), String.class);
            this.areId = areId;
            this.nombreAru = nombreAru;
        }

        @Override
        public HttpRequest makeRequest(String... strings) throws Exception {
            return HttpRequest.get(Constantes.URL_BASE_WS+"/app/reporteincidente/registrar-area-ubicaciones.action")
                    .connectTimeout(Constantes.CONNECT_TIMEOUT)
                    .readTimeout(Constantes.READ_TIMEOUT)
                    .header("tokenId", tokenId)
                    .form("areId",areId)
                    .form("aruNombre",nombreAru);
        }

        @Override
        protected void onResult(final String respuesta) {
            // The old adapter is dropped and the dialog closed before the reload. The dialog's
            // text stays readable, and initSpinnerAreaUbicacion uses it to find the new entry.
            spinnerUbicacion.setAdapter(null);
            dialogUbicacion.dismiss();

            // Position minus one skips the "Seleccione" entry; for example, position 3 gives
            // listaArea.get(2). onClick opens the location dialog only when the area spinner is
            // not on position 0.
            int indicePositionSpinnerArea = spinnerArea.getSelectedItemPosition();
            int areId = listaArea.get(indicePositionSpinnerArea - 1).getAreId();
            String[] request = new String[]{areId + ""};
            // Set before the task starts, so its onResult sees the value when it rebuilds the
            // spinner.
            procesoUbicacion = PROCESO_NUEVA_UBICACION;
            new ListarAreaUbicacionTask(areId).execute(request);
        }
    }

    /**
     * Loads the branches of the company in ciaId. An empty answer leaves the previous branches and
     * spinner as they were.
     */
    private class ListarSedeTask extends HttpTask<String, Void, ResultSede> {

        public ListarSedeTask() {
            super((PrincipalActivity) getActivity(), ResultSede.class);
        }

        @Override
        public HttpRequest makeRequest(String... strings) throws Exception {

            return HttpRequest
                    .post(Constantes.URL_BASE_WS + "/app/checklist/listar-sede.action")
                    .connectTimeout(Constantes.CONNECT_TIMEOUT)
                    .readTimeout(Constantes.READ_TIMEOUT)
                    .header("tokenId", tokenId)
                    .form("ciaId",ciaId);
        }

        @Override
        protected void onResult(ResultSede result) {
            if (result.companiasSedes.size()>0){

                companiaSedes.clear();
                companiaSedes.addAll(result.companiasSedes);

                initSpinnerSucursales();
            }

        }
    }

    public class ResultSede {
        public List<CompaniaSede> companiasSedes;
    }

    public class ResultObtenerResponsable {
        String traNombres;
        Integer trhId;
    }

    /**
     * Fetches the responsible person of an area and fills the responsible field with it. Only
     * after that answer does it start the location listing for the same area, so the two requests
     * run one after the other.
     */
    private class ObtenerResponsableTask extends HttpTask<String, Void, ResultObtenerResponsable> {

        private int areaId;

        public ObtenerResponsableTask(int areaId) {
            super((PrincipalActivity) getContext(), ResultObtenerResponsable.class);
            this.areaId = areaId;
        }

        @Override
        public HttpRequest makeRequest(String... strings) throws Exception {
            return HttpRequest
                    .get(Constantes.URL_BASE_WS + "/app/checklist/obtener-responsable-de-area.action")
                    .readTimeout(Constantes.READ_TIMEOUT)
                    .connectTimeout(Constantes.CONNECT_TIMEOUT)
                    .header("tokenId", tokenId)
                    .form("areaId", areaId);
        }

        @Override
        protected void onResult(final ResultObtenerResponsable res) {
            editResponsable.setText(res.traNombres);
            trhIdResponsable = res.trhId;
            new ListarAreaUbicacionTask(areaId).execute();
        }
    }

    private class ResultAreaUbicacion {
        public List<AreaUbicacion> ubicacion;
    }

    private class ResultListaControl {
        public List<Tabla> tiposEvaluador,tiposTarea,prioridadesTarea;
        public List<ListaControl> listaControl;
        public List<Area> todasAreas;
    }

    /**
     * First request of the screen, started from onCreateView. Its result is appended to the
     * catalog lists and the three spinners are built. When no checklist comes back, the area and
     * evaluator spinners are not built and the main form and start button are hidden.
     */
    private class ListarControlTask extends HttpTask<String, Void, ResultListaControl> {

        public ListarControlTask() {
            super((PrincipalActivity) getActivity(), ResultListaControl.class);
        }

        @Override
        public HttpRequest makeRequest(String... strings) throws Exception {
            return HttpRequest
                    .get(Constantes.URL_BASE_WS + "/app/checklist/iniciar.action")
                    .connectTimeout(Constantes.CONNECT_TIMEOUT)
                    .readTimeout(Constantes.READ_TIMEOUT)
                    .header("tokenId", tokenId);
        }

        @Override
        protected void onResult(ResultListaControl control) {
            if (control.listaControl.size() > 0){
                checkList.addAll(control.listaControl);
                listaArea.addAll(control.todasAreas);
                tipoEvaluador.addAll(control.tiposEvaluador);
                tipoTareas.addAll(control.tiposTarea);
                prioridadTareas.addAll(control.prioridadesTarea);
                spinnerCheckList.setVisibility(View.VISIBLE);
                initSpinnerCheckList();
                initSpinnerArea();
                initSpinnerEvaluador();
            }else{
                txtMensaje.setText("No hay ningún CheckList");
                spinnerCheckList.setVisibility(View.GONE);
                cardViewFormularioPrincipal.setVisibility(View.GONE);
                btnContinuarCuestionario.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A new adapter is made on each call because poblarGridView replaces listaTareas with a new
     * list. An older adapter would keep showing the old list.
     */
    public void initRecyclerViewListaTarea() {
        recyclerViewListaTarea.setLayoutManager(new LinearLayoutManager(getContext()));
        adaptadorListaTarea = new ObservacionTareasAdapter(listaTareas, getContext(), this);
        recyclerViewListaTarea.setAdapter(adaptadorListaTarea);
    }

    /**
     * Shows the task list or the "no tasks" message, then rebinds the adapter to the current
     * listaTareas.
     */
    public void verificarTamañoRecyclerListaTarea() {
        if (listaTareas.size() > 0) {
            cardViewListTareas.setVisibility(View.VISIBLE);
            recyclerViewListaTarea.setVisibility(View.VISIBLE);
            txtMensajeTarea.setVisibility(View.GONE);
        } else {
            cardViewListTareas.setVisibility(View.GONE);
            recyclerViewListaTarea.setVisibility(View.GONE);
            txtMensajeTarea.setVisibility(View.VISIBLE);
            txtMensajeTarea.setText(R.string.sin_tarea);
        }
        initRecyclerViewListaTarea();
    }

    public void mostrarFormularioPrincipal(){
        linearFormularioPrincipal.setVisibility(View.VISIBLE);
        linearFormularioCuestionario.setVisibility(View.GONE);
    }
    /**
     * Called once the header passes validation; it restarts the questionnaire at the first
     * question.
     */
    public void ocultarFormularioPrincipal(){
        linearFormularioPrincipal.setVisibility(View.GONE);
        linearFormularioCuestionario.setVisibility(View.VISIBLE);
        cambioDeIndice(0, true);
    }
    /**
     * Opens the task creator with all the task data of this inspection. The result comes back in
     * onActivityResult under REQUEST_TAREA. New tasks pass false and -1; edits pass the task id.
     */
    public void abrirCreadorDeTareas(boolean editarTarea,int idTarea){
        Intent intent = new Intent(getContext(), CreadorTareaGeneralActivity.class);
        intent.putExtra("datosTareas",(Serializable) listaDataTarea);
        intent.putExtra("listaTareasGeneral",(Serializable) listaTareaGeneral);
        intent.putExtra("prioridadTareas",(Serializable) prioridadTareas);
        intent.putExtra("tipoTareas",(Serializable) tipoTareas);
        intent.putExtra("editarTarea",editarTarea);
        intent.putExtra("idTarea",idTarea);
        intent.putExtra("procesoId",procesoId);
        startActivityForResult(intent,Constantes.REQUEST_TAREA);
    }

    /**
     * Builds the evaluator type spinner with a "Seleccione" entry first, so the array has one more
     * slot than the list. With three types the array has four entries, and position 2 picks
     * tipoEvaluador.get(1). tabTipoEvaluador becomes -1 on the first entry; it starts at 0, and
     * validarCamposCumplimientoLista rejects both values.
     */
    public void initSpinnerEvaluador(){
        String[] nombresEvaluador = new String[tipoEvaluador.size() + 1];
        nombresEvaluador[0] = "Seleccione";
        int k = 0;
        for (Tabla evaluador : tipoEvaluador) {
            nombresEvaluador[++k] = evaluador.getTabNombre();
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.item_spinner_2, R.id.TextViewOpcionSpinner, nombresEvaluador);
        spinnerEvaluador.setAdapter(adapter);
        spinnerEvaluador.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                if (position != 0) {
                    tabTipoEvaluador = tipoEvaluador.get(position - 1).getTabId();
                } else {
                    tabTipoEvaluador = -1;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Choosing a checklist shows the main form and fetches the checklist's details.
     * actividadCumplimientoOrdenado is emptied first because iniciarFormularioCuestionario appends
     * to it. Going back to the first entry hides the form again but keeps the data already loaded.
     */
    public void initSpinnerCheckList() {
        String[] nombreCheckList = new String[checkList.size() + 1];
        nombreCheckList[0] = "Seleccione";
        int k = 0;
        for (ListaControl lc : checkList) {
            nombreCheckList[++k] = lc.getLcNombre();
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.item_spinner_2, R.id.TextViewOpcionSpinner, nombreCheckList);
        spinnerCheckList.setAdapter(adapter);
        spinnerCheckList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                if (position != 0) {
                    cardViewFormularioPrincipal.setVisibility(View.VISIBLE);
                    btnContinuarCuestionario.setVisibility(View.VISIBLE);
                    txtNombreCheckList.setText(checkList.get(position -1).getLcNombre());
                    actividadCumplimientoOrdenado = new ArrayList<>();
                    new NuevoCumplimientoTask(checkList.get(position - 1).getLcId()).execute();
                }
                if (position == 0) {
                    cardViewFormularioPrincipal.setVisibility(View.GONE);
                    btnContinuarCuestionario.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Area names are passed through Util.fromHtml and shown as plain text. Choosing an area stores
     * its id and fetches its responsible person, which in turn loads the area's locations.
     */
    public void initSpinnerArea() {
        String[] nombreArea = new String[listaArea.size() + 1];
        nombreArea[0] = "Seleccione";
        int k = 0;
        for (Area area : listaArea) {
            nombreArea[++k] = Util.fromHtml(area.getAreNombre()).toString();
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.item_spinner_2, R.id.TextViewOpcionSpinner, nombreArea);
        spinnerArea.setAdapter(adapter);
        spinnerArea.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                if (position != 0) {
                    areaId = listaArea.get(position - 1).getAreId();
                    new ObtenerResponsableTask(areaId).execute();
                } else {
                    areaId = -1;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Builds the branch dropdown from companiaSedes. The first item is the "Seleccione"
     * placeholder without an id, and item i carries the id of companiaSedes.get(i - 1). The
     * adapter receives this fragment, and the selection is read later from selectListSedes.
     */
    public void initSpinnerSucursales(){
        String[] nombreSede = new String[companiaSedes.size() + 1];
        nombreSede[0] = "Seleccione";
        int k = 0;
        for (CompaniaSede cs : companiaSedes) {
            nombreSede[++k] = cs.getCsNombre();
        }

        ArrayList<StateDropdown> stateDropdowns=new ArrayList<>();


        for (int i=0;i<nombreSede.length;i++){
            StateDropdown stateDropdown = new StateDropdown();
            stateDropdown.setTitle(nombreSede[i]);
            stateDropdown.setSelected(false);
            if (i != 0) {
                stateDropdown.setId(companiaSedes.get(i-1).getCsId());

            }

            stateDropdowns.add(stateDropdown);
        }

        AdapterStateDropwdown adapterStateDropwdown = new AdapterStateDropwdown(this,getContext(), 0, stateDropdowns);
        spinnerSucursales.setAdapter(adapterStateDropwdown);
    }

    /**
     * Rebuilds the location spinner from listaAreaUbicacion, with a "Seleccione" entry first.
     */
    public void initSpinnerAreaUbicacion() {
        String[] nombreAreaUbicacion = new String[listaAreaUbicacion.size() + 1];
        nombreAreaUbicacion[0] = "Seleccione";
        int k = 0;
        for (AreaUbicacion au : listaAreaUbicacion) {
            nombreAreaUbicacion[++k] = Util.fromHtml(au.getAruNombre()).toString();
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.item_spinner_2, R.id.TextViewOpcionSpinner, nombreAreaUbicacion);
        spinnerUbicacion.setAdapter(adapter);
        if (procesoUbicacion != PROCESO_LISTADO_UBICACION) {
            // Only this reload selects the new name; later ones are plain listings.
            procesoUbicacion = PROCESO_LISTADO_UBICACION;
            // The trimmed dialog text is compared with the raw location names, and the last equal
            // name wins. If "Patio" is at list index 2, spinner position 3 is selected. If no name
            // matches exactly, the spinner stays on "Seleccione".
            String dato = ((TextView) dialogUbicacion.findViewById(R.id.editNombreUbicacion)).getText().toString().trim();
            int indicePosition = -1;
            for (int i = 0; i < listaAreaUbicacion.size(); i++) {
                if (dato.equals(listaAreaUbicacion.get(i).getAruNombre())) {
                    indicePosition = i;
                }
            }
            if (indicePosition != -1) {
                spinnerUbicacion.setSelection(indicePosition + 1);
            }
        }


        spinnerUbicacion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                if (position != 0) {
                    aruId = listaAreaUbicacion.get(position - 1).getAruId();
                } else {
                    aruId = -1;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_check_list, container, false);

        editCompania = view.findViewById(R.id.editCompania);

        txtPiso = view.findViewById(R.id.txtPiso);
        txtComentario = view.findViewById(R.id.txtComentario);

        editTextPiso = view.findViewById(R.id.editTextPiso);
        editTextComentario = view.findViewById(R.id.editTextComentario);

        btnContinuarCuestionario =  view.findViewById(R.id.btnEmpezarCuestionario);
        btnContinuarCuestionario.setOnClickListener(this);

        btnCrearTarea =  view.findViewById(R.id.btnCrearTarea);
        btnCrearTarea.setOnClickListener(this);

        btnAvanzar = view.findViewById(R.id.btnAvanzar);
        btnAvanzar.setOnClickListener(this);

        btnRegresar = view.findViewById(R.id.btnRegresar);
        btnRegresar.setOnClickListener(this);

        btnGuardarCuestionario = view.findViewById(R.id.btnGuardarCuestionario);
        btnGuardarCuestionario.setOnClickListener(this);

        btnSubirEvidencia = view.findViewById(R.id.btnSubirEvidencias);
        btnSubirEvidencia.setOnClickListener(this);

        linearFormularioPrincipal = view.findViewById(R.id.linearFormularioPrincipal);
        txtMensajeTarea = view.findViewById(R.id.mensajeTarea);

        linearFormularioCuestionario = view.findViewById(R.id.linearFormularioCuestionario);
        linearSubirEvidencias = view.findViewById(R.id.linearSubirEvidencia);

        spinnerCheckList = view.findViewById(R.id.spinnerCheckList);
        spinnerArea = view.findViewById(R.id.spinnerArea);
        spinnerEvaluador = view.findViewById(R.id.spinnerEvaluador);

        spinnerSucursales = view.findViewById(R.id.spinnerSucursales);
        txtDireccionSucursales=view.findViewById(R.id.txtDireccionSucursales);
        linearEmpresa = view.findViewById(R.id.linearEmpresa);
        txtEmpresa = view.findViewById(R.id.txtEmpresa);

        editResponsable = view.findViewById(R.id.editResponsable);
        editTextPregunta1 = view.findViewById(R.id.editTextPregunta1);
        editTextPregunta2 = view.findViewById(R.id.editTextPregunta2);

        txtPregunta1 = view.findViewById(R.id.txtPregunta1);
        txtPregunta2 = view.findViewById(R.id.txtPregunta2);

        txtTitulo = view.findViewById(R.id.txtTitulo);
        txtTitulo2 = view.findViewById(R.id.txtTitulo2);
        txtSubtitulo = view.findViewById(R.id.txtSubTitulo);
        txtUnidad = view.findViewById(R.id.txtUnidad);
        txtMensajeEvidencia = view.findViewById(R.id.txtMensajeEvidencia);
        gridViewEvidencia = view.findViewById(R.id.gridEvidencias);

        editEvaluadorInspector = view.findViewById(R.id.editEvaluadorInspector);

        spinnerUbicacion = view.findViewById(R.id.spinnerUbicacion);

        preferenciasUsuario = new PreferenciasUsuario(getContext());

        imgBuscarEmpresa = view.findViewById(R.id.imgBuscarEmpresa);
        imgBuscarEmpresa.setOnClickListener(this);

        imgAgregarUbicacion = view.findViewById(R.id.imgAgregarUbicacion);
        imgAgregarUbicacion.setOnClickListener(this);

        imgBuscarResponsable = view.findViewById(R.id.imgBuscarResponsable);
        imgBuscarResponsable.setOnClickListener(this);

        imgBuscarEvaluadorInspector = view.findViewById(R.id.imgBuscarEvaluadorInspector);
        imgBuscarEvaluadorInspector.setOnClickListener(this);

        // Every request sends tokenId as a header, so it is read before ListarControlTask starts
        // below.
        tokenId = preferenciasUsuario.obtenerToken();
        txtMensaje = view.findViewById(R.id.txtMensaje);
        txtNombreCheckList = view.findViewById(R.id.txtNombreCheckList);
        cardViewFormularioPrincipal = view.findViewById(R.id.cardViewFormularioPrincipal);
        linearVerificadores = view.findViewById(R.id.linearVerificadores);
        // Read by the questionnaire buttons even for a checklist without verifiers.
        radioGroup = new RadioGroup(getContext());
        principalActivity = (PrincipalActivity) getActivity();

        cardViewListTareas = view.findViewById(R.id.cardViewListTareas);
        recyclerViewListaTarea = view.findViewById(R.id.recyclerViewTarea);
        // Both adapters start bound to the empty lists, so the task recycler and evidence grid are
        // ready before any question is shown.
        initRecyclerViewListaTarea();
        initGridViewEvidencias();

        new ListarControlTask().execute();

        return view;
    }

    LinearLayout linearSubirEvidencias;

    GridViewEvidenciasAdapter evidenciaAdapter;

    /**
     * Binds a new adapter over the current evidenciaProcesos and listaBitmap objects, since
     * poblarGridView replaces them with new lists.
     */
    public void initGridViewEvidencias() {
        evidenciaAdapter = new GridViewEvidenciasAdapter(getContext(), evidenciaProcesos, 0, listaBitmap, this);
        gridViewEvidencia.setAdapter(evidenciaAdapter);
    }

    /**
     * Evaluator type id: 0 until the spinner reports a choice, and -1 for the "Seleccione" entry.
     */
    private Integer tabTipoEvaluador = 0;

    @Override
    public void onClickItemDelete(int position, int key) {
        evidenciaProcesos.remove(position);
        imagenes.remove(position);
        listaBitmap.remove(position);
        verificarTamañoGridView();
        evidenciaAdapter.notifyDataSetChanged();
    }

    @Override
    public void editarObservacion(int idTarea) {
        abrirCreadorDeTareas(true,idTarea);
    }

    @Override
    public void borrarObservacion(int idTarea) {
        for (int i=0;i<listaDataTarea.size();i++){
            if (listaDataTarea.get(i).getTarea().getTarId() == idTarea){
                listaDataTarea.remove(i);
            }
        }
        poblarListaTarea();
    }

    /**
     * Prepares the questionnaire from listaControl, verificadores and actividades, which
     * NuevoCumplimientoTask sets just before calling it.
     */
    public void iniciarFormularioCuestionario() {

        // Each branch clears any company and branch choice. A checklist without a type, the
        // botiquin type and any other type show the floor and comment fields and hide company and
        // branches. Only the auditoria type does the opposite. tabTipoCheckList records which case
        // applied.
        if (listaControl.getTabTipoCheckList() == null){
            ciaId =-1;
            strSede ="";
            txtPiso.setVisibility(View.VISIBLE);
            txtComentario.setVisibility(View.VISIBLE);

            editTextPiso.setVisibility(View.VISIBLE);
            editTextComentario.setVisibility(View.VISIBLE);

            txtEmpresa.setVisibility(View.GONE);
            linearEmpresa.setVisibility(View.GONE);

            spinnerSucursales.setVisibility(View.GONE);
            txtDireccionSucursales.setVisibility(View.GONE);
            tabTipoCheckList=0;

        }else if (listaControl.getTabTipoCheckList() == TAB_TIPO_CHECKLIST_AUDITORIA){
            ciaId =-1;
            strSede ="";

            txtPiso.setVisibility(View.GONE);
            editTextPiso.setVisibility(View.GONE);

            txtComentario.setVisibility(View.GONE);
            editTextComentario.setVisibility(View.GONE);

            txtEmpresa.setVisibility(View.VISIBLE);
            linearEmpresa.setVisibility(View.VISIBLE);

            spinnerSucursales.setVisibility(View.VISIBLE);

            txtDireccionSucursales.setVisibility(View.VISIBLE);
            tabTipoCheckList=TAB_TIPO_CHECKLIST_AUDITORIA;

        }else if (listaControl.getTabTipoCheckList() == TAB_TIPO_CHECKLIST_BOTIQUIN){

            ciaId =-1;
            strSede ="";

            txtPiso.setVisibility(View.VISIBLE);
            txtComentario.setVisibility(View.VISIBLE);

            editTextPiso.setVisibility(View.VISIBLE);
            editTextComentario.setVisibility(View.VISIBLE);

            txtEmpresa.setVisibility(View.GONE);
            linearEmpresa.setVisibility(View.GONE);

            spinnerSucursales.setVisibility(View.GONE);
            txtDireccionSucursales.setVisibility(View.GONE);
            tabTipoCheckList=TAB_TIPO_CHECKLIST_BOTIQUIN;
        }else{
            ciaId =-1;
            strSede ="";
            txtPiso.setVisibility(View.VISIBLE);
            txtComentario.setVisibility(View.VISIBLE);
            editTextPiso.setVisibility(View.VISIBLE);
            editTextComentario.setVisibility(View.VISIBLE);

            txtEmpresa.setVisibility(View.GONE);
            linearEmpresa.setVisibility(View.GONE);

            spinnerSucursales.setVisibility(View.GONE);
            txtDireccionSucursales.setVisibility(View.GONE);
            tabTipoCheckList=0;
        }
        // An optional question field appears only when the checklist enables it and gives it a
        // non-empty title, which becomes the label.
        if (listaControl.getLcMostrarCampo1() && !"".equals(listaControl.getLcTituloCampo1Act())){
            editTextPregunta1.setVisibility(View.VISIBLE);
            txtPregunta1.setVisibility(View.VISIBLE);
            txtPregunta1.setText(listaControl.getLcTituloCampo1Act());
        }else{
            editTextPregunta1.setVisibility(View.GONE);
            txtPregunta1.setVisibility(View.GONE);
        }
        if (listaControl.getLcMostrarCampo2() && !"".equals(listaControl.getLcTituloCampo2Act())){
            editTextPregunta2.setVisibility(View.VISIBLE);
            txtPregunta2.setVisibility(View.VISIBLE);
            txtPregunta2.setText(listaControl.getLcTituloCampo2Act());
        }else{
            editTextPregunta2.setVisibility(View.GONE);
            txtPregunta2.setVisibility(View.GONE);
        }

        // The verifier options are shared by every question of the checklist.
        if (verificadores.size() > 0){
            linearVerificadores.setVisibility(View.VISIBLE);
            rellenarVerificadores();
        }else{
            linearVerificadores.setVisibility(View.GONE);
        }

        if(listaControl.getLcTareas()){
            btnCrearTarea.setVisibility(View.VISIBLE);
        }else{
            btnCrearTarea.setVisibility(View.GONE);
        }

        if(listaControl.getLcEvidencias()){
            linearSubirEvidencias.setVisibility(View.VISIBLE);
        }else{
            linearSubirEvidencias.setVisibility(View.GONE);
        }


        // Agrupa las actividades bajo su actividad raiz de nivel 0
        // Linked, so the groups are read back in the order they were built.
        Map<String, List<ActividadCumplimientoLc>> grupoActividad = new LinkedHashMap<>();
        // Walks actividades in order. A level-0 activity whose parent is not among the ids
        // collected so far starts a new group and flushes the previous one. Any other activity
        // adds its id to parentId and joins the group when its parent is one of those ids. For A
        // (id 1, level 0), B (id 2, parent 1), C (id 3, parent 2) and D (id 4, level 0), the
        // groups are "0" = [A, B, C] and "1" = [D].
        int contGrupo = 0;
        List<ActividadCumplimientoLc> subgrupo = new ArrayList<>();
        List<Integer> parentId = new ArrayList<>();
        int i = 0;
        for (ActividadCumplimientoLc act : actividades) {
            if (act.getNivel() == 0 && !buscarValor(parentId, act.getAlcParent())) {
                // The first activity has no earlier group to flush.
                if (i > 0) {
                    grupoActividad.put(contGrupo + "", subgrupo);
                    contGrupo++;
                }
                parentId = new ArrayList<>();
                subgrupo = new ArrayList<>();
                parentId.add(act.getAlcId());
                subgrupo.add(act);
            } else {
                // The id is recorded even when the parent is not in the group. That activity is
                // then left out, while its children can still join through its id.
                parentId.add(act.getAlcId());
                for (Integer integer : parentId) {
                    // equals, not ==: Integer ids above 127 are distinct objects.
                    if (integer.equals(act.getAlcParent())) {
                        subgrupo.add(act);
                    }
                }
            }
            i++;
            // Stores the group still open when the loop ends. An empty actividades list stores
            // nothing and leaves no questions.
            if (i == actividades.size()){
                grupoActividad.put(contGrupo + "", subgrupo);
            }
        }


        // Las ramas intermedias se acumulan como texto indentado hasta llegar a una actividad de ultimo nivel
        for (Map.Entry<String, List<ActividadCumplimientoLc>> entry : grupoActividad.entrySet()) {
            List<ActividadCumplimientoLc> lista = entry.getValue();
            int posicion = 0;
            String profundidad = "1";
            // The first activity of each group is its root. Its name becomes the parent title of
            // every question in the group, and it is not asked as a question itself when the group
            // has more than one activity.
            String nombrePadre = lista.get(0).getAlcNombre();
            String textoHijo = "";
            for (ActividadCumplimientoLc actividad : lista) {
                if (lista.size() != 1) {
                    // For a group [A, B, C, D, E] where B and C are not last level and D and E
                    // are: B adds "<br>" with one indentation pair, and C adds "<br>" with two
                    // pairs. D becomes a question carrying that text under parent A, and the reset
                    // lets E follow with empty branch text.
                    if (posicion > 0){
                        if (!actividad.isUltimoNivel()){
                            String sangria = "";
                            // The branch depth is kept as a number in a string. Depth 1 adds one
                            // "&nbsp;&nbsp;" pair, and each later non-leaf adds one more pair.
                            for (int j = 0; j < Integer.parseInt(profundidad); j++) {
                                sangria = sangria + "&nbsp;&nbsp;";
                            }
                            profundidad = Integer.parseInt(profundidad) + 1+ "";
                            textoHijo = textoHijo + "<br>" + sangria + actividad.getAlcNombre();
                        }else{
                            actividad.setTextoRamas(textoHijo);
                            actividad.setTextoPadre(nombrePadre);
                            actividadCumplimientoOrdenado.add(actividad);
                            // The branch text and depth reset after each question, so only the
                            // non-leaf activities since the previous question appear above the
                            // next one.
                            textoHijo = "";
                            profundidad = "1";
                        }

                    }
                } else {
                    // A group of one activity is asked as a question by itself, with empty parent
                    // and branch text, whatever its level flag.
                    actividad.setTextoPadre("");
                    actividad.setTextoRamas("");
                    actividadCumplimientoOrdenado.add(actividad);
                }
                posicion++;
            }
        }

        // One empty answer per question, so the buttons can set() at any index and unanswered
        // questions read null fields.
        listaDataActividad = new ArrayList<>(actividadCumplimientoOrdenado.size());
        for (int h = 0; h < actividadCumplimientoOrdenado.size(); h++) {
            listaDataActividad.add(new DatosActividad());
        }
    }

    /**
     * Checks whether id is in listaId. The == test matches nulls and identical objects, and equals
     * matches equal values. A null id is therefore found only when the list holds a null, so for a
     * root with a null parent this returns false and a new group starts.
     */
    public boolean buscarValor(List<Integer> listaId, Integer id) {
        boolean encontrado = false;
        for (Integer item : listaId) {
            if (item == id || (item != null && item.equals(id))) {
                encontrado = true;
                break;
            }
        }
        return encontrado;
    }

    /**
     * The concatenation with "" lets a null message still show as text.
     */
    public void mostrarMensaje(String mensaje){
        Toast.makeText(getContext(),""+ mensaje, Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens the dialog for a new location name. The dialog is kept in a field because
     * RegistrarUbicacionTask dismisses it and initSpinnerAreaUbicacion rereads its text after the
     * reload.
     */
    public void agregarUbicacion(){
        dialogUbicacion = new Dialog(getContext());
        dialogUbicacion.setContentView(R.layout.dialog_create_ubicacion);
        dialogUbicacion.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogUbicacion.show();

        final EditText editNombreUbicacion = dialogUbicacion.findViewById(R.id.editNombreUbicacion);
        Button dialogButton = dialogUbicacion.findViewById(R.id.buttonGuardar);
        Button dialogCerrar = dialogUbicacion.findViewById(R.id.buttonCerrar);

        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (editNombreUbicacion.length() != 0){
                    String nombre = ((TextView) dialogUbicacion.findViewById(R.id.editNombreUbicacion)).getText().toString().trim();

                    // onClick opens this dialog only when an area is chosen, so position minus one
                    // points at that area in listaArea.
                    int indicePositionSpinnerArea = spinnerArea.getSelectedItemPosition();
                    int areId = listaArea.get(indicePositionSpinnerArea-1).getAreId();

                    new RegistrarUbicacionTask(areId,nombre).execute();
                }else{
                    mostrarMensaje("Campo vacío");
                }
            }
        });

        dialogCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogUbicacion.dismiss();
            }
        });
    }

    /**
     * Creates the shared search dialog for the given kind of search, with this fragment as its
     * CallBack. The choice comes back through the callback methods at the top of the class.
     */
    private void abrirBuscador(int proceso) {
        new BuscadorGeneralDialog(principalActivity, this,proceso);
    }

    /**
     * Each radio button takes the verifier's vlcId as its view id. getCheckedRadioButtonId
     * therefore returns a vlcId directly, and poblarGridView can restore an answer with
     * radioGroup.check. A new RadioGroup replaces the field, and the button handlers read that
     * one.
     */
    public void rellenarVerificadores() {

        radioGroup = new RadioGroup(getContext());
        radioGroup.setOrientation(RadioGroup.VERTICAL);
        int n = linearVerificadores.getChildCount();
        for (int s = 0; s < n; s++) {
            linearVerificadores.removeViewAt(s);
        }
        for (int i = 0; i < verificadores.size(); i++) {
            RadioButton radioButton = new RadioButton(getContext());
            radioButton.setId(verificadores.get(i).getVlcId());
            radioButton.setText(verificadores.get(i).getVlcVerificador());
            RadioGroup.LayoutParams params =  new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            radioGroup.addView(radioButton,params);
            linearVerificadores.removeAllViews();
            linearVerificadores.addView(radioGroup);
        }
    }

    /**
     * URI of the photo or file being uploaded. abrirCamara points the camera at it,
     * onActivityResult sets it for picked files, and RegistrarArchivoTask reads the file from it.
     * It survives recreation through the instance state.
     */
    private Uri fileUri;

    /**
     * Lets the user pick the evidence source: item 0 opens the camera and item 1 the document
     * picker.
     */
    private void    abrirOpcionSubida() {
        final CharSequence[] options = {"Cámara", "Archivos"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Subir evidencia");

        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        abrirCamara();
                        break;
                    case 1:
                        abrirDocumentos();
                        break;
                }
            }
        });
        builder.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgAgregarUbicacion:
                // Adding a location needs a chosen area, since the new location is registered
                // under it.
                int indicePositionSpinnerArea = spinnerArea.getSelectedItemPosition();
                if (indicePositionSpinnerArea != 0){
                    agregarUbicacion();
                }else{
                    mostrarMensaje("Seleccione un área");
                }

                break;
            case R.id.btnCrearTarea:
                abrirCreadorDeTareas(false,-1);                break;
            case R.id.btnEmpezarCuestionario:
                validarCamposCumplimientoLista();
                break;
            case R.id.imgBuscarResponsable:
                abrirBuscador(Constantes.TIPO_BUSQUEDA_PERSONAL);
                // personal() reads this flag when the dialog returns a worker.
                procesoBuscarTrabajador = 0;
                break;
            case R.id.imgBuscarEvaluadorInspector:
                abrirBuscador(Constantes.TIPO_BUSQUEDA_PERSONAL);
                procesoBuscarTrabajador = 1;
                break;
            case R.id.imgBuscarEmpresa:
                abrirBuscador(Constantes.TIPO_BUSQUEDA_COMPANIA);
                break;
            case R.id.btnAvanzar:
                // Captures the current question's answer from the radio group and fields. A result
                // of -1 from getCheckedRadioButtonId means no verifier is checked; otherwise its
                // score is looked up among verificadores by vlcId.
                DatosActividad datosActividad = new DatosActividad();
                int idVerificador = radioGroup.getCheckedRadioButtonId();
                Integer vlcPuntaje = null;
                if (idVerificador != -1){
                    for (VerificadorListaControl vlc:verificadores){
                        if (vlc.getVlcId().intValue() == idVerificador){
                            vlcPuntaje = vlc.getVlcPuntaje();
                        }
                    }
                }
                String pregunta1 = editTextPregunta1.getText().toString();
                String pregunta2 = editTextPregunta2.getText().toString();
                // The evidence and task lists go in by reference, not as copies. poblarGridView
                // depends on this when it swaps in new lists for the next question.
                datosActividad.setEvidencia(evidenciaProcesos);
                datosActividad.setImagenes(imagenes);
                datosActividad.setDatosTareas(listaDataTarea);
                datosActividad.setAclcCampo1(pregunta1);
                datosActividad.setAclcCampo2(pregunta2);
                datosActividad.setVlcPuntaje(vlcPuntaje);
                datosActividad.setVlcId(idVerificador != -1? idVerificador:null);
                // The answer is stored before validation, so what was entered is kept even when a
                // missing verifier blocks moving on.
                listaDataActividad.set(indiceFormularioCuestionario, datosActividad);
                if (validarCamposVerificador()) {
                    cambioDeIndice(1, false);
                }else {
                    mostrarMensaje("Verificador es requerido");
                }
                break;
            case R.id.btnRegresar:
                // Going back stores the answer the same way but skips the verifier check, so the
                // user can always step back. From the first question this returns to the main
                // form.
                DatosActividad datosRegresar = new DatosActividad();
                Integer idVerificadorRegresar = radioGroup.getCheckedRadioButtonId();
                Integer vlcPuntajeRegresar = null;
                if (idVerificadorRegresar != -1){
                    for (VerificadorListaControl vlc:verificadores){
                        if (vlc.getVlcId().intValue() == idVerificadorRegresar){
                            vlcPuntajeRegresar = vlc.getVlcPuntaje();
                        }
                    }
                }
                String pregunta1Regresar = editTextPregunta1.getText().toString();
                String pregunta2Regresar = editTextPregunta2.getText().toString();

                datosRegresar.setEvidencia(evidenciaProcesos);
                datosRegresar.setImagenes(imagenes);
                datosRegresar.setDatosTareas(listaDataTarea);
                datosRegresar.setAclcCampo1(pregunta1Regresar);
                datosRegresar.setAclcCampo2(pregunta2Regresar);
                datosRegresar.setVlcPuntaje(vlcPuntajeRegresar);
                datosRegresar.setVlcId(idVerificadorRegresar != -1? idVerificadorRegresar: null);
                listaDataActividad.set(indiceFormularioCuestionario, datosRegresar);
                cambioDeIndice(-1, false);
                break;
            case R.id.btnGuardarCuestionario:
                // The last question stores its answer with a null score, and the save then needs a
                // verifier on it. The selected branches are collected into strSede just before the
                // request is built.
                DatosActividad datosGuardar = new DatosActividad();
                int idVerificadorGuardar = radioGroup.getCheckedRadioButtonId();
                if (idVerificadorGuardar != -1) {
                    for (VerificadorListaControl vlc : verificadores) {
                        if (vlc.getVlcId().intValue() == idVerificadorGuardar) {
                            vlc.getVlcPuntaje();
                        }
                    }
                }
                String pregunta1Guardar = editTextPregunta1.getText().toString();
                String pregunta2Guardar = editTextPregunta2.getText().toString();
                datosGuardar.setEvidencia(evidenciaProcesos);
                datosGuardar.setImagenes(imagenes);
                datosGuardar.setDatosTareas(listaDataTarea);
                datosGuardar.setAclcCampo1(pregunta1Guardar);
                datosGuardar.setAclcCampo2(pregunta2Guardar);
                datosGuardar.setVlcPuntaje(null);
                datosGuardar.setVlcId(idVerificadorGuardar != -1? idVerificadorGuardar:null);
                listaDataActividad.set(indiceFormularioCuestionario, datosGuardar);

                if (validarCamposVerificador()) {

                    listarSedesSeleccionados();

                    new RegistrarCumplimiento().execute();
                }else {
                    mostrarMensaje("Seleccione al menos un verificador");
                }
                break;
            case R.id.btnSubirEvidencias:
                abrirOpcionSubida();
                break;
            default:
                break;
        }
    }

    /**
     * Builds strSede from the selected branches, putting a comma before each id. With ids 5 and 9
     * selected it becomes ",5,9"; with none it stays empty.
     */
    public void listarSedesSeleccionados(){

        strSede ="";

        for (StateDropdown item : selectListSedes) {
            if (item.isSelected()){
                strSede = strSede + ","+item.getId();
            }
        }
    }

    /**
     * Reads the answer stored at the current index, so callers must set that slot first.
     */
    public boolean validarCamposVerificador() {
        if (listaDataActividad.get(indiceFormularioCuestionario).getVlcId() == null) {
            return false;
        }
        return true;
    }

    /**
     * Loads the question at indiceFormularioCuestionario onto the screen. It clears the inputs,
     * then refills them, the evidence lists and the task lists from the stored answer.
     */
    public void poblarGridView() {
        if (listaDataActividad.size() != 0) {

            // Fresh lists are created instead of clearing the old ones. The previous question's
            // DatosActividad still holds references to the old lists, and clearing them would erase
            // that saved answer. Because of this the grid and recycler adapters are rebuilt
            // afterwards over the new lists.
            listaBitmap = new ArrayList<>();
            evidenciaProcesos = new ArrayList<>();
            imagenes = new ArrayList<>();
            listaDataTarea = new ArrayList<>();
            listaTareas = new ArrayList<>();

            editTextPregunta2.setText("");
            editTextPregunta1.setText("");
            radioGroup.clearCheck();

            listaTareaGeneral = new ArrayList<>();

            // Tasks of all questions are gathered from each answer's getListaTarea for the task
            // creator.
            for (DatosActividad datosActividad : listaDataActividad) {
                if (datosActividad.getListaTarea() != null) {
                    for (Tarea tarea : datosActividad.getListaTarea()) {
                        listaTareaGeneral.add(tarea);
                    }
                }
            }

            // Each field is restored only when the stored answer has a value; otherwise it stays
            // cleared from above.
            if (listaDataActividad.get(indiceFormularioCuestionario).getVlcId() != null) {
                radioGroup.check(listaDataActividad.get(indiceFormularioCuestionario).getVlcId());
            }
            if (listaDataActividad.get(indiceFormularioCuestionario).getAclcCampo1() != null) {
                editTextPregunta1.setText(listaDataActividad.get(indiceFormularioCuestionario).getAclcCampo1());
            }
            if (listaDataActividad.get(indiceFormularioCuestionario).getAclcCampo2() != null) {
                editTextPregunta2.setText(listaDataActividad.get(indiceFormularioCuestionario).getAclcCampo2());
            }
            if (listaDataActividad.get(indiceFormularioCuestionario).getEvidencia() != null) {
                evidenciaProcesos.addAll(listaDataActividad.get(indiceFormularioCuestionario).getEvidencia());
            }
            if (listaDataActividad.get(indiceFormularioCuestionario).getImagenes() != null) {
                imagenes.addAll(listaDataActividad.get(indiceFormularioCuestionario).getImagenes());
            }
            if (listaDataActividad.get(indiceFormularioCuestionario).getDatosTareas() != null) {
                listaDataTarea.addAll(listaDataActividad.get(indiceFormularioCuestionario).getDatosTareas());
            }

            for (int i =0;i<listaDataTarea.size();i++){
                Tarea tarea = listaDataTarea.get(i).getTarea();
                listaTareas.add(tarea);
            }

            // Thumbnails are decoded again from each stored URI. A failed decode adds null so the
            // position is still taken, while empty or null entries add nothing.
            for (String imagen : imagenes) {
                if (imagen != null && !imagen.isEmpty()) {
                    try {
                        Uri uri;
                        uri = Uri.parse(imagen);
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uri);
                        listaBitmap.add(bitmap);
                    } catch (IOException e) {
                        e.printStackTrace();
                        listaBitmap.add(null);
                    }

                }
            }
            // Both views are rebound here because the lists behind their adapters were just
            // replaced.
            verificarTamañoRecyclerListaTarea();
            verificarTamañoGridView();
            evidenciaAdapter.notifyDataSetChanged();
        }
    }

    /**
     * With reiniciar the questionnaire restarts at the first question; otherwise the index
     * moves by banIncDec (+1 or -1). This requires at least one ordered question, because index 0
     * is read directly.
     */
    public void cambioDeIndice(int banIncDec, boolean reiniciar) {
        if (reiniciar) {
            indiceFormularioCuestionario = 0;
            procesoId = actividadCumplimientoOrdenado.get(indiceFormularioCuestionario).getProcesoId();
            ActividadCumplimientoLc actividadesCumplimiento = actividadCumplimientoOrdenado.get(0);
            txtTitulo.setText(actividadesCumplimiento.getTextoPadre());
            txtUnidad.setText(actividadesCumplimiento.getAlcComentario());
            txtSubtitulo.setText(Util.fromHtml(actividadesCumplimiento.getTextoRamas()).toString());
            txtTitulo2.setText(actividadesCumplimiento.getAlcNombre());
            // A single question is already the last one, so it shows the save button.
            btnAvanzar.setVisibility(actividadCumplimientoOrdenado.size() > 1 ? View.VISIBLE : View.GONE);
            btnGuardarCuestionario.setVisibility(actividadCumplimientoOrdenado.size() > 1 ? View.GONE : View.VISIBLE);
            poblarGridView();
        } else {
            // With three questions, advancing from index 1 gives 2, the last one, so the check
            // below swaps in the save button. Going back from index 0 gives -1, and the main form
            // returns.
            indiceFormularioCuestionario += banIncDec;
            if (indiceFormularioCuestionario < 0) {
                mostrarFormularioPrincipal();
                // The index stays at -1 here; starting the questionnaire again resets it to 0.
                btnAvanzar.setVisibility(View.VISIBLE);
                btnGuardarCuestionario.setVisibility(View.GONE);
            } else {
                procesoId = actividadCumplimientoOrdenado.get(indiceFormularioCuestionario).getProcesoId();
                ActividadCumplimientoLc actividadesCumplimiento = actividadCumplimientoOrdenado.get(indiceFormularioCuestionario);
                txtTitulo.setText(actividadesCumplimiento.getTextoPadre());
                txtUnidad.setText(actividadesCumplimiento.getAlcComentario());
                txtSubtitulo.setText(Util.fromHtml(actividadesCumplimiento.getTextoRamas()).toString());
                txtTitulo2.setText(actividadesCumplimiento.getAlcNombre());
                btnAvanzar.setVisibility(View.VISIBLE);
                btnGuardarCuestionario.setVisibility(View.GONE);
                poblarGridView();
            }
            // On the last question the advance button is swapped for the save button.
            if (indiceFormularioCuestionario == actividadCumplimientoOrdenado.size() - 1) {
                btnAvanzar.setVisibility(View.GONE);
                btnGuardarCuestionario.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sends the whole inspection in one POST: the header fields, one actividades entry per ordered
     * question, then all tasks and evidence with indices that run across questions.
     */
    private class RegistrarCumplimiento extends HttpTask<String, Void, String> {

        public RegistrarCumplimiento() {
            super((PrincipalActivity) getActivity(), String.class);
        }

        @Override
        public HttpRequest makeRequest(String... params) throws Exception {

            // Floor and comment are read even when they are hidden for the auditoria type, so
            // whatever those fields hold is sent.
            String clcComentario = editTextComentario.getText().toString();
            String clcPiso = editTextPiso.getText().toString();

            HttpRequest request = HttpRequest
                    .post(Constantes.URL_BASE_WS + "/app/checklist/guardar-cumplimiento.action")
                    .connectTimeout(Constantes.CONNECT_TIMEOUT)
                    .readTimeout(Constantes.READ_TIMEOUT)
                    .header("tokenId", tokenId)
                    .form("cumplimientoLc.trhId", trhIdResponsable)
                    .form("cumplimientoLc.trhIdResponsable2", trhIdEvaluadorInspector)
                    .form("cumplimientoLc.lcId", listaControl.getLcId())
                    .form("cumplimientoLc.areId", areaId)
                    .form("cumplimientoLc.aruId", aruId)
                    .form("cumplimientoLc.tabTipoEvaluador", tabTipoEvaluador)
                    .form("cumplimientoLc.clcComentario", clcComentario)
                    .form("cumplimientoLc.clcPiso",clcPiso);

            // Company data goes only with the auditoria type, and the company id only when one was
            // chosen.
            if (tabTipoCheckList == TAB_TIPO_CHECKLIST_AUDITORIA){
                request.form("strSede",strSede);

                if (ciaId != -1){
                    request.form("cumplimientoLc.ciaId", ciaId);
                }
            }

            // Entry i pairs ordered question i with the answer stored at listaDataActividad index
            // i. Unanswered questions send the empty fields of their slot.
            int i = 0;
            for (ActividadCumplimientoLc item : actividadCumplimientoOrdenado) {
                request.form("actividades[" + i + "].alcId", item.getAlcId());
                request.form("actividades[" + i + "].procesoId", item.getProcesoId());
                request.form("actividades[" + i + "].aclcCampo1", listaDataActividad.get(i).getAclcCampo1());
                request.form("actividades[" + i + "].aclcCampo2", listaDataActividad.get(i).getAclcCampo2());
                request.form("actividades[" + i + "].vlcId", listaDataActividad.get(i).getVlcId());

                i++;
            }
            // posTarea runs across all questions, so tasks form one list: two tasks on question 0 and one
            // on question 2 are sent as tareas[0], tareas[1] and tareas[2].
            int h = 0;
            int posTarea = 0;
            for (ActividadCumplimientoLc item : actividadCumplimientoOrdenado) {
                List<DatosTareas> datosTareas = listaDataActividad.get(h).getDatosTareas();
                if (datosTareas != null) {
                    for (DatosTareas datosTarea : datosTareas) {
                        Tarea tarea = datosTarea.getTarea();
                        // Due dates are sent as day/month/year text.
                        SimpleDateFormat formateador = new SimpleDateFormat("dd/MM/yyyy");
                        request.form("tareas[" + posTarea + "].tarId", tarea.getTarId());
                        request.form("tareas[" + posTarea + "].tarHasta", formateador.format(tarea.getTarHasta()));
                        request.form("tareas[" + posTarea + "].procesoId", tarea.getProcesoId());
                        request.form("tareas[" + posTarea + "].estadoTransaccion", 0);
                        request.form("tareas[" + posTarea + "].tarNombre", tarea.getTarNombre());
                        request.form("tareas[" + posTarea + "].tabPrioridad", tarea.getTabPrioridad());
                        request.form("tareas[" + posTarea + "].tabTipoTarea", tarea.getTabTipoTarea());
                        request.form("tareas[" + posTarea + "].areNombre", tarea.getAreNombre());
                        request.form("tareas[" + posTarea + "].tarCorreos", tarea.getTarCorreos());
                        request.form("tareas[" + posTarea + "].trhIdResp", tarea.getTrhIdResp());
                        request.form("tareas[" + posTarea + "].trhIdRespNombres", tarea.getTrhIdRespNombres());

                        posTarea++;
                    }
                }
                h++;
            }

            // Evidence of the questions comes first, then evidence of their tasks. posImagen
            // continues between the two loops, so with two question files and one task file the
            // task file is sent as evidenciaProceso[2].
            int pos = 0;
            int posImagen = 0;
            for (ActividadCumplimientoLc item : actividadCumplimientoOrdenado) {
                List<EvidenciaProceso> evidenciaProcesos = listaDataActividad.get(pos).getEvidencia();
                if (evidenciaProcesos != null) {
                    for (EvidenciaProceso evidencia : evidenciaProcesos) {
                        request.form("evidenciaProceso[" + posImagen + "].epNombre", evidencia.getEpNombre());
                        request.form("evidenciaProceso[" + posImagen + "].epNombreSubida", evidencia.getEpNombreSubida());
                        request.form("evidenciaProceso[" + posImagen + "].procesoId", evidencia.getProcesoId());
                        request.form("evidenciaProceso[" + posImagen + "].tabProceso", evidencia.getTabProceso());

                        posImagen++;
                    }
                }

                pos++;
            }

            int posi = 0;
            for (ActividadCumplimientoLc item : actividadCumplimientoOrdenado) {
                List<DatosTareas> datosTareas = listaDataActividad.get(posi).getDatosTareas();
                if (datosTareas != null) {
                    if (datosTareas.size() != 0) {
                        for (DatosTareas datosTarea : datosTareas) {
                            List<EvidenciaProceso> evidenciaProcesos = datosTarea.getEvidenciasProcesos();
                            for (EvidenciaProceso evidencia : evidenciaProcesos) {
                                request.form("evidenciaProceso[" + posImagen + "].epNombre", evidencia.getEpNombre());
                                request.form("evidenciaProceso[" + posImagen + "].epNombreSubida", evidencia.getEpNombreSubida());
                                request.form("evidenciaProceso[" + posImagen + "].procesoId", evidencia.getProcesoId());
                                request.form("evidenciaProceso[" + posImagen + "].tabProceso", evidencia.getTabProceso());

                                posImagen++;
                            }
                        }
                    }
                }
                posi++;
            }
            return request;
        }

        @Override
        protected void onResult(final String res) {
            // After a successful save, the screen shows a message and leaves through the
            // activity's back handling.
            mostrarMensaje("Se registró correctamente");
            getActivity().onBackPressed();
        }
    }

    /**
     * Uploads the image held in bitmap as a JPEG, then records it as evidence of the current
     * question.
     */
    private class RegistrarImagenTask extends HttpTask<String, Void, String> {
        public RegistrarImagenTask() {
            super((PrincipalActivity) getActivity(), String.class);
        }

        @Override
        public HttpRequest makeRequest(String... params) throws Exception {
            final ContentResolver resolver = getActivity().getContentResolver();
            // The bytes sent come from resizeImageJpg, so the file name goes through nombreJpg
            // before its extension decides the MIME type.
            nombreArchivo = BitmapUtils.nombreJpg(nombreArchivo);
            String extension = FilenameUtils.getExtension(nombreArchivo);
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
            byte[] res = BitmapUtils.resizeImageJpg(bitmap, 1331);

            try (InputStream in = new ByteArrayInputStream(res)
            ) {
                HttpRequest request = HttpRequest
                        .post(Constantes.URL_BASE_WS + "/app/checklist/subir-evidencia-temp.action")
                        .connectTimeout(Constantes.CONNECT_TIMEOUT)
                        .readTimeout(Constantes.READ_TIMEOUT)
                        .header("tokenId", tokenId)
                        .part("archivo", nombreArchivo, type, in);
                return request;
            }
        }

        @Override
        protected void onResult(final String nombreSubido) {
            EvidenciaProceso item = new EvidenciaProceso();
            item.setEpNombreSubida(nombreSubido);
            item.setEpNombre(nombreArchivo);
            item.setProcesoId(procesoId);
            item.setTabProceso(Constantes.TAB_PROCESO_EVIDENCIA_CUMPLIMIENTO);
            evidenciaProcesos.add(item);
            listaBitmap.add(bitmap);
            verificarTamañoGridView();
        }
    }

    /**
     * Uploads the picked file unchanged from fileUri, with its original name and a MIME type taken
     * from its extension.
     */
    private class RegistrarArchivoTask extends HttpTask<String, Void, String> {
        public RegistrarArchivoTask() {
            super((PrincipalActivity) getActivity(), String.class);
        }

        @Override
        public HttpRequest makeRequest(String... params) throws Exception {

            final ContentResolver resolver = getActivity().getContentResolver();
            String extension = FilenameUtils.getExtension(nombreArchivo);
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());

            try (InputStream in= resolver.openInputStream(fileUri)
            ) {
                HttpRequest request = HttpRequest
                        .post(Constantes.URL_BASE_WS + "/app/checklist/subir-evidencia-temp.action")
                        .connectTimeout(Constantes.CONNECT_TIMEOUT)
                        .readTimeout(Constantes.READ_TIMEOUT)
                        .header("tokenId", tokenId)
                        .part("archivo", nombreArchivo, type, in);
                return request;
            }
        }

        @Override
        protected void onResult(final String res) {
            EvidenciaProceso item = new EvidenciaProceso();
            item.setEpNombreSubida(res);
            item.setEpNombre(nombreArchivo);
            item.setProcesoId(procesoId);
            item.setTabProceso(Constantes.TAB_PROCESO_EVIDENCIA_CUMPLIMIENTO);
            evidenciaProcesos.add(item);
            listaBitmap.add(bitmap);
            verificarTamañoGridView();
        }
    }

    /**
     * Shows the grid or the "no evidence" message, then rebinds the grid adapter to the current
     * lists.
     */
    private void verificarTamañoGridView(){
        if(evidenciaProcesos.size()>0){
            gridViewEvidencia.setVisibility(View.VISIBLE);
            txtMensajeEvidencia.setVisibility(View.GONE);
        }
        else{
            gridViewEvidencia.setVisibility(View.GONE);
            txtMensajeEvidencia.setVisibility(View.VISIBLE);
            txtMensajeEvidencia.setText(R.string.sin_evidencias);
        }
        initGridViewEvidencias();
    }

    /**
     * Name of the file being uploaded. onActivityResult sets it, and the upload tasks read it both
     * when building the request and when recording the result.
     */
    private String nombreArchivo;

    /**
     * Needs both storage and camera permission. On Android N and later the photo path becomes a
     * FileProvider content URI; earlier versions use a plain file URI. The camera writes its photo
     * to fileUri through EXTRA_OUTPUT, so onActivityResult reads the photo from there rather than
     * from the returned intent. If no camera app can handle the intent, nothing starts.
     */
    public void abrirCamara() {
        int permisoAlmacenamiento = ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permisoCamara = ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA);
        if (permisoAlmacenamiento == PackageManager.PERMISSION_GRANTED && permisoCamara == PackageManager.PERMISSION_GRANTED) {
            Intent intentCamara = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmm").format(new Date());
            nombreFotoActual = "PIC_" + timeStamp + ".jpg";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                File file = createImageFile();
                fileUri = FileProvider.getUriForFile(getContext(), "pe.talleto.seleria.app.providers.FileProvider", file);
            } else {
                fileUri = Uri.parse("file:///sdcard/" + nombreFotoActual);
            }
            intentCamara.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, fileUri);
            if (intentCamara.resolveActivity(getContext().getPackageManager()) != null) {
                startActivityForResult(intentCamara, Constantes.REQUEST_IMAGE_CAPTURE);
            }
        } else {
            Toast.makeText(getContext(), "Es necesario los permisos de cámara y almacenamiento", Toast.LENGTH_SHORT).show();
        }
    }

    public void abrirDocumentos() {
        int permisoAlmacenamiento = ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        if (permisoAlmacenamiento == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                intent.setType(Constantes.MIMETYPES_ARCHIVOS.length == 1 ? Constantes.MIMETYPES_ARCHIVOS[0] : "*/*");
                if (Constantes.MIMETYPES_ARCHIVOS.length > 0) {
                    intent.putExtra(Intent.EXTRA_MIME_TYPES, Constantes.MIMETYPES_ARCHIVOS);
                }
            } else {
                String mimeTypes = StringUtils.join(Constantes.MIMETYPES_ARCHIVOS, "|");
                intent.setType(mimeTypes);
            }
            try {
                startActivityForResult(Intent.createChooser(intent, "Seleccione un documento para subir"), Constantes.REQUEST_FILE_SELECT_CODE);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(getActivity(), "Pör favor instale un gestor de archivos", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds only the path; the camera app creates the file. The name carries seconds, and
     * nombreFotoActual takes the absolute path.
     */
    private File createImageFile() {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "PIC_" + timeStamp + ".jpg";
        File file = new File(DATA_DIRECTORY, imageFileName);
        nombreFotoActual = file.getAbsolutePath();
        return file;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == Constantes.REQUEST_FILE_SELECT_CODE) {
                if (data != null) {
                    fileUri = data.getData();
                    nombreArchivo = FileUriUtils.getFileName(fileUri, getContext());
                    // The extension includes the dot, and the comparison is case-sensitive.
                    // "foto.jpg" is decoded and sent as an image, while "foto.JPG" or
                    // "informe.pdf" is sent unchanged as a file. A name without a dot is not
                    // uploaded.
                    int indicePunto = nombreArchivo.lastIndexOf(".");
                    String extension = indicePunto >= 0 ? nombreArchivo.substring(indicePunto) : null;
                    if (extension != null) {
                        if (extension.equals(".jpg") || extension.equals(".jpeg") || extension.equals(".png")) {
                            try {
                                bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), fileUri);
                                imagenes.add(fileUri.toString());
                                new RegistrarImagenTask().execute();
                            } catch (IOException e) {
                                e.printStackTrace();
                                mostrarMensaje("No se pudo leer la imagen");
                            }
                        } else {
                            imagenes.add(fileUri.toString());
                            new RegistrarArchivoTask().execute();
                        }
                    }
                }
            }
            else if (requestCode == Constantes.REQUEST_IMAGE_CAPTURE) {
                try {
                    // fileUri is the field set in abrirCamara, restored from the instance state if
                    // the screen was recreated.
                    bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), fileUri);
                    imagenes.add(fileUri.toString());
                    nombreArchivo = FileUriUtils.getFileName(fileUri, getContext());
                    new RegistrarImagenTask().execute();
                } catch (IOException e) {
                    e.printStackTrace();
                    mostrarMensaje("No se pudo leer la imagen");
                }
            }
            else if (requestCode == Constantes.REQUEST_TAREA){
                Tarea tarea;
                tarea = (Tarea) data.getSerializableExtra("tarea");
                List<EvidenciaProceso> evidencias = (List<EvidenciaProceso>) data.getSerializableExtra("evidencias");
                ArrayList<String> imagenTarea = data.getStringArrayListExtra("imagen");
                boolean editarTarea = data.getBooleanExtra("editarTarea",false);
                int idTarea = data.getIntExtra("idTarea",-1);
                DatosTareas datosTareas = new DatosTareas();
                datosTareas.setTarea(tarea);
                datosTareas.setEvidenciasProcesos(evidencias);
                datosTareas.setImagenes(imagenTarea);
                // A new task is appended to the current question. An edit replaces the task with
                // the same tarId (the last match if there are several) and leaves the list as is
                // when none matches.
                if (!editarTarea) {
                    listaDataTarea.add(datosTareas);
                } else {
                    if (editarTarea && idTarea != -1) {
                        int indice = -1;
                        for (int i = 0; i < listaDataTarea.size(); i++) {
                            if (listaDataTarea.get(i).getTarea().getTarId() == idTarea){
                                indice = i;
                            }
                        }
                        if (indice != -1){
                            listaDataTarea.set(indice,datosTareas);
                        }
                    }
                }
                poblarListaTarea();
            }
        }
    }

    /**
     * Clears listaTareas in place, refills it from listaDataTarea, then rebinds the task list.
     */
    public void poblarListaTarea(){
        listaTareas.clear();

        for (int i =0;i<listaDataTarea.size();i++){
            Tarea tarea = listaDataTarea.get(i).getTarea();
            listaTareas.add(tarea);
        }
        verificarTamañoRecyclerListaTarea();
    }

    /**
     * Checks the header fields in a fixed order and shows the message of the first one that fails;
     * only when all pass does the questionnaire start. The comment must be under 200 characters
     * and the floor under 100, so a 199-character comment passes and a 200-character one fails.
     * Worker ids use 0 for none.
     */
    private void validarCamposCumplimientoLista() {

        boolean flagArea = areaId != -1;
        boolean flagUbicacion =  aruId != -1;
        boolean flagResponsable = trhIdResponsable.intValue() != 0;
        boolean flagEvaluador = trhIdEvaluadorInspector.intValue() != 0;
        boolean flagTipoEvaluador = tabTipoEvaluador.intValue() != 0 && tabTipoEvaluador.intValue() != -1;
        boolean flagComentario = 200 > editTextComentario.getText().length();
        boolean flagPiso = 100 > editTextPiso.getText().length();

        if (flagArea && flagUbicacion && flagResponsable && flagEvaluador && flagTipoEvaluador && flagComentario && flagPiso && flagComentario) {
            ocultarFormularioPrincipal();
        } else {
            String mensaje = "";
            if (!flagArea) {
                mensaje = "Seleccione un área";
            } else if (!flagUbicacion) {
                mensaje = "Seleccione ubicación";
            }else if (!flagResponsable) {
                mensaje = "Seleccione un responsable";
            }  else if (!flagEvaluador) {
                mensaje = "Seleccione un evaluador";
            } else if (!flagTipoEvaluador) {
                mensaje = "Seleccion un tipo de evaluador";
            } else if (!flagComentario){
                mensaje = "Ingrese un comentario no mayor a 200 caracteres";
            } else if (!flagPiso) {
                mensaje = "En el campo piso ingrese un texto no mayor a 100 caracteres ";
            }
            mostrarMensaje(mensaje);
        }
    }
}
