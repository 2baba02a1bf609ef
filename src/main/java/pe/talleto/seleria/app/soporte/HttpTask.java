package pe.talleto.seleria.app.soporte;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.EOFException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.NoRouteToHostException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import pe.talleto.seleria.app.R;
import pe.talleto.seleria.app.activity.LoginActivity;

/**
 * Base task for one HTTP call. It builds the request in the background and sorts the outcome into
 * a result, an HTTP error or an exception. The outcome is dispatched on the UI thread while the
 * owning activity shows a loading indicator.
 */
public abstract class HttpTask<Params, Progress, Result> extends AsyncTask<Params, Progress, HttpTask.ResultContainer<Result>> {

    private final WeakReference<Activity> contextRef;
    /**
     * Target type for 200 bodies. Void yields null, String yields the text, and any other class is
     * parsed with Gson.
     */
    private final Class<? extends Result>  klass;

    /**
     * The intersection bound requires the activity to implement Callback, so the casts to Callback
     * below cannot fail. The activity is held weakly, so a running task does not keep a finished
     * activity alive.
     */
    public <T extends Activity & Callback> HttpTask(T context, Class<? extends Result> klass) {
        contextRef = new WeakReference<Activity>(Objects.requireNonNull(context));
        this.klass = Objects.requireNonNull(klass);
    }

    /**
     * Runs on the UI thread before doInBackground, so the loading indicator appears before the
     * request starts.
     */
    @Override
    protected void onPreExecute() {
        ((Callback) contextRef.get()).showLoading();
    }

    @Override
    protected ResultContainer<Result> doInBackground(Params... params) {
        final HttpRequest request;
        final int statusCode;
        final String body;
        // Any exception while building, sending or reading the request is carried back instead of
        // thrown, so it reaches handleException on the UI thread.
        try {
            request = makeRequest(params);
            statusCode = request.code();
            body = request.body();
        } catch (Exception e) {
            return new ResultContainer<>(e);
        }
        // Only 200 counts as success. Other 2xx codes such as 201 or 204 go to handleHttpError.
        if (statusCode == HttpURLConnection.HTTP_OK) {
            final Result result;
            // A body that can't be read as the target type is carried back like any other
            // exception, so it reaches handleException too.
            try {
                if (klass == Void.class) {
                    result = null;
                } else if (klass == String.class) {
                    // A string is unwrapped only when the content type mentions json; a response
                    // without a content type is taken as it is. Gson reads the JSON string, so
                    // the body "a \"b\"" (quotes included) becomes a "b".
                    if (body.startsWith("\"") && body.endsWith("\"") && String.valueOf(request.contentType()).contains("json")) {
                        result = parseResponse(body);
                    } else {
                        result = (Result) body;
                    }
                } else {
                    result = parseResponse(body);
                }
            } catch (JsonParseException e) {
                return new ResultContainer<>(e);
            }
            return new ResultContainer<Result>(result);
        } else {
            return new ResultContainer<>(statusCode, body);
        }
    }

    /**
     * Dates in response bodies must match dd/MM/yyyy HH:mm:ss, e.g. "05/03/2024 14:30:00".
     */
    private Result parseResponse(String body) {
        Gson gson = new GsonBuilder()
                .setDateFormat("dd/MM/yyyy HH:mm:ss")
                .create();
        return gson.fromJson(body, klass);
    }

    @Override
    protected void onPostExecute(ResultContainer<Result> resultContainer) {
        // The activity may have been collected or destroyed while the request ran. In that case
        // nothing is shown and always() is not called.
        if (contextRef.get() == null) {
            return;
        }
        // isDestroyed exists only from API 17, so older devices skip this check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            boolean isDestroyed = contextRef.get().isDestroyed();
            if (isDestroyed) {
                return;
            }
        }

