package pe.talleto.seleria.app.soporte;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayOutputStream;

/**
 * Static helpers that shrink a bitmap so its longer side fits a limit, then encode it as JPEG
 * bytes.
 */
public class BitmapUtils {

    private BitmapUtils(){}

    /**
     * Load an image from the sdcard and resize it, return the byte[] of bitmap as input stream.
     * Can be used to upload images to the server for example.
     *
     * @param path                  Absolute path of the image.
     * @param desiredMaxLength      The larger of width and height will be scaled down to this length.
     * @return Array of bytes that we can use as InputStream in other methods.
     */
    public static byte[] resizeImageJpg(String path, int desiredMaxLength) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        return resizeImageJpg(bitmap, desiredMaxLength);
    }

    /**
     * Resize a bitmap and return it compressed as JPEG bytes.
     * Can be used to upload images to the server for example.
     *
     * @param desiredMaxLength      The larger of width and height will be scaled down to this length.
     * @return Array of bytes that we can use as InputStream in other methods.
     */
    public static byte[] resizeImageJpg(Bitmap bitmap, int desiredMaxLength) {
        bitmap = resizeBitmap(bitmap, desiredMaxLength);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 100 keeps the most detail, so the byte size is bounded mainly by the resize
        // above.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * The name for the bytes of resizeImageJpg, which are JPEG whatever the picked file was: a
     * ".png" name becomes ".jpg", so the upload is named and typed as what it holds.
     */
    public static String nombreJpg(String nombreArchivo) {
        return nombreArchivo.replaceAll("(?i)\\.png$", ".jpg");
    }

    /**
     * Resizes a bitmap so the larger of width and height has at most desiredMaxLength,
     * keeping the aspect ratio. On error the original bitmap is returned.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int desiredMaxLength) {
        try {
            Log.v("Tanaa", "height "+bitmap.getHeight()+"width"+bitmap.getWidth());
            // Square images take this branch, so for them the height is the side that gets
            // limited.
            if (bitmap.getHeight() >= bitmap.getWidth()){
                // Images already within the limit are returned as the same instance, not a copy.
                if (bitmap.getHeight() <= desiredMaxLength) {
                    return bitmap;
                }

                // Example: 3000x4000 with limit 1000 gives aspect 0.75 and a 750x1000 result; the
                // cast truncates the derived side.
                double aspecto = bitmap.getWidth() / (double) bitmap.getHeight();
                Log.v("Tanaa", "aspecto" + aspecto);
                return Bitmap.createScaledBitmap(bitmap, (int) (desiredMaxLength * aspecto), desiredMaxLength, true);
            } else {
                if (bitmap.getWidth() <= desiredMaxLength) {
                    return bitmap;
                }

                // Example: 4000x3000 with limit 1000 gives aspect 0.75 and a 1000x750 result.
                double aspecto = bitmap.getHeight() / (double) bitmap.getWidth();
                Log.v("Tanaa", "aspecto" + aspecto);
                return Bitmap.createScaledBitmap(bitmap, desiredMaxLength,(int)  (desiredMaxLength * aspecto), true);
            }

        } catch (Exception e) {
            // On any failure the input is handed back unchanged, so the caller may get the
            // unscaled image.
            Log.e("BitmapUtils", "Error trying to resize bitmap, desiredMaxLength=" + desiredMaxLength, e);
            return bitmap;
        }
    }

}
