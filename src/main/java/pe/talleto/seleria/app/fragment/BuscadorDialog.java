/*
 * Shows a full-screen search dialog for diagnosis codes. The constructor builds and shows it at
 * once. A tap on the search icon sends the typed term to the CIE10 filter endpoint through a
 * ListarResultados task, as long as the term has at least three characters. The returned rows fill
 * an ItemBuscadorDialogAdapter that holds this dialog, and anadirSel turns the picked id and
 * description into a DiagnosticoAtencionMedica for the Callback, then closes the dialog. The token
 * read from PreferenciasUsuario during construction is sent as a header with every search.
 */
package pe.talleto.seleria.app.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.kevinsawicki.http.HttpRequest;

import java.util.HashMap;

import pe.talleto.seleria.app.R;
import pe.talleto.seleria.app.activity.ItemBuscadorDialogAdapter;
import pe.talleto.seleria.app.activity.PrincipalActivity;
import pe.talleto.seleria.app.domain.DiagnosticoAtencionMedica;
import pe.talleto.seleria.app.soporte.Constantes;
import pe.talleto.seleria.app.soporte.HttpTask;
import pe.talleto.seleria.app.soporte.PreferenciasUsuario;

public class BuscadorDialog {

	private RecyclerView recycler;
	PreferenciasUsuario prefs;
	PrincipalActivity activity;
	private DiagnosticoAtencionMedica diagnostico;
	private Callback callback;
	private String tokenId;
	private AlertDialog dialog;
	/**
	 * Copied into every DiagnosticoAtencionMedica this dialog creates, so every selection carries
	 * the same id given at construction.
	 */
	private int damId;

	public BuscadorDialog(PrincipalActivity activity, Callback callback, int damId) {
		this.callback = callback;
		this.activity = activity;
		this.damId = damId;
		ViewGroup viewGroup = activity.findViewById(android.R.id.content);
		View dialogView = LayoutInflater.from(activity).inflate(R.layout.buscador_diagnostico, viewGroup, false);
		dialog = new AlertDialog.Builder(activity).setView(dialogView).create();

		dialog.setCanceledOnTouchOutside(false);

		recycler = dialogView.findViewById(R.id.reciclador);

		// The minimum height is 90% of the screen height, truncated to int: a 2000 px screen gives
		// 1800, and 1999 px gives 1799.1, stored as 1799.
		recycler.setMinimumHeight((int)((double)activity.getResources().getDisplayMetrics().heightPixels * 0.9));

		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		layoutParams.copyFrom(dialog.getWindow().getAttributes());
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;

		// The full-size parameters built above are applied to the window only after show(), once
		// the dialog's window is on screen.
		dialog.show();

		dialog.getWindow().setAttributes(layoutParams);

		prefs = new PreferenciasUsuario(this.activity);
		tokenId = prefs.obtenerToken();

		recycler.setLayoutManager(new LinearLayoutManager(this.activity));
		dialogView.findViewById(R.id.imgBuscar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String txt = ((EditText)dialogView.findViewById(R.id.txtDescripcion)).getText().toString();
				// Terms shorter than three characters only show a message, and that includes an
				// empty field: "ab" is refused, while "abc" starts a request.
				if (txt != null && txt.length() < 3) {
					Toast.makeText(activity, R.string.mensaje_minimo_3_caracteres, Toast.LENGTH_SHORT).show();
				} else {
					new ListarResultados().execute(txt);
				}
			}
		});
	}

	/**
	 * Receives the chosen row's id and description; the callback runs first and the dialog is
	 * cancelled after it returns.
	 */
	public void anadirSel(String id, String descripcion) {
		DiagnosticoAtencionMedica diagnostico = new DiagnosticoAtencionMedica(damId, id, descripcion);
		callback.diagnosticoSeleccionado(diagnostico);
		dialog.cancel();
	}

	public interface Callback {
		void diagnosticoSeleccionado(DiagnosticoAtencionMedica diagnostico);
	}

	private class ListarResultados extends HttpTask<String, Void, HashMap[]> {
		public ListarResultados() {
			super(activity, HashMap[].class);
		}

		@Override
		public HttpRequest makeRequest(String... strings) {
			return HttpRequest.get(Constantes.URL_BASE_WS + "/app/receta/filtrar-cie10.action")
					.connectTimeout(Constantes.CONNECT_TIMEOUT)
					.readTimeout(Constantes.READ_TIMEOUT)
					.header("tokenId", tokenId)
					.form("term", strings[0]);
		}

		@Override
		protected void onResult(HashMap[] resp) {
			// Passes this dialog in the diagnosis slot and null in the medication slot, so the
			// adapter reports choices back to anadirSel here.
			ItemBuscadorDialogAdapter adapter = new ItemBuscadorDialogAdapter(resp, BuscadorDialog.this, null, Constantes.TIPO_BUSQUEDA_CIE10, activity);
			recycler.setAdapter(adapter);
		}
	}

}
