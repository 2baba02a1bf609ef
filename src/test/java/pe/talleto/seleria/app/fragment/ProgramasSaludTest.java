/*
 * Tests the health forms opened from the main screen. Each test taps an option, answers the
 * chat-style questions by tapping SI or NO buttons or by typing into a field and confirming, then
 * reads what the test server recorded with servidor.registrosSalud, or checks the toast or dialog
 * that was shown. Before each test, abrir registers Galeria as the media-store provider, gives
 * every MediaPlayer a playable length, grants permissions and signs the worker in. Every tap goes
 * through tocar, which waits for the view, clicks it and runs the main looper; escribir, firmar
 * and guardarYEsperarOpciones build on it. reiniciar restarts the back-end and signs in again, so
 * the same form can be filled twice on one day.
 */
package pe.talleto.seleria.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import pe.talleto.seleria.app.PruebaConServidor;
import pe.talleto.seleria.app.R;
import pe.talleto.seleria.app.activity.PrincipalActivity;
import pe.talleto.seleria.app.soporte.Constantes;

/** Health forms (jobs 17-22): each test taps its option on the main screen of Ana (worker 1001). */
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the signature must be real pixels
public class ProgramasSaludTest extends PruebaConServidor {

    /**
     * Replaced by reiniciar and by the test that signs in another worker, so helpers always read
     * the current main screen.
     */
    private PrincipalActivity activity;

    @Before
    public void abrir() {
        // Robolectric has no media store: MediaStore.insertImage (FragmentFirma) writes to Galeria.
        Robolectric.setupContentProvider(Galeria.class, MediaStore.AUTHORITY);
        // Nor real media: the error ringtone (FragmentPaseTrabajo) gets a length so that it can start.
        ShadowMediaPlayer.setMediaInfoProvider(fuente -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Granted before the main screen opens, so any runtime check of these permissions passes
        // without a permission dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.MODIFY_AUDIO_SETTINGS,
                Manifest.permission.RECORD_AUDIO);
        activity = abrirPrincipal("ana.torres@seleria.pe", 1, 10);
    }

