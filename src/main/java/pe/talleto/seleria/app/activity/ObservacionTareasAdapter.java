/*
 * Shows a list of Tarea items as rows, each with the task name and two image buttons, delete and
 * edit. Each button passes the row's tarId to the interfaceObservacionTareas callback given by the
 * owner. The adapter keeps the owner's list and reads it on every count and bind, so the owner
 * edits that list and then notifies the adapter. Rows alternate between two background colours by
 * position.
 */
package pe.talleto.seleria.app.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import pe.talleto.seleria.app.R;
import pe.talleto.seleria.app.domain.Tarea;

public class ObservacionTareasAdapter extends RecyclerView.Adapter<ObservacionTareasAdapter.ViewHolder> {
    /**
     * The constructor assigns the caller's list reference. getItemCount and onBindViewHolder read
     * it live, so it must agree with what the adapter was last told.
     */
    List<Tarea> tarea;
    Context context;
    /**
     * Receives the task id, not the adapter position, so the owner has to find the task by tarId.
     */
    interfaceObservacionTareas interfaceObservacion;

    public ObservacionTareasAdapter(List<Tarea> tarea, Context context,  interfaceObservacionTareas interfaceObservacion) {
        this.tarea = tarea;
        this.context = context;
        this.interfaceObservacion = interfaceObservacion;
    }
    public interface interfaceObservacionTareas{
        void borrarObservacion( int id);
        void editarObservacion( int id);
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_observacion_tarea, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            // Each bind installs new listeners that capture this item, replacing those left on a
            // recycled holder from its previous row.
            final Tarea item = tarea.get(position);
            holder.textObservacion.setText(item.getTarNombre());
            holder.imgBorrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    interfaceObservacion.borrarObservacion(item.getTarId());
                }
            });
            holder.imgEditar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    interfaceObservacion.editarObservacion(item.getTarId());
                }
            });
            // Both branches set a colour because a recycled holder keeps its old background. For
            // example, positions 0 and 2 get itemTarea and positions 1 and 3 get white.
            if(position%2==0){
               holder.linearLayoutRow.setBackgroundResource(R.color.itemTarea);
            }else{
                holder.linearLayoutRow.setBackgroundResource(R.color.white);
            }
        }
    }

    @Override
    public int getItemCount() {
        return tarea.size();
    }
    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView textObservacion;
        LinearLayout linearLayoutOpcion;
        ImageButton imgBorrar;
        ImageButton imgEditar;
        LinearLayout linearLayoutRow;


        public ViewHolder(View itemView) {
            super(itemView);
            textObservacion= itemView.findViewById(R.id.txtObservacion);
            linearLayoutOpcion= itemView.findViewById(R.id.linearOpcion);
            imgBorrar= itemView.findViewById(R.id.imgBorrar);
            imgEditar= itemView.findViewById(R.id.imgEditar);
            linearLayoutRow= itemView.findViewById(R.id.linearRow);
        }
    }
}
