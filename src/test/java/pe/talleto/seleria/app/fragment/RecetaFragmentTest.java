/*
 * Robolectric tests for the prescription screen that PrincipalActivity opens, run against the test
 * server. Each test picks a patient through BuscadorActivity, adds CIE-10 diagnoses in a dialog
 * and adds medicines under a chosen diagnosis, then checks toasts, the shared PDF or the record
 * the server stored. abrirReceta sets the shared `principal` field, so every test calls it first.
 * All other helpers act on that activity's views or on the latest dialog. Every search goes
 * through buscarYElegir, which always takes the first result.
 */
package pe.talleto.seleria.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Calendar;

import pe.talleto.seleria.app.PruebaConServidor;
import pe.talleto.seleria.app.R;
import pe.talleto.seleria.app.activity.BuscadorActivity;
import pe.talleto.seleria.app.activity.PrincipalActivity;

public class RecetaFragmentTest extends PruebaConServidor {

    /**
     * Null until abrirReceta runs, so any helper that reads it needs abrirReceta called first.
     */
    private PrincipalActivity principal;

    private void abrirReceta() {
        principal = abrirPrincipal("ana.torres@seleria.pe", 1, 10);
        abrirOpcion(principal, "Receta");
    }

    /** Lays the list out as the screen would and gives its i-th row. */
    private static View fila(ViewGroup lista, int i) {
        // A measure spec of 0 means UNSPECIFIED with size 0. The tall layout then lets a
        // RecyclerView bind and attach every row these tests create, so while the list sits at the
        // top, child i is adapter position i. Without the layout pass, getChildAt would return
        // null.
        lista.measure(0, 0);
        lista.layout(0, 0, 1000, 100000);
        return lista.getChildAt(i);
    }

