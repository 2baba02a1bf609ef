/*
 * Shows a form for creating or editing one task (tarea) and attaching evidence files. The calling
 * screen supplies the form's content through Intent extras: the task list, the option lists for
 * the spinners, and flags that show or hide optional fields. The user picks a responsible worker,
 * a hazard, a risk or an observation text through BuscadorGeneralDialog. The dialog's picks come
 * back through the CallBack methods. Each photo or file goes up at once to a temporary upload
 * endpoint, and the returned name is kept as an EvidenciaProceso. Saving runs Saripaar validation,
 * then validarCampos, then posts the whole form, and the saved task goes back to the caller with
 * setResult.
 */
package pe.talleto.seleria.app.activity;

import android.Manifest;
import android.app.Activity;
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
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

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
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;

import pe.talleto.seleria.app.R;
import pe.talleto.seleria.app.domain.AreaUbicacion;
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
import pe.talleto.seleria.app.soporte.DatePicker;
import pe.talleto.seleria.app.soporte.FileUriUtils;
import pe.talleto.seleria.app.soporte.HttpTask;
import pe.talleto.seleria.app.soporte.PreferenciasUsuario;

/**
 * Three lists are kept in step by index: evidencias, listaImagenes and uriImagenes. The grid
 * adapter shows evidencias together with listaImagenes. Every add and every delete must touch all
 * three at the same position.
 */
public class PopUpObservacionTareaActivity extends AppCompatActivity implements Validator.ValidationListener, View.OnClickListener, BuscadorGeneralDialog.CallBack, HttpTask.Callback,  GridViewEvidenciasAdapter.MyInterface{

    Button buttonGuardar,buttonCerrar,buttonSubirArchivos;
    /**
     * Saripaar reads these annotations when validator.validate() runs. validarCampos then applies
     * its own, stricter length and presence checks.
     */
    @Length(message = "Ingrese una observación max 300 caracteres", max = 300)
    EditText editTextObservacion;
    @Length(message = "Ingrese la acción min 5 y max 300 caracteres", min = 5, max = 300)
    EditText editTextAccion;
    EditText editTextPeligro,ediTextRiesgo;
    @Length(message = "Ingrese una observación max 300 caracteres", max = 800)
    EditText editTextComo;
    TextView textComo;
    @Length(message = "Seleccione una fecha", min = 5)
    TextView textFecha;
    TextView textMensajeArchivo;
    TextView labelTipo,labelUbicacion,labelPeligro,labelRiesgo,labelNivelRiesgo;
    EditText editTextResponsable,editTextArea,editTextNotificarA;
    ImageView imageViewBuscarPeligro,imageViewBuscarRiesgo,imageViewResponsable,imageViewBuscarObservacion;
     Validator validator;
    ProgressDialog progress;
    PreferenciasUsuario preferenciasUsuario;
    private String tokenId;
    /**
     * A Bitmap per evidence, for the grid. A non-image file gets a null entry.
     */
    List<Bitmap> listaImagenes = new ArrayList<>();
    /**
     * Evidences already uploaded, in the form posted by GuardarTarea. This list is shared with the
     * grid adapter.
     */
    List<EvidenciaProceso> evidencias = new ArrayList<>();
    GridViewEvidenciasAdapter adapter;
    private String nombreFotoActual;
    /**
     * Folder where createImageFile places camera photos on Android N and later.
     */
    private static final String DATA_DIRECTORY = Environment.getExternalStorageDirectory().getPath();
    /**
     * Bytes of the last resized image that RegistrarImagenTask sent.
     */
    private byte[] imageByte;
    GridView gridViewArchivo;
    /**
     * Option lists for the level and type spinners. Spinner position p maps to list index p - 1.
     */
    List<Tabla> prioridadesList,tiposTareaList;
    @Select(message = "Seleccione un lugar")
    Spinner spinnerUbicacion;
    Spinner spinnerNivelRiesgo,spinnerTipo;
    LinearLayout linearPeligro,linearRiesgo;
    ImageButton imageButton;
    /**
     * The name, Uri and Bitmap of the file now being uploaded. onActivityResult sets them before
     * it starts an upload task, and the task reads them in makeRequest and again in onResult.
     */
    private String nombreArchivo;
    private Uri fileUri;
    private Bitmap bitmap;
    /**
     * ubicacion, datosTareas and the two Tabla lists come from Intent extras. Each must be
     * present, because the spinner builders and rellenarCampos call size() on them.
     */
    List<AreaUbicacion> ubicacion;
    List<DatosTareas> datosTareas;
    /**
     * -1 means no responsible worker has been chosen yet. It is set by the trabajador callback or
     * by rellenarCampos, and validarCampos rejects -1.
     */
    private int trhIdResp = -1;
    /**
     * Uri strings parallel to evidencias. They are returned to the caller under the "imagen"
     * extra.
     */
    List<String> uriImagenes = new ArrayList<>();
    /**
     * Visibility flags read from the Intent. They decide which optional fields are shown, which
     * ones validarCampos checks, and which values GuardarTarea takes from the spinners.
     */
    private boolean mostrarObsTipo,mostrarObsUbicacion,mostrarObsPeligro,mostrarObsRiesgo,mostrarObsNivel,mostrarComoTareas;
    /**
     * Read from the Intent and returned unchanged in the save result. With proceso 1 and an id
     * other than -1, the form is prefilled from that task.
     */
    private int procesoObservacion,idObservacion;


