// Sustituto del back-end de la app (stand-in for the app's real server, which can't be had here).
// Búsquedas del diálogo general (spec §12) que sirven a varios módulos.
package backend;

import java.text.Normalizer;
import java.util.LinkedHashMap;
import java.util.List;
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
        servidor.ruta("/app/registroinspecciones/tarea/filtrar-justificacion.action",
                p -> filtrarTextos(p, estado.inspecciones.justificaciones));
        servidor.ruta("/app/registroinspecciones/tarea/filtrar-peligro.action",
                p -> filtrarTextos(p, estado.inspecciones.peligros));
        servidor.ruta("/app/registroinspecciones/tarea/filtrar-riesgo.action",
                p -> filtrarTextos(p, estado.inspecciones.riesgos));
    }

    /** §12 código 9: compañías de la empresa de la sesión cuyo nombre contiene el texto. */
    private Respuesta filtrarCompanias(Peticion p) {
        String term = normalizar(p.param("term"));
        return Respuesta.json(estado.checklist.companias.stream()
                .filter(c -> Objects.equals(c.empId, p.sesion.empId) && normalizar(c.ciaNombre).contains(term))
                .map(c -> {
                    Map<String, Object> fila = new LinkedHashMap<>();
                    fila.put("id", c.ciaId);
                    fila.put("label", c.ciaNombre);
                    return fila;
                }).collect(Collectors.toList()));
    }

    /**
     * §12 código 5: como el código 0, con la gerencia del área del trabajador. trhId y
     * areGerenciaTrab van siempre: el adaptador los desempaqueta.
     */
    private Respuesta listarPersonal(Peticion p) {
        return Respuesta.json(buscar(p).stream()
                .map(t -> {
                    Map<String, Object> fila = new LinkedHashMap<>();
                    fila.put("label", t.traNombrePersonal);
                    fila.put("traId", t.traId);
                    fila.put("trhId", t.trhId);
                    fila.put("areNombre", t.areNombre);
                    fila.put("areGerenciaTrab", RutasObservaciones.gerenciaDe(estado, t));
                    return fila;
                }).collect(Collectors.toList()));
    }

    /** §12 código 0. */
    private Respuesta filtrarTrabajador(Peticion p) {
        List<Map<String, Object>> filas = buscar(p).stream()
                .map(t -> {
                    Map<String, Object> fila = new LinkedHashMap<>();
                    fila.put("traId", t.traId);
                    fila.put("trhId", t.trhId);
                    fila.put("label", t.traNombrePersonal);
                    fila.put("areNombre", t.areNombre);
                    fila.put("tabCargoDescrip", t.tabCargoDescrip);
                    fila.put("ciaNombre", t.ciaNombre);
                    return fila;
                }).collect(Collectors.toList());
        return Respuesta.json(filas);
    }

    /** Trabajadores cuyo nombre (en cualquier orden) contiene term, sin distinguir mayúsculas ni tildes. */
    private List<Estado.Trabajador> buscar(Peticion p) {
        String term = normalizar(p.param("term"));
        if (term.isBlank()) {
            return List.of();
        }
        return estado.trabajadores.stream()
                .filter(t -> normalizar(t.traNombrePersonal).contains(term)
                        || normalizar(t.traNombre + " " + t.traPaterno + " " + t.traMaterno).contains(term))
                .collect(Collectors.toList());
    }

    private static String normalizar(String texto) {
        String sinTildes = Normalizer.normalize(texto == null ? "" : texto.trim(), Normalizer.Form.NFD)
                .replaceAll("\\p{M}", "");
        return sinTildes.toLowerCase();
    }

    /** §12 códigos 6, 7 y 8: textos sembrados que contienen el término, cada uno como label. */
    private Respuesta filtrarTextos(Peticion p, List<String> textos) {
        String term = normalizar(p.param("term"));
        return Respuesta.json(textos.stream()
                .filter(texto -> normalizar(texto).contains(term))
                .map(texto -> Map.of("label", texto))
                .collect(Collectors.toList()));
    }
}
