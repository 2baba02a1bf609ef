/*
 * Robolectric tests fill the "Observación preventiva" form of PrincipalActivity and attach
 * evidence files the way Android's document picker returns them. They then check either the JSON
 * the servidor received or that invalid input sent nothing. abrirYLlenar opens the screen and
 * stores the activity in the field that ver and texto read, so it must run first in each test.
 * subir then simulates one upload through a FileProvider Uri.
 */
package pe.talleto.seleria.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import pe.talleto.seleria.app.PruebaConServidor;
import pe.talleto.seleria.app.R;
import pe.talleto.seleria.app.activity.PrincipalActivity;

public class FragmentReporteObservaPreventivaTest extends PruebaConServidor {

    /**
     * Set by abrirYLlenar; while it is null, ver and texto fail.
     */
    private PrincipalActivity activity;

    /**
     * The generic return lets callers assign to EditText or Spinner without a cast; a wrong type
     * fails with ClassCastException at the caller.
     */
    private <T extends View> T ver(int id) {
        return activity.findViewById(id);
    }

    private String texto(int id) {
        return ((TextView) ver(id)).getText().toString();
    }

    /** Opens "Observación preventiva" and fills every field but the description and the evidences. */
    private void abrirYLlenar() {
        activity = abrirPrincipal("ana.torres@seleria.pe", 1, 10);
        abrirOpcion(activity, "Observación preventiva");
        // The form becomes visible only after the screen has loaded, so the choices below wait for
        // it.
        esperar(() -> ver(R.id.formularioGeneral).getVisibility() == View.VISIBLE);
        elegirEnSpinner(ver(R.id.spinnerTipo), "Seguridad");
        elegirEnSpinner(ver(R.id.spinnerGerenciaReportada), "Gerencia de Seguridad y Salud");
        // Each wait holds off the next choice until the spinner that follows the previous choice
        // holds its expected count of items.
        esperar(() -> ((Spinner) ver(R.id.spinnerAreaReportada)).getCount() == 2);
        elegirEnSpinner(ver(R.id.spinnerAreaReportada), "Seguridad Industrial");
        esperar(() -> ((Spinner) ver(R.id.spinnerUbicacion)).getCount() == 3);
        elegirEnSpinner(ver(R.id.spinnerUbicacion), "Taller de mantenimiento");
        elegirEnSpinner(ver(R.id.spinnerResponsable), "Torres Ríos, Ana María");
        elegirEnSpinner(ver(R.id.spinnerObservacion), "Acto subestándar");
        elegirEnSpinner(ver(R.id.spinnerObservacion2), "Personas");
        esperar(() -> ((Spinner) ver(R.id.spinnerClasificacion)).getCount() == 3);
        elegirEnSpinner(ver(R.id.spinnerClasificacion), "No usa EPP");
        elegirEnSpinner(ver(R.id.spinnerNivelRiesgo), "Alto");
        ((EditText) ver(R.id.editTextComentario)).setText("Se detuvo la tarea y se entregó el casco");
    }

    /** Taps an upload button, chooses "Archivos" and answers the picker with the file, as Android does. */
    private void subir(int boton, String nombre, byte[] contenido) throws Exception {
        // Granted before each tap, so subir works whichever upload button is used first.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ver(boton).performClick();
        // Option 1 of the dialog is "Archivos".
        elegirEnDialogo(1);
        File archivo = new File(Environment.getExternalStorageDirectory(), nombre);
        Files.write(archivo.toPath(), contenido);
        // getUriForFile throws IllegalArgumentException for a file outside the provider's
        // configured paths, so the file is placed in external storage.
        Intent elegido = new Intent().setData(FileProvider.getUriForFile(activity, "pe.talleto.seleria.app.providers.FileProvider", archivo));
        // The result answers the last started request, the picker's, with the chosen Uri as its
        // data.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, elegido);
    }

