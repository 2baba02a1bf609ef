/*
 * Robolectric tests cover the account screen opened from the header photo's popup. They check that
 * the worker's data is shown, that department, province and district can be changed through
 * dependent suggestion lists and saved, and that a bad personal email is rejected. They also
 * replace the photo from the gallery or the camera. abrirMiCuenta reaches the fragment and waits
 * for its data; the tests then read and write its widgets directly as package-visible fields.
 * Galeria is registered as the "media" content provider so gallery Uris resolve to a JPEG the test
 * writes, and the servidor is checked for what was saved.
 */
package pe.talleto.seleria.app.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import pe.talleto.seleria.app.PruebaConServidor;
import pe.talleto.seleria.app.R;
import pe.talleto.seleria.app.activity.PrincipalActivity;

public class MiCuentaFragmentTest extends PruebaConServidor {

    /** Header photo -> popup -> "Mi cuenta", once the worker's data has loaded. */
    private static MiCuentaFragment abrirMiCuenta(PrincipalActivity activity) {
        activity.findViewById(R.id.imagenUsuario).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's click listener is called directly with the item_mi_cuenta entry, which is
        // what tapping that menu item does.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.item_mi_cuenta));
        // Idling commits the fragment change so frameLayout holds the new MiCuentaFragment.
        shadowOf(Looper.getMainLooper()).idle();
        MiCuentaFragment fragment = (MiCuentaFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
        // Data arrives asynchronously; a non-empty document number shows it has been applied.
        esperar(() -> fragment.lblNumDoc.length() > 0);
        return fragment;
    }

    /** What tapping a suggestion does: the field takes its text and the item listener runs. */
    private static void elegirSugerencia(AutoCompleteTextView campo, String nombre) {
        ListAdapter sugerencias = campo.getAdapter();
        for (int i = 0; i < sugerencias.getCount(); i++) {
            if (nombre.equals(sugerencias.getItem(i))) {
                // Passing false to setText keeps the adapter from filtering on the new text, so
                // the list stays as it is while the listener runs.
                campo.setText(nombre, false);
                // Parent and view are null, so the listener may use only the position; position
                // and id are both i.
                campo.getOnItemClickListener().onItemClick(null, null, i, i);
                return;
            }
        }
        // No item equals nombre, for example because the list has not loaded yet, so the test
        // fails here.
        throw new AssertionError("No hay sugerencia " + nombre);
    }

    private static void esperarSugerencia(AutoCompleteTextView campo, String nombre) {
        // The adapter is set when the dependent list loads; its first item shows which list is
        // present, e.g. TRUJILLO as the first province of LA LIBERTAD.
        esperar(() -> campo.getAdapter() != null && campo.getAdapter().getItem(0).equals(nombre));
    }

    private static String texto(TextView vista) {
        return vista.getText().toString();
    }

    @Test
    public void muestraDatosCambiaUbigeoYGuarda() {
        PrincipalActivity activity = abrirPrincipal("ana.torres@seleria.pe", 1, 10);
        MiCuentaFragment f = abrirMiCuenta(activity);
        assertEquals("45879632", texto(f.lblNumDoc));
        assertEquals("Ana María", texto(f.lblNombre));
        assertEquals("14/03/1988", texto(f.lblFechaNac));
        assertEquals("Jorge Torres", texto(f.txtContacto));
        assertEquals("LIMA", texto(f.txtDepartamento));
        assertEquals("MIRAFLORES", texto(f.txtDistrito));

        elegirSugerencia(f.txtDepartamento, "LA LIBERTAD");
        // Choosing a department clears the province until one is picked from the new list.
        assertEquals("", texto(f.txtProvincia));
        esperarSugerencia(f.txtProvincia, "TRUJILLO");
        elegirSugerencia(f.txtProvincia, "TRUJILLO");
        // Choosing the province loads the district list, whose first item is TRUJILLO.
        esperarSugerencia(f.txtDistrito, "TRUJILLO");
        elegirSugerencia(f.txtDistrito, "VICTOR LARCO HERRERA");
        f.txtContacto.setText("Rosa Ríos");
        f.txtTelefContacto.setText("044111222");
        f.txtDireccion.setText("Jr. Pizarro 120");
        f.txtCorreoPersonal.setText("ana.rios@correo.pe");
        f.txtTelefono.setText("044333444");
        activity.findViewById(R.id.btnActualizarDatos).performClick();
        // Saving is asynchronous; any toast ends the wait, and the next line checks that it is the
        // success text.
        esperar(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Datos actualizados correctamente", ShadowToast.getTextOfLatestToast());

        MiCuentaFragment otra = abrirMiCuenta(activity);
        // A new fragment instance, so the values below were loaded again rather than kept in the
        // old widgets.
        assertNotSame(f, otra);
        assertEquals("LA LIBERTAD", texto(otra.txtDepartamento));
        assertEquals("TRUJILLO", texto(otra.txtProvincia));
        assertEquals("VICTOR LARCO HERRERA", texto(otra.txtDistrito));
        assertEquals("Rosa Ríos", texto(otra.txtContacto));
        assertEquals("044111222", texto(otra.txtTelefContacto));
        assertEquals("Jr. Pizarro 120", texto(otra.txtDireccion));
        assertEquals("ana.rios@correo.pe", texto(otra.txtCorreoPersonal));
        assertEquals("044333444", texto(otra.txtTelefono));
    }

    @Test
    public void correoPersonalInvalidoNoEnviaNada() {
        MiCuentaFragment f = abrirMiCuenta(abrirPrincipal("ana.torres@seleria.pe", 1, 10));
        f.txtCorreoPersonal.setText("abc");
        f.btnActualizarDatos.performClick();
        // The expected toast ends in a space, and the comparison is exact.
        assertEquals("Correo personal inválido ", ShadowToast.getTextOfLatestToast());
        // Idling runs any posted work before the request list is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(servidor.peticiones().contains("/app/guardar-trabajador.action"));
    }

    /** Stands in for the gallery's media provider: every image row points at {@link #imagen}. */
    public static class Galeria extends ContentProvider {
        /**
         * Must be set before any query; query reads it for each row and throws
         * NullPointerException while it is null. It is static because Robolectric creates the
         * provider instance itself.
         */
        static File imagen;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] proyeccion, String seleccion, String[] args, String orden) {
            // The cursor ignores the Uri, projection, selection and order, and always gives one
            // row whose DATA column holds imagen's path.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{imagen.getPath()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every Uri reports image/jpeg.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues valores) {
            // Writes are not supported: insert returns null, and delete and update report zero
            // rows changed.
            return null;
        }

        @Override
        public int delete(Uri uri, String seleccion, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues valores, String seleccion, String[] args) {
            return 0;
        }
    }

