/*
 * Shows and submits an incident report form. On creation it loads all option lists and the
 * logged-in worker from the server, fills spinners whose position 0 is a placeholder, and then
 * reveals the form. Choices drive other requests and sections: the area decides which locations
 * load, the type decides the classification list and whether the vehicle card is required, and the
 * incident type decides whether the reported-to worker card is required. Evidence files are
 * uploaded one at a time to a temporary endpoint as they are picked, and the names the server
 * returns are kept in evidencias beside a parallel list of thumbnails. Saving runs annotation
 * validation, then validarCampos, then posts the form with every evidence entry, and each request
 * carries the stored token in a tokenId header.
 */
package pe.talleto.seleria.app.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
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
import android.view.WindowManager;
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
import androidx.cardview.widget.CardView;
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
 * Serves as click listener, Saripaar validation listener, evidence-grid delete callback and
 * search-dialog callback, so all of these events come back into the shared state of this one
 * fragment.
 */
public class ReporteIncidentesFragment extends Fragment implements View.OnClickListener, Validator.ValidationListener,
        GridViewEvidenciasAdapter.MyInterface, BuscadorGeneralDialog.CallBack {

    /**
     * Root of shared external storage, used by createImageFile as the folder for camera photos on
     * Android N and above.
     */
    private static final String DATA_DIRECTORY = Environment.
            getExternalStorageDirectory().getPath();
    /**
     * Compared with the tabId of the chosen incident type; a match shows the reported-to card and
     * makes its worker field required by validarCampos.
     */
    private static final int TAB_ID_ACTO_SUBESTANDAR = 144576;
    /**
     * Compared with the tabId of the chosen type; a match shows the vehicle card, requires a plate
     * and switches the classification spinner to the unfiltered clasificacion2 list.
     */
    private static final int TAB_ID_INFRACCION_TRANSITO = 145720;
    GridViewEvidenciasAdapter adapter;
    Dialog dialogUbicacion;
    private PreferenciasUsuario prefs;
    private String tokenId;
    PrincipalActivity root;
    /**
     * Sent as tabProceso on every evidence entry built by the two upload tasks, so each file is
     * tagged with this process on the server.
     */
    int TAB_PROCESO_INCIDENTE = 12240;
    /**
     * Saripaar checks these annotations when Guardar is pressed. The timestamp from
     * mostrarFechayHoraActual is always 16 characters long, so it passes min 5 unless the text was
     * never set.
     */
    @Length(min = 5, message = "Error al obtener la fecha, vuelve a cargar")
    TextView fechaHora;
    Spinner spinnerEmpresa;
    @Select(message = "Seleccione área responsable")
    Spinner spinnerAreaResponsable;
    @Select(message = "Seleccione ubicación")
    Spinner spinnerUbicacion;

    /**
     * These four reporter fields are filled by rellenarTrabajadorRealizadoPor from the worker in
     * the options response, so the length rule fails when that data did not arrive.
     */
    @Length(min = 5, message = "Error al obtener los datos , vuelve a cargar")
    EditText editReportadoPor;
    @Length(min = 5, message = "Error al obtener los datos , vuelve a cargar")
    EditText editAreaReportadoPor;
    @Length(min = 5, message = "Error al obtener los datos , vuelve a cargar")
    EditText editPuestoTrabajoReportadoPor;
    @Length(min = 5, message = "Error al obtener los datos , vuelve a cargar")
    EditText editEmpresaReportadoPor;

    @Select(message = "Seleccione nivel de riesgo")
    Spinner spinnerNivelRiesgo;

    @Select(message = "Seleccione consecuencia")
    Spinner spinnerConsecuencia;
    @Select(message = "Seleccione tipo")
    Spinner spinnerTipo;
    @Select(message = "Seleccione clasificacion")
    Spinner spinnerClasificacion;
    @Select(message = "Seleccione tipo de incidente")
    Spinner spinnerTipoIncidente;


    /**
     * Vehicle card, visible only while the chosen type matches TAB_ID_INFRACCION_TRANSITO;
     * visiblePlaca and invisiblePlaca keep it in step with validarPlaca.
     */
    CardView cardAuto;

    EditText editPlaca;
    ImageView imgBuscarPlaca;

    EditText editVehiculo;
    /**
     * Last vehicle returned by the search dialog through placa; its vehId is sent only while
     * validarPlaca is true.
     */
    private Vehiculo vehiculo;
    /**
     * Taken from the options response. When false the company label and spinner are hidden,
     * validarCampos skips the company check and ciaId is posted as null.
     */
    private boolean visibleEmpresa;
    /**
     * Option lists are kept in the same order as their spinners, so spinner position p maps to
     * list index p - 1 because of the placeholder at 0.
     */
    private List<AreaUbicacion> ubicacion;
    private List<Area> area;
    private List<Tabla> consecuencia;
    private List<Tabla> tipo;
    private List<Tabla> clasificacion;
    /**
     * Subset of clasificacion whose tabRelacion equals the chosen type's tabId, rebuilt by
     * initSpinnerClasificacion. It starts as an empty list so clear() and the lookup on save
     * always have an object to work on.
     */
    private List<Tabla> clasificacionFiltro = new ArrayList<>();
    /**
     * Classification list used as a whole, labelled with code and name, when the chosen type is
     * the traffic-infraction type.
     */
    private List<Tabla> clasificacion2;
    private List<Tabla> tipoIncidente;
    private List<Tabla> nivelRiesgo;
    private List<Compania> compania;
    /**
     * Logged-in worker from the options response; it fills the reporter fields and its trhId is
     * posted as incidente.trhId.
     */
    Trabajador trabajadorRealizadoPor;
    @Length(min = 5, message = "Ingrese una descripción del incidente max mínimo 5 máximo 500 caracteres")
    EditText editDescripcionIncidente;

    TextView mensaje;
    LinearLayout formularioGeneral;
    GridView gridViewEvidencias;
    @Length(min = 5, message = "Ingrese una accion inmediata max mínimo 5 máximo 500 caracteres")
    EditText editAccionesInmediatas;

    EditText nombresCompletosReportado;

    Button buttonSubirEvidencias;
    Button buttonGuardar;
    private Bitmap bitmap;

    /**
     * Photo name for the current capture; on Android N and above createImageFile replaces it with
     * the full path of the target file.
     */
    private String nombreFotoActual;
    /**
     * Shared between the camera or picker launch and onActivityResult, and read again by
     * RegistrarArchivoTask to open the document stream.
     */
    private Uri fileUri;
    /**
     * JPEG bytes produced by RegistrarImagenTask from the current bitmap before they are wrapped
     * in a stream for upload.
     */
    private byte[] imageByte;
    /**
     * Display name of the file being uploaded; set in onActivityResult and stored as epNombre once
     * the upload returns.
     */
    private String nombreArchivo;

    /**
     * Parallel to evidencias: index i holds the thumbnail for evidence i, or null for a non-image
     * file, so every add and remove must touch both lists at the same index.
     */
    List<Bitmap> listaImagenes = new ArrayList<>();
    List<EvidenciaProceso> evidencias = new ArrayList<>();


    EditText trabajadorReportarA;
    EditText editAreaReportarA;
    /**
     * Worker picked through the search dialog; its trhId is posted as trhIdReportado only while
     * validarReportarA is true.
     */
    Trabajador trabajadorReportadoA;

    EditText puestoDeTrabajoReportarA;
    EditText empresaReportarA;

    ImageView imgBuscarTrabajador;
    ImageButton imgAgregarUbicacion;
    /**
     * Set by the type and incident-type spinners. While false, validarCampos treats the plate or
     * the reported-to field as satisfied and the save request sends null or 0 for them.
     */
    boolean validarPlaca = false;
    boolean validarReportarA = false;
    CardView cardReportarA;

    /**
     * Values for procesoUbicacion: NUEVA marks the reload right after a location is created,
     * LISTADO an ordinary reload.
     */
    static final int PROCESO_NUEVA_UBICACION = 10;
    static final int PROCESO_LISTADO_UBICACION = 20;
    TextView labelSpinnerEmpresa;
    private Validator validator;

    public ReporteIncidentesFragment() {
        // Required empty public constructor
    }

    /**
     * Binds every view and listener, fills the timestamp and starts ObtenerDatosComboBox. The form
     * stays hidden until that request's onResult sets formularioGeneral visible.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_reporte_incidentes, container, false);

        // The Validator reads this fragment's annotated fields; its outcome comes back through
        // onValidationSucceeded or onValidationFailed.
        validator = new Validator(this);
        validator.setValidationListener(this);

        imgAgregarUbicacion = view.findViewById(R.id.imgAgregarUbicacion);
        imgAgregarUbicacion.setOnClickListener(this);
        formularioGeneral = view.findViewById(R.id.formularioGeneral);
        labelSpinnerEmpresa = view.findViewById(R.id.labelSpinnerEmpresa);
        gridViewEvidencias = view.findViewById(R.id.gridImagenes);


        trabajadorReportarA = view.findViewById(R.id.trabajadorReportarA);
        imgBuscarPlaca = view.findViewById(R.id.imgBuscarPlaca);


        imgBuscarPlaca.setOnClickListener(this);
        imgBuscarTrabajador = view.findViewById(R.id.imgBuscarTrabajador);
        imgBuscarTrabajador.setOnClickListener(this);

        // The host has to be a PrincipalActivity, since this cast fails otherwise; the toasts and
        // every HttpTask here are built with that activity.
        root = ((PrincipalActivity) getActivity());
        prefs = new PreferenciasUsuario(getContext());
        // The token is read once here and sent as the tokenId header on each request made by this
        // screen.
        tokenId = prefs.obtenerToken();
        fechaHora = view.findViewById(R.id.fechaHora);

        fechaHora.setText("" + mostrarFechayHoraActual());
        spinnerEmpresa = view.findViewById(R.id.spinnerEmpresa);
        spinnerAreaResponsable = view.findViewById(R.id.spinnerAreaResponsable);
        spinnerUbicacion = view.findViewById(R.id.spinnerUbicacion);

        editReportadoPor = view.findViewById(R.id.editReportadoPor);
        editAreaReportadoPor = view.findViewById(R.id.editAreaReportadoPor);
        editPuestoTrabajoReportadoPor = view.findViewById(R.id.editPuestoTrabajoReportadoPor);
        editEmpresaReportadoPor = view.findViewById(R.id.editEmpresaReportadoPor);

        spinnerNivelRiesgo = view.findViewById(R.id.spinnerNivelRiesgo);
        spinnerConsecuencia = view.findViewById(R.id.spinnerConsecuencia);
        spinnerTipo = view.findViewById(R.id.spinnerTipo);
        spinnerClasificacion = view.findViewById(R.id.spinnerClasificacion);
        spinnerTipoIncidente = view.findViewById(R.id.spinnerTipoIncidente);

        cardAuto = view.findViewById(R.id.cardAuto);
        editPlaca = view.findViewById(R.id.editPlaca);
        editPlaca.setOnClickListener(this);
        editVehiculo = view.findViewById(R.id.editVehiculo);
        nombresCompletosReportado = view.findViewById(R.id.txtNombresCompletos);
        imgBuscarTrabajador = view.findViewById(R.id.imgBuscarTrabajador);
        imgBuscarTrabajador.setOnClickListener(this);
        editAreaReportarA = view.findViewById(R.id.editAreaReportarA);
        cardReportarA = view.findViewById(R.id.cardReportarA);
        puestoDeTrabajoReportarA = view.findViewById(R.id.puestoDeTrabajoReportarA);
        empresaReportarA = view.findViewById(R.id.empresaReportarA);
        editDescripcionIncidente = view.findViewById(R.id.editDescripcionIncidente);
        //Evidencias
        mensaje = view.findViewById(R.id.mensaje);


        buttonSubirEvidencias = view.findViewById(R.id.buttonSubirEvidencias);
        buttonSubirEvidencias.setOnClickListener(this);

        editAccionesInmediatas = view.findViewById(R.id.editAccionesInmediatas);
        buttonGuardar = view.findViewById(R.id.buttonGuardar);
        buttonGuardar.setOnClickListener(this);
        // The grid adapter has to exist before any upload result calls
        // adapter.notifyDataSetChanged.
        initGridView();
        new ObtenerDatosComboBox().execute();
        // The camera may return its photo to a new instance of this screen.
        if (savedInstanceState != null) {
            fileUri = savedInstanceState.getParcelable("fileUri");
        }
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the pending photo URI so the restore in onCreateView can hand it to
        // onActivityResult.
        outState.putParcelable("fileUri", fileUri);
    }

    /**
     * Builds the adapter over evidencias and listaImagenes with this fragment as delete callback;
     * later changes to those lists are followed by notifyDataSetChanged instead of a new adapter.
     */
    public void initGridView() {
        adapter = new GridViewEvidenciasAdapter(getContext(), evidencias,
                0, listaImagenes, this);
        gridViewEvidencias.setAdapter(adapter);
    }

    /**
     * Formats the current device time as dd/MM/yyyy HH:mm; the same text is posted as fechaHora
     * when the report is saved.
     */
    private String mostrarFechayHoraActual() {
        Date dateActual = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        return sdf.format(dateActual);
    }

    @Override
    public void onClick(View view) {
        // Routes clicks by view id. Guardar only starts validation; the save request itself is
        // sent later from validarCampos when every check passes.
        switch (view.getId()) {
            case R.id.imgAgregarUbicacion:
                // Position 0 is the placeholder, so a new location can only be added under a real
                // area, whose id RegistrarUbicacion reads from the same spinner.
                boolean areaSeleccionado = spinnerAreaResponsable.getSelectedItemPosition() != 0;
                if (areaSeleccionado) {
                    agregarUbicacion();
                } else {
                    mostrarMensaje("Seleccione un área");
                }
                break;
            case R.id.imgBuscarPlaca:
                abrirBuscador(Constantes.TIPO_BUSQUEDA_PLACA);
                break;
            case R.id.imgBuscarTrabajador:
                abrirBuscador(Constantes.TIPO_BUSQUEDA_TRABAJADOR);
                break;
            case R.id.buttonSubirEvidencias:
                abrirOpcionSubida();
                break;
            case R.id.buttonGuardar:
                validator.validate();
                break;
        }
    }

    /**
     * Opens the new-location dialog. dialogUbicacion stays referenced after dismissal because
     * RegistrarUbicacion and initSpinnerAreaUbicacion both read the typed name from its EditText.
     */
    public void agregarUbicacion() {
        dialogUbicacion = new Dialog(getContext());
        dialogUbicacion.setContentView(R.layout.dialog_create_ubicacion);
        dialogUbicacion.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialogUbicacion.show();
        final EditText nombreUbicacion = dialogUbicacion.findViewById(R.id.editNombreUbicacion);
        Button buttonGuardarUbicacion = dialogUbicacion.findViewById(R.id.buttonGuardar);
        Button buttonCerrarUbicacion = dialogUbicacion.findViewById(R.id.buttonCerrar);
        buttonGuardarUbicacion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an empty field is rejected here; a name of spaces passes this check and is
                // trimmed when the request is built.
                boolean campoLleno = nombreUbicacion.length() != 0;
                if (campoLleno) {
                    new RegistrarUbicacion().execute();
                } else {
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
     * Set to PROCESO_NUEVA_UBICACION just before the reload that follows a new location;
     * initSpinnerAreaUbicacion sets it back.
     */
    int procesoUbicacion = PROCESO_LISTADO_UBICACION;

    /**
     * Creates a location under the selected area, then reloads that area's locations so the new
     * one can be preselected.
     */
    private class RegistrarUbicacion extends HttpTask<String, Void, String> {

        public RegistrarUbicacion() {
            super((PrincipalActivity) getActivity(), String.class);
        }

        @Override
        public HttpRequest makeRequest(String... params) throws Exception {
            String ubicacionSeleccionado = ((TextView) dialogUbicacion.findViewById(R.id.editNombreUbicacion)).getText().toString().trim();
            // The selected area position minus the placeholder gives the list index; position 3
            // reads area.get(2).
            int idArea = area.get(spinnerAreaResponsable.getSelectedItemPosition() - 1).getAreId();
            return HttpRequest.get(Constantes.URL_BASE_WS + "/app/reporteincidente/registrar-area-ubicaciones.action")
                    .connectTimeout(Constantes.CONNECT_TIMEOUT)
                    .readTimeout(Constantes.READ_TIMEOUT)
                    .header("tokenId", tokenId)
                    .form("areId", idArea)
                    .form("aruNombre", ubicacionSeleccionado);
        }

        @Override
        protected void onResult(String s) {
            // Empties the location spinner while the reloaded list is fetched.
            spinnerUbicacion.setAdapter(null);
            dialogUbicacion.dismiss();
            String[] idsArea = new String[1];
            int idArea = area.get(spinnerAreaResponsable.getSelectedItemPosition() - 1).getAreId();
            idsArea[0] = idArea + "";
            // Set before execute so initSpinnerAreaUbicacion knows this reload must select the
            // name just typed.
            procesoUbicacion = PROCESO_NUEVA_UBICACION;
            new ObtenerAreaUbicacion().execute(idsArea);
        }
    }

    /**
     * Toast shown on the host activity; prefixing an empty string turns a null message into the
     * text null.
     */
    private void mostrarMensaje(String mensaje) {
        Toast.makeText(root, "" + mensaje, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onValidationSucceeded() {
        // The annotation rules passed; validarCampos now checks the rules that depend on which
        // sections are visible before anything is sent.
        validarCampos();
    }

    @Override
    public void onValidationFailed(List<ValidationError> list) {
        Context context = getActivity();
        for (ValidationError error : list) {
            final View view = error.getView();
            final String mensaje = error.getCollatedErrorMessage(context);
            if (view instanceof EditText) {
                ((EditText) view).setError(mensaje);
            } else if (view instanceof Spinner) {
                Spinner spinner = (Spinner) view;
                ((TextView) spinner.getSelectedView()).setError(mensaje);
            } else {
                mostrarMensaje(mensaje);
            }
        }
    }
    /**
     * Second check after Saripaar that covers the company spinner, the plate and the reported-to
     * worker only when visibleEmpresa, validarPlaca or validarReportarA require them. On success
     * Guardar is disabled before the request starts, and RegistrarReporteIncidente enables it
     * again in always().
     */
    public void validarCampos() {
        boolean fechaLlena = fechaHora.getText().toString().length() != 0;
        boolean empresaSeleccionado = visibleEmpresa ? spinnerEmpresa.getSelectedItemPosition() != 0 : true;
        boolean areaSeleccionado = spinnerAreaResponsable.getSelectedItemPosition() != 0;
        boolean ubicacionSeleccionado = spinnerUbicacion.getSelectedItemPosition() != 0;

        boolean personalLleno = editReportadoPor.getText().toString().trim().length() != 0;
        boolean nivelRiesgo = spinnerNivelRiesgo.getSelectedItemPosition() != 0;
        boolean consecuencia = spinnerConsecuencia.getSelectedItemPosition() != 0;
        boolean tipo = spinnerTipo.getSelectedItemPosition() != 0;
        boolean clasificacion = spinnerClasificacion.getSelectedItemPosition() != 0;
        boolean tipoIncidente = spinnerTipoIncidente.getSelectedItemPosition() != 0;
        boolean incDescripcion = editDescripcionIncidente.getText().toString().trim().length() != 0;
        boolean incAccTomada = editAccionesInmediatas.getText().toString().trim().length() != 0;
        // The plate counts as empty if either the plate or the vehicle description is blank; placa
        // fills both from the search result.
        boolean placaVacia = editPlaca.getText().toString().trim().length() == 0 || editVehiculo.getText().toString().length() == 0;
        boolean placaLlena = !placaVacia;
        // When no plate is required this is true whatever the fields hold, and likewise for the
        // reported-to check below.
        boolean placaValida = !validarPlaca ? true : placaLlena;
        boolean reportarALleno = !validarReportarA ? true : trabajadorReportarA.getText().toString().trim().length() != 0;

        if (fechaLlena && empresaSeleccionado && areaSeleccionado && ubicacionSeleccionado
                && personalLleno && nivelRiesgo && consecuencia && tipo && clasificacion
                && tipoIncidente && incDescripcion && incAccTomada && placaValida && reportarALleno) {
            buttonGuardar.setEnabled(false);
            new RegistrarReporteIncidente().execute();
        } else {
            // Reports only the first failing check, in the order listed; with no area and no risk
            // level chosen, the area message is shown.
            String mensaje = !fechaLlena ? "Error al obtener la fecha y hora, vuelve a cargar" : !empresaSeleccionado ? "Seleccione una empresa responsable" : !areaSeleccionado ? "Seleccione una área responsable" : !ubicacionSeleccionado ? "Seleccione una ubicación" : !personalLleno ? "Error al obtener los datos, vuelve a cargar" : !nivelRiesgo ? "Seleccione un nivel de riesgo" : !consecuencia ? "Seleccione una consecuencia" : !tipo ? "Seleccione un tipo" : !clasificacion ? "Seleccione una clasificación" : !tipoIncidente ? "Seleccione un tipo de incidente" : !incDescripcion ? "Ingrese una descripción del incidente" : !incAccTomada ? "Ingrese las acciones inmediatas" : !placaValida ? "Ingrese datos de la placa" : !reportarALleno ? "Ingrese los campos del Reportar a " : "";
            advertenciaCampos(mensaje);
        }
    }
    private void advertenciaCampos(String mensaje) {
        Toast.makeText(getContext(), "" + mensaje, Toast.LENGTH_SHORT).show();
    }

    /**
     * Removes the same index from both parallel lists so thumbnails stay aligned with evidencias,
     * then refreshes the grid and the count text.
     */
    @Override
    public void onClickItemDelete(int position, int tipo) {
        evidencias.remove(position);
        listaImagenes.remove(position);
        adapter.notifyDataSetChanged();
        validarCantidadEvidencia();
    }

    /**
     * Item 0 launches the camera and item 1 the document picker; both results arrive in
     * onActivityResult.
     */
    private void abrirOpcionSubida() {
        final CharSequence[] opciones = {"Cámara", "Archivos"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Subir evidencia");
        builder.setItems(opciones, new DialogInterface.OnClickListener() {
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

    /**
     * Checks camera and storage permission without requesting them; if either is missing only a
     * toast is shown.
     */
    private void abrirCamara() {
        int permisoAlmacenamiento = ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permisoCamara = ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA);
        boolean permisosOtorgados = permisoAlmacenamiento == PackageManager.PERMISSION_GRANTED && permisoCamara == PackageManager.PERMISSION_GRANTED;
        if (permisosOtorgados) {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Date dateActual = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmm");

            String fecha = sdf.format(dateActual);
            nombreFotoActual = "PIC_" + fecha + ".jpg";
            // On N and above the camera gets a FileProvider content URI for a file under
            // DATA_DIRECTORY; older versions get a plain file URI on /sdcard named by
            // nombreFotoActual.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                File f = createImageFile();
                fileUri = FileProvider.getUriForFile(getContext(), "pe.talleto.seleria.app.providers.FileProvider", f);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            } else {
                fileUri = Uri.parse("file:///sdcard/" + nombreFotoActual);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            }
            // When no app handles the capture intent, nothing is started and no message is shown.
            if (cameraIntent.resolveActivity(getContext().getPackageManager()) != null) {
                startActivityForResult(cameraIntent, Constantes.REQUEST_IMAGE_CAPTURE);
            }
        } else {
            Toast.makeText(getContext(), "Es necesario los permisos de cámara y almacenamiento", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the system document picker limited to Constantes.MIMETYPES_ARCHIVOS; without read
     * permission it returns without a message.
     */
    private void abrirDocumentos() {
        int permisoAlmacenamiento = ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        boolean permisosOtorgados = permisoAlmacenamiento == PackageManager.PERMISSION_GRANTED;
        if (permisosOtorgados) {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                intent.setType(Constantes.MIMETYPES_ARCHIVOS.length == 1 ? Constantes.MIMETYPES_ARCHIVOS[0] : "*/*");
                if (Constantes.MIMETYPES_ARCHIVOS.length > 0) {
                    intent.putExtra(Intent.EXTRA_MIME_TYPES, Constantes.MIMETYPES_ARCHIVOS);
                }
            } else {
                // Before KitKat the types are joined with | into one type string.
                intent.setType(StringUtils.join(Constantes.MIMETYPES_ARCHIVOS, "|"));
            }
            try {
                startActivityForResult(Intent.createChooser(intent, "Seleccione un documento para subir"), Constantes.REQUEST_FILE_SELECT_CODE);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(getActivity(), "Pör favor instale un gestor de archivos", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Names the photo PIC_ plus a timestamp to the second and records its absolute path in
     * nombreFotoActual; only the File object is built here, the camera writes its contents.
     */
    private File createImageFile() {
        Date dateActual = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String fecha = sdf.format(dateActual);
        String imageFileName = "PIC_" + fecha + ".jpg";
        File image = new File(DATA_DIRECTORY, imageFileName);
        nombreFotoActual = image.getAbsolutePath();
        return image;
    }

    /**
     * Cancelled results are ignored. Picked documents are split by extension: .jpg, .jpeg and .png
     * are decoded and uploaded through the image task, anything else is streamed unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // 600: documento elegido; 1: foto de la cámara
            if (requestCode == Constantes.REQUEST_FILE_SELECT_CODE) {
                if (data != null) {

                    fileUri = data.getData();
                    nombreArchivo = FileUriUtils.getFileName(fileUri, getContext());
                    // Takes the text from the last dot, so report.v2.pdf gives .pdf; a name with
                    // no dot gives null and the file is not uploaded.
                    int punto = nombreArchivo.lastIndexOf(".");
                    String extension = punto != -1 ? nombreArchivo.substring(punto) : null;
                    if (extension != null) {
                        // The comparison is case-sensitive, so PHOTO.JPG goes through
                        // RegistrarArchivoTask as a plain file instead of the image path.
                        if (extension.equals(".jpg") || extension.equals(".jpeg") || extension.equals(".png")) {
                            try {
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
                    // Reads the photo from fileUri, which has to hold the URI set in abrirCamara
                    // or restored from saved state.
                    bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), fileUri);
                    nombreArchivo = FileUriUtils.getFileName(fileUri, getContext());
                    new RegistrarImagenTask().execute();
                } catch (IOException e) {
                    e.printStackTrace();
                    mostrarMensaje("No se pudo leer la imagen");
                }
            }
        }
    }


    /**
     * Response shape for the location list request, read by ObtenerAreaUbicacion.
     */
    public static class ResultAreaUbicacion {
        public List<AreaUbicacion> ubicacion;
    }

    /**
     * Response of the final save; onResult treats an empty archivosFallidos as success.
     */
    public static class ResultImagen {
        public List<String> archivosFallidos;
    }

    /**
     * Posts the whole report, turning each spinner position into an id from its list.
     */
    private class RegistrarReporteIncidente extends HttpTask<Object, Void, ResultImagen> {
        public RegistrarReporteIncidente() {
            super((PrincipalActivity) getActivity(), ResultImagen.class);
        }

        @Override
        public HttpRequest makeRequest(Object... params) throws Exception {
            String fechaRegistro = fechaHora.getText().toString().trim();
            // Each index here subtracts 1 for the placeholder; validarCampos has already checked
            // that none of these positions is 0.
            Integer ciaId = visibleEmpresa ? compania.get(spinnerEmpresa.getSelectedItemPosition() - 1).getCiaId() : null;
            int aruId = ubicacion.get(spinnerUbicacion.getSelectedItemPosition() - 1).getAruId();
            int areId = area.get(spinnerAreaResponsable.getSelectedItemPosition() - 1).getAreId();
            int trhId = trabajadorRealizadoPor.getTrhId();
            int tabCategoria = nivelRiesgo.get(spinnerNivelRiesgo.getSelectedItemPosition() - 1).getTabId();
            int tabTipoIncidente = tipo.get(spinnerTipo.getSelectedItemPosition() - 1).getTabId();
            int tabConsecuencia = consecuencia.get(spinnerConsecuencia.getSelectedItemPosition() - 1).getTabId();
            // The list has to match the one initSpinnerClasificacion last used: clasificacion2
            // while the vehicle card is shown, otherwise the filtered list.
            int tabClasificacion = validarPlaca ? clasificacion2.get(spinnerClasificacion.getSelectedItemPosition() - 1).getTabId() : clasificacionFiltro.get(spinnerClasificacion.getSelectedItemPosition() - 1).getTabId();
            int tabDetalleIncidente = tipoIncidente.get(spinnerTipoIncidente.getSelectedItemPosition() - 1).getTabId();
            String incDescripcion = editDescripcionIncidente.getText().toString();
            String incAccTomada = editAccionesInmediatas.getText().toString().trim();
            String vehPlaca = editPlaca.getText().toString().trim();
            // 0 and null mark the reported-to worker and the vehicle as absent while their cards
            // are hidden.
            int trhIdReportado = validarReportarA ? trabajadorReportadoA.getTrhId() : 0;
            Integer vehId = validarPlaca ? vehiculo.getVehId() : null;
            HttpRequest request = HttpRequest.post(Constantes.URL_BASE_WS + "/app/reporteincidente/guardar-reporte-incidente.action")
                    .connectTimeout(Constantes.CONNECT_TIMEOUT)
                    .readTimeout(Constantes.READ_TIMEOUT)
                    .header("tokenId", tokenId)
                    .form("fechaHora", fechaRegistro)
                    .form("incidente.ciaId", ciaId)
                    .form("incidente.aruId", aruId)
                    .form("incidente.areId", areId)
                    .form("incidente.trhId", trhId)
                    .form("incidente.tabTipoIncidente", tabTipoIncidente)
                    .form("incidente.tabCategoria", tabCategoria)
                    .form("incidente.tabConsecuencia", tabConsecuencia)
                    .form("incidente.tabClasificacion", tabClasificacion)
                    .form("incidente.tabDetalleIncidente", tabDetalleIncidente)
                    .form("incidente.trhIdReportado", trhIdReportado)
                    .form("incidente.incDescripcion", incDescripcion)
                    .form("incidente.incAccTomada", incAccTomada)
                    .form("incidente.vehId", vehId)
                    .form("incidente.vehPlaca", vehPlaca);
            // Evidence entries are sent as indexed fields evidencias[0], evidencias[1] and so on,
            // in upload order; with no evidence none are added.
            int i = 0;
            for (EvidenciaProceso evidencia : evidencias) {
                request.form("evidencias[" + i + "].epTipo", evidencia.getEpTipo());
                request.form("evidencias[" + i + "].epNombre", evidencia.getEpNombre());
                request.form("evidencias[" + i + "].epNombreSubida", evidencia.getEpNombreSubida());
                request.form("evidencias[" + i + "].tabProceso", evidencia.getTabProceso());
                i++;
            }

            return request;
        }

        @Override
        protected void onResult(ResultImagen imagenResp) {
            // Any failed file keeps the user on the form with the summary built by RespObs; an
            // empty list shows success and closes the screen through onBackPressed.
            if (!imagenResp.archivosFallidos.isEmpty()) {
                Toast.makeText(getContext(), "" + RespObs.RespObservacion(imagenResp.archivosFallidos), Toast.LENGTH_SHORT).show();
            } else {
                mostrarMensaje("Reporte guardado correctamente");
                getActivity().onBackPressed();
            }
        }

        /**
         * Enables Guardar again after validarCampos disabled it before execute.
         */
        @Override
        protected void always() {
            super.always();
            buttonGuardar.setEnabled(true);
        }
    }

    /**
     * Uploads the current bitmap as JPEG bytes to the temporary evidence endpoint; the response
     * body is the stored name.
     */
    private class RegistrarImagenTask extends HttpTask<String, Void, String> {
        public RegistrarImagenTask() {
            super((PrincipalActivity) getActivity(), String.class);
        }

        @Override
        public HttpRequest makeRequest(String... params) throws Exception {
            getActivity().getContentResolver();
            // The MIME type comes from the extension of the name nombreJpg returns, lowercased
            // before the lookup.
            nombreArchivo = BitmapUtils.nombreJpg(nombreArchivo);
            String extension = FilenameUtils.getExtension(nombreArchivo);
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
            // The bitmap is re-encoded by BitmapUtils.resizeImageJpg with 1331 as its size
            // argument, so the bytes sent are not the original file.
            imageByte = BitmapUtils.resizeImageJpg(bitmap, 1331);
            InputStream in = new ByteArrayInputStream(imageByte);
            // The stream is closed in finally whether building the request succeeds or throws, and
            // errors on close are ignored.
            try {
                return HttpRequest.post(Constantes.URL_BASE_WS + "/app/reporteincidente/subir-evidencia-temp.action")
                        .connectTimeout(Constantes.CONNECT_TIMEOUT)
                        .readTimeout(Constantes.READ_TIMEOUT)
                        .header("tokenId", tokenId)
                        .part("archivo", nombreArchivo, mimeType, in);
            } finally {
                try {
                    in.close();
                } catch (Throwable e) {
                }
            }
        }

        /**
         * Records the server's stored name with the display name and type 0, then adds the bitmap
         * to listaImagenes so both lists grow at the same index.
         */
        @Override
        protected void onResult(String nombreSubida) {
            EvidenciaProceso evidenciaProceso = new EvidenciaProceso();
            evidenciaProceso.setEpNombreSubida(nombreSubida);
            evidenciaProceso.setEpNombre(nombreArchivo);
            evidenciaProceso.setEpTipo(0);
            evidenciaProceso.setTabProceso(TAB_PROCESO_INCIDENTE);
            listaImagenes.add(bitmap);
            evidencias.add(evidenciaProceso);
            validarCantidadEvidencia();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Streams the picked document unchanged from fileUri to the same temporary endpoint used for
     * images.
     */
    private class RegistrarArchivoTask extends HttpTask<String, Void, String> {

        public RegistrarArchivoTask() {
            super((PrincipalActivity) getActivity(), String.class);
        }

        @Override
        public HttpRequest makeRequest(String... params) throws Exception {
            ContentResolver resolver = getActivity().getContentResolver();
            String extension = FilenameUtils.getExtension(nombreArchivo);
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());

            InputStream in = resolver.openInputStream(fileUri);
            try {
                return HttpRequest.post(Constantes.URL_BASE_WS + "/app/reporteincidente/subir-evidencia-temp.action")
                        .connectTimeout(Constantes.CONNECT_TIMEOUT)
                        .readTimeout(Constantes.READ_TIMEOUT)
                        .header("tokenId", tokenId)
                        .part("archivo", nombreArchivo, mimeType, in);
            } finally {
                // The null check lets close be skipped when the resolver gave no stream.
                if (in != null) {
                    try {
                        in.close();
                    } catch (Throwable e) {
                    }
                }
            }
        }

        @Override
        protected void onResult(String nombreSubida) {
            EvidenciaProceso evidenciaProceso = new EvidenciaProceso();
            evidenciaProceso.setEpNombreSubida(nombreSubida);
            evidenciaProceso.setEpNombre(nombreArchivo);
            // Type 1 marks a non-image file; listaImagenes gets null so indices stay aligned with
            // evidencias.
            evidenciaProceso.setEpTipo(1);
            evidencias.add(evidenciaProceso);
            evidenciaProceso.setTabProceso(TAB_PROCESO_INCIDENTE);
            listaImagenes.add(null);
            validarCantidadEvidencia();
            adapter.notifyDataSetChanged();
        }
    }

    public void sinEvidencias() {
        mensaje.setText("Sin evidencias");
        gridViewEvidencias.setVisibility(View.GONE);
    }

    public void conEvidencias(int cantidad) {
        mensaje.setText(cantidad + " archivo(s)");
        gridViewEvidencias.setVisibility(View.VISIBLE);
    }

    /**
     * Switches the message and grid visibility on the evidence count; called after every upload
     * and every delete.
     */
    public void validarCantidadEvidencia() {
        int cantidad = evidencias.size();
        if (cantidad != 0) {
            conEvidencias(cantidad);

        } else {
            sinEvidencias();
        }
    }


    /**
     * Response of the options request: the lists for each spinner, whether the company choice
     * applies, and the logged-in worker.
     */
    public static class ResultComboBox {
        public boolean visibleEmpresa;
        public List<Compania> compania;
        public List<Area> areas;
        public List<Tabla> tipo;
        public List<Tabla> consecuencia;
        public List<Tabla> clasificacion;
        public List<Tabla> clasificacion2;
        public List<Tabla> tipoIncidente;
        public List<Tabla> nivelRiesgo;
        public Trabajador trabajador;
    }


    /**
     * Loads every option list once on creation; its result fills the spinners and reveals the
     * form.
     */
    private class ObtenerDatosComboBox extends HttpTask<String, Void, ResultComboBox> {

        public ObtenerDatosComboBox() {
            super((PrincipalActivity) getActivity(), ResultComboBox.class);
        }

        @Override
        public HttpRequest makeRequest(String... params) throws Exception {
            return HttpRequest.get(Constantes.URL_BASE_WS + "/app/reporteincidente/listar-opciones-combo.action")
                    .connectTimeout(Constantes.CONNECT_TIMEOUT)
                    .readTimeout(Constantes.READ_TIMEOUT)
                    .header("tokenId", tokenId);
        }

        @Override
        protected void onResult(ResultComboBox resultComboBox) {
            formularioGeneral.setVisibility(View.VISIBLE);
            // Both classification lists are only stored here; one of them is put into a spinner
            // once a type is chosen.
            clasificacion2 = resultComboBox.clasificacion2;
            clasificacion = resultComboBox.clasificacion;
            trabajadorRealizadoPor = resultComboBox.trabajador;
            rellenarTrabajadorRealizadoPor();
            initSpinnerArea(resultComboBox.areas);
            initSpinnerNivelRiesgo(resultComboBox.nivelRiesgo);
            initSpinnerTipo(resultComboBox.tipo);
            initSpinnerConsecuencia(resultComboBox.consecuencia);
            initSpinnerTipoIncidente(resultComboBox.tipoIncidente);
            // The company spinner is filled only when visibleEmpresa is true; otherwise compania
            // stays unset and the section is hidden.
            visibleEmpresa = resultComboBox.visibleEmpresa;
            if (visibleEmpresa) {
                visibleEmpresaResponsable();
                initSpinnerCompania(resultComboBox.compania);
            } else {
                invisibleEmpresaResponsable();
            }
        }
    }

    /**
     * Fetches the locations of one area, whose id is passed as the first string parameter.
     */
    private class ObtenerAreaUbicacion extends HttpTask<String, Void, ResultAreaUbicacion> {
        public ObtenerAreaUbicacion() {
            super((PrincipalActivity) getActivity(), ResultAreaUbicacion.class);
        }

        @Override
        public HttpRequest makeRequest(String... params) throws Exception {
            // Both callers build the id with + "" so it travels as a string through execute and is
            // parsed back here.
            int idArea = Integer.parseInt(params[0]);
            // The true argument makes HttpRequest URL-encode the area.areId query parameter.
            return HttpRequest.get(Constantes.URL_BASE_WS + "/app/reporteincidente/listar-area-ubicacion.action", true, "area.areId", idArea)
                    .connectTimeout(Constantes.CONNECT_TIMEOUT)
                    .readTimeout(Constantes.READ_TIMEOUT)
                    .header("tokenId", tokenId);
        }

        @Override
        protected void onResult(ResultAreaUbicacion resultAreaUbicacion) {
            initSpinnerAreaUbicacion(resultAreaUbicacion.ubicacion);
        }
    }

    /**
     * Joins getTraPaterno, getTraMaterno and getTraNombre with spaces, then shows the worker's
     * area, company and cargo description.
     */
    private void rellenarTrabajadorRealizadoPor() {
        editReportadoPor.setText(trabajadorRealizadoPor.getTraPaterno() + " " + trabajadorRealizadoPor.getTraMaterno() + " " + trabajadorRealizadoPor.getTraNombre());
        editAreaReportadoPor.setText(trabajadorRealizadoPor.getAreNombre());
        editEmpresaReportadoPor.setText(trabajadorRealizadoPor.getCiaNombre());
        editPuestoTrabajoReportadoPor.setText(trabajadorRealizadoPor.getTabCargoDescrip());
    }

    /**
     * Rebuilds the location spinner with a placeholder at 0; an ordinary reload leaves the
     * selection on the placeholder.
     */
    private void initSpinnerAreaUbicacion(List<AreaUbicacion> ubicacion) {
        this.ubicacion = ubicacion;

        String[] arraySpinner = new String[ubicacion.size() + 1];
        arraySpinner[0] = getString(R.string.seleccione);
        for (int i = 0; i < ubicacion.size(); i++) {
            arraySpinner[i + 1] = ubicacion.get(i).getAruNombre();
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(),
                R.layout.item_spinner, R.id.TextViewOpcionSpinner, arraySpinner);
        spinnerUbicacion.setAdapter(adapter);

        // RegistrarUbicacion sets PROCESO_NUEVA_UBICACION for its own reload only, which selects
        // the name typed in the location dialog and sets it back.
        if (procesoUbicacion != PROCESO_LISTADO_UBICACION) {
            procesoUbicacion = PROCESO_LISTADO_UBICACION;

            String ubicacionIngresado = ((TextView) dialogUbicacion.findViewById(R.id.editNombreUbicacion)).getText().toString().trim();
            int posicion = -1;
            // The loop has no break, so the last matching name wins; for names A, B, A and input
            // A, posicion is 2 and the spinner selects 3.
            for (int i = 0; i < ubicacion.size(); i++) {
                if (ubicacionIngresado.equals(ubicacion.get(i).getAruNombre())) {
                    posicion = i;
                }
            }
            if (posicion != -1) {
                spinnerUbicacion.setSelection(posicion + 1);
            }
        }
    }

    /**
     * Same pattern for each option spinner: the placeholder sits at 0 and list item i appears at i
     * + 1, so three risk levels give a four-entry spinner.
     */
    private void initSpinnerNivelRiesgo(List<Tabla> nivelRiesgo) {
        this.nivelRiesgo = nivelRiesgo;

        String[] arraySpinner = new String[nivelRiesgo.size() + 1];
        arraySpinner[0] = getString(R.string.seleccione);
        for (int i = 0; i < nivelRiesgo.size(); i++) {
            arraySpinner[i + 1] = nivelRiesgo.get(i).getTabNombre();
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(),
                R.layout.item_spinner, R.id.TextViewOpcionSpinner, arraySpinner);
        spinnerNivelRiesgo.setAdapter(adapter);
    }

    /**
     * Area names pass through Util.fromHtml so markup in them is shown as plain text in the
     * spinner.
     */
    private void initSpinnerArea(List<Area> area) {
        this.area = area;

        String[] arraySpinner = new String[area.size() + 1];
        arraySpinner[0] = "Seleccione";
        for (int i = 0; i < area.size(); i++) {
            arraySpinner[i + 1] = Util.fromHtml(area.get(i).getAreNombre()).toString();
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(),
                R.layout.item_spinner, R.id.TextViewOpcionSpinner, arraySpinner);
        spinnerAreaResponsable.setAdapter(adapter);
        spinnerAreaResponsable.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0, which includes the initial selection after setAdapter, clears the
                // location spinner; any other position loads that area's locations.
                if (i != 0) {
                    String[] idsArea = new String[1];
                    idsArea[0] = area.get(i - 1).getAreId() + "";
                    new ObtenerAreaUbicacion().execute(idsArea);
                } else {
                    spinnerUbicacion.setAdapter(null);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    private void initSpinnerTipo(List<Tabla> tipo) {
        this.tipo = tipo;

        String[] arraySpinner = new String[tipo.size() + 1];
        arraySpinner[0] = getString(R.string.seleccione);
        for (int i = 0; i < tipo.size(); i++) {
            arraySpinner[i + 1] = tipo.get(i).getTabNombre();
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(),
                R.layout.item_spinner, R.id.TextViewOpcionSpinner, arraySpinner);
        spinnerTipo.setAdapter(adapter);
        spinnerTipo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Clears the classification spinner on every type change before it is rebuilt for
                // the new type.
                spinnerClasificacion.setAdapter(null);
                if (i != 0) {
                    // The traffic-infraction type uses clasificacion2 with tabId -1, meaning no
                    // filter; other types filter clasificacion by their own tabId.
                    if (tipo.get(i - 1).getTabId() == TAB_ID_INFRACCION_TRANSITO) {
                        visiblePlaca();
                        initSpinnerClasificacion(clasificacion2, -1);
                    } else {
                        invisiblePlaca();
                        int tabId = tipo.get(i - 1).getTabId();
                        initSpinnerClasificacion(clasificacion, tabId);
                    }
                } else {
                    // Choosing the placeholder hides the vehicle card and leaves the
                    // classification spinner empty.
                    invisiblePlaca();

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void initSpinnerConsecuencia(List<Tabla> consecuencia) {
        this.consecuencia = consecuencia;

        String[] arraySpinner = new String[consecuencia.size() + 1];
        arraySpinner[0] = getString(R.string.seleccione);
        for (int i = 0; i < consecuencia.size(); i++) {
            arraySpinner[i + 1] = consecuencia.get(i).getTabNombre();
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(),
                R.layout.item_spinner, R.id.TextViewOpcionSpinner, arraySpinner);
        spinnerConsecuencia.setAdapter(adapter);
    }

    private void initSpinnerTipoIncidente(List<Tabla> tipoIncidente) {
        this.tipoIncidente = tipoIncidente;

        String[] arraySpinner = new String[tipoIncidente.size() + 1];
        arraySpinner[0] = getString(R.string.seleccione);
        for (int i = 0; i < tipoIncidente.size(); i++) {
            arraySpinner[i + 1] = tipoIncidente.get(i).getTabNombre();
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(),
                R.layout.item_spinner, R.id.TextViewOpcionSpinner, arraySpinner);
        spinnerTipoIncidente.setAdapter(adapter);
        spinnerTipoIncidente.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Only the TAB_ID_ACTO_SUBESTANDAR incident type shows and requires the
                // reported-to section; any other choice, including the placeholder, hides and
                // clears it.
                if (i != 0) {
                    if (tipoIncidente.get(i - 1).getTabId() == TAB_ID_ACTO_SUBESTANDAR) {
                        visibleReportarA();
                    } else {
                        invisibleReportarA();
                    }
                } else {
                    invisibleReportarA();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Company spinner; its listener does nothing, and the selection is read directly in
     * validarCampos and on save.
     */
    private void initSpinnerCompania(List<Compania> compania) {
        this.compania = compania;
        String[] arraySpinner = new String[compania.size() + 1];
        arraySpinner[0] = getString(R.string.seleccione);
        for (int i = 0; i < compania.size(); i++) {
            arraySpinner[i + 1] = compania.get(i).getCiaNombre();
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(),
                R.layout.item_spinner, R.id.TextViewOpcionSpinner, arraySpinner);
        spinnerEmpresa.setAdapter(adapter);
        spinnerEmpresa.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * With a tabId, keeps the entries whose tabRelacion equals it in clasificacionFiltro and shows
     * their names; with -1, shows every entry as code plus name. For tabId 7 over entries with
     * tabRelacion 7, 3, 7 there are two options, and spinner position 2 maps to
     * clasificacionFiltro.get(1).
     */
    private void initSpinnerClasificacion(List<Tabla> clasificacion, int tabId) {
        if (tabId != -1) {
            clasificacionFiltro.clear();
            int tam = 0;
            int i = 0;
            for (Tabla clasificacio : clasificacion) {
                if (clasificacion.get(i).getTabRelacion() == tabId) {
                    Tabla dato = clasificacion.get(i);
                    clasificacionFiltro.add(dato);
                    tam++;
                }
                i++;

            }
            // tam equals clasificacionFiltro.size() because both grow together after the clear.
            String[] arraySpinner = new String[tam + 1];
            arraySpinner[0] = getString(R.string.seleccione);
            for (int j = 0; j < clasificacionFiltro.size(); j++) {
                arraySpinner[j + 1] = clasificacionFiltro.get(j).getTabNombre();
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(),
                    R.layout.item_spinner, R.id.TextViewOpcionSpinner, arraySpinner);
            spinnerClasificacion.setAdapter(adapter);
        } else {
            String[] arraySpinner = new String[clasificacion.size() + 1];
            arraySpinner[0] = getString(R.string.seleccione);
            for (int i = 0; i < clasificacion.size(); i++) {
                arraySpinner[i + 1] = clasificacion.get(i).getTabCodigo() + " " + clasificacion.get(i).getTabNombre();
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(),
                    R.layout.item_spinner, R.id.TextViewOpcionSpinner, arraySpinner);
            spinnerClasificacion.setAdapter(adapter);
        }
    }

    /**
     * Hiding the card also empties the plate and vehicle text and drops the requirement, so a
     * hidden plate is neither checked nor sent with text.
     */
    private void invisiblePlaca() {
        cardAuto.setVisibility(View.GONE);
        editVehiculo.setText("");
        editPlaca.setText("");
        validarPlaca = false;
    }

    private void visiblePlaca() {
        cardAuto.setVisibility(View.VISIBLE);
        validarPlaca = true;
    }

    private void visibleReportarA() {
        cardReportarA.setVisibility(View.VISIBLE);
        validarReportarA = true;
    }

    /**
     * Same for the reported-to section; trabajadorReportadoA is kept but ignored while
     * validarReportarA is false.
     */
    private void invisibleReportarA() {
        cardReportarA.setVisibility(View.GONE);
        trabajadorReportarA.setText("");
        editAreaReportarA.setText("");
        puestoDeTrabajoReportarA.setText("");
        empresaReportarA.setText("");
        validarReportarA = false;
    }

    /**
     * The company label and spinner are always toggled together.
     */
    private void invisibleEmpresaResponsable() {
        labelSpinnerEmpresa.setVisibility(View.GONE);
        spinnerEmpresa.setVisibility(View.GONE);
    }

    private void visibleEmpresaResponsable() {
        labelSpinnerEmpresa.setVisibility(View.VISIBLE);
        spinnerEmpresa.setVisibility(View.VISIBLE);
    }

    /**
     * Constructs the search dialog with this fragment as callback; its results arrive through the
     * CallBack methods below.
     */
    private void abrirBuscador(int opcion) {
        new BuscadorGeneralDialog(root, this, opcion);
    }

    /**
     * Reported-to worker from the search: kept for its trhId and shown by getTraNombre only, with
     * area, job name and company.
     */
    @Override
    public void trabajador(Trabajador trabajador) {
        trabajadorReportadoA = trabajador;
        trabajadorReportarA.setText("" + trabajador.getTraNombre());
        editAreaReportarA.setText(trabajador.getAreNombre());
        puestoDeTrabajoReportarA.setText(trabajador.getPueNombre());
        empresaReportarA.setText(trabajador.getCiaNombre());
    }

    /**
     * Vehicle from the search: kept for vehId and shown as plate plus type description, which
     * fills both fields placaVacia checks.
     */
    @Override
    public void placa(Vehiculo vehiculo) {
        this.vehiculo = vehiculo;
        editPlaca.setText(vehiculo.getVehPlaca());
        editVehiculo.setText(vehiculo.getTabTipoDescrip());
    }

    /**
     * The remaining dialog callbacks are left empty on this screen.
     */
    @Override
    public void riesgo(String riesgo) {

    }

    @Override
    public void personal(Trabajador trabajador) {

    }

    @Override
    public void peligro(String peligro) {

    }

    @Override
    public void justificacion(String justificacion) {

    }

    @Override
    public void companias(Compania compania) {

    }


}
