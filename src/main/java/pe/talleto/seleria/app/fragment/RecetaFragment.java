/*
 * Drives a prescription form where the user picks a worker through a search activity, sets a date,
 * adds diagnoses through a dialog and adds medication rows under each diagnosis, then saves it all
 * to a web service. The lists diagnosticos and medicamentos hold the form state. The methods here
 * show the rows of one diagnosis by rebuilding the RecyclerView with a fresh MedicamentoAdapter
 * over cloned rows. A medication row is keyed by its damId plus a mamId numbered within that
 * diagnosis. Saving runs GuardarAtencionTask, and when sharing is asked for, its numeric reply
 * drives DescargarArchivoTask, which stores the returned PDF and opens a share chooser.
 */
package pe.talleto.seleria.app.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.android.gms.common.internal.Objects;

import java.io.File;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

import pe.talleto.seleria.app.R;
import pe.talleto.seleria.app.activity.BotonesCie10Adapter;
import pe.talleto.seleria.app.activity.BuscadorActivity;
import pe.talleto.seleria.app.activity.MedicamentoAdapter;
import pe.talleto.seleria.app.activity.PrincipalActivity;
import pe.talleto.seleria.app.domain.DiagnosticoAtencionMedica;
import pe.talleto.seleria.app.domain.MedicacionAtencionMedica;
import pe.talleto.seleria.app.soporte.Constantes;
import pe.talleto.seleria.app.soporte.HttpTask;
import pe.talleto.seleria.app.soporte.PreferenciasUsuario;
import pe.talleto.seleria.app.soporte.Util;

/**
 * Acts as the callback target of both dialogs: DiagnosticoDialog reports through
 * diagnosticosGuardados and BuscadorMedicamentoDialog through medicamentoSeleccionado.
 */
public class RecetaFragment extends Fragment implements DiagnosticoDialog.Callback, BuscadorMedicamentoDialog.Callback {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Request code for the worker search; onActivityResult ignores results carrying any other
     * code.
     */
    private static final int DATOS_TRABAJADOR = 201;

    private String mParam1;
    private String mParam2;

    /**
     * Rows for every diagnosis live in this one list; each row's damId says which diagnosis it
     * belongs to.
     */
    private List<MedicacionAtencionMedica> medicamentos = new ArrayList<>();
    private List<DiagnosticoAtencionMedica> diagnosticos = new ArrayList<>();

    ImageView imgBuscarTrabajador;

    ImageView imgAgregarDiagnostico;

    EditText txtNombresCompletos;

    /**
     * Static so posicionarFinal can scroll without an instance; it points at the view from the
     * most recent onCreateView, so calls made before that view exists find it null.
     */
    static NestedScrollView scrollPrincipal;

    EditText txtFecha;

    View view;

    TextView lblTrhId;
    TextView lblDni;
    TextView lblEdad;
    TextView lblEmpresa;
    TextView lblArea;
    TextView lblPuesto;

    Button btnguardar;
    Button btnguardarCompartir;

    GridView gridBotonesCie10;

    RecyclerView recicladorMedicamentos;
    private RecyclerView.LayoutManager lManager;
    BotonesCie10Adapter adapter;
    Calendar myCalendar;
    MedicamentoAdapter medicamentoAdapter;

    RelativeLayout layoutTrabajador;

    String myFormat = "dd/MM/yyyy";

