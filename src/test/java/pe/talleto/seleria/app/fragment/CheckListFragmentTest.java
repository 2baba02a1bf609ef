/*
 * Walks the checklist option of the main screen through whole inspections against the test server.
 * Each run chooses a checklist, area, location and evaluator, plus a company and its sites for
 * audits. Questions are answered by clicking the option view whose id is the verifier id. Evidence
 * files come through the document picker, and corrective tasks are made in
 * CreadorTareaGeneralActivity before saving. Success paths end by reading the first compliance
 * record the server stored as JSON; required-field messages and a date picker open across a
 * recreate are covered too.
 */
package pe.talleto.seleria.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import pe.talleto.seleria.app.PruebaConServidor;
import pe.talleto.seleria.app.R;
import pe.talleto.seleria.app.activity.CreadorTareaGeneralActivity;
import pe.talleto.seleria.app.activity.PrincipalActivity;
import pe.talleto.seleria.app.soporte.Constantes;

public class CheckListFragmentTest extends PruebaConServidor {

    /**
     * Set by abrirLista or directly by a test, and read by ver; each test opens its own main
     * screen.
     */
    private PrincipalActivity activity;

    /**
     * The generic return lets callers assign the view to its concrete type without a cast.
     */
    private <T extends View> T ver(int id) {
        return activity.findViewById(id);
    }

