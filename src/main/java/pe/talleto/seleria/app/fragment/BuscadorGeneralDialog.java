/*
 * Runs one full-screen search dialog that can query seven server lists: workers, plates, risks,
 * companies, justifications, hazards and staff. The operation code given at construction picks
 * which list is queried. The constructor stores the activity, callback and code, then calls
 * initDialog, which inflates the layout, shows the dialog and reads the token. A tap on the search
 * icon passes through validarCampos and validarOperacion, which start the matching HttpTask
 * subclass. Each task sends the term with the token header, fills the list through an
 * ItemBuscadorGeneralAdaptador holding this dialog, and toggles between the list and a "Sin
 * resultados" message by row count. The public selection methods forward a value to CallBack and
 * close the dialog.
 */
package pe.talleto.seleria.app.fragment;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.kevinsawicki.http.HttpRequest;

import java.util.HashMap;

import pe.talleto.seleria.app.R;
import pe.talleto.seleria.app.activity.CreadorTareaGeneralActivity;
import pe.talleto.seleria.app.activity.ItemBuscadorGeneralAdaptador;
import pe.talleto.seleria.app.activity.PopUpObservacionTareaActivity;
import pe.talleto.seleria.app.activity.PrincipalActivity;
import pe.talleto.seleria.app.domain.Compania;
import pe.talleto.seleria.app.domain.Trabajador;
import pe.talleto.seleria.app.domain.Vehiculo;
import pe.talleto.seleria.app.soporte.Constantes;
import pe.talleto.seleria.app.soporte.HttpTask;
import pe.talleto.seleria.app.soporte.PreferenciasUsuario;

public class BuscadorGeneralDialog implements View.OnClickListener {

	/**
	 * Kept as a field because validarCampos reads the search text from it long after initDialog
	 * returns.
	 */
	View dialogView;
	private RecyclerView recycler;
	PreferenciasUsuario prefs;
	Activity activity;
	CallBack callBack;
	/**
	 * One of the Constantes.TIPO_BUSQUEDA_* values; validarOperacion reads it to decide which
	 * endpoint each search hits.
	 */
	int codeOperacion;
	/**
	 * Shown in place of the list when a search returns zero rows, and hidden again when a later
	 * search returns any.
	 */
	TextView mensaje;
	private String tokenId;
	private AlertDialog dialog;

	public BuscadorGeneralDialog(Activity activity, CallBack callBack, int codeOperacion) {
		this.activity = activity;
		this.callBack = callBack;
		this.codeOperacion = codeOperacion;
		initDialog();
	}

	/**
	 * Leaves activity, callBack and every view unset. initDialog dereferences activity at once, so
	 * it cannot be called on this instance until activity has been assigned.
	 */
	public BuscadorGeneralDialog() {
	}

	public void initDialog() {
		ViewGroup viewGroup = activity.findViewById(android.R.id.content);
		dialogView = LayoutInflater.from(activity).inflate(R.layout.buscador_general, viewGroup, false);
		dialog = new AlertDialog.Builder(activity, R.style.customDialogTheme).setView(dialogView).create();

		dialog.setCanceledOnTouchOutside(false);

		mensaje = dialogView.findViewById(R.id.mensaje);
		recycler = dialogView.findViewById(R.id.reciclador);

		recycler.setMinimumHeight(WindowManager.LayoutParams.WRAP_CONTENT);

		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		layoutParams.copyFrom(dialog.getWindow().getAttributes());
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;

		// The MATCH_PARENT width and height copied above are set on the window only after show().
		dialog.show();

		dialog.getWindow().setAttributes(layoutParams);

		prefs = new PreferenciasUsuario(this.activity);
		// Read once here; every search task started later from this dialog sends this same token.
		tokenId = prefs.obtenerToken();

		recycler.setLayoutManager(new LinearLayoutManager(this.activity));
		dialogView.findViewById(R.id.imgBuscar).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Only the search icon registers this listener (in initDialog), but the id check keeps any
		// other view from starting a search.
		if (view.getId() == R.id.imgBuscar) {
			validarCampos();
		}
	}

	private void validarCampos() {
		String txt = ((EditText) dialogView.findViewById(R.id.txtDescripcion)).getText().toString();
		// Fewer than three characters, including an empty field, gives a toast and no request;
		// three or more goes on to validarOperacion.
		if (txt != null && txt.length() < 3) {
			Toast.makeText(activity, R.string.mensaje_minimo_3_caracteres, Toast.LENGTH_SHORT).show();
		} else {
			validarOperacion(txt);
		}
	}

