/*
 * Builds and submits a preventive observation report inside PrincipalActivity. When the view is
 * created, one HttpTask loads the reporting worker and every first-level list. Picking a gerencia,
 * then an area, then both observation levels chains further requests, and each request fills the
 * spinners that depend on the previous choice. Evidence from the camera or the document picker is
 * uploaded one file at a time to a temporary endpoint. The returned names go into two parallel
 * list pairs, general and hallazgo, each shown in its own grid. Saving passes Saripaar's
 * annotation checks, then validarCampos, then one POST carrying the form fields and every
 * collected evidence entry.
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
import android.util.Log;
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.github.kevinsawicki.http.HttpRequest;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Length;
import com.mobsandgeeks.saripaar.annotation.Select;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;

import pe.talleto.seleria.app.R;
import pe.talleto.seleria.app.activity.GridViewEvidenciasAdapter;
import pe.talleto.seleria.app.activity.PrincipalActivity;
import pe.talleto.seleria.app.domain.Area;
import pe.talleto.seleria.app.domain.AreaUbicacion;
import pe.talleto.seleria.app.domain.Compania;
import pe.talleto.seleria.app.domain.EvidenciaProceso;
import pe.talleto.seleria.app.domain.NivelRiesgo;
import pe.talleto.seleria.app.domain.Tabla;
import pe.talleto.seleria.app.domain.Trabajador;
import pe.talleto.seleria.app.domain.Vehiculo;
import pe.talleto.seleria.app.soporte.BitmapUtils;
import pe.talleto.seleria.app.soporte.Constantes;
import pe.talleto.seleria.app.soporte.FileUriUtils;
import pe.talleto.seleria.app.soporte.HttpTask;
import pe.talleto.seleria.app.soporte.PreferenciasUsuario;
import pe.talleto.seleria.app.soporte.RespObs;
import pe.talleto.seleria.app.soporte.Util;

/**
 * Serves as its own click listener, validation listener, grid-delete callback and search-dialog
 * callback, so every user action comes back into this fragment's fields. Each list spinner shows a
 * "Seleccione" placeholder at position 0, so the matching backing-list entry is always at the
 * spinner position minus one.
 */
public class FragmentReporteObservaPreventiva extends Fragment implements GridViewEvidenciasAdapter.MyInterface,View.OnClickListener, Validator.ValidationListener ,BuscadorGeneralDialog.CallBack{

    /**
     * The hosting activity, cast in onCreateView. It is the Toast context for mostrarMensaje and
     * the owner passed to BuscadorGeneralDialog.
     */
    PrincipalActivity root;
    private Validator validator;
    /**
     * The upload buttons set this before the chooser opens. It is read only when an upload task
     * reaches onResult.
     */
    private int procesoGuardarEvidencias=-1;
    /**
     * Changes to PROCESO_NUEVA_UBICACION only just after a location is registered, so the
     * following location reload preselects the new name.
     */
    int procesoUbicacion=PROCESO_LISTADO_UBICACION;
    static final int PROCESO_NUEVA_UBICACION=10;
    static final int PROCESO_LISTADO_UBICACION=20;
    /**
     * Root path of shared external storage. On API 24 and later, createImageFile places camera
     * photos directly under it.
     */
    private static final String DATA_DIRECTORY = Environment.getExternalStorageDirectory().getPath();
    /**
     * Sent as tabProceso on every evidence entry that this screen's upload tasks create.
     */
    private int TAB_PROCESO_OBSERVACIONES_PREVENTIVAS=12239;
    /**
     * Parallel pair for general evidence: entry n of evidencias and bitmap n of listaImagenes
     * describe the same file, and non-image uploads add a null bitmap. The adapter receives these
     * same list objects, so any removal must take the same index from both lists.
     */
    List<Bitmap>listaImagenes=new ArrayList<>();
    List<EvidenciaProceso>evidencias=new ArrayList<>();
    /**
     * The same kind of parallel pair for hallazgo evidence, drawn by gridHallazgo and required by
     * validarCampos to hold at least one entry.
     */
    List<Bitmap>listaImagenesHallazgo=new ArrayList<>();
    List<EvidenciaProceso>evidenciasHallazgo=new ArrayList<>();
    /**
     * Read from PreferenciasUsuario in onCreateView and sent as the tokenId header by every
     * request in this class.
     */
    private String tokenId;
    private boolean conTrabajador=false;

    InputStream inputStreamVideo;

    /**
     * Saripaar checks this field when validator.validate() runs from buttonGuardar. Text shorter
     * than 5 or longer than 500 characters stops the save and puts this message on the field.
     */
    @Length(max = 500, min = 5,
            message = "Ingese una descripción mínimo 5 máximo 500 caracteres")
    EditText editDescripcion;
    Button buttonGuardar,buttonSubirEvidencia,buttonEvidenciaHallazgo;
    GridView gridEvidencias,gridHallazgo;
    GridViewEvidenciasAdapter adapter,adapterHallazgo;
    ImageView imageViewReporteDe;
    EditText  editAreaReportante,editGerenciaReportante;
    @Select(message = "Seleccione un área reportada") Spinner spinnerAreaReportada;
    ImageButton imgAgregarUbicacion;
    @Select(message = "Seleccione una gerencia") Spinner spinnerGerenciaReportada;

    /**
     * Filled from ResultAreaUbicacion only when visibleCoordinar is false. Its id becomes
     * traIdReponsable with no user choice.
     */
    public Trabajador responsable;
    EditText editTextResponsable;
    @Select(message = "Seleccione ubicación") Spinner spinnerAreaUbicacion;

    /**
     * Backing list for spinnerResponsable, used when visibleCoordinar is true.
     */
    public List<Trabajador> responsables;
    Spinner spinnerResponsable;
    /**
     * Filled by the load task or by the search dialog. A text shorter than 5 characters fails
     * validation with this message.
     */
    @Length(min = 5,
            message = "Error al obtener el observador, vuelve a cargar")
    EditText  editReporteDe;
    @Select(message = "Seleccione clasificación") Spinner spinnerClasificacion;
    @Length(max = 500, min = 5,
            message = "Ingrese un comentario mínimo 5 máximo 500 caracteres ")
    EditText editComentario;
    @Select(message = "Seleccione observación") Spinner spinnerObservacion;
    @Select(message = "Seleccione un tipo de observación") Spinner spinnerObservacion2;
    @Select(message = "Seleccione tipo") Spinner spinnerTipo;
    TextView mensaje,mensajeHallazgo;
    @Select(message = "Seleccione un nivel de riesgo") Spinner spinnerNivelRiesgo;


    LinearLayout formularioGeneral;
    TextView labelCoordinar;
    TextView labelPropuesta;
    EditText trabajadorCoordinado;
    EditText editPropuesta;


    /**
     * Holds the time the screen was created, not the time of saving, and GuardarObservacion sends
     * this text as fechaHora.
     */
    @Length(min = 5,
            message = "Error al obtener la fecha, vuelve a cargar")
    TextView fechaHora;

    /**
     * Backing list for spinnerAreaUbicacion. Every ObtenerAreaUbicacion result replaces it.
     */
    public List<AreaUbicacion> ubicacion;
    /**
     * Kept as a field because RegistrarUbicacion and initSpinnerAreaUbicacion read the typed name
     * back from it after the click handler has returned.
     */
    Dialog dialogUbicacion;
    /**
     * JPEG bytes produced by BitmapUtils.resizeImageJpg for the image currently being uploaded.
     */
    private byte[] imageByte;
    private String nombreFotoActual;
    private Bitmap bitmap;
    /**
     * Display name of the file being uploaded, set in onActivityResult. The upload tasks read it
     * both when they build the request and again in onResult.
     */
    private String nombreArchivo;
    /**
     * Uri of the last picked file or of the camera's target file. onSaveInstanceState keeps it so
     * a recreated fragment can still read the photo.
     */
    private  Uri fileUri;