        ((Callback) contextRef.get()).hideLoading();
        // always() runs after every dispatched outcome, even if a handler or onResult throws.
        try {
            if (resultContainer.exceptionOnRequest != null) {
                handleException(resultContainer);
            } else if (resultContainer.httpResponseCode != null) {
                handleHttpError(resultContainer);
            } else {
                onResult(resultContainer.result);
            }
        } finally {
            always();
        }
    }

    /**
     * Overridable. By default it shows a toast for network failures and a dialog for anything
     * else.
     */
    protected void handleException(ResultContainer<Result> resultContainer) {
        Exception exception = resultContainer.exceptionOnRequest;
        final boolean networkException = isNetworkException(exception);
        Log.e("HttpTask", "Error en HttpTask, networkExp=" + networkException, exception);
        if (networkException) {

            Toast.makeText(contextRef.get(), contextRef.get().getString(R.string.problemasInternet), Toast.LENGTH_LONG).show();
        } else {
            showMessage(contextRef.get().getString(R.string.errorprograma));
        }
    }

    protected void handleHttpError(ResultContainer<Result> resultContainer) {
        // Codes not listed here, e.g. 409 or 502, show nothing; only always() runs.
        switch (resultContainer.httpResponseCode) {
            // A 400 body that is a JSON array of strings shows each on its own line.
            case HttpURLConnection.HTTP_BAD_REQUEST:// 400 BAD REQUEST
                // Se producen validaciones del lado del servidor
                // Any other body, an empty one included, shows the generic error instead.
                Type listType = new TypeToken<List<String>>(){}.getType();
                List<String> errores;
                try {
                    errores = (new Gson()).fromJson(resultContainer.httpResponseBody, listType);
                } catch (JsonParseException e) {
                    errores = null;
                }
                showMessage(errores != null ? unirMensajes(errores) : contextRef.get().getString(R.string.errorprograma));
                break;
            case HttpURLConnection.HTTP_UNAUTHORIZED://401
                Log.i("HttpTask", "No autorizado. Mostrando login");
                // Stored login data is cleared before going to login. The current activity is
                // finished so that Back does not return to it.
                new PreferenciasUsuario(contextRef.get()).borrarDatosLogin();

                Intent intent = new Intent(contextRef.get(), LoginActivity.class);
                contextRef.get().startActivity(intent);
                contextRef.get().finish();
                break;
            case HttpURLConnection.HTTP_FORBIDDEN:// 403 FORBIDDEN
                // The status code is appended to the message text, e.g. the text followed by
                // "403".
                showMessage(contextRef.get().getString(R.string.accesoNoAutorizado)+resultContainer.httpResponseCode);
                break;
            case HttpURLConnection.HTTP_INTERNAL_ERROR:// 500 INTERNAL_ERROR
                showMessage(contextRef.get().getString(R.string.errorInternoServidor)+resultContainer.httpResponseCode);
                break;
            case HttpURLConnection.HTTP_NOT_FOUND:// 404 NOT_FOUND:
                showMessage(contextRef.get().getString(R.string.errorInternoServidor)+resultContainer.httpResponseCode);
                break;
        }
    }

    /**
     * Example: ["a","b"] becomes "*a\n*b", and an empty list gives "".
     */
    private static String unirMensajes(Collection<String> mensajes) {
        StringBuilder sb = new StringBuilder();
        for (Iterator<String> it = mensajes.iterator(); it.hasNext(); ) {
            String msg = it.next();
            sb.append("*").append(msg);
            if (it.hasNext()) sb.append("\n");
        }
        return sb.toString();
    }

    /**
     * Shows an {@link AlertDialog} with given message.
     */
    private void showMessage(String defaultMessage) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(contextRef.get());
        builder.setMessage(defaultMessage);
        builder.setPositiveButton(contextRef.get().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {}
        });
        builder.show();
    }

    /**
     * Checks if it's a network exception. Solo verifica si es una excepcion a nivel de red por falta
     * de conexion a internet o problemas del lado del servidor. No verifica cualquier otro tipo de
     * excepcion que pudiera ocurrir.
     *
     * @return True if it's a network exception
     */
    private static boolean isNetworkException(final Throwable e) {
        // Walks the cause chain for at most 20 levels. This catches wrapped I/O errors, and a
        // cyclic cause chain cannot loop forever.
        Throwable current = e;// encontrar la excepción original o root cause
        int maxDepth = 20;
        while (current != null && (maxDepth--) > 0) {
            if (current instanceof ConnectException || //
                    current instanceof NoRouteToHostException || //
                    current instanceof UnknownHostException) {
                return true;
            }
            // Matched on message text, so this relies on the exact wording of the underlying
            // exception.
            if (current.getMessage() != null && current.getMessage().contains("Connection closed prematurely")) {
                return true;
            }
            // SocketTimeoutException is an InterruptedIOException, not a SocketException, so both
            // checks are needed.
            if (current instanceof SocketException || current instanceof SocketTimeoutException) {
                return true;
            }
            if (current instanceof EOFException) {
                return true;
            }
            current = current.getCause();
        }
        return false;
    }

    /**
     * Builds the request executed in doInBackground so you can do requests with a simple method.
     */
    public abstract HttpRequest makeRequest(Params... params) throws Exception;

    /**
     * Called on the UI thread with the result of a successful (200) response.
     */
    protected abstract void onResult(Result result);

    /**
     * Hook run after any outcome has been dispatched; it is empty by default.
     */
    protected void always(){}

    /**
     * Container with exception or result for doInBackground
     */
    public static class ResultContainer<Result> {
        private Integer httpResponseCode;
        private String httpResponseBody;
        private Exception exceptionOnRequest;
        private Result result;

        public ResultContainer(Result result) {
            this.result = result;
        }

        public ResultContainer(int httpResponseCode, String httpResponseBody) {
            this.httpResponseCode = httpResponseCode;
            this.httpResponseBody = httpResponseBody;
        }

        public ResultContainer(Exception exceptionOnRequest) {
            this.exceptionOnRequest = exceptionOnRequest;
        }

    }

    /**
     * Callback para mostrar dialogo de progreso
     */
    public interface Callback {
        void showLoading();
        void hideLoading();
    }

}
