/*
 * Robolectric tests for the incident report form in PrincipalActivity, run against the test
 * server. abrirYLlenar sets `activity`, which ver and texto read, then opens "Incidentes" and
 * fills every field the report needs except the location. One test completes a traffic infraction
 * with a new location, a vehicle plate, a reported worker and evidence, then checks the JSON the
 * server stored. The other leaves out the plate and checks that nothing is sent.
 */
package pe.talleto.seleria.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import pe.talleto.seleria.app.PruebaConServidor;
import pe.talleto.seleria.app.R;
import pe.talleto.seleria.app.activity.PrincipalActivity;

public class ReporteIncidentesFragmentTest extends PruebaConServidor {

    /**
     * Set by abrirYLlenar; ver and texto read it.
     */
    private PrincipalActivity activity;

    /**
     * The return type is inferred at each call site, so a wrong target type only fails with a
     * ClassCastException when the view is used.
     */
    private <T extends View> T ver(int id) {
        return activity.findViewById(id);
    }

    private String texto(int id) {
        return ((TextView) ver(id)).getText().toString();
    }

    /** Opens "Incidentes" and fills what every report asks for, except the location. */
    private void abrirYLlenar(String tipo, String tipoIncidente) {
        activity = abrirPrincipal("ana.torres@seleria.pe", 1, 10);
        abrirOpcion(activity, "Incidentes");
        // The form can only be filled once its container is visible.
        esperar(() -> ver(R.id.formularioGeneral).getVisibility() == View.VISIBLE);
        elegirEnSpinner(ver(R.id.spinnerAreaResponsable), "Seguridad Industrial");
        // Locations load after the area is chosen, and the wait treats three entries as loaded.
        esperar(() -> ((Spinner) ver(R.id.spinnerUbicacion)).getCount() == 3);
        elegirEnSpinner(ver(R.id.spinnerNivelRiesgo), "Alto");
        elegirEnSpinner(ver(R.id.spinnerConsecuencia), "Daño a la propiedad");
        // With the type "Infracción de tránsito", the vehicle and reported-worker cards are shown,
        // as the first test asserts.
        elegirEnSpinner(ver(R.id.spinnerTipo), tipo);
        elegirEnSpinner(ver(R.id.spinnerClasificacion), "Exceso de velocidad");
        elegirEnSpinner(ver(R.id.spinnerTipoIncidente), tipoIncidente);
        ((EditText) ver(R.id.editDescripcionIncidente)).setText("Camioneta a exceso de velocidad en el patio");
        ((EditText) ver(R.id.editAccionesInmediatas)).setText("Se detuvo el vehículo y se habló con el conductor");
    }

    @Test
    public void reporteDeInfraccionConPlacaReportadoYEvidenciaSeGuarda() throws Exception {
        abrirYLlenar("Infracción de tránsito", "Acto subestándar");
        // A new location from "+" is registered and selected.
        ver(R.id.imgAgregarUbicacion).performClick();
        Dialog dialogo = ShadowDialog.getLatestDialog();
        ((EditText) dialogo.findViewById(R.id.editNombreUbicacion)).setText("Patio de maniobras");
        dialogo.findViewById(R.id.buttonGuardar).performClick();
        esperar(() -> "Patio de maniobras".equals(((Spinner) ver(R.id.spinnerUbicacion)).getSelectedItem()));

        assertEquals(View.VISIBLE, ver(R.id.cardAuto).getVisibility());
        ver(R.id.imgBuscarPlaca).performClick();
        // Picking the plate fills the plate field and the vehicle description.
        buscarYElegir("abc", 0);
        assertEquals("ABC-123", texto(R.id.editPlaca));
        assertEquals("Camioneta 4x4", texto(R.id.editVehiculo));

        assertEquals(View.VISIBLE, ver(R.id.cardReportarA).getVisibility());
        ver(R.id.imgBuscarTrabajador).performClick();
        buscarYElegir("huamán", 0);
        assertEquals("Huamán Flores, Carmen Rosa", texto(R.id.trabajadorReportarA));

        // The document picker answers with a content Uri, as Android's does.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ver(R.id.buttonSubirEvidencias).performClick();
        // The dialog's option 1 leads to a document picker started for a result, which the test
        // answers with a small file given as a FileProvider content Uri.
        elegirEnDialogo(1);
        File acta = new File(Environment.getExternalStorageDirectory(), "acta.pdf");
        Files.write(acta.toPath(), "%PDF-1.4 acta".getBytes(StandardCharsets.US_ASCII));
        Intent elegido = new Intent().setData(FileProvider.getUriForFile(activity, "pe.talleto.seleria.app.providers.FileProvider", acta));
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, elegido);
        // The counter confirms the attachment was accepted before saving.
        esperar(() -> texto(R.id.mensaje).equals("1 archivo(s)"));

        ver(R.id.buttonGuardar).performClick();
        esperar(() -> "Reporte guardado correctamente".equals(ShadowToast.getTextOfLatestToast()));
        // The first incident in the JSON the server kept.
        JsonObject inc = JsonParser.parseString(servidor.incidentesJson()).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals(305, inc.get("aruId").getAsInt());
        assertEquals(5001, inc.get("trhId").getAsInt());
        assertEquals(145720, inc.get("tabTipoIncidente").getAsInt());
        assertEquals(145750, inc.get("tabClasificacion").getAsInt());
        assertEquals(5003, inc.get("trhIdReportado").getAsInt());
        assertEquals(801, inc.get("vehId").getAsInt());
        assertEquals("ABC-123", inc.get("vehPlaca").getAsString());
        JsonObject evidencia = inc.getAsJsonArray("evidencias").get(0).getAsJsonObject();
        assertEquals("acta.pdf", evidencia.get("epNombre").getAsString());
        // The stored size equals the size of the file written above.
        assertEquals(acta.length(), evidencia.get("bytes").getAsLong());
    }

    @Test
    public void infraccionDeTransitoSinPlacaNoSeEnvia() {
        abrirYLlenar("Infracción de tránsito", "Cuasi accidente");
        // The location is chosen so that the missing plate is the only gap. Saving stops with a
        // toast, and the save request never reaches the server.
        elegirEnSpinner(ver(R.id.spinnerUbicacion), "Almacén central");
        ver(R.id.buttonGuardar).performClick();
        assertEquals("Ingrese datos de la placa", ShadowToast.getTextOfLatestToast());
        assertFalse(servidor.peticiones().contains("/app/reporteincidente/guardar-reporte-incidente.action"));
    }
}