    @Test
    public void reporteConReportanteBuscadoYEvidenciasSeGuarda() throws Exception {
        abrirYLlenar();
        // Before any search, the reporter is the worker who opened the screen, shown without a
        // comma.
        assertEquals("Torres Ríos Ana María", texto(R.id.editReporteDe));
        assertEquals("Gerencia de Seguridad y Salud", texto(R.id.editGerenciaReportante));
        ver(R.id.imageBuscarReporteDe).performClick();
        // Picks the first search result for "quispe"; the reporter's management and area fields
        // follow the chosen person.
        buscarYElegir("quispe", 0);
        assertEquals("Quispe Mamani, Luis Alberto", texto(R.id.editReporteDe));
        assertEquals("Gerencia de Proyectos", texto(R.id.editGerenciaReportante));
        assertEquals("Operaciones de Obra", texto(R.id.editAreaReportante));
        ((EditText) ver(R.id.editDescripcion)).setText("Operario sin casco en el taller");
        ((EditText) ver(R.id.editPropuesta)).setText("Charla de cinco minutos sobre EPP");

        // A blank 40x30 image encoded as a real JPEG, so the upload receives genuine image data.
        BufferedImage imagen = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream jpg = new ByteArrayOutputStream();
        ImageIO.write(imagen, "jpg", jpg);
        subir(R.id.buttonEvidenciaHallazgo, "hallazgo.jpg", jpg.toByteArray());
        // Hallazgo evidence is counted in mensajeHallazgo and general evidence in mensaje, each
        // starting from one.
        esperar(() -> texto(R.id.mensajeHallazgo).equals("1 archivo(s)"));
        subir(R.id.buttonSubirEvidencias, "acta.pdf", "%PDF-1.4 acta".getBytes(StandardCharsets.US_ASCII));
        esperar(() -> texto(R.id.mensaje).equals("1 archivo(s)"));

        ver(R.id.buttonGuardar).performClick();
        esperar(() -> "Reporte guardado correctamente".equals(ShadowToast.getTextOfLatestToast()));
        // After a successful save the list view reciclador is shown.
        assertEquals(View.VISIBLE, ver(R.id.reciclador).getVisibility());
        // The first observation the servidor recorded; each id below is what the chosen spinner
        // entries and the picked reporter are sent as.
        JsonObject obs = JsonParser.parseString(servidor.observacionesJson()).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals(160101, obs.get("tabHse").getAsInt());
        assertEquals(5002, obs.get("trhId").getAsInt());
        assertEquals(201, obs.get("areId").getAsInt());
        assertEquals(302, obs.get("aruId").getAsInt());
        assertEquals(1001, obs.get("traIdCoordinador").getAsInt());
        assertEquals("Operario sin casco en el taller", obs.get("obsDescrip").getAsString());
        assertEquals(160201, obs.get("tabTipoObs").getAsInt());
        assertEquals(160301, obs.get("tabObsSeg").getAsInt());
        assertEquals(160401, obs.get("tabClasificacion").getAsInt());
        assertEquals(3, obs.get("nivId").getAsInt());
        assertEquals("Se detuvo la tarea y se entregó el casco", obs.get("obsAccTomada").getAsString());
        assertEquals("Charla de cinco minutos sobre EPP", obs.get("obsPropuesta").getAsString());
        JsonArray evidencias = obs.getAsJsonArray("evidencias");
        // The general document comes first with epTipo 1; the hallazgo image follows with epTipo 2
        // and also carries tabProceso.
        assertEquals(2, evidencias.size());
        assertEquals("acta.pdf", evidencias.get(0).getAsJsonObject().get("epNombre").getAsString());
        assertEquals(1, evidencias.get(0).getAsJsonObject().get("epTipo").getAsInt());
        assertEquals("hallazgo.jpg", evidencias.get(1).getAsJsonObject().get("epNombre").getAsString());
        assertEquals(2, evidencias.get(1).getAsJsonObject().get("epTipo").getAsInt());
        assertEquals(12239, evidencias.get(1).getAsJsonObject().get("tabProceso").getAsInt());
    }

    @Test
    public void descripcionCortaFaltaDeHallazgoYArchivoSinExtensionNoSeEnvian() throws Exception {
        abrirYLlenar();
        EditText descripcion = ver(R.id.editDescripcion);
        descripcion.setText("Caí");
        ver(R.id.buttonGuardar).performClick();
        // "Caí" has 3 characters, under the 5 minimum, so the error is set on the field.
        assertEquals("Ingese una descripción mínimo 5 máximo 500 caracteres", String.valueOf(descripcion.getError()));

        descripcion.setText("Operario sin casco en el taller");
        ver(R.id.buttonGuardar).performClick();
        // Once the description passes, the missing hallazgo evidence is reported by a toast.
        assertEquals("Ingrese al menos una evidencia de hallazgo", ShadowToast.getTextOfLatestToast());
        // A document whose name has no dot is not uploaded, and the screen stays.
        subir(R.id.buttonEvidenciaHallazgo, "acta", "%PDF-1.4 acta".getBytes(StandardCharsets.US_ASCII));
        // The dotless file was refused, so the same toast comes back.
        ver(R.id.buttonGuardar).performClick();
        assertEquals("Ingrese al menos una evidencia de hallazgo", ShadowToast.getTextOfLatestToast());
        // Neither the temporary upload nor the save request reached the servidor.
        assertFalse(servidor.peticiones().contains("/app/observacionespreventivas/subir-evidencia-temp.action"));
        assertFalse(servidor.peticiones().contains("/app/observacionespreventivas/guardar-nueva-observacion.action"));
    }
}
