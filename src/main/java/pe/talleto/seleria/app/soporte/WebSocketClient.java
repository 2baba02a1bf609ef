/*
 * Opens an Atmosphere wAsync socket to the videollamada path under Constantes.URL_BASE_WEBSOCKET
 * and forwards its open, message, close and error events to a Callback, with Mensaje carried as
 * Gson JSON. start launches SocketCreator, whose doInBackground builds the socket and whose
 * onPostExecute stores it on the main thread; send and close then act on that stored socket. The
 * static INIT flag blocks a second start while a creation runs, and cerrarAlCrear keeps a close
 * requested before the socket exists.
 */
package pe.talleto.seleria.app.soporte;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.google.gson.Gson;
import com.ning.http.client.AsyncHttpClient;
import com.ning.http.client.AsyncHttpClientConfig;
import com.ning.http.client.SSLEngineFactory;
import com.ning.http.client.providers.netty.NettyAsyncHttpProvider;
import com.ning.http.client.providers.netty.NettyAsyncHttpProviderConfig;
import com.ning.http.util.MiscUtils;
import com.ning.http.util.SslUtils;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Objects;

import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLParameters;

import org.atmosphere.wasync.ClientFactory;
import org.atmosphere.wasync.Decoder;
import org.atmosphere.wasync.Encoder;
import org.atmosphere.wasync.Event;
import org.atmosphere.wasync.Function;
import org.atmosphere.wasync.Request;
import org.atmosphere.wasync.RequestBuilder;
import org.atmosphere.wasync.Socket;
import org.atmosphere.wasync.impl.AtmosphereClient;
import org.atmosphere.wasync.impl.DefaultOptions;

public class WebSocketClient {
    public static final String TAG = "WebSocketClient";
    /**
     * Static, so one creation in progress blocks start on every instance until onPostExecute
     * resets it.
     */
    public static boolean INIT = false;
    private final Callback callback;
    private Socket socket;
    /**
     * A close asked before onPostExecute stored the socket (e.g. an error message that arrives
     * while the socket is still being created) is done once the socket is stored.
     */
    private volatile boolean cerrarAlCrear;

    public WebSocketClient(Callback callback) {
        // The callback must also be a Context, or construction fails.
        this.callback = Objects.requireNonNull(callback);
        if (!(callback instanceof Context)) {
            throw new IllegalArgumentException("Callback should be and a Context");
        }
    }

    public void start(String tokenId) {
        if (INIT) {
            Log.i(TAG, "Ya iniciando");
            return;
        }
        Log.i(TAG, "Iniciando websocket");
        INIT = true;
        // Creation runs off the main thread; the socket field is set only later, in onPostExecute.
        new SocketCreator().execute(tokenId);
    }

    private Socket createSocket(String tokenId) throws IOException {
        AtmosphereClient client = ClientFactory.getDefault().newClient(AtmosphereClient.class);
        AsyncHttpClient httpClient = createHttpClient();
        // The library's own reconnection is off, so a dropped socket stays in ERROR or CLOSE until
        // reconnectIfNeccesary starts a new one.
        DefaultOptions options = client.newOptionsBuilder().runtime(httpClient, false).reconnect(false).build();
        String host = Constantes.URL_BASE_WEBSOCKET + "/aph/dmsafety/videollamada?";
        String qs = "tokenId=" + tokenId + "&origen=movil&tipo=trab";

        // Transports are listed in fallback order: WebSocket, then server-sent events, then long
        // polling; trackMessageLength expects the server to frame messages with Atmosphere's
        // length prefix.
        RequestBuilder builder = client.newRequestBuilder().method(Request.METHOD.GET).uri(host + qs).trackMessageLength(true)
                .encoder(new WebSocketClient.MensajeEncoder())
                .decoder(new WebSocketClient.MensajeDecoder())
                .transport(Request.TRANSPORT.WEBSOCKET)
                .transport(Request.TRANSPORT.SSE)
                .transport(Request.TRANSPORT.LONG_POLLING);

        Socket socket = client.create(options);
        socket.on(Event.MESSAGE, new Function<Mensaje>() {
            public void on(Mensaje mensaje) {
                WebSocketClient.this.callback.onMessage(mensaje);
            }
        }).on(new Function<Throwable>() {
            public void on(Throwable t) {
                WebSocketClient.this.callback.onError(t);
            }
        })
                .on(Event.CLOSE, new Function<String>() {
                    public void on(String reason) {
                        WebSocketClient.this.callback.onClose(reason);
                    }
                })
                .on(Event.OPEN, new Function<String>() {
                    public void on(String data) {
                        WebSocketClient.this.callback.onOpen(data);
                    }
                }).open(builder.build());

        return socket;
    }

    private void retryConnection() {
    }

