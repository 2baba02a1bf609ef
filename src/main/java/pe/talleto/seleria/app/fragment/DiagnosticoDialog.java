/*
 * Edits a working copy of a prescription's diagnoses in a full-screen dialog and returns the kept
 * ones to the fragment on save. The constructor clones the incoming list, builds the list view and
 * shows the dialog. The adapter receives this dialog, and buscarCie10, borrarCie10,
 * agregarDiagnostico and diagnosticoSeleccionado all change the shared diagnosticos list. Each
 * change rebuilds the adapter and scrolls to the last row.
 */
package pe.talleto.seleria.app.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.internal.Objects;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jsoup.internal.StringUtil;

import pe.talleto.seleria.app.R;
import pe.talleto.seleria.app.activity.DiagnosticosAdapter;
import pe.talleto.seleria.app.activity.PrincipalActivity;
import pe.talleto.seleria.app.domain.DiagnosticoAtencionMedica;

public class DiagnosticoDialog implements BuscadorDialog.Callback {
    private PrincipalActivity root;
    private AlertDialog dialog;
    /**
     * Working copy; the caller's objects stay untouched unless guardar hands this list back.
     */
    private List<DiagnosticoAtencionMedica> diagnosticos = new ArrayList<>();
    private RecyclerView recycler;
    RecetaFragment fragment;

    public interface Callback {
        void diagnosticosGuardados( List<DiagnosticoAtencionMedica> diagnosticos );
    }

    public DiagnosticoDialog(RecetaFragment fragment, List<DiagnosticoAtencionMedica> diagnosticos){
        this.root = (PrincipalActivity) fragment.getActivity();
        this.fragment = fragment;

        // Cloning means a cancelled dialog leaves the caller's diagnoses unchanged.
        for( DiagnosticoAtencionMedica diagnostico: diagnosticos )
            this.diagnosticos.add(diagnostico.clonar());

        // An empty input still gets one blank row with damId 1, so there is something to fill.
        if( diagnosticos.isEmpty() )
            this.diagnosticos.add(new DiagnosticoAtencionMedica(1));

        ViewGroup viewGroup = root.findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(root).inflate(R.layout.diagnostico_dialog, viewGroup, false);

        AlertDialog.Builder builder = new AlertDialog.Builder(root);
        builder.setView(dialogView);
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);

        recycler = dialogView.findViewById(R.id.recicladorDiagnostico);
        recycler.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(root);
        recycler.setLayoutManager( layoutManager );
        recycler.setAdapter( new DiagnosticosAdapter( this.diagnosticos, root, this ) );
        recycler.scrollToPosition( this.diagnosticos.size() - 1 );
        // For example, a 2000 px tall screen gives a minimum list height of 1800 px.
        int heightRecicler = (int) (root.getResources().getDisplayMetrics().heightPixels * 0.9);
        recycler.setMinimumHeight( heightRecicler );
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.show();
        // The copied attributes, widened to match the parent, are applied only after show().
        dialog.getWindow().setAttributes(lp);

        dialogView.findViewById(R.id.btnGuardar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guardar();
            }
        });
    }

    /**
     * Returns -1 for an empty list, so a new row would then get id 0.
     */
    public int obtenerDamIdMayor(){
        int mayor = -1;
        for( DiagnosticoAtencionMedica diag : diagnosticos )
            mayor = Math.max(diag.getDamId(), mayor);
        return mayor;
    }

    public int obtenerDamIdMenor(){
        // Starts at 1000, so an empty list returns 1000 and only ids below 1000 can lower it.
        int menor = 1000;
        for( DiagnosticoAtencionMedica diag : diagnosticos )
            menor = Math.min(diag.getDamId(), menor);
        return menor;
    }

    public void buscarCie10( int damId ){
        new BuscadorDialog( root, this, damId);
    }

    public void borrarCie10( int damId ){
        int i = 0;
        // The loop breaks right after remove, so the loop's iterator is never advanced over the
        // changed list; only the first matching damId is removed.
        for( DiagnosticoAtencionMedica diag : diagnosticos ){
            if( Objects.equal(diag.getDamId(), damId)){
                diagnosticos.remove( i );
                break;
            }
            i++;
        }
        recycler.setAdapter( new DiagnosticosAdapter( this.diagnosticos, root, this ) );
        recycler.scrollToPosition( diagnosticos.size() - 1 );
    }

    public void agregarDiagnostico(){
        // For example, damIds 1 and 3 give a new id of 4, so ids stay unique even after deletions.
        int nuevoId = obtenerDamIdMayor() + 1;
        diagnosticos.add( new DiagnosticoAtencionMedica(nuevoId) );
        recycler.setAdapter( new DiagnosticosAdapter( diagnosticos, root, this ) );
        recycler.scrollToPosition( diagnosticos.size() - 1 );
    }

    private void guardar(){
        // descarta los diagnosticos sin Cie10 asignado
        Iterator<DiagnosticoAtencionMedica> iterator = diagnosticos.iterator();
        while( iterator.hasNext() ){
            if( StringUtil.isBlank(iterator.next().getCieId()) ){
                iterator.remove();
            }
        }
        dialog.cancel();
        // The fragment receives this filtered working list itself, after the dialog is closed.
        fragment.diagnosticosGuardados( diagnosticos );
    }

    private void regresar(){
        dialog.cancel();
    }

    @Override
    public void diagnosticoSeleccionado( DiagnosticoAtencionMedica diag ){
        // A code already used by any row, including the row being edited, is rejected with a toast
        // and nothing changes.
        for( DiagnosticoAtencionMedica diagI : diagnosticos ){
            if( Objects.equal(diagI.getCieId(), diag.getCieId()) ){
                Toast.makeText( root, "Cie10 ya existe", Toast.LENGTH_SHORT ).show();
                return;
            }
        }
        int i = 0;
        // Every row whose damId matches gets the chosen code and its description.
        for( DiagnosticoAtencionMedica diagI : diagnosticos ){
            if( Objects.equal(diagI.getDamId(), diag.getDamId()) ){
                diagnosticos.get(i).setCieId( diag.getCieId() );
                diagnosticos.get(i).setCieDescrip( diag.getCieDescrip() );
            }
            i++;
        }
        recycler.setAdapter( new DiagnosticosAdapter( diagnosticos, root, this ) );
        recycler.scrollToPosition( this.diagnosticos.size() - 1 );
    }
}