	// codeOperacion selects which search endpoint is queried
	private void validarOperacion(String txt) {
		// Each case also checks the activity class, because every task constructor accepts only
		// certain activities. If the code and activity do not form a listed pair, no request is
		// sent and no message appears: for example, TIPO_BUSQUEDA_PLACA from a
		// PopUpObservacionTareaActivity does nothing. Only a code outside these seven cases
		// reaches the default toast.
		switch (codeOperacion){
			case Constantes.TIPO_BUSQUEDA_TRABAJADOR:
				if (activity instanceof PrincipalActivity) {
					new ListarBusquedaTrabajador((PrincipalActivity) activity).execute(txt);
				} else if (activity instanceof PopUpObservacionTareaActivity) {
					new ListarBusquedaTrabajador((PopUpObservacionTareaActivity) activity).execute(txt);
				}
				break;
			case Constantes.TIPO_BUSQUEDA_PLACA:
				if (activity instanceof PrincipalActivity) {
					new ListarBusquedaPlaca((PrincipalActivity) activity).execute(txt);
				}
				break;
			case Constantes.TIPO_BUSQUEDA_RIESGO:
				if (activity instanceof PopUpObservacionTareaActivity) {
					new ListarBusquedaRiesgo((PopUpObservacionTareaActivity) activity).execute(txt);
				}
				break;
			case Constantes.TIPO_BUSQUEDA_COMPANIA:
				if (activity instanceof PrincipalActivity) {
					new ListarBusquedaEmpresas((PrincipalActivity) activity).execute(txt);
				}
				break;
			case Constantes.TIPO_BUSQUEDA_JUSTIFICACION:
				if (activity instanceof PopUpObservacionTareaActivity) {
					new ListarBusquedaJustificacion((PopUpObservacionTareaActivity) activity).execute(txt);
				}
				break;
			case Constantes.TIPO_BUSQUEDA_PELIGRO:
				if (activity instanceof PopUpObservacionTareaActivity) {
					new ListarBusquedaPeligro((PopUpObservacionTareaActivity) activity).execute(txt);
				}
				break;
			// Staff search may be started from either PrincipalActivity or
			// CreadorTareaGeneralActivity; each has its own constructor below.
			case Constantes.TIPO_BUSQUEDA_PERSONAL:
				if (activity instanceof PrincipalActivity) {
					new ListarBusquedaPersonal((PrincipalActivity) activity).execute(txt);
				}
				if (activity instanceof CreadorTareaGeneralActivity) {
					new ListarBusquedaPersonal((CreadorTareaGeneralActivity) activity).execute(txt);
				}
				break;
			default:
				Toast.makeText(activity, "Error al obtener el código de operación", Toast.LENGTH_SHORT).show();
				break;
		}
	}

	/**
	 * Every task in this class builds the same request shape: a GET with both timeouts, the
	 * tokenId header and a "term" form value. They differ only in the path and in the type
	 * constant handed to the adapter.
	 */
	private class ListarBusquedaPersonal extends HttpTask<String, Void, HashMap[]> {
		public ListarBusquedaPersonal(CreadorTareaGeneralActivity activity) {
			super(activity, HashMap[].class);
		}
		public ListarBusquedaPersonal(PrincipalActivity activity) {
			super(activity, HashMap[].class);
		}

		@Override
		public HttpRequest makeRequest(String... strings) throws Exception {
			return HttpRequest.get(Constantes.URL_BASE_WS + "/app/observacionespreventivas/listar-personal.action")
					.connectTimeout(Constantes.CONNECT_TIMEOUT)
					.readTimeout(Constantes.READ_TIMEOUT)
					.header("tokenId", tokenId)
					.form("term", strings[0]);
		}

		@Override
		protected void onResult(HashMap[] resp) {
			ItemBuscadorGeneralAdaptador adapter = new ItemBuscadorGeneralAdaptador(resp, BuscadorGeneralDialog.this, Constantes.TIPO_BUSQUEDA_PERSONAL);
			recycler.setAdapter(adapter);
			// The visibility switch runs after the new adapter is set, so whichever of list or
			// message ends up visible reflects this response.
			validarCantidad(resp.length);
		}
	}

