/*
 * Shows a full-screen medicine search dialog for a RecetaFragment, reusing the diagnosis search
 * layout. The constructor takes the host activity from the fragment, shows the dialog, reads the
 * token and wires the search icon. The icon starts a ListarResultados request against the article
 * filter endpoint once the term has at least three characters. Results fill an
 * ItemBuscadorDialogAdapter that holds this dialog in its medication slot. anadirSel builds a
 * MedicacionAtencionMedica from the picked row, hands it to the Callback together with damId, and
 * closes the dialog.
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
import pe.talleto.seleria.app.domain.MedicacionAtencionMedica;
import pe.talleto.seleria.app.soporte.Constantes;
import pe.talleto.seleria.app.soporte.HttpTask;
import pe.talleto.seleria.app.soporte.PreferenciasUsuario;
import pe.talleto.seleria.app.soporte.Util;

public class BuscadorMedicamentoDialog {

	private RecyclerView recycler;
	PreferenciasUsuario prefs;
	PrincipalActivity activity;
	RecetaFragment fragment;
	private Callback callback;
	private String tokenId;
	private AlertDialog dialog;
	/**
	 * Both ids are copied into each MedicacionAtencionMedica built in anadirSel; damId is also
	 * passed to the callback as a separate argument.
	 */
	private int damId;
	private int mamId;

	public BuscadorMedicamentoDialog(RecetaFragment fragment, Callback callback, int damId, int mamId) {
		this.callback = callback;
		// The fragment must be attached to a PrincipalActivity: a null activity fails at
		// findViewById below, and any other activity class fails this cast.
		this.activity = (PrincipalActivity) fragment.getActivity();
		this.fragment = fragment;
		this.damId = damId;
		this.mamId = mamId;
		ViewGroup viewGroup = this.activity.findViewById(android.R.id.content);
		// Uses the buscador_diagnostico layout, so the ids reciclador, imgBuscar and
		// txtDescripcion are the same ones the diagnosis dialog reads.
		View dialogView = LayoutInflater.from(this.activity).inflate(R.layout.buscador_diagnostico, viewGroup, false);
		dialog = new AlertDialog.Builder(this.activity).setView(dialogView).create();

		dialog.setCanceledOnTouchOutside(false);

		recycler = dialogView.findViewById(R.id.reciclador);

		// The minimum height is 90% of the screen height, truncated: a 2400 px screen gives 2160.
		recycler.setMinimumHeight((int)((double)this.activity.getResources().getDisplayMetrics().heightPixels * 0.9));

		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		layoutParams.copyFrom(dialog.getWindow().getAttributes());
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;

		// The full-size parameters are applied to the window only after show().
		dialog.show();

		dialog.getWindow().setAttributes(layoutParams);

		prefs = new PreferenciasUsuario(this.activity);
		tokenId = prefs.obtenerToken();

		recycler.setLayoutManager(new LinearLayoutManager(this.activity));
		dialogView.findViewById(R.id.imgBuscar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String txt = ((EditText)dialogView.findViewById(R.id.txtDescripcion)).getText().toString();
				// Terms shorter than three characters, including an empty field, only show a
				// toast; no request is made.
				if (txt != null && txt.length() < 3) {
					Toast.makeText(BuscadorMedicamentoDialog.this.activity, R.string.mensaje_minimo_3_caracteres, Toast.LENGTH_SHORT).show();
				} else {
					new ListarResultados().execute(txt);
				}
			}
		});
	}

	public void anadirSel(String id, String descripcion) {
		// The id string is converted through Util.toIntegerObject before it is stored, whereas the
		// diagnosis dialog keeps its id as a String.
		MedicacionAtencionMedica medicacion = new MedicacionAtencionMedica(damId, Util.toIntegerObject(id), descripcion, mamId);
		callback.medicamentoSeleccionado(medicacion, damId);
		dialog.cancel();
	}

	public interface Callback {
		void medicamentoSeleccionado(MedicacionAtencionMedica medicacion, int damId);
	}

	private class ListarResultados extends HttpTask<String, Void, HashMap[]> {
		public ListarResultados() {
			super(activity, HashMap[].class);
		}

		@Override
		public HttpRequest makeRequest(String... strings) {
			return HttpRequest.get(Constantes.URL_BASE_WS + "/app/receta/filtrar-articulos.action")
					.connectTimeout(Constantes.CONNECT_TIMEOUT)
					.readTimeout(Constantes.READ_TIMEOUT)
					.header("tokenId", tokenId)
					.form("term", strings[0]);
		}

		@Override
		protected void onResult(HashMap[] resp) {
			// Passes null in the diagnosis slot and this dialog second, so the adapter reports
			// choices back to anadirSel here.
			ItemBuscadorDialogAdapter adapter = new ItemBuscadorDialogAdapter(resp, null, BuscadorMedicamentoDialog.this, Constantes.TIPO_BUSQUEDA_MEDICAMENTO, activity);
			recycler.setAdapter(adapter);
		}
	}

}
