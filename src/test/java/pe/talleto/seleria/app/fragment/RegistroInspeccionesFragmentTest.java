/*
 * Robolectric tests for the inspection form in PrincipalActivity, run against the test server. The
 * form's steps are: date, inspection type, area and location, then a program for planned
 * inspections, a team built through searches, evidence from a document picker the test answers,
 * and observations with tasks edited in PopUpObservacionTareaActivity. Tests save and read back
 * the inspection JSON the server received. Other tests check validation failures, a dropped
 * connection, an activity recreated while the camera was open, and a failed upload. `activity` is
 * set by abrirConArea or by the test itself. `popUpIntent` is written by abrirPopUp and read by
 * guardarPopUp, so a pop-up must be opened through abrirPopUp before it is saved.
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
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import backend.Servidor;

import pe.talleto.seleria.app.PruebaConServidor;
import pe.talleto.seleria.app.R;
import pe.talleto.seleria.app.activity.PopUpObservacionTareaActivity;
import pe.talleto.seleria.app.activity.PrincipalActivity;
import pe.talleto.seleria.app.soporte.Constantes;

public class RegistroInspeccionesFragmentTest extends PruebaConServidor {

    /**
     * The screen under test. Null until a test opens it, and every helper reads it.
     */
    private PrincipalActivity activity;
    /** Intent the fragment started the pop-up with, to hand its result back. */
    private Intent popUpIntent;

    private static String texto(Activity a, int id) {
        // The view must be a TextView or a subclass such as EditText or Button, or the cast fails.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void elegir(Activity a, int spinner, String texto) {
        elegirEnSpinner((Spinner) a.findViewById(spinner), texto);
    }

    /** Taps the date button and sets the date in the picker it shows (month 1-12). */
    private static void elegirFecha(Activity a, int anio, int mes, int dia) {
        a.findViewById(R.id.buttonFecha).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(anio, mes - 1, dia);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the document picker the screen opened with a small file, as Android's does (content Uri). */
    private static void adjuntar(Activity a, int boton, String nombre) throws Exception {
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        a.findViewById(boton).performClick();
        // Option 1 of the dialog shown by the button is the one after which the screen starts an
        // activity for a result, which is then answered below.
        elegirEnDialogo(1);
        File pdf = new File(Environment.getExternalStorageDirectory(), nombre);
        // The file holds a PDF header plus its name, so it is never empty, even when the name ends
        // in .jpg. The first test relies on this when it asserts bytes > 0.
        Files.write(pdf.toPath(), ("%PDF-1.4 " + nombre).getBytes(StandardCharsets.US_ASCII));
        // The Uri comes from the app's FileProvider authority, so the screen receives a content
        // Uri rather than a file path.
        Intent elegido = new Intent().setData(FileProvider.getUriForFile(a, "pe.talleto.seleria.app.providers.FileProvider", pdf));
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, elegido);
    }

    /** Opens "Inspección", sets the date, the type and the area "Seguridad Industrial" (its locations loaded). */
    private void abrirConArea(String tipo) {
        activity = abrirPrincipal("ana.torres@seleria.pe", 1, 10);
        abrirOpcion(activity, "Inspección");
        // Form fields can only be used after the container becomes visible.
        esperar(() -> activity.findViewById(R.id.containerFormulario).getVisibility() == View.VISIBLE);
        elegirFecha(activity, 2025, 5, 15);
        elegir(activity, R.id.spinnerInspeccion, tipo);
        elegir(activity, R.id.spinnerAreaResponsable, "Seguridad Industrial");
        // The location spinner fills only after the area's locations load, and the wait treats
        // three entries as loaded.
        esperar(() -> ((Spinner) activity.findViewById(R.id.spinnerUbicacion)).getCount() == 3);
    }

    private void agregarAlEquipo(String nombre) {
        activity.findViewById(R.id.imgBuscarTrabajador).performClick();
        // Opens the worker search and takes result 0. The same worker twice is rejected, as the
        // last test shows.
        buscarYElegir(nombre, 0);
    }

    /** Taps "Agregar observación" (or a row's edit) and opens the pop-up with the intent it started. */
    private PopUpObservacionTareaActivity abrirPopUp(View boton) {
        boton.performClick();
        ShadowActivity.IntentForResult iniciado = shadowOf(activity).getNextStartedActivityForResult();
        // Fails fast if the tap started anything other than the pop-up. The intent is kept because
        // guardarPopUp needs it to route the result back.
        assertEquals(PopUpObservacionTareaActivity.class.getName(), iniciado.intent.getComponent().getClassName());
        popUpIntent = iniciado.intent;
        return Robolectric.buildActivity(PopUpObservacionTareaActivity.class, iniciado.intent).setup().get();
    }

    private JsonObject inspeccionGuardada() {
        // Clears earlier toasts so the wait below cannot match a success message from before this
        // save.
        ShadowToast.reset();
        activity.findViewById(R.id.buttonGuardar).performClick();
        esperar(() -> "Registro guardado correctamente".equals(ShadowToast.getTextOfLatestToast()));
        // Reads the first inspection in the JSON the server kept.
        return JsonParser.parseString(servidor.inspeccionesJson()).getAsJsonArray().get(0).getAsJsonObject();
    }

    /** Saves the pop-up and hands its result to the inspection; returns its laid-out observations. */
    private RecyclerView guardarPopUp(PopUpObservacionTareaActivity popUp) {
        popUp.findViewById(R.id.buttonGuardar).performClick();
        // The pop-up finishes only after its save completes, so the test waits for isFinishing
        // before checking the toast.
        esperar(popUp::isFinishing);
        assertEquals("Se guardó correctamente", ShadowToast.getTextOfLatestToast());
        // Hands the pop-up's result to the inspection under the recorded intent. This only works
        // if the same pop-up was opened through abrirPopUp.
        shadowOf(activity).receiveResult(popUpIntent, Activity.RESULT_OK, shadowOf(popUp).getResultIntent());
        RecyclerView observaciones = activity.findViewById(R.id.recyclerViewObservacion);
        // Lays out the observation list so that its rows exist as children for the caller.
        observaciones.measure(0, 0);
        observaciones.layout(0, 0, 1000, 10000);
        return observaciones;
    }

    @Test
    public void inspeccionProgramadaConEquipoYEvidenciaSeGuarda() throws Exception {
        abrirConArea("Planeada");
        // The responsible person is filled in from the logged-in user.
        assertEquals("Torres Ríos, Ana María", texto(activity, R.id.editResponsableInspeccion));
        elegir(activity, R.id.spinnerUbicacion, "Almacén central");
        // Programs are listed only once a location is chosen, so the test waits for three entries.
        esperar(() -> ((Spinner) activity.findViewById(R.id.spinnerProgramaInspeccion)).getCount() == 3);
        elegir(activity, R.id.spinnerProgramaInspeccion, "Extintores 2025");
        // The field shows a leading space, but the saved insObjetivoIns asserted below has none.
        assertEquals(" Revisar extintores y su señalización", texto(activity, R.id.editObjetivoInspeccionInterna));
        ((EditText) activity.findViewById(R.id.editDescripcionCausa)).setText("Dos extintores vencidos");
        ((EditText) activity.findViewById(R.id.editConclusionRecomendacion)).setText("Recargar y rotular los extintores");
        agregarAlEquipo("torres");
        agregarAlEquipo("huamán");
        // Two searches give two members, which match the two ids in the saved equipo array.
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.recyclerEquipoInspector)).getAdapter().getItemCount());
        adjuntar(activity, R.id.buttonSubirEvidencias, "acta-inspeccion.pdf");
        esperar(() -> texto(activity, R.id.mensajeEvidencia).equals("1 archivo(s)"));

        JsonObject ins = inspeccionGuardada();
        // The date is saved as day/month/year without zero padding: elegirFecha(…, 5, 15) gives
        // "15/5/2025".
        assertEquals("15/5/2025", ins.get("fecha").getAsString());
        assertEquals(201, ins.get("areId").getAsInt());
        assertEquals(301, ins.get("aruId").getAsInt());
        assertEquals(5001, ins.get("trhId").getAsInt());
        assertEquals(702, ins.get("pinId").getAsInt());
        assertEquals("Revisar extintores y su señalización", ins.get("insObjetivoIns").getAsString());
        assertEquals("Dos extintores vencidos", ins.get("insCausaMalResult").getAsString());
        assertEquals("Recargar y rotular los extintores", ins.get("insConclusionReco").getAsString());
        assertEquals("[5001,5003]", ins.get("equipo").toString());
        JsonObject evidencia = ins.getAsJsonArray("evidencias").get(0).getAsJsonObject();
        assertEquals("acta-inspeccion.pdf", evidencia.get("epNombre").getAsString());
        assertTrue(evidencia.get("bytes").getAsInt() > 0);
    }

    @Test
    public void observacionConTareaSeGuardaConLaInspeccionYSeReabreAlEditar() throws Exception {
        abrirConArea("No planeada");
        elegir(activity, R.id.spinnerUbicacion, "Taller de mantenimiento");
        PopUpObservacionTareaActivity popUp = abrirPopUp(activity.findViewById(R.id.buttonAgregarObservacion));
        popUp.findViewById(R.id.imageBuscarObservacion).performClick();
        // Each search icon opens a search, and buscarYElegir takes result 0 of it.
        buscarYElegir("cables", 0);
        ((EditText) popUp.findViewById(R.id.editTextAccion)).setText("Instalar canaletas para los cables");
        ((EditText) popUp.findViewById(R.id.editTextComo)).setText("Canaletas de PVC fijadas a la pared");
        popUp.findViewById(R.id.imagenBuscarPeligro).performClick();
        buscarYElegir("eléctrico", 0);
        popUp.findViewById(R.id.imagenBuscarRiesgo).performClick();
        buscarYElegir("electro", 0);
        popUp.findViewById(R.id.imageBuscarResponsable).performClick();
        buscarYElegir("quispe", 0);
        elegir(popUp, R.id.spinnerTipo, "Correctiva");
        elegir(popUp, R.id.spinnerUbicacion, "Taller de mantenimiento");
        elegir(popUp, R.id.spinnerNivelRiesgo, "Alto");
        // June 30 shows as "30/06/2025" in the pop-up and is saved as "30/06/2025 00:00:00" in
        // tarHasta.
        elegirFecha(popUp, 2025, 6, 30);
        adjuntar(popUp, R.id.buttonSubirArchivos, "cableado.pdf");
        esperar(() -> texto(popUp, R.id.mensajeArchivo).equals("1 archivo(s)"));
        RecyclerView observaciones = guardarPopUp(popUp);
        assertEquals(1, observaciones.getChildCount());
        // The id is looked up from the activity, so it finds the first row's text. The row
        // displays the action, not the observation.
        assertEquals("Instalar canaletas para los cables", texto(activity, R.id.txtObservacion));

        // The row's edit button reopens the pop-up with every field loaded from the saved
        // observation. buttonCerrar closes it without saving again.
        PopUpObservacionTareaActivity edicion = abrirPopUp(observaciones.getChildAt(0).findViewById(R.id.imgEditar));
        assertEquals("Cables eléctricos expuestos", texto(edicion, R.id.editTextObservacion));
        assertEquals("Instalar canaletas para los cables", texto(edicion, R.id.editTextAccion));
        assertEquals("Contacto eléctrico", texto(edicion, R.id.editTextPeligro));
        assertEquals("Electrocución", texto(edicion, R.id.editTextRiesgo));
        assertEquals("Quispe Mamani, Luis Alberto", texto(edicion, R.id.editTextResponsable));
        assertEquals("30/06/2025", texto(edicion, R.id.textFecha));
        assertEquals("Taller de mantenimiento", ((Spinner) edicion.findViewById(R.id.spinnerUbicacion)).getSelectedItem());
        assertEquals("1 archivo(s)", texto(edicion, R.id.mensajeArchivo));
        edicion.findViewById(R.id.buttonCerrar).performClick();

        JsonObject ins = inspeccionGuardada();
        // A "No planeada" inspection has no program, so pinId is absent.
        assertNull(ins.get("pinId"));
        JsonObject tarea = ins.getAsJsonArray("tareas").get(0).getAsJsonObject();
        assertEquals("Instalar canaletas para los cables", tarea.get("tarNombre").getAsString());
        assertEquals("Cables eléctricos expuestos", tarea.get("tarJustificacion").getAsString());
        assertEquals("Contacto eléctrico", tarea.get("tarPeligro").getAsString());
        assertEquals("Electrocución", tarea.get("tarRiesgo").getAsString());
        assertEquals(5002, tarea.get("trhIdResp").getAsInt());
        assertEquals(302, tarea.get("aruId").getAsInt());
        assertEquals(150413, tarea.get("tabPrioridad").getAsInt());
        assertEquals("30/06/2025 00:00:00", tarea.get("tarHasta").getAsString());
        assertFalse(tarea.get("temporal").getAsBoolean());
        JsonObject evidencia = ins.getAsJsonArray("evidencias").get(0).getAsJsonObject();
        assertEquals("cableado.pdf", evidencia.get("epNombre").getAsString());
        // The evidence is tied to the task through procesoId, which equals tarId.
        assertEquals(tarea.get("tarId").getAsInt(), evidencia.get("procesoId").getAsInt());
    }

    @Test
    public void sinLaListaDeProgramasPideElPrograma() {
        abrirConArea("Planeada");
        // The connection drops, so the location's programs never arrive.
        servidor.detener();
        elegir(activity, R.id.spinnerUbicacion, "Almacén central");
        activity.findViewById(R.id.buttonGuardar).performClick();
        assertEquals("Seleccione un programa de inspección", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void laFotoLlegaAUnaPantallaRecreadaMientrasLaCamaraEstabaAbierta() throws Exception {
        activity = abrirPrincipal("ana.torres@seleria.pe", 1, 10);
        abrirOpcion(activity, "Inspección");
        esperar(() -> activity.findViewById(R.id.containerFormulario).getVisibility() == View.VISIBLE);
        // Camera and storage permissions are granted before tomarFoto takes the capture path.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowActivity.IntentForResult captura = tomarFoto(activity, activity.getWindow().getDecorView());
        // Android ends the app while the camera app is open and starts it again for the result.
        controladorPrincipal.recreate();
        PrincipalActivity nueva = controladorPrincipal.get();
        shadowOf(nueva).callOnActivityResult(captura.requestCode, Activity.RESULT_OK, null);
        esperar(() -> texto(nueva, R.id.mensajeEvidencia).equals("1 archivo(s)"));
    }

    @Test
    public void observacionSinUbicacionYConUnaSubidaFallidaSeGuardaYMuestraSuFoto() throws Exception {
        // The company's pop-up has no location field.
        Path datos = Files.createTempFile("datos", ".json");
        // A temporary copy of the stub data with the flag turned off. The server restarts on it,
        // and the app's base URL is pointed at the new server.
        Files.writeString(datos, Files.readString(Paths.get("stubs", "backend", "datos.json"))
                .replace("\"mostrarObsUbicacion\": true", "\"mostrarObsUbicacion\": false"));
        servidor.detener();
        servidor = Servidor.iniciar(datos);
        Constantes.URL_BASE_WS = servidor.urlBase();
        abrirConArea("No planeada");
        elegir(activity, R.id.spinnerUbicacion, "Taller de mantenimiento");
        PopUpObservacionTareaActivity popUp = abrirPopUp(activity.findViewById(R.id.buttonAgregarObservacion));
        // With the flag off, the pop-up hides its location spinner.
        assertEquals(View.GONE, popUp.findViewById(R.id.spinnerUbicacion).getVisibility());
        popUp.findViewById(R.id.imageBuscarObservacion).performClick();
        buscarYElegir("cables", 0);
        ((EditText) popUp.findViewById(R.id.editTextAccion)).setText("Instalar canaletas para los cables");
        popUp.findViewById(R.id.imageBuscarResponsable).performClick();
        buscarYElegir("quispe", 0);
        elegir(popUp, R.id.spinnerTipo, "Correctiva");
        elegir(popUp, R.id.spinnerNivelRiesgo, "Alto");
        elegirFecha(popUp, 2025, 6, 30);
        // The first photo's upload meets no network; the second one goes up.
        Constantes.URL_BASE_WS = "http://127.0.0.1:1/web";
        adjuntar(popUp, R.id.buttonSubirArchivos, "cables-1.jpg");
        esperar(() -> popUp.getString(R.string.problemasInternet).equals(ShadowToast.getTextOfLatestToast()));
        Constantes.URL_BASE_WS = servidor.urlBase();
        adjuntar(popUp, R.id.buttonSubirArchivos, "cables-2.jpg");
        // The counter reads one file: only the upload that succeeded is counted.
        esperar(() -> texto(popUp, R.id.mensajeArchivo).equals("1 archivo(s)"));
        RecyclerView observaciones = guardarPopUp(popUp);
        PopUpObservacionTareaActivity edicion = abrirPopUp(observaciones.getChildAt(0).findViewById(R.id.imgEditar));
        GridView archivos = edicion.findViewById(R.id.gridArchivos);
        // Exact 1000×1000 specs give the GridView a real size, so it creates its child views for
        // the lookup below.
        archivos.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        archivos.layout(0, 0, 1000, 1000);
        ImageView miniatura = archivos.getChildAt(0).findViewById(R.id.imagen_evidencia);
        // Robolectric's shadow bitmap records its source in the description. The name
        // "cables-2.jpg" shows that the thumbnail comes from the upload that succeeded.
        String foto = shadowOf(((BitmapDrawable) miniatura.getDrawable()).getBitmap()).getDescription();
        assertTrue(foto, foto.contains("cables-2.jpg"));
    }

    @Test
    public void sinUbicacionTrabajadorRepetidoYAccionCortaSeRechazan() {
        abrirConArea("No planeada");
        // The form's @Select on the location fails before validarCampos, so the error sits on the spinner.
        activity.findViewById(R.id.buttonGuardar).performClick();
        Spinner ubicacion = activity.findViewById(R.id.spinnerUbicacion);
        assertEquals("Seleccione una ubicación", ((TextView) ubicacion.getSelectedView()).getError().toString());

        agregarAlEquipo("torres");
        // Adding the same worker again brings up a toast and leaves the team at one member.
        agregarAlEquipo("torres");
        assertEquals("El trabajador ya ha sido añadido", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.recyclerEquipoInspector)).getAdapter().getItemCount());

        PopUpObservacionTareaActivity popUp = abrirPopUp(activity.findViewById(R.id.buttonAgregarObservacion));
        EditText accion = popUp.findViewById(R.id.editTextAccion);
        // "Ok" has two characters, under the minimum of five.
        accion.setText("Ok");
        popUp.findViewById(R.id.buttonGuardar).performClick();
        assertEquals("Ingrese la acción min 5 y max 300 caracteres", accion.getError().toString());
        // Neither the inspection nor the task reached the server.
        assertFalse(servidor.peticiones().contains("/app/registroinspecciones/registrar-inspeccion.action"));
        assertFalse(servidor.peticiones().contains("/app/registroinspecciones/tarea/guardar-tarea.action"));
    }
}
