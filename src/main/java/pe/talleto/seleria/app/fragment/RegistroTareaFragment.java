/*
 * Lets a user record progress on a task: a description, a 0–100 percentage from a seek bar, and
 * evidence files, then posts them to the web service. Evidence comes from the camera or a document
 * picker, and onActivityResult routes each result to an upload task. That task posts the file to a
 * temporary endpoint and, on success, appends the returned path to evidencias and a bitmap or null
 * to listaImagenes, which the grid adapter displays. Saving runs through the Saripaar validator,
 * then validarCampos, then GuardarTarea, which sends the form fields plus the names of every
 * uploaded evidence. The token, task id and location id are read when the view is created and are
 * used by every request.
 */
package pe.talleto.seleria.app.fragment;

import android.Manifest;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;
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

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

import pe.talleto.seleria.app.R;
import pe.talleto.seleria.app.activity.GridViewEvidenciasAdapter;
import pe.talleto.seleria.app.activity.PrincipalActivity;
import pe.talleto.seleria.app.domain.EvidenciaProceso;
import pe.talleto.seleria.app.soporte.BitmapUtils;
import pe.talleto.seleria.app.soporte.Constantes;
import pe.talleto.seleria.app.soporte.FileUriUtils;
import pe.talleto.seleria.app.soporte.HttpTask;
import pe.talleto.seleria.app.soporte.PreferenciasUsuario;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.app.Activity.RESULT_OK;

