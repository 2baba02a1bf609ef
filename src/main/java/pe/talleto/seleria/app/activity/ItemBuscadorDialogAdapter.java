/*
 * Lists results from a search dialog as cards, each showing a label and an id, and hands the
 * tapped result to one of two dialogs. The search type given at construction decides which one:
 * medicine searches go to the medicine dialog, CIE-10 searches to the other, and any other type
 * makes taps do nothing.
 */
package pe.talleto.seleria.app.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;

import pe.talleto.seleria.app.R;
import pe.talleto.seleria.app.fragment.BuscadorDialog;
import pe.talleto.seleria.app.fragment.BuscadorMedicamentoDialog;
import pe.talleto.seleria.app.soporte.Constantes;

public class ItemBuscadorDialogAdapter extends RecyclerView.Adapter<ItemBuscadorDialogAdapter.OpcionViewHolder> {
    /**
     * Each map is read for the keys "label" and "id"; a missing key makes toString throw a
     * NullPointerException during bind.
     */
    HashMap<String, Object>[] resultados;
    BuscadorDialog buscadorDialog;
    Activity activity;
    BuscadorMedicamentoDialog buscadorMedicamentoDialog;
    /**
     * Fixed for the adapter's life, so every card of one adapter reports to the same dialog and
     * the other dialog field is not read.
     */
    int tipoBusqueda;

    public ItemBuscadorDialogAdapter(HashMap<String, Object>[] resultados, BuscadorDialog buscadorDialog, BuscadorMedicamentoDialog buscadorMedicamentoDialog,int tipoBusqueda, Activity activity) {
        this.resultados = resultados;
        this.buscadorDialog = buscadorDialog;
        this.buscadorMedicamentoDialog = buscadorMedicamentoDialog;
        this.activity = activity;
        this.tipoBusqueda = tipoBusqueda;
    }

    @Override
    public int getItemCount() {
        return resultados.length;
    }

    public static class OpcionViewHolder extends RecyclerView.ViewHolder{
        public CardView cardView;
        public TextView lblId;
        public TextView lblLabel;
        public ImageView imgIcono;

        public OpcionViewHolder(View v) {
            super(v);
            cardView = v.findViewById(R.id.item_busqueda_card);
            lblId = v.findViewById(R.id.lblId);
            lblLabel = v.findViewById(R.id.lblLabel);
            imgIcono = v.findViewById(R.id.imgIcono);
        }
    }

    @Override
    public ItemBuscadorDialogAdapter.OpcionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_busqueda_card, parent, false);

        return new OpcionViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(OpcionViewHolder holder, int position) {
        final String label = resultados[position].get("label").toString();
        final String id = resultados[position].get("id").toString();

        holder.lblLabel.setText(label);
        holder.lblId.setText(id);

        // The same drawable is decoded again on every bind and set as each card's icon.
        Bitmap resultado = BitmapFactory.decodeResource(activity.getResources(), R.drawable.receta);
        holder.imgIcono.setImageBitmap(resultado);

        // id and label are final copies taken at bind time, so the tap reports the values this
        // card shows.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tipoBusqueda == Constantes.TIPO_BUSQUEDA_MEDICAMENTO) {
                    buscadorMedicamentoDialog.anadirSel(id, label);
                } else if (tipoBusqueda == Constantes.TIPO_BUSQUEDA_CIE10) {
                    buscadorDialog.anadirSel(id, label);
                }
            }
        });
    }
}
