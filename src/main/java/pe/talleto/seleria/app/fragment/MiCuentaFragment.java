/*
 * Shows and edits the signed-in worker's account: onCreateView binds the views, reads the session
 * token from preferences, shows the photo and starts BuscarDatosTrabajador, whose result fills the
 * read-only labels, the editable fields and the department, province and district pickers. Each
 * picker shows names while the matching hidden EditText keeps the code of the chosen place.
 * Choosing a department runs ListarProvinciasTask, and choosing a province runs
 * ListarDistritosTask, and each choice clears the levels below it. The save button sends the
 * fields and the hidden codes through GuardarTrabajadorTask. Once cargarBitMap has set rutafoto,
 * saving becomes a multipart POST that carries the photo file.
 */
package pe.talleto.seleria.app.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;
import com.mobsandgeeks.saripaar.annotation.Email;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import pe.talleto.seleria.app.R;
import pe.talleto.seleria.app.activity.PrincipalActivity;
import pe.talleto.seleria.app.domain.Departamento;
import pe.talleto.seleria.app.domain.Distrito;
import pe.talleto.seleria.app.domain.Provincia;
import pe.talleto.seleria.app.soporte.Constantes;
import pe.talleto.seleria.app.soporte.HttpTask;
import pe.talleto.seleria.app.soporte.PreferenciasUsuario;
import pe.talleto.seleria.app.soporte.Util;

/**
 * All view fields are bound in onCreateView, and every listener and task here reads them, so none
 * of them can run before the view is created.
 */
public class MiCuentaFragment extends Fragment {
		
    TextView lblTipoDoc;
    TextView lblNumDoc;
    TextView lblNombre;
    TextView lblPaterno;
    TextView lblMaterno;
    TextView lblSexo;
    TextView txtCelular;
    TextView lblFechaNac;
    TextView lblCorreo;    
    Button btnCambiarContrasena;
	Button btnActualizarDatos;
    CircleImageView fotoPersona;
    LinearLayout layoutMicuenta;
    EditText txtContacto;
    EditText txtTelefContacto;
    EditText txtDireccion;
    /**
     * Saving checks this field with emailValido in the save button's click handler.
     */
    @Email(message = "Correo personal no es válido")
    EditText txtCorreoPersonal;
    EditText txtTelefono;
    
    AutoCompleteTextView txtDepartamento;
    AutoCompleteTextView txtProvincia;
    AutoCompleteTextView txtDistrito;
    
    /**
     * Hold the location codes of the chosen department, province and district, while the
     * autocompletes beside them show only names; save sends these codes, not the visible names.
     */
    EditText hiddenDep;
    EditText hiddenProv;
    EditText hiddenDist;
    
    /**
     * Read from the "formOrigen" argument and compared with Constantes.FORM_PRINCIPAL when the
     * menu item is chosen.
     */
    int formOrigen = 0;
    
    /**
     * Set together with rutafoto by cargarBitMap; onResult of the save task re-reads the full
     * image from this URI.
     */
    Uri uriSeleccionada;
    
	/**
	 * Stays empty until a photo is loaded, which keeps save on the plain form branch without a
	 * file.
	 */
	String rutafoto="";
	
	private PreferenciasUsuario prefs;
	private String tokenId;
	
	/**
	 * Makes the menu inflate only once per fragment instance; later calls to onCreateOptionsMenu
	 * do nothing, not even call super.
	 */
	boolean crearItemMenu =  true;
	
	/**
	 * The 512x512, possibly rotated bitmap that was last shown; it goes to the activity after a
	 * successful save.
	 */
	Bitmap bitmapGuardado;
	
	
	       SimpleDateFormat sdf= new SimpleDateFormat("dd/MM/yyyy");
	        
