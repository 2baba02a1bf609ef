/*
 * Screen for creating or editing a general task, opened with an Intent that supplies the lists it
 * shows and returned to the caller through setResult. onCreate binds the views, then obtenerBundle
 * reads the extras, fills both spinners and, when editing, copies the chosen task into the fields.
 * Camera shots and picked documents are uploaded at once by RegistrarImagenTask or
 * RegistrarArchivoTask. Each successful upload appends one entry to each of evidencias,
 * listaImagenes and uriImagenes, which the grid adapter shares. Pressing save runs validarCampos,
 * then GuardarTarea posts the form, and its onResult sends the saved task back before finishing.
 */
package pe.talleto.seleria.app.activity;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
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
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.github.kevinsawicki.http.HttpRequest;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;

import pe.talleto.seleria.app.R;
import pe.talleto.seleria.app.domain.Compania;
import pe.talleto.seleria.app.domain.DatosTareas;
import pe.talleto.seleria.app.domain.EvidenciaProceso;
import pe.talleto.seleria.app.domain.Tabla;
import pe.talleto.seleria.app.domain.Tarea;
import pe.talleto.seleria.app.domain.Trabajador;
import pe.talleto.seleria.app.domain.Vehiculo;
import pe.talleto.seleria.app.fragment.BuscadorGeneralDialog;
import pe.talleto.seleria.app.soporte.BitmapUtils;
import pe.talleto.seleria.app.soporte.Constantes;
import pe.talleto.seleria.app.soporte.FileUriUtils;
import pe.talleto.seleria.app.soporte.HttpTask;
import pe.talleto.seleria.app.soporte.PreferenciasUsuario;

/**
 * Clicks come in through onClick, the chosen worker through the BuscadorGeneralDialog callbacks,
 * grid deletions through onClickItemDelete, and the progress dialog is driven through showLoading
 * and hideLoading.
 */
public class CreadorTareaGeneralActivity extends AppCompatActivity implements View.OnClickListener , BuscadorGeneralDialog.CallBack, GridViewEvidenciasAdapter.MyInterface ,HttpTask.Callback{

    /**
     * Stays -1 unless the Intent marks the screen as editing; rellenarCampos compares it with
     * getTarId to find the task to show.
     */
    int idTarea = -1;
    EditText editTarea, editResponsable, editTextArea, editNotificarA;
    TextView txtFecha ,txtMensajeArchivo;
    ImageButton imgButtonFecha;
    ImageView imgBuscarResponsable;
    Spinner spinnerPrioridad, spinnerTipo;
    Button btnSubirArchivos;
    GridView gridViewArchivos;
    AppCompatButton btnGuardarTarea, btnCerrarTarea;

    GridViewEvidenciasAdapter adapterEvidencias;

    PreferenciasUsuario preferenciasUsuario;
    String tokenId;
    ProgressDialog progress;

