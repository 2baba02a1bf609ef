/*
 * Takes a signature drawn on a PaintView and uploads it with a form that another fragment filled
 * in earlier. onCreateView wires the pad and save button, reads the session token and the device
 * serial, and hides the pad in multi-window mode. On save, the pad bitmap is cropped to the view
 * size, both permissions are checked, and the image is stored through MediaStore and resolved to a
 * file path. Then, depending on formOrigen, either GuardarSintomas or GuardarSeguimientoTask sends
 * that file together with data read from the other fragment's static getter. The save button stays
 * disabled while this runs.
 */
package pe.talleto.seleria.app.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.github.kevinsawicki.http.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Calendar;

import org.apache.commons.lang3.StringUtils;

import pe.talleto.seleria.app.R;
import pe.talleto.seleria.app.activity.PrincipalActivity;
import pe.talleto.seleria.app.domain.ProgramaSeguimiento;
import pe.talleto.seleria.app.domain.ProgramaSintomas;
import pe.talleto.seleria.app.soporte.Constantes;
import pe.talleto.seleria.app.soporte.HttpTask;
import pe.talleto.seleria.app.soporte.PaintView;
import pe.talleto.seleria.app.soporte.PreferenciasUsuario;

public class FragmentFirma extends Fragment {

	/**
	 * Form code read from the "formOrigen" argument in onCreate, or -1 when that key is absent. On
	 * save, only FORM_FICHA_SINTOMATOLOGICA starts GuardarSintomas and only FORM_SEGUIMIENTO
	 * starts GuardarSeguimientoTask; any other value ends in the error toast.
	 */
	int formOrigen = -1;

	View view ;
	private Button btnGuardar;

	/**
	 * Read once from PreferenciasUsuario in onCreateView, and sent by both upload tasks as the
	 * tokenId header.
	 */
	private String tokenId;
	private final static String NOMBRE_CROPE_IMH = "image.jpg";

	private static final int CODE_IMG_GALERY = 1;

	private PreferenciasUsuario prefs;

	private PaintView paintView;

	/**
	 * Device serial sent with either upload. It stays empty on API 29 and above, and on API 26 to
	 * 28 when READ_PHONE_STATE has not been granted.
	 */
	String serieEquipo = "";

	RelativeLayout firmaLayout;

	LinearLayout linearContainerFirma;

	TextView txtMensaje;

	public static FragmentFirma newInstance(String parametro1, String parametro2){
		FragmentFirma fragment = new FragmentFirma();
		Bundle args = new Bundle();

		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.formOrigen = getArguments().getInt("formOrigen", -1);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
		view = inflater.inflate(R.layout.fragment_firma, container, false);

		paintView = view.findViewById(R.id.paintView);

		btnGuardar = view.findViewById(R.id.btnGuardarFirma);



		// Uses the application context, so the preferences object does not keep a reference to the
		// activity.
		prefs = new PreferenciasUsuario(getActivity().getApplicationContext());
		tokenId = prefs.obtenerToken();

		linearContainerFirma = view.findViewById(R.id.linearContainerFirma);

		txtMensaje = view.findViewById(R.id.txtMensaje);

		// isInMultiWindowMode exists only from API 24, so older devices always show the pad. This
		// check must come after btnGuardar, linearContainerFirma and txtMensaje are looked up,
		// because ocultarFirma uses all three.
		if(Build.VERSION.SDK_INT >= 24)
		{
			if(getActivity().isInMultiWindowMode())
			{
				ocultarFirma();
			}
		}

		// Build.getSerial needs READ_PHONE_STATE on API 26 to 28 and is read only when that
		// permission is granted. Below API 26 the static Build.SERIAL field is used instead.
		if(Build.VERSION.SDK_INT < 29) {

			if (Build.VERSION.SDK_INT >= 26) {
				if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
					serieEquipo = Build.getSerial();
				}


			} else {
				serieEquipo = Build.SERIAL;
			}
		}


		btnGuardar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The backing bitmap and the view can differ in size. Bitmap.createBitmap throws
				// IllegalArgumentException when the requested region runs past the source, so each
				// axis is trimmed by however much the view is larger than the bitmap.
				int altoBitmap = paintView.getmBitmap().getHeight();
				int anchoBitmap = paintView.getmBitmap().getWidth();

