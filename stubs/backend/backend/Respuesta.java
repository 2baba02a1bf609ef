// Sustituto del back-end de la app (stand-in for the app's real server, which can't be had here).
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Respuesta HTTP ya calculada: código, tipo de contenido, cuerpo y cabeceras extra. */
final class Respuesta {

    /** Mismo formato de fecha con el que HttpTask lee los cuerpos (§0.5); los null se omiten; sin escapar HTML (areNombre lo trae). */
    static final Gson GSON = new GsonBuilder().setDateFormat("dd/MM/yyyy HH:mm:ss")
            .disableHtmlEscaping().create();

    final int codigo;
    final String tipo;
    final byte[] cuerpo;
    private final Map<String, String> cabeceras = new LinkedHashMap<>();

    private Respuesta(int codigo, String tipo, byte[] cuerpo) {
        this.codigo = codigo;
        this.tipo = tipo;
        this.cuerpo = cuerpo;
    }

    static Respuesta json(Object objeto) {
        return new Respuesta(200, "application/json; charset=UTF-8", GSON.toJson(objeto).getBytes(StandardCharsets.UTF_8));
    }

    /** Texto plano: HttpTask con klass String lo toma tal cual (sin quitar comillas). */
    static Respuesta texto(String texto) {
        return texto(200, texto);
    }

    static Respuesta texto(int codigo, String texto) {
        return new Respuesta(codigo, "text/plain; charset=UTF-8", texto.getBytes(StandardCharsets.UTF_8));
    }

    /** 200 sin cuerpo, para las llamadas que la app espera como Void. */
    static Respuesta vacia() {
        return texto("");
    }

    static Respuesta binario(String tipo, byte[] bytes) {
        return new Respuesta(200, tipo, bytes);
    }

    /** 400 con arreglo JSON de textos: el único formato de error que la app sabe mostrar. */
    static Respuesta errores(List<String> mensajes) {
        return new Respuesta(400, "application/json; charset=UTF-8", GSON.toJson(mensajes).getBytes(StandardCharsets.UTF_8));
    }

    Respuesta cabecera(String nombre, String valor) {
        cabeceras.put(nombre, valor);
        return this;
    }

    void enviar(HttpExchange intercambio) throws IOException {
        intercambio.getResponseHeaders().set("Content-Type", tipo);
        cabeceras.forEach((nombre, valor) -> intercambio.getResponseHeaders().set(nombre, valor));
        // -1 = sin cuerpo (Content-Length: 0) para no dejar la conexión esperando.
        intercambio.sendResponseHeaders(codigo, cuerpo.length == 0 ? -1 : cuerpo.length);
        try (OutputStream salida = intercambio.getResponseBody()) {
            salida.write(cuerpo);
        }
    }
}
