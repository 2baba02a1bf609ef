/*
 * Loads the user's saved contacts from the web service, lets the user add workers through a search
 * dialog or remove entries, and posts the whole list back on save. Three lists share the state:
 * listadoContacto holds what the server sent plus each entry's transaction state and is what gets
 * submitted, listadoContactoMostrar backs the RecyclerView adapter, and listadoAgregado holds
 * workers picked on this screen. Adding or removing changes the shown and pending lists right
 * away. The submitted list is reconciled only when saving, through establecerValores. Every change
 * ends in validarCantidadContacto, which toggles the empty message and refreshes the adapter.
 */
package pe.talleto.seleria.app.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.kevinsawicki.http.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import pe.talleto.seleria.app.R;
import pe.talleto.seleria.app.activity.ContactosAdapter;
import pe.talleto.seleria.app.activity.PrincipalActivity;
import pe.talleto.seleria.app.domain.Compania;
import pe.talleto.seleria.app.domain.DetalleTransaccional;
import pe.talleto.seleria.app.domain.ProgramaCovidContacto;
import pe.talleto.seleria.app.domain.Trabajador;
import pe.talleto.seleria.app.domain.Vehiculo;
import pe.talleto.seleria.app.soporte.Constantes;
import pe.talleto.seleria.app.soporte.HttpTask;
import pe.talleto.seleria.app.soporte.PreferenciasUsuario;

public class RegistroContactoFragment extends Fragment implements View.OnClickListener, BuscadorGeneralDialog.CallBack, ContactosAdapter.Callback {

    Button buttonGuardar;

    /**
     * Server contacts; the same objects are also placed in listadoContactoMostrar, so state set
     * here belongs to rows that were shown.
     */
    List<ProgramaCovidContacto> listadoContacto = new ArrayList<>();
    List<ProgramaCovidContacto> listadoContactoMostrar = new ArrayList<>();
    /**
     * Workers picked since the screen opened. This list is not cleared after a save, so
     * establecerValores sees these entries again on every save.
     */
    List<ProgramaCovidContacto> listadoAgregado = new ArrayList<>();

    PreferenciasUsuario preferenciasUsuario;
    /**
     * Read once here and sent as the "tokenId" header on both the list and the save request.
     */
    String tokenId;
    ContactosAdapter adaptadorContacto;

    ImageView imgBuscarTrabajador;
    EditText editBuscarTrabajador;

    RecyclerView recyclerContactos;
    TextView textViewMensajeContacto;
    PrincipalActivity root;