    /**
     * Binds the views, sets this activity as the click listener, reads the session token used on
     * every request, then builds the grid and reads the Intent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pop_up_observacion_tarea);

        buttonGuardar = findViewById(R.id.buttonGuardar);
        buttonGuardar.setOnClickListener(this);

        editTextNotificarA = findViewById(R.id.editTextNotificarA);
        textComo = findViewById(R.id.textComo);
        labelUbicacion = findViewById(R.id.labelUbicacion);
        labelNivelRiesgo = findViewById(R.id.labelNivelRiesgo);
        labelTipo = findViewById(R.id.labelTipo);
        labelPeligro = findViewById(R.id.labelPeligro);
        linearPeligro = findViewById(R.id.linearPeligro);
        editTextPeligro = findViewById(R.id.editTextPeligro);
        editTextPeligro.setOnClickListener(this);

        ediTextRiesgo = findViewById(R.id.editTextRiesgo);
        ediTextRiesgo.setOnClickListener(this);

        labelRiesgo = findViewById(R.id.labelRiesgo);
        linearRiesgo = findViewById(R.id.linearRiesgo);
        imageViewBuscarPeligro = findViewById(R.id.imagenBuscarPeligro);
        imageViewBuscarPeligro.setOnClickListener(this);

        imageViewBuscarRiesgo = findViewById(R.id.imagenBuscarRiesgo);
        imageViewBuscarRiesgo.setOnClickListener(this);

        spinnerTipo = findViewById(R.id.spinnerTipo);
        spinnerNivelRiesgo = findViewById(R.id.spinnerNivelRiesgo);
        imageButton = findViewById(R.id.buttonFecha);
        imageButton.setOnClickListener(this);

        textMensajeArchivo = findViewById(R.id.mensajeArchivo);
        gridViewArchivo = findViewById(R.id.gridArchivos);


        preferenciasUsuario = new PreferenciasUsuario(this);
        tokenId = preferenciasUsuario.obtenerToken();



        spinnerUbicacion = findViewById(R.id.spinnerUbicacion);
        imageViewBuscarObservacion = findViewById(R.id.imageBuscarObservacion);
        imageViewBuscarObservacion.setOnClickListener(this);

        editTextObservacion = findViewById(R.id.editTextObservacion);
        editTextAccion = findViewById(R.id.editTextAccion);
        editTextComo = findViewById(R.id.editTextComo);
        textFecha = findViewById(R.id.textFecha);
        editTextArea = findViewById(R.id.editTextArea);

        editTextResponsable = findViewById(R.id.editTextResponsable);
        editTextResponsable.setOnClickListener(this);
        imageViewResponsable= findViewById(R.id.imageBuscarResponsable);
        imageViewResponsable.setOnClickListener(this);

        buttonCerrar = findViewById(R.id.buttonCerrar);
        buttonCerrar.setOnClickListener(this);


        buttonSubirArchivos= findViewById(R.id.buttonSubirArchivos);
        buttonSubirArchivos.setOnClickListener(this);

         validator = new Validator(this);
        validator.setValidationListener(this);

        // The adapter must exist before obtenerBundle runs. Prefilling calls
        // validarCantidadEvidencia, which notifies the adapter.
        initGridViewEvidencias();

        obtenerBundle();

    }

    /**
     * The spinners get their adapters before rellenarCampos, so its setSelection calls have items
     * to select. For example, an Intent with proceso 1 and id 42 prefills task 42, while proceso 0
     * leaves the form empty.
     */
    public void obtenerBundle() {
        Intent intent = getIntent();
        procesoObservacion= intent.getIntExtra("proceso", -1);
        idObservacion = intent.getIntExtra("id", -1);
        datosTareas = (List<DatosTareas>) intent.getSerializableExtra("datosTareas");
        ubicacion = (List<AreaUbicacion>) intent.getSerializableExtra("ubicacion");
        prioridadesList = (List<Tabla>) intent.getSerializableExtra("nivelRiesgo");
        tiposTareaList = (List<Tabla>) intent.getSerializableExtra("tipo");
        mostrarObsTipo = intent.getBooleanExtra("mostrarObsTipo", false);
        mostrarObsUbicacion= intent.getBooleanExtra("mostrarObsUbicacion", false);
        mostrarObsPeligro= intent.getBooleanExtra("mostrarObsPeligro", false);
        mostrarObsRiesgo = intent.getBooleanExtra("mostrarObsRiesgo", false);
        mostrarObsNivel= intent.getBooleanExtra("mostrarObsNivel", false);
        mostrarComoTareas= intent.getBooleanExtra("mostrarComoTareas", false);

        initSpinnerUbicacion(ubicacion);
        initSpinnerTipo(tiposTareaList);
        initSpinnerNivelRiesgo(prioridadesList);

        camposEstadoVisibilidad();

        if (procesoObservacion == 1) {
            if (idObservacion != -1) {
                rellenarCampos(idObservacion);
            }
        }
    }

