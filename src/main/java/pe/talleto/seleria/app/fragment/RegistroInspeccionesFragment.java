/*
 * Drives a form that records an inspection and sends it to a web service. Option lists arrive from
 * background HttpTask subclasses and feed a cascade of spinners: choosing an area loads its
 * locations, and choosing a location while a date is set loads the inspection programs for that
 * date's year. Evidence photos and files are uploaded one at a time as they are picked, and the
 * names the server returns are kept in evidencias beside a same-index list of thumbnails in
 * listaImagenes. Observations are edited in PopUpObservacionTareaActivity and come back through
 * onActivityResult into listaDatosTareas, from which listaTarea is rebuilt for display. Saving
 * runs the Saripaar annotations, then validarCampos, and only then does RegistrarInspeccion post
 * everything as indexed form fields.
 */
package pe.talleto.seleria.app.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Length;
import com.mobsandgeeks.saripaar.annotation.Select;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;

import pe.talleto.seleria.app.R;
import pe.talleto.seleria.app.activity.EquipoInspectorAdapter;
import pe.talleto.seleria.app.activity.GridViewEvidenciasAdapter;
import pe.talleto.seleria.app.activity.ObservacionTareasAdapter;
import pe.talleto.seleria.app.activity.PopUpObservacionTareaActivity;
import pe.talleto.seleria.app.activity.PrincipalActivity;
import pe.talleto.seleria.app.domain.Area;
import pe.talleto.seleria.app.domain.AreaUbicacion;
import pe.talleto.seleria.app.domain.Compania;
import pe.talleto.seleria.app.domain.DatosTareas;
import pe.talleto.seleria.app.domain.EvidenciaProceso;
import pe.talleto.seleria.app.domain.Tabla;
import pe.talleto.seleria.app.domain.Tarea;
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
 * Besides clicks and validation results, the fragment receives several kinds of callback through
 * these interfaces: the search dialog's picks, delete taps from the evidence grid, and edit or
 * delete taps from the observation list.
 */