    public RegistroContactoFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_registro_contacto, container, false);

        buttonGuardar = view.findViewById(R.id.buttonGuardar);
        buttonGuardar.setOnClickListener(this);

        preferenciasUsuario = new PreferenciasUsuario(getContext());
        tokenId = preferenciasUsuario.obtenerToken();

        imgBuscarTrabajador = view.findViewById(R.id.imgBuscarTrabajador);
        imgBuscarTrabajador.setOnClickListener(this);
        editBuscarTrabajador = view.findViewById(R.id.editBuscarTrabajador);
        editBuscarTrabajador.setOnClickListener(this);

        recyclerContactos = view.findViewById(R.id.recyclerViewContactos);
        textViewMensajeContacto = view.findViewById(R.id.mensajeContacto);
        root = (PrincipalActivity) getActivity();

        // The list request starts before the adapter is built, and its onResult calls
        // validarCantidadContacto, which uses adaptadorContacto. The adapter must therefore exist
        // by the time results are delivered.
        new ObtenerListaContacto().execute();

        initRecyclerContacto();

        return view;
    }

    public void initRecyclerContacto() {
        recyclerContactos.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter receives the listadoContactoMostrar instance itself, so adds and removes on
        // that list show up after notifyDataSetChanged.
        adaptadorContacto = new ContactosAdapter(listadoContactoMostrar, getContext(), RegistroContactoFragment.this);
        recyclerContactos.setAdapter(adaptadorContacto);
    }

    public void abrirBuscador(int tipo) {
        // The dialog answers through this fragment's CallBack methods. Of those, only trabajador
        // does anything here.
        new BuscadorGeneralDialog(root, RegistroContactoFragment.this, tipo);
    }

    public void visibleRecycler() {
        recyclerContactos.setVisibility(View.VISIBLE);
        textViewMensajeContacto.setVisibility(View.GONE);
    }

    public void invisibleRecycler() {
        recyclerContactos.setVisibility(View.GONE);
        textViewMensajeContacto.setVisibility(View.VISIBLE);
    }

    @Override

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buttonGuardar:
                // Disabled so a second tap cannot start another save while one runs; always()
                // turns it back on whether the save succeeds or fails.
                buttonGuardar.setEnabled(false);
                new RegistrarContacto().execute();
                break;

            case R.id.imgBuscarTrabajador:
            case R.id.editBuscarTrabajador:
                abrirBuscador(Constantes.TIPO_BUSQUEDA_TRABAJADOR);
                break;

        }
    }

    /**
     * Type handed to HttpTask for the list response.
     */
    public class ResultContacto {
        List<ProgramaCovidContacto> contactos;
    }

    public class ObtenerListaContacto extends HttpTask<String, Void, ResultContacto> {

        public ObtenerListaContacto() {
            super((PrincipalActivity) RegistroContactoFragment.this.getActivity(), ResultContacto.class);
        }

        @Override
        public HttpRequest makeRequest(String... params) throws Exception {
            String url = Constantes.URL_BASE_WS + "/app/programacovid/listar-contactos.action";
            return HttpRequest.get(url).connectTimeout(Constantes.CONNECT_TIMEOUT).readTimeout(Constantes.READ_TIMEOUT)
                    .header("tokenId", tokenId);
        }

        @Override
        protected void onResult(ResultContacto result) {

            // Each contact goes into both lists as one shared object rather than a copy.
            for (ProgramaCovidContacto contacto : result.contactos) {
                listadoContacto.add(contacto);
                listadoContactoMostrar.add(contacto);
            }

            validarCantidadContacto();

        }
    }

    public class RegistrarContacto extends HttpTask<String, Void, String> {

        public RegistrarContacto() {
            super((PrincipalActivity) RegistroContactoFragment.this.getActivity(), String.class);
        }

        @Override
        public HttpRequest makeRequest(String... params) throws Exception {

            // Merges pending additions and reconciles states first, so the form built below
            // reflects them.
            establecerValores();

            String url = Constantes.URL_BASE_WS + "/app/programacovid/guardar-contacto.action";
            HttpRequest request = HttpRequest.post(url).connectTimeout(Constantes.CONNECT_TIMEOUT)
                    .readTimeout(Constantes.READ_TIMEOUT).header("tokenId", tokenId);
            int cont = 0;
            // Fields are indexed by position; for two contacts the form carries
            // contactos[0].traIdContacto, contactos[0].estadoTransaccion,
            // contactos[1].traIdContacto and contactos[1].estadoTransaccion. Deleted entries stay
            // in the list and are sent with their deleted state.
            for (ProgramaCovidContacto contacto : listadoContacto) {
                request.form("contactos[" + cont + "].traIdContacto", contacto.getTraIdContacto());
                request.form("contactos[" + cont + "].estadoTransaccion", contacto.getEstadoTransaccion());
                cont++;
            }
            return request;
        }

        @Override
        protected void onResult(String result) {
            Toast.makeText(root, "Se guardó correctamente", Toast.LENGTH_SHORT).show();
            // After a successful save the screen closes by acting as a back press.
            getActivity().onBackPressed();
        }

        @Override
        protected void always() {
            super.always();
            buttonGuardar.setEnabled(true);
        }
    }

    public void mostrarMensajeToast(String mensaje) {
        Toast.makeText(root, "" + mensaje, Toast.LENGTH_SHORT).show();
    }

    /**
     * Required by BuscadorGeneralDialog.CallBack; this screen searches only for workers, so the
     * other result types are ignored.
     */
    @Override
    public void placa(Vehiculo vehiculo) {
    }

    @Override
    public void companias(Compania compania) {
    }

    @Override
    public void personal(Trabajador trabajador) {
    }

    @Override
    public void justificacion(String justificacion) {
    }

    @Override
    public void riesgo(String riesgo) {
    }

    @Override
    public void peligro(String peligro) {
    }

    public void validarCantidadContacto() {
        // An empty shown list swaps the RecyclerView for the message view.
        if (listadoContactoMostrar.size() != 0) {
            visibleRecycler();
        } else {
            invisibleRecycler();
        }

        adaptadorContacto.notifyDataSetChanged();
    }

    /**
     * Counts matches in the shown list only, so a worker whose row was removed counts as absent
     * and can be picked again.
     */
    public int validarTrabajador(int traId) {
        int contador = 0;

        for (int i = 0; i < listadoContactoMostrar.size(); i++) {
            if (listadoContactoMostrar.get(i).getTraIdContacto() == traId) {
                contador++;
            }
        }

        return contador;

    }

    @Override

    public void removerItem(ProgramaCovidContacto contacto, int posicion) {
        // The removal runs only from the button labeled with R.string.si; the R.string.no button
        // just closes the dialog.
        new AlertDialog.Builder(getContext())
                .setMessage(R.string.deseaEliminar)
                .setPositiveButton(R.string.no, null)
                .setNegativeButton(R.string.si, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // posicion is the row index the adapter reported, which matches
                        // listadoContactoMostrar because the adapter displays that same list.
                        listadoContactoMostrar.remove(posicion);
                        // Marks every submitted entry with this id as deleted. That includes a
                        // pending contact that a failed save already appended to listadoContacto.
                        cambiarEstado(contacto);
                        // If several pending entries share the id, the loop keeps the last match,
                        // and only that one is removed.
                        int posicionAgregado = -1;
                        for (int i = 0; i < listadoAgregado.size(); i++) {
                            if (Objects.equals(listadoAgregado.get(i).getTraIdContacto(), contacto.getTraIdContacto())) {
                                posicionAgregado = i;
                            }
                        }
                        if (posicionAgregado != -1) {
                            listadoAgregado.remove(posicionAgregado);
                        }
                        validarCantidadContacto();
                    }
                })
                .show();
    }

    /**
     * For each pending addition: a worker already in listadoContacto has that entry set to 3.
     * Otherwise the new contact, still at 0, is appended. A save that failed leaves it appended,
     * so on the next save it finds itself and stays at 0.
     */
    public void establecerValores() {

        // For a pending contact with no match in listadoContacto, the contact is appended.
        for (int j = 0; j < listadoAgregado.size(); j++) {
            ProgramaCovidContacto contacto = listadoAgregado.get(j);
            boolean existe = false;
            for (int i = 0; i < listadoContacto.size(); i++) {
                if (Objects.equals(contacto.getTraIdContacto(), listadoContacto.get(i).getTraIdContacto())) {
                    // Example: worker 7 loaded from the server is deleted (marked borrado) and
                    // then picked again. The new pending object has id 7, and the inner loop finds
                    // the server object, which is a different object. That object is set to
                    // existing-unmodified, so the deletion is undone, nothing is appended, and
                    // worker 7 is sent as unchanged.
                    listadoContacto.get(i).setEstadoTransaccion(listadoContacto.get(i) == contacto ? DetalleTransaccional.ESTADO_TRANSACCION_REGISTRO_NUEVO : DetalleTransaccional.ESTADO_TRANSACCION_REGISTRO_EXISTENTE_NO_MODIFICADO);
                    existe = true;
                }
            }

            if (!existe) {
                listadoContacto.add(listadoAgregado.get(j));
            }
        }
    }

    /**
     * Every entry with a matching id is marked, not only the first one.
     */
    public void cambiarEstado(ProgramaCovidContacto contacto) {
        for (int i = 0; i < listadoContacto.size(); i++) {
            if (Objects.equals(listadoContacto.get(i).getTraIdContacto(), contacto.getTraIdContacto())) {
                listadoContacto.get(i).setEstadoTransaccion(DetalleTransaccional.ESTADO_TRANSACCION_REGISTRO_BORRADO);
            }
        }
    }

    @Override
    public void trabajador(Trabajador trabajador) {
        // A zero count means the worker is not on screen. Otherwise only a toast is shown and the
        // lists stay unchanged.
        if (validarTrabajador(trabajador.getTraId()) == 0) {
            ProgramaCovidContacto contacto = new ProgramaCovidContacto();
            // The suffix appears only in the shown name; the save request sends just the id and
            // the state.
            contacto.setNombreContacto(trabajador.getTraNombre() + " - (SIN GUARDAR)");
            contacto.setTraIdContacto(trabajador.getTraId());
            contacto.setEstadoTransaccion(DetalleTransaccional.ESTADO_TRANSACCION_REGISTRO_NUEVO);
            listadoContactoMostrar.add(contacto);
            // The same object goes into both lists, so removing the row and dropping the pending
            // entry refer to one contact.
            listadoAgregado.add(contacto);
        } else {
            mostrarMensajeToast("El trabajador ya está en la lista");
        }

        validarCantidadContacto();
    }
}