public class RegistroTareaFragment extends Fragment implements View.OnClickListener,
        GridViewEvidenciasAdapter.MyInterface, Validator.ValidationListener {

    /**
     * Set from the "ProcesoRegistro" argument; the value 1 switches the screen to finished-task
     * mode.
     */
    int procesoRegistro;
    /**
     * Checked by the Saripaar validator when Guardar is pressed, and failures are shown on this
     * field through onValidationFailed.
     */
    @Length(min = 5, max = 500, message = "Ingrese un detalle del avance tarea mínimo 5 máximo 500 caracteres")
    EditText detalleAvance;
    Button guardar, btnSubirEvidencia;
    private PreferenciasUsuario prefs;
    GridView gridViewEvidencias;
    TextView progresoValor, mensaje;
    SeekBar progresoTarea;
    /**
     * Parallel to evidencias: entry i is the preview for evidence i, or null for a non-image file,
     * so both lists must always be added to and removed from at the same index.
     */
    List<Bitmap> listaImagenes = new ArrayList<>();
    /**
     * Evidences already uploaded to the temporary endpoint, each holding the local file name and
     * the server path; GuardarTarea sends all of them.
     */
    List<EvidenciaProceso> evidencias = new ArrayList<>();
    GridViewEvidenciasAdapter adapter;
    /**
     * Target of the camera output or the document chosen in the picker; RegistrarArchivoTask reads
     * it, and onSaveInstanceState keeps it across recreation.
     */
    private Uri fileUri;
    /**
     * Last decoded image; RegistrarImagenTask compresses it for upload and adds it to
     * listaImagenes once the upload succeeds.
     */
    private Bitmap bitmap;
    String nombreFotoActual;
    /**
     * Name of the evidence being uploaded, set in onActivityResult and read by both upload tasks
     * when they build the request and record the result.
     */
    private String nombreArchivo;
    private String tokenId;
    private byte[] imageByte;
    /**
     * Evaluated once when the class loads; on Android N and later, camera photos are created in
     * this directory.
     */
    private static final String DATA_DIRECTORY = Environment.getExternalStorageDirectory().getPath();
    private Validator validator;
    private int tarId;
    private int locId;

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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View vista = inflater.inflate(R.layout.fragment_registro_tarea, container, false);

        // The validator scans this fragment's annotated fields and reports back to
        // onValidationSucceeded or onValidationFailed.
        validator = new Validator(this);
        validator.setValidationListener(this);

        progresoTarea = vista.findViewById(R.id.progresoTarea);
        progresoValor = vista.findViewById(R.id.progresoValor);
        progresoTarea.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progreso, boolean desdeUsuario) {
                // Shows the current value out of 100, e.g. 45 becomes "45/100".
                progresoValor.setText(progreso + "/100");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        mensaje = vista.findViewById(R.id.mensaje);
        detalleAvance = vista.findViewById(R.id.detalleAvance);
        guardar = vista.findViewById(R.id.buttonGuardar);
        guardar.setOnClickListener(this);
        btnSubirEvidencia = vista.findViewById(R.id.buttonSubirEvidencias);
        btnSubirEvidencia.setOnClickListener(this);
        gridViewEvidencias = vista.findViewById(R.id.gridImagenes);
        prefs = new PreferenciasUsuario(getContext());
        // Read here and sent as the tokenId header on every request this screen makes.
        tokenId = prefs.obtenerToken();
        initImagenesEvidencia();
        // Runs after the views are bound, because finished-task mode writes to detalleAvance and
        // the seek bar.
        bundle();

        return vista;
    }

    public void bundle() {

        // Without arguments the three ids keep their default 0 and the screen stays in normal
        // mode.
        Bundle bundle = getArguments();
        if (bundle != null) {
            procesoRegistro = bundle.getInt("ProcesoRegistro");
            tarId = bundle.getInt("tarId");
            locId = bundle.getInt("locId");
        }

        if (procesoRegistro == 1) {
            configuracionTareaTerminada();
        }
    }

    /**
     * Prefills the description and forces progress to 100, hiding the seek bar so the value cannot
     * be changed; validarCampos then sees non-zero progress.
     */
    public void configuracionTareaTerminada() {
        detalleAvance.setText("Tarea terminada");
        progresoTarea.setProgress(100);
        progresoTarea.setVisibility(View.GONE);
        progresoValor.setText("100/100");
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Guardar goes through validation first; only a passing result reaches validarCampos and
        // the save request.
        if (id == R.id.buttonGuardar) {
            validator.validate();
        } else if (id == R.id.buttonSubirEvidencias) {
            abrirOpcionSubida();
        }
    }

    /**
     *  Abre un alerta con las opciones de cargar una imagen desde la cámara o los documentos del telefono
     */
    public void abrirOpcionSubida() {
        CharSequence[] filtros = new CharSequence[]{"Cámara", "Archivos"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Subir evidencia");
        builder.setItems(filtros, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the index of the tapped item in filtros: 0 opens the camera and 1 opens
                // the file picker.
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
    public void onValidationSucceeded() {
        validarCampos();
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // Each error is shown on its EditText when it belongs to one; errors on other views fall
        // back to a long toast.
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(getActivity());
            // Display error messages
            if (view instanceof EditText) {
                ((EditText) view).setError(message);
            } else {
                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends the task progress; it is started only from validarCampos, after the save button has
     * been disabled.
     */
    private class GuardarTarea extends HttpTask<Object, Void, Void> {
        public GuardarTarea() {
            super((PrincipalActivity) RegistroTareaFragment.this.getActivity(), Void.class);
        }

        @Override
        public HttpRequest makeRequest(Object... args) throws Exception {
            HttpRequest httpRequest = HttpRequest.post(Constantes.URL_BASE_WS + "/app/tarea/guardar-avance-tarea.action")
                    .connectTimeout(Constantes.CONNECT_TIMEOUT)
                    .readTimeout(Constantes.READ_TIMEOUT)
                    .header("tokenId", tokenId)
                    .form("atencion.tarId", tarId)
                    .form("atencion.locId", locId)
                    .form("atencion.taDescripcion", detalleAvance.getText().toString())
                    .form("atencion.taAvance", "" + progresoTarea.getProgress());

            // Evidences go as indexed form fields in list order; two uploads, for example, give
            // evidencias[0].epNombre, evidencias[0].epNombreSubida, evidencias[1].epNombre and
            // evidencias[1].epNombreSubida.
            int i = 0;
            for (EvidenciaProceso e : evidencias) {
                httpRequest.form("evidencias[" + i + "].epNombre", e.getEpNombre());
                httpRequest.form("evidencias[" + i + "].epNombreSubida", e.getEpNombreSubida());
                i++;
            }

            return httpRequest;
        }

        @Override
        protected void onResult(Void result) {
            Toast.makeText(getContext(), "Datos guardados correctamente", Toast.LENGTH_SHORT).show();
            // On success the screen is left by simulating the back button.
            getActivity().onBackPressed();
        }

        @Override
        protected void always() {
            super.always();
            // Re-enables the button that validarCampos disabled, so the user can try again after
            // this request ends.
            guardar.setEnabled(true);
        }
    }

    /**
     * Método que realiza una validación antes de realizar el registro de la tarea.
     */
    public void validarCampos() {
        boolean esDetalleCorrecto, porcentajeCorrecto;

        // Both checks must pass, and progress 0 counts as not entered, so a task must report at
        // least 1.
        esDetalleCorrecto = detalleAvance.getText().toString().length() > 0;
        porcentajeCorrecto = progresoTarea.getProgress() != 0;

        if (esDetalleCorrecto && porcentajeCorrecto) {

            // Disabled so a second tap cannot start another save while this one runs.
            guardar.setEnabled(false);
            new GuardarTarea().execute();
        } else {
            String mensaje = "";
            // The description message takes priority when both checks fail; e.g. empty text with
            // progress 0 yields "Ingrese una descripción del avance".
            mensaje = !esDetalleCorrecto ? "Ingrese una descripción del avance" : porcentajeCorrecto ? "" : "Ingrese un porcentaje de avance";
            alertarValidacionCampos(mensaje);
        }
    }

    /**
     * Método que arrima un mensaje de validación
     *
     * @param mensaje
     */
    public void alertarValidacionCampos(String mensaje) {
        Toast.makeText(getContext(), "" + mensaje, Toast.LENGTH_LONG).show();
    }

    /**
     * Método para inicializar el GridViewEvidencias
     */
    public void initImagenesEvidencia() {
        // The adapter gets these same list objects, so later changes only need
        // notifyDataSetChanged; this fragment receives the adapter's delete callbacks.
        adapter = new GridViewEvidenciasAdapter(getContext(), evidencias, 0, listaImagenes, this);
        gridViewEvidencias.setAdapter(adapter);
    }

    /**
     * Método que realiza el llamado a la aplicación de la cámara
     */
    public void abrirCamara() {
        // Both permissions are only checked, not requested; if either one is missing the user gets
        // a toast and the camera is not opened.
        int permissionCheckWriteExternalStorage = ActivityCompat.checkSelfPermission(getContext(), WRITE_EXTERNAL_STORAGE);
        int permissionCheckCamera = ActivityCompat.checkSelfPermission(getContext(), CAMERA);

        if (permissionCheckWriteExternalStorage == PackageManager.PERMISSION_GRANTED && permissionCheckCamera == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // captura la fecha y hora
            nombreFotoActual = "PIC_" + new SimpleDateFormat("yyyyMMdd_HHmm").format(new Date()) + ".jpg";

            // From Android N, the camera app receives a content URI from FileProvider; older
            // versions get a plain file URI on the SD card.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                String auth = "pe.talleto.seleria.app.providers.FileProvider";
                File createdImageFile = createImageFile();
                fileUri = FileProvider.getUriForFile(getContext(), auth, createdImageFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            } else {
                fileUri = Uri.parse("file:///sdcard/" + nombreFotoActual);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            }

            // If no app handles the capture intent, nothing is started and no message is shown.
            if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                startActivityForResult(intent, Constantes.REQUEST_IMAGE_CAPTURE);
            }
        } else {
            Toast.makeText(getContext(), "Es necesario los permisos de cámara y almacenamiento", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Método que genera el archivo destino de la foto
     */
    private File createImageFile() {
        // Uses the same naming as abrirCamara inside DATA_DIRECTORY, and replaces nombreFotoActual
        // with the full path.
        String nombreFoto = "PIC_" + new SimpleDateFormat("yyyyMMdd_HHmm").format(new Date()) + ".jpg";
        File foto = new File(DATA_DIRECTORY, nombreFoto);
        this.nombreFotoActual = foto.getAbsolutePath();
        return foto;
    }

    /**
     * Método que realiza el llamado a la aplicación documentos del teléfono
     */
    public void abrirDocumentos() {
        int permissionCheckReadExternalStorage = ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE);

        if (permissionCheckReadExternalStorage == PackageManager.PERMISSION_GRANTED) {

            Intent photoPickerIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                photoPickerIntent.setType(Constantes.MIMETYPES_ARCHIVOS.length == 1 ? Constantes.MIMETYPES_ARCHIVOS[0] : "*/*");
                if (Constantes.MIMETYPES_ARCHIVOS.length > 0) {
                    photoPickerIntent.putExtra(Intent.EXTRA_MIME_TYPES, Constantes.MIMETYPES_ARCHIVOS);
                }
            } else {
                // Older versions get the types joined with "|", e.g. image/jpeg and
                // application/pdf become "image/jpeg|application/pdf" once the trailing "|" is
                // cut.
                String tipos = "";
                for (String mimeType : Constantes.MIMETYPES_ARCHIVOS) {
                    tipos += mimeType + "|";
                }
                photoPickerIntent.setType(tipos.substring(0, tipos.length() - 1));
            }
            try {
                // The picker is wrapped in a chooser, and the catch covers devices with no app
                // able to open documents.
                startActivityForResult(Intent.createChooser(photoPickerIntent, "Seleccione un documento para subir"), Constantes.REQUEST_FILE_SELECT_CODE);
            } catch (android.content.ActivityNotFoundException ex) {
                Toast.makeText(getActivity(), "Pör favor instale un gestor de archivos", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getContext(), "Es necesario permiso de almacenamiento", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Método para mostrar un mensake cuando no se ha cargado ninguna evidencia
     */
    public void sinEvidencias() {
        mensaje.setText("Sin evidencias");
        gridViewEvidencias.setVisibility(View.GONE);
    }

    /**
     * Método cuando tiene evidencias
     *
     * @param size
     */
    public void conEvidencias(int size) {
        // E.g. three uploads show "3 archivo(s)".
        mensaje.setText(size + " archivo(s)");
        gridViewEvidencias.setVisibility(View.VISIBLE);
    }

    /**
     * Método para cambiar la interfaz del fragment (con o sin evidencias)
     */
    public void validarCantidadEvidencia() {
        // Called after each addition or removal, so the label and the grid's visibility follow the
        // evidence count.
        int size = evidencias.size();
        if (size != 0) {
            conEvidencias(size);
        } else {
            sinEvidencias();
        }
    }

    /**
     * Clase para subir la imagen redimensionada al WebService
     */
    private class RegistrarImagenTask extends HttpTask<String, Void, String> {
        public RegistrarImagenTask() {
            super((PrincipalActivity) RegistroTareaFragment.this.getActivity(), String.class);
        }

        @Override
        public HttpRequest makeRequest(String... args) throws Exception {
            ContentResolver contentResolver = getActivity().getContentResolver();
            // The name passes through BitmapUtils.nombreJpg, and the MIME type is looked up from
            // the resulting extension in lower case.
            nombreArchivo = BitmapUtils.nombreJpg(nombreArchivo);
            String extension = FilenameUtils.getExtension(nombreArchivo);
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            String mimeType = mime.getMimeTypeFromExtension(extension.toLowerCase());

            // The multipart body is built from these compressed bytes, not from the original file.
            imageByte = BitmapUtils.resizeImageJpg(bitmap, 1331);

            try (ByteArrayInputStream bais = new ByteArrayInputStream(imageByte)) {
                HttpRequest httpRequest = HttpRequest.post(Constantes.URL_BASE_WS + "/app/tarea/subir-evidencia-temp.action")
                        .connectTimeout(Constantes.CONNECT_TIMEOUT)
                        .readTimeout(Constantes.READ_TIMEOUT)
                        .header("tokenId", tokenId)
                        .part("atencion.locId", locId)
                        .part("archivo", nombreArchivo, mimeType, bais);

                return httpRequest;
            }
        }

        @Override
        protected void onResult(String rutaArchivo) {
            // The response body is stored as the server path and paired with the local name.
            EvidenciaProceso evidenciaProceso = new EvidenciaProceso();
            evidenciaProceso.setEpNombreSubida(rutaArchivo);
            evidenciaProceso.setEpNombre(nombreArchivo);
            // The bitmap and the evidence are appended together so their indices stay aligned.
            listaImagenes.add(bitmap);
            evidencias.add(evidenciaProceso);
            validarCantidadEvidencia();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Clase para subir el archivo con el WebService
     */
    private class RegistrarArchivoTask extends HttpTask<String, Void, String> {
        public RegistrarArchivoTask() {
            super((PrincipalActivity) RegistroTareaFragment.this.getActivity(), String.class);
        }

        @Override
        public HttpRequest makeRequest(String... args) throws Exception {
            ContentResolver contentResolver = getActivity().getContentResolver();
            String extension = FilenameUtils.getExtension(nombreArchivo);
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            String mimeType = mime.getMimeTypeFromExtension(extension.toLowerCase());

            try (InputStream inputStream = contentResolver.openInputStream(fileUri)) {
                HttpRequest httpRequest = HttpRequest.post(Constantes.URL_BASE_WS + "/app/tarea/subir-evidencia-temp.action")
                        .connectTimeout(Constantes.CONNECT_TIMEOUT)
                        .readTimeout(Constantes.READ_TIMEOUT)
                        .header("tokenId", tokenId)
                        .part("atencion.locId", locId)
                        .part("archivo", nombreArchivo, mimeType, inputStream);

                return httpRequest;
            }
        }

        @Override
        protected void onResult(String rutaArchivo) {
            EvidenciaProceso evidenciaProceso = new EvidenciaProceso();
            evidenciaProceso.setEpNombreSubida(rutaArchivo);
            evidenciaProceso.setEpNombre(nombreArchivo);
            evidencias.add(evidenciaProceso);
            // The null keeps listaImagenes aligned with evidencias for a file that has no preview.
            listaImagenes.add(null);
            validarCantidadEvidencia();

            adapter.notifyDataSetChanged();

        }
    }

    /**
     * Método que captura el resultado de la cámara o del selector de documentos
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == Constantes.REQUEST_FILE_SELECT_CODE) {
                if (data != null) {
                    // The picked URI replaces fileUri so that RegistrarArchivoTask streams this
                    // document.
                    fileUri = data.getData();

                    nombreArchivo = FileUriUtils.getFileName(fileUri, getContext());
                    int punto = nombreArchivo.lastIndexOf(".");
                    // The extension includes the dot; a name with no dot gives null, and the file
                    // is not uploaded.
                    String extension = punto >= 0 ? nombreArchivo.substring(punto) : null;
                    if (extension != null) {
                        // The comparison is case-sensitive, e.g. "foto.JPG" is not treated as an
                        // image and goes through RegistrarArchivoTask without resizing.
                        boolean esImagen = extension.equals(".jpg") || extension.equals(".jpeg") || extension.equals(".png");
                        if (esImagen) {
                            try {
                                // Images are decoded so they can be shown in the grid and resized
                                // before upload. If decoding fails, the user is told.
                                bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), fileUri);
                                new RegistrarImagenTask().execute();
                            } catch (IOException e) {
                                e.printStackTrace();
                                alertarValidacionCampos("No se pudo leer la imagen");
                            }
                        } else {
                            new RegistrarArchivoTask().execute();
                        }
                    }
                }
            } else if (requestCode == Constantes.REQUEST_IMAGE_CAPTURE) {
                try {
                    // fileUri here is the one handed to the camera in abrirCamara, restored from
                    // saved state if the fragment was recreated.
                    bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), fileUri);
                    nombreArchivo = FileUriUtils.getFileName(fileUri, getContext());
                    new RegistrarImagenTask().execute();
                } catch (IOException ex) {
                    ex.printStackTrace();
                    alertarValidacionCampos("No se pudo leer la imagen");
                }
            }
        }

    }

    /**
     * Método que eliminar el elemento de la lista del grid view.
     *
     * @param position
     */
    public void retirarEvidencia(int position) {
        // Removes the entry from both lists at the same position, then refreshes the grid and the
        // label.
        evidencias.remove(position);
        listaImagenes.remove(position);
        actualizarGridView();
    }

    /**
     * Método para poder actualizar el grid view de las evidencias
     */
    public void actualizarGridView() {
        adapter.notifyDataSetChanged();
        validarCantidadEvidencia();
    }

    @Override
    public void onClickItemDelete(int position, int idViewComponent) {
        // Delete callback from the grid adapter; it does the same as retirarEvidencia.
        evidencias.remove(position);
        listaImagenes.remove(position);
        actualizarGridView();
    }
}