    @Test
    public void fichaSintomatologicaConFirma() throws IOException {
        abrirOpcion(activity, "Ficha sintomatológica");
        // Six NO answers, one per question up to the contact question.
        for (int i = 0; i < 6; i++) {
            tocar(R.id.btnNo); // fiebre … contacto
        }
        tocar(R.id.btnSi); // toma medicamentos
        // Confirming with the description still empty is refused with this toast, and the question
        // stays open.
        tocar(R.id.btnAgregarDescripcion);
        assertEquals("Indique medicamento", ShadowToast.getTextOfLatestToast());
        escribir("Paracetamol", R.id.btnAgregarDescripcion);
        tocar(R.id.btnSi); // dolor de garganta (configurada); cefalea también, diarrea no (estado 0)
        tocar(R.id.btnNo);
        // The chat, one row high, scrolled down to its end and back: only a SI is red.
        RecyclerView chat = activity.findViewById(R.id.recicladorRespuestas);
        // With the list one row high and scrolled a row at a time, rows are recycled and rebound,
        // so a row that keeps a red colour from an earlier SI would fail the check.
        int alto = filas(chat).get(0).getHeight();
        chat.layout(0, 0, 1000, alto);
        // 2·n steps: the first n scroll down one row each, the rest scroll back up. With 5
        // answers, steps 0–4 go down and 5–9 go up.
        for (int i = 0; i < 2 * chat.getAdapter().getItemCount(); i++) {
            chat.scrollBy(0, i < chat.getAdapter().getItemCount() ? alto : -alto);
            for (int j = 0; j < chat.getChildCount(); j++) {
                TextView respuesta = chat.getChildAt(j).findViewById(R.id.lblRespuesta);
                // The answer text is the failure message. The colour must be red exactly when that
                // text is SI.
                assertEquals(respuesta.getText().toString(), "SI".equals(respuesta.getText().toString()),
                        respuesta.getCurrentTextColor() == Color.parseColor("#eb4034"));
            }
        }
        firmar();
        // get(0) is the first ficha stored for this worker.
        Map<String, Object> ficha = servidor.registrosSalud(1001, "ficha").get(0);
        assertEquals("false", ficha.get("psintoFiebre"));
        assertEquals("Paracetamol", ficha.get("psintoMedicamentoDetalle"));
        assertEquals("true", ficha.get("psintoDolorGarganta"));
        assertEquals("false", ficha.get("psintoCefalea"));
        // An answer that was never asked is stored as an empty string, not "false".
        assertEquals("", ficha.get("psintoDiarrea"));
        assertTrazo(ficha.get("firma"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Gracias Ana María, su ficha sintomatológica del "));

        abrirOpcion(activity, "Ficha sintomatológica");
        // A second opening on the same day shows a dialog instead of the form.
        assertTrue(mensajeDialogo().startsWith("Ya registró su ficha sintomatológica hoy a las "));

        // A later sheet that answers NO to medication sends no detail of the earlier one.
        reiniciar();
        abrirOpcion(activity, "Ficha sintomatológica");
        // Nine NO answers and no description: with medication answered NO, its detail question is
        // never asked.
        for (int i = 0; i < 9; i++) {
            tocar(R.id.btnNo);
        }
        firmar();
        Map<String, Object> otra = servidor.registrosSalud(1001, "ficha").get(0);
        // The detail typed in the earlier run must not be carried into this record.
        assertEquals(List.of("false", ""), List.of(otra.get("psintoMedicamento"), otra.get("psintoMedicamentoDetalle")));
    }

    @Test
    public void temperaturaInicioAltaYFinNormal() {
        abrirOpcion(activity, "Temperatura inicio");
        // 50 is over the maximum of 45 and "-" is no number. Both are refused with a toast, and
        // the field stays on temperature until 38.5 is accepted.
        escribir("50", R.id.btnAgregarTempSat);
        assertEquals("Valor máximo : 45", ShadowToast.getTextOfLatestToast());
        escribir("-", R.id.btnAgregarTempSat);
        assertEquals("Ingrese un valor", ShadowToast.getTextOfLatestToast());
        escribir("38.5", R.id.btnAgregarTempSat);
        // The same field then asks for saturation.
        escribir("97", R.id.btnAgregarTempSat); // saturación
        // This form saves straight from btnFirmar, with no signature pad, so it waits for the
        // reloaded option list instead of calling firmar.
        guardarYEsperarOpciones(R.id.btnFirmar);
        // 38.5 already gives the high-temperature message, so the limit is inclusive. The record
        // below carries enviarCorreo "true".
        assertEquals("Estimado(a) Torres Ríos, Ana María, su temperatura es >=38.5. En breve el personal de salud"
                + " se comunicara con usted ", ShadowToast.getTextOfLatestToast());

        abrirOpcion(activity, "Temperatura fin");
        escribir("36.6", R.id.btnAgregarTempSat);
        // Not applicable skips saturation, and the record stores it as "0".
        tocar(R.id.btnNoAplicaTempSat);
        guardarYEsperarOpciones(R.id.btnFirmar);
        assertEquals("Gracias por guardar registrar sus datos", ShadowToast.getTextOfLatestToast());
        Map<String, Object> inicio = servidor.registrosSalud(1001, "temperaturaInicio").get(0);
        Map<String, Object> fin = servidor.registrosSalud(1001, "temperaturaFin").get(0);
        // Values are compared as strings, the form in which the server keeps them.
        assertEquals(List.of("38.5", "97", "true"), List.of(inicio.get("temperatura"), inicio.get("saturacion"), inicio.get("enviarCorreo")));
        assertEquals(List.of("36.6", "0", "false"), List.of(fin.get("temperatura"), fin.get("saturacion"), fin.get("enviarCorreo")));

        // The option's comment now carries the value: asks before opening the form again.
        abrirOpcion(activity, "Temperatura inicio");
        assertEquals("Ya tiene temperatura al inicio del trabajo registrado : 38.5. ¿Desea actualizar la temperatura?",
                mensajeDialogo());
    }

    @Test
    public void seguimientoClinicoConFirma() throws IOException {
        seguirYFirmar("Mareos leves", "Palidez", "36.8");
        assertEquals(activity.getString(R.string.texto_agradecimiento), ShadowToast.getTextOfLatestToast());
        Map<String, Object> seguimiento = servidor.registrosSalud(1001, "seguimiento").get(0);
        // The expected list follows the form's order: cough NO, other symptom with its detail,
        // other sign with its detail, then systolic and diastolic pressure, heart rate,
        // respiratory rate, oxygen saturation and temperature.
        assertEquals(List.of("false", "true", "Mareos leves", "true", "Palidez", "120", "80", "72", "18", "97", "36.8"), List.of(
                seguimiento.get("psegSinTos"), seguimiento.get("psegSinOtro"), seguimiento.get("psegSinDetalleOtro"),
                seguimiento.get("psegSaOtroSigno"), seguimiento.get("psegSaDetalleOtro"), seguimiento.get("psegPas"),
                seguimiento.get("psegPad"), seguimiento.get("psegFc"), seguimiento.get("psegFr"),
                seguimiento.get("psegSaOxigeno"), seguimiento.get("psegTemp")));
        assertTrazo(seguimiento.get("firma"));

        // A later follow-up that answers NO sends no detail of the earlier one; a lone "-" is no temperature.
        reiniciar();
        // Null details answer NO. The "-" is accepted at the temperature step but stored as an
        // empty temperature.
        seguirYFirmar(null, null, "-");
        Map<String, Object> otro = servidor.registrosSalud(1001, "seguimiento").get(0);
        assertEquals(List.of("false", "", "false", "", ""), List.of(otro.get("psegSinOtro"), otro.get("psegSinDetalleOtro"),
                otro.get("psegSaOtroSigno"), otro.get("psegSaDetalleOtro"), otro.get("psegTemp")));
    }

    @Test
    public void condicionesDeRiesgoGuardanLoRespondidoYPasanALaFicha() {
        abrirOpcion(activity, "Condiciones de riesgo");
        // The cast holds because recicladorRespuestas is a RecyclerView in this layout.
        RecyclerView chat = (RecyclerView) esperarVista(R.id.recicladorRespuestas);
        esperar(() -> chat.getAdapter() != null);
        // Answers SI only to the question shown about diabetes; Ana is a woman, so 11 questions.
        while (activity.findViewById(R.id.layoutBotones).isShown()) {
            List<View> filas = filas(chat);
            String pregunta = ((TextView) filas.get(filas.size() - 1).findViewById(R.id.lblPregunta)).getText().toString();
            // The question text is trimmed before it is compared with the string resource.
            tocar(pregunta.trim().equals(activity.getString(R.string.ris_diabetes)) ? R.id.btnSi : R.id.btnNo);
        }
        TextView boton = (TextView) esperarVista(R.id.btnFichaSint);
        assertEquals("Ficha Sintomatológica", boton.getText().toString()); // first record, no follow-up always
        boton.performClick();

        // The button leads to the symptom form, which replaces the fragment in frameLayout.
        esperar(() -> activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout) instanceof FragmentFichaSintomatologica);
        Map<String, Object> riesgo = servidor.registrosSalud(1001, "riesgo").get(0);
        assertEquals("true", riesgo.get("pcDiabetes"));
        // All map values are counted, so any other field equal to "false" would change this count.
        assertEquals(10, riesgo.values().stream().filter("false"::equals).count());
    }

    @Test
    public void paseLaboralSinFichaDeHoyEnRojoConSonido() {
        abrirOpcion(activity, "Pase laboral");
        TextView condicion = (TextView) esperarVista(R.id.lblCondicion);
        esperar(() -> condicion.getText().length() > 0);
        // The age is worked out from the birth date with Period, so the expected value follows the
        // current date.
        assertEquals(List.of("Ana María Torres Ríos", "Minera Andina S.A.", "Seguridad Industrial",
                        "Supervisora de Seguridad", "" + Period.between(LocalDate.of(1988, 3, 14), LocalDate.now()).getYears()),
                List.of(texto(R.id.lblNombres), texto(R.id.lblEmpresa), texto(R.id.lblArea), texto(R.id.lblPuesto), texto(R.id.lblEdad)));
        assertEquals("NO REGISTRÓ SU FICHA SINTOMATOLÓGICA HOY", condicion.getText().toString());
        assertEquals(activity.getColor(R.color.semaforo_rojo), condicion.getCurrentTextColor());
        FragmentPaseTrabajo pase = (FragmentPaseTrabajo) activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
        // The red condition starts the error sound. It can only reach STARTED because abrir gives
        // the player a media length.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(pase.mp).getState());
    }

    @Test
    public void paseLaboralSinRegistroDeCuarentenaMuestraSusDatos() {
        // Closes the first screen before signing in another worker, for the same reason as in
        // reiniciar.
        controladorPrincipal.pause().stop().destroy();
        activity = abrirPrincipal("luis.quispe@seleria.pe", 3, 30); // his pass comes with no condition
        abrirOpcion(activity, "Pase laboral");
        esperar(() -> "No hay cuarentena registrada".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Luis Alberto Quispe Mamani", texto(R.id.lblNombres));
    }

    @Test
    public void contactosCovidAgregarQuitarYGuardar() {
        abrirOpcion(activity, "Contactos COVID");
        RecyclerView lista = (RecyclerView) esperarVista(R.id.recyclerViewContactos);
        // The worker starts with one saved contact.
        esperar(() -> lista.getAdapter().getItemCount() == 1);
        assertEquals(List.of("Huamán Flores, Carmen Rosa"), textos(lista));
        buscarTrabajador("quispe");
        // A worker picked from the search is listed with the "(SIN GUARDAR)" suffix until the list
        // is saved.
        assertEquals(List.of("Huamán Flores, Carmen Rosa", "Quispe Mamani, Luis Alberto - (SIN GUARDAR)"), textos(lista));
        buscarTrabajador("huaman");
        // Picking a worker already listed only shows this toast and adds no row.
        assertEquals("El trabajador ya está en la lista", ShadowToast.getTextOfLatestToast());

        filas(lista).get(0).findViewById(R.id.imgBorrar).performClick();
        assertEquals(activity.getString(R.string.deseaEliminar), mensajeDialogo());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // "Sí"
        // Saves the list after the first contact has been removed.
        tocar(R.id.buttonGuardar);
        esperar(() -> "Se guardó correctamente".equals(ShadowToast.getTextOfLatestToast()));

        abrirOpcion(activity, "Contactos COVID");
        RecyclerView otraVez = (RecyclerView) esperarVista(R.id.recyclerViewContactos);
        esperar(() -> otraVez.getAdapter().getItemCount() > 0);
        // After reopening, only the added worker remains, now without the suffix.
        assertEquals(List.of("Quispe Mamani, Luis Alberto"), textos(otraVez));
    }

    @Test
    public void contactoNuevoSeGuardaAlReintentarTrasUnFallo() {
        abrirOpcion(activity, "Contactos COVID");
        RecyclerView lista = (RecyclerView) esperarVista(R.id.recyclerViewContactos);
        esperar(() -> lista.getAdapter().getItemCount() == 1);
        buscarTrabajador("quispe");
        // Port 1 on the loopback address refuses the connection, so the save fails with the
        // connection-problem toast.
        Constantes.URL_BASE_WS = "http://127.0.0.1:1/web"; // the first save can't reach the server
        tocar(R.id.buttonGuardar);
        esperar(() -> activity.getString(R.string.problemasInternet).equals(ShadowToast.getTextOfLatestToast()));
        // The static base URL is set back, so the retry and every later request reach the test
        // server.
        Constantes.URL_BASE_WS = servidor.urlBase();
        tocar(R.id.buttonGuardar);
        esperar(() -> "Se guardó correctamente".equals(ShadowToast.getTextOfLatestToast()));

        abrirOpcion(activity, "Contactos COVID");
        RecyclerView otraVez = (RecyclerView) esperarVista(R.id.recyclerViewContactos);
        // After the retry both contacts are stored: the failed save kept the new contact pending
        // in the list.
        esperar(() -> otraVez.getAdapter().getItemCount() == 2);
        assertEquals(List.of("Huamán Flores, Carmen Rosa", "Quispe Mamani, Luis Alberto"), textos(otraVez));
    }

    // ---- Helpers ----

    /** A later run of the app: the back-end restarted (nothing recorded today), Ana logs in again. */
    private void reiniciar() {
        // The first run ends first: a late request of its main screen would otherwise reach the new
        // back-end with the old token, and the 401 would clear the new log-in.
        controladorPrincipal.pause().stop().destroy();
        // The fresh server has nothing recorded for today, so daily forms open again.
        servidor.detener();
        arrancarServidor();
        activity = abrirPrincipal("ana.torres@seleria.pe", 1, 10);
    }

    /**
     * Fills a clinical follow-up: 12 symptoms NO, "otros", 3 alarm signs NO, "otro signo", the vitals
     * (a decimal temperature over 45 is refused first); signs and waits for the main list.
     */
    private void seguirYFirmar(String otros, String otroSigno, String temperatura) {
        abrirOpcion(activity, "Seguimiento");
        // Twelve NO answers, one per listed symptom, before the "other symptom" question.
        for (int i = 0; i < 12; i++) {
            tocar(R.id.btnNo);
        }
        responderConDetalle(otros);
        for (int i = 0; i < 3; i++) {
            tocar(R.id.btnNo);
        }
        responderConDetalle(otroSigno);
        // 250 is over the maximum of 220 for the first vital sign, so it is refused and the field
        // stays on systolic pressure.
        escribir("250", R.id.btnAgregarDescripcion);
        assertEquals("Valor máximo : 220", ShadowToast.getTextOfLatestToast());
        // The last value, 45.5, is over the temperature maximum of 45 and is refused, so the
        // temperature step stays open for the argument typed next.
        for (String valor : new String[]{"120", "80", "72", "18", "97", "45.5"}) { // PAS PAD FC FR SatO2 T
            escribir(valor, R.id.btnAgregarDescripcion);
        }
        assertEquals("Valor máximo : 45", ShadowToast.getTextOfLatestToast());
        escribir(temperatura, R.id.btnAgregarDescripcion);
        firmar();
    }

    /** Waits for a view of the screen to be shown (fragments open after a server answer). */
    private View esperarVista(int id) {
        // The view is looked up again on every poll, because it appears only when its fragment
        // opens.
        esperar(() -> activity.findViewById(id) != null && activity.findViewById(id).isShown());
        return activity.findViewById(id);
    }

    private void tocar(int id) {
        esperarVista(id).performClick();
        // Runs what the click posted, such as the next question or a fragment change.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** SI with the given detail, or NO (which skips the detail question) when there is none. */
    private void responderConDetalle(String detalle) {
        if (detalle == null) {
            tocar(R.id.btnNo);
        } else {
            tocar(R.id.btnSi);
            escribir(detalle, R.id.btnAgregarDescripcion);
        }
    }

    /** Types into the open text/number field and taps its button. */
    private void escribir(String texto, int boton) {
        ((EditText) esperarVista(boton == R.id.btnAgregarTempSat ? R.id.txtValorTempSat : R.id.txtDescripcion)).setText(texto);
        // tocar waits for the button, so escribir also works right after a screen change.
        tocar(boton);
    }

    private String texto(int id) {
        return ((TextView) esperarVista(id)).getText().toString();
    }

    /** Taps save and waits until the main list has reloaded its options. */
    private void guardarYEsperarOpciones(int boton) {
        // Saving reloads the option list with a new adapter. Keeping the old one lets the wait
        // tell a reload apart from the list that was already shown.
        RecyclerView opciones = activity.findViewById(R.id.reciclador);
        RecyclerView.Adapter<?> antes = opciones.getAdapter();
        tocar(boton);
        esperar(() -> opciones.isShown() && opciones.getAdapter() != antes);
    }

    /**
     * Taps "Firmar" and signs on FragmentFirma: lays the pad out, draws a stroke with the finger, lets a
     * frame draw it, saves and waits for the main list.
     */
    private void firmar() {
        tocar(R.id.btnFirmar);
        View pad = esperarVista(R.id.paintView);
        // The whole window is measured and laid out at 320×470, so the pad gets a real size before
        // it is touched or drawn.
        View raiz = activity.getWindow().getDecorView();
        raiz.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        raiz.layout(0, 0, 320, 470);
        // The three events share one down time and are 10 ms apart, forming one stroke from
        // (20,20) to (100,60).
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 60, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 60, 0));
        // Drawing into a bitmap renders the stroke, as one frame would, before the signature is
        // saved.
        pad.draw(new Canvas(Bitmap.createBitmap(pad.getWidth(), pad.getHeight(), Bitmap.Config.ARGB_8888)));
        tocar(R.id.btnGuardarFirma);
        esperar(() -> activity.findViewById(R.id.reciclador).isShown());
    }

    /** The stored signature is an image with the stroke: some dark pixels on a mostly white pad. */
    private static void assertTrazo(Object firma) throws IOException {
        // Decodes the stored bytes as an image; the cast holds only if the server returns the
        // signature as a byte array.
        BufferedImage imagen = ImageIO.read(new ByteArrayInputStream((byte[]) firma));
        int oscuros = 0;
        for (int x = 0; x < imagen.getWidth(); x++) {
            for (int y = 0; y < imagen.getHeight(); y++) {
                // The low byte of the ARGB value is the blue channel. A value under 80 counts the
                // pixel as dark, which black ink meets and a white background does not.
                oscuros += (imagen.getRGB(x, y) & 0xFF) < 80 ? 1 : 0;
            }
        }
        // Over 500 dark pixels proves a stroke; under a tenth of the image proves it is not all
        // dark. A 200×100 image would allow at most 2000.
        assertTrue("píxeles oscuros: " + oscuros, oscuros > 500 && oscuros < imagen.getWidth() * imagen.getHeight() / 10);
    }

    /** Message of the app's alert dialog shown last (progress dialogs are of another class). */
    private static String mensajeDialogo() {
        // Waits until the latest dialog is an AlertDialog that is showing, so a progress dialog
        // shown in between is skipped.
        esperar(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** In the open BuscadorGeneralDialog (code 0), searches the text and picks the first worker. */
    private void buscarTrabajador(String texto) {
        tocar(R.id.imgBuscarTrabajador);
        // The search dialog is the latest one right after the tap, because tocar has already run
        // the looper.
        Dialog buscador = ShadowDialog.getLatestDialog();
        ((EditText) buscador.findViewById(R.id.txtDescripcion)).setText(texto);
        buscador.findViewById(R.id.imgBuscar).performClick();
        RecyclerView resultados = buscador.findViewById(R.id.reciclador);
        // Results arrive after a server answer, so the test waits for an adapter before reading
        // rows.
        esperar(() -> resultados.getAdapter() != null);
        // Tapping the first result adds that worker to the contact list.
        filas(resultados).get(0).findViewById(R.id.item_busqueda).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<View> filas(RecyclerView lista) {
        // Zero specs are UNSPECIFIED. Laying out 1000 wide and 100000 tall gives each row a child
        // view, but it also overwrites any layout the caller set.
        lista.measure(0, 0);
        lista.layout(0, 0, 1000, 100000);
        List<View> filas = new ArrayList<>();
        for (int i = 0; i < lista.getChildCount(); i++) {
            filas.add(lista.getChildAt(i));
        }
        return filas;
    }

    private static List<String> textos(RecyclerView lista) {
        List<String> textos = new ArrayList<>();
        for (View fila : filas(lista)) {
            // Each row of the contact list shows the worker in txtTrabajador.
            textos.add(((TextView) fila.findViewById(R.id.txtTrabajador)).getText().toString());
        }
        return textos;
    }

    /**
     * Stand-in for the device's media store: keeps each inserted image in memory. Its streams go through
     * ShadowContentResolver, since closing a ParcelFileDescriptor needs java.io opened on Java 17.
     */
    public static class Galeria extends ContentProvider {
        /**
         * Kept in parallel: the entry at index id − 1 of both lists belongs to the URI with that
         * id.
         */
        private final List<String> nombres = new ArrayList<>();
        private final List<ByteArrayOutputStream> imagenes = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues valores) {
            ByteArrayOutputStream imagen = new ByteArrayOutputStream();
            nombres.add(valores.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
            imagenes.add(imagen);
            // The id is the list size after the add, so ids start at 1 and match the index query
            // uses.
            Uri nueva = ContentUris.withAppendedId(uri, imagenes.size());
            // Writes to the new URI land in this buffer. Each read opens a fresh stream over the
            // bytes written so far.
            shadowOf(getContext().getContentResolver()).registerOutputStream(nueva, imagen);
            shadowOf(getContext().getContentResolver()).registerInputStreamSupplier(nueva,
                    () -> new ByteArrayInputStream(imagen.toByteArray()));
            return nueva;
        }

        @Override
        public Cursor query(Uri uri, String[] columnas, String seleccion, String[] argumentos, String orden) {
            // An id that insert never returned throws IndexOutOfBoundsException here.
            int i = (int) ContentUris.parseId(uri) - 1;
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            cursor.addRow(new Object[]{nombres.get(i), imagenes.get(i).size()});
            return cursor;
        }

        @Override
        public int update(Uri uri, ContentValues valores, String seleccion, String[] argumentos) {
            // Reports one row changed without storing anything.
            return 1;
        }

        @Override
        public int delete(Uri uri, String seleccion, String[] argumentos) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI is reported as JPEG, whatever was inserted.
            return "image/jpeg";
        }
    }
}