    private Trabajador trabajadorReporteDe;
    /**
     * Stays -1 until the load task or the search dialog supplies the reporter. validarCampos
     * refuses to save while it is -1.
     */
    int trhIdReporteDe=-1;
    /**
     * -1 means no responsable is set. Every gerencia or area change resets it, and validarCampos
     * requires a value other than -1.
     */
    int traIdReponsable=-1;

    private List<Area> area;
    /**
     * Backing lists for the spinners. Each one matches its spinner from position 1 onward and is
     * replaced whenever that spinner is rebuilt.
     */
    private List<Area> areaGerencia;
    List<Area>areaAsocGerencia;
    private List<Tabla> tipoHse;
    private List<Tabla> tabTipoObs;
    private List<Tabla> clasificacion;
    private List<Tabla> tabObsSeg;
    private List<NivelRiesgo> nivelRiesgo;
    /**
     * Copied from the load result. visibleCoordinar chooses between a selectable responsable
     * spinner and a read-only field, and so also decides which ResultAreaUbicacion field is used.
     */
    boolean visibleCoordinar;
    boolean visiblePropuesta;
    /**
     * Together these decide in ObtenerDatosComboBox.onResult whether the reporter search button is
     * shown.
     */
    boolean accesoRealizarReporte;
    boolean accesoRevisarReporte;
    PreferenciasUsuario prefs;

