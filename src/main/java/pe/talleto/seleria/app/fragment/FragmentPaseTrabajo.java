/*
 * Shows the signed-in worker's work pass: personal data, a condition message coloured like a
 * traffic light, optional symptom notes and an icon, with an error sound for bad outcomes.
 * onCreateView binds the views, creates the sound player, reads the session token, sets the photo
 * and starts BuscarDatosPaseTrabajo, whose onResult fills the screen from the service's map.
 * evaluarCondicion and evaluarCondicionEnNoCuarentena derive the condition locally instead, from
 * registration, fitness, quarantine and work type. They read textosintoma, psintoComentario and
 * mostrarIconosMensaje, which only onResult sets, so they show null texts unless a result arrived
 * first. Both paths need onCreateView to have run, since it creates the views and the player.
 */
package pe.talleto.seleria.app.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.android.gms.common.internal.Objects;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;

import pe.talleto.seleria.app.R;
import pe.talleto.seleria.app.activity.PrincipalActivity;
import pe.talleto.seleria.app.domain.ProgramaRiesgos;
import pe.talleto.seleria.app.soporte.Constantes;
import pe.talleto.seleria.app.soporte.HttpTask;
import pe.talleto.seleria.app.soporte.PreferenciasUsuario;
import pe.talleto.seleria.app.soporte.Util;

public class FragmentPaseTrabajo extends Fragment{
	
	TextView lblNombres;
	TextView lblEmpresa;
	TextView lblArea;
	TextView lblPuesto;
	TextView lblEdad;
	TextView lblCondicion;
	CircleImageView fotoPersona;	
	ImageView fotoFirma;
	TextView lblFechaSintoma;
	TextView lblPsintocomentario;
	TextView lblRespuestaPersonal;	
	ImageView imgIconoAlerta;

	/**
	 * Messages for the not-evaluated and fit cases in evaluarCondicionEnNoCuarentena;
	 * textoPuedeTrabajar is filled from the response.
	 */
	String textoCondicionNoEvaluada;
	String textoPuedeTrabajar;
	
	/**
	 * Set by onResult from the response and read again by evaluarCondicionEnNoCuarentena.
	 */
	String textosintoma;
	String psintoComentario;
	Boolean mostrarIconosMensaje;

    MediaPlayer mp;

    /**
     * The token is read once per created view and sent as the tokenId header on the pass request.
     */
    private PreferenciasUsuario prefs;
    private String tokenId;	
    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
	LinearLayout layoutSintomas;
	
	/**
	 * Codes the service sends in colorSemaforo; the icon codes below reuse the values 1 and 2 but
	 * are compared against the separate icono key.
	 */
	private final static int SEMAFORO_ROJO=1;
	private final static int SEMAFORO_VERDE=2;
	private final static int SEMAFORO_AMARILLO=3;
	private final static int ICONO_LIKE=1;
	private final static int ICONO_ALERTA=2;
	
	TextView lblAutorizador;
	RelativeLayout layoutAutorizador;
	
    @Override
    public void onResume() {
        super.onResume();
    }
	
	/**
	 * The bundle set as arguments carries no entries, so title and subTitle never reach the
	 * fragment.
	 */
	public static FragmentPaseTrabajo newInstance(String title, String subTitle) {
    	FragmentPaseTrabajo fragment = new FragmentPaseTrabajo();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * The player is released with the view and a new one is made by the next onCreateView, so
	 * mp.start only works while a view exists.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mp.release();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_pase_trabajo, container, false);

        lblNombres = v.findViewById(R.id.lblNombres);
        lblEmpresa = v.findViewById(R.id.lblEmpresa);
        lblArea = v.findViewById(R.id.lblArea);
        lblPuesto = v.findViewById(R.id.lblPuesto);
        lblEdad = v.findViewById(R.id.lblEdad);
        layoutAutorizador = v.findViewById(R.id.layoutAutorizador);
        lblCondicion = v.findViewById(R.id.lblCondicion);
        lblAutorizador = v.findViewById(R.id.lblAutorizador);
        fotoPersona = v.findViewById(R.id.fotoPersona);
        fotoFirma = v.findViewById(R.id.fotoPersona);
        lblFechaSintoma = v.findViewById(R.id.lblFechaSintoma);
        lblPsintocomentario = v.findViewById(R.id.lblPsintocomentario);
        lblRespuestaPersonal = v.findViewById(R.id.lblRespuestaPersonal);
        imgIconoAlerta = v.findViewById(R.id.imgIconoAlerta);
		layoutSintomas = v.findViewById(R.id.layoutSintomas);
        
