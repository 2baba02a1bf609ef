// Sustituto del back-end de la app (stand-in for the app's real server, which can't be had here).
// "Mis tareas" (spec §7): tareas pendientes del trabajador, subida de evidencias y registro de avance.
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
        servidor.ruta("/app/tarea/subir-evidencia-temp.action",
                p -> Respuesta.texto(estado.guardarEvidenciaTemp(p.sesion, p.archivo("archivo"))));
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

    /** §7.3: agrega el avance a la tarea; con 100 deja de estar pendiente. Las evidencias dejan el almacén temporal. */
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
        List<Estado.Evidencia> evidencias = new ArrayList<>();
        for (Map<String, String> e : p.lista("evidencias")) {
            Estado.Evidencia evidencia = estado.evidenciaTemp(p.sesion, e.get("epNombreSubida"));
            if (evidencia == null) {
                throw new ErrorValidacion("No se encontró la evidencia " + e.get("epNombre"));
            }
            evidencias.add(evidencia);
        }
        estado.retirarEvidenciasTemp(evidencias);
        tarea.avances.add(new Estado.AvanceTarea(avance, p.param("atencion.taDescripcion"), evidencias));
        tarea.tarAvance = avance;
        return Respuesta.vacia();
    }
}
