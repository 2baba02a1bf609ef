// Sustituto del back-end de la app (stand-in for the app's real server, which can't be had here).
// Subida de evidencias (spec §16), la misma en los cinco módulos: el archivo queda con un nombre temporal
// propio de la sesión, que luego el guardado de cada módulo cita como epNombreSubida.
package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class RutasEvidencias {

    /** Evidencia de un registro guardado, como la cita la app. */
    static final class Evidencia {
        String epNombre;
        Integer epTipo, tabProceso;
        /** Registro dueño dentro del guardado (p. ej. la tarea de una observación); null si es el registro mismo. */
        Integer procesoId;
        /** Tamaño del archivo subido que esta evidencia cita. */
        int bytes;
    }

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

    /**
     * Toma las subidas que cita la lista del guardado (p. ej. "evidencias") y las deja en destino; devuelve
     * los nombres (los que el usuario ve) de las que no tienen subida, para archivosFallidos.
     */
    List<String> adjuntar(Peticion p, String lista, List<Evidencia> destino) {
        List<String> fallidos = new ArrayList<>();
        for (Map<String, String> e : p.lista(lista)) {
            Peticion.Archivo archivo = tomar(p.sesion, e.get("epNombreSubida"));
            if (archivo == null) {
                fallidos.add(e.get("epNombre"));
                continue;
            }
            Evidencia evidencia = new Evidencia();
            evidencia.epNombre = e.get("epNombre");
            evidencia.epTipo = entero(e.get("epTipo"));
            evidencia.tabProceso = entero(e.get("tabProceso"));
            evidencia.procesoId = entero(e.get("procesoId"));
            evidencia.bytes = archivo.bytes.length;
            destino.add(evidencia);
        }
        return fallidos;
    }

    private static Integer entero(String valor) {
        return valor == null || valor.isBlank() ? null : Integer.valueOf(valor.trim());
    }
}
