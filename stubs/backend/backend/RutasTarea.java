// Sustituto del back-end de la app (stand-in for the app's real server, which can't be had here).
// "Mis tareas" (spec §7): tareas pendientes del trabajador y registro de avance (RutasEvidencias recibe los archivos).
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

final class RutasTarea {

    private final Estado estado;

    RutasTarea(Estado estado) {
        this.estado = estado;
    }

    void registrar(Servidor servidor) {
        servidor.ruta("/app/tarea/listar-tarea-pendiente.action", this::listarTareaPendiente);
        servidor.ruta("/app/tarea/guardar-avance-tarea.action", this::guardarAvanceTarea);
    }

    /** §7.1: del trabajador de la sesión, confirmadas y con avance menor a 100. */
    private Respuesta listarTareaPendiente(Peticion p) {
        Estado.Trabajador trabajador = estado.trabajador(p.sesion);
        List<Estado.Tarea> pendientes = estado.tareas.stream()
                .filter(t -> trabajador != null && t.trhIdResp == trabajador.trhId && !t.temporal && t.tarAvance < 100)
                .collect(Collectors.toList());
        return Respuesta.json(Map.of("tarea", pendientes));
    }

    /** §7.3: agrega el avance a la tarea; con 100 deja de estar pendiente. */
    private Respuesta guardarAvanceTarea(Peticion p) {
        Estado.Tarea tarea = estado.tarea(p.enteroRequerido("atencion.tarId"));
        Estado.Trabajador trabajador = estado.trabajador(p.sesion);
        if (tarea == null || tarea.temporal || trabajador == null || tarea.trhIdResp != trabajador.trhId) {
            throw new ErrorValidacion("La tarea no está asignada a usted");
        }
        int avance = p.enteroRequerido("atencion.taAvance");
        if (avance < 1 || avance > 100) {
            throw new ErrorValidacion("El avance debe estar entre 1 y 100");
        }
        List<Peticion.Archivo> evidencias = new ArrayList<>();
        for (Map<String, String> e : p.lista("evidencias")) {
            Peticion.Archivo evidencia = estado.evidencias.tomar(p.sesion, e.get("epNombreSubida"));
            if (evidencia == null) {
                throw new ErrorValidacion("No se encontró la evidencia " + e.get("epNombre"));
            }
            evidencias.add(evidencia);
        }
        tarea.avances.add(new Estado.AvanceTarea(avance, p.param("atencion.taDescripcion"), evidencias));
        tarea.tarAvance = avance;
        return Respuesta.vacia();
    }
}
