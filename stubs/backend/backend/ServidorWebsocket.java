// Sustituto del back-end de la app (stand-in for the app's real server, which can't be had here).
// Websocket de videollamada (spec §17): RFC 6455 a mano sobre su propio puerto de loopback, porque el
// HttpServer del JDK no admite el upgrade. Habla el marco de Atmosphere que espera el cliente wAsync.
package backend;

import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Acepta GET {@value #RUTA}?tokenId=..&origen=movil&tipo=trab. Tras el 101 manda el marco de
 * handshake de Atmosphere (el cliente lo consume sin entregarlo) y luego cada mensaje como
 * "&lt;largo&gt;|&lt;json&gt;". Lo que la app manda llega como JSON sin prefijo.
 */
final class ServidorWebsocket {

    static final String CONTEXTO = "/dmwebsockets";
    static final String RUTA = CONTEXTO + "/aph/dmsafety/videollamada";
    private static final String GUID_RFC6455 = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";

    /** Una conexión abierta; sesion es null si fue rechazada (se deja abierta hasta que la app la cierre). */
    private static final class Conexion {
        final Socket socket;
        final OutputStream salida;
        final Estado.Sesion sesion;

        Conexion(Socket socket, Estado.Sesion sesion) throws IOException {
            this.socket = socket;
            this.salida = socket.getOutputStream();
            this.sesion = sesion;
        }

        String quien() {
            return sesion == null ? "(sin sesión)" : sesion.usuario.usuNombre;
        }
    }

    private final Estado estado;
    private final ServerSocket servidor;
    private final List<Conexion> conexiones = new CopyOnWriteArrayList<>();
    /** Lo que pasó en el websocket, en orden (ver Servidor.eventosWebsocket). */
    final List<String> eventos = new CopyOnWriteArrayList<>();

    ServidorWebsocket(Estado estado) throws IOException {
        this.estado = estado;
        servidor = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        hilo("backend-websocket", this::aceptar).start();
    }

    int puerto() {
        return servidor.getLocalPort();
    }

    void detener() {
        try {
            servidor.close();
        } catch (IOException ignorada) {
            // ya cerrado
        }
        for (Conexion c : conexiones) {
            cerrar(c);
        }
    }

    /**
     * Hace de cliente del personal médico (que la app no trae): pide configurar la app del
     * trabajador traId. Manda CONFIGURAR_APP_TRABAJADOR con sus credenciales de chat a cada
     * conexión de ese trabajador; false si no está conectado (TRABAJADOR_NO_CONECTADO).
     */
    boolean pedirConfigurarApp(int traIdMedico, int traId) {
        boolean enviado = false;
        for (Conexion c : conexiones) {
            Map<String, Object> mensaje;
            synchronized (estado) {
                Estado.Trabajador trabajador = c.sesion == null ? null : estado.trabajador(c.sesion);
                Estado.Trabajador medico = estado.trabajador(traIdMedico);
                if (trabajador == null || trabajador.traId != traId || medico == null) {
                    continue;
                }
                mensaje = new LinkedHashMap<>();
                mensaje.put("tipo", "CONFIGURAR_APP_TRABAJADOR");
                mensaje.put("usuNombreDestino", c.sesion.usuario.usuNombre);
                mensaje.put("traCbUsuario", trabajador.traCbUsuario);
                mensaje.put("traCbPass", trabajador.traCbPass);
                mensaje.put("traId", trabajador.traId);
                mensaje.put("traIdOrigen", medico.traId);
                mensaje.put("traNombreOrigen", medico.traNombrePersonal);
                mensaje.put("usuNombreOrigen", medico.traEmail);
            }
            enviado |= enviar(c, mensaje);
        }
        return enviado;
    }

    // ---- Conexiones ----

    private void aceptar() {
        while (!servidor.isClosed()) {
            try {
                Socket socket = servidor.accept();
                hilo("backend-websocket-conexion", () -> atender(socket)).start();
            } catch (IOException e) {
                return; // detenido
            }
        }
    }

    private void atender(Socket socket) {
        Conexion conexion = null;
        try {
            InputStream entrada = socket.getInputStream();
            List<String> cabecera = leerCabecera(entrada);
            String[] lineaPedido = cabecera.get(0).split(" ");
            String clave = valorCabecera(cabecera, "Sec-WebSocket-Key");
            String[] rutaYQuery = lineaPedido.length > 1 ? lineaPedido[1].split("\\?", 2) : new String[]{""};
            if (clave == null || !rutaYQuery[0].equals(RUTA)) {
                // Sin upgrade a websocket (o ruta ajena): wAsync no cae a SSE/long-polling con un 404.
                escribir(socket.getOutputStream(), "HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n");
                socket.close();
                return;
            }
            escribir(socket.getOutputStream(), "HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\n"
                    + "Connection: Upgrade\r\nSec-WebSocket-Accept: " + aceptacion(clave) + "\r\n\r\n");
            // Handshake de Atmosphere: "<largo>|<uuid>|<timestamp>|X|"; el cliente lo descarta.
            String resto = UUID.randomUUID() + "|" + System.currentTimeMillis() + "|X|";
            enviarMarco(socket.getOutputStream(), resto.length() + "|" + resto);

            Map<String, String> query = leerQuery(rutaYQuery.length > 1 ? rutaYQuery[1] : "");
            Estado.Sesion sesion;
            synchronized (estado) {
                sesion = estado.sesion(query.get("tokenId"));
            }
            String error = sesion == null ? "ERROR_NO_AUTENTICADO"
                    : !"movil".equals(query.get("origen")) ? "ERROR_ORIGEN_INVALIDO"
                    : !"trab".equals(query.get("tipo")) ? "ERROR_NO_AUTORIZADO" : null;
            conexion = new Conexion(socket, error == null ? sesion : null);
            conexiones.add(conexion);
            if (error != null) {
                eventos.add("rechazada " + error);
                enviar(conexion, Map.of("tipo", error));
            } else {
                eventos.add("conectada " + conexion.quien());
            }
            leerMarcos(conexion, entrada);
        } catch (IOException | RuntimeException e) {
            // conexión caída o pedido ilegible: se cierra abajo
        } finally {
            if (conexion != null) {
                if (conexiones.remove(conexion) && !servidor.isClosed()) {
                    eventos.add("cerrada " + conexion.quien());
                }
                cerrar(conexion);
            } else {
                try {
                    socket.close();
                } catch (IOException ignorada) {
                    // ya cerrado
                }
            }
        }
    }

    /** Lee marcos de la app hasta que cierra: texto = JSON de Mensaje, 8 = cierre, 9 = ping. */
    private void leerMarcos(Conexion conexion, InputStream entrada) throws IOException {
        ByteArrayOutputStream mensaje = new ByteArrayOutputStream();
        while (true) {
            int b0 = leerByte(entrada);
            int b1 = leerByte(entrada);
            int opcode = b0 & 0x0F;
            long largo = b1 & 0x7F;
            if (largo == 126) {
                largo = (leerByte(entrada) << 8) | leerByte(entrada);
            } else if (largo == 127) {
                largo = 0;
                for (int i = 0; i < 8; i++) {
                    largo = (largo << 8) | leerByte(entrada);
                }
            }
            byte[] mascara = (b1 & 0x80) != 0 ? entrada.readNBytes(4) : null;
            byte[] datos = entrada.readNBytes((int) largo);
            if (datos.length < largo) {
                throw new EOFException();
            }
            for (int i = 0; mascara != null && i < datos.length; i++) {
                datos[i] ^= mascara[i % 4];
            }
            if (opcode == 0x8) {
                synchronized (conexion) {
                    conexion.salida.write(new byte[]{(byte) 0x88, 0});
                }
                return;
            } else if (opcode == 0x9) {
                synchronized (conexion) {
                    conexion.salida.write(new byte[]{(byte) 0x8A, 0});
                }
            } else if (opcode == 0x1 || opcode == 0x0) {
                mensaje.write(datos);
                if ((b0 & 0x80) != 0) { // FIN: mensaje completo
                    recibir(conexion, mensaje.toString(StandardCharsets.UTF_8));
                    mensaje.reset();
                }
            }
        }
    }

    /** La app solo manda APP_CONFIGURADA (para el médico usuNombreDestino); se anota. */
    private void recibir(Conexion conexion, String json) {
        Map<String, Object> mensaje = Respuesta.GSON.fromJson(json, new TypeToken<Map<String, Object>>() { }.getType());
        if (mensaje != null && "APP_CONFIGURADA".equals(mensaje.get("tipo"))) {
            Object traId = mensaje.get("traId");
            eventos.add("APP_CONFIGURADA traId=" + (traId instanceof Number ? ((Number) traId).intValue() : traId)
                    + " de " + conexion.quien() + " para " + mensaje.get("usuNombreDestino"));
        } else {
            eventos.add("recibido de " + conexion.quien() + ": " + json);
        }
    }

    /** Un mensaje por marco, "<largo en chars>|<json>"; el JSON no puede llevar '|' (§17). */
    private boolean enviar(Conexion conexion, Map<String, Object> mensaje) {
        String json = Respuesta.GSON.toJson(mensaje);
        if (json.contains("|")) {
            throw new IllegalArgumentException("El cliente parte los mensajes por '|': " + json);
        }
        try {
            synchronized (conexion) {
                enviarMarco(conexion.salida, json.length() + "|" + json);
            }
            eventos.add("enviado " + mensaje.get("tipo") + " a " + conexion.quien());
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    // ---- RFC 6455 ----

    private static void enviarMarco(OutputStream salida, String texto) throws IOException {
        byte[] datos = texto.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream marco = new ByteArrayOutputStream();
        marco.write(0x81); // FIN + texto; el servidor no enmascara
        if (datos.length < 126) {
            marco.write(datos.length);
        } else if (datos.length < 65536) {
            marco.write(126);
            marco.write(datos.length >> 8);
            marco.write(datos.length);
        } else {
            marco.write(127);
            for (int i = 7; i >= 0; i--) {
                marco.write((int) ((long) datos.length >> (8 * i)));
            }
        }
        marco.write(datos);
        salida.write(marco.toByteArray());
        salida.flush();
    }

    private static String aceptacion(String clave) {
        try {
            byte[] sha1 = MessageDigest.getInstance("SHA-1")
                    .digest((clave.trim() + GUID_RFC6455).getBytes(StandardCharsets.US_ASCII));
            return Base64.getEncoder().encodeToString(sha1);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<String> leerCabecera(InputStream entrada) throws IOException {
        List<String> lineas = new ArrayList<>();
        StringBuilder linea = new StringBuilder();
        while (true) {
            int c = leerByte(entrada);
            if (c == '\n') {
                if (linea.length() == 0) {
                    return lineas;
                }
                lineas.add(linea.toString());
                linea.setLength(0);
            } else if (c != '\r') {
                linea.append((char) c);
            }
        }
    }

    private static String valorCabecera(List<String> cabecera, String nombre) {
        for (String linea : cabecera) {
            int dosPuntos = linea.indexOf(':');
            if (dosPuntos > 0 && linea.substring(0, dosPuntos).trim().equalsIgnoreCase(nombre)) {
                return linea.substring(dosPuntos + 1).trim();
            }
        }
        return null;
    }

    private static Map<String, String> leerQuery(String query) {
        Map<String, String> valores = new HashMap<>();
        for (String par : query.split("&")) {
            String[] kv = par.split("=", 2);
            if (!kv[0].isEmpty()) {
                valores.putIfAbsent(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return valores;
    }

    private static int leerByte(InputStream entrada) throws IOException {
        int b = entrada.read();
        if (b < 0) {
            throw new EOFException();
        }
        return b;
    }

    private static void escribir(OutputStream salida, String texto) throws IOException {
        salida.write(texto.getBytes(StandardCharsets.US_ASCII));
        salida.flush();
    }

    private static void cerrar(Conexion conexion) {
        try {
            conexion.socket.close();
        } catch (IOException ignorada) {
            // ya cerrado
        }
    }

    private static Thread hilo(String nombre, Runnable tarea) {
        Thread hilo = new Thread(tarea, nombre);
        hilo.setDaemon(true); // no impide que termine la JVM de las pruebas
        return hilo;
    }
}
