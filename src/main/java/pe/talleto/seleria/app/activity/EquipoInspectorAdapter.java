/*
 * Lists the workers of an inspection team, one row per worker with their name and a remove icon
 * whose tap is passed to the fragment by row position.
 */
package pe.talleto.seleria.app.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import pe.talleto.seleria.app.R;
import pe.talleto.seleria.app.domain.Trabajador;
import pe.talleto.seleria.app.fragment.RegistroInspeccionesFragment;

public class EquipoInspectorAdapter extends RecyclerView.Adapter<EquipoInspectorAdapter.ViewHolder>{

    /**
     * The caller's list; each bind and getItemCount read it directly.
     */
    List<Trabajador> lista;
    RegistroInspeccionesFragment fragment;

    public EquipoInspectorAdapter(List<Trabajador> lista, RegistroInspeccionesFragment fragment) {
        this.lista = lista;
        this.fragment = fragment;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated with the parent for layout parameters but not attached; RecyclerView adds it
        // itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_responsables, parent, false);
        ViewHolder listHolder = new ViewHolder(v);
        return listHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        Trabajador item = lista.get(position);
        if (holder instanceof ViewHolder) {
            holder.textViewNombre.setText(" " + item.getTraNombre());
            holder.imageViewRemover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the position captured at bind time; the fragment does the removal,
                    // and this adapter does not change its list itself.
                    fragment.retirarEquipoTrabajador(position);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return lista.size();
    }

    /**
     * Non-static, so each holder keeps a reference to its adapter; it caches the name and remove
     * views of item_responsables.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView textViewNombre;
        ImageView imageViewRemover;


        public ViewHolder(View itemView) {
            super(itemView);
            textViewNombre = itemView.findViewById(R.id.textNombre);
            imageViewRemover = itemView.findViewById(R.id.imageRemover);
        }
    }

}
