/*
 * Shows one button per diagnosis, labelled with its CIE code, and uses a button click to switch a
 * shared RecyclerView to that diagnosis's medications. A click filters the full medication list by
 * the diagnosis damId into clonar copies. When there are none, it adds a blank row and asks
 * RecetaFragment to register one. It then installs a fresh MedicamentoAdapter on the copies,
 * records the clicked index and redraws, so only that button shows white text. A short delayed
 * post then calls RecetaFragment.posicionarFinal.
 */
package pe.talleto.seleria.app.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.internal.Objects;

import java.util.ArrayList;
import java.util.List;

import pe.talleto.seleria.app.R;
import pe.talleto.seleria.app.domain.DiagnosticoAtencionMedica;
import pe.talleto.seleria.app.domain.MedicacionAtencionMedica;
import pe.talleto.seleria.app.fragment.RecetaFragment;

public class BotonesCie10Adapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    Activity activity;

    private List<DiagnosticoAtencionMedica> diagnosticos;
    List<MedicacionAtencionMedica> medicamentos;
    /**
     * -1 matches no position because positions start at 0, so no button is highlighted until the
     * first click.
     */
    int indiceSeleccionado = -1;
    RecyclerView recicladorMedicamentos;
    MedicamentoAdapter medicamentoAdapter;
    RecetaFragment recetaFragment;

    public BotonesCie10Adapter(List<MedicacionAtencionMedica> medicamentos,
                               List<DiagnosticoAtencionMedica> diagnosticos, Activity activity,
                               MedicamentoAdapter medicamentoAdapter, RecyclerView recicladorMedicamentos,
                               RecetaFragment recetaFragment) {
        this.diagnosticos = diagnosticos;
        this.activity = activity;
        this.medicamentoAdapter = medicamentoAdapter;
        this.medicamentos = medicamentos;
        this.recicladorMedicamentos = recicladorMedicamentos;
        this.recetaFragment = recetaFragment;
    }

    @Override
    public int getCount() {
        return this.diagnosticos.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The inflater is taken from the activity on the first getView call and reused afterwards.
        if (inflater == null)
            inflater = activity.getLayoutInflater();

        View view = convertView;

        if (view == null)
            view = inflater.inflate(R.layout.boton_cie_10_card, null);

        Button btnCie = view.findViewById(R.id.btnCieId);
        TextView lblDamId = view.findViewById(R.id.lblDamId);
        String cie = this.diagnosticos.get(position).getCieId();
        // Final so that the click listener built below can read it.
        final int damId = this.diagnosticos.get(position).getDamId();

        btnCie.setText(cie);
        lblDamId.setText(damId + "");
        btnCie.setTextColor(activity.getResources().getColor(R.color.dark));

        // Colour is set on every bind, so a view recycled from the highlighted position is turned
        // back to dark.
        if (position == indiceSeleccionado)
            btnCie.setTextColor(activity.getResources().getColor(R.color.white));
        else
            btnCie.setTextColor(activity.getResources().getColor(R.color.dark));

        btnCie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<MedicacionAtencionMedica> subList = new ArrayList<>();

                for (MedicacionAtencionMedica medicamento : medicamentos) {
                    // Objects.equal compares with equals and accepts nulls, so the boxed damId
                    // matches by value.
                    if (Objects.equal(medicamento.getDamId(), damId)) {
                        subList.add(medicamento.clonar());
                    }
                }

                // For a diagnosis with no medications, e.g. damId 7, the list gets one row with
                // damId 7 and mamId 0, and the fragment is asked to add a record for 7.
                if(subList.isEmpty()) {
                    MedicacionAtencionMedica filaVacia = new MedicacionAtencionMedica();
                    filaVacia.setDamId(damId);
                    filaVacia.setMamId(0);
                    subList.add(filaVacia);
                    recetaFragment.agregarRegistroMedicamento(damId);
                }

                recicladorMedicamentos.setVisibility(View.VISIBLE);
                recicladorMedicamentos.setAdapter(new MedicamentoAdapter(subList, activity, recetaFragment));
                indiceSeleccionado = position;
                // Redraws all buttons, so the previously highlighted one returns to dark and the
                // clicked one turns white.
                BotonesCie10Adapter.this.notifyDataSetChanged();
                //Volver al final
               Handler handler = new Handler();
               handler.postDelayed(new Runnable() {
                   @Override
                   public void run() {
                       RecetaFragment.posicionarFinal();
                   }
               }, 50);

            }
        });

        return view;
    }

    public interface MyInterface {
        public void onClickItemDelete(int position);
    }
}