    public FragmentReporteObservaPreventiva() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera may return its photo to a new instance of this screen.
        if (savedInstanceState != null) {
            fileUri = savedInstanceState.getParcelable("fileUri");
        }
    }

    /**
     * Counterpart to the restore in onCreate. The Uri is parcelable, so it survives the fragment
     * being destroyed while the camera app runs.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("fileUri", fileUri);
    }

    /**
     * Binds every view, builds the validator over this fragment's annotated fields, reads the
     * token, stamps the date, creates both empty grids and starts the combo load. The token must
     * be read before ObtenerDatosComboBox runs, because that task's request adds it as a header.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_reporte_observa_preventiva, container, false);

        // The validator looks at this object's annotated view fields. Those fields are all
        // assigned below, before the only call to validate(), which comes from buttonGuardar.
        validator=new Validator(this);
        validator.setValidationListener(this);

        imgAgregarUbicacion=view.findViewById(R.id.imgAgregarUbicacion);
        imgAgregarUbicacion.setOnClickListener(this);

        buttonEvidenciaHallazgo=view.findViewById(R.id.buttonEvidenciaHallazgo);
        buttonEvidenciaHallazgo.setOnClickListener(this);

        spinnerResponsable=view.findViewById(R.id.spinnerResponsable);
        editTextResponsable=view.findViewById(R.id.editResponsable);

        imageViewReporteDe=view.findViewById(R.id.imageBuscarReporteDe);
        imageViewReporteDe.setOnClickListener(this);

        editAreaReportante=view.findViewById(R.id.editAreaReportante);
        editGerenciaReportante=view.findViewById(R.id.editGerenciaReportante);

        spinnerGerenciaReportada=view.findViewById(R.id.spinnerGerenciaReportada);
        spinnerAreaReportada=view.findViewById(R.id.spinnerAreaReportada);


        // Cast once here because each HttpTask constructor also casts getActivity() to
        // PrincipalActivity.
        root=(PrincipalActivity)getActivity();
        formularioGeneral=view.findViewById(R.id.formularioGeneral);
        labelCoordinar=view.findViewById(R.id.labelCoordinador);
        labelPropuesta=view.findViewById(R.id.labelPropuesta);

        trabajadorCoordinado=view.findViewById(R.id.txtNombresCompletos);
        spinnerNivelRiesgo =view.findViewById(R.id.spinnerNivelRiesgo);
        editPropuesta=view.findViewById(R.id.editPropuesta);
        editComentario=view.findViewById(R.id.editTextComentario);

        buttonGuardar=view.findViewById(R.id.buttonGuardar);
        buttonGuardar.setOnClickListener(this);
        buttonSubirEvidencia=view.findViewById(R.id.buttonSubirEvidencias);
        buttonSubirEvidencia.setOnClickListener(this);
        editReporteDe=view.findViewById(R.id.editReporteDe);
        spinnerClasificacion=view.findViewById(R.id.spinnerClasificacion);
        spinnerAreaUbicacion=view.findViewById(R.id.spinnerUbicacion);
        spinnerTipo=view.findViewById(R.id.spinnerTipo);
        spinnerObservacion=view.findViewById(R.id.spinnerObservacion);
        spinnerObservacion2=view.findViewById(R.id.spinnerObservacion2);

        prefs=new PreferenciasUsuario(getContext());
        tokenId=prefs.obtenerToken();

        mensaje=view.findViewById(R.id.mensaje);
        mensajeHallazgo=view.findViewById(R.id.mensajeHallazgo);
        fechaHora=view.findViewById(R.id.fechaHora);
        // Stamped once. It is not refreshed before saving, so the report carries the time the form
        // was opened.
        fechaHora.setText(""+mostrarFechayHoraActual()+"");
        editDescripcion=view.findViewById(R.id.editDescripcion);
        gridEvidencias =view.findViewById(R.id.gridImagenes);
        gridHallazgo=view.findViewById(R.id.gridViewHallazgo);
        // Each adapter wraps the same list objects that the tasks and the delete callback change
        // later, so notifyDataSetChanged is enough to redraw the grid.
        initGridView();
        initGridViewHallazgo();

        // Fills the first-level spinners and the reporter. formularioGeneral becomes visible only
        // in this task's onResult.
        new ObtenerDatosComboBox().execute();

        return view;
    }

    /**
     * The type flag 0 given here is the value the adapter hands back to onClickItemDelete for
     * items in this grid.
     */
    public void initGridViewHallazgo(){
        adapterHallazgo=new GridViewEvidenciasAdapter(getContext(),evidenciasHallazgo,0,listaImagenesHallazgo
                ,this);
        gridHallazgo.setAdapter(adapterHallazgo);
    }

    /**
     * Flag 1 marks general evidence, so deletes from this grid take the else branch of
     * onClickItemDelete.
     */
    public void initGridView(){
        adapter=new GridViewEvidenciasAdapter(getContext(),evidencias,1,listaImagenes
                ,this);
        gridEvidencias.setAdapter(adapter);
    }

    public String  mostrarFechayHoraActual(){
        String formato="dd/MM/yyyy HH:mm";
        Date dt=new Date();
        SimpleDateFormat sdf=new SimpleDateFormat(formato);
        return sdf.format(dt);
    }

    /**
     * tabId of the first-level observation type, or -1 before one is picked.
     * ObtenerTipoObservacionClasificacion sends it along with the second-level choice.
     */
    private int tabIdTipoObservacion=-1;


    /**
     * Callback from BuscadorGeneralDialog for a personal search. It replaces the reporter id and
     * the gerencia and area fields. Only getTraNombre is shown here, while the load task shows
     * paternal, maternal and given names.
     */
    @Override
    public void personal(Trabajador trabajador) {
        trhIdReporteDe=trabajador.getTrhId();
        editReporteDe.setText(trabajador.getTraNombre());

        editGerenciaReportante.setText(trabajador.getAreGerenciaTrab());
        editAreaReportante.setText(trabajador.getAreNombre());
        conTrabajador=true;
    }

    /**
     * This screen opens the search dialog only with TIPO_BUSQUEDA_PERSONAL, so these other result
     * callbacks have nothing to do.
     */
    @Override
    public void companias(Compania compania) {

    }

    @Override
    public void riesgo(String riesgo) {

    }

    @Override
    public void peligro(String peligro) {

    }

    @Override
    public void placa(Vehiculo vehiculo) {

    }

    @Override
    public void trabajador(Trabajador trabajador) {

    }

    @Override
    public void justificacion(String dato) {

    }

    /**
     * tipo matches the flag given to each adapter. 0 removes from the hallazgo pair and any other
     * value from the general pair. For example, deleting position 1 out of three general entries
     * leaves two entries and two bitmaps, still aligned. The counts and grid visibility are then
     * refreshed.
     */
    @Override
    public void onClickItemDelete(int position,int tipo) {
        if(tipo==0){
            evidenciasHallazgo.remove(position);
            listaImagenesHallazgo.remove(position);
            adapterHallazgo.notifyDataSetChanged();
        }else {
            evidencias.remove(position);
            listaImagenes.remove(position);
            adapter.notifyDataSetChanged();
        }

        validarCantidadEvidencia();

    }

    /**
     * Rebuilds both labels from the current list sizes. A non-zero size gives a text such as "3
     * archivo(s)" with the grid visible, and zero gives "Sin evidencias" with the grid hidden. It
     * runs after every add and delete.
     */
    public void validarCantidadEvidencia(){
        int cantidadEvidencias=evidencias.size();
        int cantidadEvidenciasHallazgo=evidenciasHallazgo.size();
        if(cantidadEvidencias!=0){
            mensaje.setText(""+cantidadEvidencias+" archivo(s)");
            gridEvidencias.setVisibility(View.VISIBLE);
        }else{
            mensaje.setText("Sin evidencias");
            gridEvidencias.setVisibility(View.GONE);
        }

        if(cantidadEvidenciasHallazgo!=0){
            mensajeHallazgo.setText(""+cantidadEvidenciasHallazgo+" archivo(s)");
            gridHallazgo.setVisibility(View.VISIBLE);
        }else{
            mensajeHallazgo.setText("Sin evidencias");
            gridHallazgo.setVisibility(View.GONE);
        }
    }

    /**
     * Dispatches by view id for the five views that received this listener in onCreateView.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.imgAgregarUbicacion:
                // Adding a location needs a real area choice and a loaded area list, because
                // RegistrarUbicacion reads the area id from areaAsocGerencia at the spinner
                // position minus one.
                int posicionAreaReportada=spinnerAreaReportada.getSelectedItemPosition();
                boolean ok=false;
                if(posicionAreaReportada!=0&&areaAsocGerencia !=null){
                    ok=true;
                }
                if(ok){
                    agregarUbicacion();
                }else{
                    mostrarMensaje("Seleccione un área");
                }
                break;

            case R.id.buttonGuardar:
                // Starts the annotation checks. Success continues in onValidationSucceeded, and
                // failure marks the offending fields in onValidationFailed.
                validator.validate();
                break;

            case R.id.buttonSubirEvidencias:
                // Records which evidence group the coming upload belongs to before the chooser
                // opens. 1 means general and 0 means hallazgo.
                procesoGuardarEvidencias=1;
                abrirOpcionSubida();
                break;
            case R.id.buttonEvidenciaHallazgo:
                procesoGuardarEvidencias=0;
                abrirOpcionSubida();
                break;
            case R.id.imageBuscarReporteDe:
                abrirBuscarPersonal();
                break;
            default:
                break;
        }
    }

    /**
     * Shows the new-location dialog at full width. Saving a name starts RegistrarUbicacion, which
     * reads the name from the dialog itself, and the dialog stays open until that task's onResult
     * dismisses it.
     */
    public void agregarUbicacion(){
        dialogUbicacion=new Dialog(getContext());
        dialogUbicacion.setContentView(R.layout.dialog_create_ubicacion);
        dialogUbicacion.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialogUbicacion.show();

        final EditText nombreUbicacion=dialogUbicacion.findViewById(R.id.editNombreUbicacion);
        Button buttonGuardarUbicacion=dialogUbicacion.findViewById(R.id.buttonGuardar);
        Button buttonCerrarUbicacion=dialogUbicacion.findViewById(R.id.buttonCerrar);

        buttonGuardarUbicacion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checks the raw length. Trimming happens later, when RegistrarUbicacion reads the
                // field.
                if(nombreUbicacion.length()!=0){
                  new RegistrarUbicacion().execute();
                }else{
                    mostrarMensaje("Campo vacío");
                }
            }
        });

        buttonCerrarUbicacion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogUbicacion.dismiss();
            }
        });
    }

    /**
     * Short toast on the activity context. The empty-string concatenation turns the argument into
     * text, so a null argument shows as "null".
     */
    private void mostrarMensaje(String mensaje){
        Toast.makeText(root,""+mensaje,Toast.LENGTH_SHORT).show();
    }

    /**
     * The dialog is constructed with this fragment as its CallBack, and a chosen worker comes back
     * through personal().
     */
    private void abrirBuscarPersonal() {
         new BuscadorGeneralDialog(root,this,Constantes.TIPO_BUSQUEDA_PERSONAL);
    }

    /**
     * Annotation checks passed. validarCampos then adds the checks on stored ids and evidence
     * counts that the annotations do not cover.
     */
    @Override
    public void onValidationSucceeded() {
        validarCampos();
    }

    /**
     * Each error goes to its own view. An EditText gets setError, a Spinner gets the error on its
     * selected item view cast to TextView, and any other view raises a long toast.
     */
    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(getActivity());

            // Display error messages
            if (view instanceof EditText) {
                ((EditText) view).setError(message);
            } else if (view instanceof Spinner) {
                ((TextView) ((Spinner) view).getSelectedView()).setError(message);
            } else {
                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Stores the list and fills the spinner with a placeholder plus one name per entry, so a list
     * of n items gives n + 1 rows. GuardarObservacion maps the chosen row back by subtracting one.
     */
    public void initSpinnerTipo(List<Tabla> tipoHse) {
        this.tipoHse=tipoHse;
        String[] nombres = new String[tipoHse.size() + 1];
        nombres[0] = "Seleccione";
        for (int i = 0; i < tipoHse.size(); i++) {
            nombres[i + 1] = tipoHse.get(i).getTabNombre();
        }
        ArrayAdapter<String> adapterRe = new ArrayAdapter<String>(getContext(),
                R.layout.item_spinner, R.id.TextViewOpcionSpinner, nombres);
        spinnerTipo.setAdapter(adapterRe);
    }

    /**
     * Names pass through Util.fromHtml and toString before they are shown. The listener keeps the
     * final list parameter so its index lookup matches this adapter.
     */
    public void initSpinnerAreaGerencia(final List<Area> areaGerencia){
        this.areaGerencia=areaGerencia;
        String[] nombres = new String[areaGerencia.size() + 1];
        nombres[0] = "Seleccione";
        for (int i = 0; i < areaGerencia.size(); i++) {
            nombres[i + 1] = Util.fromHtml(areaGerencia.get(i).getAreNombre()).toString();
        }
        ArrayAdapter<String> adapterRe = new ArrayAdapter<String>(getContext(),
                R.layout.item_spinner, R.id.TextViewOpcionSpinner, nombres);
        spinnerGerenciaReportada.setAdapter(adapterRe);
        spinnerGerenciaReportada.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // The placeholder does nothing, so lists already loaded for an earlier gerencia
                // stay in place.
                if(i!=0){
                    // A real choice at position i maps to areaGerencia[i - 1]; for example,
                    // position 3 sends the areId of entry 2. The responsable id, ubicacion spinner
                    // and responsable spinner are cleared before that gerencia's areas are
                    // requested.
                    int areId=areaGerencia.get(i-1).getAreId();
                    traIdReponsable=-1;
                    spinnerAreaUbicacion.setAdapter(null);
                    spinnerResponsable.setAdapter(null);
                    String[]valores={""+areId+""};
                    new ObtenerAreaAsocGerencia().execute(valores);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Rebuilt on each ObtenerAreaAsocGerencia result, so a gerencia change always brings a fresh
     * area list with its own listener.
     */
    public void initSpinnerAreaReportada(final List<Area> areaAsocGerencia){
        this.areaAsocGerencia=areaAsocGerencia;
        String[] nombres = new String[areaAsocGerencia.size() + 1];
        nombres[0] = "Seleccione";
        for (int i = 0; i < areaAsocGerencia.size(); i++) {
            nombres[i + 1] = Util.fromHtml(areaAsocGerencia.get(i).getAreNombre()).toString();
        }
        ArrayAdapter<String> adapterRe = new ArrayAdapter<String>(getContext(),
                R.layout.item_spinner, R.id.TextViewOpcionSpinner, nombres);
        spinnerAreaReportada.setAdapter(adapterRe);
        spinnerAreaReportada.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // A real area clears the responsable id and requests that area's locations and
                // responsables. For example, position 2 sends the areId of areaAsocGerencia[1].
                if(i!=0){
                    int areId=areaAsocGerencia.get(i-1).getAreId();
                    traIdReponsable=-1;
                    String[]valores={""+areId+""};
                    new ObtenerAreaUbicacion().execute(valores);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * First level of the observation type. It controls whether the second level is shown and holds
     * the id used to fetch classifications.
     */
    public void initSpinnerTipoObservacion(final List<Tabla> tabTipoObs) {
        this.tabTipoObs=tabTipoObs;
        String[] nombre = new String[tabTipoObs.size() + 1];
        nombre[0] = "Seleccione";
        for (int i = 0; i < tabTipoObs.size(); i++) {
            nombre[i + 1] = tabTipoObs.get(i).getTabNombre();
        }
        ArrayAdapter<String> adapterRe = new ArrayAdapter<String>(getContext(),
                R.layout.item_spinner, R.id.TextViewOpcionSpinner, nombre);
        spinnerObservacion.setAdapter(adapterRe);
        spinnerObservacion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Stores the chosen tabId, shows the second-level spinner and moves it back to its
                // placeholder, so the user must choose the second level again for the new first
                // level.
                if(i!=0){
                    tabIdTipoObservacion=tabTipoObs.get(i-1).getTabId();
                    spinnerObservacion2.setVisibility(View.VISIBLE);
                    spinnerObservacion2.setSelection(0);
                }else{
                    spinnerObservacion2.setVisibility(View.GONE);
                }
                // Runs for every selection, including the placeholder. The classification list is
                // emptied, so a classification always comes from a new request for the current
                // pair.
                spinnerClasificacion.setAdapter(null);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Filled once from the combo result, and its list does not depend on the first-level choice.
     */
    private void initSpinnerTipoObservacionSeg(final List<Tabla> tabObsSeg) {
        this.tabObsSeg=tabObsSeg;
        String[] nombre = new String[tabObsSeg.size() + 1];
        nombre[0] = getString(R.string.seleccione);
        for (int i = 0; i < tabObsSeg.size(); i++) {
            nombre[i + 1] = tabObsSeg.get(i).getTabNombre();
        }
        ArrayAdapter<String> adapterRe = new ArrayAdapter<String>(getContext(),
                R.layout.item_spinner, R.id.TextViewOpcionSpinner, nombre);
        spinnerObservacion2.setAdapter(adapterRe);
        spinnerObservacion2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // A real choice sends its tabId as params[0]. ObtenerTipoObservacionClasificacion
                // adds tabIdTipoObservacion from the field.
                if(i!=0){
                    int tabTipoObsSeg=tabObsSeg.get(i-1).getTabId();
                    String[] valores={""+tabTipoObsSeg+""};
                    new ObtenerTipoObservacionClasificacion().execute(valores);
                }else{
                    spinnerClasificacion.setAdapter(null);
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    /**
     * Rebuilds the location spinner from the latest list for the selected area. Only the reload
     * that follows RegistrarUbicacion reaches the preselect branch.
     */
    private void initSpinnerAreaUbicacion(List<AreaUbicacion> ubicacion) {
        this.ubicacion=ubicacion;
        String[] nombre = new String[ubicacion.size() + 1];
        nombre[0] = getString(R.string.seleccione);
        for (int i = 0; i < ubicacion.size(); i++) {
            nombre[i + 1] = ubicacion.get(i).getAruNombre();
        }
        ArrayAdapter<String> adapterRe = new ArrayAdapter<String>(getContext(),
                R.layout.item_spinner, R.id.TextViewOpcionSpinner, nombre);
        spinnerAreaUbicacion.setAdapter(adapterRe);
        // After registering a new location, preselect it by name
        if (procesoUbicacion!=PROCESO_LISTADO_UBICACION){
            // Only this reload selects the new name; later ones are plain listings.
            procesoUbicacion=PROCESO_LISTADO_UBICACION;
            String nombreAuxiliar=((TextView)dialogUbicacion.findViewById(R.id.editNombreUbicacion)).getText().toString().trim();
            int posicionSelecionada=-1;
            // Compares the trimmed dialog name with each entry exactly. The loop does not stop at
            // the first match, so with duplicate names the last one wins. The +1 below skips the
            // placeholder, so a match at index 2 selects row 3.
            for (int i = 0; i < ubicacion.size(); i++) {
                if (nombreAuxiliar.equals(ubicacion.get(i).getAruNombre())){
                    posicionSelecionada=i;
                }
            }
            if(posicionSelecionada!=-1){
                spinnerAreaUbicacion.setSelection(posicionSelecionada+1);
            }
        }
    }

    /**
     * Rebuilt on each classification response. It starts at the placeholder, so the user has to
     * choose again.
     */
    private void initSpinnerClasificacion(List<Tabla> clasificacion) {
        this.clasificacion=clasificacion;
        String[] nombre = new String[clasificacion.size() + 1];
        nombre[0] = getString(R.string.seleccione);
        for (int i = 0; i < clasificacion.size(); i++) {
            nombre[i + 1] = clasificacion.get(i).getTabNombre();
        }
        ArrayAdapter<String> adapterRe = new ArrayAdapter<String>(getContext(),
                R.layout.item_spinner, R.id.TextViewOpcionSpinner, nombre);
        spinnerClasificacion.setAdapter(adapterRe);
    }

    /**
     * Rows show getNivDescripcion, and GuardarObservacion sends getNivId of the entry at position
     * minus one.
     */
    private void initSpinnerNivelRiesgo(List<NivelRiesgo> nivelRiesgo ){
        this.nivelRiesgo=nivelRiesgo;
        String[] nombre = new String[nivelRiesgo.size() + 1];
        nombre[0] = getString(R.string.seleccione);
        for (int i = 0; i < nivelRiesgo.size(); i++) {
            nombre[i + 1] = nivelRiesgo.get(i).getNivDescripcion();
        }
        ArrayAdapter<String> adapterRe = new ArrayAdapter<String>(getContext(),
                R.layout.item_spinner, R.id.TextViewOpcionSpinner, nombre);
        spinnerNivelRiesgo.setAdapter(adapterRe);
    }

    /**
     * Each name is shown with a leading space. The listener keeps the list passed in here, so its
     * ids match the rows it built.
     */
    private void initSpinnerResponsables(final List<Trabajador> responsables ) {
        this.responsables=responsables;int i=0;
        String[] nombre = new String[responsables.size() + 1];
        nombre[0] = getString(R.string.seleccione);
        for ( i = 0; i < responsables.size(); i++) {
            nombre[i + 1] =" "+ responsables.get(i).getTraNombrePersonal();
        }
        ArrayAdapter<String> adapterRe = new ArrayAdapter<String>(getContext(),
                R.layout.item_spinner, R.id.TextViewOpcionSpinner, nombre);
        spinnerResponsable.setAdapter(adapterRe);
        spinnerResponsable.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Only a real choice sets the id. Going back to the placeholder leaves the
                // previous id in traIdReponsable.
                if(i!=0){
                    traIdReponsable=responsables.get(i-1).getTraId();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Hiding only changes visibility. GuardarObservacion still reads and sends editPropuesta's
     * text.
     */
    public void invisiblePropuesta(){
        labelPropuesta.setVisibility(View.GONE);
        editPropuesta.setVisibility(View.GONE);
    }
    public void visiblePropuesta(){
        labelPropuesta.setVisibility(View.VISIBLE);
        editPropuesta.setVisibility(View.VISIBLE);
    }

    /**
     * Option index 0 opens the camera and index 1 the document picker. Both results come back
     * through onActivityResult.
     */
    private void abrirOpcionSubida() {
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

    private void grabar() {

        int permisoExternalStorage = ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permisoCamera = ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA);
        if (permisoExternalStorage != PackageManager.PERMISSION_GRANTED || permisoCamera != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(getContext(), "Es necesario los permisos de cámara y almacenamiento", Toast.LENGTH_SHORT).show();
        }else {
            Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            takeVideoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            takeVideoIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 45);
            if (takeVideoIntent.resolveActivity(root.getPackageManager()) != null) {
                startActivityForResult(takeVideoIntent, Constantes.REQUEST_VIDEO_CAPTURE);
            }
        }
    }


    /**
     * Both storage-write and camera permissions must already be granted. Otherwise only a toast
     * appears, and no permission is requested here.
     */
    private void abrirCamara() {

        int permisoExternalStorage = ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permisoCamera = ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA);
        if (permisoExternalStorage != PackageManager.PERMISSION_GRANTED || permisoCamera != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(getContext(), "Es necesario los permisos de cámara y almacenamiento", Toast.LENGTH_SHORT).show();
        }else {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // A name with minute resolution. On API 24 and later, createImageFile immediately
            // replaces it with the absolute path of a file named to the second.
            nombreFotoActual ="PIC_"+new SimpleDateFormat("yyyyMMdd_HHmm").format(new Date())+".jpg";

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                fileUri = FileProvider.getUriForFile(
                        getContext(),
                        "pe.talleto.seleria.app.providers.FileProvider",
                        createImageFile());
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            } else {
                fileUri=Uri.parse("file:///sdcard/"+nombreFotoActual);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri); // set the image file
            }

            // Nothing happens if no camera app can handle the intent. fileUri is already set, for
            // onActivityResult to read.
            if (takePictureIntent.resolveActivity(getContext().getPackageManager()) != null) {
                startActivityForResult(takePictureIntent, Constantes.REQUEST_IMAGE_CAPTURE);
            }
        }
    }

    /**
     * Read permission must already be granted. Otherwise the method returns with no message and no
     * request.
     */
    private void abrirDocumentos() {
        int permisoExternalStorage = ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        if (permisoExternalStorage == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                intent.setType(Constantes.MIMETYPES_ARCHIVOS_VIDEOS.length == 1 ? Constantes.MIMETYPES_ARCHIVOS_VIDEOS[0] : "*/*");
                if (Constantes.MIMETYPES_ARCHIVOS_VIDEOS.length > 0) {
                    intent.putExtra(Intent.EXTRA_MIME_TYPES, Constantes.MIMETYPES_ARCHIVOS_VIDEOS);
                }
            } else {
                String mimeTypes = StringUtils.join(Constantes.MIMETYPES_ARCHIVOS_VIDEOS, "|");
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
     * Only builds the File object under DATA_DIRECTORY, with a name following
     * PIC_yyyyMMdd_HHmmss.jpg. The camera app creates and writes the file.
     */
    private File createImageFile() {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "PIC_" +timeStamp+ ".jpg";
        File image = new File(DATA_DIRECTORY, imageFileName);

        nombreFotoActual=image.getAbsolutePath();
        return image;
    }

    /**
     * Second check after Saripaar. It re-checks each required choice, the ids held in fields and
     * the hallazgo count. Then it either disables saving and posts, or shows one toast naming the
     * first missing item in a fixed order.
     */
    private void validarCampos() {
        boolean fechaCorrecta;
        String fecha=fechaHora.getText().toString().trim();
        fechaCorrecta=(fecha.length()!=0? true:false);
        boolean seleccionoTipo;
        int pSpinnerTipo=spinnerTipo.getSelectedItemPosition();
        seleccionoTipo=(pSpinnerTipo!=0?true:false);
        boolean seleccionoReportodeIngresado;

        // The reporter counts as set only once an id exists, whatever text editReporteDe shows.
        seleccionoReportodeIngresado=((trhIdReporteDe!=-1?  true : false));

        boolean seleccionoAreaReportada;
        int pSpinnerAreaReportada=spinnerAreaReportada.getSelectedItemPosition();
        seleccionoAreaReportada=(pSpinnerAreaReportada!=0?true:false);

        boolean seleccionoUbicacion;
        int pSpinnerAreaUbicacion=spinnerAreaUbicacion.getSelectedItemPosition();
        seleccionoUbicacion=(pSpinnerAreaUbicacion!=0?true:false);

       boolean seleccionoResponsable=false;

            seleccionoResponsable=((traIdReponsable!=-1? true : false));

        boolean escribioDescripcion;
        String ingresarDescripcion=editDescripcion.getText().toString().trim();
        escribioDescripcion=(ingresarDescripcion.length()!=0? true:false);

        boolean seleccionoTipoObservacion;
        int pSpinnerObservacion=spinnerObservacion.getSelectedItemPosition();
        seleccionoTipoObservacion=(pSpinnerObservacion!=0?true:false);
        boolean seleccionoTipoObservacion2;
        int pSpinnerObservacion2=spinnerObservacion2.getSelectedItemPosition();
        seleccionoTipoObservacion2=(pSpinnerObservacion2!=0?true:false);

        // True when at least one hallazgo entry exists. Hallazgo evidence is required, while
        // general evidence is optional and never counted here.
        boolean listaImagenesHallazgoVacia=false;
        int tamanioHallazgo=evidenciasHallazgo.size();
        listaImagenesHallazgoVacia=(tamanioHallazgo!=0?  true : false);


        boolean seleccionoClasificacion;
        int pSpinnerClasificaicon=spinnerClasificacion.getSelectedItemPosition();
        seleccionoClasificacion=(pSpinnerClasificaicon!=0?true:false);
        boolean seleccionoComentario;
        String ingresoComentario=editComentario.getText().toString().trim();
        seleccionoComentario=(ingresoComentario.length()!=0? true:false);

        boolean seleccionoNivel;
        int pSpinnerNivel=spinnerNivelRiesgo.getSelectedItemPosition();
        seleccionoNivel=(pSpinnerNivel!=0?true:false);

        // Every flag must hold. Each spinner flag treats any position other than the placeholder
        // as chosen.
        if(fechaCorrecta&&seleccionoTipo&&  seleccionoReportodeIngresado
                &&seleccionoAreaReportada&&seleccionoUbicacion
                &&seleccionoResponsable&&escribioDescripcion&&listaImagenesHallazgoVacia&&
                seleccionoTipoObservacion&&seleccionoTipoObservacion2&&seleccionoClasificacion
                &&seleccionoComentario&&seleccionoNivel ){
            // Disabled before the task starts so a second tap cannot post twice.
            // GuardarObservacion.always enables it again.
            buttonGuardar.setEnabled(false);
            new GuardarObservacion().execute();
        }else{
            String mensaje="";
            // A bad date overrides everything else. After that, the first failed check in the
            // chain below decides the message, and nivel de riesgo is checked before comentario.
            if (!fechaCorrecta){
                mensaje=" Fecha y hora incorrecta vuelva a cargar la pantalla";
            }else{
                if(!seleccionoTipo){
                    mensaje="Seleccione un tipo";
                }else if(!seleccionoReportodeIngresado){
                    mensaje="Seleccione Reporte de";
                }else if(!seleccionoAreaReportada){
                    mensaje="Seleccione un área";
                }else if(!seleccionoUbicacion){
                    mensaje="Seleccione una ubicación";
                }else if(!seleccionoResponsable){
                    mensaje="Seleccione un responsable";
                }else if(!escribioDescripcion){
                    mensaje="Ingrese un descripción";
                }else if(!listaImagenesHallazgoVacia){
                    mensaje="Ingrese al menos una evidencia de hallazgo";
                }else if(!seleccionoTipoObservacion){
                    mensaje="Seleccione tipo de observación";
                }else if(!seleccionoTipoObservacion2){
                    mensaje="Falta un campo por completar";
                }else if(!seleccionoClasificacion){
                    mensaje="Seleccione una clasificación";
                }else if(!seleccionoNivel){
                    mensaje="Seleccione un nivel de riesgo";
                }else if(!seleccionoComentario){
                    mensaje="Ingrese un comentario";
                }
            }

            AdvertenciaCampos(mensaje);
        }
    }

    /**
     * Public short toast, also used in onActivityResult when an image cannot be read.
     */
    public void AdvertenciaCampos(String mensaje){
        Toast.makeText(getContext(), ""+mensaje+"", Toast.LENGTH_SHORT).show();
    }

    /**
     * Each branch stores the Uri and name in fields and starts the matching upload task, or
     * reports a read failure.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker or camera changes nothing. Request codes
        // are 600 from abrirDocumentos, 1 from abrirCamara and 700 from grabar.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == Constantes.REQUEST_FILE_SELECT_CODE) {
                if (data != null) {
                    fileUri = data.getData(); // Get the Uri of the selected file
                    nombreArchivo=FileUriUtils.getFileName(fileUri,getContext());
                    // A name without a dot has no extension and is not uploaded.
                    String extension=nombreArchivo.lastIndexOf(".")>=0?nombreArchivo.substring(nombreArchivo.lastIndexOf(".")):null;
                    if (extension != null) {
                        // The comparison is case-sensitive. "foto.JPG" gives ".JPG" and goes to
                        // RegistrarArchivoTask unresized, while "foto.jpeg" is decoded and sent
                        // through RegistrarImagenTask.
                        if (extension.equals(".jpg") || extension.equals(".jpeg") || extension.equals(".png")) {
                            try {
                                // The decoded bitmap is held in the field for RegistrarImagenTask,
                                // which resizes it for upload and adds it to a grid list on
                                // success.
                                bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), fileUri);
                                new RegistrarImagenTask().execute();
                            } catch (IOException e) {
                                e.printStackTrace();
                                AdvertenciaCampos("No se pudo leer la imagen");
                            }
                        }else{
                            new RegistrarArchivoTask().execute();
                        }
                    }
                }
            }else if (requestCode == Constantes.REQUEST_IMAGE_CAPTURE) {
                try {
                    // Reads the photo the camera wrote to fileUri. That Uri was set in abrirCamara
                    // or restored in onCreate.
                    bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), fileUri);
                    nombreArchivo=FileUriUtils.getFileName(fileUri,getContext());
                    new RegistrarImagenTask().execute();
                } catch (IOException e) {
                    e.printStackTrace();
                    AdvertenciaCampos("No se pudo leer la imagen");
                }

            }else if (requestCode == Constantes.REQUEST_VIDEO_CAPTURE) {
                try {
                    fileUri = data.getData(); // Get the Uri of the selected file
                    inputStreamVideo=getActivity().getContentResolver().openInputStream(fileUri);
                    nombreArchivo=FileUriUtils.getFileName(fileUri,getContext());
                    Log.v("RutaImagen",""+fileUri.toString()+"");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Response of the combo load. ObtenerDatosComboBox.onResult reads it field by field to fill
     * the reporter, the first-level spinners and the visibility flags.
     */
    public static class ResultComboBox{
        public List<Area> areaGerencia;
        public List<Tabla> tipoHse;
        public List<Tabla> tabTipoObs;
        public List<Tabla> tabAccTom;
        public List<Tabla>tabObsSeg;
        public boolean visibleCoordinar;
        public boolean visiblePropuesta;
        public boolean accesoRealizarReporte;
        public Trabajador trabajador;
        public List<NivelRiesgo> nivelRiesgo;
        public String areGerenciaTrab;
        public List<Area>areaAsocGerencia;
        public boolean isAccesoRevisarReporte;
    }

    /**
     * Response for one area. responsables feeds the spinner when visibleCoordinar is true,
     * responsable is used otherwise, and ubicacion always fills the location spinner.
     */
    public static class ResultAreaUbicacion {
        List<Trabajador> responsables; Trabajador responsable;
        public List<AreaUbicacion> ubicacion;
    }

    /**
     * Classification list for one pair of observation types, shown by initSpinnerClasificacion.
     */
    public static class ResultClasificacion{
        public List<Tabla> clasificacion;
    }

    /**
     * Areas under one gerencia, shown in spinnerAreaReportada.
     */
    public static class ResultAreaAsocGerencia{
        List<Area>areaAsocGerencia;
    }

    /**
     * A non-empty archivosFallidos is passed to RespObs.RespObservacion and shown as a toast
     * before the success toast.
     */
    public static class ResultImagen{
        public List<String>archivosFallidos;
    }

    /**
     * params[0] is the second-level tabId, sent as tabCodigo. The true flag makes HttpRequest
     * URL-encode the query pairs.
     */
    private class ObtenerTipoObservacionClasificacion extends HttpTask<String,Void,ResultClasificacion>{

        public ObtenerTipoObservacionClasificacion() {
            super((PrincipalActivity) getActivity(), ResultClasificacion.class);
        }

        @Override
        public HttpRequest makeRequest(String... params) throws Exception {
            // While no first-level type is stored, this returns null instead of a request.
            if(tabIdTipoObservacion==-1)return null;
            return HttpRequest
                    .get(Constantes.URL_BASE_WS+ "/app/observacionespreventivas/listar-tipo-observacion-clasificacion.action", true,
                            "tabCodigo", params[0],
                            "tabIdTipoObservacion",tabIdTipoObservacion)
                    .connectTimeout(Constantes.CONNECT_TIMEOUT).readTimeout(Constantes.READ_TIMEOUT).header("tokenId",tokenId);
        }

        @Override
        protected void onResult(ResultClasificacion result) {
            initSpinnerClasificacion(result.clasificacion);
        }


    }

    /**
     * The request has no query parameters, only the token header. The reporter and all first-level
     * lists come from this one response.
     */
    private class ObtenerDatosComboBox  extends HttpTask <String,Void,ResultComboBox>{

        public ObtenerDatosComboBox () {
            super((PrincipalActivity) getActivity(), ResultComboBox.class);
        }

        @Override
        public HttpRequest makeRequest(String... params) throws Exception {
            return HttpRequest
                    .get(Constantes.URL_BASE_WS+ "/app/observacionespreventivas/listar-opciones-combo.action")
                    .connectTimeout(Constantes.CONNECT_TIMEOUT).readTimeout(Constantes.READ_TIMEOUT).header("tokenId",tokenId);
        }

        @Override
        protected void onResult(ResultComboBox result) {

            // The form stays hidden until this first response arrives, so no spinner can be used
            // before its list exists.
            formularioGeneral.setVisibility(View.VISIBLE);
            trabajadorReporteDe=result.trabajador;
            trhIdReporteDe=trabajadorReporteDe.getTrhId();
            // The reporter is shown as paternal, maternal and given name separated by spaces.
            // Their id is stored as the default reporter.
            editReporteDe.setText(""+trabajadorReporteDe.getTraPaterno()+" "+trabajadorReporteDe.getTraMaterno()+" "+ trabajadorReporteDe.getTraNombre()+"");
            editGerenciaReportante.setText(result.areGerenciaTrab);
            editAreaReportante.setText(trabajadorReporteDe.getAreNombre());
            initSpinnerTipo(result.tipoHse);
            initSpinnerAreaGerencia(result.areaGerencia);
            initSpinnerTipoObservacion(result.tabTipoObs);
            initSpinnerTipoObservacionSeg(result.tabObsSeg);
            initSpinnerNivelRiesgo(result.nivelRiesgo);
            visibleCoordinar=result.visibleCoordinar;
            // Decides whether the responsable is picked from a spinner or shown read-only after
            // ObtenerAreaUbicacion fills it.
            if(visibleCoordinar){
                spinnerResponsable.setVisibility(View.VISIBLE);
                editTextResponsable.setVisibility(View.GONE);
            }else{
                spinnerResponsable.setVisibility(View.GONE);
                editTextResponsable.setVisibility(View.VISIBLE);
            }
            visiblePropuesta=result.visiblePropuesta;
            accesoRealizarReporte=result.accesoRealizarReporte;
            accesoRevisarReporte=result.isAccesoRevisarReporte;
            // The search button is hidden only when reporting is allowed and reviewing is not.
            // Those users keep the reporter from this response, and every other combination can
            // search.
            if(accesoRealizarReporte&&!accesoRevisarReporte) {
                imageViewReporteDe.setVisibility(View.GONE);
            }else {imageViewReporteDe.setVisibility(View.VISIBLE);}
            if(visiblePropuesta){
                visiblePropuesta();
            }else{
                invisiblePropuesta();
            }
        }
    }

    /**
     * Loads the areas of the chosen gerencia. params[0] is that gerencia's areId as text.
     */
    private class ObtenerAreaAsocGerencia extends HttpTask<String,Void, ResultAreaAsocGerencia>{

        public ObtenerAreaAsocGerencia() {
            super((PrincipalActivity) getActivity(), ResultAreaAsocGerencia.class);
        }

        @Override
        public HttpRequest makeRequest(String... params) throws Exception {
            // The text id is parsed back to int and sent as the encoded areId query parameter.
            return HttpRequest
                    .get(Constantes.URL_BASE_WS +"/app/observacionespreventivas/listar-area-gerencia.action", true, "areId",
                            Integer.parseInt(params[0]))
                    .connectTimeout(Constantes.CONNECT_TIMEOUT).readTimeout(Constantes.READ_TIMEOUT).header("tokenId",tokenId);
        }

        @Override
        protected void onResult(ResultAreaAsocGerencia result) {
            initSpinnerAreaReportada(result.areaAsocGerencia);

        }
    }

    /**
     * Loads locations and responsables for one reported area. The id is parsed the same way and
     * sent as area.areId.
     */
    private class ObtenerAreaUbicacion extends HttpTask<String,Void,ResultAreaUbicacion>{

        public ObtenerAreaUbicacion() {
            super((PrincipalActivity) getActivity(), ResultAreaUbicacion.class);
        }

        @Override
        public HttpRequest makeRequest(String... params) throws Exception {
            return HttpRequest
                    .get(Constantes.URL_BASE_WS+ "/app/observacionespreventivas/listar-area-ubicacion.action", true,
                            "area.areId", Integer.parseInt(params[0]))
                    .connectTimeout(Constantes.CONNECT_TIMEOUT).readTimeout(Constantes.READ_TIMEOUT).header("tokenId",tokenId);
        }

        @Override
        protected void onResult(ResultAreaUbicacion result) {
            if(visibleCoordinar){
                initSpinnerResponsables(result.responsables);
            }else{
                responsable=result.responsable;
                traIdReponsable=responsable.getTraId();
                editTextResponsable.setText(responsable.getTraNombrePersonal());
            }
            initSpinnerAreaUbicacion(result.ubicacion);
        }
    }

    /**
     * Registers a typed location under the currently selected reported area and then reloads that
     * area's locations. Its onResult expects a String response.
     */
    private class RegistrarUbicacion extends HttpTask<String,Void, String>{

        public RegistrarUbicacion() {
            super((PrincipalActivity) getActivity(), String.class);
        }

        @Override
        public HttpRequest makeRequest(String... params) throws Exception {
                String nombreUbicacion=((TextView)dialogUbicacion.findViewById(R.id.editNombreUbicacion)).getText().toString().trim();
                // Both the dialog name and the area are read when the request is built, not when
                // the button was tapped.
                int areId=areaAsocGerencia.get(spinnerAreaReportada.getSelectedItemPosition()-1).getAreId();
                return HttpRequest
                        .get(Constantes.URL_BASE_WS + "/app/observacionespreventivas/registrar-area-ubicaciones.action")
                        .connectTimeout(Constantes.CONNECT_TIMEOUT).readTimeout(Constantes.READ_TIMEOUT).header("tokenId", tokenId)
                        .form("areId", areId)
                        .form("aruNombre", nombreUbicacion);
            }

            @Override
            protected void onResult(String result) {
            // Clears the old list and closes the dialog. The dialog object stays in the field, so
            // its typed name can still be read during the reload.
            spinnerAreaUbicacion.setAdapter(null);
            dialogUbicacion.dismiss();
            String[]valores={""+areaAsocGerencia.get(spinnerAreaReportada.getSelectedItemPosition()-1).getAreId()+""};
            // Set before the reload starts so that initSpinnerAreaUbicacion, running on this
            // reload's result, preselects the new name.
            procesoUbicacion=PROCESO_NUEVA_UBICACION;
                new ObtenerAreaUbicacion().execute(valores);
        }
    }

    /**
     * Each id comes from a backing list at spinner position minus one. Every spinner must
     * therefore be past its placeholder, which validarCampos checks before running this task.
     */
    private class GuardarObservacion extends HttpTask<Object,Void,ResultImagen> {


        public GuardarObservacion() {
            super((PrincipalActivity) getActivity(), ResultImagen.class);
        }

        @Override
        public HttpRequest makeRequest(Object... params) throws Exception {

            // The creation time stamped in onCreateView, sent in its dd/MM/yyyy HH:mm form.
            String fechaRegistro=fechaHora.getText().toString().trim();
            int tabHse=tipoHse.get(spinnerTipo.getSelectedItemPosition()-1).getTabId();
            int areId;
                areId=areaAsocGerencia.get(spinnerAreaReportada.getSelectedItemPosition()-1).getAreId();

            int aruId=ubicacion.get(spinnerAreaUbicacion.getSelectedItemPosition()-1).getAruId();
            String obsDescrip=editDescripcion.getText().toString().trim();
            int tabIdTipoObs=tabTipoObs.get(spinnerObservacion.getSelectedItemPosition()-1).getTabId();
            int tabIdObsSeg=tabObsSeg.get(spinnerObservacion2.getSelectedItemPosition()-1).getTabId();
            int tabClasificacion=clasificacion.get(spinnerClasificacion.getSelectedItemPosition()-1).getTabId();
            // Integer is used for the risk level id before it is added to the form.
            Integer nivId=nivelRiesgo.get(spinnerNivelRiesgo.getSelectedItemPosition()-1).getNivId();
            String obsAccTomada=editComentario.getText().toString().trim();
            String obsPropuesta=editPropuesta.getText().toString().trim();
            // traIdCoordinador carries the responsable, whether it came from the spinner or from
            // the read-only mode. obsPropuesta is sent even when its field is hidden.
            HttpRequest request= HttpRequest
                    .post(Constantes.URL_BASE_WS+"/app/observacionespreventivas/guardar-nueva-observacion.action").connectTimeout(Constantes.CONNECT_TIMEOUT).readTimeout(Constantes.READ_TIMEOUT).header("tokenId", tokenId)
                    .form("fechaHora", fechaRegistro)
                    .form("observacion.tabHse", tabHse)
                    .form("observacion.trhId", trhIdReporteDe)
                    .form("observacion.areId", areId)
                    .form("observacion.aruId", aruId)
                    .form("observacion.traIdCoordinador", traIdReponsable)
                    .form("observacion.obsDescrip", obsDescrip)
                    .form("observacion.tabTipoObs", tabIdTipoObs)
                    .form("observacion.tabObsSeg", tabIdObsSeg)
                    .form("observacion.tabClasificacion", tabClasificacion)
                    .form("observacion.nivId", nivId)
                    .form("observacion.obsAccTomada", obsAccTomada)
                    .form("observacion.obsPropuesta", obsPropuesta);
            // Both groups share one running index. For example, two general entries and one
            // hallazgo entry go out as evidencias[0], [1] and [2], and epTipo tells them apart.
            int i=0;
            for (EvidenciaProceso evidencia : evidencias) {
                request.form("evidencias["+i+"].epTipo", evidencia.getEpTipo())
                        .form("evidencias["+i+"].epNombre", evidencia.getEpNombre())
                        .form("evidencias["+i+"].epNombreSubida", evidencia.getEpNombreSubida())
                        .form("evidencias["+i+"].tabProceso", evidencia.getTabProceso());
                i++;
            }
            for (EvidenciaProceso evidencia : evidenciasHallazgo) {
                request.form("evidencias["+i+"].epTipo", evidencia.getEpTipo())
                        .form("evidencias["+i+"].epNombre", evidencia.getEpNombre())
                        .form("evidencias["+i+"].epNombreSubida", evidencia.getEpNombreSubida())
                        .form("evidencias["+i+"].tabProceso", evidencia.getTabProceso());
                i++;
            }
            return request;
        }

        /**
         * Shows the failed-file notice first if there is one, then the success toast, then leaves
         * the screen through the activity's back action.
         */
        @Override
        protected void onResult(ResultImagen resultado) {
            if(!resultado.archivosFallidos.isEmpty()) {
                Toast.makeText(getContext(), ""+ RespObs.RespObservacion(resultado.archivosFallidos)+"", Toast.LENGTH_SHORT).show();
            }
            Toast.makeText(getContext(), "Reporte guardado correctamente", Toast.LENGTH_SHORT).show();
            getActivity().onBackPressed();

        }

        /**
         * Overrides HttpTask.always to enable again the save button that validarCampos disabled
         * before this task ran.
         */
        @Override
        protected void always() {
            super.always();
            buttonGuardar.setEnabled(true);
        }
    }




    /**
     * Uploads a picked file that is not an image as the multipart part "archivo". The server's
     * response text is the stored name used later in GuardarObservacion.
     */
    private class RegistrarArchivoTask extends HttpTask<String, Void, String> {


        public RegistrarArchivoTask() {
            super((PrincipalActivity) getActivity(), String.class);
        }


        @Override
        public HttpRequest makeRequest(String... strings) throws Exception {
            ContentResolver resolver = getActivity().getContentResolver();
            // FilenameUtils takes the text after the last dot, and it is lowercased before the
            // lookup. For example, "Informe.PDF" gives "pdf", which MimeTypeMap maps to
            // application/pdf.
            String extension = FilenameUtils.getExtension(nombreArchivo);
            String mimeType =MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
            // Opened from the Uri the picker returned. The finally block closes it and ignores any
            // close error.
            InputStream inputStream = resolver.openInputStream(fileUri);
            try {
                return HttpRequest
                        .post(Constantes.URL_BASE_WS + "/app/observacionespreventivas/subir-evidencia-temp.action")
                        .connectTimeout(Constantes.CONNECT_TIMEOUT).readTimeout(Constantes.READ_TIMEOUT).header("tokenId", tokenId)
                        .part("archivo", nombreArchivo, mimeType, inputStream);
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Throwable ex) {
                    }
                }
            }
        }

        @Override
        protected void onResult(String nombre) {
            // epNombreSubida keeps the server's stored name and epNombre the local display name.
            // Both groups get TAB_PROCESO_OBSERVACIONES_PREVENTIVAS as the process.
            EvidenciaProceso evidenciaProceso=new EvidenciaProceso();
            evidenciaProceso.setEpNombreSubida(nombre);
            evidenciaProceso.setEpNombre(nombreArchivo);
            evidenciaProceso.setTabProceso(TAB_PROCESO_OBSERVACIONES_PREVENTIVAS);

            // procesoGuardarEvidencias holds which button started the upload: 1 for general
            // evidence and 0 for hallazgo evidence. The starting value -1 drops the uploaded name.
            // Hallazgo entries get epTipo 2 and general ones epTipo 1.
            switch(procesoGuardarEvidencias){
                case -1:
                    return;
                case 0:
                    evidenciaProceso.setEpTipo(2);
                    evidenciasHallazgo.add(evidenciaProceso);
                    listaImagenesHallazgo.add(null);
                    adapterHallazgo.notifyDataSetChanged();
                    break;
                case 1:
                    evidenciaProceso.setEpTipo(1);
                    evidencias.add(evidenciaProceso);
                    listaImagenes.add(null);
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
            validarCantidadEvidencia();
        }

    }


    private class RegistrarVideoTask extends HttpTask<String, Void, String> {


        public RegistrarVideoTask() {
            super((PrincipalActivity) getActivity(), String.class);
        }


        @Override
        public HttpRequest makeRequest(String... strings) throws Exception {
            String extension = FilenameUtils.getExtension(nombreArchivo);
            String mimeType =MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());

            InputStream inputStream =inputStreamVideo;

            try {
                return HttpRequest
                        .post(Constantes.URL_BASE_WS + "/app/observacionespreventivas/subir-evidencia-temp.action")
                        .connectTimeout(Constantes.CONNECT_TIMEOUT).readTimeout(Constantes.READ_TIMEOUT).header("tokenId", tokenId)
                        .part("archivo", nombreArchivo, mimeType, inputStream);
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Throwable ex) {
                    }
                }
            }
        }

        @Override
        protected void onResult(String nombre) {
            EvidenciaProceso evidenciaProceso=new EvidenciaProceso();
            evidenciaProceso.setEpNombreSubida(nombre);
            evidenciaProceso.setEpNombre(nombreArchivo);
            evidenciaProceso.setTabProceso(TAB_PROCESO_OBSERVACIONES_PREVENTIVAS);

            switch(procesoGuardarEvidencias){
                case -1:
                    return;
                case 0:
                    evidenciaProceso.setEpTipo(2);
                    evidenciasHallazgo.add(evidenciaProceso);
                    listaImagenesHallazgo.add(null);
                    adapterHallazgo.notifyDataSetChanged();
                    break;
                case 1:
                    evidenciaProceso.setEpTipo(1);
                    evidencias.add(evidenciaProceso);
                    listaImagenes.add(null);
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
            validarCantidadEvidencia();
        }

    }

    /**
     * Uploads an image from the picker or the camera as a resized JPEG instead of the original
     * file.
     */
    private class RegistrarImagenTask extends HttpTask<String, Void, String> {


        public RegistrarImagenTask() {
            super((PrincipalActivity) getActivity(), String.class);
        }

        @Override
        public HttpRequest makeRequest(String... strings) throws Exception {
            // The name is first passed through BitmapUtils.nombreJpg. The extension, the MIME type
            // and the stored epNombre all come from this new value.
            nombreArchivo=BitmapUtils.nombreJpg(nombreArchivo);
            String extension = FilenameUtils.getExtension(nombreArchivo);
            String mimeType =MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());

            /*REDIMENSIONAR LA IMAGEN EN UN NUEVO PESO MENOR*/
            imageByte =BitmapUtils.resizeImageJpg(bitmap,1331);
            // The resized bytes are wrapped in memory, so closing this stream releases nothing
            // outside the process.
            InputStream inputStream = new ByteArrayInputStream(imageByte);

            try {
                return HttpRequest
                        .post(Constantes.URL_BASE_WS + "/app/observacionespreventivas/subir-evidencia-temp.action")
                        .connectTimeout(Constantes.CONNECT_TIMEOUT).readTimeout(Constantes.READ_TIMEOUT).header("tokenId", tokenId)
                        .part("archivo", nombreArchivo, mimeType, inputStream);
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Throwable ex) {
                    }
                }
            }



        }

        @Override
        protected void onResult(String nombre) {
            // Built like the file task's entry, but the name is the one nombreJpg returned.
            EvidenciaProceso evidenciaProceso=new EvidenciaProceso();
            evidenciaProceso.setEpNombreSubida(nombre);
            evidenciaProceso.setEpNombre(nombreArchivo);
            evidenciaProceso.setTabProceso(TAB_PROCESO_OBSERVACIONES_PREVENTIVAS);

            switch(procesoGuardarEvidencias){
                case -1:
                    return;
                case 0:
                    evidenciaProceso.setEpTipo(2);
                    evidenciasHallazgo.add(evidenciaProceso);
                    // Unlike the file task, this adds the decoded bitmap to the grid list instead
                    // of null, so the grid can draw the image.
                    listaImagenesHallazgo.add(bitmap);
                    adapterHallazgo.notifyDataSetChanged();
                    break;
                case 1:
                    evidenciaProceso.setEpTipo(1);
                    evidencias.add(evidenciaProceso);
                    listaImagenes.add(bitmap);
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
            validarCantidadEvidencia();
        }
    }
}
