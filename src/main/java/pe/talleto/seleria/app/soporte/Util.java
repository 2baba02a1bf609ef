/*
 * Static helpers for converting loosely typed values to strings and numbers, for colour
 * arithmetic, for reading a photo's EXIF rotation and for parsing HTML across Android versions. In
 * the conversion helpers, null input gives an empty string, null or zero.
 */
package pe.talleto.seleria.app.soporte;

import android.graphics.Color;
import android.media.ExifInterface;
import android.os.Build;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;

import java.io.IOException;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

public class Util {
    public static String toStringObject(Object value) {
        if (value == null) {
            return "";
        }
        return value.toString();
    }

    public static Boolean toBooleanObject(Object value) {
        if (value == null) {
            return null;
        }
        return Boolean.parseBoolean(value.toString());
    }

    public static boolean isColorDark(int color) {
        // Weights the channels 0.299, 0.587 and 0.114 and calls the colour dark when the weighted
        // sum is at most 127.5: black sums to 0 and is dark, white sums to 255 and is not.
        return !(1.0d - (((Color.red(color) * 0.299d) + (Color.green(color) * 0.587d)) + (Color.blue(color) * 0.114d)) / 255.0d < 0.5d);
    }

    public static int invertColor(String color) {
        // Expects hex digits without a leading #; parsing as a long accepts eight digits, and only
        // the low 24 bits are used, so "FF0000" gives rgb(0, 255, 255).
        int tempColor = (int) Long.parseLong(color, 16);
        return Color.rgb(255 - ((tempColor >> 16) & 255), 255 - ((tempColor >> 8) & 255), 255 - ((tempColor >> 0) & 255));
    }

    public static String colorLuminance(String hex, double lum) {
        String rgb = "#";
        String d = "#E1E1E1";
        if (hex == null) {
            return d;
        }
        String cleanHex = hex.toLowerCase();
        if (cleanHex.length() < 3) {
            return d;
        }
        cleanHex = cleanHex.replaceAll("[^0-9a-f]", "");
        if (cleanHex.length() < 3) {
            return d;
        }
        // Three to five digits are read as shorthand from their first three: "#abc" becomes
        // "aabbcc".
        if (cleanHex.length() < 6) {
            cleanHex = "" + cleanHex.charAt(0) + cleanHex.charAt(0) + cleanHex.charAt(1) + cleanHex.charAt(1) + cleanHex.charAt(2) + cleanHex.charAt(2);
        }
        for (int i = 0; i < 3; i++) {
            double c = Integer.parseInt(StringUtils.mid(cleanHex, i * 2, 2), 16);
            // Each channel is scaled by 1 + lum and clamped to 0..255: with lum 0.2, aa (170)
            // becomes 204, written cc.
            String hexPart = Integer.toHexString((int) Math.round(Math.min(Math.max(0.0d, c + (c * lum)), 255.0d)));
            // Left-pads to two digits, so 5 becomes "05".
            rgb = rgb + ("00" + hexPart).substring(hexPart.length());
        }
        return rgb;
    }

    public static Integer toIntegerObject(Object value) {
        if (value == null) {
            return null;
        }
        if (!NumberUtils.isNumber(value.toString())) {
            return null;
        }
        // Rounds half up: "2.5" gives 3.
        return (int) Math.round(Double.parseDouble(value.toString()));
    }

    public static double toDoubleString(String value) {
        if (value == null) {
            return 0.0d;
        }
        if (!NumberUtils.isNumber(value)) {
            return 0.0d;
        }
        return Double.parseDouble(value);
    }

    public static String toNumericObject(Object value) {
        if (value == null) {
            return "";
        }
        if (!NumberUtils.isNumber(value.toString())) {
            return "";
        }
        return "" + ((int) Math.round(Double.parseDouble(value.toString())));
    }

    public static int getExifOrientation(String filepath) {
        ExifInterface ei = null;
        try {
            ei = new ExifInterface(filepath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // An unreadable file or a missing tag gives 0, as does any orientation other than the
        // three rotations.
        if (ei != null) {
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            if (orientation != -1) {
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        return 180;
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        return 90;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        return 270;
                    default:
                        return 0;
                }
            }
        }
        return 0;
    }

    public static Spanned fromHtml(String html) {
        if (html == null) {
            return new SpannableString("");
        }
        // The flags overload exists from API 24.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }
}
