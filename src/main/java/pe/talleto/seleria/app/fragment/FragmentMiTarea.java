/*
 * Shows the signed-in user's pending tasks, fetched from the server every time the fragment
 * resumes. onCreateView reads the token and binds the RecyclerView to listaTarea through
 * TareasPendientesAdapter. onResume empties that list and starts ObtenerTareasPendientes, whose
 * result is copied into the same list before the adapter is notified. Whether the list or the "no
 * tasks" message is visible depends on how many tasks came back.
 */
package pe.talleto.seleria.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.kevinsawicki.http.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import pe.talleto.seleria.app.R;
import pe.talleto.seleria.app.activity.PrincipalActivity;
import pe.talleto.seleria.app.activity.TareasPendientesAdapter;
import pe.talleto.seleria.app.domain.Tarea;
import pe.talleto.seleria.app.soporte.Constantes;
import pe.talleto.seleria.app.soporte.HttpTask;
import pe.talleto.seleria.app.soporte.PreferenciasUsuario;

public class FragmentMiTarea extends Fragment {
    RecyclerView recyclerViewTareaPendientes;
    TareasPendientesAdapter tareasPendientesAdapter;
    LinearLayoutManager linearLayoutManager;
    /**
     * The same list object is given to the adapter in initRecycler and is afterwards only cleared
     * and refilled, never replaced.
     */
    List<Tarea> listaTarea = new ArrayList<Tarea>();

    Context context;

    TextView mensaje;

    private PreferenciasUsuario prefs;
    /**
     * Read from preferences in onCreateView and sent as the tokenId header by
     * ObtenerTareasPendientes.
     */
    private String tokenId;

    public static FragmentMiTarea newInstance(String parametro1, String parametro2) {
        FragmentMiTarea fragment = new FragmentMiTarea();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mi_tarea, container, false);
        recyclerViewTareaPendientes = view.findViewById(R.id.recycler_tareas_pendientes);
        context = getActivity().getApplicationContext();

        prefs = new PreferenciasUsuario(context);
        tokenId = prefs.obtenerToken();

        mensaje = view.findViewById(R.id.mensaje);

        // Must run before onResume, which notifies tareasPendientesAdapter and would otherwise
        // find it unset.
        initRecycler();
        return view;
    }


    public void initRecycler(){
        linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerViewTareaPendientes.setLayoutManager(linearLayoutManager);
        tareasPendientesAdapter = new TareasPendientesAdapter(listaTarea, this);
        recyclerViewTareaPendientes.setAdapter(tareasPendientesAdapter);

    }
    /**
     * The list is emptied at once, and the adapter told so, until the new result arrives.
     */
    public void onResume() {
        super.onResume();
        listaTarea.clear();
        tareasPendientesAdapter.notifyDataSetChanged();

        // A new request on every resume, so returning from another screen reloads the tasks.
        new ObtenerTareasPendientes().execute();
    }
    public void conTareasPendientes(){
        recyclerViewTareaPendientes.setVisibility(View.VISIBLE);
        mensaje.setVisibility(View.GONE);
    }
    public void sinTareasPendientes(){
        recyclerViewTareaPendientes.setVisibility(View.GONE);
        mensaje.setVisibility(View.VISIBLE);
    }
    /**
     * Expects a non-null list. Visibility is switched first, then the shared list's contents are
     * swapped and the adapter is notified.
     */
    public void rellenarListaTarea(List<Tarea> result){
        validarLista(result.size());
        listaTarea.clear();
        listaTarea.addAll(result);
        tareasPendientesAdapter.notifyDataSetChanged();

    }
    /**
     * A size of 0 shows the mensaje view and hides the list; any size above 0, for example 3,
     * shows the list and hides the message.
     */
    public void validarLista(int tama){
        if(tama > 0){
            conTareasPendientes();
        } else {
            sinTareasPendientes();
        }
    }
    /**
     * Takes no arguments; the request depends only on the stored token.
     */
    private class ObtenerTareasPendientes extends HttpTask<String, Void, ResultTareas> {
        public ObtenerTareasPendientes() {
            super((PrincipalActivity) getActivity(), ResultTareas.class);
        }

        @Override
        public HttpRequest makeRequest(String... argumentos) throws Exception {
            return HttpRequest.get(Constantes.URL_BASE_WS+"/app/tarea/listar-tarea-pendiente.action")
                    .connectTimeout(Constantes.CONNECT_TIMEOUT)
                                .readTimeout(Constantes.READ_TIMEOUT)
                                .header("tokenId", tokenId);
        }

        @Override
        protected void onResult(ResultTareas result) {

            // Hands the server's tarea list to rellenarListaTarea, which replaces what is shown.
            rellenarListaTarea(result.tarea);

        }
    }
    /**
     * Result type given to the HttpTask constructor; tarea holds the pending tasks.
     */
    public static class ResultTareas{
        public List<Tarea> tarea;
    }
}