    /**
     * Used both to show the date in txtFecha and to format amFecha for the server, so the two
     * always use the dd/MM/yyyy pattern.
     */
    SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.getDefault());

    private PreferenciasUsuario prefs;
    /**
     * Read once when the view is built and sent as the tokenId header by both tasks.
     */
    private String tokenId;

    public static RecetaFragment newInstance(String param1, String param2) {
        RecetaFragment fragment = new RecetaFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public RecetaFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_receta, container, false);

        imgBuscarTrabajador = view.findViewById(R.id.imgBuscarTrabajador);
        imgAgregarDiagnostico = view.findViewById(R.id.imgAgregarDiagnostico);
        txtNombresCompletos = view.findViewById(R.id.txtNombresCompletos);
        scrollPrincipal = view.findViewById(R.id.scrollPrincipal);

        txtFecha = view.findViewById(R.id.txtFecha);

        lblTrhId = view.findViewById(R.id.lblTrhId);
        lblDni = view.findViewById(R.id.lblDni);
        lblEdad = view.findViewById(R.id.lblEdad);
        lblEmpresa = view.findViewById(R.id.lblEmpresa);
        lblArea = view.findViewById(R.id.lblArea);
        lblPuesto = view.findViewById(R.id.lblPuesto);

        gridBotonesCie10 = view.findViewById(R.id.gridBotonesCie10);

        recicladorMedicamentos = view.findViewById(R.id.recicladorMedicamentos);

        layoutTrabajador = view.findViewById(R.id.layoutTrabajador);

        btnguardar = view.findViewById(R.id.btnGuardar);
        btnguardarCompartir = view.findViewById(R.id.btnGuardarCompartir);

        myCalendar = Calendar.getInstance();

        // Starts empty; later changes install a new adapter rather than fill this one, but this
        // instance is still what BotonesCie10Adapter receives.
        medicamentoAdapter = new MedicamentoAdapter(new ArrayList<MedicacionAtencionMedica>(), getActivity(), this );

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());

        recicladorMedicamentos.setLayoutManager(llm);
        recicladorMedicamentos.setHasFixedSize(true);
        recicladorMedicamentos.setItemViewCacheSize(20);
        recicladorMedicamentos.setDrawingCacheEnabled(true);
        recicladorMedicamentos.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        recicladorMedicamentos.setAdapter( medicamentoAdapter );

        prefs = new PreferenciasUsuario(getActivity().getApplicationContext());
        tokenId = prefs.obtenerToken();


        // myCalendar was also created with the current time, so the amFecha sent later matches
        // this text until the user picks another date.
        txtFecha.setText( sdf.format( new Date() ) );

        // Only year, month and day are written into myCalendar; its time of day stays as it was
        // when the view was built.
        DatePickerDialog.OnDateSetListener date  = 
        new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                pintarFecha();
            }

        };

        txtFecha.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // The picker opens on the date held in myCalendar, which is the last one chosen or
               // today.
               new DatePickerDialog(getActivity(), date, myCalendar
                       .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                       myCalendar.get(Calendar.DAY_OF_MONTH)).show();
           }
       });

        // This view, txtNombresCompletos and layoutTrabajador all open the same search with the
        // same request code, so each one ends in onActivityResult.
        imgBuscarTrabajador.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(getActivity(), BuscadorActivity.class);
                i.putExtra("tipoBusqueda", Constantes.TIPO_BUSQUEDA_TRABAJADOR);
                startActivityForResult(i, DATOS_TRABAJADOR);

            }
        });

        txtNombresCompletos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(getActivity(), BuscadorActivity.class);
                i.putExtra("tipoBusqueda", Constantes.TIPO_BUSQUEDA_TRABAJADOR);
                startActivityForResult(i, DATOS_TRABAJADOR);

            }
        });

        layoutTrabajador.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(getActivity(), BuscadorActivity.class);
                i.putExtra("tipoBusqueda", Constantes.TIPO_BUSQUEDA_TRABAJADOR);
                startActivityForResult(i, DATOS_TRABAJADOR);

            }
        });

        btnguardar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
              procesarGuardar(false);

            }
        });

        btnguardarCompartir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                procesarGuardar(true);

            }
        });

        imgAgregarDiagnostico.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog gets the current diagnosis list and hands its result back through
                // diagnosticosGuardados.
                new DiagnosticoDialog(RecetaFragment.this, diagnosticos);

            }
        });


        return view;
    }


    /**
     * Removes the row keyed by damId and mamId, then redraws only that diagnosis. For example,
     * with rows (1,0), (1,1) and (2,0), deleting (1,0) leaves (1,1) and (2,0), and the list shows
     * just (1,1). The remaining mamIds are not renumbered, so the next row added to diagnosis 1
     * gets mamId 2.
     */
    public void borrarMedicamento(int damId, int mamId ) {

        int i = 0;
        for (MedicacionAtencionMedica medicacion : medicamentos) {

            if (  Objects.equal( medicacion.getDamId(), damId ) &&
                    Objects.equal( medicacion.getMamId(), mamId) )
            {
                // Breaking out right after removing is what keeps the for-each from touching its
                // iterator again, which would throw ConcurrentModificationException.
                medicamentos.remove(i);
                break;
            }

            i++;
        }

        List<MedicacionAtencionMedica> medicacionesClone = new ArrayList<>();
        for (MedicacionAtencionMedica medicacion : medicamentos) {

            if ( Objects.equal( medicacion.getDamId() , damId) ) {
                MedicacionAtencionMedica clone = medicacion.clonar();

                medicacionesClone.add(clone);
            }

        }

        recicladorMedicamentos.setAdapter( new MedicamentoAdapter(medicacionesClone, getActivity(), RecetaFragment.this) );

    }

    /**
     * The checks run in a fixed order (worker, date, diagnoses, medications), and only the first
     * failure is shown as a toast before returning.
     */
    private void procesarGuardar( boolean compartir ) {


        if ( StringUtils.isBlank( lblTrhId.getText().toString() ) ) {
            Toast.makeText(getContext(), R.string.mensaje_no_escogio_paciente, Toast.LENGTH_SHORT).show();
            return;
        }

        if ( StringUtils.isBlank( txtFecha.getText().toString() ) ) {
            Toast.makeText(getContext(), R.string.mensaje_no_ingreso_fecha, Toast.LENGTH_SHORT).show();
            return;
        }

        if ( diagnosticos.isEmpty() ){

            Toast.makeText(getContext(), R.string.mensaje_no_ingreso_diagnosticos, Toast.LENGTH_SHORT).show();
            return;

        }

        if ( medicamentos.isEmpty() ) {
            Toast.makeText(getContext(), R.string.mensaje_no_ingreso_medicamentos, Toast.LENGTH_SHORT).show();
            return;
        }

        GuardarAtencionTask guardarAtencion = new GuardarAtencionTask();

        // The sharing flag travels as the task's only parameter and is read back in makeRequest as
        // params[0].
        Boolean[] parametros = {compartir};

        // Disabling the button stops a second submit while the request runs; always() enables it
        // again.
        btnguardar.setEnabled(false);

        guardarAtencion .execute( parametros );

    }

    private void pintarFecha() {
        txtFecha.setText(sdf.format(myCalendar.getTime()));
    }

    /**
     * Fills the worker labels from the search result's extras. lblTrhId is the field
     * procesarGuardar checks and the value sent as trhId.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        if (requestCode == DATOS_TRABAJADOR) {
            // Any other result code, such as a cancelled search, leaves the form as it was.
            if (resultCode == Activity.RESULT_OK) {
                String label = data.getStringExtra("label");
                String id = data.getStringExtra("id");
                String nroDoc = data.getStringExtra("nroDoc");
                String edad = data.getStringExtra("edad");
                String empresa = data.getStringExtra("empresa");
                String area = data.getStringExtra("area");
                String puesto = data.getStringExtra("puesto");

                // The id is passed through Util.toNumericObject before it is shown and later
                // submitted.
                id = Util.toNumericObject(id);

                txtNombresCompletos.setText(label);
                lblTrhId.setText(id);
                lblDni.setText(nroDoc);
                lblEdad.setText(edad);
                lblEmpresa.setText(empresa);
                lblArea.setText(area);
                lblPuesto.setText(puesto);

            }
        }
    }

    /**
     * Requires onCreateView to have run, since it reads the static scrollPrincipal.
     */
    public static void posicionarFinal(){

        scrollPrincipal.fullScroll(View.FOCUS_DOWN);

    }

    @Override
    public void diagnosticosGuardados(List<DiagnosticoAtencionMedica> diagnosticosParam) {

        // The fragment now holds the dialog's list itself, so later changes made through that list
        // are seen here too.
        diagnosticos = diagnosticosParam;

        System.out.println("diags="+diagnosticos);

        // The grid adapter is rebuilt over the same medicamentos list, the adapter, the
        // RecyclerView and this fragment, so its buttons work on the shared rows.
        adapter = new BotonesCie10Adapter( medicamentos, diagnosticos, getActivity(), medicamentoAdapter, recicladorMedicamentos , RecetaFragment.this );
        gridBotonesCie10.setAdapter( adapter );

        scrollPrincipal.fullScroll(View.FOCUS_DOWN);

    }

    /**
     * Returns the highest mamId among the diagnosis's rows, or -1 when it has none, so max + 1
     * numbers a first row 0. With mamIds 0 and 2 it returns 2, and the next row gets 3.
     */
    public int obtenerMamIdMayor(int damId) {

        int mayor = -1;

        for (MedicacionAtencionMedica medicacion : medicamentos) {
            if ( damId == medicacion.getDamId() ) {
                mayor = Math.max( medicacion.getMamId(), mayor );
            }
        }

        return mayor;

    }

    /**
     * Returns the lowest mamId among the diagnosis's rows, or 1000 when the diagnosis has none.
     */
    public int obtenerMamIdMenor(int damId) {

        int menor = 1000;

        for (MedicacionAtencionMedica medicacion : medicamentos) {

            if ( damId == medicacion.getDamId() ) {
                menor = Math.min( medicacion.getMamId(), menor );
            }

        }

        return menor;

    }

    /**
     * Rejects an article already used in the same diagnosis. Otherwise it writes the article's id
     * and name into the row with the same damId and mamId, then redraws the rows of the damId
     * argument.
     */
    @Override
    public void medicamentoSeleccionado(MedicacionAtencionMedica medicamentoGuardar, int damId) {

        for (MedicacionAtencionMedica medicacion : medicamentos) {

            // The duplicate test compares damId and artId only, so the same article may still
            // appear under different diagnoses.
            if (Objects.equal( medicamentoGuardar.getDamId(), medicacion.getDamId() ) &&
                    Objects.equal( medicacion.getArtId(), medicamentoGuardar.getArtId() ) ) {
                Toast.makeText( getActivity(), "Medicamento ya existe" , Toast.LENGTH_SHORT).show();
                return;
            }

        }

        int i = 0;
        for (MedicacionAtencionMedica medicacion : medicamentos) {

            // This loop has no break, so every row matching both keys is updated; keys are unique
            // when rows are numbered through obtenerMamIdMayor.
            if (Objects.equal( medicacion.getDamId(), medicamentoGuardar.getDamId() ) &&
                    Objects.equal( medicacion.getMamId(), medicamentoGuardar.getMamId() ) )
            {
                medicamentos.get(i).setArtId(medicamentoGuardar.getArtId() );
                medicamentos.get(i).setArtNombre(medicamentoGuardar.getArtNombre());

            }

            i++;
        }

        List<MedicacionAtencionMedica> medicacionesClone = new ArrayList<>();
        for (MedicacionAtencionMedica medicacion : medicamentos) {

            if ( Objects.equal( medicacion.getDamId() , damId ) ) {
                MedicacionAtencionMedica clone = medicacion.clonar();

                medicacionesClone.add(clone);
            }

        }

        recicladorMedicamentos.setAdapter( new MedicamentoAdapter(medicacionesClone, getActivity(), RecetaFragment.this) );

    }

    /**
     * Builds and sends the save request. onResult branches on the sharing flag, and always()
     * undoes the button lock set in procesarGuardar.
     */
    private class GuardarAtencionTask extends HttpTask<Object, Void, String> {

        boolean compartir = false;


        public GuardarAtencionTask() {
            super( (PrincipalActivity) getActivity(), String.class);
        }

        @Override
        public HttpRequest makeRequest(Object... params) {

            int j = 0;

            // Kept in a field because onResult, not makeRequest, decides whether to download and
            // share.
            compartir = Util.toBooleanObject( params[0] );

            // Header and top-level fields: the token, the worker id from lblTrhId and the date
            // taken from myCalendar, not from the text field.
            HttpRequest solicitud = HttpRequest.get( Constantes.URL_BASE_WS + "/app/receta/guardar-atencion.action" )
                    .connectTimeout(Constantes.CONNECT_TIMEOUT).readTimeout(Constantes.READ_TIMEOUT).header("tokenId", tokenId)
                    .form("trhId", lblTrhId.getText().toString())
                    .form("amFecha", sdf.format(myCalendar.getTime()));

            // Collects the damIds being submitted so the medication loop can test each row against
            // them.
            List<Integer> damIds = new ArrayList<>();

            int i = 0;
            for (DiagnosticoAtencionMedica diagnostico : diagnosticos) {

                // Fields are named diagnosticos[i].field with i running 0, 1, 2… in list order,
                // one index per diagnosis.
                solicitud.form( "diagnosticos[" + i + "].cieId", diagnostico.getCieId() )
                        .form("diagnosticos[" + i + "].damId", diagnostico.getDamId())
                        .form("diagnosticos[" + i + "].damComent", diagnostico.getDamComent());

                i++;

                damIds.add( diagnostico.getDamId() );

            }

            // Only send medications that belong to one of the submitted diagnoses
            for (MedicacionAtencionMedica medicacion : medicamentos) {


                // j counts only rows that are sent, so the indices stay consecutive. Rows with
                // damIds 1, 5, 1 and diagnoses {1} go out as medicaciones[0] and medicaciones[1].
                if ( !damIds.contains( medicacion.getDamId() ) )
                    continue;

                solicitud.form( "medicaciones["+ j +"].cieId", medicacion.getCieId() )
                        .form("medicaciones[" + j + "].artId", medicacion.getArtId())
                        .form("medicaciones[" + j + "].damId", medicacion.getDamId())
                        .form("medicaciones[" + j + "].mamCantidad", medicacion.getMamCantidad())
                        .form("medicaciones[" + j + "].mamDosis", medicacion.getMamDosis());

                j++;

            }


            return solicitud;
        }

        @Override
        protected void onResult(String respuesta) {

            if ( compartir ) {

                // NumberUtils.toInt yields 0 when the reply is not a whole number, and that 0 is
                // then sent as amId.
                Integer amId = NumberUtils.toInt( respuesta );

                Toast.makeText(getContext(), R.string.mensaje_guardado, Toast.LENGTH_SHORT).show();

                DescargarArchivoTask descargarArchivoTask = new DescargarArchivoTask();

                descargarArchivoTask.execute( amId );

            }
            else {

                Toast.makeText(getContext(), R.string.mensaje_guardado, Toast.LENGTH_SHORT).show();
                ((PrincipalActivity) getActivity()).mostrarFormPrincipal();
            }

        }

        @Override
        protected void always() {
            super.always();

            // Runs whatever the outcome, so the save button never stays disabled after a request.
            btnguardar.setEnabled(true);

        }
    }

    /**
     * Names the file worker_yyyy_MM_dd_hhmmss.pdf inside the app's external "pdf_receta" folder.
     * The "hh" pattern is a 12-hour clock, so 2 PM and 2 AM both print as 02.
     */
    private File crearArchivoDescarga(String nombreTrabajador) {

        SimpleDateFormat formatoFecha = new SimpleDateFormat("yyyy_MM_dd_hhmmss");
        String fechaNueva = formatoFecha.format( new Date() );

        String nombre = nombreTrabajador + "_" + fechaNueva ;

        File path = getActivity().getExternalFilesDir("pdf_receta");

        return new File(path,  nombre + ".pdf");
    }


    /**
     * The fragment implements the dialog's Callback; the chosen article is handled in
     * medicamentoSeleccionado with these keys.
     */
    public void buscarMedicamento(int damId, int mamId) {

        new BuscadorMedicamentoDialog(this, RecetaFragment.this, damId, mamId );

    }

    /**
     * Updates the first row matching both keys. A cantidadServer of -1 or a blank dose leaves that
     * field as it was. The list is not redrawn here.
     */
    public void actualizarMedicamento(int damId, int mamId, int cantidadServer, String dosisServer) {

        int i = 0;
        for (MedicacionAtencionMedica medicacion : medicamentos) {

            if (Objects.equal( medicacion.getDamId(), damId) &&
                    Objects.equal( medicacion.getMamId(), mamId) ) {


                if ( cantidadServer != -1 ) {
                    medicamentos.get(i).setMamCantidad(cantidadServer);
                }

                if ( StringUtils.isNotBlank( dosisServer ) ) {
                    medicamentos.get(i).setMamDosis(dosisServer);
                }

                break;

            }
            i++;

        }

    }

    /**
     * Appends a row with the next mamId for the diagnosis without touching the RecyclerView.
     */
    public void agregarRegistroMedicamento(int damId) {

        medicamentos.add( new MedicacionAtencionMedica(obtenerMamIdMayor(damId) + 1 , damId )  );

    }

    /**
     * Same numbering as agregarRegistroMedicamento, but it also redraws the diagnosis's rows and
     * then scrolls to the bottom.
     */
    public void agregarMedicamento(int damId) {

        medicamentos.add(  new MedicacionAtencionMedica(obtenerMamIdMayor(damId) + 1, damId )  );

        List<MedicacionAtencionMedica> medicacionesClone = new ArrayList<>();
        for (MedicacionAtencionMedica medicacion : medicamentos) {

            if ( Objects.equal( medicacion.getDamId() , damId) ) {
                MedicacionAtencionMedica clone = medicacion.clonar();

                medicacionesClone.add(clone);
            }

        }

        recicladorMedicamentos.setAdapter( new MedicamentoAdapter(medicacionesClone, getActivity(), RecetaFragment.this) );

        // The 50 ms delay lets the new adapter lay out its rows before scrolling, so the scroll
        // reaches the new row.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollPrincipal.fullScroll(View.FOCUS_DOWN);
            }
        }, 50);

    }

    /**
     * Downloads the saved prescription as a PDF into a file chosen up front, then offers it
     * through the system share sheet.
     */
    private class DescargarArchivoTask extends HttpTask<Object, Void, Void> {

        private File file;
        private Uri uri;

        /**
         * The file and its content URI are fixed here, before the request starts, so onResult
         * shares exactly the file the request wrote.
         */
        public DescargarArchivoTask() {
            super( (PrincipalActivity) getActivity(), Void.class);

            String nombre = txtNombresCompletos.getText().toString();

            // Spaces in the worker's name become underscores so they do not appear in the file
            // name.
            nombre = nombre.replaceAll(" ", "_");

            file = crearArchivoDescarga( nombre );

            // FileProvider only builds the URI when this authority matches a provider declared in
            // the app manifest, and it throws otherwise.
            uri = FileProvider.getUriForFile(getActivity(), "pe.talleto.seleria.app.providers.FileProvider", file);

        }


        /**
         * Overrides the base handling to check only the status code: 200 gives an empty success
         * result, any other code is passed on with that code, and any exception is wrapped as a
         * failure.
         */
        @Override
        protected ResultContainer<Void> doInBackground(Object... objects) {

            try {

                int codigo = makeRequest(objects).code();

                if ( codigo == HttpURLConnection.HTTP_OK ) {
                    return new ResultContainer<Void>((Void) null);
                }
                else {
                    return new ResultContainer<Void>(codigo, null);
                }

            }
            catch (Exception ex) {
                return new ResultContainer<Void>(ex);
            }

        }

        /**
         * receive(file) writes the response body into the prepared file; amId is the number
         * returned by the save request.
         */
        @Override
        public HttpRequest makeRequest(Object... params) throws Exception {
            return HttpRequest.post( Constantes.URL_BASE_WS + "/app/receta/descargar-pdf.action" )
                    .connectTimeout(Constantes.CONNECT_TIMEOUT).readTimeout(Constantes.READ_TIMEOUT).header("tokenId", tokenId)
                    .form("amId", Util.toIntegerObject(params[0]) )
                    .receive( file );
        }

        @Override
        protected void onResult(Void resultado) {

            // Returns to the main form after 300 ms, leaving time for the share chooser to come up
            // first.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((PrincipalActivity) getActivity()).mostrarFormPrincipal();
                }
            }, 300);


            Intent myIntent = new Intent();
            myIntent.setAction(Intent.ACTION_SEND);

            myIntent.putExtra(Intent.EXTRA_STREAM, uri);
            myIntent.setType("application/pdf");
            myIntent.putExtra(Intent.EXTRA_SUBJECT, "From Stockal App");
            myIntent.putExtra(Intent.EXTRA_TEXT, "En adjunto receta médica del trabajador: "+ txtNombresCompletos.getText().toString());

            Intent shareIntentChooser = Intent.createChooser(myIntent, "receta_medica");

            // Lists the apps that can take the share, so each can be granted access to the content
            // URI.
            List<ResolveInfo> resInfoList =
                    getActivity().getPackageManager().queryIntentActivities(shareIntentChooser, PackageManager.MATCH_DEFAULT_ONLY);

            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                // Without these grants the receiving app cannot open the file behind the content
                // URI.
                getActivity().grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }

            startActivity(shareIntentChooser );

        }

    }

}
