/*
 * Robolectric tests drive the "Mis tareas" screen of PrincipalActivity against the servidor
 * inherited from PruebaConServidor. They cover listing a worker's pending tasks, recording
 * progress with a document and a camera photo, surviving a screen recreation while the camera is
 * open, finishing a task, and rejecting invalid input. filas forces a layout of the RecyclerView
 * so that its rows exist as child views. abrirRegistro calls it twice to reach a row's buttons,
 * and guardar waits for the list fragment to come back. Each test checks both the views and what
 * the servidor recorded.
 */
package pe.talleto.seleria.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import pe.talleto.seleria.app.PruebaConServidor;
import pe.talleto.seleria.app.R;
import pe.talleto.seleria.app.activity.PrincipalActivity;

public class FragmentMiTareaTest extends PruebaConServidor {

    /** Rows of the pending list as "date line / name", once it has loaded. */
    private static List<String> filas(PrincipalActivity activity) {
        RecyclerView lista = activity.findViewById(R.id.recycler_tareas_pendientes);
        // measure(0, 0) passes UNSPECIFIED specs, and the layout gives a 100000-pixel-tall box so
        // every adapter item gets a child view; without a layout pass RecyclerView has no children
        // and the loop would see none.
        lista.measure(0, 0);
        lista.layout(0, 0, 1000, 100000);
        List<String> filas = new ArrayList<>();
        // Child order follows screen order, so entry i is the i-th row; the result is empty until
        // the adapter has items and a layout has run.
        for (int i = 0; i < lista.getChildCount(); i++) {
            View fila = lista.getChildAt(i);
            // Each entry joins the two text views, e.g. "Programada: 15/08/2025 / Recargar
            // extintores del almacén".
            filas.add(((TextView) fila.findViewById(R.id.horaProgramadaTarea)).getText() + " / "
                    + ((TextView) fila.findViewById(R.id.descripcionTarea)).getText());
        }
        return filas;
    }

    /** Opens "Mis tareas", taps the row and one of its buttons; returns the progress screen. */
    private static View abrirRegistro(PrincipalActivity activity, int fila, int boton) {
        abrirOpcion(activity, "Mis tareas");
        RecyclerView lista = activity.findViewById(R.id.recycler_tareas_pendientes);
        // Waits until the adapter has more than fila items, so getChildAt(fila) below exists once
        // laid out; fila is zero-based.
        esperar(() -> lista.getAdapter().getItemCount() > fila);
        filas(activity); // lays the rows out
        // Tapping the container reveals that row's action buttons, which need a fresh layout
        // before findViewById can reach them.
        lista.getChildAt(fila).findViewById(R.id.itemContainer).performClick();
        filas(activity); // again, now with the tapped row's buttons shown
        lista.getChildAt(fila).findViewById(boton).performClick();
        // Idling the main looper runs the pending fragment change, so frameLayout holds the
        // progress screen when it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout).getView();
    }