	/**
	 * Worker search, which can be started from the main activity or from the task observation
	 * popup.
	 */
	private class ListarBusquedaTrabajador extends HttpTask<String, Void, HashMap[]> {
		public ListarBusquedaTrabajador(PrincipalActivity activity) {
			super(activity, HashMap[].class);
		}

		public ListarBusquedaTrabajador(PopUpObservacionTareaActivity activity) {
			super(activity, HashMap[].class);
		}

		@Override
		public HttpRequest makeRequest(String... strings) throws Exception {
			return HttpRequest.get(Constantes.URL_BASE_WS + "/app/reporteincidente/filtrar-trabajador.action")
					.connectTimeout(Constantes.CONNECT_TIMEOUT)
					.readTimeout(Constantes.READ_TIMEOUT)
					.header("tokenId", tokenId)
					.form("term", strings[0]);
		}

		@Override
		protected void onResult(HashMap[] resp) {
			ItemBuscadorGeneralAdaptador adapter = new ItemBuscadorGeneralAdaptador(resp, BuscadorGeneralDialog.this, Constantes.TIPO_BUSQUEDA_TRABAJADOR);
			recycler.setAdapter(adapter);
			validarCantidad(resp.length);
		}
	}

	/**
	 * Plate search, started only from PrincipalActivity.
	 */
	private class ListarBusquedaPlaca extends HttpTask<String, Void, HashMap[]> {
		public ListarBusquedaPlaca(PrincipalActivity activity) {
			super(activity, HashMap[].class);
		}

		@Override
		public HttpRequest makeRequest(String... strings) {
			return HttpRequest.get(Constantes.URL_BASE_WS + "/app/reporteincidente/filtrar-vehiculo.action")
					.connectTimeout(Constantes.CONNECT_TIMEOUT)
					.readTimeout(Constantes.READ_TIMEOUT)
					.header("tokenId", tokenId)
					.form("term", strings[0]);
		}

		@Override
		protected void onResult(HashMap[] resp) {
			ItemBuscadorGeneralAdaptador adapter = new ItemBuscadorGeneralAdaptador(resp, BuscadorGeneralDialog.this, Constantes.TIPO_BUSQUEDA_PLACA);
			recycler.setAdapter(adapter);
			validarCantidad(resp.length);
		}
	}

	/**
	 * Justification search, started only from PopUpObservacionTareaActivity.
	 */
	private class ListarBusquedaJustificacion extends HttpTask<String, Void, HashMap[]> {
		public ListarBusquedaJustificacion(PopUpObservacionTareaActivity activity) {
			super(activity, HashMap[].class);
		}

		@Override
		public HttpRequest makeRequest(String... strings) throws Exception {
			return HttpRequest.get(Constantes.URL_BASE_WS + "/app/registroinspecciones/tarea/filtrar-justificacion.action")
					.connectTimeout(Constantes.CONNECT_TIMEOUT)
					.readTimeout(Constantes.READ_TIMEOUT)
					.header("tokenId", tokenId)
					.form("term", strings[0]);
		}

		@Override
		protected void onResult(HashMap[] resp) {
			ItemBuscadorGeneralAdaptador adapter = new ItemBuscadorGeneralAdaptador(resp, BuscadorGeneralDialog.this, Constantes.TIPO_BUSQUEDA_JUSTIFICACION);
			recycler.setAdapter(adapter);
			validarCantidad(resp.length);
		}
	}

	/**
	 * Risk search, started only from PopUpObservacionTareaActivity.
	 */
	private class ListarBusquedaRiesgo extends HttpTask<String, Void, HashMap[]> {
		public ListarBusquedaRiesgo(PopUpObservacionTareaActivity activity) {
			super(activity, HashMap[].class);
		}

		@Override
		public HttpRequest makeRequest(String... strings) throws Exception {
			return HttpRequest.get(Constantes.URL_BASE_WS + "/app/registroinspecciones/tarea/filtrar-riesgo.action")
					.connectTimeout(Constantes.CONNECT_TIMEOUT)
					.readTimeout(Constantes.READ_TIMEOUT)
					.header("tokenId", tokenId)
					.form("term", strings[0]);
		}

		@Override
		protected void onResult(HashMap[] resp) {
			ItemBuscadorGeneralAdaptador adapter = new ItemBuscadorGeneralAdaptador(resp, BuscadorGeneralDialog.this, Constantes.TIPO_BUSQUEDA_RIESGO);
			recycler.setAdapter(adapter);
			validarCantidad(resp.length);
		}
	}

