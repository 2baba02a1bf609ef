package pe.talleto.seleria.app.activity;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.internal.Objects;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

import pe.talleto.seleria.app.R;
import pe.talleto.seleria.app.domain.Respuesta;

/**
 * Read-only list of question and answer rows. The answer and comment rows are hidden when blank.
 */
public class RespuestasAdapter extends RecyclerView.Adapter<RespuestasAdapter.RespuestaViewHolder> {

    private List<Respuesta> respuestas;

    /**
     * Define el contenido del componente card
     */
    public static class RespuestaViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout layoutContenedor;
        public TextView lblPregunta;
        public TextView lblRespuesta;
        public TextView lblComentario;

        public RespuestaViewHolder(View view) {
            super(view);
            layoutContenedor = view.findViewById(R.id.respuestas_card);
            lblPregunta = view.findViewById(R.id.lblPregunta);
            lblRespuesta = view.findViewById(R.id.lblRespuesta);
            lblComentario = view.findViewById(R.id.lblComentario);
        }
    }

    /**
     * Constructor de la clase
     */
    public RespuestasAdapter(List<Respuesta> respuestas) {
        this.respuestas = respuestas;
    }

    /**
     * Crea una nueva vista (invocado por el layout manager)
     */
    @Override
    public RespuestasAdapter.RespuestaViewHolder onCreateViewHolder(ViewGroup parent,
                                                                    int viewType) {
        // Crea una nueva vista
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.respuestas_card, parent, false);

        RespuestaViewHolder respuestaViewHolder = new RespuestaViewHolder(itemView);
        return respuestaViewHolder;
    }

    /**
     * Reemplaza el contenido de una vista(invocado por el layout manager)
     */
    @Override
    public void onBindViewHolder(RespuestaViewHolder holder, final int position) {
        // - obtiene el elemento de nuestro conjunto de datos en esta posición
        // - remplaza el contenido de esta vista con los elementos de nuestros datos
        final Respuesta  respuesta = respuestas.get(position);
        holder.lblPregunta.setText(" " + respuesta.getPregunta());
        int colorRojo = Color.parseColor("#eb4034");
        // Objects.equal tolerates a null answer. Only the exact, case-sensitive "SI" is coloured
        // red; any other answer takes the question's colour, the layout's, since a recycled holder
        // may still be red.
        if(Objects.equal(respuesta.getRespuesta(), "SI")){
            holder.lblRespuesta.setTextColor(colorRojo);
        } else {
            holder.lblRespuesta.setTextColor(holder.lblPregunta.getTextColors());
        }
        holder.lblRespuesta.setText(respuesta.getRespuesta());
        // Blank covers null, empty and whitespace-only answers; any of these hides the answer row.
        if(StringUtils.isBlank(respuesta.getRespuesta()))
            holder.lblRespuesta.setVisibility(View.GONE);
        else
            holder.lblRespuesta.setVisibility(View.VISIBLE);

        // A null comment would read " null", but the blank check below hides the row in that case.
        holder.lblComentario.setText(" " + respuesta.getRespuestaComent());
        if(StringUtils.isNotBlank(respuesta.getRespuestaComent()))
            holder.lblComentario.setVisibility(View.VISIBLE);
        else
            holder.lblComentario.setVisibility(View.GONE);

    }

    /**
     * @return Retorna el tamaño de nuestro conjunto de datos (invocado por el layout manager)
     */
    @Override
    public int getItemCount() {
        // Held by reference, so the list must be non-null and changes made by the caller appear
        // only after notifying the adapter.
        return respuestas.size();
    }
}
