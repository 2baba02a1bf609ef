// Sustituto del back-end de la app (stand-in for the app's real server, which can't be had here).
// Observaciones preventivas (spec §10): catálogos del formulario, áreas de cada gerencia, ubicaciones y
// responsables del área, clasificaciones por tipo y subtipo, y el guardado del reporte con sus evidencias.
// La subida de evidencias está en RutasEvidencias; la búsqueda "reporte de" (código 5) en RutasBuscador.
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

final class RutasObservaciones {

    /** Sembrado bajo la clave "observaciones" de datos.json. */
    static final class Datos {
        /** Gerencias por empresa; cada Estado.Area cuelga de una por areIdGerencia. */
        List<Estado.Area> gerencias = new ArrayList<>();
        List<RutasIncidentes.Tabla> tipoHse = new ArrayList<>();
        List<RutasIncidentes.Tabla> tabTipoObs = new ArrayList<>();
        List<RutasIncidentes.Tabla> tabObsSeg = new ArrayList<>();
        List<Clasificacion> clasificacion = new ArrayList<>();
        List<NivelRiesgo> nivelRiesgo = new ArrayList<>();
        /** true: la app pide elegir el responsable de una lista; false: muestra el del área. */
        boolean visibleCoordinar;
        boolean visiblePropuesta;
        boolean accesoRealizarReporte;
        /** La app lo lee con esta clave exacta (§19.6); false junto a accesoRealizarReporte oculta la búsqueda. */
        boolean isAccesoRevisarReporte;
    }

    /** Clasificación de un tipo (tabTipoObs) y subtipo (tabObsSeg) de observación. */
    static final class Clasificacion {
        int tabId;
        String tabNombre;
        int tabTipoObs;
        int tabObsSeg;
    }

    static final class NivelRiesgo {
        int nivId;
        String nivDescripcion;
    }

    /** Reporte guardado (§10.7); los ids tal como llegaron, null si vinieron vacíos. */
    static final class Observacion {
        String usuNombre;
        String fechaHora;
        Integer tabHse, trhId, areId, aruId, traIdCoordinador, tabTipoObs, tabObsSeg, tabClasificacion, nivId;
        String obsDescrip, obsAccTomada, obsPropuesta;
        List<RutasEvidencias.Evidencia> evidencias = new ArrayList<>();
    }

    private final Estado estado;

    RutasObservaciones(Estado estado) {
        this.estado = estado;
    }

    void registrar(Servidor servidor) {
        String base = "/app/observacionespreventivas/";
        servidor.ruta(base + "listar-opciones-combo.action", this::listarOpcionesCombo);
        servidor.ruta(base + "listar-area-gerencia.action", this::listarAreaGerencia);
        servidor.ruta(base + "listar-area-ubicacion.action", this::listarAreaUbicacion);
        servidor.ruta(base + "listar-tipo-observacion-clasificacion.action", this::listarClasificacion);
        servidor.ruta(base + "registrar-area-ubicaciones.action", estado::registrarUbicacion);
        servidor.ruta(base + "guardar-nueva-observacion.action", this::guardar);
    }

    /** Área del trabajador: la primera cuyo nombre (sin HTML) es su areNombre; null si ninguna. */
    static Estado.Area areaDe(Estado estado, Estado.Trabajador t) {
        return estado.areas.stream().filter(a -> textoPlano(a.areNombre).equals(t.areNombre)).findFirst().orElse(null);
    }

    /** Nombre de la gerencia del área del trabajador, "" si no tiene (la búsqueda código 5 lo exige). */
    static String gerenciaDe(Estado estado, Estado.Trabajador t) {
        Estado.Area area = areaDe(estado, t);
        return estado.observaciones.gerencias.stream()
                .filter(g -> area != null && Objects.equals(g.areId, area.areIdGerencia))
                .map(g -> textoPlano(g.areNombre)).findFirst().orElse("");
    }

    private static String textoPlano(String html) {
        return html.replaceAll("<[^>]*>", "");
    }

    private static Map<String, Object> area(Estado.Area a) {
        Map<String, Object> area = new LinkedHashMap<>();
        area.put("areId", a.areId);
        area.put("areNombre", a.areNombre);
        return area;
    }

    private static Map<String, Object> persona(Estado.Trabajador t) {
        Map<String, Object> persona = new LinkedHashMap<>();
        persona.put("traId", t.traId);
        persona.put("traNombrePersonal", t.traNombrePersonal);
        return persona;
    }

