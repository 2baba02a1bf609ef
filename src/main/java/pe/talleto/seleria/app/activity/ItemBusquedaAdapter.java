/*
 * Shows search results as tappable cards in a RecyclerView and turns a tap into the result of the
 * hosting Activity. Each result is a map read by key. onBindViewHolder fills the label and id,
 * picks an icon from the search type and attaches a click listener. On a tap the listener packs
 * selected fields into an Intent, sets it as the RESULT_OK result and finishes the activity.
 * indice and damId come in through the constructor and go back unchanged, so the caller can tell
 * which slot the choice is for.
 */
package pe.talleto.seleria.app.activity;

import android.app.Activity;
import android.content.Intent;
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
import pe.talleto.seleria.app.soporte.Constantes;
import pe.talleto.seleria.app.soporte.Util;

public class ItemBusquedaAdapter extends RecyclerView.Adapter<ItemBusquedaAdapter.OpcionViewHolder> {

    /**
     * One map per result row. The array's length is the item count, and the array is held by
     * reference.
     */
    private HashMap<String, Object> resultados[];
    Activity activity;
    /**
     * Sent back as the "indice" extra on every selection.
     */
    int indice;
    int tipoBusqueda;
    /**
     * Sent back only when the search is for medicines.
     */
    int damId;

    public ItemBusquedaAdapter(HashMap<String, Object> resultados[], Activity activity, int indice, int tipoBusqueda, int damId) {
        this.resultados = resultados;
        this.activity = activity;
        this.indice = indice;
        this.tipoBusqueda = tipoBusqueda;
        this.damId = damId;
    }

    @Override
    public int getItemCount() {
        return resultados.length;
    }

    @Override
    public OpcionViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_busqueda_card, viewGroup, false);
        return new OpcionViewHolder(v);
    }

    @Override
    public void onBindViewHolder(OpcionViewHolder opcionViewHolder, int i) {
        final int position = i;

        // The leading space pads the text. A missing "label" key shows as " null", because string
        // concatenation renders null that way.
        opcionViewHolder.lblLabel.setText(" "+resultados[i].get("label"));
        opcionViewHolder.lblId.setText(" "+Util.toNumericObject(resultados[i].get("id")));

        // This default icon covers any tipoBusqueda not matched below. The worker branch decodes
        // the same drawable again.
        Bitmap icono = BitmapFactory.decodeResource(activity.getResources(), R.drawable.icono_usuario);
        if (tipoBusqueda == Constantes.TIPO_BUSQUEDA_TRABAJADOR) {
            icono = BitmapFactory.decodeResource(activity.getResources(), R.drawable.icono_usuario);
        } else if (tipoBusqueda == Constantes.TIPO_BUSQUEDA_CIE10) {
            icono = BitmapFactory.decodeResource(activity.getResources(), R.drawable.receta);
        } else if (tipoBusqueda == Constantes.TIPO_BUSQUEDA_MEDICAMENTO) {
            icono = BitmapFactory.decodeResource(activity.getResources(), R.drawable.receta);
        }
        opcionViewHolder.imgIcono.setImageBitmap(icono);

        opcionViewHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // position is final so the listener reads the row it was bound for, not a later
                // value of i.
                Intent devIntent = new Intent();
                // A missing key becomes the text "null" through the "" + concatenation, so these
                // extras are always strings.
                devIntent.putExtra("label", "" + resultados[position].get("label"));
                devIntent.putExtra("id", "" + resultados[position].get("id"));
                devIntent.putExtra("indice", indice);
                devIntent.putExtra("traId", "" + resultados[position].get("traId"));
                if (tipoBusqueda == Constantes.TIPO_BUSQUEDA_TRABAJADOR) {
                    // Worker results add the document type and number joined by a space, along
                    // with age, company, area and job title.
                    devIntent.putExtra("nroDoc", resultados[position].get("tabTipoDocDescrip") + " " + resultados[position].get("traNunDoc"));
                    devIntent.putExtra("edad", "" + Util.toNumericObject(resultados[position].get("traEdad")));
                    devIntent.putExtra("empresa", "" + resultados[position].get("ciaNombre"));
                    devIntent.putExtra("area", "" + resultados[position].get("areNombre"));
                    devIntent.putExtra("puesto", "" + resultados[position].get("tabCargoDescrip"));
                } else if (tipoBusqueda == Constantes.TIPO_BUSQUEDA_MEDICAMENTO) {
                    devIntent.putExtra("damId", damId);
                }

                // setResult must come before finish so the caller receives RESULT_OK and this
                // Intent.
                activity.setResult(Activity.RESULT_OK, devIntent);
                activity.finish();
            }
        });
    }

    /**
     * Looks up the card's views once per inflated layout, so each bind only sets values.
     */
    public static class OpcionViewHolder extends RecyclerView.ViewHolder {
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
}