    /**
     * Copies the matching task's values into the fields, selects its spinner options, and loads
     * its evidences and images into the shared lists.
     */
    public void rellenarCampos(int id) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
        Tarea tarea = new Tarea();
        DatosTareas datosTarea = new DatosTareas();


        for (int i = 0;i<datosTareas.size();i++) {
         // Without a break, the last entry with this id wins. If none matches, tarea and datosTarea
         // keep their empty defaults.
         if (datosTareas.get(i).getTarea().getTarId() == id){
             tarea = datosTareas.get(i).getTarea();
             datosTarea = datosTareas.get(i);
         }
        }

        // A null text is shown as an empty field rather than the text "null".
        editTextObservacion.setText(StringUtils.defaultString(tarea.getTarJustificacion()));
        editTextAccion.setText("" + tarea.getTarNombre());
        editTextComo.setText(StringUtils.defaultString(tarea.getTarComentario()));
        // The saved date is written zero-padded as dd/MM/yyyy. The date picker writes unpadded
        // values such as 5/3/ plus the year.
        textFecha.setText("" + simpleDateFormat.format(tarea.getTarHasta()));
        // Keeping the stored responsible id lets validarCampos pass without picking the worker
        // again.
        trhIdResp = tarea.getTrhIdResp();
        editTextResponsable.setText("" + tarea.getTrhIdRespNombres());
        editTextArea.setText(StringUtils.defaultString(tarea.getAreNombre()));
        editTextPeligro.setText("" + tarea.getTarPeligro() != null ? tarea.getTarPeligro():"");
        ediTextRiesgo.setText("" + tarea.getTarRiesgo() != null ?tarea.getTarRiesgo():"");
        editTextNotificarA.setText(StringUtils.defaultString(tarea.getTarCorreos()));


        // Spinner positions are shifted by one because item 0 is the "seleccione" placeholder
        if (mostrarObsUbicacion) {
            int position = -1;
            for (int i = 0; i < ubicacion.size(); i++) {
                if (ubicacion.get(i).getAruId() == tarea.getAruId()) {
                    position = i;
                }
            }
            // With no match, position goes from -1 to 0, the placeholder. A match at list index 2
            // selects spinner item 3.
            spinnerUbicacion.setSelection(++position);
        }

        // setSelection runs on every pass. The call made after the last index uses the final
        // match, so the result is the same as one call after the loop. An empty list makes no call
        // at all.
        if (mostrarObsNivel) {
            int position = -1;
            for (int i = 0; i < prioridadesList.size(); i++) {
                if (prioridadesList.get(i).getTabId() == tarea.getTabPrioridad()) {
                    position = i;
                }
                spinnerNivelRiesgo.setSelection(position + 1);

            }
        }

        if (mostrarObsTipo){
            int position = -1;
            for (int i = 0; i<tiposTareaList.size(); i++) {
                if (tiposTareaList.get(i).getTabId() == tarea.getTabTipoTarea()) {
                    position = i;
                }
                spinnerTipo.setSelection(position + 1);

            }
        }


        // Evidences are added to this activity's own list, so deleting one here removes it only
        // from that list.
        for ( EvidenciaProceso proceso : datosTarea.getEvidenciasProcesos()){
            evidencias.add(proceso);
        }

        for (String s : datosTarea.getImagenes()) {
            if (s != null && !s.isEmpty()) {
                try {
                    Uri imageUri = Uri.parse(s);
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                    listaImagenes.add(bitmap);
                    uriImagenes.add(s);
                } catch (IOException e) {
                    e.printStackTrace();
                    // A null entry keeps a slot for an image that could not be loaded, and its Uri
                    // stays, so both lists keep the evidences' positions.
                    listaImagenes.add(null);
                    uriImagenes.add(s);
                }
            }
        }