    public boolean reconnectIfNeccesary(String tokenId) {
        // A socket never created, failed or closed needs replacing; any other status does not.
        boolean needsReconnect = this.socket == null || this.socket.status() == Socket.STATUS.ERROR || this.socket.status() == Socket.STATUS.CLOSE;
        if (!needsReconnect || tokenId == null) {
            return false;
        }
        // Returns true even when start then returns early because a creation is already running.
        start(tokenId);
        return true;
    }

    private AsyncHttpClient createHttpClient() {
        NettyAsyncHttpProviderConfig config = new NettyAsyncHttpProviderConfig();
        WebSocketClient.MySSLEngineFactory sslEngineFactory = new WebSocketClient.MySSLEngineFactory();
        config.setSslEngineFactory(sslEngineFactory);
        // The factory needs the built config, but the config is built holding the factory, so
        // setConfig must follow build; newSSLEngine before it would fail on a null config.
        AsyncHttpClientConfig asyncHttpClientConfig = new AsyncHttpClientConfig.Builder().setAsyncHttpClientProviderConfig(config).build();
        sslEngineFactory.setConfig(asyncHttpClientConfig);

        NettyAsyncHttpProvider nettyAsyncHttpProvider = new NettyAsyncHttpProvider(asyncHttpClientConfig);

        return new AsyncHttpClient(nettyAsyncHttpProvider, asyncHttpClientConfig);
    }

    public void close() {
        // Before the socket is stored, the close is kept for onPostExecute.
        if (socket == null) {
            cerrarAlCrear = true;
            return;
        }
        try {
            socket.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void send(Mensaje data) throws IOException {
        // Needs a stored socket; before onPostExecute runs, socket is null and this throws.
        socket.fire(data);
    }

    private String getTokenId() {
        return null;
    }

    public interface Callback {
        void onOpen(String data);

        void onMessage(Mensaje mensaje);

        void onClose(String reason);

        void onError(Throwable error);
    }

    private class SocketCreator extends AsyncTask<String, Void, Socket> {


        @Override
        protected Socket doInBackground(String... args) {
            try {
                // Closes any previous socket first; if none exists, close sets cerrarAlCrear,
                // which the next line clears so the new socket is not closed at once.
                close();
                cerrarAlCrear = false;
                return WebSocketClient.this.createSocket(args[0]);
            } catch (IOException e) {
                // After returning null, onPostExecute stores null and resets INIT, so a later
                // start can retry.
                Log.e(TAG, "Error creando socket", e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(Socket socket) {
            Log.i(TAG, "Socket procesado estado=" + (socket != null ? socket.status() : "No iniciado"));
            // Stored on the main thread, replacing any earlier socket, null included.
            WebSocketClient.this.socket = socket;
            // Carries out a close requested while doInBackground was building; socket is now
            // non-null, so close reaches socket.close.
            if (cerrarAlCrear && socket != null) {
                close();
            }
            // Cleared last, so a start arriving during creation is refused instead of starting a
            // second creation.
            INIT = false;
        }
    }

    private static class MensajeDecoder implements Decoder<String, Mensaje> {
        private MensajeDecoder() {
        }

        public Mensaje decode(Event e, String data) {
            Gson gson = new Gson();
            // Only MESSAGE data is parsed; every other event decodes to null.
            return e == Event.MESSAGE ?
                    gson.fromJson(data, Mensaje.class)
                    : null;
        }
    }


    private static class MensajeEncoder implements Encoder<Mensaje, String> {
        private MensajeEncoder() {
        }

        public String encode(Mensaje data) {
            Gson gson = new Gson();

            // Gson skips null fields by default, so only set fields are sent, with tipo as its
            // constant name.
            return gson.toJson(data);
        }
    }


    private static class MySSLEngineFactory implements SSLEngineFactory {
        private AsyncHttpClientConfig config;

        private MySSLEngineFactory() {
        }

        public SSLEngine newSSLEngine(String peerHost, int peerPort) throws GeneralSecurityException {
            // The SSL context comes from the client config; client mode makes this side start the
            // handshake.
            SSLEngine sslEngine = SslUtils.getInstance().getSSLContext(this.config).createSSLEngine(peerHost, peerPort);
            sslEngine.setUseClientMode(true);
            // The server's host name is checked against its certificate. SSLParameters can ask for
            // that only from API 24.
            if (!this.config.isAcceptAnyCertificate() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                SSLParameters params = sslEngine.getSSLParameters();
                params.setEndpointIdentificationAlgorithm("HTTPS");
                sslEngine.setSSLParameters(params);
            }

            // Protocols and cipher suites are restricted only when the config lists some;
            // otherwise the engine's defaults stay.
            if (MiscUtils.isNonEmpty(this.config.getEnabledProtocols())) {
                sslEngine.setEnabledProtocols(this.config.getEnabledProtocols());
            }

            if (MiscUtils.isNonEmpty(this.config.getEnabledCipherSuites())) {
                sslEngine.setEnabledCipherSuites(this.config.getEnabledCipherSuites());
            }

            return sslEngine;
        }

        public void setConfig(AsyncHttpClientConfig config) {
            this.config = config;
        }
    }
}
