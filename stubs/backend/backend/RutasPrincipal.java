// Sustituto del back-end de la app (stand-in for the app's real server, which can't be had here).
// Pantalla principal (spec §3) y registro de errores (§15).
package backend;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

final class RutasPrincipal {

    static final int OPC_TEMPERATURA_INICIO = 149610;
    static final int OPC_TEMPERATURA_FIN = 149611;

    private final Estado estado;

    RutasPrincipal(Estado estado) {
        this.estado = estado;
    }

    void registrar(Servidor servidor) {
        servidor.ruta("/app/obtener-tra-id-usuario.action", this::obtenerTraIdUsuario);
        servidor.ruta("/app/listar-opciones.action", this::listarOpciones);
        servidor.ruta("/app/listar-locacion.action", this::listarLocacion);
        // Picasso no manda token (§0.2); CapturadorExcepcionesTask puede mandar uno ya inválido (§15).
        servidor.rutaSinToken("/app/obtener-foto-trabajador.action", this::obtenerFotoTrabajador);
        servidor.rutaSinToken("/logging", this::logging);
    }

    /** §3.1: traId 0 lleva a "no tiene un trabajador asociado"; textoCambios nunca null. */
    private Respuesta obtenerTraIdUsuario(Peticion p) {
        Estado.Usuario usuario = p.sesion.usuario;
        Map<String, Object> datos = new LinkedHashMap<>();
        datos.put("traId", usuario.traId);
        datos.put("usuNombre", usuario.usuNombre);
        datos.put("textoCambios", usuario.textoCambios == null ? "" : usuario.textoCambios);
        return Respuesta.json(datos);
    }

    /** §3.2: opciones concedidas al usuario, en el orden del archivo de datos. */
    private Respuesta listarOpciones(Peticion p) {
        List<Integer> concedidas = p.sesion.usuario.opciones;
        List<Map<String, Object>> lista = estado.opciones.stream()
                .filter(o -> concedidas.contains(o.opcId))
                .map(o -> {
                    Map<String, Object> fila = new LinkedHashMap<>();
                    fila.put("opcId", o.opcId);
                    fila.put("opcApp", o.opcApp);
                    fila.put("opcAppColor", o.opcAppColor == null ? "" : o.opcAppColor);
                    fila.put("opcAppComentario", comentario(p.sesion, o));
                    return fila;
                }).collect(Collectors.toList());
        return Respuesta.json(lista);
    }

    /**
     * En temperatura inicio/fin un comentario no vacío significa "ya registrada hoy" y debe ser
     * "texto|valor" (§3.2): sale de las temperaturas guardadas hoy (§5.4-5.5).
     */
    private String comentario(Estado.Sesion sesion, Estado.Opcion opcion) {
        if (opcion.opcId == OPC_TEMPERATURA_INICIO || opcion.opcId == OPC_TEMPERATURA_FIN) {
            return estado.salud.comentarioTemperatura(sesion, opcion.opcId == OPC_TEMPERATURA_FIN);
        }
        return opcion.opcAppComentario == null ? "" : opcion.opcAppComentario;
    }

    /** §3.3: locales de la empresa de la sesión y el actual (ausente = 0 en la app). */
    private Respuesta listarLocacion(Peticion p) {
        Map<String, Object> datos = new LinkedHashMap<>();
        datos.put("locaciones", estado.locaciones(p.sesion));
        datos.put("locId", p.sesion.locId);
        return Respuesta.json(datos);
    }

    /**
     * §3.4: la URL es la misma para todos y no trae token, así que se sirve la foto del
     * trabajador de la última sesión que llamó al servidor. no-store evita que Picasso la
     * reutilice para otro usuario.
     */
    private Respuesta obtenerFotoTrabajador(Peticion p) {
        Estado.Sesion sesion = estado.ultimaSesion;
        Estado.Trabajador trabajador = sesion == null ? null : estado.trabajador(sesion);
        if (trabajador == null) {
            return Respuesta.texto(404, "Sin trabajador para la foto").cabecera("Cache-Control", "no-store");
        }
        byte[] foto = trabajador.foto != null ? trabajador.foto : estado.fotoPorDefecto;
        // Las fotos subidas pueden ser PNG; se reconoce por la firma del archivo.
        String tipo = foto.length > 3 && (foto[0] & 0xFF) == 0x89 && foto[1] == 'P' ? "image/png" : "image/jpeg";
        return Respuesta.binario(tipo, foto).cabecera("Cache-Control", "no-store");
    }

    /** §15: la app solo acepta "OK" como cuerpo. */
    private Respuesta logging(Peticion p) {
        String nivel = p.param("level");
        estado.registros.add((nivel == null ? "SEVERE" : nivel) + " " + (p.param("msg") == null ? "" : p.param("msg")));
        return Respuesta.texto("OK");
    }
}
