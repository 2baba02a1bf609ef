// Sustituto del back-end de la app (stand-in for the app's real server, which can't be had here).
// Búsquedas del diálogo general (spec §12) que sirven a varios módulos.
package backend;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

final class RutasBuscador {

    private final Estado estado;

    RutasBuscador(Estado estado) {
        this.estado = estado;
    }

    void registrar(Servidor servidor) {
        servidor.ruta("/app/reporteincidente/filtrar-trabajador.action", this::filtrarTrabajador);
        servidor.ruta("/app/observacionespreventivas/listar-personal.action", this::listarPersonal);
        servidor.ruta("/app/buscadorgeneral/filtrar-companias.action", this::filtrarCompanias);
    }

    private static String term(Peticion p) {
        return p.param("term") == null ? "" : p.param("term").trim().toLowerCase(Locale.ROOT);
    }

    /**
     * §12 código 5: como el código 0, pero la app desempaqueta trhId y exige areGerenciaTrab; el
     * responsable de una tarea además necesita areNombre.
     */
    private Respuesta listarPersonal(Peticion p) {
        String term = term(p);
        return Respuesta.json(estado.trabajadores.stream()
                .filter(t -> t.traNombrePersonal.toLowerCase(Locale.ROOT).contains(term))
                .map(t -> {
                    Map<String, Object> fila = new LinkedHashMap<>();
                    fila.put("label", t.traNombrePersonal);
                    fila.put("traId", t.traId);
                    fila.put("trhId", t.trhId);
                    fila.put("areNombre", t.areNombre);
                    fila.put("areGerenciaTrab", t.areGerenciaTrab == null ? "" : t.areGerenciaTrab);
                    return fila;
                }).collect(Collectors.toList()));
    }

    /** §12 código 9: compañías de la empresa de la sesión cuyo nombre contiene el texto. */
    private Respuesta filtrarCompanias(Peticion p) {
        String term = term(p);
        return Respuesta.json(estado.checklist.companias.stream()
                .filter(c -> Objects.equals(c.empId, p.sesion.empId)
                        && c.ciaNombre.toLowerCase(Locale.ROOT).contains(term))
                .map(c -> {
                    Map<String, Object> fila = new LinkedHashMap<>();
                    fila.put("id", c.ciaId);
                    fila.put("label", c.ciaNombre);
                    return fila;
                }).collect(Collectors.toList()));
    }

    /**
     * §12 código 0: trabajadores cuyo nombre contiene el texto, sin distinguir mayúsculas. traId y
     * trhId van siempre: el adaptador los desempaqueta.
     */
    private Respuesta filtrarTrabajador(Peticion p) {
        String term = p.param("term") == null ? "" : p.param("term").trim().toLowerCase(Locale.ROOT);
        return Respuesta.json(estado.trabajadores.stream()
                .filter(t -> t.traNombrePersonal.toLowerCase(Locale.ROOT).contains(term))
                .map(t -> {
                    Map<String, Object> fila = new LinkedHashMap<>();
                    fila.put("traId", t.traId);
                    fila.put("trhId", t.trhId);
                    fila.put("label", t.traNombrePersonal);
                    fila.put("areNombre", t.areNombre);
                    fila.put("tabCargoDescrip", t.tabCargoDescrip);
                    fila.put("ciaNombre", t.ciaNombre);
                    return fila;
                }).collect(Collectors.toList()));
    }
}