    /** A small JPEG, as a photo kept in the gallery. */
    private static byte[] escribirJpeg(File archivo) throws IOException {
        // A 64x48 RGB image with one pixel set; ImageIO writes it as JPEG, and the returned bytes
        // are exactly what is on disk.
        BufferedImage imagen = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        imagen.setRGB(0, 0, 0xC62828);
        ImageIO.write(imagen, "jpg", archivo);
        return Files.readAllBytes(archivo.toPath());
    }

    private static Bitmap bitmapDe(ImageView vista) {
        // Assumes the view holds a BitmapDrawable; any other drawable throws ClassCastException.
        return ((BitmapDrawable) vista.getDrawable()).getBitmap();
    }

    @Test
    public void fotoDeGaleriaSeEnviaConActualizarYCambiaLaCabecera() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The gallery file lives in the cache dir; Galeria hands its path to whoever queries the
        // media provider.
        Galeria.imagen = new File(app.getCacheDir(), "IMG_0007.jpg");
        escribirJpeg(Galeria.imagen);
        ExifInterface exif = new ExifInterface(Galeria.imagen.getPath()); // taken with the phone turned
        // EXIF orientation 6 means the image must be turned 90 degrees clockwise to display
        // upright.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
        exif.saveAttributes();
        // Read after saveAttributes, so the expected bytes include the orientation tag; the
        // servidor must return them unchanged.
        byte[] jpeg = Files.readAllBytes(Galeria.imagen.toPath());
        Robolectric.setupContentProvider(Galeria.class, "media");
        PrincipalActivity activity = abrirPrincipal("ana.torres@seleria.pe", 1, 10);
        MiCuentaFragment f = abrirMiCuenta(activity);

