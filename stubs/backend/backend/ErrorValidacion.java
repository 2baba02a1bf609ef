// Sustituto del back-end de la app (stand-in for the app's real server, which can't be had here).
package backend;

import java.util.List;

/**
 * Validación fallida del lado del servidor: Servidor la convierte en 400 con un arreglo JSON de
 * textos, que HttpTask muestra como "*msg1\n*msg2" (§0.5).
 */
final class ErrorValidacion extends RuntimeException {

    private static final long serialVersionUID = 1L;

    final List<String> mensajes;

    ErrorValidacion(String... mensajes) {
        super(String.join("; ", mensajes));
        this.mensajes = List.of(mensajes);
    }
}