        Context contexto = this.getActivity().getApplicationContext();
        // One player per created view, started whenever a red or error outcome is shown and
        // released with the view.
        mp = MediaPlayer.create(getActivity().getApplicationContext(), R.raw.ringtone_error);
        prefs = new PreferenciasUsuario(contexto);
        tokenId = prefs.obtenerToken();
		
        // A cached bitmap is scaled to 512x512, the same size the web load uses; without one the
        // photo comes from the service.
        if (PrincipalActivity.getBitmapUsuario()!=null){
        	Bitmap fotoEscalada = Bitmap.createScaledBitmap(PrincipalActivity.getBitmapUsuario(), 512, 512, false);
        	fotoPersona.setImageBitmap(fotoEscalada);       	
        }
        else{
        	cargarfotoPersona();
        }
		
		// A new request starts each time the view is created; the screen fills in later, in
		// onResult.
		new BuscarDatosPaseTrabajo().execute();
		
		return v;		
	}

	/**
	 * icono_usuario shows while loading; the image is resized to 512x512 and centre-cropped so it
	 * fills the circle without stretching.
	 */
	public void cargarfotoPersona(){

        Picasso.with(getActivity().getApplicationContext())
				.load(Constantes.URL_BASE_WS + "/app/obtener-foto-trabajador.action")
				.placeholder(R.drawable.icono_usuario)
				.resize(512, 512)
				.centerCrop()
				.into(fotoPersona);       
        
	}
	
	/**
	 * Same sizing as the worker photo, with no placeholder, drawn into fotoFirma.
	 */
	public void cargarFirmaMedico(){
        Picasso.with(getActivity().getApplicationContext())
				.load(Constantes.URL_BASE_WS + "/app/obtener-firma-trabajador.action")
				.resize(512, 512)
				.centerCrop()
				.into(fotoFirma);       
        
	}
	
	
    /**
     * Checks run in order: not using the product wins over everything, then quarantine, then the
     * work-type rules. cuarentena is unboxed, so it must be non-null when usaSeleria is true.
     */
    private void evaluarCondicion(boolean registro,Boolean apto,Boolean cuarentena,Integer tabTipoTrabajoId, boolean usaSeleria){
    	if (!usaSeleria){
    		String textoUsaSeleria = getString(R.string.texto_no_usa_seleria);
    		lblCondicion.setText(textoUsaSeleria.toUpperCase());
    		
            lblCondicion.setTextColor(getResources().getColor(R.color.semaforo_rojo));
            mp.start();
    	}
    	else{
        	if (cuarentena){
        		String mensajecuarentena = getString(R.string.texto_esta_cuarentena);
        		lblCondicion.setText(mensajecuarentena.toUpperCase());
                lblCondicion.setTextColor(getResources().getColor(R.color.semaforo_rojo));
                mp.start();  
        	}
        	else
        	{
        		evaluarCondicionEnNoCuarentena(registro,apto,tabTipoTrabajoId);
        	}
    	}
    }
    
    /**
     * Picks message, colour and icon from the work type and the form state, then applies them and
     * the symptom fields. Example: presencial, registro true, apto true gives textoPuedeTrabajar
     * in green with the like icon and no sound.
     */
    private void evaluarCondicionEnNoCuarentena(boolean registro,Boolean apto,Integer tabTipoTrabajoId)
    {
        String mensaje = "";
        int drawable = 0;
        int color = R.color.semaforo_rojo;
    	// No work type means the worker was not evaluated: red text and the error sound.
    	if (tabTipoTrabajoId==null){
    		mensaje=getString(R.string.texto_med_no_eval);
            mp.start();     	
    	} else if (tabTipoTrabajoId==ProgramaRiesgos.TAB_TIPO_TRABAJO_TELETRABAJO){
            mensaje=getString(R.string.texto_hacer_teletr);
            mp.start();    		
    	} else if (tabTipoTrabajoId==ProgramaRiesgos.TAB_TIPO_TRABAJO_REMOTO){
        	mensaje=getString(R.string.texto_trabajar_remoto);
            mp.start();    		
    	} else if (tabTipoTrabajoId==ProgramaRiesgos.TAB_TIPO_TRABAJO_PRESENCIAL || tabTipoTrabajoId==ProgramaRiesgos.TAB_TIPO_TRABAJO_SEMIPRESENCIAL){
    		if (registro){
            	// A registered form with no verdict yet gives yellow text and the alert icon,
            	// without sound.
            	if (apto==null){
            		mensaje=textoCondicionNoEvaluada;
            		color= R.color.semaforo_amarillo;
                	drawable= R.drawable.icono_alerta;
            	} else if (apto==true){
    	            color = R.color.semaforo_verde;
    	            mensaje=textoPuedeTrabajar;           
                	drawable=R.drawable.icono_like;            		
            	}
            	else if (apto==false){
            		mensaje=getString(R.string.texto_cond_ficha_no_pued_trab);						            
    	            color = R.color.semaforo_rojo;
    	            mp.start();            		
            	}
    		}
    		else{

        		mensaje=getString(R.string.texto_cond_ficha_no_regis);
	            color = R.color.semaforo_rojo;	
                mp.start();         		
    		}
    	} else {
    		color = R.color.white;
    	}

    	lblCondicion.setText(mensaje.toUpperCase());
        lblCondicion.setTextColor(getResources().getColor(color));
        
		lblFechaSintoma.setText(textosintoma);					
		lblPsintocomentario.setText(psintoComentario);
		
		System.out.println("drawable="+drawable);
		// Comparing against true treats a missing flag the same as false.
		if (Objects.equal(mostrarIconosMensaje,true)){
			layoutSintomas.setVisibility(View.VISIBLE);
			if (StringUtils.isNotBlank(psintoComentario))
				lblRespuestaPersonal.setVisibility(View.VISIBLE);
			else
				lblRespuestaPersonal.setVisibility(View.GONE);
			
	        // A drawable of 0 means no icon was chosen, so the icon view is hidden.
	        if (drawable!=0){
	        	imgIconoAlerta.setImageResource(drawable);
	        	imgIconoAlerta.setVisibility(View.VISIBLE);
	        }
	        else{
	        	imgIconoAlerta.setVisibility(View.GONE);
	        }        
		}
		else{
        	imgIconoAlerta.setVisibility(View.GONE);
        	layoutSintomas.setVisibility(View.GONE);
        	System.out.println("borraraaaaaaaaaaaaaaaaaaaaaaaaaaaa");
		}	

    }
    	

	/**
	 * The constructor casts the host activity to PrincipalActivity, so the fragment must be
	 * attached to that activity when the task is created.
	 */
	private class BuscarDatosPaseTrabajo extends HttpTask<String, Void, HashMap> {
		public BuscarDatosPaseTrabajo() {
			super((PrincipalActivity) getActivity(), HashMap.class);
		}

		@Override
		public HttpRequest makeRequest(String... params) {
			return HttpRequest
					.get(Constantes.URL_BASE_WS + "/app/buscar-datos-pase-trabajo.action")
					.connectTimeout(Constantes.CONNECT_TIMEOUT)
					.readTimeout(Constantes.READ_TIMEOUT)
					.header("tokenId", tokenId)
					.form("nuevaVersion",true)					;
		}

		@Override
		protected void onResult(HashMap result) {
			// The user may have left the screen while the pass was loading; its view and player
			// are gone then.
			if (getView() == null) {
				return;
			}
    		Boolean sonarError= Util.toBooleanObject(result.get("sonarError"));
			Boolean cuarentena= Util.toBooleanObject(result.get("cuarentena"));
			Integer colorSemaforo= Util.toIntegerObject(result.get("colorSemaforo"));
			Integer icono = Util.toIntegerObject(result.get("icono"));
			String mensajeCondicion= Util.toStringObject(result.get("mensajeCondicion"));
			mostrarIconosMensaje = Util.toBooleanObject(result.get("mostrarIconosMensaje"));
			textosintoma= Util.toStringObject(result.get("textosintoma"));
			textoPuedeTrabajar= Util.toStringObject(result.get("textoPuedeTrabajar"));
			psintoComentario= Util.toStringObject(result.get("psintoComentario"));

			lblNombres.setText(Util.toStringObject(result.get("traNombres")));
			lblEmpresa.setText(Util.toStringObject(result.get("ciaNombre")));
			lblArea.setText(Util.toStringObject(result.get("areNombre")));
			lblPuesto.setText(Util.toStringObject(result.get("tabCargoDescrip")));
			lblEdad.setText(Util.toNumericObject(result.get("traEdad")));
			String autorizador= Util.toStringObject(result.get("nombresAutorizador"));
			System.out.println("autorizador="+autorizador);
			// The authorizer row is only made visible here and is never hidden, so its visibility
			// from the layout applies when no name comes back.
			if (StringUtils.isNotBlank(autorizador)){
				lblAutorizador.setText(autorizador);
				layoutAutorizador.setVisibility(View.VISIBLE);
			}
			
			// Any present cuarentena value, true or false, means the service sent a computed
			// condition; mensajeCondicion must then be non-null, since it is uppercased.
			if (cuarentena!=null){
				lblCondicion.setText(mensajeCondicion.toUpperCase());
	    		// White is kept when colorSemaforo is missing or matches none of the three traffic
	    		// light codes.
	    		int color = R.color.white;
	    		
	    		if(Objects.equal(colorSemaforo,SEMAFORO_VERDE)){
	    			color= R.color.semaforo_verde;
	    		}
	    		else if(Objects.equal(colorSemaforo,SEMAFORO_AMARILLO)){
	    			color= R.color.semaforo_amarillo;	    			
	    		}
	    		else if(Objects.equal(colorSemaforo,SEMAFORO_ROJO)){
	    			color= R.color.semaforo_rojo;

	    		}  			        
				lblCondicion.setTextColor(getResources().getColor(color));
				
				// The sound plays only when sonarError is true; a null or false value stays
				// silent.
				if (Objects.equal(sonarError,true)){
					mp.start();
				}
				
				System.out.println("textosintoma="+textosintoma);
				// The symptom line hides when blank, so an empty or whitespace text takes no
				// space.
				if (StringUtils.isNotBlank(textosintoma)){
					lblFechaSintoma.setVisibility(View.VISIBLE);
					lblFechaSintoma.setText(textosintoma);					
				}
				else{
					lblFechaSintoma.setVisibility(View.GONE);
				}
				
				if (Objects.equal(mostrarIconosMensaje,true)){
				
					if (StringUtils.isNotBlank(psintoComentario)){
						lblPsintocomentario.setText(psintoComentario);
						lblRespuestaPersonal.setVisibility(View.VISIBLE);
					}
					else{
						lblRespuestaPersonal.setVisibility(View.GONE);
					}
					
					System.out.println("imgIconoAlerta="+icono);
			        // Icon code 2 shows the alert icon, 1 the like icon, and anything else,
			        // including null, hides it.
			        if (Objects.equal(icono,ICONO_ALERTA)){
			        	imgIconoAlerta.setImageResource(R.drawable.icono_alerta);
			        	imgIconoAlerta.setVisibility(View.VISIBLE);
			        }
			        else if (Objects.equal(icono,ICONO_LIKE)){
			        	imgIconoAlerta.setImageResource(R.drawable.icono_like);
			        	imgIconoAlerta.setVisibility(View.VISIBLE);
			        }
			        else{
			        	imgIconoAlerta.setVisibility(View.GONE);
			        }        
				}
				else{
					// When icons are off, the icon, comment and response label are all hidden
					// together.
					imgIconoAlerta.setVisibility(View.GONE);
					lblPsintocomentario.setVisibility(View.GONE);
					lblRespuestaPersonal.setVisibility(View.GONE);
				}		
	
			}
			else{
				// Without condition data only a toast appears; the condition label keeps what the
				// layout gave it.
				Toast.makeText(getActivity(), "No hay cuarentena registrada", Toast.LENGTH_SHORT).show();
			}
			
			
		}
	}

}
