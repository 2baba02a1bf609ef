// Sustituto del back-end de la app (stand-in for the app's real server, which can't be had here).
// Búsquedas del diálogo general (spec §12) que sirven a varios módulos.
package backend;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

final class RutasBuscador {

    private final Estado estado;

    RutasBuscador(Estado estado) {
        this.estado = estado;
    }

    void registrar(Servidor servidor) {
        servidor.ruta("/app/reporteincidente/filtrar-trabajador.action", this::filtrarTrabajador);
        servidor.ruta("/app/observacionespreventivas/listar-personal.action", this::listarPersonal);
        servidor.ruta("/app/registroinspecciones/tarea/filtrar-justificacion.action",
                p -> filtrarTextos(p, estado.inspecciones.justificaciones));
        servidor.ruta("/app/registroinspecciones/tarea/filtrar-peligro.action",
                p -> filtrarTextos(p, estado.inspecciones.peligros));
        servidor.ruta("/app/registroinspecciones/tarea/filtrar-riesgo.action",
                p -> filtrarTextos(p, estado.inspecciones.riesgos));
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

    /** §12 código 5: como el código 0; label, trhId y areGerenciaTrab van siempre (los llamadores los leen). */
    private Respuesta listarPersonal(Peticion p) {
        String term = termino(p);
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

    /** §12 códigos 6, 7 y 8: textos sembrados que contienen el término, cada uno como label. */
    private Respuesta filtrarTextos(Peticion p, List<String> textos) {
        String term = termino(p);
        return Respuesta.json(textos.stream()
                .filter(texto -> texto.toLowerCase(Locale.ROOT).contains(term))
                .map(texto -> Map.of("label", texto))
                .collect(Collectors.toList()));
    }

    private static String termino(Peticion p) {
        return p.param("term") == null ? "" : p.param("term").trim().toLowerCase(Locale.ROOT);
    }
}