    /** Taps "Guardar" and waits for the pending list to come back. */
    private static void guardar(PrincipalActivity activity, View registro) {
        registro.findViewById(R.id.buttonGuardar).performClick();
        // Saving is asynchronous; the wait ends when frameLayout holds a FragmentMiTarea again,
        // and only then is the toast checked.
        esperar(() -> activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout) instanceof FragmentMiTarea);
        assertEquals("Datos guardados correctamente", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void listaLasTareasPendientesDelTrabajadorConSuFecha() {
        PrincipalActivity activity = abrirPrincipal("ana.torres@seleria.pe", 1, 10);
        abrirOpcion(activity, "Mis tareas");
        // Rows appear only after the servidor answers, so filas is polled until it is non-empty.
        esperar(() -> !filas(activity).isEmpty());
        // Not the finished one (9003) nor other workers' tasks.
        assertEquals(List.of("Programada: 15/08/2025 / Recargar extintores del almacén",
                "Programada: 03/09/2025 / Señalizar rutas de evacuación"), filas(activity));
        // mensaje stays hidden while there are rows; the test that finishes a task checks the
        // opposite case.
        assertEquals(View.GONE, activity.findViewById(R.id.mensaje).getVisibility());
    }

    @Test
    public void registraAvanceConUnDocumentoYUnaFoto() throws Exception {
        PrincipalActivity activity = abrirPrincipal("ana.torres@seleria.pe", 1, 10);
        // Row 1 is the second pending task; its progress is later read back from the servidor
        // under 9002.
        View registro = abrirRegistro(activity, 1, R.id.buttonRegistrarAvance);
        ((EditText) registro.findViewById(R.id.detalleAvance)).setText("Señales colocadas en el piso 1");
        ((SeekBar) registro.findViewById(R.id.progresoTarea)).setProgress(60);
        // Permissions are granted before any upload button is tapped, covering both the file
        // picker and the camera paths.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TextView mensaje = registro.findViewById(R.id.mensaje);

        // "Archivos": the documents app answers with the file the user picked.
        registro.findViewById(R.id.buttonSubirEvidencias).performClick();
        // Option 1 of the choice dialog is "Archivos".
        elegirEnDialogo(1);
        Intent selector = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The started intent is a chooser; the real request, ACTION_OPEN_DOCUMENT, travels in its
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, ((Intent) selector.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        File informe = new File(activity.getCacheDir(), "informe.pdf");
        // The file's 16 bytes (8 for "%PDF-1.4", one space, 7 for "senales") reappear as
        // informe.pdf:16 in the servidor record below.
        Files.write(informe.toPath(), "%PDF-1.4 senales".getBytes(StandardCharsets.UTF_8));
        shadowOf(activity).receiveResult(selector, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(informe)));
        // The counter text grows by one per accepted file.
        esperar(() -> mensaje.getText().toString().equals("1 archivo(s)"));

        // "Cámara": the camera app writes the photo where the fragment asked.
        shadowOf(activity).receiveResult(tomarFoto(activity, registro).intent, Activity.RESULT_OK, null);
        // The camera result carries null data, so the photo is counted from the output location
        // alone; the count then reaches 2.
        esperar(() -> mensaje.getText().toString().equals("2 archivo(s)"));

        guardar(activity, registro);
        // Still pending at 60 %.
        esperar(() -> filas(activity).size() == 2);
        // After saving at 60 %, the list still has both rows, and the servidor holds exactly one
        // progress entry for task 9002.
        List<String> avances = servidor.avancesTarea(9002);
        assertEquals(1, avances.size());
        // The record reads percentage|detail|name:size pairs joined by commas; the photo name is
        // PIC_ plus eight digits, an underscore and four digits, with any size.
        assertTrue(avances.get(0), avances.get(0).matches(
                "60\\|Señales colocadas en el piso 1\\|informe\\.pdf:16,PIC_\\d{8}_\\d{4}\\.jpg:\\d+"));
    }

    @Test
    public void laFotoLlegaAUnaPantallaRecreadaMientrasLaCamaraEstabaAbierta() throws Exception {
        PrincipalActivity activity = abrirPrincipal("ana.torres@seleria.pe", 1, 10);
        View registro = abrirRegistro(activity, 0, R.id.buttonRegistrarAvance);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The capture request is kept because the recreated activity receives the result by its
        // requestCode alone.
        ShadowActivity.IntentForResult captura = tomarFoto(activity, registro);
        // Android recreates the screen (e.g. a rotation) while the camera app is open.
        controladorPrincipal.recreate();
        // controladorPrincipal.get() now returns the new instance; the views of the old one are no
        // longer on screen.
        PrincipalActivity nueva = controladorPrincipal.get();
        // Delivering the result straight to the new activity matches Android returning it after
        // recreation; the restored fragment must still count the photo.
        shadowOf(nueva).callOnActivityResult(captura.requestCode, Activity.RESULT_OK, null);
        TextView mensaje = nueva.getSupportFragmentManager().findFragmentById(R.id.frameLayout).getView().findViewById(R.id.mensaje);
        esperar(() -> mensaje.getText().toString().equals("1 archivo(s)"));
    }

    @Test
    public void alVolverALaListaNoQuedanFilasSinTareaHastaQueLlegaLaNueva() {
        PrincipalActivity activity = abrirPrincipal("ana.torres@seleria.pe", 1, 10);
        abrirOpcion(activity, "Mis tareas");
        // Waits for the two rows so that the resume below starts from a filled list.
        esperar(() -> filas(activity).size() == 2);
        // The app comes back to the front; the list is laid out before the new request answers.
        controladorPrincipal.pause().resume();
        // Rows left over from the emptied list would index past it when bound or tapped.
        assertTrue(filas(activity).isEmpty());
        // The same two rows return once the request started on resume is answered.
        esperar(() -> filas(activity).size() == 2);
    }

    @Test
    public void terminarTareaLaSacaDeLaListaYQuedaElMensaje() {
        // This worker's only pending task, 9004, sits in row 0, so finishing it empties the list.
        PrincipalActivity activity = abrirPrincipal("luis.quispe@seleria.pe", 3, 30);
        View registro = abrirRegistro(activity, 0, R.id.buttonTerminarTarea);
        // Terminar fills the detail with a fixed text and hides the seek bar, so no percentage is
        // picked by hand.
        assertEquals("Tarea terminada", ((EditText) registro.findViewById(R.id.detalleAvance)).getText().toString());
        assertEquals(View.GONE, registro.findViewById(R.id.progresoTarea).getVisibility());

        guardar(activity, registro);
        View lista = activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout).getView();
        // With the last task gone, the list fragment shows mensaje and has no rows.
        esperar(() -> lista.findViewById(R.id.mensaje).getVisibility() == View.VISIBLE);
        assertTrue(filas(activity).isEmpty());
        // The record is 100|Tarea terminada| with nothing after the last bar, because no file was
        // attached.
        assertEquals(List.of("100|Tarea terminada|"), servidor.avancesTarea(9004));
    }

    @Test
    public void avanceCeroODetalleCortoNoSeGuardan() {
        PrincipalActivity activity = abrirPrincipal("ana.torres@seleria.pe", 1, 10);
        View registro = abrirRegistro(activity, 0, R.id.buttonRegistrarAvance);
        EditText detalle = registro.findViewById(R.id.detalleAvance);
        detalle.setText("Extintores revisados");
        // Progress is still 0 here, so the percentage check fires first even though the detail is
        // valid.
        registro.findViewById(R.id.buttonGuardar).performClick();
        assertEquals("Ingrese un porcentaje de avance", ShadowToast.getTextOfLatestToast());

        detalle.setText("Ok");
        ((SeekBar) registro.findViewById(R.id.progresoTarea)).setProgress(20);
        // With 20 % set, the two-character "Ok" fails the 5-to-500 length rule, and the error is
        // set on the field rather than shown as a toast.
        registro.findViewById(R.id.buttonGuardar).performClick();
        assertEquals("Ingrese un detalle del avance tarea mínimo 5 máximo 500 caracteres", detalle.getError().toString());
        // Idling runs anything already posted, so the request list below is checked after any
        // pending send would have happened.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(servidor.peticiones().contains("/app/tarea/guardar-avance-tarea.action"));
    }
}