	/**
	 * Hazard search, started only from PopUpObservacionTareaActivity.
	 */
	private class ListarBusquedaPeligro extends HttpTask<String, Void, HashMap[]> {
		public ListarBusquedaPeligro(PopUpObservacionTareaActivity activity) {
			super(activity, HashMap[].class);
		}

		@Override
		public HttpRequest makeRequest(String... strings) throws Exception {
			return HttpRequest.get(Constantes.URL_BASE_WS + "/app/registroinspecciones/tarea/filtrar-peligro.action")
					.connectTimeout(Constantes.CONNECT_TIMEOUT)
					.readTimeout(Constantes.READ_TIMEOUT)
					.header("tokenId", tokenId)
					.form("term", strings[0]);
		}

		@Override
		protected void onResult(HashMap[] resp) {
			ItemBuscadorGeneralAdaptador adapter = new ItemBuscadorGeneralAdaptador(resp, BuscadorGeneralDialog.this, Constantes.TIPO_BUSQUEDA_PELIGRO);
			recycler.setAdapter(adapter);
			validarCantidad(resp.length);
		}
	}

	/**
	 * Company search, under the buscadorgeneral path and started only from PrincipalActivity.
	 */
	private class ListarBusquedaEmpresas extends HttpTask<String, Void, HashMap[]> {
		public ListarBusquedaEmpresas(PrincipalActivity activity) {
			super(activity, HashMap[].class);
		}

		@Override
		public HttpRequest makeRequest(String... strings) throws Exception {
			return HttpRequest.get(Constantes.URL_BASE_WS + "/app/buscadorgeneral/filtrar-companias.action")
					.connectTimeout(Constantes.CONNECT_TIMEOUT)
					.readTimeout(Constantes.READ_TIMEOUT)
					.header("tokenId", tokenId)
					.form("term", strings[0]);
		}

		@Override
		protected void onResult(HashMap[] resp) {
			ItemBuscadorGeneralAdaptador adapter = new ItemBuscadorGeneralAdaptador(resp, BuscadorGeneralDialog.this, Constantes.TIPO_BUSQUEDA_COMPANIA);
			recycler.setAdapter(adapter);
			validarCantidad(resp.length);
		}
	}

	/**
	 * A count of 0 hides the list and shows the message; any other count shows the list and hides
	 * the message.
	 */
	private void validarCantidad(int length) {
		if (length != 0){
			conResultados();
		}else {
			sinResultados();
		}
	}

	private void conResultados() {
		recycler.setVisibility(View.VISIBLE);
		mensaje.setVisibility(View.GONE);
	}

	/**
	 * The list is hidden so that rows from an earlier, non-empty search are not left on screen
	 * under the message.
	 */
	private void sinResultados() {
		recycler.setVisibility(View.GONE);
		mensaje.setVisibility(View.VISIBLE);
		mensaje.setText("Sin resultados");
	}

	/**
	 * Implemented by the host. riesgo, justificacion and peligro receive plain strings, while the
	 * others receive Vehiculo, Trabajador or Compania objects.
	 */
	public interface CallBack {
		void placa(Vehiculo vehiculo);
		void trabajador(Trabajador trabajador);
		void personal(Trabajador trabajador);
		void riesgo(String riesgo);
		void justificacion(String justificacion);
		void peligro(String peligro);
		void companias(Compania compania);
	}

	/**
	 * Each selection method forwards the value first and cancels the dialog afterwards, so the
	 * callback runs while the dialog is still showing.
	 */
	public void personal(Trabajador trabajador) {
		callBack.personal(trabajador);
		dialog.cancel();
	}

	public void trabajador(Trabajador trabajador) {
		callBack.trabajador(trabajador);
		dialog.cancel();
	}

	/**
	 * The chosen vehicle is forwarded through CallBack.placa, whose name differs from this
	 * method's.
	 */
	public void vehiculo(Vehiculo vehiculo) {
		callBack.placa(vehiculo);
		dialog.cancel();
	}

	public void riesgo(String riesgo) {
		callBack.riesgo(riesgo);
		dialog.cancel();
	}

	public void companias(Compania compania) {
		callBack.companias(compania);
		dialog.cancel();
	}

	public void justificacion(String justificacion) {
		callBack.justificacion(justificacion);
		dialog.cancel();
	}

	public void peligro(String peligro) {
		callBack.peligro(peligro);
		dialog.cancel();
	}
}