		    @Override
		    public void onResume()
		    {
		       super.onResume();
		    }
	
    
    /**
     * Returns a fragment whose arguments bundle is empty; onCreateView reads formOrigen from it,
     * and Bundle.getInt gives 0 for a missing key.
     */
    public static MiCuentaFragment newInstance(String param1, String param2) {
        MiCuentaFragment fragment = new MiCuentaFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
	

    public MiCuentaFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    	// Inflates menu_salud and hides item1 right away; onOptionsItemSelected hides it again
    	// after use.
    	if (crearItemMenu) {
    		inflater.inflate(R.menu.menu_salud, menu);
    		MenuItem item = menu.findItem(R.id.item1);
    		if (item != null) {
    			item.setVisible(false);
    		}
    		super.onCreateOptionsMenu(menu, inflater);
    		crearItemMenu = false;    		
    	}
    }
    
    /**
     * Método para verificar si un correo electrónico es válido o no.
     * 
     * @param email
     *            Es correo electrónico a verificar.
     */
    public final static boolean emailValido(CharSequence email) {
    	if (email == null) {
    		return false;
    	}
    	return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Closes the account screen by hiding its layout; only when the fragment was opened from
		// the principal form does the activity show that form again.
		case R.id.item1:
			layoutMicuenta.setVisibility(View.GONE);
			if (formOrigen == Constantes.FORM_PRINCIPAL) {
				((PrincipalActivity)getActivity()).mostrarFormPrincipal();
			}
			item.setVisible(false);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, 
                             Bundle savedInstanceState) {

    	// getArguments() must not be null here; newInstance always attaches a bundle.
    	formOrigen = getArguments().getInt("formOrigen");
		setHasOptionsMenu(true);
		    			
		Context context = getActivity().getApplicationContext();	
		this.prefs = new PreferenciasUsuario(context);
		// The token is read once and sent as the tokenId header by every request the tasks below
		// build.
		this.tokenId = prefs.obtenerToken();
    	
        View view = inflater.inflate(R.layout.fragment_mi_cuenta, container, false);
        
        layoutMicuenta = view.findViewById( R.id.layoutMicuenta );
		
        btnCambiarContrasena = view.findViewById(R.id.btnSi);
        lblTipoDoc = view.findViewById(R.id.lblTipoDoc);
        lblNumDoc = view.findViewById(R.id.lblNumDoc);
        lblNombre = view.findViewById(R.id.lblNombre);
        lblPaterno = view.findViewById(R.id.lblPaterno);
        lblMaterno = view.findViewById(R.id.lblMaterno);
        lblSexo = view.findViewById(R.id.lblSexo);
        txtCelular = view.findViewById(R.id.txtCelular);
        lblFechaNac = view.findViewById(R.id.lblFechaNac);
        fotoPersona = view.findViewById(R.id.fotoPersona);
        
        txtContacto = view.findViewById( R.id.txtContacto );
        txtTelefContacto = view.findViewById( R.id.txtTelefContacto );
        txtDireccion = view.findViewById( R.id.txtDireccion );
        txtCorreoPersonal = view.findViewById( R.id.txtCorreoPersonal );
        txtTelefono = view.findViewById( R.id.txtTelefono );
        
        txtDepartamento = view.findViewById( R.id.txtDepartamento );
        txtProvincia = view.findViewById( R.id.txtProvincia );
        txtDistrito = view.findViewById( R.id.txtDistrito );
        
        hiddenDep = view.findViewById( R.id.hiddenDep );
        hiddenProv = view.findViewById( R.id.hiddenProv );
        hiddenDist = view.findViewById( R.id.hiddenDist );

        lblCorreo = view.findViewById(R.id.lblCorreo);
        btnCambiarContrasena = view.findViewById(R.id.btnCambiarContrasena);
        btnActualizarDatos = view.findViewById(R.id.btnActualizarDatos);
        
        // A bitmap the activity already holds is shown at once, scaled to 512x512 without
        // filtering; only when there is none is the photo fetched from the server.
        Bitmap bitmapusuario = PrincipalActivity.getBitmapUsuario();
        
        if (bitmapusuario != null){
        	Bitmap fotoEscalada = Bitmap.createScaledBitmap( bitmapusuario, 512, 512, false);
        	fotoPersona.setImageBitmap( fotoEscalada );
        } else {
        	cargarfotoPersona();
        }
        
        //BOTON ACTUALIZAR
        btnActualizarDatos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	// A blank personal email is allowed and saved as empty text; a non-blank one must
            	// pass emailValido, or the save stops with a toast.
            	if (StringUtils.isNotBlank(txtCorreoPersonal.getText().toString().trim())) {                    	
            		if (! emailValido(txtCorreoPersonal.getText().toString()) ) {
                        Toast.makeText( getContext(), "Correo personal inválido ", Toast.LENGTH_SHORT).show();
            			return;
            		}
            	}                    
            	// With no photo chosen this wraps an empty path, and makeRequest ignores the file
            	// because rutafoto is blank.
            	new GuardarTrabajadorTask().execute(new File(rutafoto));
            }
        });
      //IMAGEN
		fotoPersona.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				((PrincipalActivity)getActivity()).seleccionarImagen();
			}
		});
		// Started last, after every view is bound, because its onResult writes into them.
		new BuscarDatosTrabajador().execute();
		
		return view;
        
    }
    
    /**
     * Scales the chosen image to 512x512 and turns it upright before showing it. Because rutafoto
     * and the URI are set only after the image is read, an IOException leaves the previous choice
     * and the shown photo unchanged.
     */
    public void cargarBitMap(Uri imagenSeleccionada, String rutafoto){
    	try {
			Bitmap  bitmap =Bitmap.createScaledBitmap( MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), imagenSeleccionada), 512, 512, true );
			
			this.rutafoto = rutafoto;
			this.uriSeleccionada = imagenSeleccionada;
			
			// The value is passed to postRotate as degrees; -1 or 0 means no turn. With 90, the
			// 512x512 bitmap is turned 90 degrees and stays 512x512 because it is square.
			int orientation = Util.getExifOrientation(rutafoto);
			if (orientation == -1 || orientation == 0) {
				fotoPersona.setImageBitmap( bitmap );
				bitmapGuardado = bitmap;
				return;
			}
			
			Matrix matrix = new Matrix();
			matrix.postRotate(orientation);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);			
			fotoPersona.setImageBitmap( bitmap );
			bitmapGuardado = bitmap;
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
    
    public void cargarfotoPersona(){
    	
    	// Picasso shows the placeholder while the server photo loads, then resizes and
    	// center-crops it to a 512x512 square like the other photo paths.
    	Picasso.with(getActivity().getApplicationContext())
        .load(Constantes.URL_BASE_WS + "/app/obtener-foto-trabajador.action")
        .placeholder(R.drawable.icono_usuario)
        .resize(512, 512)
        .centerCrop()
        .into(fotoPersona);
    	
    }
    
	/**
	 * Saves the editable fields; its result type is Void, so onResult only reacts to success.
	 */
	private class GuardarTrabajadorTask extends HttpTask<Object, Void, Void> {
		
		public GuardarTrabajadorTask() {
			super((PrincipalActivity)getActivity(), Void.class);
		}
		
		@Override
		public HttpRequest  makeRequest(Object... params) {
			// The file is used only in the multipart branch.
			File fileGuardar = (File) params[0];
			// With a photo chosen, the file goes as part "archivo" named imagen.jpg, next to the
			// same nine fields the form branch sends.
			if (StringUtils.isNotBlank(rutafoto)) {				
				return HttpRequest.post( Constantes.URL_BASE_WS + "/app/guardar-trabajador.action")
						.connectTimeout(Constantes.CONNECT_TIMEOUT).readTimeout(Constantes.READ_TIMEOUT)
						.header("tokenId", tokenId )
						.part("archivo", "imagen.jpg" , "image/jpg", fileGuardar)
                		.part("trabajador.traContacNombres", StringUtils.defaultString( txtContacto.getText().toString() ) )
                		.part("trabajador.traContacTelef", StringUtils.defaultString( txtTelefContacto.getText().toString() ) )
                		.part("trabajador.traCelular", StringUtils.defaultString( txtCelular.getText().toString() ) )
                		.part("trabajador.traEmailCorp", StringUtils.defaultString( txtCorreoPersonal.getText().toString() ) )
                		.part("trabajador.traDomicilio", StringUtils.defaultString( txtDireccion.getText().toString() ) )
                		.part("trabajador.traTelefono", StringUtils.defaultString( txtTelefono.getText().toString() ) )
                		.part("trabajador.ubDptoActual", StringUtils.defaultString( hiddenDep.getText().toString() ) )
                		.part("trabajador.ubProvActual", StringUtils.defaultString( hiddenProv.getText().toString() ) )
                		.part("trabajador.ubDistActual", StringUtils.defaultString( hiddenDist.getText().toString() ) );			
			}			
			// Without a photo the same fields go as form parameters of a GET request to the same
			// action.
			return HttpRequest.get( Constantes.URL_BASE_WS + "/app/guardar-trabajador.action")
					.connectTimeout(Constantes.CONNECT_TIMEOUT).readTimeout(Constantes.READ_TIMEOUT)
					.header("tokenId", tokenId )
            		.form("trabajador.traContacNombres", StringUtils.defaultString( txtContacto.getText().toString() ) )
            		.form("trabajador.traContacTelef", StringUtils.defaultString( txtTelefContacto.getText().toString() ) )
            		.form("trabajador.traCelular", StringUtils.defaultString( txtCelular.getText().toString() ) )
            		.form("trabajador.traEmailCorp", StringUtils.defaultString( txtCorreoPersonal.getText().toString() ) )
            		.form("trabajador.traDomicilio", StringUtils.defaultString( txtDireccion.getText().toString() ) )
            		.form("trabajador.traTelefono", StringUtils.defaultString( txtTelefono.getText().toString() ) )
            		.form("trabajador.ubDptoActual", StringUtils.defaultString( hiddenDep.getText().toString() ) )
            		.form("trabajador.ubProvActual", StringUtils.defaultString( hiddenProv.getText().toString() ) )
            		.form("trabajador.ubDistActual", StringUtils.defaultString( hiddenDist.getText().toString() ) );
		}
		
		@Override
		protected void onResult(Void body) {
			Toast.makeText( getActivity(), "Datos actualizados correctamente", Toast.LENGTH_SHORT).show();
			// rutafoto is not cleared here, so later saves keep using the multipart branch with
			// the same file.
			if (StringUtils.isNotBlank(rutafoto)) {
				// The activity gets the 512x512 possibly rotated bitmap, while the shared user
				// bitmap is re-read at full size from the URI and turned the same way.
				((PrincipalActivity)getActivity()).cargarImagenBitMap( bitmapGuardado );				
				Bitmap bitmapFile = null;
				try {
					bitmapFile = MediaStore.Images.Media.getBitmap(
							getActivity().getContentResolver(), uriSeleccionada);					
					Matrix matrix = new Matrix();
					matrix.postRotate(Util.getExifOrientation(rutafoto));
					bitmapFile = Bitmap.createBitmap(bitmapFile, 0, 0, bitmapFile.getWidth(), bitmapFile.getHeight(), matrix, true);
				} catch (IOException e) {
					// If the image cannot be re-read, bitmapFile stays null and that null is
					// stored as the shared user bitmap.
					e.printStackTrace();
				}				
				PrincipalActivity.setBitmapUsuario(bitmapFile);
			}
		}
	}

	/**
	 * Expects params[0] to be the department code and params[1] the province code; the province
	 * listeners build the array in that order.
	 */
	private class ListarDistritosTask extends HttpTask<String, Void, Distrito[]> {

		public ListarDistritosTask() {
			super((PrincipalActivity)getActivity(), Distrito[].class);
		}

		@Override
		public HttpRequest makeRequest(String... params) {
			return HttpRequest.get( Constantes.URL_BASE_WS + "/app/listar-distritos.action")
					.connectTimeout(Constantes.CONNECT_TIMEOUT).readTimeout(Constantes.READ_TIMEOUT)
					.header("tokenId", tokenId)
					.form("ubProv", params[1] )
					.form("ubDpto", params[0] );
		}

		@Override
		protected void onResult(final Distrito[] dist) {
			// Names are added in the same order as the array, so an index into nombresDist is also
			// an index into dist.
			final List<String> nombresDist = new ArrayList<String>();		            		
			for(int i = 0; i < dist.length; ++i) {
				nombresDist.add(dist[i].getUbNombreDist());
			}

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity().getApplicationContext(), android.R.layout.simple_list_item_1, nombresDist);
			txtDistrito.setAdapter(adapter);

			txtDistrito.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Looks up the typed text in the full list rather than using position, because
					// position counts rows of the filtered dropdown; if a name repeats, the first
					// match wins.
					int pos = nombresDist.indexOf( txtDistrito.getText().toString() );

					String ubDist = dist[pos].getUbDist();
					hiddenDist.setText(ubDist);
				}
			});
		}    
	}

	/**
	 * Loads the provinces of the department whose code is params[0].
	 */
	private class ListarProvinciasTask extends HttpTask<String, Void, Provincia[]> {

		public ListarProvinciasTask() {
			super((PrincipalActivity)getActivity(), Provincia[].class);
		}

		@Override
		public HttpRequest makeRequest(String... params) {
			return HttpRequest.get( Constantes.URL_BASE_WS + "/app/listar-provincias.action")
					.connectTimeout(Constantes.CONNECT_TIMEOUT).readTimeout(Constantes.READ_TIMEOUT)
					.header("tokenId", tokenId)
					.form("ubDpto", params[0] );
		}

		@Override
		protected void onResult(final Provincia[] prov) {
			final List<String> nombresProv = new ArrayList<String>();		            		
			for(int i = 0; i < prov.length; ++i) {
				nombresProv.add(prov[i].getUbNombreProv());
			}

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity().getApplicationContext(), android.R.layout.simple_list_item_1, nombresProv);
			txtProvincia.setAdapter(adapter);

			txtProvincia.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					// Clears the district first, so a district of the old province is not saved
					// with the new one.
					txtDistrito.setText("");
					hiddenDist.setText("");
					
					int pos = nombresProv.indexOf( txtProvincia.getText().toString() );

					hiddenProv.setText( prov[pos].getUbProv() );

					String ubProv = prov[pos].getUbProv();
					
					// Department code first, then province code, the order
					// ListarDistritosTask.makeRequest reads.
					String[] parametros = new String[2];
					parametros[0] = prov[pos].getUbDpto() ;
					parametros[1] = ubProv;
					
					new ListarDistritosTask().execute( parametros );
				}
			});
		}    
	}
	
	/**
	 * Sets only the listener; the caller sets the adapter. An empty list leaves the field without
	 * a listener.
	 */
	private void configurarAutocompletableDep(final List<String> nombresDep, final List<Departamento> departamentos) {
		if (departamentos.isEmpty()) {
			return;
		}
		
		txtDepartamento.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// A new department clears both the province and the district, names and codes
				// alike, before provinces are fetched; the province suggestions change only when
				// ListarProvinciasTask returns.
				txtProvincia.setText("");
				hiddenProv.setText("");
				
				txtDistrito.setText("");
				hiddenDist.setText("");
				
				int pos = nombresDep.indexOf( txtDepartamento.getText().toString() );
				
				hiddenDep.setText( departamentos.get(pos).getUbDpto() );

				String ubDpto= departamentos.get(pos).getUbDpto();
				
				String[] parametros = new String[1];
				parametros[0] =  ubDpto;
				
				new ListarProvinciasTask().execute( parametros );
			}
		});		
	}

	/**
	 * Serves the province list that came with the worker data; a later ListarProvinciasTask result
	 * replaces both the adapter and this listener with ones over the new list.
	 */
	private void configurarAutocompletableProv(final List<String> nombresProv, final List<Provincia> provincias) {
		if (provincias.isEmpty()) {
			return;
		}
		
		txtProvincia.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				txtDistrito.setText("");
				hiddenDist.setText("");

				int pos = nombresProv.indexOf( txtProvincia.getText().toString() );
				
				hiddenProv.setText( provincias.get(pos).getUbProv() );

				String ubProv = provincias.get(pos).getUbProv();
				
				String[] parametros = new String[2];
				parametros[0] = provincias.get(pos).getUbDpto() ;
				parametros[1] = ubProv;
				
				new ListarDistritosTask().execute( parametros );
			}
		});
	}

	/**
	 * Serves the district list that came with the worker data until ListarDistritosTask replaces
	 * it.
	 */
	private void configurarAutocompletableDist(final List<String> nombresDist, final List<Distrito> distritos) {
		if (distritos.isEmpty()) {
			return;
		}
		
		txtDistrito.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// As with the other pickers, the typed name is mapped back to its index in the
				// full list to find the code.
				int pos = nombresDist.indexOf( txtDistrito.getText().toString() );

				String ubDist = distritos.get(pos).getUbDist();
				hiddenDist.setText(ubDist);

			}
		});
	}
	
	/**
	 * Fetches the worker record, parsed as a HashMap of named values together with the lists for
	 * the three location pickers.
	 */
	private class BuscarDatosTrabajador extends HttpTask<String, Void, HashMap> {
		
		public BuscarDatosTrabajador() {
			super((PrincipalActivity)getActivity(), HashMap.class);
		}
		
		@Override
		public HttpRequest makeRequest(String... params) {
			return HttpRequest.get( Constantes.URL_BASE_WS + "/app/buscar-trabajador.action")
					.connectTimeout(Constantes.CONNECT_TIMEOUT).readTimeout(Constantes.READ_TIMEOUT)
					.header("tokenId", tokenId)
					.form("nuevaVersion", true);
		}
		
		@Override
		protected void onResult(HashMap objeto) {
			// A null result leaves every view as it was inflated.
			if (objeto != null) {
				String tabTipoDocDescrip = Util.toStringObject( objeto.get("tabTipoDocDescrip") );
				lblTipoDoc.setText(tabTipoDocDescrip);

				String traNunDoc = Util.toStringObject( objeto.get("traNunDoc") );
				lblNumDoc.setText(traNunDoc);

				String traNombre = Util.toStringObject( objeto.get("traNombre") );
				lblNombre.setText(traNombre);

				String traPaterno = Util.toStringObject( objeto.get("traPaterno") );
				lblPaterno.setText(traPaterno);

				String traMaterno = Util.toStringObject( objeto.get("traMaterno") );
				lblMaterno.setText(traMaterno);

				String tabSexoDescrip = Util.toStringObject( objeto.get("tabSexoDescrip") );
				lblSexo.setText(tabSexoDescrip);

				String traCelular = Util.toStringObject( objeto.get("traCelular") );
				txtCelular.setText(traCelular);

				String traNacimiento = Util.toStringObject( objeto.get("traNacimiento") );
				// Only the dd/MM/yyyy part shows, without any time the server appends.
				lblFechaNac.setText( StringUtils.substring(traNacimiento, 0, 10) );

				String traEmail = Util.toStringObject( objeto.get("traEmail") );
				lblCorreo.setText(traEmail);

				String traContacNombres = Util.toStringObject( objeto.get("traContacNombres") );
				txtContacto.setText(traContacNombres);

				String traContacTelef = Util.toStringObject( objeto.get("traContacTelef") );
				txtTelefContacto.setText(traContacTelef);

				String traDomicilio = Util.toStringObject( objeto.get("traDomicilio") );
				txtDireccion.setText(traDomicilio);

				String traEmailCorp = Util.toStringObject( objeto.get("traEmailCorp") );
				txtCorreoPersonal.setText(traEmailCorp);

				String traTelefono = Util.toStringObject( objeto.get("traTelefono") );
				txtTelefono.setText(traTelefono);

				// Codes go into the hidden fields and names into the autocompletes, so a save made
				// without touching the pickers sends the location already stored.
				String ubDptoActual = Util.toStringObject( objeto.get("ubDptoActual") );
				hiddenDep.setText(ubDptoActual);

				String ubProvActual = Util.toStringObject( objeto.get("ubProvActual") );
				hiddenProv.setText(ubProvActual);

				String ubDistActual = Util.toStringObject( objeto.get("ubDistActual") );
				hiddenDist.setText(ubDistActual);

				String ubNombreDptoActual = Util.toStringObject( objeto.get("ubNombreDptoActual") );
				txtDepartamento.setText(ubNombreDptoActual);

				String ubNombreProvActual = Util.toStringObject( objeto.get("ubNombreProvActual") );
				txtProvincia.setText(ubNombreProvActual);

				String ubNombreDistActual = Util.toStringObject( objeto.get("ubNombreDistActual") );
				txtDistrito.setText(ubNombreDistActual);

				// Each list comes nested in the map; it is turned back into text and parsed by
				// Gson into the domain array, and a missing key gives an empty list.
				Object departamentosObj = objeto.get("departamentos");
				Object provinciasObj = objeto.get("provincias");
				Object distritosObj = objeto.get("distritos");
				List<Departamento> departamentos = departamentosObj != null ? Arrays.asList(new Gson().fromJson(departamentosObj.toString(), Departamento[].class)) : new ArrayList<Departamento>();
				List<Provincia> provincias = provinciasObj != null ? Arrays.asList(new Gson().fromJson(provinciasObj.toString(), Provincia[].class)) : new ArrayList<Provincia>();					            	
				List<Distrito> distritos = distritosObj != null ? Arrays.asList(new Gson().fromJson(distritosObj.toString(), Distrito[].class)) : new ArrayList<Distrito>();	

				final List<String> nombresDep = new ArrayList<String>();
				final List<String> nombresProv = new ArrayList<String>();		            		
				final List<String> nombresDist = new ArrayList<String>();
				for(Departamento dep: departamentos) nombresDep.add(dep.getUbNombreDpto());
				for(Provincia prov: provincias) nombresProv.add(prov.getUbNombreProv());
				for(Distrito dist: distritos) nombresDist.add(dist.getUbNombreDist());
				// Adapters and listeners are set only for non-empty lists, so an empty level
				// offers no suggestions until a choice at the level above loads one.
				if (!departamentos.isEmpty()) {
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity().getApplicationContext(), android.R.layout.simple_list_item_1, nombresDep);
					txtDepartamento.setAdapter(adapter);
					configurarAutocompletableDep(nombresDep, departamentos);
				}
				if (!provincias.isEmpty()) {
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity().getApplicationContext(), android.R.layout.simple_list_item_1, nombresProv);
					txtProvincia.setAdapter(adapter);
					configurarAutocompletableProv(nombresProv, provincias);
				}
				if (!distritos.isEmpty()) {
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity().getApplicationContext(), android.R.layout.simple_list_item_1, nombresDist);
					txtDistrito.setAdapter(adapter);
					configurarAutocompletableDist(nombresDist, distritos);
				}
			}
		}
	}
}