				int altoPaintView = paintView.getHeight();
				int anchoPaintView = paintView.getWidth();

				Bitmap firma;

				// Example: a 1080×1600 view over a 1080×1500 bitmap gives altoRecort 100 and
				// anchoRecort 0, so the copy is 1080×1500. When the view is no larger on either
				// axis, the view size itself already fits inside the bitmap.
				if(altoPaintView > altoBitmap || anchoPaintView > anchoBitmap){

					int altoRecort = 0;
					int anchoRecort = 0;

					if(altoPaintView > altoBitmap){
						altoRecort = altoPaintView - altoBitmap;
					}

					if(anchoPaintView > anchoBitmap){
						anchoRecort = anchoPaintView - anchoBitmap;
					}

					firma = Bitmap.createBitmap(paintView.getmBitmap(),
							0,
							0,
							paintView.getWidth() - anchoRecort,
							paintView.getHeight() - altoRecort);
				}
				else{
					firma = Bitmap.createBitmap(paintView.getmBitmap(),
							0,
							0,
							paintView.getWidth(),
							paintView.getHeight());
				}

				// Disabled before any checks to block a second tap while saving. The permission
				// failure, no upload started and the tasks' always() enable it again.
				btnGuardar.setEnabled(false);

				// Both permissions are checked at save time: storage because the image goes
				// through MediaStore, and phone state as well, even though the serial was already
				// read in onCreateView.
				int permisoEscritura = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
				int permisoTelefono = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE);

				if(permisoEscritura != PackageManager.PERMISSION_GRANTED ||
						permisoTelefono != PackageManager.PERMISSION_GRANTED){

					btnGuardar.setEnabled(true);
					Toast.makeText(getContext(), "Es necesario habilitar permisos de almacenamiento y estado del telefono", Toast.LENGTH_SHORT).show();

				}
				else {


					// Stores the cropped signature in the media store. A null result means the
					// insert failed, and no upload is attempted.
					Uri uri = getImageUri(firma);
					String rutaFirma;

					if(uri != null){

						// The URI is converted to a file path by a different PrincipalActivity
						// helper below API 24 than from API 24 on; the upload tasks need a File,
						// not a URI.
						if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
							rutaFirma = PrincipalActivity.getRealPathFromUri(getActivity(), uri);
						else
							rutaFirma = PrincipalActivity.getFilePathForN(getActivity(), uri);

						// A blank path or another form code starts no upload, and the button is
						// enabled again as when the URI is null.
						if(StringUtils.isNotBlank(rutaFirma) && (formOrigen == Constantes.FORM_FICHA_SINTOMATOLOGICA || formOrigen == Constantes.FORM_SEGUIMIENTO)) {
							// The same File is passed as argumentos[0] to whichever task starts,
							// and each task casts it back from Object.
							File imgSaveStorage = new File(rutaFirma);
							if (formOrigen == Constantes.FORM_FICHA_SINTOMATOLOGICA) {
								new GuardarSintomas().execute(imgSaveStorage);
							} else if (formOrigen == Constantes.FORM_SEGUIMIENTO) {
								new GuardarSeguimientoTask().execute(imgSaveStorage);
							}
						}
						else{
							btnGuardar.setEnabled(true);
							Toast.makeText(getContext(), "Error, intente nuevamente", Toast.LENGTH_SHORT).show();
						}
					}
					else{
						btnGuardar.setEnabled(true);
						Toast.makeText(getContext(), "Error, intente nuevamente", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		paintView.init(metrics);

		return view;
	}

	/**
	 * Inserts the bitmap into the shared image collection through
	 * MediaStore.Images.Media.insertImage. The title is "Title_" plus the current time's Date
	 * text. insertImage returns the new item's URI as a string, or null on failure; a null or
	 * blank string makes this method return null.
	 */
	public Uri getImageUri(Bitmap firma){
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		String tituloImagen= "Title_" + Calendar.getInstance().getTime();
		firma.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		String rutaImagen = MediaStore.Images.Media.insertImage(getActivity().getApplicationContext().getContentResolver(),
				firma, tituloImagen, null);
		if (!StringUtils.isBlank(rutaImagen)) {
			return Uri.parse(rutaImagen);
		}
		else{
			return null;
		}
	}



	/**
	 * Hides the save button and the pad container and replaces the message text with the
	 * advertenciaFirma warning, leaving no way to save from this screen.
	 */
	public void ocultarFirma(){

		btnGuardar.setVisibility(View.GONE);

		linearContainerFirma.setVisibility(View.GONE);

		txtMensaje.setText(R.string.advertenciaFirma);

	}

	/**
	 * Uploads the symptom sheet with the signature as a multipart request. The result is parsed
	 * into a Resultado, whose thank-you text is shown to the user.
	 */
	private class GuardarSintomas extends HttpTask<Object, Void, Resultado> {
		public GuardarSintomas() {
			super((PrincipalActivity) getActivity(), Resultado.class);
		}

		@Override
		public HttpRequest makeRequest(Object... argumentos) {

			// The sheet comes from FragmentFichaSintomatologica's static getter, so it must
			// already have been filled before the signature is saved.
			ProgramaSintomas programaSintomas = FragmentFichaSintomatologica.getSintomas();

			File fileFirma = (File) argumentos[0];

			// The signature file goes out in the "archivo" part. The first six symptom getters are
			// dereferenced directly, so they must be non-null. Every other optional field sends
			// empty text when null, and the free-text fields go through StringUtils.defaultString.
			// The brand, model and serial parts describe the device.
			return HttpRequest.get(Constantes.URL_BASE_WS + "/app/guardar-programa-sintomas.action")
					.connectTimeout(Constantes.CONNECT_TIMEOUT)
					.readTimeout(Constantes.READ_TIMEOUT)
					.header("tokenId", tokenId)
					.part("archivo", "Firma.png", "image/png", fileFirma)
					.part("psintoFiebre", programaSintomas.getPsintoFiebre().toString())
					.part("psintoTos", programaSintomas.getPsintoTos().toString())
					.part("psintoEstornudo", programaSintomas.getPsintoEstornudo().toString())
					.part("psintoRespirar", programaSintomas.getPsintoRespirar().toString())
					.part("psintoFlema", programaSintomas.getPsintoFlema().toString())
					.part("psintoContacto", programaSintomas.getPsintoContacto().toString())
					.part("psintoMedicamento", programaSintomas.getPsintoMedicamento()!=null ? programaSintomas.getPsintoMedicamento().toString() : "")
					.part("psintoDolorGarganta", programaSintomas.getPsintoDolorGarganta()!=null ? programaSintomas.getPsintoDolorGarganta().toString() : "")
					.part("psintoCongestionNasal", programaSintomas.getPsintoCongestionNasal()!=null ? programaSintomas.getPsintoCongestionNasal().toString() : "")
					.part("psintoMalestarGeneral", programaSintomas.getPsintoMalestarGeneral()!=null ? programaSintomas.getPsintoMalestarGeneral().toString() : "")
					.part("psintoDiarrea", programaSintomas.getPsintoDiarrea()!=null ? programaSintomas.getPsintoDiarrea().toString() : "")
					.part("psintoNauseaVomito", programaSintomas.getPsintoNauseaVomito()!=null ? programaSintomas.getPsintoNauseaVomito().toString() : "")
					.part("psintoCefalea", programaSintomas.getPsintoCefalea()!=null ? programaSintomas.getPsintoCefalea().toString() : "")
					.part("psintoIrritabilidad", programaSintomas.getPsintoIrritabilidad()!=null ? programaSintomas.getPsintoIrritabilidad().toString() : "")
					.part("psintoDolorMuscular", programaSintomas.getPsintoDolorMuscular()!=null ? programaSintomas.getPsintoDolorMuscular().toString() : "")
					.part("psintoDolorAbdominal", programaSintomas.getPsintoDolorAbdominal()!=null ? programaSintomas.getPsintoDolorAbdominal().toString() : "")
					.part("psintoDolorPecho", programaSintomas.getPsintoDolorPecho()!=null ? programaSintomas.getPsintoDolorPecho().toString() : "")
					.part("psintoDolorArticulaciones", programaSintomas.getPsintoDolorArticulaciones()!=null ? programaSintomas.getPsintoDolorArticulaciones().toString() : "")
					.part("psintoDisguesiaAnosia", programaSintomas.getPsintoDisguesiaAnosia()!=null ? programaSintomas.getPsintoDisguesiaAnosia().toString() : "")
					.part("psintoExpVia14", programaSintomas.getPsintoExpVia14()!=null ? programaSintomas.getPsintoExpVia14().toString() : "")
					.part("psintoExpVis14", programaSintomas.getPsintoExpVis14()!=null ? programaSintomas.getPsintoExpVis14().toString() : "")
					.part("psintoExpConIra", programaSintomas.getPsintoExpConIra()!=null ? programaSintomas.getPsintoExpConIra().toString() : "")
					.part("psintoExpDomicilio", programaSintomas.getPsintoExpDomicilio()!=null ? programaSintomas.getPsintoExpDomicilio().toString() : "")
					.part("psintoExpTransporte", programaSintomas.getPsintoExpTransporte()!=null ? programaSintomas.getPsintoExpTransporte().toString() : "")
					.part("psintoExpCompras", programaSintomas.getPsintoExpCompras()!=null ? programaSintomas.getPsintoExpCompras().toString() : "")
					.part("psintoExpMercado", programaSintomas.getPsintoExpMercado()!=null ? programaSintomas.getPsintoExpMercado().toString() : "")
					.part("psintoExpSaleCasa", programaSintomas.getPsintoExpSaleCasa()!=null ? programaSintomas.getPsintoExpSaleCasa().toString() : "")
					.part("psintoExpSaleCasaDes", StringUtils.defaultString(programaSintomas.getPsintoExpSaleCasaDes()))
					.part("psintoDiag", programaSintomas.getPsintoDiag()!=null ? programaSintomas.getPsintoDiag().toString() : "")
					.part("psintoOtro", programaSintomas.getPsintoOtro()!=null ? programaSintomas.getPsintoOtro().toString() : "")
					.part("psintoDetalleOtro", StringUtils.defaultString(programaSintomas.getPsintoDetalleOtro()))
					.part("psintoMedicamentoDetalle", StringUtils.defaultString(programaSintomas.getPsintoMedicamentoDetalle()))

					.part("psintoMarcaEquipo", StringUtils.defaultString(Build.MANUFACTURER))
					.part("psintoModeloEquipo", StringUtils.defaultString(Build.MODEL))
					.part("psintoSerieEquipo",  StringUtils.defaultString(serieEquipo));
		}

		@Override
		protected void onResult(Resultado resultado) {
			// The user may have left the screen while the sheet was uploading.
			if (!isAdded()) {
				return;
			}
			// Queues the server's thank-you text as five long toasts in a row, then returns the
			// activity to its main form and reloads its options.
			for(int x=0;x<5;x++)
				Toast.makeText(getContext(), resultado.agradecimiento , Toast.LENGTH_LONG).show();

			((PrincipalActivity)getActivity()).mostrarFormPrincipal();
			((PrincipalActivity)getActivity()).cargarOpciones();

		}

		@Override
		protected void always() {
			super.always();
			btnGuardar.setEnabled(true);
		}
	}

	/**
	 * Uploads the follow-up record with the signature. Its result type is Integer; onResult shows
	 * a fixed thank-you string instead of anything from the server.
	 */
	private class GuardarSeguimientoTask extends HttpTask<Object, Void, Integer> {
		public GuardarSeguimientoTask() {
			super((PrincipalActivity) getActivity(), Integer.class);
		}

		@Override
		public HttpRequest makeRequest(Object... argumentos) {

			File fileFirma = (File) argumentos[0];

			// The record is taken from FragmentSeguimiento's static getter at request time, not
			// when the task was created.
			ProgramaSeguimiento seguimiento = FragmentSeguimiento.getSeguimientos();

			// Each part name has the "seguimiento." prefix. The vitals (Fc, Fr, Pad, Pas, Temp)
			// and psegSaOxigeno send empty text when null. The symptom and sign flags are
			// dereferenced directly and must be set; the detail texts fall back to empty through
			// defaultString.
			return HttpRequest.get(Constantes.URL_BASE_WS + "/app/guardar-programa-seguimiento.action")
					.connectTimeout(Constantes.CONNECT_TIMEOUT)
					.readTimeout(Constantes.READ_TIMEOUT)
					.header("tokenId", tokenId)
					.part("archivo", "Firma.png", "image/png", fileFirma)
					.part("seguimiento.psegSinTos", seguimiento.getPsegSinTos().toString())
					.part("seguimiento.psegSinGarganta", seguimiento.getPsegSinGarganta().toString())
					.part("seguimiento.psegSinNasal", seguimiento.getPsegSinNasal().toString())
					.part("seguimiento.psegSinMalestar", seguimiento.getPsegSinMalestar().toString())
					.part("seguimiento.psegSinDiarrea", seguimiento.getPsegSinDiarrea().toString())
					.part("seguimiento.psegSinVomito", seguimiento.getPsegSinVomito().toString())
					.part("seguimiento.psegSinCefalea", seguimiento.getPsegSinCefalea().toString())
					.part("seguimiento.psegSinConfusion", seguimiento.getPsegSinConfusion().toString())
					.part("seguimiento.psegSinMuscular", seguimiento.getPsegSinMuscular().toString())
					.part("seguimiento.psegSinAbdominal", seguimiento.getPsegSinAbdominal().toString())
					.part("seguimiento.psegSinPecho", seguimiento.getPsegSinPecho().toString())
					.part("seguimiento.psegSinArticulaciones", seguimiento.getPsegSinArticulaciones().toString())
					.part("seguimiento.psegSinOtro", seguimiento.getPsegSinOtro().toString())
					.part("seguimiento.psegSinDetalleOtro", StringUtils.defaultString(seguimiento.getPsegSinDetalleOtro()))
					.part("seguimiento.psegFc", seguimiento.getPsegFc() == null ? "" : seguimiento.getPsegFc().toString())
					.part("seguimiento.psegFr", seguimiento.getPsegFr() == null ? "" : seguimiento.getPsegFr().toString())
					.part("seguimiento.psegPad", seguimiento.getPsegPad() == null ? "" : seguimiento.getPsegPad().toString())
					.part("seguimiento.psegPas", seguimiento.getPsegPas() == null ? "" : seguimiento.getPsegPas().toString())
					.part("seguimiento.psegTemp", seguimiento.getPsegTemp() == null ? "" : seguimiento.getPsegTemp().toString())
					.part("seguimiento.psegSaDisena", seguimiento.getPsegSaDisena().toString())
					.part("seguimiento.psegSaTaquipnea", seguimiento.getPsegSaTaquipnea().toString())
					.part("seguimiento.psegSaOxigeno", seguimiento.getPsegSaOxigeno() != null ? seguimiento.getPsegSaOxigeno().toString() : "")
					.part("seguimiento.psegSaConciencia", seguimiento.getPsegSaConciencia().toString())
					.part("seguimiento.psegSaOtroSigno", seguimiento.getPsegSaOtroSigno().toString())
					.part("seguimiento.psegSaDetalleOtro", StringUtils.defaultString(seguimiento.getPsegSaDetalleOtro()))
					.part("seguimiento.psegMarcaEquipo", StringUtils.defaultString(Build.MANUFACTURER))
					.part("seguimiento.psegModeloEquipo", StringUtils.defaultString(Build.MODEL))
					.part("seguimiento.psegSerieEquipo", StringUtils.defaultString(serieEquipo));
		}

		@Override
		protected void onResult(Integer resultado) {
			// The user may have left the screen while the follow-up was uploading.
			if (!isAdded()) {
				return;
			}
			// Shows the fixed texto_agradecimiento message, then returns to the main form and
			// reloads the options, as the symptom upload does.
			Toast.makeText(getContext(), R.string.texto_agradecimiento, Toast.LENGTH_SHORT).show();
			((PrincipalActivity)getActivity()).mostrarFormPrincipal();
			((PrincipalActivity)getActivity()).cargarOpciones();
		}

		@Override
		protected void always() {
			super.always();
			btnGuardar.setEnabled(true);
		}
	}


	/**
	 * Result type handed to GuardarSintomas' HttpTask constructor. Its agradecimiento field is the
	 * message that onResult shows.
	 */
	public static class Resultado{
		String agradecimiento;
	}
}
