/*
 * Returns a displayable file name for a Uri. For content URIs it reads the DISPLAY_NAME column of
 * the resolver's first row. For file URIs it takes the last path part. Any other scheme yields
 * null.
 */
package pe.talleto.seleria.app.soporte;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;

/**
 * Utilitario para tratar con las paths de las rutas de los archivos.
 */
public class FileUriUtils {

    private FileUriUtils(){}

    public static String getFileName(Uri uri, Context context) {
        String uriString = uri.toString();
        String fileName = null;

        if (uriString.startsWith("content://")) {
            Cursor cursor = null;
            try {
                // A null projection returns every column.
                cursor = context.getContentResolver().query(uri, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    fileName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
            } finally {
                // Closing in finally releases the cursor even when reading the column throws.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        else if (uriString.startsWith("file://")) {
            fileName = new File(uriString).getName();
        }
        return fileName;
    }

}