public class RegistroInspeccionesFragment extends Fragment implements
        View.OnClickListener,
        Validator.ValidationListener,
        BuscadorGeneralDialog.CallBack,
        GridViewEvidenciasAdapter.MyInterface,
        ObservacionTareasAdapter.interfaceObservacionTareas {

    //region variables

    private static final int PROCESO_AGREGAR_OBSERVACION = 0;
    /**
     * Sent as the "proceso" extra to the observation popup and read back from its result. There, 0
     * appends a new entry to listaDatosTareas and 1 replaces the entry with the matching task id.
     */
    private static final int PROCESO_EDITAR_OBSERVACION = 1;
    //endregion

    @Length(min = 3, message = "Seleccione un responsable de inspección")
    EditText editTextResponsableInspeccion;
    /**
     * Tapping this field or imageViewBuscarTrabajador opens the personnel search with
     * busquedaProceso 0, so the picked worker is added to equipoInspector instead of becoming the
     * responsible.
     */
    EditText editTextBuscarTrabajador;
    ImageView imageViewBuscarTrabajador;
    /**
     * Like editTextResponsableInspeccion, this opens the personnel search with busquedaProceso 1,
     * which replaces trhId and the name shown as responsible.
     */
    ImageView imageButtonBuscarResponsableIns;
    TextView textMensajeEnvidencia;
    TextView textMensajeEquipoInspector;
    TextView textMensajeObservacion;
    TextView labelProgramaInspeccion;
    TextView labelObjetivoInspeccion;
    TextView labelCausaInspecccion;
    TextView labelConclusionRecomendacion;
    GridView gridViewEvidencias;
    EditText editTextObjetivoInspeccionInterna;
    EditText editDescripcionCausa;
    EditText editConclusionRecomendacion;
    /**
     * Saripaar rejects text shorter than 3 characters. initFechaRegistro and the date picker both
     * write day, slash, month, slash and year, which is always longer.
     */
    @Length(min = 3, message = "Seleccione una fecha")
    TextView textFecha;
    ImageButton buttonFecha;
    @Select(message = "Seleccione un tipo de inspección")
    Spinner spinnerInspeccion;
    @Select(message = "Seleccione un area responsable")
    Spinner spinnerAreaResponsable;
    Button buttonAgregarObservacion;
    Spinner spinnerProgramaInspeccion;
    RecyclerView recyclerViewEquipoInspector;
    RecyclerView recyclerViewObservacion;
    Button buttonSubirEvidencias;
    CardView cardViewCamposInformacion;
    Button buttonGuardarRegistro;
    ImageButton imgAgregarUbicacion;
    LinearLayout containerFormulario;
    GridViewEvidenciasAdapter adapter;
    /**
     * Holds the content URI of the picked document or the output URI given to the camera. It must
     * outlive the camera activity, so it is written in onSaveInstanceState and read back in
     * onCreateView.
     */
    private Uri fileUri;
    /**
     * Display name of the file being uploaded. It is set in onActivityResult, rewritten by
     * RegistrarImagenTask for images, and stored as epNombre when the upload returns, so it holds
     * one upload's name at a time.
     */
    private String nombreArchivo;
    /**
     * Decoded image of the latest pick or capture. RegistrarImagenTask compresses it for upload,
     * and its onResult appends it to listaImagenes as the thumbnail.
     */
    private Bitmap bitmap;
    private byte[] imageByte;
    /**
     * Root of shared external storage; createImageFile places camera output files directly in it.
     */
    private static final String DATA_DIRECTORY = Environment.getExternalStorageDirectory().getPath();
    /**
     * Tells personal() where the next picked worker goes: 0 adds the worker to the inspection team
     * and 1 sets the responsible. The initial -1 makes a pick do nothing.
     */
    public int busquedaProceso = -1;
    /**
     * Kept index-aligned with evidencias. Image uploads add their bitmap, file uploads add null,
     * and onClickItemDelete removes the same position from both lists, so adding to one list
     * without the other would shift every later thumbnail.
     */
    List<Bitmap> listaImagenes = new ArrayList<>();
    List<EvidenciaProceso> evidencias = new ArrayList<>();
    List<Trabajador> equipoInspector = new ArrayList<>();
    /**
     * Sent as tabProceso for each evidence uploaded from this screen.
     */
    private static final int TAB_PROCESO_INSPECCION = 145719;
    PreferenciasUsuario preferenciasUsuario;
    private String tokenId;
    PrincipalActivity root;
    List<Tabla> tipoInspeccion;
    List<Area> areas;
    List<AreaUbicacion> ubicacion;
    /**
     * Worker id of the inspection responsible; -1 means none has been chosen yet. Choosing an area
     * sets it to that area's default, and a personnel pick with busquedaProceso 1 overrides it.
     * validarCampos rejects both -1 and 0.
     */
    private Integer trhId = -1;
    /**
     * When the chosen inspection type has this id, the program spinner is hidden and
     * validarProgramaInspeccion is false, so no pinId is sent.
     */
    private static final int TAB_TIPO_INSPECCION_NO_PLANEADA = 164;
    /**
     * Programs for the chosen area, location and year, held as key/value rows. The code reads
     * "pinNombre" for labels, "pilDescripcion" for the objective text and "pinId" when saving,
     * each at spinner position minus one.
     */
    HashMap<String, Object>[] programaInspeccion;
    /**
     * These flags come from the initial options response and are only forwarded to the observation
     * popup as extras.
     */
    private boolean mostrarObsTipo;
    private boolean mostrarObsUbicacion;
    private boolean mostrarObsPeligro;
    private boolean mostrarObsRiesgo;
    private boolean mostrarObsNivel;
    private boolean mostrarComoTareas;
    /**
     * Display copy for the observation list, rebuilt from listaDatosTareas by rellenarListarTarea.
     * Changes meant to last must go into listaDatosTareas.
     */
    List<Tarea> listaTarea = new ArrayList<>();
    /**
     * Each entry pairs a task with the evidences and image names returned by the popup.
     * RegistrarInspeccion reads tasks and their evidences from here, not from listaTarea.
     */
    List<DatosTareas> listaDatosTareas = new ArrayList<>();
    /**
     * True while the selected inspection type requires a program. Selecting the placeholder leaves
     * it at its previous value.
     */
    boolean validarProgramaInspeccion;
    /**
     * Kept as a field because RegistrarUbicacion and the reload that follows read the typed name
     * from this dialog after the click handler has returned.
     */
    Dialog dialogUbicacion;
    @Select(message = "Seleccione una ubicación ")
    Spinner spinnerUbicacion;
    /**
     * PROCESO_NUEVA_UBICACION marks the next location reload as the one that follows a
     * registration. initSpinnerUbicacion then preselects the new name and sets this back to
     * PROCESO_LISTADO_UBICACION.
     */
    int procesoUbicacion = PROCESO_LISTADO_UBICACION;
    /**
     * These three flags come from the initial options response. visibleCampos uses them to hide
     * fields, and validarCampos skips the 1000-character check for hidden ones.
     */
    boolean mostrarInspCausa;
    boolean mostrarInspRecomendaciones;
    boolean mostrarInspObjetivo;
    Validator validator;
    /**
     * Written by abrirCamara and createImageFile; the upload path takes its name from fileUri
     * instead.
     */
    private String nombreFotoActual;
    static final int PROCESO_NUEVA_UBICACION = 10;
    static final int PROCESO_LISTADO_UBICACION = 20;
    ObservacionTareasAdapter adaptadorObservacionTareas;
    EquipoInspectorAdapter adaptadorEquipoInspector;
    /**
     * Type and priority lists from the initial response, passed to the observation popup as "tipo"
     * and "nivelRiesgo".
     */
    List<Tabla> tiposTareaList;
    List<Tabla> prioridadesList;

    public RegistroInspeccionesFragment() {
        // Required empty public constructor
    }


    /**
     * Binds views and listeners, builds the list adapters around the field lists, fills in today's
     * date and then starts ObtenerListadoInicial. The form container becomes visible only when
     * that task's onResult runs.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_registro_inspecciones, container, false);

        //region lookup

        imgAgregarUbicacion = v.findViewById(R.id.imgAgregarUbicacion);
        imgAgregarUbicacion.setOnClickListener(this);
        textMensajeObservacion = v.findViewById(R.id.mensajeObservacion);
        buttonAgregarObservacion = v.findViewById(R.id.buttonAgregarObservacion);
        buttonAgregarObservacion.setOnClickListener(this);
        recyclerViewObservacion = v.findViewById(R.id.recyclerViewObservacion);
        imageButtonBuscarResponsableIns = v.findViewById(R.id.imageBuscarResponsable);
        imageButtonBuscarResponsableIns.setOnClickListener(this);
        containerFormulario = v.findViewById(R.id.containerFormulario);
        labelProgramaInspeccion = v.findViewById(R.id.labelProgramaInspeccion);
        labelObjetivoInspeccion = v.findViewById(R.id.labelObjetivoInspeccion);
        labelCausaInspecccion = v.findViewById(R.id.labelDescripcionCausa);
        labelConclusionRecomendacion = v.findViewById(R.id.labelConclusionRecomendacion);
        // The token is read once here, and every HTTP task in this fragment sends it as the
        // tokenId header.
        preferenciasUsuario = new PreferenciasUsuario(getContext());
        tokenId = preferenciasUsuario.obtenerToken();
        // The cast throws ClassCastException unless the host activity is a PrincipalActivity,
        // which the task constructors also cast to.
        root = ((PrincipalActivity) getActivity());
        textFecha = v.findViewById(R.id.textFecha);
        buttonFecha = v.findViewById(R.id.buttonFecha);
        buttonFecha.setOnClickListener(this);
        spinnerInspeccion = v.findViewById(R.id.spinnerInspeccion);
        spinnerAreaResponsable = v.findViewById(R.id.spinnerAreaResponsable);
        spinnerUbicacion = v.findViewById(R.id.spinnerUbicacion);
        spinnerProgramaInspeccion = v.findViewById(R.id.spinnerProgramaInspeccion);
        editTextResponsableInspeccion = v.findViewById(R.id.editResponsableInspeccion);
        editTextResponsableInspeccion.setOnClickListener(this);
        editTextObjetivoInspeccionInterna = v.findViewById(R.id.editObjetivoInspeccionInterna);
        editTextBuscarTrabajador = v.findViewById(R.id.editBuscarTrabajador);
        editTextBuscarTrabajador.setOnClickListener(this);
        imageViewBuscarTrabajador = v.findViewById(R.id.imgBuscarTrabajador);
        imageViewBuscarTrabajador.setOnClickListener(this);
        recyclerViewEquipoInspector = v.findViewById(R.id.recyclerEquipoInspector);
        textMensajeEquipoInspector = v.findViewById(R.id.mensajeEquipoInspector);
        textMensajeEnvidencia = v.findViewById(R.id.mensajeEvidencia);
        gridViewEvidencias = v.findViewById(R.id.gridEvidencias);
        buttonSubirEvidencias = v.findViewById(R.id.buttonSubirEvidencias);
        buttonSubirEvidencias.setOnClickListener(this);
        cardViewCamposInformacion = v.findViewById(R.id.cardViewCamposInformacion);
        editDescripcionCausa = v.findViewById(R.id.editDescripcionCausa);
        editConclusionRecomendacion = v.findViewById(R.id.editConclusionRecomendacion);
        buttonGuardarRegistro = v.findViewById(R.id.buttonGuardar);
        buttonGuardarRegistro.setOnClickListener(this);
        // The Validator reads the Saripaar annotations on this fragment's fields, so the annotated
        // views must be bound before validate() runs.
        validator = new Validator(this);
        validator.setValidationListener(this);

        //endregion

        initRecyclerEquipoInspeccion();
        initRecyclerObservacion();
        initGridViewEvidencias();
        initFechaRegistro();


        // areas, tipoInspeccion and the visibility flags stay null or false until this task's
        // onResult assigns them.
        new ObtenerListadoInicial().execute();
        // The camera may return its photo to a new instance of this screen.
        if (savedInstanceState != null) {
            fileUri = savedInstanceState.getParcelable("fileUri");
        }
        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the camera output URI across a recreation so onActivityResult can still decode the
        // photo.
        outState.putParcelable("fileUri", fileUri);
    }

    public void initRecyclerObservacion() {
        // rellenarListarTarea changes listaTarea in place and then calls notifyDataSetChanged on
        // this adapter, so listaTarea must not be reassigned.
        recyclerViewObservacion.setLayoutManager(new LinearLayoutManager(getContext()));
        adaptadorObservacionTareas = new ObservacionTareasAdapter(listaTarea, getContext(), this);
        recyclerViewObservacion.setAdapter(adaptadorObservacionTareas);
    }

    public void initGridViewEvidencias() {
        // evidencias and listaImagenes are handed over here. The upload tasks and
        // onClickItemDelete change these same list objects and then notify this adapter.
        adapter = new GridViewEvidenciasAdapter(this.getContext(), evidencias, 0, listaImagenes, this);
        gridViewEvidencias.setAdapter(adapter);
    }

    @Override
    public  void onClick (View v){
        // Each search entry point is a pair of views with identical handling. The busquedaProceso
        // value set right after opening the dialog is the one personal() reads when a worker is
        // chosen.
        switch (v.getId()) {
            case R.id.buttonFecha:
                abrirDatePicker();
                break;
            case R.id.buttonSubirEvidencias:
                abrirOpcionSubida();
                break;
            case R.id.editBuscarTrabajador:
                abrirBuscador(Constantes.TIPO_BUSQUEDA_PERSONAL);
                busquedaProceso = 0;
                break;
            case R.id.imgBuscarTrabajador:
                abrirBuscador(Constantes.TIPO_BUSQUEDA_PERSONAL);
                busquedaProceso = 0;
                break;
            case R.id.editResponsableInspeccion:
                abrirBuscador(Constantes.TIPO_BUSQUEDA_PERSONAL);
                busquedaProceso = 1;
                break;
            case R.id.imageBuscarResponsable:
                abrirBuscador(Constantes.TIPO_BUSQUEDA_PERSONAL);
                busquedaProceso = 1;
                break;
            case R.id.buttonGuardar:
                // Runs the Saripaar annotation checks; onValidationSucceeded then calls
                // validarCampos for the rules the annotations cannot express.
                validator.validate();
                break;
            case R.id.imgAgregarUbicacion:
                // Position 0 is the placeholder, and the new location is registered under the area
                // at position minus one.
                if (spinnerAreaResponsable.getSelectedItemPosition() != 0) {
                    agregarUbicacion();
                } else {
                    mostrarMensaje("Seleccione un área");
                }
                break;
            case R.id.buttonAgregarObservacion:
                // 0 is PROCESO_AGREGAR_OBSERVACION, and -1 means there is no existing task id.
                abrirAgregarObservacion(0, -1);
                break;
        }
    }

    /**
     * Writes today's date without zero padding. Calendar months start at 0, so month index 10
     * shows as "11". The picker produces the same day/month/year shape, and
     * ObjetivosProgramaInspecciones splits it on slashes.
     */
    private void initFechaRegistro() {
        final Calendar calendario = Calendar.getInstance();
        int year = calendario.get(Calendar.YEAR);
        int month = calendario.get(Calendar.MONTH);
        int day = calendario.get(Calendar.DAY_OF_MONTH);

        textFecha.setText(day + "/" + (month + 1) + "/" + year);
    }

    /**
     * The current text is handed to the picker so it opens on the shown date. A new date first
     * resets the location and the objective, because the program list depends on the year in this
     * field.
     */
    private void abrirDatePicker() {
        String fechaRegistro = textFecha.getText().toString().trim();

        pe.talleto.seleria.app.soporte.DatePicker.newInstance(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {

                        final String fecha = (day + "/" + (month + 1) + "/" + year);
                        // Returning the location spinner to position 0 fires its listener, which
                        // removes the program list loaded for the old date.
                        limpiarCamposRellenados();
                        textFecha.setText(fecha);
                    }
                },
                fechaRegistro). //enviando fecha actual a fragment
                show(getActivity().getSupportFragmentManager(), "datePicker");
    }

    //region abrir captura

    private void abrirCamara() {

        // Both storage and camera permissions must already be granted. This method never requests
        // them and only shows a toast when either is missing.
        int permisoAlmacenamiento = ActivityCompat.checkSelfPermission(getContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permisoCamara = ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA);

        if (permisoAlmacenamiento == PackageManager.PERMISSION_GRANTED && permisoCamara == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmm");
            // On Android N and later, createImageFile overwrites this name with the absolute path
            // of the output file.
            nombreFotoActual = "PIC_" + sdf.format(new Date()) + ".jpg";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                File photo = createImageFile();

                fileUri = FileProvider.getUriForFile(getContext(),
                        "pe.talleto.seleria.app.providers.FileProvider", photo);

                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

            } else {
                // Before Android N, the camera app can write to a plain file URI under /sdcard.
                fileUri = Uri.parse("file:///sdcard/" + nombreFotoActual);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

            }
            // If no activity handles image capture, nothing happens and no message is shown.
            if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                startActivityForResult(intent, Constantes.REQUEST_IMAGE_CAPTURE);
            }
        } else {
            Toast.makeText(getContext(), "Es necesario los permisos de cámara y almacenamiento", Toast.LENGTH_SHORT).show();
        }
    }

    private void abrirDocumentos() {
        // Without read permission, the method returns without any message.
        int result = ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                intent.setType(Constantes.MIMETYPES_ARCHIVOS.length == 1 ? Constantes.MIMETYPES_ARCHIVOS[0] : "*/*");
                if (Constantes.MIMETYPES_ARCHIVOS.length > 0) {
                    intent.putExtra(Intent.EXTRA_MIME_TYPES, Constantes.MIMETYPES_ARCHIVOS);
                }
            } else {
                // Below KitKat, the types are joined with "|" into one type string.
                intent.setType(StringUtils.join(Constantes.MIMETYPES_ARCHIVOS, "|"));
            }
            try {
                // The chooser throws ActivityNotFoundException when no app can open documents, and
                // that is turned into a toast.
                startActivityForResult(
                        Intent.createChooser(intent, "Seleccione un documento para subir"), Constantes.REQUEST_FILE_SELECT_CODE);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getActivity(), "Pör favor instale un gestor de archivos", Toast.LENGTH_SHORT).show();

            }

        }
    }

    private File createImageFile() {
        // Uses seconds in the timestamp, whereas the name built in abrirCamara stops at minutes.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");

        String imageFileName = "PIC_" + sdf.format(new Date()) + ".jpg";
        // Only builds the path; the camera app creates the file when it writes the photo.
        File image = new File(DATA_DIRECTORY, imageFileName);

        nombreFotoActual = image.getAbsolutePath();

        return image;
    }

    private void abrirOpcionSubida() {
        final CharSequence[] items = {"Cámara", "Archivos"};

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Subir evidencia");

        // Item indexes follow the items array: 0 opens the camera and 1 opens the document picker.
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {

                switch (item) {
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

    //endregion

    private void limpiarCamposRellenados() {

        // The location spinner has no list until an area is chosen, which is what this guard
        // checks. Returning it to 0 also clears the program list through its listener.
        if (ubicacion != null) spinnerUbicacion.setSelection(0);
        editTextObjetivoInspeccionInterna.setText("");
    }

    private void abrirBuscador(int tipo) {
        // The dialog receives this fragment as its CallBack and delivers the pick through
        // personal() and the other callback methods; tipo chooses what is searched.
        new BuscadorGeneralDialog(root, this, tipo);

    }

    private void initRecyclerEquipoInspeccion() {
        recyclerViewEquipoInspector.setLayoutManager(new LinearLayoutManager(getContext()));
        adaptadorEquipoInspector = new EquipoInspectorAdapter(equipoInspector, this);
        recyclerViewEquipoInspector.setAdapter(adaptadorEquipoInspector);
    }

    public void validarCantidadEquipoInspector() {
        // Shows the empty-team message when the list is empty and the list otherwise.
        if (equipoInspector.size() != 0) {
            ConEquipoInspector();
        } else {
            SinEquipoInspector();
        }
    }

    private void SinEquipoInspector() {
        textMensajeEquipoInspector.setVisibility(View.VISIBLE);
        recyclerViewEquipoInspector.setVisibility(View.GONE);
    }

    private void ConEquipoInspector() {
        textMensajeEquipoInspector.setVisibility(View.GONE);
        recyclerViewEquipoInspector.setVisibility(View.VISIBLE);
    }

    public void sinEvidencias() {
        textMensajeEnvidencia.setText("Sin evidencias");
        gridViewEvidencias.setVisibility(View.GONE);
    }

    public void conEvidencias(int cantidadEvidencia) {
        // For 3 evidences, the label reads "3 archivo(s)".
        textMensajeEnvidencia.setText(cantidadEvidencia + " archivo(s)");
        gridViewEvidencias.setVisibility(View.VISIBLE);
    }

    public void ocultarProgramaInspeccion() {
        labelProgramaInspeccion.setVisibility(View.GONE);
        spinnerProgramaInspeccion.setVisibility(View.GONE);
    }

    public void mostrarProgramaInspeccion() {
        labelProgramaInspeccion.setVisibility(View.VISIBLE);
        spinnerProgramaInspeccion.setVisibility(View.VISIBLE);
    }

    public void MostrarMensajeToast(String msg) {
        // Prefixing "" turns a null message into the text "null" instead of failing.
        Toast.makeText(root, "" + msg, Toast.LENGTH_SHORT).show();
    }

    public void retirarEquipoTrabajador(int pos) {
        // pos is the adapter position, which matches the index in equipoInspector because the
        // adapter was built on this list.
        equipoInspector.remove(pos);
        validarCantidadEquipoInspector();
        adaptadorEquipoInspector.notifyDataSetChanged();
    }

    /**
     * Second validation stage after Saripaar. It checks every required selection, the responsible
     * id and the 1000-character limits. If all pass it starts RegistrarInspeccion; otherwise it
     * shows one message for the first failing rule, in a fixed order.
     */
    public void validarCampos() {
        boolean isValidFecha = (textFecha.getText().toString().trim()).length() != 0;
        // Position 0 is the placeholder row of each list built in this fragment.
        boolean isValidSpinnerAreaTipoInspeccion = (spinnerInspeccion.getSelectedItemPosition() != 0);
        boolean isValidAreaResponsable = (spinnerAreaResponsable.getSelectedItemPosition() != 0);
        // A spinner whose list has not arrived yet has no adapter and gives -1.
        boolean isValidUbicacion = (spinnerUbicacion.getSelectedItemPosition() > 0);
        boolean isValidProgramaInspeccion = true;
        // A program is required only when the chosen type is not TAB_TIPO_INSPECCION_NO_PLANEADA.
        // As with the location, a program spinner without a list gives -1 and fails.
        if (validarProgramaInspeccion) {
            isValidProgramaInspeccion = (spinnerProgramaInspeccion.getSelectedItemPosition() > 0);
        }
        // Both -1, the initial value, and 0 count as no responsible.
        boolean isValidResponsable = (trhId != -1);
        boolean isValidResponsableDistinto0 = (trhId != 0);
        boolean isValidObjetivo = true;
        // The limits apply only to fields that visibleCampos shows. Trimmed text of 999 characters
        // passes and 1000 fails.
        if (mostrarInspObjetivo) {
            isValidObjetivo = editTextObjetivoInspeccionInterna.getText().toString().trim().length() < 1000;
        }
        boolean isValidCausa = true;
        if (mostrarInspCausa) {
            isValidCausa = editDescripcionCausa.getText().toString().trim().length() < 1000;
        }
        boolean isValidConclusonYReco = true;
        if (mostrarInspRecomendaciones) {
            isValidConclusonYReco = editConclusionRecomendacion.getText().toString().trim().length() < 1000;
        }

        if (isValidFecha && isValidSpinnerAreaTipoInspeccion && isValidAreaResponsable && isValidUbicacion && isValidProgramaInspeccion && isValidResponsable
                && isValidResponsableDistinto0 && isValidObjetivo && isValidCausa && isValidConclusonYReco) {
            // The button is disabled before the task starts, so further taps cannot send a second
            // registration. RegistrarInspeccion.always turns it back on.
            buttonGuardarRegistro.setEnabled(false);
            new RegistrarInspeccion().execute();
        } else {
            // The responsible message is the fallback. It is kept when date, type, area, location
            // and program all pass but trhId is -1 or 0.
            String msg = "Seleccione un responsable de la inspección";
            if (!isValidFecha) {
                msg = "Seleccione una fecha";
            } else if (!isValidSpinnerAreaTipoInspeccion) {
                msg = "Seleccione un tipo de inspección";
            } else if (!isValidAreaResponsable) {
                msg = "Seleccione un área";
            } else if (!isValidUbicacion) {
                msg = "Seleccione un ubicación";
            } else if (!isValidProgramaInspeccion) {
                msg = "Seleccione un programa de inspección";
            } else if (isValidResponsable && isValidResponsableDistinto0) {
                if (!isValidObjetivo) {
                    msg = "Ingrese un objetivo de la inspección menor a 1000 caracteres";
                } else if (!isValidCausa) {
                    msg = "Ingrese una causa desfavorable a la inspección menor a 1000 caracteres";
                } else if (!isValidConclusonYReco) {
                    msg = "Ingrese una conclusión y reconmedación menor a 1000 caracteres";
                }
            }
            mostrarMensajeToast(msg);
        }
    }

    public void visibleCampos() {

        // With both flags false, the whole card is hidden; with exactly one false, only that field
        // and its label are hidden. For example, with causa true and recommendations false, the
        // conclusion field goes and the card stays.
        if (mostrarInspCausa || mostrarInspRecomendaciones) {
            if (!mostrarInspRecomendaciones) {
                editConclusionRecomendacion.setVisibility(View.GONE);
                labelConclusionRecomendacion.setVisibility(View.GONE);
            } else if (!mostrarInspCausa) {
                editDescripcionCausa.setVisibility(View.GONE);
                labelCausaInspecccion.setVisibility(View.GONE);
            }
        } else {
            cardViewCamposInformacion.setVisibility(View.GONE);
        }
        // The objective field is outside the card and is hidden by its own flag.
        if (!mostrarInspObjetivo) {
            editTextObjetivoInspeccionInterna.setVisibility(View.GONE);
            labelObjetivoInspeccion.setVisibility(View.GONE);
        }
    }

    /**
     * Opens a dialog for naming a new location under the selected area. Guardar starts
     * RegistrarUbicacion, which reads the name back from dialogUbicacion. The dialog is closed by
     * that task's onResult or by Cerrar.
     */
    public void agregarUbicacion() {

        dialogUbicacion = new Dialog(getContext());

        dialogUbicacion.setContentView(R.layout.dialog_create_ubicacion);
        dialogUbicacion.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogUbicacion.show();

        final EditText nombreUbicacion = dialogUbicacion.findViewById(R.id.editNombreUbicacion);
        Button guardar = dialogUbicacion.findViewById(R.id.buttonGuardar);
        Button cerrar = dialogUbicacion.findViewById(R.id.buttonCerrar);
        guardar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty name only shows a toast. A name made only of spaces passes here and is
                // trimmed later in the request.
                if (nombreUbicacion.length() != 0) {
                    new RegistrarUbicacion().execute();
                } else {
                    mostrarMensaje("Campo vacío");
                }
            }
        });
        cerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialogUbicacion.dismiss();

            }
        });


    }

    private void mostrarMensaje(String msg) {
        Toast.makeText(root, "" + msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Handles three request codes. Document picks start an upload chosen by extension, camera
     * results decode the file at fileUri and upload it, and observation results add or replace an
     * entry in listaDatosTareas.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and captures are ignored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == Constantes.REQUEST_FILE_SELECT_CODE) {

            if (data != null) {
                fileUri = data.getData();
                // A document pick replaces fileUri with the picked content URI before the upload
                // task reads it.
                nombreArchivo = FileUriUtils.getFileName(fileUri, getContext());

                // sin extensión no se sube el archivo
                int posicionPunto = nombreArchivo.lastIndexOf(".");
                // The extension keeps its dot. For example, "informe.pdf" gives ".pdf" and goes to
                // RegistrarArchivoTask, while "foto.png" is decoded and sent through
                // RegistrarImagenTask.
                String extension = posicionPunto != -1 ? nombreArchivo.substring(posicionPunto) : null;

                if (extension != null) {
                    if (extension.equals(".jpg") || extension.equals(".jpeg") || extension.equals(".png")) {
                        try {
                            // Decoding happens here, so the task only has to compress bitmap. A
                            // read failure shows a toast and starts no upload.
                            bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), fileUri);
                            new RegistrarImagenTask().execute();
                        } catch (IOException e) {
                            e.printStackTrace();
                            mostrarMensaje("No se pudo leer la imagen");
                        }

                    } else {
                        new RegistrarArchivoTask().execute();
                    }
                }
            }

        } else if (requestCode == Constantes.REQUEST_IMAGE_CAPTURE) {
            try {
                // fileUri here is the output URI set in abrirCamara, or the one restored from
                // saved state if the fragment was recreated in the meantime.
                bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), fileUri);
                nombreArchivo = FileUriUtils.getFileName(fileUri, getContext());
                new RegistrarImagenTask().execute();
            } catch (IOException e) {
                e.printStackTrace();
                mostrarMensaje("No se pudo leer la imagen");
            }
        } else if (requestCode == Constantes.REQUEST_OBSERVACION_TAREA) {
            // recibir datos de pantalla observacion con tareas
            Tarea tarea = (Tarea) data.getSerializableExtra("tarea");
            // The popup sends the observation's evidences as a serialized list, and this cast is
            // unchecked.
            List<EvidenciaProceso> epList = (List<EvidenciaProceso>) data.getSerializableExtra("evidencias");
            ArrayList<String> imagenes = data.getStringArrayListExtra("imagen");
            // A missing "proceso" extra gives -1, which stores nothing, though the list is still
            // rebuilt below.
            int proceso = data.getIntExtra("proceso", -1);
            int id = data.getIntExtra("id", -1);

            if (proceso != -1) {
                DatosTareas datosTareas = new DatosTareas();
                datosTareas.setTarea(tarea);
                datosTareas.setEvidenciasProcesos(epList);
                datosTareas.setImagenes(imagenes);

                // Adding appends. Editing looks for the entry whose task id equals id, keeps the
                // last match and replaces it; when no entry matches, the result is dropped.
                if (proceso == PROCESO_AGREGAR_OBSERVACION) {
                    listaDatosTareas.add(datosTareas);
                } else if (proceso == PROCESO_EDITAR_OBSERVACION) {
                    if (id != -1) {
                        int pos = -1;
                        for (int i = 0; i < listaDatosTareas.size(); i++) {
                            if (listaDatosTareas.get(i).getTarea().getTarId() == id) {
                                pos = i;
                            }
                        }
                        if (pos != -1) {
                            listaDatosTareas.set(pos, datosTareas);
                        }
                    }
                }
            }
            // Rebuilds listaTarea so the recycler shows the updated observations.
            rellenarListarTarea();
        }
    }

    //region Adaptador observaciones

    @Override
    public void editarObservacion(int tarId) {
        // The popup opens in edit mode with the task id, so its result replaces that entry in
        // onActivityResult.
        abrirAgregarObservacion(PROCESO_EDITAR_OBSERVACION, tarId);
    }

    @Override
    public void borrarObservacion(int tarId) {
        // Removes entries whose task id matches, then rebuilds the displayed list.
        for (int i = 0; i < listaDatosTareas.size(); i++) {
            if (listaDatosTareas.get(i).getTarea().getTarId() == tarId) {
                listaDatosTareas.remove(i);
            }
        }
        rellenarListarTarea();
    }

    //endregion

    private void abrirAgregarObservacion(int proceso, int id) {
        // An area must be chosen first. The popup receives the whole listaDatosTareas, the current
        // locations, priorities, types and the server flags, and it answers through
        // onActivityResult with REQUEST_OBSERVACION_TAREA.
        if (spinnerAreaResponsable.getSelectedItemPosition() != 0) {
            Intent intent = new Intent(getContext(), PopUpObservacionTareaActivity.class);
            intent.putExtra("proceso", proceso);
            intent.putExtra("id", id);
            // The Serializable casts let the lists travel as intent extras; changes made in the
            // popup come back only through its result.
            intent.putExtra("datosTareas", (Serializable) listaDatosTareas);
            intent.putExtra("ubicacion", (Serializable) ubicacion);
            intent.putExtra("nivelRiesgo", (Serializable) prioridadesList);
            intent.putExtra("tipo", (Serializable) tiposTareaList);
            intent.putExtra("mostrarObsTipo", mostrarObsTipo);
            intent.putExtra("mostrarObsUbicacion", mostrarObsUbicacion);
            intent.putExtra("mostrarObsPeligro", mostrarObsPeligro);
            intent.putExtra("mostrarObsRiesgo", mostrarObsRiesgo);
            intent.putExtra("mostrarObsNivel", mostrarObsNivel);
            intent.putExtra("mostrarComoTareas", mostrarComoTareas);

            startActivityForResult(intent, Constantes.REQUEST_OBSERVACION_TAREA);
        } else {
            mostrarMensajeToast("Seleccione un área");
        }
    }

    public void mostrarMensajeToast(String msg) {
        Toast.makeText(root, "" + msg, Toast.LENGTH_SHORT).show();
    }

    private void rellenarListarTarea() {
        // Copies tasks in listaDatosTareas order, so adapter position i shows the task of
        // listaDatosTareas entry i.
        int contListaDatosTareas = listaDatosTareas.size();
        listaTarea.clear();
        for (int i = 0; i < contListaDatosTareas; i++) {
            listaTarea.add(listaDatosTareas.get(i).getTarea());
        }
        validarCantidadObservacion(listaTarea.size());
        adaptadorObservacionTareas.notifyDataSetChanged();
    }

    private void validarCantidadObservacion(int cantidadObservacion) {
        // Zero observations show the empty message; any other count shows the list.
        if (cantidadObservacion != 0) {
            visibleObservacion();
        } else {
            invisibleObservacion();
        }
    }

    private void visibleObservacion() {
        recyclerViewObservacion.setVisibility(View.VISIBLE);
        textMensajeObservacion.setVisibility(View.GONE);
    }

    private void invisibleObservacion() {
        recyclerViewObservacion.setVisibility(View.GONE);
        textMensajeObservacion.setVisibility(View.VISIBLE);
    }

    public void validarCantidadEvidencia() {

        // The count covers only this screen's uploads; observation evidences are kept in
        // listaDatosTareas.
        int cantidadEvidencia = evidencias.size();
        if (cantidadEvidencia != 0) {
            conEvidencias(cantidadEvidencia);
        } else {
            sinEvidencias();
        }
    }

    /**
     * @param trabajador objeto para ser agregado a equipo de inspector
     * @return cantidad de veces que el trabajador ya está en el equipo, 0 cuando no existe
     */
    public int validarEquipoInspector(Trabajador trabajador) {
        int nroElementosRepetidos = 0;

        for (int i = 0; i < equipoInspector.size(); i++) {
            // The (int) cast forces a numeric comparison even when getTrhId returns a boxed
            // Integer. Comparing two Integer objects with == checks identity and would miss equal
            // ids outside the cached range of -128 to 127.
            if (equipoInspector.get(i).getTrhId() == (int) trabajador.getTrhId()) {
                nroElementosRepetidos++;
            }
        }
        return nroElementosRepetidos;
    }

    @Override
    public void onValidationSucceeded() {
        // Reached only after the annotated fields pass; the remaining checks and the start of the
        // save are in validarCampos.
        validarCampos();
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {

        // Each failing view gets its message: a text field shows it as an error, a spinner shows
        // it on its selected row, and any other view shows it as a long toast.
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(getActivity());

            // Display error messages ;)
            if (view instanceof EditText) {
                ((EditText) view).setError(message);
            } else if (view instanceof Spinner) {
                // The cast requires the spinner's selected row view to be a TextView.
                TextView errorTextView = (TextView) ((Spinner) view).getSelectedView();
                errorTextView.setError(message);
            } else {
                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
            }

        }
    }

    @Override
    public void personal(Trabajador trabajador) {
        // busquedaProceso decides the role. 0 adds the worker to the team unless that worker id is
        // already present, and 1 makes the worker the responsible.
        if (busquedaProceso == 0) {

            int countTrabajador = validarEquipoInspector(trabajador);

            if (countTrabajador == 0) {
                equipoInspector.add(trabajador);
                validarCantidadEquipoInspector();
                adaptadorEquipoInspector.notifyDataSetChanged();

            } else {
                MostrarMensajeToast("El trabajador ya ha sido añadido");
            }
        } else if (busquedaProceso == 1) {
            // Overrides the default responsible set by choosing an area; choosing an area again
            // resets it.
            trhId = trabajador.getTrhId();
            editTextResponsableInspeccion.setText(trabajador.getTraNombre());
        }
    }

    @Override
    public void trabajador(Trabajador trabajador) {
        // This screen opens the search only with TIPO_BUSQUEDA_PERSONAL and leaves this callback
        // empty.
        ;
    }

    //region Combobox Area

    public static class ResultComboBox {

        /**
         * Shape of two responses: ObtenerListadoInicial reads every field here except ubicacion,
         * and ObtenerAreaUbicacion reads only ubicacion.
         */
        public List<Area> areas;
        public List<Tabla> tabTipoIns;
        public List<Tabla> tiposTareaList;
        public List<Tabla> prioridadesList;
        public List<AreaUbicacion> ubicacion;
        public boolean mostrarInspCausa;
        public boolean mostrarInspRecomendaciones;
        public boolean mostrarInspObjetivo;
        public boolean mostrarObsTipo;
        public boolean mostrarObsUbicacion;
        public boolean mostrarObsPeligro;
        public boolean mostrarObsRiesgo;
        public boolean mostrarObsNivel;
        public boolean mostrarComoTareas;
    }

    //endregion

    //region métodos

    @Override
    public void companias(Compania compania) {
        // Like trabajador, this and the following search callbacks are left empty, since no other
        // search type is opened here.
        ;
    }

    @Override
    public void placa(Vehiculo vehiculo) {
        ;
    }

    @Override
    public void justificacion(String descripcion) {
        ;
    }

    @Override
    public void riesgo(String descripcion) {
        ;
    }

    @Override
    public void peligro(String descripcion) {
        ;
    }

    private class ObtenerListadoInicial extends HttpTask<String, Void, ResultComboBox> {

        public ObtenerListadoInicial() {
            // The class passed here is the type that onResult receives.
            super((PrincipalActivity) RegistroInspeccionesFragment.this.getActivity(), ResultComboBox.class);
        }

        @Override
        public HttpRequest makeRequest(String... params) throws Exception {
            // GET of the initial option lists. Like every request in this fragment, it carries the
            // token header and the shared timeouts.
            return HttpRequest.get(Constantes.URL_BASE_WS + "/app/registroinspecciones/listar-opciones-combo.action")
                    .connectTimeout(Constantes.CONNECT_TIMEOUT)
                    .readTimeout(Constantes.READ_TIMEOUT)
                    .header("tokenId", tokenId);
        }

        @Override
        protected void onResult(ResultComboBox result) {
            // The form stays hidden until this point, so no spinner can be used before areas and
            // inspection types exist.
            containerFormulario.setVisibility(View.VISIBLE);
            mostrarInspCausa = result.mostrarInspCausa;
            mostrarInspRecomendaciones = result.mostrarInspRecomendaciones;
            mostrarInspObjetivo = result.mostrarInspObjetivo;
            mostrarObsTipo = result.mostrarObsTipo;
            mostrarObsPeligro = result.mostrarObsPeligro;
            mostrarObsUbicacion = result.mostrarObsUbicacion;
            mostrarObsRiesgo = result.mostrarObsRiesgo;
            mostrarObsNivel = result.mostrarObsNivel;
            tiposTareaList = result.tiposTareaList;
            prioridadesList = result.prioridadesList;
            mostrarComoTareas = result.mostrarComoTareas;

            // Field visibility is set here because it depends on the flags just copied.
            visibleCampos();
            // areas and tipoInspeccion are assigned inside these init methods, and every later
            // position-minus-one lookup reads them.
            initSpinnerArea(result.areas);
            initSpinnerTipoInspeccion(result.tabTipoIns);
        }
    }

    private class RegistrarArchivoTask extends HttpTask<String, Void, String> {

        public RegistrarArchivoTask() {
            super((PrincipalActivity) RegistroInspeccionesFragment.this.getActivity(), String.class);
        }

        @Override
        public HttpRequest makeRequest(String... params) throws Exception {
            ContentResolver contentResolver = RegistroInspeccionesFragment.this.getActivity().getContentResolver();
            // FilenameUtils returns the extension without its dot, and it is lowercased before the
            // MimeTypeMap lookup. An extension the map does not know gives a null MIME type.
            String tipoExtensionArchivo = FilenameUtils.getExtension(nombreArchivo);
            String mimeTypeArchivo = MimeTypeMap.getSingleton().getMimeTypeFromExtension(tipoExtensionArchivo.toLowerCase());
            // The stream is opened through the content resolver from the picked document's URI.
            InputStream inputStream = contentResolver.openInputStream(fileUri);
            HttpRequest httpRequest = null;

            // part() copies the stream into the request body when it is called, so the stream is
            // closed right after in finally. A failure while closing is ignored.
            try {
                httpRequest = HttpRequest
                        .post(Constantes.URL_BASE_WS + "/app/registroinspecciones/subir-evidencia-temp.action")
                        .connectTimeout(Constantes.CONNECT_TIMEOUT)
                        .readTimeout(Constantes.READ_TIMEOUT)
                        .header("tokenId", tokenId)
                        .part("archivo", nombreArchivo, mimeTypeArchivo, inputStream);
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Throwable closeError) {
                        ;
                    }
                }
            }

            return httpRequest;
        }

        @Override
        protected void onResult(String result) {
            // result is the name the server gave the temporary upload, stored as epNombreSubida
            // next to the original name; epTipo 1 marks a non-image file.
            EvidenciaProceso evidencia = new EvidenciaProceso();
            evidencia.setEpNombreSubida(result);
            evidencia.setEpNombre(nombreArchivo);
            evidencia.setEpTipo(1);
            evidencias.add(evidencia);
            evidencia.setTabProceso(TAB_PROCESO_INSPECCION);
            // A null thumbnail keeps listaImagenes aligned with evidencias.
            listaImagenes.add(null);
            validarCantidadEvidencia();
            adapter.notifyDataSetChanged();
        }
    }


    private class ObtenerAreaUbicacion extends HttpTask<String, Void, ResultComboBox> {

        public ObtenerAreaUbicacion() {
            super((PrincipalActivity) RegistroInspeccionesFragment.this.getActivity(), ResultComboBox.class);
        }

        @Override
        public HttpRequest makeRequest(String... params) throws Exception {
            // params[0] is the area id as text; it is parsed back to int and sent URL-encoded as
            // the areaId query parameter.
            return HttpRequest.get(Constantes.URL_BASE_WS + "/app/registroinspecciones/listar-area-ubicacion.action", true, "areaId", Integer.parseInt(params[0]))
                    .connectTimeout(Constantes.CONNECT_TIMEOUT)
                    .readTimeout(Constantes.READ_TIMEOUT)
                    .header("tokenId", tokenId);

        }

        @Override
        protected void onResult(ResultComboBox result) {
            // initSpinnerUbicacion replaces the ubicacion list and, after a registration,
            // preselects the new name.
            initSpinnerUbicacion(result.ubicacion);

        }
    }

    private class RegistrarUbicacion extends HttpTask<String, Void, String> {

        public RegistrarUbicacion() {
            super((PrincipalActivity) RegistroInspeccionesFragment.this.getActivity(), String.class);
        }

        @Override
        public HttpRequest makeRequest(String... params) throws Exception {
            // Reads the trimmed name from the dialog that is still open.
            String nombre = ((TextView) dialogUbicacion.findViewById(R.id.editNombreUbicacion)).getText().toString().trim();
            // Spinner position minus one is the index in areas, because position 0 is the
            // placeholder. onClick only opens the dialog when the position is not 0.
            int areaId = areas.get(spinnerAreaResponsable.getSelectedItemPosition() - 1).getAreId();

            return HttpRequest.get(Constantes.URL_BASE_WS
                    + "/app/registroinspecciones/registrar-area-ubicaciones.action")
                    .connectTimeout(Constantes.CONNECT_TIMEOUT)
                    .readTimeout(Constantes.READ_TIMEOUT)
                    .header("tokenId", tokenId)
                    .form("areId", areaId)
                    .form("aruNombre", nombre);
        }

        @Override
        protected void onResult(String result) {
            // Removing the adapter drops the old list at once. The flag is set before the reload
            // starts so that the reload's onResult preselects the new location.
            spinnerUbicacion.setAdapter(null);
            dialogUbicacion.dismiss();
            procesoUbicacion = PROCESO_NUEVA_UBICACION;
            new ObtenerAreaUbicacion().execute(areas.get(spinnerAreaResponsable.getSelectedItemPosition() - 1).getAreId() + "");
        }
    }

    private class ObjetivosProgramaInspecciones extends HttpTask<String, Void, HashMap[]> {

        public ObjetivosProgramaInspecciones() {
            super((PrincipalActivity) RegistroInspeccionesFragment.this.getActivity(), HashMap[].class);
        }

        @Override
        public HttpRequest makeRequest(String... params) {

            // Expects day/month/year text. Splitting with a limit of 3 yields day, month and year,
            // and index 2 is sent as annio.
            String fecha = textFecha.getText().toString().trim();
            String[] partesFecha = fecha.split("/", 3);

            // Started only from the location listener with a position above 0, so both minus-one
            // lookups point at real entries.
            int areaId = areas.get(spinnerAreaResponsable.getSelectedItemPosition() - 1).getAreId();
            int ubicacionId = ubicacion.get(spinnerUbicacion.getSelectedItemPosition() - 1).getAruId();

            return HttpRequest.get(Constantes.URL_BASE_WS
                    + "/app/registroinspecciones/listar-objetivos-programa-inspeccion.action")
                    .connectTimeout(Constantes.CONNECT_TIMEOUT)
                    .readTimeout(Constantes.READ_TIMEOUT)
                    .header("tokenId", tokenId)
                    .form("areId", areaId)
                    .form("aruId", ubicacionId)
                    .form("annio", partesFecha[2]);

        }

        @Override
        protected void onResult(HashMap[] result) {
            // Replaces the program list, so the user must pick again before saving when a program
            // is required.
            initSpinnerProgramaInspeccion(result);
        }
    }

    private class RegistrarInspeccion extends HttpTask<Object, Void, ResultImagen> {

        public RegistrarInspeccion() {
            super((PrincipalActivity) RegistroInspeccionesFragment.this.getActivity(), ResultImagen.class);
        }

        @Override
        public HttpRequest makeRequest(Object... params) throws Exception {
            final String fecha = textFecha.getText().toString().trim();
            // validarCampos has already required a position above 0 on these spinners before this
            // task is started, so the minus-one indexes are in range.
            Integer tabTipoIns = tipoInspeccion.get(spinnerInspeccion.getSelectedItemPosition() - 1).getTabId();
            Integer areId = areas.get(spinnerAreaResponsable.getSelectedItemPosition() - 1).getAreId();
            Integer aruId = ubicacion.get(spinnerUbicacion.getSelectedItemPosition() - 1).getAruId();
            Integer pinId = null;
            if (validarProgramaInspeccion) {
                // The program id arrives as a generic object, and its text is cut at the first
                // dot. A value printed as "12.0" becomes 12, and "12" stays 12.
                String programaInspeccionStr = programaInspeccion[spinnerProgramaInspeccion.getSelectedItemPosition() - 1].get("pinId").toString();
                pinId = Integer.parseInt(programaInspeccionStr.split("\\.", 2)[0]);
            }
            Integer respTrhId = trhId;
            String objetivo = editTextObjetivoInspeccionInterna.getText().toString().trim();
            String causa = editDescripcionCausa.getText().toString().trim();
            String conclusion = editConclusionRecomendacion.getText().toString().trim();
            // Scalar fields go under the "inspeccion." prefix; pinId stays null when the chosen
            // type needs no program.
            HttpRequest httpRequest = HttpRequest.post(Constantes.URL_BASE_WS
                    + "/app/registroinspecciones/registrar-inspeccion.action")
                    .connectTimeout(Constantes.CONNECT_TIMEOUT)
                    .readTimeout(Constantes.READ_TIMEOUT)
                    .header("tokenId", tokenId)
                    .form("fecha", fecha)
                    .form("inspeccion.tabTipoIns", tabTipoIns)
                    .form("inspeccion.aruId", aruId)
                    .form("inspeccion.areId", areId)
                    .form("inspeccion.trhId", respTrhId)
                    .form("inspeccion.pinId", pinId)
                    .form("inspeccion.insObjetivoIns", objetivo)
                    .form("inspeccion.insCausaMalResult", causa)
                    .form("inspeccion.insConclusionReco", conclusion);

            // Team members are numbered from 0: two members give trabajador[0].trhId and
            // trabajador[1].trhId.
            int contEq = 0;
            for (Trabajador trabajador : equipoInspector) {
                httpRequest.form("trabajador[" + contEq + "].trhId", trabajador.getTrhId());
                contEq++;
            }
            int contEvidencia = 0;
            // Screen evidences are numbered first, and the index keeps counting through the
            // observation evidences. Two here and three in observations give evidencias[0] to
            // evidencias[4], and only the last three carry procesoId.
            for (EvidenciaProceso evidencia : evidencias) {
                httpRequest.form("evidencias[" + contEvidencia + "].epTipo", evidencia.getEpTipo());
                httpRequest.form("evidencias[" + contEvidencia + "].epNombre", evidencia.getEpNombre());
                httpRequest.form("evidencias[" + contEvidencia + "].epNombreSubida", evidencia.getEpNombreSubida());
                httpRequest.form("evidencias[" + contEvidencia + "].tabProceso", evidencia.getTabProceso());
                contEvidencia++;
            }
            for (int j = 0; j < listaDatosTareas.size(); j++) {
                for (EvidenciaProceso evidenciaProcesoTarea : listaDatosTareas.get(j).getEvidenciasProcesos()) {
                    httpRequest.form("evidencias[" + contEvidencia + "].epTipo", evidenciaProcesoTarea.getEpTipo());
                    httpRequest.form("evidencias[" + contEvidencia + "].epNombre", evidenciaProcesoTarea.getEpNombre());
                    httpRequest.form("evidencias[" + contEvidencia + "].epNombreSubida", evidenciaProcesoTarea.getEpNombreSubida());
                    httpRequest.form("evidencias[" + contEvidencia + "].tabProceso", evidenciaProcesoTarea.getTabProceso());
                    httpRequest.form("evidencias[" + contEvidencia + "].procesoId", evidenciaProcesoTarea.getProcesoId());
                    contEvidencia++;
                }
            }
            int contDatoTarea = 0;
            for (int i = 0; i < listaDatosTareas.size(); i++) {
                Tarea tarea = listaDatosTareas.get(i).getTarea();
                // Due dates are sent as dd/MM/yyyy with zero padding, unlike the unpadded
                // inspection date above.
                SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy");

                // Tasks are numbered in listaDatosTareas order, the same order as the observation
                // list on screen.
                httpRequest.form("tareas[" + contDatoTarea + "].tarId", tarea.getTarId());
                httpRequest.form("tareas[" + contDatoTarea + "].tarHasta", formato.format(tarea.getTarHasta()));
                httpRequest.form("tareas[" + contDatoTarea + "].tarJustificacion", tarea.getTarJustificacion());
                httpRequest.form("tareas[" + contDatoTarea + "].tarNombre", tarea.getTarNombre());
                httpRequest.form("tareas[" + contDatoTarea + "].tarComentario", tarea.getTarComentario());
                httpRequest.form("tareas[" + contDatoTarea + "].tabPrioridad", tarea.getTabPrioridad());
                httpRequest.form("tareas[" + contDatoTarea + "].tabPrioridadDescrip", tarea.getTabPrioridadDescrip());
                httpRequest.form("tareas[" + contDatoTarea + "].tabTipoTarea", tarea.getTabTipoTarea());
                httpRequest.form("tareas[" + contDatoTarea + "].tabTipoTareaDescrip", tarea.getTabTipoTareaDescrip());
                httpRequest.form("tareas[" + contDatoTarea + "].aruId", tarea.getAruId());
                httpRequest.form("tareas[" + contDatoTarea + "].trhIdResp", tarea.getTrhIdResp());
                httpRequest.form("tareas[" + contDatoTarea + "].trhIdRespNombres", tarea.getTrhIdRespNombres());
                httpRequest.form("tareas[" + contDatoTarea + "].areNombre", tarea.getAreNombre());
                httpRequest.form("tareas[" + contDatoTarea + "].tarRiesgo", tarea.getTarRiesgo());
                httpRequest.form("tareas[" + contDatoTarea + "].tarPeligro", tarea.getTarPeligro());
                httpRequest.form("tareas[" + contDatoTarea + "].tarCorreos", tarea.getTarCorreos());
                contDatoTarea++;
            }
            return httpRequest;
        }

        @Override
        protected void onResult(ResultImagen result) {
            // A non-empty list keeps the user on the form and shows the text that RespObs builds
            // from it. An empty list confirms the save and leaves the screen through
            // onBackPressed.
            if (!result.archivosFallidos.isEmpty()) {
                Toast.makeText(RegistroInspeccionesFragment.this.getContext(), "" + RespObs.RespObservacion(result.archivosFallidos), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(RegistroInspeccionesFragment.this.getContext(), "Registro guardado correctamente", Toast.LENGTH_SHORT).show();
                RegistroInspeccionesFragment.this.getActivity().onBackPressed();
            }
        }

        @Override
        protected void always() {
            // Re-enables the save button that validarCampos disabled, so a failed attempt can be
            // retried.
            super.always();
            buttonGuardarRegistro.setEnabled(true);
        }
    }

    public static class ResultImagen {

        /**
         * Read from the registration response; only whether it is empty, and its contents as
         * passed to RespObs, matter here.
         */
        public List<String> archivosFallidos;
    }

    private class RegistrarImagenTask extends HttpTask<String, Void, String> {

        public RegistrarImagenTask() {
            super((PrincipalActivity) RegistroInspeccionesFragment.this.getActivity(), String.class);
        }

        @Override
        public HttpRequest makeRequest(String... params) throws Exception {
            ContentResolver contentResolver = RegistroInspeccionesFragment.this.getActivity().getContentResolver();
            // nombreArchivo is replaced here by the result of BitmapUtils.nombreJpg. The replaced
            // name is what the MIME lookup, the upload part and epNombre in onResult use.
            nombreArchivo = BitmapUtils.nombreJpg(nombreArchivo);
            String tipoExtensionArchivo = FilenameUtils.getExtension(nombreArchivo);
            String mimeTypeArchivo = MimeTypeMap.getSingleton().getMimeTypeFromExtension(tipoExtensionArchivo.toLowerCase());

            // The upload carries the bytes that BitmapUtils.resizeImageJpg produces from bitmap,
            // not the picked or captured file itself.
            imageByte = BitmapUtils.resizeImageJpg(bitmap, 1331);
            InputStream inputStream = new ByteArrayInputStream(imageByte);
            HttpRequest httpRequest = null;

            try {
                httpRequest = HttpRequest
                        .post(Constantes.URL_BASE_WS + "/app/registroinspecciones/subir-evidencia-temp.action")
                        .connectTimeout(Constantes.CONNECT_TIMEOUT)
                        .readTimeout(Constantes.READ_TIMEOUT)
                        .header("tokenId", tokenId)
                        .part("archivo", nombreArchivo, mimeTypeArchivo, inputStream);
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Throwable closeError) {

                    }
                }
            }
            return httpRequest;
        }

        @Override
        protected void onResult(String result) {
            // epTipo 0 marks an image. The bitmap is added to listaImagenes in the same step as
            // the evidence, so both lists keep equal length.
            final EvidenciaProceso evidencia = new EvidenciaProceso();
            evidencia.setEpNombreSubida(result);
            evidencia.setEpNombre(nombreArchivo);
            evidencia.setEpTipo(0);
            evidencia.setTabProceso(TAB_PROCESO_INSPECCION);
            listaImagenes.add(bitmap);
            evidencias.add(evidencia);
            validarCantidadEvidencia();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClickItemDelete(int pos, int registroEvidenciaId) {
        // Removes the same position from both lists to keep thumbnails aligned, then refreshes the
        // grid and the counter.
        evidencias.remove(pos);
        listaImagenes.remove(pos);
        adapter.notifyDataSetChanged();
        validarCantidadEvidencia();
    }

    //endregion

    //region Spinner Tipo inspección

    private void initSpinnerTipoInspeccion(List<Tabla> tipoInspeccionRep) {
        // Builds labels with the placeholder at 0, so position p maps to tipoInspeccion index p -
        // 1; for example, three types give four rows.
        tipoInspeccion = tipoInspeccionRep;
        final String select[] = new String[tipoInspeccion.size() + 1];
        select[0] = "Seleccione";

        for (int i = 0; i < tipoInspeccion.size(); i++) {
            final int index = i + 1;
            select[index] = tipoInspeccion.get(i).getTabNombre();
        }

        ArrayAdapter<String> tipoInspeccionAdapter = new ArrayAdapter<>(getContext(),
                R.layout.item_spinner,
                R.id.TextViewOpcionSpinner,
                select);

        spinnerInspeccion.setAdapter(tipoInspeccionAdapter);
        spinnerInspeccion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Returning to the placeholder leaves both the program spinner's visibility and
                // validarProgramaInspeccion as they were.
                boolean selectTipoInsp = (position != 0);

                if (selectTipoInsp) {
                    int tipoInspeccionId = tipoInspeccion.get(position - 1).getTabId();
                    if (tipoInspeccionId != TAB_TIPO_INSPECCION_NO_PLANEADA) {
                        mostrarProgramaInspeccion();
                        validarProgramaInspeccion = true;
                    } else {
                        ocultarProgramaInspeccion();
                        validarProgramaInspeccion = false;
                    }
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void initSpinnerProgramaInspeccion(final HashMap<String, Object>[] result) {
        // Uses the same placeholder layout as the other spinners, so position p reads result row p
        // - 1.
        programaInspeccion = result;
        String seleccion[] = new String[programaInspeccion.length + 1];
        seleccion[0] = "Seleccione";

        for (int i = 0; i < programaInspeccion.length; i++) {
            final int index = i + 1;
            seleccion[index] = programaInspeccion[i].get("pinNombre").toString();
        }

        ArrayAdapter<String> programaInspeccionAdapter = new ArrayAdapter<>(getContext(),
                R.layout.item_spinner,
                R.id.TextViewOpcionSpinner,
                seleccion);
        spinnerProgramaInspeccion.setAdapter(programaInspeccionAdapter);
        spinnerProgramaInspeccion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Picking a program overwrites the objective with its description, prefixed by a
                // space; position 0 leaves the text untouched.
                if (position != 0) {
                    int index = position - 1;

                    editTextObjetivoInspeccionInterna.setText("");

                    String objetivosInspeccion = " " + result[index].get("pilDescripcion");
                    editTextObjetivoInspeccionInterna.setText(objetivosInspeccion + "");
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    //endregion

    //region Spinner Ubicación

    private void initSpinnerUbicacion(List<AreaUbicacion> spinnerUbi) {
        ubicacion = spinnerUbi;
        String[] ubicaciones = new String[ubicacion.size() + 1];
        // The placeholder text comes from a string resource, unlike the literal "Seleccione" of
        // the other spinners.
        ubicaciones[0] = getString(R.string.seleccione);
        for (int i = 0; i < ubicacion.size(); i++) {
            int index = i + 1;
            ubicaciones[index] = ubicacion.get(i).getAruNombre();
        }
        ArrayAdapter<String> ubicacionAdapter = new ArrayAdapter<>(getContext(),
                R.layout.item_spinner,
                R.id.TextViewOpcionSpinner,
                ubicaciones);

        spinnerUbicacion.setAdapter(ubicacionAdapter);

        if (procesoUbicacion != PROCESO_LISTADO_UBICACION) {
            // Only this reload selects the new name; later ones are plain listings.
            procesoUbicacion = PROCESO_LISTADO_UBICACION;
            // The typed name is read again from dialogUbicacion, which is still referenced after
            // RegistrarUbicacion dismissed it.
            String nombreUbi = ((TextView) dialogUbicacion.findViewById(R.id.editNombreUbicacion)).getText().toString().trim();
            int posicion = -1;

            // Compares exactly against the trimmed name. With duplicate names the last match wins,
            // and position + 1 skips the placeholder; if nothing matches, the selection stays at
            // 0.
            for (int i = 0; i < ubicacion.size(); i++) {
                if (nombreUbi.equals(ubicacion.get(i).getAruNombre())) {
                    posicion = i;
                }
            }
            if (posicion != -1) {
                spinnerUbicacion.setSelection(posicion + 1);
            }
        }
        spinnerUbicacion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Picking a real location while a date is set reloads the programs; without a
                // date, only a toast appears. The placeholder removes the program list.
                boolean selectUbicacion = (position != 0);
                if (selectUbicacion) {
                    boolean selectFecha = (textFecha.getText().toString().trim()).length() != 0;
                    if (selectFecha) {
                        spinnerProgramaInspeccion.setAdapter(null);
                        new ObjetivosProgramaInspecciones().execute();
                    } else {
                        MostrarMensajeToast("Ingrese una fecha");
                    }
                } else {
                    spinnerProgramaInspeccion.setAdapter(null);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
    //endregion

    //region area
    private void initSpinnerArea(List<Area> areasRep) {

        // Uses the same placeholder layout; area names go through Util.fromHtml and toString, so
        // the spinner shows plain text.
        areas = areasRep;
        final String seleccion[] = new String[areas.size() + 1];
        seleccion[0] = "Seleccione";

        for (int i = 0; i < areas.size(); i++) {
            final int index = i + 1;
            seleccion[index] = Util.fromHtml(areas.get(i).getAreNombre()).toString();
        }

        ArrayAdapter<String> areaAdapter = new ArrayAdapter<>(getContext(), R.layout.item_spinner, R.id.TextViewOpcionSpinner, seleccion);
        spinnerAreaResponsable.setAdapter(areaAdapter);
        spinnerAreaResponsable.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Choosing an area puts its default responsible into trhId and the responsible
                // field, clears the objective and loads that area's locations.
                boolean selectAreaResponsable = (position != 0);
                if (selectAreaResponsable) {
                    Area area = areas.get(position - 1);
                    int areaId = area.getAreId();
                    String nombreRes = area.getTraNombrePersonal();
                    trhId = area.getTrhId();
                    editTextResponsableInspeccion.setText(nombreRes);
                    editTextObjetivoInspeccionInterna.setText("");
                    new ObtenerAreaUbicacion().execute(areaId + "");
                }else{
                    // Removing the location list means a location from the previously chosen area
                    // cannot remain selected for saving.
                    spinnerUbicacion.setAdapter(null);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
    //endregion


}