    /**
     * §10.1: el "reporte de" por defecto es el trabajador de la sesión; las gerencias son las de su
     * empresa. Las cinco listas van siempre (la app llama size() en ellas).
     */
    private Respuesta listarOpcionesCombo(Peticion p) {
        Datos d = estado.observaciones;
        Map<String, Object> datos = new LinkedHashMap<>();
        datos.put("trabajador", estado.reportante(p.sesion));
        datos.put("areGerenciaTrab", gerenciaDe(estado, estado.trabajador(p.sesion)));
        datos.put("tipoHse", d.tipoHse);
        datos.put("areaGerencia", d.gerencias.stream().filter(g -> Objects.equals(g.empId, p.sesion.empId))
                .map(RutasObservaciones::area).collect(Collectors.toList()));
        datos.put("tabTipoObs", d.tabTipoObs);
        datos.put("tabObsSeg", d.tabObsSeg);
        datos.put("nivelRiesgo", d.nivelRiesgo);
        datos.put("visibleCoordinar", d.visibleCoordinar);
        datos.put("visiblePropuesta", d.visiblePropuesta);
        datos.put("accesoRealizarReporte", d.accesoRealizarReporte);
        datos.put("isAccesoRevisarReporte", d.isAccesoRevisarReporte);
        return Respuesta.json(datos);
    }

    /** §10.2: áreas de la empresa de la sesión que cuelgan de la gerencia. */
    private Respuesta listarAreaGerencia(Peticion p) {
        int gerencia = p.enteroRequerido("areId");
        return Respuesta.json(Map.of("areaAsocGerencia", estado.areas(p.sesion).stream()
                .filter(a -> Objects.equals(a.areIdGerencia, gerencia))
                .map(RutasObservaciones::area).collect(Collectors.toList())));
    }

    /**
     * §10.3: ubicaciones del área (con las registradas por la app); responsables = el del área
     * (trhId) y los trabajadores del área; responsable = el del área, o si no tiene, el primero.
     */
    private Respuesta listarAreaUbicacion(Peticion p) {
        Estado.Area area = estado.area(p, "area.areId");
        List<Estado.Trabajador> responsables = estado.trabajadores.stream()
                .filter(t -> Objects.equals(area.trhId, t.trhId)).collect(Collectors.toList());
        estado.trabajadores.stream().filter(t -> areaDe(estado, t) == area && !responsables.contains(t))
                .forEach(responsables::add);
        if (responsables.isEmpty()) {
            throw new ErrorValidacion("El área " + textoPlano(area.areNombre) + " no tiene responsable");
        }
        Map<String, Object> datos = new LinkedHashMap<>();
        datos.put("ubicacion", area.ubicaciones);
        datos.put("responsables", responsables.stream().map(RutasObservaciones::persona).collect(Collectors.toList()));
        datos.put("responsable", persona(responsables.get(0)));
        return Respuesta.json(datos);
    }

    /** §10.4: tabCodigo trae el tabId del subtipo (tabObsSeg). */
    private Respuesta listarClasificacion(Peticion p) {
        int subtipo = p.enteroRequerido("tabCodigo");
        int tipo = p.enteroRequerido("tabIdTipoObservacion");
        return Respuesta.json(Map.of("clasificacion", estado.observaciones.clasificacion.stream()
                .filter(c -> c.tabTipoObs == tipo && c.tabObsSeg == subtipo)
                .map(c -> {
                    Map<String, Object> fila = new LinkedHashMap<>();
                    fila.put("tabId", c.tabId);
                    fila.put("tabNombre", c.tabNombre);
                    return fila;
                }).collect(Collectors.toList())));
    }

    /**
     * §10.7: guarda el reporte con las evidencias cuya subida existe; las que no se devuelven en
     * archivosFallidos (la app avisa y cierra igual).
     */
    private Respuesta guardar(Peticion p) {
        Observacion obs = new Observacion();
        obs.usuNombre = p.sesion.usuario.usuNombre;
        obs.fechaHora = p.param("fechaHora");
        obs.tabHse = p.entero("observacion.tabHse");
        obs.trhId = p.entero("observacion.trhId");
        obs.areId = p.entero("observacion.areId");
        obs.aruId = p.entero("observacion.aruId");
        obs.traIdCoordinador = p.entero("observacion.traIdCoordinador");
        obs.obsDescrip = p.param("observacion.obsDescrip");
        obs.tabTipoObs = p.entero("observacion.tabTipoObs");
        obs.tabObsSeg = p.entero("observacion.tabObsSeg");
        obs.tabClasificacion = p.entero("observacion.tabClasificacion");
        obs.nivId = p.entero("observacion.nivId");
        obs.obsAccTomada = p.param("observacion.obsAccTomada");
        obs.obsPropuesta = p.param("observacion.obsPropuesta");
        List<String> archivosFallidos = estado.evidencias.adjuntar(p, "evidencias", obs.evidencias);
        estado.observacionesGuardadas.add(obs);
        return Respuesta.json(Map.of("archivosFallidos", archivosFallidos));
    }
}
