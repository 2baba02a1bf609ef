/*
 * Lets the user search by text and lists the matching results returned by the web service. A click
 * on the search icon or the Enter key starts a ListarResultados task. That task sends a GET
 * carrying the stored session token and the term. Its onResult builds an ItemBusquedaAdapter from
 * the result maps together with the indice passed in by the caller. The activity also serves as
 * the task's Callback, showing and dismissing a progress dialog.
 */
package pe.talleto.seleria.app.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.kevinsawicki.http.HttpRequest;

import java.util.HashMap;

import pe.talleto.seleria.app.R;
import pe.talleto.seleria.app.soporte.Constantes;
import pe.talleto.seleria.app.soporte.HttpTask;
import pe.talleto.seleria.app.soporte.PreferenciasUsuario;

public class BuscadorActivity extends Activity implements HttpTask.Callback {

    ImageView imgBuscar;
    EditText txtDescripcion;

    PreferenciasUsuario prefs;
    /**
     * Read once in onCreate; every search request reuses this value in its tokenId header.
     */
    private String tokenId;
    private ProgressDialog progress;

    private RecyclerView reciclador;
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager lManager;

    /**
     * tipoBusqueda is never assigned in this class, so it reaches the adapter as 0, and damId
     * stays 0 as well.
     */
    int tipoBusqueda;
    int indice;
    int damId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buscador);

        prefs = new PreferenciasUsuario(this);
        this.tokenId = prefs.obtenerToken();

        this.reciclador = findViewById(R.id.reciclador);
        this.txtDescripcion = findViewById(R.id.txtDescripcion);
        this.imgBuscar = findViewById(R.id.imgBuscar);

        this.reciclador.setHasFixedSize(true);
        this.lManager = new LinearLayoutManager(this);
        this.reciclador.setLayoutManager(lManager);

        this.imgBuscar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String terminoBusqueda = txtDescripcion.getText().toString();

                // Terms of 0 to 2 characters get a toast and no request is started.
                if (terminoBusqueda != null && terminoBusqueda.length() < 3) {
                    Toast.makeText(BuscadorActivity.this, R.string.mensaje_minimo_3_caracteres, Toast.LENGTH_SHORT).show();
                    return;
                }

                new ListarResultados().execute(terminoBusqueda);
            }
        });

        txtDescripcion.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down event starts a search, so one Enter press sends one request;
                // this path sends the text without the three-character minimum.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    String terminoBusqueda = txtDescripcion.getText().toString();
                    new ListarResultados().execute(terminoBusqueda);
                    return true;
                }
                return false;
            }
        });

        Bundle extras = getIntent().getExtras();
        // Defaults to -1 when the caller supplied no indice; it is passed unchanged to every
        // results adapter.
        indice = extras.getInt("indice", -1);
    }

    private class ListarResultados extends HttpTask<String, Void, HashMap[]> {

        public ListarResultados() {
            super(BuscadorActivity.this, HashMap[].class);
        }

        @Override
        public HttpRequest makeRequest(String... strings) {
            HttpRequest request = HttpRequest.get(Constantes.URL_BASE_WS +
                    "/app/receta/filtrar-trabajador.action").
                    connectTimeout(Constantes.CONNECT_TIMEOUT).
                    readTimeout(Constantes.READ_TIMEOUT).
                    header("tokenId", tokenId).
                    form("term", strings[0]);
            return request;
        }

        @Override
        protected void onResult(HashMap[] usuarios) {
            // Each search installs a new adapter that replaces the previous results; the array
            // items are maps built from the response.
            adapter = new ItemBusquedaAdapter(usuarios, BuscadorActivity.this, indice, tipoBusqueda, damId);
            reciclador.setAdapter(adapter);
        }
    }

    @Override
    public void showLoading() {
        this.progress = ProgressDialog.show(
                this,
                getString(R.string.cargando),
                getString(R.string.esperePorFavor));
    }

    @Override
    public void hideLoading() {
        // Does nothing if no dialog was shown or if it is already closed.
        if (this.progress != null && this.progress.isShowing()) this.progress.dismiss();
    }
}
