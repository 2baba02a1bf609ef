/*
 * Displays a list of ProgramaCovidContacto entries as rows showing the contact name and a delete
 * icon, shading rows in alternating colours. The adapter removes nothing itself. A tap on the icon
 * hands the contact and its row position to the Callback supplied by the owner, which is left to
 * act on the list.
 */
package pe.talleto.seleria.app.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import pe.talleto.seleria.app.R;
import pe.talleto.seleria.app.domain.ProgramaCovidContacto;

public class ContactosAdapter extends RecyclerView.Adapter<ContactosAdapter.ViewHolder> {

    /**
     * Shared with the owner; getItemCount and binding read it directly, so changes to it show only
     * after the adapter is notified.
     */
    List<ProgramaCovidContacto> listaContacto;
    Context context;
    Callback callback;

    public interface Callback {
        void removerItem(ProgramaCovidContacto contacto, int posicion);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView textViewTrabajador;
        ImageView imageViewBorrar;
        LinearLayout linearRow;

        public ViewHolder(View view) {
            super(view);
            this.textViewTrabajador = view.findViewById(R.id.txtTrabajador);
            this.imageViewBorrar = view.findViewById(R.id.imgBorrar);
            linearRow = view.findViewById(R.id.linearRow);
        }
    }

    public ContactosAdapter(List<ProgramaCovidContacto> listaContacto, Context context, Callback callback) {
        this.listaContacto = listaContacto;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public ContactosAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_contacto, parent, false);
        return new ContactosAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ContactosAdapter.ViewHolder holder, final int position) {
        if (holder instanceof ContactosAdapter.ViewHolder) {
            final ProgramaCovidContacto contacto = listaContacto.get(position);

            //Colores
            if (position % 2 == 0) {
                holder.linearRow.setBackgroundColor(context.getResources().getColor(R.color.itemSeparate));
            } else {
                holder.linearRow.setBackgroundColor(context.getResources().getColor(R.color.white));
            }

            // Concatenation with an empty string turns the name into a String, so a null name is
            // shown as the text null.
            holder.textViewTrabajador.setText(contacto.getNombreContacto() + "");

            holder.imageViewBorrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the index this row had when it was bound.
                    callback.removerItem(contacto, position);

                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return listaContacto.size();
    }

}