        // Updates the count text and the grid visibility for whatever was loaded.
        validarCantidadEvidencia();
    }


    /**
     * Each flag shows its label and field together, or hides both with GONE so they take no space.
     * A hidden field is skipped by validarCampos.
     */
    public void camposEstadoVisibilidad() {
        System.out.println("mostrarComoTareas==" + mostrarComoTareas);
        if (mostrarComoTareas) {
            textComo.setVisibility(View.VISIBLE);
            editTextComo.setVisibility(View.VISIBLE);
        } else{
            textComo.setVisibility(View.GONE);
            editTextComo.setVisibility(View.GONE);
        }

        if (mostrarObsTipo) {
            labelTipo.setVisibility(View.VISIBLE);
            spinnerTipo.setVisibility(View.VISIBLE);

        } else{
            labelTipo.setVisibility(View.GONE);
            spinnerTipo.setVisibility(View.GONE);
        }

        if (mostrarObsUbicacion) {
            labelUbicacion.setVisibility(View.VISIBLE);
            spinnerUbicacion.setVisibility(View.VISIBLE);
        } else {
            labelUbicacion.setVisibility(View.GONE);
            spinnerUbicacion.setVisibility(View.GONE);
        }

        if (mostrarObsPeligro) {
            labelPeligro.setVisibility(View.VISIBLE);
            linearPeligro.setVisibility(View.VISIBLE);
        } else {
            labelPeligro.setVisibility(View.GONE);
            linearPeligro.setVisibility(View.GONE);
        }

        if (mostrarObsRiesgo) {
            labelRiesgo.setVisibility(View.VISIBLE);
            linearRiesgo.setVisibility(View.VISIBLE);
        } else {
            labelRiesgo.setVisibility(View.GONE);
            linearRiesgo.setVisibility(View.GONE);
        }

        if (mostrarObsNivel) {
            labelNivelRiesgo.setVisibility(View.VISIBLE);
            spinnerNivelRiesgo.setVisibility(View.VISIBLE);

        } else{
            labelNivelRiesgo.setVisibility(View.GONE);
            spinnerNivelRiesgo.setVisibility(View.GONE);
        }

    }


    /**
     * Hands the adapter the same evidencias and listaImagenes objects that later code mutates.
     * Those lists must never be reassigned, only changed in place.
     */
    public void initGridViewEvidencias() {
        adapter = new GridViewEvidenciasAdapter(this, evidencias, 0,listaImagenes,this);
        gridViewArchivo.setAdapter(adapter);
    }

    /**
     * Item 0 is the "seleccione" placeholder and item i + 1 is tablas[i]. For example, two types
     * give three items. initSpinnerNivelRiesgo and initSpinnerUbicacion below use the same layout.
     */
    private void initSpinnerTipo(List<Tabla> tablas) {
        String[] items = new String[tablas.size() + 1];
        items[0] = getString(R.string.seleccione);
        for (int i = 0; i < tablas.size(); i++) items[i + 1] = tablas.get(i).getTabNombre();
        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.item_spinner, R.id.TextViewOpcionSpinner, items);
        spinnerTipo.setAdapter(adapter);
    }

    private void initSpinnerNivelRiesgo(List<Tabla> tablas) {
        String[] items = new String[tablas.size() + 1];
        items[0] = getString(R.string.seleccione);
        for (int i = 0; i < tablas.size(); i++) items[i + 1] = tablas.get(i).getTabNombre();
        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.item_spinner, R.id.TextViewOpcionSpinner, items);
        spinnerNivelRiesgo.setAdapter(adapter);
    }

    private void initSpinnerUbicacion(List<AreaUbicacion> areaUbicacion) {
        String[] items = new String[areaUbicacion.size() + 1];
        items[0] = getString(R.string.seleccione);
        for (int i = 0; i < areaUbicacion.size(); i++) items[i + 1] = areaUbicacion.get(i).getAruNombre();
        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.item_spinner, R.id.TextViewOpcionSpinner, items);
        spinnerUbicacion.setAdapter(adapter);
    }

    /**
     * Passes the current date text to the picker. The listener writes the chosen date back to
     * textFecha.
     */
    public void initDatePicker() {
        String fechaActual = textFecha.getText().toString().trim();
        DatePicker datePicker = DatePicker.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(android.widget.DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear counts from 0, hence the + 1. Day 5 with monthOfYear 2 gives "5/3/"
                // plus the year, with no zero padding.
                String date = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
                textFecha.setText(date);
            }
        }, fechaActual);
        datePicker.show(getSupportFragmentManager(), "datePicker");
    }

    /**
     * Saripaar passed, but the save still depends on validarCampos.
     */
    @Override
    public void onValidationSucceeded() {
        validarCampos();
    }

    /**
     * An error is shown on the field itself when it is an EditText, or on the spinner's selected
     * TextView. textFecha is a plain TextView, not an EditText, so its error appears as a Toast.
     */
    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(this);
            if (view instanceof EditText) {
                ((EditText) view).setError(message);
            } else if (view instanceof Spinner) {
                ((TextView) ((Spinner) view).getSelectedView()).setError(message);
            } else {
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * The text field and its search icon open the same search type, so tapping either one behaves
     * the same.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.buttonGuardar:
                 validator.validate();
                 break;
            case R.id.buttonCerrar:
                finish();
                break;
            case R.id.buttonSubirArchivos :
                abrirOpcionSubida();
                break;
            case R.id.buttonFecha :
                 initDatePicker();
                  break;
            case R.id.imagenBuscarPeligro :
            case R.id.editTextPeligro :
                abrirBuscador(Constantes.TIPO_BUSQUEDA_PELIGRO);
                break;
            case R.id.imageBuscarResponsable :
            case R.id.editTextResponsable :
                abrirBuscador(Constantes.TIPO_BUSQUEDA_TRABAJADOR);
                break;
            case R.id.editTextRiesgo :
            case R.id.imagenBuscarRiesgo :
                abrirBuscador(Constantes.TIPO_BUSQUEDA_RIESGO);
                break;
            case R.id.imageBuscarObservacion:
                abrirBuscador(Constantes.TIPO_BUSQUEDA_JUSTIFICACION);
                break;

        }
    }

    /**
     * The dialog gets this activity as its CallBack. Its picks arrive through the CallBack methods
     * implemented further down.
     */
    private void abrirBuscador(int tipoBusqueda) {
        new BuscadorGeneralDialog(this, this,tipoBusqueda);
    }

    /**
     * Choice 0 opens the camera and choice 1 opens the document picker.
     */
    private void abrirOpcionSubida() {
        CharSequence option[] = new CharSequence[]{"Cámara", "Archivos"};
        AlertDialog.Builder builder = new AlertDialog.Builder(PopUpObservacionTareaActivity.this);
        builder.setTitle("Subir Archivos");
        builder.setItems(option, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0 :
                        abrirCamara();
                        break;
                    case 1 :
                        abrirDocumentos();
                        break;

                }
            }
        });

        builder.show();

    }

    /**
     * Permissions are only checked here, not requested. Without camera and storage permission, the
     * method shows a Toast and does nothing else.
     */
    public void abrirCamara(){
        int hasWriteStoragePermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int hasCameraPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED || hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, "Es necesario los permisos de cámara y almacenamiento", Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmm");

        // createImageFile overwrites this name with the full file path on Android N and later.
        nombreFotoActual = "PIC_" + format.format(date) + ".jpg";
        // From Android N on, the camera app gets a content Uri from the FileProvider for a file in
        // DATA_DIRECTORY. Older versions get a plain file Uri. onActivityResult reads the photo
        // back from fileUri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fileUri = FileProvider.getUriForFile(this, "pe.talleto.seleria.app.providers.FileProvider",
                    createImageFile());
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);


        } else {
            fileUri = Uri.parse("file:///sdcard/" + nombreFotoActual);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        }
        // If no app can take the picture, nothing is started and no message is shown.
        if (intent.resolveActivity(getPackageManager()) != null)
            startActivityForResult(intent, Constantes.REQUEST_IMAGE_CAPTURE);
    }

    /**
     * Without read permission, the method returns and shows no message.
     */
    private void abrirDocumentos() {
        int hasReadStoragePermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (hasReadStoragePermission != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String mimeType = Constantes.MIMETYPES_ARCHIVOS.length == 1 ? Constantes.MIMETYPES_ARCHIVOS[0] : "*/*";
            intent.setType(mimeType);
            if (Constantes.MIMETYPES_ARCHIVOS.length > 0)
                intent.putExtra(Intent.EXTRA_MIME_TYPES, Constantes.MIMETYPES_ARCHIVOS);
        } else
            intent.setType(StringUtils.join(Constantes.MIMETYPES_ARCHIVOS, "|"));
        try {
            startActivityForResult(Intent.createChooser(intent, "Seleccione un documento para subir"),Constantes.REQUEST_FILE_SELECT_CODE);
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(this, "Pör favor instale un gestor de archivos", Toast.LENGTH_SHORT).show();
        }
    }

    private File createImageFile() {
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String suffix = "PIC_" + format.format(date) + ".jpg";

        File file = new File(DATA_DIRECTORY, suffix);
        nombreFotoActual = file.getAbsolutePath();
        return file;
    }


    /**
     * The evidence count alone decides between the "N archivo(s)" text with a visible grid and
     * "Sin evidencias" with a hidden grid. The adapter is then refreshed.
     */
    public void validarCantidadEvidencia() {

        int cantidad = evidencias.size();

        if (cantidad != 0) {
            conEvidencias(cantidad);
        } else {
            sinEvidencias();
        }
        adapter.notifyDataSetChanged();
    }

    public void sinEvidencias() {
        textMensajeArchivo.setText("Sin evidencias");
        gridViewArchivo.setVisibility(View.GONE);

    }

    public void conEvidencias(int cantidadArchivos) {

        textMensajeArchivo.setText(cantidadArchivos + " archivo(s)");
        gridViewArchivo.setVisibility(View.VISIBLE);
    }

    /**
     * Runs only after Saripaar succeeds. All lengths are measured after trim. Observation and
     * action must each have 1 to 299 characters. "Como" must stay under 800, may be empty, and is
     * checked even when hidden. A spinner fails only when it is shown and still on item 0.
     */
    public void validarCampos() {
        boolean observacion = false;
        boolean accion = false;
        boolean como = false;
        boolean fecha = false;
        boolean responsable = false;
        boolean area = false;
        boolean ubicacion = true;
        boolean nivel = true;
        boolean tipo = true;

        if (editTextObservacion.getText().toString().trim().length() < 300 && editTextObservacion.getText().toString().trim().length() !=0 ){
            observacion = true;

        }

        if (editTextAccion.getText().toString().trim().length() !=0 && editTextAccion.getText().toString().trim().length() < 300){
            accion = true;
        }

        if (editTextComo.getText().toString().trim().length() < 800){
            como = true;

        }

        if (textFecha.getText().toString().trim().length() != 0){
            fecha = true;
        }


        if (trhIdResp != -1) {
            responsable = true;
        }

        // The trabajador callback writes a leading space. A worker with an empty area name leaves
        // " ", which trims to nothing and gives the "no tiene área" message.
        if (editTextArea.getText().toString().trim().length() != 0){
            area = true;
        }

        if (mostrarObsUbicacion &&  spinnerUbicacion.getSelectedItemPosition() == 0) {
            ubicacion = false;

        }

        if (mostrarObsNivel && spinnerNivelRiesgo.getSelectedItemPosition() == 0) {
            nivel = false;
        }

        if (mostrarObsTipo && spinnerTipo.getSelectedItemPosition() == 0) {
            tipo = false;
        }

        // The button is disabled before the request starts, so a second tap cannot send the form
        // twice. GuardarTarea.always enables it again.
        if (observacion && accion && como && fecha && responsable && area && ubicacion && nivel && tipo) {
            buttonGuardar.setEnabled(false);
            new GuardarTarea().execute();
        } else {
            // The chained conditions follow the order of the checks above, so only the first
            // failing check's message is shown. For example, with no date and no worker chosen,
            // only "Seleccion una fecha" appears.
            mostrarMensajeToast(
                    !observacion ? "Ingrese una observación min 5 max 300 caracteres" :
                    !accion ? "Ingrese el nombre de la acción" :
                    !como ? "Ingrese una observación max 800 caracteres" :
                    !fecha ? "Seleccion una fecha" :
                    !responsable ? "Seleccione un responsable" :
                    !area ? "Dicho trabajador no tiene área" :
                    !ubicacion ? "Seleccione una ubicación" :
                    !nivel ? "Seleccione una nivel de riesgo" :
                    !tipo ? "Seleccione un tipo" : ""
            );
        }
    }


    public void mostrarMensajeToast(String mensaje) {
        Toast.makeText(this, "" + mensaje, Toast.LENGTH_SHORT).show();
    }

    /**
     * The adapter's delete passes the grid position. Removing that index from all three lists
     * keeps them aligned.
     */
    @Override
    public void onClickItemDelete(int position, int proceso) {
        evidencias.remove(position);
        listaImagenes.remove(position);
        uriImagenes.remove(position);
        adapter.notifyDataSetChanged();
        validarCantidadEvidencia();
    }

    /**
     * Anything other than RESULT_OK, for example a cancelled picker or camera, is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode ==  Constantes.REQUEST_FILE_SELECT_CODE) {
                if (data != null) {
                    // For a picked file named "informe.PDF", the extension is ".pdf", so it goes
                    // to RegistrarArchivoTask. A name with no dot gives a null extension, and
                    // nothing is uploaded.
                    fileUri = data.getData();
                    nombreArchivo = FileUriUtils.getFileName(fileUri, this);
                    int punto = nombreArchivo.lastIndexOf(".");
                    String extension = punto >= 0 ? nombreArchivo.substring(punto).toLowerCase() : null;

                    if (extension != null) {
                        // The extension is compared in lower case, so a name ending in ".JPG" is
                        // uploaded as an image too. The Uri joins uriImagenes only once its upload
                        // has succeeded, in the task's onResult, together with its evidence.
                        if (extension.equals(".jpg") || extension.equals(".jpeg") || extension.equals(".png")) {
                            try {
                                bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), fileUri);
                                new RegistrarImagenTask().execute();

                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            new RegistrarArchivoTask().execute();

                        }
                    }

                }

            } else if (requestCode == Constantes.REQUEST_IMAGE_CAPTURE) {
                // fileUri still holds the output Uri that abrirCamara set. If the photo cannot be
                // read, the error is only logged and no upload starts.
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(this.getApplication().getContentResolver(), fileUri);
                    nombreArchivo = FileUriUtils.getFileName(fileUri, this);
                    new RegistrarImagenTask().execute();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }


        }

    }


    /**
     * HttpTask.Callback hooks for the progress dialog. hideLoading dismisses it only if it exists
     * and is showing.
     */
    @Override
    public void showLoading() {
        progress = ProgressDialog.show(this, getString(R.string.cargando),
                getString(R.string.esperePorFavor));
    }

    @Override
    public void hideLoading() {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }

    /**
     * companias, personal and placa are CallBack methods that this form does not use, so they do
     * nothing.
     */
    @Override
    public void companias(Compania compania) {

    }

    @Override
    public void personal(Trabajador personal) {

    }

    /**
     * Stores the worker's id for validation and for the request, shows the name, and copies the
     * area name with a leading space that later checks trim away.
     */
    @Override
    public void trabajador(Trabajador trabajador) {
        trhIdResp = trabajador.getTrhId();
        editTextResponsable.setText(trabajador.getTraNombre());
        editTextArea.setText(" "+trabajador.getAreNombre());

    }

    @Override
    public void placa(Vehiculo vehiculo) {

    }

    /**
     * riesgo, justificacion and peligro each copy the chosen text into their field and replace
     * what was there.
     */
    @Override
    public void riesgo(String riesgo) {
        ediTextRiesgo.setText(riesgo);

    }

    @Override
    public void justificacion(String justificacion) {
        editTextObservacion.setText(justificacion);

    }

    @Override
    public void peligro(String peligro) {
        editTextPeligro.setText(peligro);

    }

    /**
     * Shape of the save response. GuardarTarea hands this class to HttpTask, and onResult reads
     * both fields.
     */
    public static class ResultTarea {
        Tarea tarea;
        List<EvidenciaProceso> evidencias;
    }

    /**
     * Posts the whole form and returns the saved task to the caller. validarCampos must pass
     * first, because the spinner indexing assumes item 0 is not selected.
     */
    private class GuardarTarea extends HttpTask<String, Void, ResultTarea> {

        public GuardarTarea() {
            super(PopUpObservacionTareaActivity.this, ResultTarea.class);
        }

        @Override
        public HttpRequest makeRequest(String... params) throws Exception {

            // Values are read from the views when the request is built, not when Guardar is
            // tapped.
            String observacion = editTextObservacion.getText().toString().trim();
            String accion = editTextAccion.getText().toString().trim();
            String comentario = editTextComo.getText().toString().trim();
            String fecha = textFecha.getText().toString().trim();
            // This local copy of the activity's trhIdResp field is the value sent as
            // tarea.trhIdResp.
            Integer  trhIdResp = PopUpObservacionTareaActivity.this.trhIdResp;
            // The subtraction undoes the placeholder at spinner position 0: position 3 maps to
            // prioridadesList index 2. validarCampos has already rejected position 0 when this
            // spinner is shown. When it is hidden, 0 and "" are sent, and no location at all.
            int prioridad = mostrarObsNivel? prioridadesList.get(spinnerNivelRiesgo.getSelectedItemPosition() - 1).getTabId() : 0;
            String  tabPrioridadDescrip= mostrarObsNivel? prioridadesList.get(spinnerNivelRiesgo.getSelectedItemPosition() - 1).getTabNombre() : "";

            String  areNombre = editTextArea.getText().toString().trim();

            Integer  aruId = mostrarObsUbicacion? PopUpObservacionTareaActivity.this.ubicacion.get(spinnerUbicacion.getSelectedItemPosition()-1).getAruId() : null;
            int  tipoTarea = mostrarObsTipo? tiposTareaList.get(spinnerTipo.getSelectedItemPosition() - 1).getTabId() : 0;
            String  tabTipoTareaDescrip= mostrarObsTipo? tiposTareaList.get(spinnerTipo.getSelectedItemPosition() - 1).getTabNombre() : "";

            String peligro = editTextPeligro.getText().toString().trim();
            String riesgo = ediTextRiesgo.getText().toString().trim();
            String responsable = editTextResponsable.getText().toString().trim();
            String notificar = editTextNotificarA.getText().toString().trim();



            // The form keys use dotted and indexed names, such as tarea.tarNombre and
            // evidencias[0].epTipo, for the server to bind. The token goes in the tokenId header,
            // as on the upload requests.
            HttpRequest request = HttpRequest.post(Constantes.URL_BASE_WS + "/app/registroinspecciones/tarea/guardar-tarea.action")
                    .connectTimeout(Constantes.CONNECT_TIMEOUT)
                    .readTimeout(Constantes.READ_TIMEOUT)
                    .header("tokenId", tokenId)
                    .form("fecha",fecha)
                    .form("tarea.tarJustificacion",observacion)
                    .form("tarea.tarNombre",accion)
                    .form("tarea.tarComentario",comentario)
                    .form("tarea.tabPrioridad",prioridad)
                    .form("tarea.tabPrioridadDescrip",tabPrioridadDescrip)
                    .form("tarea.tabTipoTarea",tipoTarea)
                    .form("tarea.aruId",aruId)
                    .form("tarea.trhIdResp",trhIdResp)
                    .form("tarea.tabTipoTareaDescrip",tabTipoTareaDescrip)
                    .form("tarea.areNombre",areNombre)
                    .form("tarea.tarPeligro",peligro)
                    .form("tarea.trhIdRespNombres",responsable)
                    .form("tarea.tarRiesgo",riesgo)
                    .form("tarea.tarCorreos",notificar);

            // Evidences are numbered from 0 in list order. With two evidences, the keys run from
            // evidencias[0] to evidencias[1].
            int posicion = 0;
            for (EvidenciaProceso evidenciaInspeccion : evidencias) {
                request.form("evidencias[" + posicion + "].epTipo", evidenciaInspeccion.getEpTipo());
                request.form("evidencias[" + posicion + "].epNombre", evidenciaInspeccion.getEpNombre());
                request.form("evidencias[" + posicion + "].epNombreSubida", evidenciaInspeccion.getEpNombreSubida());
                request.form("evidencias[" + posicion + "].tabProceso", evidenciaInspeccion.getTabProceso());
                posicion++;
            }

            // The tarId of every task received in datosTareas is sent, whether or not it is the
            // task being edited.
            for (int i = 0;i<datosTareas.size();i++){
                Tarea item = datosTareas.get(i).getTarea();
                request.form("tareas["+i+"].tarId",item.getTarId());

            }



            return request;
        }

        @Override
        protected void onResult(ResultTarea result) {
            Toast.makeText(PopUpObservacionTareaActivity.this, "Se guardó correctamente", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            intent.putExtra("tarea",result.tarea);
            intent.putExtra("evidencias",(Serializable) result.evidencias);
            intent.putExtra("imagen",(Serializable) uriImagenes);
            intent.putExtra("proceso",procesoObservacion);
            intent.putExtra("id",idObservacion);
            setResult(RESULT_OK,intent);

            finish();
        }

        @Override
        protected void always() {
            super.always();
            buttonGuardar.setEnabled(true);
        }
    }



    /**
     * Uploads the current bitmap as a resized JPEG to the temporary evidence endpoint. The
     * server's reply is the stored file name.
     */
    private class RegistrarImagenTask extends HttpTask<String, Void, String> {

        public RegistrarImagenTask() {
            super(PopUpObservacionTareaActivity.this, String.class);
        }


        @Override
        public HttpRequest makeRequest(String... params) throws Exception {
            // The name is passed through BitmapUtils.nombreJpg before its extension is used to
            // look up the MIME type.
            nombreArchivo = BitmapUtils.nombreJpg(nombreArchivo);
            String extension = FilenameUtils.getExtension(nombreArchivo);
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());

            // The image is re-encoded by BitmapUtils.resizeImageJpg, and those bytes are what gets
            // uploaded.
            imageByte = BitmapUtils.resizeImageJpg(bitmap, 1331);
            HttpRequest request;

            // The byte stream is closed when the block exits, once it has been given to part().
            try (InputStream fileStream = new ByteArrayInputStream(imageByte)) {
                request = HttpRequest.post(Constantes.URL_BASE_WS + "/app/registroinspecciones/subir-evidencia-temp.action")
                        .connectTimeout(Constantes.CONNECT_TIMEOUT)
                        .readTimeout(Constantes.READ_TIMEOUT)
                        .header("tokenId", tokenId)
                        .part("archivo", nombreArchivo, mimeType, fileStream);
            }

            return request;
        }

        @Override
        protected void onResult(String archivo) {
            EvidenciaProceso evidenciaInspeccion = new EvidenciaProceso();
            evidenciaInspeccion.setEpNombreSubida(archivo);

            evidenciaInspeccion.setEpNombre(nombreArchivo);
            evidenciaInspeccion.setEpTipo(0);

            listaImagenes.add(bitmap);
            uriImagenes.add(fileUri.toString());
            evidencias.add(evidenciaInspeccion);
            validarCantidadEvidencia();
            adapter.notifyDataSetChanged();

        }

    }

    /**
     * Uploads a picked non-image file as is, read from fileUri through the ContentResolver, to the
     * same temporary endpoint.
     */
    private class RegistrarArchivoTask extends HttpTask<String, Void, String> {

        public RegistrarArchivoTask() {
            super(PopUpObservacionTareaActivity.this, String.class);
        }


        @Override
        public HttpRequest makeRequest(String... params) throws Exception {
            ContentResolver cr = getApplication().getContentResolver();
            String extension = FilenameUtils.getExtension(nombreArchivo);
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());



            HttpRequest request;
            // openInputStream can return null, hence the null check in finally.
            InputStream fileStream = cr.openInputStream(fileUri);

            try {
                request = HttpRequest.post(Constantes.URL_BASE_WS + "/app/registroinspecciones/subir-evidencia-temp.action")
                        .connectTimeout(Constantes.CONNECT_TIMEOUT)
                        .readTimeout(Constantes.READ_TIMEOUT)
                        .header("tokenId", tokenId)
                        .part("archivo", nombreArchivo, mimeType, fileStream);
            } finally {
                // The stream is closed even if building the request throws.
                if (fileStream != null)
                    fileStream.close();
            }

            return request;
        }

        @Override
        protected void onResult(String archivo) {
            EvidenciaProceso evidenciaInspeccion = new EvidenciaProceso();
            evidenciaInspeccion.setEpNombreSubida(archivo);

            evidenciaInspeccion.setEpNombre(nombreArchivo);
            evidenciaInspeccion.setEpTipo(1);

            evidencias.add(evidenciaInspeccion);
            listaImagenes.add(null);
            uriImagenes.add(fileUri.toString());
            validarCantidadEvidencia();
            adapter.notifyDataSetChanged();

        }

    }

}
