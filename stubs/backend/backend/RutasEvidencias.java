// Sustituto del back-end de la app (stand-in for the app's real server, which can't be had here).
// Subida de evidencias (spec §16), la misma en los cinco módulos: el archivo queda con un nombre temporal
// propio de la sesión, que luego el guardado de cada módulo cita como epNombreSubida.
package backend;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class RutasEvidencias {

    private final Estado estado;
    /** Nombre temporal → archivo subido, por token de sesión. */
    private final Map<String, Map<String, Peticion.Archivo>> subidas = new HashMap<>();
    private int contador;

    RutasEvidencias(Estado estado) {
        this.estado = estado;
        estado.evidencias = this;
    }

    void registrar(Servidor servidor) {
        for (String modulo : List.of("tarea", "registroinspecciones", "observacionespreventivas", "reporteincidente", "checklist")) {
            servidor.ruta("/app/" + modulo + "/subir-evidencia-temp.action", this::subir);
        }
    }

    private Respuesta subir(Peticion p) {
        Peticion.Archivo archivo = p.archivo("archivo");
        if (archivo == null) {
            throw new ErrorValidacion("No se recibió el archivo");
        }
        String nombre = "tmp" + (++contador) + "_" + archivo.nombreArchivo;
        subidas.computeIfAbsent(p.sesion.token, t -> new HashMap<>()).put(nombre, archivo);
        return Respuesta.texto(nombre);
    }

    /**
     * Toma la subida de la sesión con ese nombre temporal (null si no existe: el guardado la reporta en
     * archivosFallidos donde esa respuesta existe). Una subida se usa una sola vez.
     */
    Peticion.Archivo tomar(Estado.Sesion sesion, String nombreSubida) {
        Map<String, Peticion.Archivo> deSesion = subidas.get(sesion.token);
        return deSesion == null ? null : deSesion.remove(nombreSubida);
    }
}
