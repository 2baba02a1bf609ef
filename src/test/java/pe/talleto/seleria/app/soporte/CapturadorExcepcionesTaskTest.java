/*
 * Checks that reporting a caught exception fails quietly when nothing listens at the web-service
 * base URL: it points the base URL at a port just freed, runs the report task on the thread pool
 * and expects a null result within 60 seconds.
 */
package pe.talleto.seleria.app.soporte;

import static org.junit.Assert.assertNull;

import android.os.AsyncTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CapturadorExcepcionesTaskTest {

    @Test
    public void sinServidorElReporteNoLanzaOtroError() throws Exception {
        // Port 0 makes the OS pick a free port; closing the socket right away leaves that port
        // with likely no listener, so the task's connection is refused.
        try (ServerSocket libre = new ServerSocket(0)) {
            Constantes.URL_BASE_WS = "http://127.0.0.1:" + libre.getLocalPort() + "/web";
        }
        CapturadorExcepcionesTask tarea = new CapturadorExcepcionesTask(RuntimeEnvironment.getApplication(),
                new IllegalStateException("prueba"), "token");
        // get rethrows any exception from the background work as ExecutionException, so a null
        // result shows the task ended without throwing.
        assertNull(tarea.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get(60, TimeUnit.SECONDS));
    }
}