    /** Types the term in a search screen (activity or dialog), taps search and picks the first result. */
    private static void buscarYElegir(View buscador, String termino) {
        ((EditText) buscador.findViewById(R.id.txtDescripcion)).setText(termino);
        // The search does not finish during the click. The wait treats a non-null adapter as the
        // sign that results have arrived, and only then touches row 0.
        buscador.findViewById(R.id.imgBuscar).performClick();
        RecyclerView resultados = buscador.findViewById(R.id.reciclador);
        esperar(() -> resultados.getAdapter() != null);
        fila(resultados, 0).findViewById(R.id.item_busqueda_card).performClick();
        // Drains the main looper so that work posted by the tap (closing the search, handing back
        // the choice) runs before the caller reads the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The fragment starts BuscadorActivity for a result; it runs, and its result goes back. */
    private void elegirPaciente(String termino) {
        principal.findViewById(R.id.imgBuscarTrabajador).performClick();
        // Robolectric records the requested start instead of launching it. The test builds
        // BuscadorActivity itself from that intent and later matches the result to the same
        // intent.
        Intent pedido = shadowOf(principal).getNextStartedActivityForResult().intent;
        BuscadorActivity buscador = Robolectric.buildActivity(BuscadorActivity.class, pedido).setup().get();
        buscarYElegir(buscador.getWindow().getDecorView(), termino);
        assertTrue(buscador.isFinishing());
        // Delivers the finished search's result code and data to principal as the answer to the
        // recorded request.
        shadowOf(principal).receiveResult(pedido, shadowOf(buscador).getResultCode(), shadowOf(buscador).getResultIntent());
    }

    private Dialog abrirDiagnosticos() {
        principal.findViewById(R.id.imgAgregarDiagnostico).performClick();
        // Only the most recent dialog is returned, so the caller keeps this reference before any
        // search dialog opens on top of it.
        return ShadowDialog.getLatestDialog();
    }

    /** Row i of the diagnosis dialog gets the first CIE-10 found; a row after the first is added first. */
    private static void elegirCie10(Dialog diagnosticos, int i, String termino) {
        ViewGroup filas = diagnosticos.findViewById(R.id.recicladorDiagnostico);
        // The dialog opens with row 0 only. Row i is created by the add button of row i-1, so
        // callers must fill rows in order 0, 1, 2 and so on.
        if (i > 0) {
            fila(filas, i - 1).findViewById(R.id.imgAgregarCie10).performClick();
        }
        fila(filas, i).findViewById(R.id.imgBuscarCie10).performClick();
        // The CIE-10 search opens as a new dialog above the diagnosis dialog, which makes it the
        // latest one.
        buscarYElegir(ShadowDialog.getLatestDialog().getWindow().getDecorView(), termino);
    }

    /** Taps a diagnosis button, finds the medicine for its first row and types quantity and dose. */
    private void agregarMedicamento(int boton, String termino, String cantidad, String dosis) {
        // boton is the index of a saved diagnosis in the button grid, and tapping it chooses which
        // diagnosis the medicine list belongs to. In the first test, index 1 is the second
        // diagnosis, M54.5, which is why the record reads "M54.5: Naproxeno…". Only row 0 of the
        // medicine list is filled, so each call adds one medicine.
        fila(principal.findViewById(R.id.gridBotonesCie10), boton).findViewById(R.id.btnCieId).performClick();
        ViewGroup filas = principal.findViewById(R.id.recicladorMedicamentos);
        fila(filas, 0).findViewById(R.id.imgBuscar).performClick();
        buscarYElegir(ShadowDialog.getLatestDialog().getWindow().getDecorView(), termino);
        ((EditText) fila(filas, 0).findViewById(R.id.txtCantidad)).setText(cantidad);
        ((EditText) fila(filas, 0).findViewById(R.id.txtDindicaciones)).setText(dosis);
    }

    @Test
    public void guardaPacienteFechaDiagnosticosYMedicamentos() {
        abrirReceta();
        elegirPaciente("huaman");
        assertEquals("Huamán Flores, Carmen Rosa", ((TextView) principal.findViewById(R.id.txtNombresCompletos)).getText().toString());

        principal.findViewById(R.id.txtFecha).performClick();
        DatePickerDialog calendario = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar months start at zero, so MAY with day 20 yields "Fecha: 20/05/2024" in the
        // expected record.
        calendario.updateDate(2024, Calendar.MAY, 20);
        calendario.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Dialog diagnosticos = abrirDiagnosticos();
        // Row 0's comment is typed before row 1 is added, and it shows in the record as the " -
        // Congestión nasal" suffix of J00. The M54.5 line has no comment and so has no suffix.
        elegirCie10(diagnosticos, 0, "resfri");
        ((EditText) fila(diagnosticos.findViewById(R.id.recicladorDiagnostico), 0).findViewById(R.id.txtDamComent))
                .setText("Congestión nasal");
        elegirCie10(diagnosticos, 1, "lumb");
        diagnosticos.findViewById(R.id.btnGuardar).performClick();
        agregarMedicamento(1, "naprox", "10", "1 cada 12 horas");

        principal.findViewById(R.id.btnGuardar).performClick();
        // Saving answers asynchronously, so the test waits for any toast and then checks that it
        // is the saved message.
        esperar(() -> ShadowToast.getLatestToast() != null);
        assertEquals(principal.getString(R.string.mensaje_guardado), ShadowToast.getTextOfLatestToast());
        // The first record the server stored, compared as a whole: header, patient with DNI, date,
        // diagnoses, then medicines prefixed by their diagnosis code.
        assertEquals("Receta médica N° 1\nPaciente: Huamán Flores, Carmen Rosa (DNI 41236587)\nFecha: 20/05/2024\n"
                + "Diagnósticos:\nJ00 Rinofaringitis aguda (resfriado común) - Congestión nasal\nM54.5 Lumbago no especificado\n"
                + "Medicamentos:\nM54.5: Naproxeno 550 mg tableta, cantidad 10, dosis 1 cada 12 horas",
                servidor.atenciones().get(0));
        assertEquals(View.VISIBLE, principal.findViewById(R.id.reciclador).getVisibility());
    }

    @Test
    public void guardarYCompartirDescargaElPdfDeLaAtencionYLoComparte() throws Exception {
        abrirReceta();
        elegirPaciente("quispe");
        Dialog diagnosticos = abrirDiagnosticos();
        // The search term is a code prefix; the first result is J02.9, as the final assertion
        // shows.
        elegirCie10(diagnosticos, 0, "J02");
        diagnosticos.findViewById(R.id.btnGuardar).performClick();
        agregarMedicamento(0, "paracet", "6", "1 tableta cada 8 horas");

        principal.findViewById(R.id.btnGuardarCompartir).performClick();
        // Sharing goes through a chooser. The test waits until the next started activity is one,
        // then unwraps the real send intent from EXTRA_INTENT.
        esperar(() -> Intent.ACTION_CHOOSER.equals(shadowOf(principal).peekNextStartedActivity().getAction()));
        Intent envio = shadowOf(principal).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", envio.getType());
        assertEquals("En adjunto receta médica del trabajador: Quispe Mamani, Luis Alberto", envio.getStringExtra(Intent.EXTRA_TEXT));
        Uri pdf = envio.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file name starts with the patient's name with spaces turned into underscores, for
        // example "Quispe Mamani, Luis Alberto" becomes "Quispe_Mamani,_Luis_Alberto_".
        assertTrue(pdf.getLastPathSegment().startsWith("Quispe_Mamani,_Luis_Alberto_"));
        // The shared content URI names the file in the app's pdf_receta folder.
        File archivo = new File(principal.getExternalFilesDir("pdf_receta"), pdf.getLastPathSegment());
        try (PDDocument documento = PDDocument.load(archivo)) {
            // Trimming the text and turning platform line separators into \n lets the PDF text
            // equal the server's record character for character.
            String texto = new PDFTextStripper().getText(documento).trim().replace(System.lineSeparator(), "\n");
            assertEquals(servidor.atenciones().get(0), texto);
        }
        assertTrue(servidor.atenciones().get(0).contains("J02.9: Paracetamol 500 mg tableta, cantidad 6, dosis 1 tableta cada 8 horas"));
    }

    @Test
    public void comentarioDeUnDiagnosticoSigueSuyoTrasDesplazarLaLista() {
        abrirReceta();
        Dialog diagnosticos = abrirDiagnosticos();
        RecyclerView filas = diagnosticos.findViewById(R.id.recicladorDiagnostico);
        elegirCie10(diagnosticos, 0, "resfri");
        ((EditText) fila(filas, 0).findViewById(R.id.txtDamComent)).setText("Congestión nasal");
        // Rows 1 to 4 are added after row 0, which makes five rows.
        String[] otros = {"lumb", "cefal", "gastri", "conjunt"};
        for (int i = 0; i < otros.length; i++) {
            elegirCie10(diagnosticos, i + 1, otros[i]);
        }
        // A list one row high: the user scrolls down through the rows and back up.
        int alto = fila(filas, 0).getHeight();
        filas.layout(0, 0, 1000, alto);
        // 2 × 4 = 8 steps: four of one row down, reaching row 4, then four back up to row 0. The
        // comment must stay with position 0, not with whichever view held it.
        for (int i = 0; i < 2 * otros.length; i++) {
            filas.scrollBy(0, i < otros.length ? alto : -alto);
        }
        diagnosticos.findViewById(R.id.btnGuardar).performClick();

        Dialog otraVez = abrirDiagnosticos();
        assertEquals("Congestión nasal", ((EditText) fila(otraVez.findViewById(R.id.recicladorDiagnostico), 0)
                .findViewById(R.id.txtDamComent)).getText().toString());
    }

    @Test
    public void avisaSinPacienteConBusquedaCortaYConCie10Repetido() {
        abrirReceta();
        // No patient has been chosen, so saving stops with a toast before any request is made.
        principal.findViewById(R.id.btnGuardar).performClick();
        assertEquals(principal.getString(R.string.mensaje_no_escogio_paciente), ShadowToast.getTextOfLatestToast());

        principal.findViewById(R.id.imgBuscarTrabajador).performClick();
        BuscadorActivity buscador = Robolectric.buildActivity(BuscadorActivity.class,
                shadowOf(principal).getNextStartedActivityForResult().intent).setup().get();
        ((EditText) buscador.findViewById(R.id.txtDescripcion)).setText("Hu");
        buscador.findViewById(R.id.imgBuscar).performClick();
        assertEquals(principal.getString(R.string.mensaje_minimo_3_caracteres), ShadowToast.getTextOfLatestToast());

        Dialog diagnosticos = abrirDiagnosticos();
        elegirCie10(diagnosticos, 0, "resfri");
        // "rinofar" finds the same CIE-10 that "resfri" found for row 0, so the screen rejects it
        // and row 1 stays empty.
        elegirCie10(diagnosticos, 1, "rinofar");
        assertEquals("Cie10 ya existe", ShadowToast.getTextOfLatestToast());
        // The row left without a CIE-10 is dropped on saving: one button remains.
        diagnosticos.findViewById(R.id.btnGuardar).performClick();
        assertEquals(1, ((GridView) principal.findViewById(R.id.gridBotonesCie10)).getAdapter().getCount());
        assertFalse(servidor.peticiones().contains("/app/receta/filtrar-trabajador.action"));
        assertFalse(servidor.peticiones().contains("/app/receta/guardar-atencion.action"));
    }
}
