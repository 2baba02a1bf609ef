/*
 * Shows the medicines of a prescription as editable cards and passes every edit and tap to
 * RecetaFragment, which groups the rows by damId. Binding fills the fields and asks the fragment
 * for the lowest and highest mamId in the row's group; these decide whether the delete and add
 * icons show. It then attaches new TextWatchers that write quantity and instructions both into the
 * list item and to the fragment. The holder keeps those watchers so the next bind can detach them
 * before it sets text.
 */
package pe.talleto.seleria.app.activity;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.internal.Objects;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

import pe.talleto.seleria.app.R;
import pe.talleto.seleria.app.domain.MedicacionAtencionMedica;
import pe.talleto.seleria.app.fragment.RecetaFragment;

public class MedicamentoAdapter extends RecyclerView.Adapter<MedicamentoAdapter.OpcionViewHolder> {

    /**
     * Held by reference; the watchers change these objects in place.
     */
    private List<MedicacionAtencionMedica> medicamentos;
    Activity activity;

    RecetaFragment recetaFragment;

    public MedicamentoAdapter(List<MedicacionAtencionMedica> medicamentos, Activity activity, RecetaFragment recetaFragment) {
        this.medicamentos = medicamentos;
        this.activity = activity;
        this.recetaFragment = recetaFragment;
    }

    @Override
    public int getItemCount() {
        return medicamentos.size();
    }

    @Override
    public OpcionViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.medicamento_card, viewGroup, false);
        return new OpcionViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final OpcionViewHolder viewHolder, final int i) {
        String nombreMedicamento = medicamentos.get(i).getArtNombre();

        Integer artId = medicamentos.get(i).getArtId();
        Integer cantidad = medicamentos.get(i).getMamCantidad();
        String indicaciones = medicamentos.get(i).getMamDosis();

        // A recycled holder still has the watchers of the row it showed before: they go first, so
        // neither these setText calls nor typing write into that row.
        viewHolder.txtCantidad.removeTextChangedListener(viewHolder.watcherCantidad);
        viewHolder.txtIndicaciones.removeTextChangedListener(viewHolder.watcherIndicaciones);
        viewHolder.txtArtNombre.setText(nombreMedicamento);
        viewHolder.lblArtId.setText(artId == null ? null : artId.toString());
        viewHolder.txtCantidad.setText(cantidad == null ? null : cantidad.toString());
        viewHolder.txtIndicaciones.setText(indicaciones == null ? null : indicaciones.toString());

        int id = medicamentos.get(i).getMamId();
        // idMenor and idMayor are the fragment's lowest and highest mamId for this row's damId
        // group.
        int idMenor = recetaFragment.obtenerMamIdMenor(medicamentos.get(i).getDamId());
        int idMayor = recetaFragment.obtenerMamIdMayor(medicamentos.get(i).getDamId());

        // The row holding the group's lowest mamId hides its delete icon, and every other row
        // shows one. For example, mamIds 3, 4 and 9 in one group show delete on 4 and 9.
        if (Objects.equal(id, idMenor)) {
            viewHolder.imgEliminar.setVisibility(View.GONE);
        } else {
            viewHolder.imgEliminar.setVisibility(View.VISIBLE);
        }

        // Only the row with the group's highest mamId shows the add icon; in the example 3, 4, 9,
        // that is row 9 alone.
        if (Objects.equal(id, idMayor)) {
            viewHolder.imgAgregar.setVisibility(View.VISIBLE);
        } else {
            viewHolder.imgAgregar.setVisibility(View.GONE);
        }

        // Storing the watcher in the holder is what lets the next bind remove it.
        viewHolder.txtCantidad.addTextChangedListener(viewHolder.watcherCantidad = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // NumberUtils.toInt returns 0 for empty or non-numeric text, so clearing the field
                // stores quantity 0. null is passed as the instructions argument.
                medicamentos.get(i).setMamCantidad(NumberUtils.toInt(s.toString()));
                recetaFragment.actualizarMedicamento(medicamentos.get(i).getDamId(),
                        medicamentos.get(i).getMamId(), NumberUtils.toInt(s.toString()), null);
            }
        });

        viewHolder.txtIndicaciones.addTextChangedListener(viewHolder.watcherIndicaciones = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                medicamentos.get(i).setMamDosis(s.toString());
                // -1 is passed as the quantity argument alongside the new instructions text.
                recetaFragment.actualizarMedicamento(medicamentos.get(i).getDamId(),
                        medicamentos.get(i).getMamId(), -1, s.toString());
            }
        });

        viewHolder.imgAgregar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // lblArtId is empty while the row has no article id, because setText(null) shows
                // no text. In that case adding is refused with a toast.
                if (StringUtils.isBlank(viewHolder.lblArtId.getText().toString())) {
                    Toast.makeText(activity, R.string.mensaje_no_agrego_medicamento, Toast.LENGTH_SHORT).show();
                } else {
                    recetaFragment.agregarMedicamento(medicamentos.get(i).getDamId());
                }
            }
        });

        viewHolder.imgEliminar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recetaFragment.borrarMedicamento(medicamentos.get(i).getDamId(), medicamentos.get(i).getMamId());
                System.out.println("medicamentos="+medicamentos.toString());
            }
        });

        viewHolder.imgBuscar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the search icon or the name field both ask the fragment to search for
                // this row's damId and mamId.
                recetaFragment.buscarMedicamento(medicamentos.get(i).getDamId(), medicamentos.get(i).getMamId());
            }
        });

        viewHolder.txtArtNombre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recetaFragment.buscarMedicamento(medicamentos.get(i).getDamId(), medicamentos.get(i).getMamId());
            }
        });
    }

    /**
     * Looks up the card's views once per inflated layout and carries the watchers between binds.
     */
    public static class OpcionViewHolder extends RecyclerView.ViewHolder {
        public CardView cardView;

        public EditText txtArtNombre;
        public TextView lblArtId;
        public TextView txtCantidad;
        public TextView txtIndicaciones;
        public ImageView imgBuscar;
        public ImageView imgAgregar;
        public ImageView imgEliminar;
        public RelativeLayout layoutMedicamento;
        /** The watchers of the row this holder shows. */
        public TextWatcher watcherCantidad, watcherIndicaciones;


        public OpcionViewHolder(View v) {
            super(v);

            cardView = v.findViewById(R.id.medicamento_card);
            txtArtNombre = v.findViewById(R.id.txtArtNombre);
            lblArtId = v.findViewById(R.id.lblArtId);
            txtCantidad = v.findViewById(R.id.txtCantidad);
            txtIndicaciones = v.findViewById(R.id.txtDindicaciones);
            imgBuscar = v.findViewById(R.id.imgBuscar);
            imgAgregar = v.findViewById(R.id.imgAgregar);
            imgEliminar = v.findViewById(R.id.imgEliminar);
            layoutMedicamento = v.findViewById(R.id.layoutMedicamento);

        }
    }
}