    /**
     * Both start empty but obtenerBundle replaces them with the lists from the Intent; spinner
     * position p stands for index p - 1 of the matching list.
     */
    List<Tabla> prioridadTareas = new ArrayList<>();
    List<Tabla> tipoTareas = new ArrayList<>();
    /**
     * listaImagenes, evidencias and uriImagenes are read by index; each upload result and each
     * grid deletion changes all three at the same position.
     */
    List<Bitmap> listaImagenes = new ArrayList<Bitmap>();
    List<EvidenciaProceso> evidencias = new ArrayList<>();
    /**
     * Read once when the class loads; createImageFile puts camera photos at the top of this
     * external storage path.
     */
    private static final String DATA_DIRECTORY = Environment.getExternalStorageDirectory().getPath();
    /**
     * Comes from the Intent with -1 as default, and is sent with the task and with every evidence
     * in GuardarTarea.
     */
    private int procesoId;
    /**
     * Set in onActivityResult before an upload task starts, then read by that task in makeRequest
     * and onResult, so the picker result and the upload share it.
     */
    private String nombreArchivo;
    private String nombreFotoActual;
    private byte[] imageByte;
    /**
     * The last picked or captured image and its Uri; the upload tasks read these fields, not
     * parameters.
     */
    private Bitmap bitmap;
    private Uri fileUri;
    /**
     * -1 means no responsible worker is chosen yet, which validarCampos rejects; personal or
     * rellenarCampos set it.
     */
    int thrIdResponsable = -1;
    List<DatosTareas> datosTareas;
    /**
     * Stays null when the Intent lacks the extra; GuardarTarea checks for null before sending its
     * ids.
     */
    List<Tarea> listaTareaGeneral;
    boolean editarTarea;
    List<String> uriImagenes = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creacion_tarea_general);

        editTarea = findViewById(R.id.editTarea);
        editResponsable = findViewById(R.id.editTextResponsable);
        editTextArea = findViewById(R.id.editTextArea);
        editNotificarA = findViewById(R.id.editTextNotificarA);
        txtFecha = findViewById(R.id.textFecha);
        imgButtonFecha = findViewById(R.id.buttonFecha);
        imgButtonFecha.setOnClickListener(this);
        imgBuscarResponsable = findViewById(R.id.imageBuscarResponsable);
        imgBuscarResponsable.setOnClickListener(this);
        spinnerPrioridad = findViewById(R.id.spinnerPrioridad);
        spinnerTipo = findViewById(R.id.spinnerTipo);
        btnSubirArchivos = findViewById(R.id.buttonSubirArchivos);
        btnSubirArchivos.setOnClickListener(this);
        gridViewArchivos = findViewById(R.id.gridArchivos);
        txtMensajeArchivo = findViewById(R.id.mensajeArchivo);
        btnGuardarTarea = findViewById(R.id.buttonGuardar);
        btnGuardarTarea.setOnClickListener(this);
        btnCerrarTarea = findViewById(R.id.buttonCerrar);
        btnCerrarTarea.setOnClickListener(this);

        preferenciasUsuario = new PreferenciasUsuario(this);
        // Read once here and sent as the tokenId header of every upload and of the save request.
        tokenId = preferenciasUsuario.obtenerToken();

        // Must come before obtenerBundle: rellenarCampos ends in validarCantidadEvidencia, which
        // calls notifyDataSetChanged on this adapter.
        initGridView();
        obtenerBundle();
    }

    public void initGridView() {

        // The adapter holds the same list objects as the activity, so adding or removing items and
        // notifying is enough to refresh the grid.
        adapterEvidencias = new GridViewEvidenciasAdapter(this, evidencias, 0, listaImagenes, this);
        gridViewArchivos.setAdapter(adapterEvidencias);
    }

    /**
     * initSpinnerPrioridadTipoTarea reads the size of both lists, so the launcher is expected to
     * pass prioridadTareas and tipoTareas.
     */
    public void obtenerBundle() {
        Intent intent = getIntent();
        procesoId = intent.getIntExtra("procesoId", -1);
        editarTarea = intent.getBooleanExtra("editarTarea",false);
        if(editarTarea)
            idTarea = intent.getIntExtra("idTarea", -1);

        // These unchecked casts replace the empty lists the fields started with.
        datosTareas = (List<DatosTareas>) intent.getSerializableExtra("datosTareas");
        prioridadTareas = (List<Tabla>) intent.getSerializableExtra("prioridadTareas");
        tipoTareas = (List<Tabla>) intent.getSerializableExtra("tipoTareas");
        listaTareaGeneral = (List<Tarea>) intent.getSerializableExtra("listaTareasGeneral");
        // Spinners are filled before rellenarCampos because it selects positions in them.
        initSpinnerPrioridadTipoTarea();

        if(editarTarea)
            rellenarCampos();
    }

    /**
     * Looks up the task, copies its values into the fields and spinners, then loads its evidence.
     * If no entry in datosTareas has idTarea, the new empty Tarea and DatosTareas are used as they
     * stand.
     */
    public void rellenarCampos() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        Tarea tarea = new Tarea();
        DatosTareas datosTarea = new DatosTareas();
        int spinnerPrioridadIndex = -1;
        int spinnerTipoIndex = -1;

        // The loop does not stop at a match, so with duplicate ids the last one wins.
        for (int x = 0; x < datosTareas.size(); x++) {
            if (datosTareas.get(x).getTarea().getTarId() == idTarea) {
                tarea = datosTareas.get(x).getTarea();
                datosTarea = datosTareas.get(x);
            }
        }

        // Concatenating with "" makes a String; a null name shows as the text null.
        editTarea.setText(tarea.getTarNombre() + "");
        txtFecha.setText(dateFormat.format(tarea.getTarHasta()) + "");
        // Restoring the id lets validarCampos pass without a new search.
        thrIdResponsable = tarea.getTrhIdResp();
        editResponsable.setText(tarea.getTrhIdRespNombres() + "");
        // A null area is shown as an empty field rather than the text "null".
        editTextArea.setText(StringUtils.defaultString(tarea.getAreNombre()));
        editNotificarA.setText((tarea.getTarCorreos() != null ? tarea.getTarCorreos() : "") + "");

        //SPINNERS
        for (int y = 0; y < prioridadTareas.size(); y++) {
            if (prioridadTareas.get(y).getTabId() == tarea.getTabPrioridad()) {
                spinnerPrioridadIndex = y;
            }
            spinnerPrioridad.setSelection(spinnerPrioridadIndex + 1);
        }

        for (int a = 0; a < tipoTareas.size(); a++) {
            if (tipoTareas.get(a).getTabId() == tarea.getTabTipoTarea()) {
                spinnerTipoIndex = a;
            }
            spinnerTipo.setSelection(spinnerTipoIndex + 1);
        }

        //Evidencia
        for (EvidenciaProceso evidenciaProceso : datosTarea.getEvidenciasProcesos()) {
            evidencias.add(evidenciaProceso);
        }

        for (String e : datosTarea.getImagenes()){
            // Null or empty entries are skipped, adding nothing to listaImagenes or uriImagenes.
            if(e != null && !e.isEmpty()){
                try {
                    Uri uri = Uri.parse(e);
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                    listaImagenes.add(bitmap);
                    uriImagenes.add(e);
                } catch (IOException exception) {
                    exception.printStackTrace();
                    // A null bitmap is stored when the image cannot be read, so the adapter gets a
                    // blank slot for it. Its Uri is kept too, so the lists stay in step.
                    listaImagenes.add(null);
                    uriImagenes.add(e);
                }
            }
        }


        // Sets the counter text and grid visibility from the number of evidence entries now
        // loaded.
        validarCantidadEvidencia();
    }


    //region Selector Imagen

    private void abrirOpcionSubida(){

        // The switch below matches on position in this array: 0 opens the camera, 1 the document
        // picker.
        final CharSequence[] opciones = {"Cámara","Archivos"};
        AlertDialog.Builder builderDialog = new AlertDialog.Builder(this);
        builderDialog.setTitle("Subir Archivos");
        builderDialog.setItems(opciones, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int opcion) {

                switch (opcion){
                    case 0:   //Cámara
                        abrirCamara();
                        break;
                    case 1:    //Archivos
                        abrirDocumentos();
                        break;
                }
            }
        });
        builderDialog.show();
    }

    public void abrirCamara(){

        // Permissions are only checked here, not requested; if either is missing the user just
        // sees the Toast.
        int storagePermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int cameraPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);

        if (storagePermission == PackageManager.PERMISSION_GRANTED && cameraPermission == PackageManager.PERMISSION_GRANTED) {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // On Android N and later createImageFile overwrites nombreFotoActual with an absolute
            // path whose timestamp has seconds.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmm").format(new Date());

            nombreFotoActual = "PIC_" + timeStamp + ".jpg";
            // From N on the camera gets a content Uri, whose authority must match a FileProvider
            // declared with it; older versions get a file Uri under /sdcard.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // fileUri is kept in a field because onActivityResult reads the photo from it
                // after the camera returns.
                fileUri = FileProvider.getUriForFile(this,  "pe.talleto.seleria.app.providers.FileProvider", createImageFile());
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            } else
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri = Uri.parse("file:///sdcard/" + nombreFotoActual));
            // If no app can take the picture, nothing starts and no message is shown.
            if (takePictureIntent.resolveActivity(getPackageManager()) != null)
                startActivityForResult(takePictureIntent, Constantes.REQUEST_IMAGE_CAPTURE);
        }else{
            Toast.makeText(this, "Es necesario los permisos de cámara y almacenamiento",Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Without read permission nothing happens and no message is shown.
     */
    private void abrirDocumentos(){

        int storagePermission = ActivityCompat.checkSelfPermission(this,Manifest.permission.READ_EXTERNAL_STORAGE);

        if(storagePermission == PackageManager.PERMISSION_GRANTED){
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                intent.setType((Constantes.MIMETYPES_ARCHIVOS.length == 1) ? Constantes.MIMETYPES_ARCHIVOS[0] : "*/*");
                if (Constantes.MIMETYPES_ARCHIVOS.length > 0) {
                    intent.putExtra(Intent.EXTRA_MIME_TYPES, Constantes.MIMETYPES_ARCHIVOS);
                }
            } else {
                // Example: types a and b become the single string a|b.
                intent.setType(StringUtils.join(Constantes.MIMETYPES_ARCHIVOS,"|"));
            }

            try {
                startActivityForResult(Intent.createChooser(intent, "Seleccione un documento para subir"), Constantes.REQUEST_FILE_SELECT_CODE);
            }
            catch (ActivityNotFoundException ex) {
                Toast.makeText(this, "Pör favor instale un gestor de archivos", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Only builds the File object; the camera app writes the photo to that path.
     */
    private File createImageFile(){

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String fileName = "PIC_" + timeStamp + ".jpg";
        File image = new File(DATA_DIRECTORY, fileName);
        nombreFotoActual = image.getAbsolutePath();
        return image;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == Constantes.REQUEST_FILE_SELECT_CODE) {

                if (data != null) {

                    fileUri = data.getData();
                    // The extension is taken after the last dot and lower-cased. Example:
                    // Informe.Final.PDF gives .pdf, which goes to RegistrarArchivoTask.
                    nombreArchivo = FileUriUtils.getFileName(fileUri, this);
                    int punto = nombreArchivo.lastIndexOf(".");
                    String extension = punto >= 0 ? nombreArchivo.substring(punto).toLowerCase() : null;

                    if (extension != null) {
                        // The check is in lower case, so ".JPG" or ".PNG" is resized and uploaded
                        // as an image too. A name with no dot uploads nothing and adds nothing to
                        // uriImagenes.
                        if (extension.equals(".jpg") || extension.equals(".jpeg") || extension.equals(".png")) {
                            try {
                                // The Uri is added in onResult, with evidencias and listaImagenes,
                                // so a failed upload leaves none of the three lists longer.
                                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), fileUri);
                                new RegistrarImagenTask().execute();   //Subir bitmap
                            } catch (IOException exception) {
                                exception.printStackTrace();
                            }
                        } else {
                            new RegistrarArchivoTask().execute();  //Subir archivo
                        }
                    }
                }

            } else if (requestCode == Constantes.REQUEST_IMAGE_CAPTURE) {

                try {
                    // fileUri is the one abrirCamara stored before starting the camera.
                    bitmap = MediaStore.Images.Media.getBitmap(getApplication().getContentResolver(), fileUri);
                    nombreArchivo = FileUriUtils.getFileName(fileUri, this);
                    new RegistrarImagenTask().execute();  //Subir imagen de la camara

                } catch (IOException exception) {
                    exception.printStackTrace();
                }
            }
        }
    }

    //endregion

    //region Spinner
    public void initSpinnerPrioridadTipoTarea() {

        // One slot longer than the list, for the Seleccione entry at 0. Example: three priorities
        // make four entries, and position 2 maps to prioridadTareas.get(1) in GuardarTarea.
        String[] arrayPrioridad = new String[prioridadTareas.size() + 1];
        arrayPrioridad[0] = "Seleccione";
        int k = 0;
        for (Tabla tabla : prioridadTareas) {
            k++;
            arrayPrioridad[k] = tabla.getTabNombre();
        }
        ArrayAdapter<String> adapterSpinnerNivelRiesgo = new ArrayAdapter<String>(this, R.layout.item_spinner_2, R.id.TextViewOpcionSpinner, arrayPrioridad);
        spinnerPrioridad.setAdapter(adapterSpinnerNivelRiesgo);

        String[] arrayTipo= new String[tipoTareas.size() + 1];
        arrayTipo[0] = "Seleccione";

        int j = 0;
        for (Tabla tabla : tipoTareas) {
            j++;
            arrayTipo[j] = tabla.getTabNombre();
        }
        ArrayAdapter<String> adapterTipo = new ArrayAdapter<String>(this, R.layout.item_spinner_2, R.id.TextViewOpcionSpinner, arrayTipo);
        spinnerTipo.setAdapter(adapterTipo);

    }
    //endregion

    //region Metodos
    private void abrirBuscador(int opcion){
        // Constructing the dialog is the only call made here; the chosen worker returns through
        // personal, the only CallBack method with a body.
        new BuscadorGeneralDialog(this, this, opcion);
    }

    public void abrirFecha(){

        // The current text is passed as the starting date for the picker.
        String fechaInicial = txtFecha.getText().toString().trim();
        pe.talleto.seleria.app.soporte.DatePicker.newInstance(
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

                        // DatePicker months count from 0, hence month + 1. Day and month are not
                        // zero padded, unlike the dd/MM/yyyy form rellenarCampos writes.
                        String fecha = dayOfMonth + "/" + (month + 1) + "/" + year;
                        txtFecha.setText(fecha);

                    }
                }, fechaInicial
        ).show(this.getSupportFragmentManager(), "datePicker");
    }

    @Override
    public void showLoading() {
        // The dialog is kept in a field so hideLoading can dismiss it.
        progress = ProgressDialog.show(this, getString(R.string.cargando), getString(R.string.esperePorFavor));
    }

    @Override
    public void hideLoading() {
        // Calling this when no dialog is open does nothing.
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }

    /**
     * All six checks run before any message is chosen, and only the first failure in the order
     * below is shown.
     */
    public void validarCampos() {

        boolean enviarDatos = false;

        boolean fecha = false;
        boolean responsable = false;
        boolean nombreTarea = false;
        boolean prioridadOK = false;
        boolean idTipo = false;
        boolean area = false;

        /*          NOMBRE           */
        if(editTarea.getText().toString().trim().length() != 0 && editTarea.getText().toString().trim().length() < 300){
            nombreTarea = true;
        }

        /*          FECHA           */
        if(txtFecha.getText().toString().trim().length() != 0){
            fecha = true;
        }

        /*          ID RESPONSABLE          */

        if(thrIdResponsable != -1){
            responsable = true;
        }

        /*          AREA          */
        if(editTextArea.getText().toString().trim().length() != 0){
            area = true;
        }
        /*          PRIORIDAD         */
        if(spinnerPrioridad.getSelectedItemPosition() != 0){
            prioridadOK = true;
        }
        /*          ID TIPO        */
        if(spinnerTipo.getSelectedItemPosition() != 0 ){
            idTipo = true;
        }

        if (nombreTarea && fecha && responsable && area && prioridadOK && idTipo )
            enviarDatos = true;

        if (enviarDatos) {

            // Disabled before the task starts so repeated taps do not send a second save;
            // GuardarTarea.always enables it again.
            btnGuardarTarea.setEnabled(false);
            new GuardarTarea().execute();
        }
        else {

            String mensaje = "";

            //Según la primera falla de validación, se mostrará el mensaje correspondiente.
            if(!nombreTarea) mensaje = "Ingrese el nombre de la acción";
            else if(!fecha) mensaje = "Seleccion una fecha";
            else if(!responsable) mensaje = "Seleccione un responsable";
            else if(!area) mensaje = "Dicho trabajador no tiene área";
            else if (!prioridadOK) mensaje = "Seleccione una nivel de riesgo";
            else if (!idTipo) mensaje = "Seleccione un tipo";

            mostrarMensajeToast(mensaje);
        }
    }

    public void mostrarMensajeToast(String mensaje) {
        Toast.makeText(this, mensaje + "", Toast.LENGTH_SHORT).show();
    }
    //endregion

    //region Interfaces
    @Override
    public void onClick(View view) {

        int idView = view.getId();
        switch (idView){

            case R.id.buttonFecha:
                abrirFecha();
                break;
            case R.id.imageBuscarResponsable:
                abrirBuscador(Constantes.TIPO_BUSQUEDA_PERSONAL);
                break;
            case R.id.buttonSubirArchivos:
                abrirOpcionSubida();
                break;
            case R.id.buttonGuardar:
                validarCampos();
                break;
            // finish without setResult, so the caller gets RESULT_CANCELED and nothing from this
            // screen.
            case R.id.buttonCerrar:
                this.finish();
                break;
        }
    }

    @Override
    public void personal(Trabajador datosTrabajador) {
        thrIdResponsable = datosTrabajador.getTrhId();
        editResponsable.setText(datosTrabajador.getTraNombre());
        editTextArea.setText(" " + datosTrabajador.getAreNombre());
    }

    /**
     * This and the other CallBack methods below have empty bodies, so those search results are
     * ignored here.
     */
    @Override
    public void justificacion(String mensaje) {

    }

    @Override
    public void placa(Vehiculo vehiculo) {

    }

    @Override
    public void trabajador(Trabajador trabajador) {

    }

    @Override
    public void peligro(String idPeligro) {

    }

    @Override
    public void companias(Compania compania) {

    }

    @Override
    public void riesgo(String idRisgo) {

    }

    @Override
    public void onClickItemDelete(int position, int proceso) {

        evidencias.remove(position);
        listaImagenes.remove(position);
        uriImagenes.remove(position);
        adapterEvidencias.notifyDataSetChanged();
        validarCantidadEvidencia();
    }

    /**
     * The count comes from evidencias alone; listaImagenes and uriImagenes are not checked.
     */
    public void validarCantidadEvidencia() {
        int n = evidencias.size();

        if (n != 0) {
            conEvidencias(n);
        } else {
            sinEvidencias();
        }
        adapterEvidencias.notifyDataSetChanged();
    }

    public void sinEvidencias() {
        txtMensajeArchivo.setText("Sin evidencias");
        gridViewArchivos.setVisibility(View.GONE);
    }

    public void conEvidencias(int n) {
        txtMensajeArchivo.setText(n + " archivo(s)");
        gridViewArchivos.setVisibility(View.VISIBLE);
    }
    //endregion

    //region Rest

    private class RegistrarImagenTask extends HttpTask<String, Void, String> {

        public RegistrarImagenTask() {
            super(CreadorTareaGeneralActivity.this, String.class);
        }

        @Override
        public HttpRequest makeRequest(String... params) throws Exception {
            // The rewritten name is stored back in the field, so onResult sets the same name as
            // epNombre.
            nombreArchivo = BitmapUtils.nombreJpg(nombreArchivo);
            String extension = FilenameUtils.getExtension(nombreArchivo);
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            // Returns null when the extension has no known type.
            String mimeType = mime.getMimeTypeFromExtension(extension.toLowerCase());

            // The image is re-encoded as JPEG before upload, so a PNG goes out named and typed as
            // a JPEG.
            imageByte = BitmapUtils.resizeImageJpg(bitmap, 1331);
            InputStream inputStream = new ByteArrayInputStream(imageByte);
            String url = Constantes.URL_BASE_WS + "/app/registroinspecciones/subir-evidencia-temp.action";
            try {
                HttpRequest request = HttpRequest.post(url)
                        .connectTimeout(Constantes.CONNECT_TIMEOUT)
                        .readTimeout(Constantes.READ_TIMEOUT)
                        .header("tokenId", tokenId)
                        .part("archivo", nombreArchivo, mimeType, inputStream);
                return request;
            } finally {
                try {
                    inputStream.close();
                } catch (IOException ignore) {
                }
            }
        }

        @Override
        protected void onResult(String nombreSubida) {
            EvidenciaProceso e = new EvidenciaProceso();
            e.setEpNombreSubida(nombreSubida);

            e.setEpNombre(nombreArchivo);
            listaImagenes.add(bitmap);
            uriImagenes.add(fileUri.toString());
            evidencias.add(e);
            validarCantidadEvidencia();
            adapterEvidencias.notifyDataSetChanged();

        }
    }

    /**
     * Streams the picked document from the content resolver instead of decoding it as an image.
     */
    private class RegistrarArchivoTask extends HttpTask<String, Void, String> {

        public RegistrarArchivoTask() {
            super(CreadorTareaGeneralActivity.this, String.class);
        }

        @Override
        public HttpRequest makeRequest(String... params) throws Exception {
            ContentResolver resolver = getApplication().getContentResolver();
            String extension = FilenameUtils.getExtension(nombreArchivo);
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            String mimeType = mime.getMimeTypeFromExtension(extension.toLowerCase());
            // openInputStream may return null, hence the null check before closing.
            InputStream inputStream = resolver.openInputStream(fileUri);
            String url = Constantes.URL_BASE_WS + "/app/registroinspecciones/subir-evidencia-temp.action";
            try {
                HttpRequest request = HttpRequest.post(url)
                        .connectTimeout(Constantes.CONNECT_TIMEOUT)
                        .readTimeout(Constantes.READ_TIMEOUT)
                        .header("tokenId", tokenId)
                        .part("archivo", nombreArchivo, mimeType, inputStream);
                return request;
            } finally {
                try {
                    if (inputStream != null)
                        inputStream.close();
                } catch (IOException ignore) {
                }
            }
        }

        @Override
        protected void onResult(String nombreSubida) {
            EvidenciaProceso e = new EvidenciaProceso();
            e.setEpNombreSubida(nombreSubida);
            e.setEpNombre(nombreArchivo);
            evidencias.add(e);
            // A null bitmap marks a non-image evidence, keeping all three lists the same length.
            listaImagenes.add(null);
            uriImagenes.add(fileUri.toString());
            validarCantidadEvidencia();
            adapterEvidencias.notifyDataSetChanged();

        }
    }

    /**
     * Posts the task fields, the evidence names and the ids from listaTareaGeneral as one form.
     */
    private class GuardarTarea extends HttpTask<String, Void, ResultTarea> {

        public GuardarTarea() {
            super(CreadorTareaGeneralActivity.this, ResultTarea.class);
        }

        @Override
        public HttpRequest makeRequest(String... params) throws Exception {

            String tarNombre = editTarea.getText().toString().trim();
            String fecha  = txtFecha.getText().toString().trim();
            Integer thrIdResp  = thrIdResponsable;
            // Spinner position minus one gives the list index, matching the Seleccione offset;
            // validarCampos already ruled out position 0.
            int tabPrioridad  = prioridadTareas.get(spinnerPrioridad.getSelectedItemPosition() - 1).getTabId();
            String areNombre  = editTextArea.getText().toString().trim();
            int tabTipoTarea =  tipoTareas.get(spinnerTipo.getSelectedItemPosition() - 1).getTabId();
            String trhIdRespNombres = editResponsable.getText().toString().trim();
            String tarCorreos = editNotificarA.getText().toString().trim();


            String url = Constantes.URL_BASE_WS + "/app/guardar-tarea.action";

            HttpRequest request = HttpRequest.post(url)
                    .connectTimeout(Constantes.CONNECT_TIMEOUT)
                    .readTimeout(Constantes.READ_TIMEOUT)
                    .header("tokenId", tokenId)
                    .form("fecha", fecha)
                    .form("tarea.tarNombre", tarNombre)
                    .form("tarea.tabPrioridad", tabPrioridad)
                    .form("tarea.tabTipoTarea", tabTipoTarea)
                    .form("tarea.trhIdResp", thrIdResp)
                    .form("tarea.areNombre", areNombre)
                    .form("tarea.procesoId", procesoId)
                    .form("tarea.trhIdRespNombres", trhIdRespNombres)
                    .form("tarea.tarCorreos", tarCorreos);

            // Each evidence gets its own indexed keys. Example: two evidences send evidencias[0].*
            // and evidencias[1].*.
            int k = 0;
            for (EvidenciaProceso e : evidencias) {
                request.form("evidencias[" + k + "].epNombre", e.getEpNombre())
                        .form("evidencias[" + k + "].epNombreSubida", e.getEpNombreSubida())
                        .form("evidencias[" + k + "].procesoId", procesoId)
                        .form("evidencias[" + k + "].tabProceso", Constantes.TAB_PROCESO_TAREA);
                k++;
            }

            // Each task in listaTareaGeneral adds a tareas[z].tarId field, numbered from 0 in list
            // order.
            if(listaTareaGeneral!=null){
                for (int z=0;z<listaTareaGeneral.size();z++){
                    Tarea t = listaTareaGeneral.get(z);
                    request.form("tareas["+z+"].tarId",t.getTarId());
                }
            }

            return request;
        }

        @Override
        protected void onResult(ResultTarea result) {
            Toast.makeText(CreadorTareaGeneralActivity.this, "Se guardó correctamente", Toast.LENGTH_SHORT).show();

            for (EvidenciaProceso e: evidencias){
                e.setProcesoId(result.tarea.getTarId());
            }
            Intent intent = new Intent();
            intent.putExtra("tarea", result.tarea);
            intent.putExtra("evidencias", (Serializable) result.evidencias);
            // The caller receives the Uri strings as well, one for each evidence.
            intent.putExtra("imagen", (Serializable) uriImagenes);
            // editarTarea and idTarea go back unchanged, next to the saved task.
            intent.putExtra("editarTarea", editarTarea);
            intent.putExtra("idTarea",idTarea);
            setResult(RESULT_OK, intent);
            // The result is set before finish so the caller receives it.
            finish();
        }

        @Override
        protected void always() {
            super.always();
            btnGuardarTarea.setEnabled(true);
        }
    }

    /**
     * GuardarTarea passes this class to HttpTask as its result type, and onResult reads its tarea
     * and evidencias fields.
     */
    public static class ResultTarea {
        Tarea tarea;
        List<EvidenciaProceso> evidencias;
    }

    //endregion
}
