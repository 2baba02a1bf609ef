/*
 * Shows general search results, where one operation code fixed at construction chooses how every
 * row is drawn and which dialog callback a tap calls. Each result is a map of values; depending on
 * the operation, a tap builds a worker, vehicle or company object from it, or passes only its
 * label text, and hands that to the search dialog. Operation codes outside the handled ones leave
 * the row as it was.
 */
package pe.talleto.seleria.app.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;

import pe.talleto.seleria.app.R;
import pe.talleto.seleria.app.domain.Compania;
import pe.talleto.seleria.app.domain.Trabajador;
import pe.talleto.seleria.app.domain.Vehiculo;
import pe.talleto.seleria.app.fragment.BuscadorGeneralDialog;
import pe.talleto.seleria.app.soporte.Constantes;
import pe.talleto.seleria.app.soporte.Util;

public class ItemBuscadorGeneralAdaptador extends RecyclerView.Adapter<ItemBuscadorGeneralAdaptador.ViewHolder> {
    /**
     * One map per row; every branch reads "label", and some read extra keys such as "traId",
     * "vehId" or "id".
     */
    HashMap<String, Object>[] resultados;
    BuscadorGeneralDialog buscador;
    /**
     * Compared against the search type constants on every bind; it never changes after
     * construction, so all rows take the same branch.
     */
    private int codeOperacion;

    public ItemBuscadorGeneralAdaptador(HashMap<String, Object>[] resultados, BuscadorGeneralDialog buscador,int codeOperacion) {
        this.resultados = resultados;
        this.buscador = buscador;
        this.codeOperacion = codeOperacion;
    }

    @Override
    public int getItemCount() {
        return resultados.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Caches the card, icon and label views of item_buscador_general; non-static, so it holds
         * its adapter.
         */
        CardView item;
        ImageView icon;
        TextView textLabel;

        public ViewHolder(View itemView) {
            super(itemView);
            item = itemView.findViewById(R.id.item_busqueda);
            icon = itemView.findViewById(R.id.imgIcono);
            textLabel = itemView.findViewById(R.id.textLabel);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching; RecyclerView adds it to the parent.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_buscador_general, parent, false);
        ViewHolder listHolder = new ViewHolder(v);
        return listHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if (holder instanceof ViewHolder) {
            // Personnel rows show the user icon and, unlike the worker and vehicle branches, read
            // the map only when tapped, so the worker is built from the map as it is at that
            // moment.
            if(Constantes.TIPO_BUSQUEDA_PERSONAL == this.codeOperacion){
                holder.icon.setVisibility(View.VISIBLE);
                holder.icon.setImageResource(R.drawable.icono_usuario);
                holder.textLabel.setText(resultados[position].get("label").toString());

                holder.item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Trabajador trabajador = new Trabajador();
                        trabajador.setTraNombre(resultados[position].get("label").toString());
                        trabajador.setTraId(Util.toIntegerObject(resultados[position].get("traId")));
                        trabajador.setTrhId(Util.toIntegerObject(resultados[position].get("trhId")));
                        // A missing area name becomes an empty string, but areGerenciaTrab has no
                        // such guard: a missing value throws a NullPointerException on tap.
                        String areaNombre = (resultados[position].get("areNombre") != null) ? resultados[position].get("areNombre").toString() : "";
                        trabajador.setAreGerenciaTrab(resultados[position].get("areGerenciaTrab").toString());
                        trabajador.setAreNombre( areaNombre );

                        // Personnel results go to the personal callback, while worker searches
                        // below use trabajador with a different set of fields, such as position
                        // title and company.
                        buscador.personal( trabajador);
                    }
                });
            }else if(Constantes.TIPO_BUSQUEDA_TRABAJADOR == this.codeOperacion){
                // Worker rows copy every value into finals at bind time, turning a missing area,
                // position title or company name into an empty string; "" + a missing label gives
                // the text "null".
                final int traId = Util.toIntegerObject(resultados[position].get("traId"));
                final String nombre = ""+ resultados[position].get("label");
                final int trhId = Util.toIntegerObject(resultados[position].get("trhId"));
                final String area = (resultados[position].get("areNombre") != null) ? resultados[position].get("areNombre").toString() : "";
                final String puestoTrabajo = (resultados[position].get("tabCargoDescrip") != null) ? resultados[position].get("tabCargoDescrip").toString() : "";
                final String empresa = (resultados[position].get("ciaNombre") != null) ? resultados[position].get("ciaNombre").toString() : "";
                // The shown name has a leading space; the worker object gets it without one.
                holder.textLabel.setText(" "+nombre);

                holder.item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Trabajador trabajador = new Trabajador();
                        trabajador.setTraId(traId);
                        trabajador.setTrhId(trhId);
                        trabajador.setTraNombre(nombre);
                        trabajador.setAreNombre(area);
                        trabajador.setPueNombre(puestoTrabajo);
                        trabajador.setCiaNombre(empresa );

                        buscador.trabajador(trabajador);
                    }
                });
            }else if(Constantes.TIPO_BUSQUEDA_PLACA == codeOperacion){
                // Vehicle rows show the plate from "label", or an empty row when it is missing;
                // the tap passes the id, type description and plate.
                final int vehId  = Util.toIntegerObject(resultados[position].get("vehId"));
                final String tabTipoDescrip = (resultados[position].get("tabTipoDescrip") != null) ? resultados[position].get("tabTipoDescrip").toString() : "";
                final String vehPlaca = (resultados[position].get("label") != null) ? resultados[position].get("label").toString(): "";
                holder.textLabel.setText("" + vehPlaca);

                holder.item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Vehiculo vehiculo = new Vehiculo();
                        vehiculo.setVehId(vehId);
                        vehiculo.setTabTipoDescrip(tabTipoDescrip);
                        vehiculo.setVehPlaca(vehPlaca);

                        buscador.vehiculo(vehiculo);
                    }
                });
            }else if(Constantes.TIPO_BUSQUEDA_JUSTIFICACION == codeOperacion){
                // Justification, hazard and risk rows hide the icon and pass back only the label
                // text, which is read again from the map at tap time.
                holder.icon.setVisibility(View.GONE);
                holder.textLabel.setText("" + resultados[position].get("label").toString());
                holder.item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        buscador.justificacion("" + resultados[position].get("label").toString());
                    }
                });
            }else if(Constantes.TIPO_BUSQUEDA_PELIGRO == codeOperacion){
                holder.icon.setVisibility(View.GONE);
                holder.textLabel.setText("" + resultados[position].get("label").toString());
                holder.item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        buscador.peligro("" + resultados[position].get("label").toString());
                    }
                });
            }else if(Constantes.TIPO_BUSQUEDA_RIESGO == codeOperacion){
                holder.icon.setVisibility(View.GONE);
                holder.textLabel.setText("" + resultados[position].get("label").toString());
                holder.item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {buscador.riesgo("" + resultados[position].get("label").toString()); }
                });
            }else if(Constantes.TIPO_BUSQUEDA_COMPANIA == codeOperacion){
                holder.icon.setVisibility(View.GONE);
                holder.textLabel.setText("" + resultados[position].get("label").toString());
                // Company rows take the id from the "id" key and the name from "label", both read
                // at bind time.
                final int ciaId = Util.toIntegerObject(resultados[position].get("id"));
                final String ciaNombre =  resultados[position].get("label").toString();
                holder.item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Compania compania = new Compania();
                        compania.setCiaId(ciaId);
                        compania.setCiaNombre( ciaNombre);
                        buscador.companias(compania);
                    }
                });
            }
        }

    }
}