        f.fotoPersona.performClick();
        // The latest dialog is the photo choice; its list adapter gives the three option texts in
        // order.
        ListAdapter opciones = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter();
        assertEquals("Tomar Foto|Seleccionar de galeria|Cancelar",
                opciones.getItem(0) + "|" + opciones.getItem(1) + "|" + opciones.getItem(2));
        // Option 1 is the gallery, answered below with a media Uri that Galeria resolves.
        elegirEnDialogo(1);
        ShadowActivity.IntentForResult pedido = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pedido.intent.getAction());
        shadowOf(activity).receiveResult(pedido.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Bitmap elegida = bitmapDe(f.fotoPersona);
        // Robolectric's MediaStore.getBitmap makes a stand-in bitmap that names the Uri it was read from.
        assertTrue(shadowOf(elegida).getDescription().startsWith("Bitmap for content://media/external/images/media/7 scaled"));

        f.btnActualizarDatos.performClick();
        esperar(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Datos actualizados correctamente", ShadowToast.getTextOfLatestToast());
        // The header shows the very Bitmap that was chosen, not a reloaded copy.
        assertSame(elegida, bitmapDe(activity.findViewById(R.id.imagenUsuario)));
        // The saved photo is fetched back over HTTP and compared byte for byte with the file, EXIF
        // tag included.
        try (InputStream foto = new URL(servidor.urlBase() + "/app/obtener-foto-trabajador.action").openStream()) {
            assertArrayEquals(jpeg, foto.readAllBytes());
        }
        // Upright the next time the account opens too.
        assertTrue(shadowOf(bitmapDe(abrirMiCuenta(activity).fotoPersona)).getDescription().contains("rotate"));
    }

    @Test
    public void fotoDeCamaraPasaPorElFileProvider() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A fake camera activity with an IMAGE_CAPTURE filter and CATEGORY_DEFAULT, so the
        // implicit capture intent resolves; implicit activity intents only match filters with that
        // category.
        ComponentName camara = new ComponentName("com.android.camera", "com.android.camera.Camera");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camara);
        IntentFilter captura = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        captura.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camara, captura);
        PrincipalActivity activity = abrirPrincipal("ana.torres@seleria.pe", 1, 10);
        MiCuentaFragment f = abrirMiCuenta(activity);

        f.fotoPersona.performClick();
        elegirEnDialogo(0);
        ShadowActivity.IntentForResult pedido = shadowOf(activity).getNextStartedActivityForResult();
        // Camera requests use request code 1, the first option of the dialog.
        assertEquals(1, pedido.requestCode);
        // EXTRA_OUTPUT holds the Uri where the fragment expects the photo to be written.
        Uri salida = pedido.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera app writes its photo where the Uri points: external storage, under the Uri's name.
        byte[] jpeg = escribirJpeg(new File(Environment.getExternalStorageDirectory(), salida.getLastPathSegment()));
        // The data is null, as with cameras that only write to EXTRA_OUTPUT.
        shadowOf(activity).receiveResult(pedido.intent, Activity.RESULT_OK, null);
        assertTrue(shadowOf(bitmapDe(f.fotoPersona)).getDescription().startsWith("Bitmap for " + salida));
        // rutafoto names a file holding an exact copy of the photo's bytes.
        assertArrayEquals(jpeg, Files.readAllBytes(new File(f.rutafoto).toPath()));

        // A camera that leaves its file empty: the copy ends, empty too.
        f.fotoPersona.performClick();
        elegirEnDialogo(0);
        pedido = shadowOf(activity).getNextStartedActivityForResult();
        salida = pedido.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // This time the output file is replaced with zero bytes.
        Files.write(new File(Environment.getExternalStorageDirectory(), salida.getLastPathSegment()).toPath(), new byte[0]);
        shadowOf(activity).receiveResult(pedido.intent, Activity.RESULT_OK, null);
        // The copy of an empty source completes and is itself empty.
        assertEquals(0, new File(f.rutafoto).length());
    }
}
