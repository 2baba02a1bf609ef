/*
 * Sends a report of an uncaught throwable to the web service from a background thread. The
 * constructor holds the context, throwable and session token. doInBackground builds a message from
 * the app name, timestamp, token, version name, SDK level, maker, model and full stack trace. It
 * posts that message as a form to URL_BASE_WS + "/logging". The outcome is only written to
 * standard error, and both return paths give null.
 */
package pe.talleto.seleria.app.soporte;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;

import com.github.kevinsawicki.http.HttpRequest;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Level;

import org.apache.commons.lang3.exception.ExceptionUtils;

import pe.talleto.seleria.app.R;

//Atiende el envio de la excepcion no controlada al servidor web
public class CapturadorExcepcionesTask extends AsyncTask<URL, Integer, Long> {
    /**
     * Used to look up the package's version name and the app_name string resource.
     */
    private Context context;
    private Throwable throwable;
    /**
     * Sent both as the request header and inside the message text.
     */
    private String tokenId;

    public CapturadorExcepcionesTask(Context context, Throwable throwable, String tokenId) {
        this.context = context;
        this.throwable = throwable;
        this.tokenId = tokenId;
    }

    @Override
    protected Long doInBackground(URL... urls) {
        //Que aparezca la versión que esta en Playstore en vez que la versionCode
        PackageManager pm = context.getPackageManager();
        PackageInfo pInfo = null;
        try {
            // Flags 0 ask only for basic package info, which is enough for versionName; a lookup
            // failure is just printed.
            pInfo = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String date = new SimpleDateFormat("dd/MM/yyy HH:mm:ss").format(new Date());
        // Gives the whole trace as text, including the chained causes.
        String stackTrace = ExceptionUtils.getStackTrace(throwable);
        String msg = "Error en "+context.getString(R.string.app_name)+", Fecha = " + date +", tokenId = " + tokenId +", "
                + " Versión Play store = " + pInfo.versionName + " Versión SDK = " + Build.VERSION.SDK_INT + " Marca = " + Build.MANUFACTURER
                + ", Modelo = " + Build.MODEL + "\n Error = " + stackTrace;
        // The getName of SEVERE is the text "SEVERE", sent as the level field.
        String level = Level.SEVERE.getName();
        HttpRequest request;
        String body;
        // Without network or server the report is only printed, so handling one error can't
        // raise another.
        try {
            request = HttpRequest.post(Constantes.URL_BASE_WS + "/logging")
                    .header("tokenId", tokenId)
                    .connectTimeout(Constantes.CONNECT_TIMEOUT)
                    .readTimeout(Constantes.READ_TIMEOUT)
                    .form("msg", msg)
                    .form("level", level)
                    .form("ofuscated", true);
            // body() runs the request and reads the reply; connection and read failures arrive as
            // HttpRequestException.
            body = request.body();
        } catch (HttpRequest.HttpRequestException e) {
            System.err.println("No se pudo enviar la excepción al servidor, " + e.getMessage());
            return null;
        }

        // The server acknowledges with the exact body "OK"; any other body is printed along with
        // the status code.
        if (!body.equals("OK")) {
            System.err.println("No se pudo guardar la excepción de forma remota, " + body +", code=" + request.code());
        }
        return null;
    }
}
