/*
 * Shows each Tarea of a list as a row with its due date and name. Tapping a row stores its
 * position and rebinds the rows, so only the tapped row shows its two buttons. Either button swaps
 * the content of R.id.frameLayout for a new RegistroTareaFragment and puts the swap on the back
 * stack. The new fragment receives the task's tarId and locId, plus ProcesoRegistro 0 from the
 * register button or 1 from the finish button. The fragment manager is taken from the host
 * activity when the adapter is built.
 */
package pe.talleto.seleria.app.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import pe.talleto.seleria.app.R;
import pe.talleto.seleria.app.domain.Tarea;
import pe.talleto.seleria.app.fragment.FragmentMiTarea;
import pe.talleto.seleria.app.fragment.RegistroTareaFragment;

public class TareasPendientesAdapter extends RecyclerView.Adapter<TareasPendientesAdapter.TareasPendientesViewHolder> {
    //Attributes
    List<Tarea> listaTarea;
    FragmentMiTarea fragmentMiTarea;

    FragmentManager fragmentManager;
    /**
     * Position of the last tapped row; -1 means no row has been tapped yet, and while it stays -1
     * the bind leaves button visibility as the layout defines it.
     */
    private int itemClickPosition = -1;

    public TareasPendientesAdapter(List<Tarea> listaTarea, FragmentMiTarea fragmentMiTarea) {
        this.listaTarea = listaTarea;
        this.fragmentMiTarea = fragmentMiTarea;
        // The fragment must already be attached to an activity here, since getActivity() returns
        // null otherwise and this call would then throw.
        this.fragmentManager = fragmentMiTarea.getActivity().getSupportFragmentManager();
    }


    @NonNull
    @Override
    public TareasPendientesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_trabajos_pendientes,parent,false);

        return new TareasPendientesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final TareasPendientesViewHolder holder, final int position) {
        Tarea tarea = listaTarea.get(position);

        //Cargar la fecha que debe estar lista

        holder.fechaProgramada.setText("Programada: " + formatoFecha(tarea.getTarHasta()));
        holder.descripcionTarea.setText(tarea.getTarNombre());

        holder.btnRegistrarTarea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row's position is captured when the row is bound; a tap on a row rebinds the
                // rows, which renews these listeners.
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                Fragment fragmentRegistroTarea = new RegistroTareaFragment();

                Bundle bundle = new Bundle();
                bundle.putInt("tarId", listaTarea.get(position).getTarId());
                bundle.putInt("locId", listaTarea.get(position).getLocId());
                // 0 marks the register path; the finish button below builds the same bundle with
                // 1, which is the only difference between the two actions.
                bundle.putInt("ProcesoRegistro", 0);

                fragmentRegistroTarea.setArguments(bundle);

                fragmentTransaction.replace(R.id.frameLayout, fragmentRegistroTarea);
                // Because the transaction is on the back stack, pressing back brings this list
                // back into the frame.
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

        holder.btnTerminarTarea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                Fragment fragmentRegistroTarea = new RegistroTareaFragment();

                Bundle bundle = new Bundle();
                bundle.putInt("tarId", listaTarea.get(position).getTarId());
                bundle.putInt("locId", listaTarea.get(position).getLocId());
                bundle.putInt("ProcesoRegistro", 1);

                fragmentRegistroTarea.setArguments(bundle);

                fragmentTransaction.replace(R.id.frameLayout, fragmentRegistroTarea);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

        // Agregar OnClickListener para el contenedor del ítem
        holder.itemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Actualizar la posición del ítem en el que se hizo clic
                itemClickPosition = position;
                // Rebinding the rows is what moves the buttons: the newly tapped row shows them,
                // and the block below hides them on the previously tapped row.
                notifyDataSetChanged();
            }
        });

        // Ocultar los botones si la posición del ítem no es la del ítem en el que se hizo clic
        if (itemClickPosition != -1) {
            // Example: after a tap on row 2, itemClickPosition is 2, so row 2 shows both buttons
            // and rows 0, 1 and 3 hide them.
            if (position == itemClickPosition) {
                holder.btnTerminarTarea.setVisibility(View.VISIBLE);
                holder.btnRegistrarTarea.setVisibility(View.VISIBLE);
            } else {
                holder.btnRegistrarTarea.setVisibility(View.GONE);
                holder.btnTerminarTarea.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public int getItemCount() {
        // Counts the list given to the constructor, which the adapter holds by reference rather
        // than copying.
        return listaTarea.size();
    }

    public static class TareasPendientesViewHolder extends RecyclerView.ViewHolder{
        TextView fechaProgramada, descripcionTarea;

        Button btnRegistrarTarea, btnTerminarTarea;
        LinearLayout itemContainer;

        /**
         * Looks each view up once when the holder is made, so binding only sets text, listeners
         * and visibility.
         */
        public TareasPendientesViewHolder(@NonNull View itemView) {
            super(itemView);
            this.fechaProgramada = itemView.findViewById(R.id.horaProgramadaTarea);
            this.descripcionTarea = itemView.findViewById(R.id.descripcionTarea);
            this.btnRegistrarTarea = itemView.findViewById(R.id.buttonRegistrarAvance);
            this.btnTerminarTarea = itemView.findViewById(R.id.buttonTerminarTarea);
            this.itemContainer = itemView.findViewById(R.id.itemContainer);
        }
    }

    //Solo formatea la fecha
    public String formatoFecha(Date fecha) {
        // Builds a new formatter on each call and gives day/month/four-digit year, with two-digit
        // day and month, read in the device's default time zone.
        return new SimpleDateFormat("dd/MM/yyyy").format(fecha);
    }


}