    private static String texto(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens "Checklist" and picks a checklist; its verifiers are on screen once its draft is open. */
    private void abrirLista(String lista) {
        activity = abrirPrincipal("ana.torres@seleria.pe", 1, 10);
        abrirOpcion(activity, "Checklist");
        // Five checklists are offered once the list request answers; picking before that would
        // find an empty spinner.
        esperar(() -> ((Spinner) ver(R.id.spinnerCheckList)).getCount() == 5);
        elegirEnSpinner(ver(R.id.spinnerCheckList), lista);
        esperar(() -> ((ViewGroup) ver(R.id.linearVerificadores)).getChildCount() > 0);
    }

    /** Picks the area (its responsible fills in), then the evaluator and the evaluator type. */
    private void elegirAreaYEvaluador() {
        elegirEnSpinner(ver(R.id.spinnerArea), "Seguridad Industrial");
        // Choosing the area loads its locations, three entries, and fills in the area's
        // responsible.
        esperar(() -> ((Spinner) ver(R.id.spinnerUbicacion)).getCount() == 3);
        assertEquals("Torres Ríos, Ana María", texto(activity, R.id.editResponsable));
        ver(R.id.imgBuscarEvaluadorInspector).performClick();
        buscarYElegir("huamán", 0);
        elegirEnSpinner(ver(R.id.spinnerEvaluador), "Supervisor");
    }

    /** Starts the first-aid kit checklist at the central store, up to its first question. */
    private void empezarBotiquin() {
        abrirLista("Inspección de botiquín");
        elegirAreaYEvaluador();
        elegirEnSpinner(ver(R.id.spinnerUbicacion), "Almacén central");
        ver(R.id.btnEmpezarCuestionario).performClick();
    }

    /** Answers the document picker last opened from the given activity with a new small file. */
    private static File entregar(Activity a, String nombre) throws Exception {
        // The file is written to external storage and exposed through the app's FileProvider
        // authority, so the screen receives a content URI as it would from a real picker.
        File pdf = new File(Environment.getExternalStorageDirectory(), nombre);
        // The content depends on the name, so each file has its own length, which the saved
        // evidence's byte count is checked against.
        Files.write(pdf.toPath(), ("%PDF-1.4 " + nombre).getBytes(StandardCharsets.US_ASCII));
        Intent elegido = new Intent().setData(FileProvider.getUriForFile(a, "pe.talleto.seleria.app.providers.FileProvider", pdf));
        // Answers the most recent startActivityForResult with RESULT_OK; getting it removes it
        // from the queue, so each call needs a fresh picker request.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, elegido);
        return pdf;
    }

    /** "Subir archivos" > "Archivos" in the task screen, answered with a new file of that name. */
    private static void subir(Activity a, String nombre) throws Exception {
        a.findViewById(R.id.buttonSubirArchivos).performClick();
        elegirEnDialogo(1);
        entregar(a, nombre);
    }

    /** Lays the evidence grid out as the screen would and gives its i-th cell. */
    private static View celda(GridView archivos, int i) {
        // A GridView creates its cells only on layout, so it is measured and laid out at 1000 by
        // 1000 on every call; calling again after a removal shows the cells as they now are.
        archivos.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        archivos.layout(0, 0, 1000, 1000);
        return archivos.getChildAt(i);
    }

    private JsonObject cumplimientoGuardado() {
        // Parses the server's stored compliance list and takes its first record.
        return JsonParser.parseString(servidor.cumplimientosJson()).getAsJsonArray().get(0).getAsJsonObject();
    }

    @Test
    public void auditoriaConUbicacionNuevaSedesYEvidenciaSeRegistra() throws Exception {
        abrirLista("Auditoría de orden y limpieza");
        elegirAreaYEvaluador();
        // Adds a new location through the dialog; it becomes the spinner's selection only once the
        // server has stored it, hence the wait below.
        ver(R.id.imgAgregarUbicacion).performClick();
        Dialog dialogo = ShadowDialog.getLatestDialog();
        ((EditText) dialogo.findViewById(R.id.editNombreUbicacion)).setText("Patio de maniobras");
        dialogo.findViewById(R.id.buttonGuardar).performClick();
        esperar(() -> "Patio de maniobras".equals(((Spinner) ver(R.id.spinnerUbicacion)).getSelectedItem()));
        // Audit type: company from the search, then one of its sites ticked in the multi-select.
        ver(R.id.imgBuscarEmpresa).performClick();
        // The company search takes the first match; the company field fills in and the company's
        // sites load.
        buscarYElegir("altiplano", 0);
        assertEquals("Servicios Altiplano S.R.L.", texto(activity, R.id.editCompania));
        Spinner sedes = ver(R.id.spinnerSucursales);
        // Once the three sites are in, one is ticked by clicking the checkbox in its drop-down
        // view at position 2, which the saved record lists as site 44.
        esperar(() -> sedes.getCount() == 3);
        ((CheckBox) sedes.getAdapter().getDropDownView(2, null, sedes).findViewById(R.id.checkbox)).performClick();

        ver(R.id.btnEmpezarCuestionario).performClick();
        assertEquals("Orden y limpieza", texto(activity, R.id.txtTitulo));
        // The subtitle starts with two non-breaking spaces, which trim() keeps because they are
        // above U+0020.
        assertEquals("\u00a0\u00a0Zonas de tránsito", texto(activity, R.id.txtSubTitulo).trim());
        assertEquals("Pasillos libres de obstáculos", texto(activity, R.id.txtTitulo2));
        // Answer options carry the verifier id as their view id; 1502 is later saved as the vlcId
        // of activity 2.
        activity.findViewById(1502).performClick();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ver(R.id.btnSubirEvidencias).performClick();
        elegirEnDialogo(1);
        File pdf = entregar(activity, "pasillo.pdf");
        // The evidence grid turns visible once the upload has completed.
        esperar(() -> ver(R.id.gridEvidencias).getVisibility() == View.VISIBLE);
        // Advancing after an answer moves to the next verifier's question.
        ver(R.id.btnAvanzar).performClick();
        assertEquals("Residuos en contenedores rotulados", texto(activity, R.id.txtTitulo2));
        // On the last question the save button shows.
        assertEquals(View.VISIBLE, ver(R.id.btnGuardarCuestionario).getVisibility());
        activity.findViewById(1501).performClick();
        ver(R.id.btnGuardarCuestionario).performClick();
        esperar(() -> "Se registró correctamente".equals(ShadowToast.getTextOfLatestToast()));

        JsonObject c = cumplimientoGuardado();
        assertEquals(601, c.get("lcId").getAsInt());
        assertEquals(5001, c.get("trhId").getAsInt());
        assertEquals(5003, c.get("trhIdResponsable2").getAsInt());
        assertEquals(305, c.get("aruId").getAsInt());
        assertEquals(150360, c.get("tabTipoEvaluador").getAsInt());
        assertEquals(4, c.get("ciaId").getAsInt());
        // Sedes is stored as an array of the ticked site ids.
        assertEquals("[44]", c.get("sedes").toString());
        assertEquals(3, c.get("puntaje").getAsInt());
        JsonArray actividades = c.getAsJsonArray("actividades");
        // The answers land at indexes 2 and 3 of the activities, in the order the questions were
        // answered.
        assertEquals(1502, actividades.get(2).getAsJsonObject().get("vlcId").getAsInt());
        assertEquals(1501, actividades.get(3).getAsJsonObject().get("vlcId").getAsInt());
        JsonObject evidencia = c.getAsJsonArray("evidencias").get(0).getAsJsonObject();
        assertEquals("pasillo.pdf", evidencia.get("epNombre").getAsString());
        assertEquals(132819, evidencia.get("tabProceso").getAsInt());
        // The evidence is tied to the question it was uploaded on by sharing that activity's
        // procesoId.
        assertEquals(actividades.get(2).getAsJsonObject().get("procesoId"), evidencia.get("procesoId"));
        assertEquals(pdf.length(), evidencia.get("bytes").getAsLong());
    }

    @Test
    public void tareaCorrectivaSeMuestraYSeGuardaConElCumplimiento() throws Exception {
        empezarBotiquin();
        assertEquals("Gasas estériles", texto(activity, R.id.txtTitulo2));
        // Option 1512 answers the first question, and the typed 8 is saved as aclcCampo1 of
        // activity 1.
        activity.findViewById(1512).performClick();
        ((EditText) ver(R.id.editTextPregunta1)).setText("8");

        ver(R.id.btnCrearTarea).performClick();
        // The task creator is started for a result; the test builds it from that same intent and
        // later hands its result back.
        Intent pedido = shadowOf(activity).getNextStartedActivityForResult().intent;
        CreadorTareaGeneralActivity creador = Robolectric.buildActivity(CreadorTareaGeneralActivity.class, pedido).setup().get();
        ((EditText) creador.findViewById(R.id.editTarea)).setText("Reponer gasas estériles");
        creador.findViewById(R.id.buttonFecha).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog fecha = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 6 shows as 7: 15/7/2030 on screen and
        // 15/07/2030 00:00:00 in the saved task.
        fecha.updateDate(2030, 6, 15);
        fecha.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("15/7/2030", texto(creador, R.id.textFecha));
        creador.findViewById(R.id.imageBuscarResponsable).performClick();
        buscarYElegir("quispe", 0);
        elegirEnSpinner(creador.findViewById(R.id.spinnerPrioridad), "Alta");
        elegirEnSpinner(creador.findViewById(R.id.spinnerTipo), "Correctiva");
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Same upload dialog as the evidence button: option 1 opens the document picker, which
        // entregar answers.
        creador.findViewById(R.id.buttonSubirArchivos).performClick();
        elegirEnDialogo(1);
        entregar(creador, "orden-compra.pdf");
        // The message counts uploaded files, so waiting on it means the upload finished.
        esperar(() -> texto(creador, R.id.mensajeArchivo).equals("1 archivo(s)"));
        creador.findViewById(R.id.buttonGuardar).performClick();
        esperar(creador::isFinishing);
        // Delivers the creator's result to the checklist, as the system would after the creator
        // finishes.
        shadowOf(activity).receiveResult(pedido, Activity.RESULT_OK, shadowOf(creador).getResultIntent());

        RecyclerView tareas = ver(R.id.recyclerViewTarea);
        // measure(0, 0) followed by an explicit layout gives the RecyclerView a size so it binds
        // its rows.
        tareas.measure(0, 0);
        tareas.layout(0, 0, 1000, 10000);
        assertEquals("Reponer gasas estériles", ((TextView) tareas.getChildAt(0).findViewById(R.id.txtObservacion)).getText().toString());
        ver(R.id.btnAvanzar).performClick();
        activity.findViewById(1511).performClick();
        ver(R.id.btnGuardarCuestionario).performClick();
        esperar(() -> "Se registró correctamente".equals(ShadowToast.getTextOfLatestToast()));

        JsonObject c = cumplimientoGuardado();
        JsonObject pregunta = c.getAsJsonArray("actividades").get(1).getAsJsonObject();
        assertEquals("8", pregunta.get("aclcCampo1").getAsString());
        JsonObject tarea = c.getAsJsonArray("tareas").get(0).getAsJsonObject();
        assertEquals("Reponer gasas estériles", tarea.get("tarNombre").getAsString());
        assertEquals("15/07/2030 00:00:00", tarea.get("tarHasta").getAsString());
        // 5002 is the worker picked by the quispe search.
        assertEquals(5002, tarea.get("trhIdResp").getAsInt());
        assertEquals(150382, tarea.get("tabPrioridad").getAsInt());
        // The task belongs to the question it was created on through the shared procesoId.
        assertEquals(pregunta.get("procesoId"), tarea.get("procesoId"));
        // Confirmed: the task now reaches its responsible worker's pending list.
        assertFalse(tarea.get("temporal").getAsBoolean());
        JsonObject evidencia = c.getAsJsonArray("evidencias").get(0).getAsJsonObject();
        assertEquals("orden-compra.pdf", evidencia.get("epNombre").getAsString());
        assertEquals(12245, evidencia.get("tabProceso").getAsInt());
        // The task's file is linked to the task itself: its procesoId is the task's tarId, under a
        // different tabProceso than question evidence.
        assertEquals(tarea.get("tarId"), evidencia.get("procesoId"));
    }

    @Test
    public void checklistSinVerificadoresYLuegoUnoDeUnaSolaPregunta() {
        activity = abrirPrincipal("ana.torres@seleria.pe", 1, 10);
        abrirOpcion(activity, "Checklist");
        esperar(() -> ((Spinner) ver(R.id.spinnerCheckList)).getCount() == 5);
        elegirEnSpinner(ver(R.id.spinnerCheckList), "Revisión de extintores");
        // A checklist without verifiers hides their section instead of leaving it empty.
        esperar(() -> ver(R.id.linearVerificadores).getVisibility() == View.GONE);
        elegirAreaYEvaluador();
        elegirEnSpinner(ver(R.id.spinnerUbicacion), "Almacén central");
        ver(R.id.btnEmpezarCuestionario).performClick();
        assertEquals("Extintores con carga vigente", texto(activity, R.id.txtTitulo2));
        // Going back returns to the setup form; the next start works without choosing area and
        // location again.
        ver(R.id.btnRegresar).performClick();

        elegirEnSpinner(ver(R.id.spinnerCheckList), "Señalización de salidas");
        esperar(() -> ((ViewGroup) ver(R.id.linearVerificadores)).getChildCount() > 0);
        assertEquals(View.VISIBLE, ver(R.id.linearVerificadores).getVisibility());
        ver(R.id.btnEmpezarCuestionario).performClick();
        assertEquals("Salidas de emergencia señalizadas", texto(activity, R.id.txtTitulo2));
        // The only question is the last one: it is saved, not advanced past.
        assertEquals(View.GONE, ver(R.id.btnAvanzar).getVisibility());
        activity.findViewById(1521).performClick();
        ver(R.id.btnGuardarCuestionario).performClick();
        esperar(() -> "Se registró correctamente".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject c = cumplimientoGuardado();
        assertEquals(604, c.get("lcId").getAsInt());
        assertEquals(1521, c.getAsJsonArray("actividades").get(0).getAsJsonObject().get("vlcId").getAsInt());
    }

    @Test
    public void evidenciasDeLaTareaTrasUnaSubidaFallidaYUnaQuitada() throws Exception {
        empezarBotiquin();
        ver(R.id.btnCrearTarea).performClick();
        Intent pedido = shadowOf(activity).getNextStartedActivityForResult().intent;
        CreadorTareaGeneralActivity creador = Robolectric.buildActivity(CreadorTareaGeneralActivity.class, pedido).setup().get();
        ((EditText) creador.findViewById(R.id.editTarea)).setText("Reponer el botiquín");
        creador.findViewById(R.id.buttonFecha).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        creador.findViewById(R.id.imageBuscarResponsable).performClick();
        buscarYElegir("quispe", 0);
        elegirEnSpinner(creador.findViewById(R.id.spinnerPrioridad), "Alta");
        elegirEnSpinner(creador.findViewById(R.id.spinnerTipo), "Correctiva");
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The first photo's upload meets no network; the next three files go up.
        Constantes.URL_BASE_WS = "http://127.0.0.1:1/web";
        subir(creador, "botiquin-1.jpg");
        esperar(() -> creador.getString(R.string.problemasInternet).equals(ShadowToast.getTextOfLatestToast()));
        Constantes.URL_BASE_WS = servidor.urlBase();
        subir(creador, "factura.pdf");
        // The failed photo left nothing behind, so the PDF is the first file counted.
        esperar(() -> texto(creador, R.id.mensajeArchivo).equals("1 archivo(s)"));
        subir(creador, "plano.gif");
        esperar(() -> texto(creador, R.id.mensajeArchivo).equals("2 archivo(s)"));
        subir(creador, "botiquin-2.jpg");
        esperar(() -> texto(creador, R.id.mensajeArchivo).equals("3 archivo(s)"));
        GridView archivos = creador.findViewById(R.id.gridArchivos);
        // Removes the PDF in cell 0, leaving the GIF and the second photo.
        celda(archivos, 0).findViewById(R.id.retirar_evidencia).performClick();
        // The GIF takes the PDF's cell; it has no icon of its own.
        assertNull(((ImageView) celda(archivos, 0).findViewById(R.id.imagen_evidencia)).getDrawable());
        creador.findViewById(R.id.buttonGuardar).performClick();
        esperar(creador::isFinishing);
        shadowOf(activity).receiveResult(pedido, Activity.RESULT_OK, shadowOf(creador).getResultIntent());

        RecyclerView tareas = ver(R.id.recyclerViewTarea);
        tareas.measure(0, 0);
        tareas.layout(0, 0, 1000, 10000);
        tareas.getChildAt(0).findViewById(R.id.imgEditar).performClick();
        // Editing the saved task reopens the creator with its two remaining files; the second
        // cell's thumbnail bitmap names the photo it was decoded from.
        CreadorTareaGeneralActivity edicion = Robolectric.buildActivity(CreadorTareaGeneralActivity.class,
                shadowOf(activity).getNextStartedActivityForResult().intent).setup().get();
        assertEquals("2 archivo(s)", texto(edicion, R.id.mensajeArchivo));
        ImageView miniatura = celda(edicion.findViewById(R.id.gridArchivos), 1).findViewById(R.id.imagen_evidencia);
        String foto = shadowOf(((BitmapDrawable) miniatura.getDrawable()).getBitmap()).getDescription();
        assertTrue(foto, foto.contains("botiquin-2.jpg"));
    }

    @Test
    public void camposRequeridosDelChecklistYDeLaTarea() {
        abrirLista("Inspección de botiquín");
        ver(R.id.btnEmpezarCuestionario).performClick();
        // With nothing chosen, the area is the first field reported.
        assertEquals("Seleccione un área", ShadowToast.getTextOfLatestToast());
        elegirAreaYEvaluador();
        ver(R.id.imgAgregarUbicacion).performClick();
        // Saving an empty location name is refused, and the dialog stays open until closed.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonGuardar).performClick();
        assertEquals("Campo vacío", ShadowToast.getTextOfLatestToast());
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonCerrar).performClick();

        elegirEnSpinner(ver(R.id.spinnerUbicacion), "Almacén central");
        ver(R.id.btnEmpezarCuestionario).performClick();
        ver(R.id.btnAvanzar).performClick();
        // Advancing with no answer keeps the same question on screen.
        assertEquals("Verificador es requerido", ShadowToast.getTextOfLatestToast());
        assertEquals("Gasas estériles", texto(activity, R.id.txtTitulo2));

        ver(R.id.btnCrearTarea).performClick();
        CreadorTareaGeneralActivity creador = Robolectric.buildActivity(CreadorTareaGeneralActivity.class,
                shadowOf(activity).getNextStartedActivityForResult().intent).setup().get();
        creador.findViewById(R.id.buttonGuardar).performClick();
        assertEquals("Ingrese el nombre de la acción", ShadowToast.getTextOfLatestToast());
        // The missing task name is caught on the device, so no save request reaches the server.
        assertFalse(servidor.peticiones().contains("/app/guardar-tarea.action"));
    }

    @Test
    public void calendarioAbiertoAlGirarSeCierraYSePuedeVolverAAbrir() {
        empezarBotiquin();
        ver(R.id.btnCrearTarea).performClick();
        ActivityController<CreadorTareaGeneralActivity> creador = Robolectric.buildActivity(
                CreadorTareaGeneralActivity.class, shadowOf(activity).getNextStartedActivityForResult().intent).setup();
        creador.get().findViewById(R.id.buttonFecha).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Recreating the creator while the date picker is open must not bring the dialog back; no
        // fragment tagged datePicker remains.
        creador.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(creador.get().getSupportFragmentManager().findFragmentByTag("datePicker"));
        // The button still opens a working picker afterwards, and its date reaches the recreated
        // activity's field.
        creador.get().findViewById(R.id.buttonFecha).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog fecha = (DatePickerDialog) ShadowDialog.getLatestDialog();
        fecha.updateDate(2030, 6, 15);
        fecha.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("15/7/2030", texto(creador.get(), R.id.textFecha));
    }
}
