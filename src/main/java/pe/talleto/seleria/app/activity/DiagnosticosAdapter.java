/*
 * Shows a list of diagnosis records as editable cards, one per record, each with a CIE code, its
 * description and a free-text comment. Typing in the comment field writes straight back into the
 * record object, so the records in the caller's list hold the edits. Search and delete taps pass
 * the record's damId to the dialog, and an add tap asks the dialog to add a diagnosis. The
 * dialog's lowest and highest damId decide which card shows the delete icon and which shows the
 * add icon.
 */
package pe.talleto.seleria.app.activity;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.internal.Objects;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

import pe.talleto.seleria.app.R;
import pe.talleto.seleria.app.domain.DiagnosticoAtencionMedica;
import pe.talleto.seleria.app.fragment.DiagnosticoDialog;

public class DiagnosticosAdapter extends RecyclerView.Adapter<DiagnosticosAdapter.MyViewHolder> {

    /**
     * The caller's own list, not a copy: getItemCount and every bind read it as it is at that
     * moment, and comment edits change its elements.
     */
    private List<DiagnosticoAtencionMedica> diagnosticos;
    private Context context;
    /**
     * Receives the add, search and delete actions and supplies the lowest and highest damId used
     * to set icon visibility.
     */
    DiagnosticoDialog diagnosticoDialog;

    public static class MyViewHolder extends  RecyclerView.ViewHolder{
        public CardView cardView;
        public TextView lblCieId;
        public EditText txtCieDescrip;
        public TextView txtDamComent;
        public ImageView imgBuscarCie10;
        public ImageView imgAgregarCie10;
        public ImageView imgEliminarCie10;
        /** The comment watcher of the diagnosis this holder shows. */
        public TextWatcher watcherComent;

        public MyViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.cie_10_card);
            lblCieId = itemView.findViewById(R.id.lblCieId);
            txtCieDescrip = itemView.findViewById(R.id.txtCieDescrip);
            txtDamComent = itemView.findViewById(R.id.txtDamComent);
            imgBuscarCie10 = itemView.findViewById(R.id.imgBuscarCie10);
            imgAgregarCie10 = itemView.findViewById(R.id.imgAgregarCie10);
            imgEliminarCie10 = itemView.findViewById(R.id.imgEliminarCie10);
        }
    }

    public DiagnosticosAdapter(List<DiagnosticoAtencionMedica> lista, Context context, DiagnosticoDialog diagnoticoDialog) {
        this.diagnosticos = lista;
        this.context = context;
        this.diagnosticoDialog = diagnoticoDialog;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cie_10_card, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Captured by the watcher below, which writes comments into this record object.
        final DiagnosticoAtencionMedica diagnostico = diagnosticos.get(position);
        final String damComent = diagnostico.getDamComent();

        // A recycled holder still has the watcher of the diagnosis it showed before: it goes
        // first, so neither this setText nor typing writes into that diagnosis.
        holder.txtDamComent.removeTextChangedListener(holder.watcherComent);
        // Runs before the new watcher is attached, so loading the stored comment does not call
        // setDamComent.
        holder.txtDamComent.setText(damComent);
        holder.lblCieId.setText(diagnostico.getCieId());
        holder.txtCieDescrip.setText(diagnostico.getCieDescrip());

        holder.imgAgregarCie10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Adding is refused while the card shows no CIE code: isBlank is true for null,
                // empty and whitespace-only text, so an id shown as "  " gives the toast and no
                // call.
                if(StringUtils.isBlank(holder.lblCieId.getText().toString())){
                    Toast.makeText(context, "No se agrego cie10",Toast.LENGTH_SHORT).show();
                    return;
                }
                diagnosticoDialog.agregarDiagnostico();
            }
        });

        holder.imgBuscarCie10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The damId is read from the list when tapped, at the position captured when this
                // card was bound.
                diagnosticoDialog.buscarCie10(diagnosticos.get(position).getDamId());
            }
        });

        // Tapping the description opens the same search as the search icon.
        holder.txtCieDescrip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                diagnosticoDialog.buscarCie10(diagnosticos.get(position).getDamId());
            }
        });

        holder.imgEliminarCie10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                diagnosticoDialog.borrarCie10(diagnosticos.get(position).getDamId());
            }
        });

        // Stored in the holder so the next bind can remove it; after each edit the whole current
        // text replaces the record's comment.
        holder.txtDamComent.addTextChangedListener(holder.watcherComent = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {}

            @Override
            public void afterTextChanged(Editable s) {
                diagnostico.setDamComent(s.toString());
            }
        });

        // Both icons are set one way or the other on every bind, because a recycled holder keeps
        // the visibility of its previous card. With damIds 1, 2 and 3, card 1 has no delete icon,
        // card 3 shows the add icon and card 2 shows only delete.
        if(Objects.equal(diagnosticos.get(position).getDamId(),diagnosticoDialog.obtenerDamIdMenor())){
            holder.imgEliminarCie10.setVisibility(View.GONE);
        }else{
            holder.imgEliminarCie10.setVisibility(View.VISIBLE);
        }

        if(Objects.equal(diagnosticos.get(position).getDamId(),diagnosticoDialog.obtenerDamIdMayor())) {
            holder.imgAgregarCie10.setVisibility(View.VISIBLE);
        }else{
            holder.imgAgregarCie10.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return diagnosticos.size();
    }
}
