// Sustituto del back-end de la app (stand-in for the app's real server, which can't be had here).
// Reporte de incidentes (spec §11): catálogos del formulario, ubicaciones de área, búsqueda de placas y
// guardado del reporte con sus evidencias. La subida de evidencias está en RutasEvidencias; la búsqueda
// de trabajadores (código 0) en RutasBuscador.
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

final class RutasIncidentes {

    /** Proceso con el que la app marca las evidencias de un incidente (§0.8). */
    static final int TAB_PROCESO_INCIDENTE = 12240;

    /** Sembrado bajo la clave "incidentes" de datos.json. */
    static final class Datos {
        /** La app muestra y exige el combo de compañía solo si es true. */
        boolean visibleEmpresa;
        List<Compania> compania = new ArrayList<>();
        List<Tabla> tipo = new ArrayList<>();
        List<Tabla> consecuencia = new ArrayList<>();
        /** tabRelacion = tabId del tipo al que pertenece (la app filtra por él). */
        List<Tabla> clasificacion = new ArrayList<>();
        /** Para el tipo infracción de tránsito; la app muestra "tabCodigo tabNombre". */
        List<Tabla> clasificacion2 = new ArrayList<>();
        List<Tabla> tipoIncidente = new ArrayList<>();
        List<Tabla> nivelRiesgo = new ArrayList<>();
        List<Vehiculo> vehiculos = new ArrayList<>();
    }

    /** Fila de catálogo (§0.6); los campos null no se envían. */
    static final class Tabla {
        int tabId;
        String tabNombre;
        String tabCodigo;
        Integer tabRelacion;
    }

    static final class Compania {
        int ciaId;
        String ciaNombre;
    }

    static final class Vehiculo {
        int vehId;
        String vehPlaca;
        String tabTipoDescrip;
    }

    /** Reporte guardado (§11.5); los ids tal como llegaron, null si vinieron vacíos. */
    static final class Incidente {
        String usuNombre;
        String fechaHora;
        Integer ciaId, aruId, areId, trhId, tabTipoIncidente, tabCategoria, tabConsecuencia, tabClasificacion,
                tabDetalleIncidente, trhIdReportado, vehId;
        String incDescripcion, incAccTomada, vehPlaca;
        List<RutasEvidencias.Evidencia> evidencias = new ArrayList<>();
    }

    private final Estado estado;

    RutasIncidentes(Estado estado) {
        this.estado = estado;
    }

    void registrar(Servidor servidor) {
        servidor.ruta("/app/reporteincidente/listar-opciones-combo.action", this::listarOpcionesCombo);
        servidor.ruta("/app/reporteincidente/listar-area-ubicacion.action", this::listarAreaUbicacion);
        servidor.ruta("/app/reporteincidente/registrar-area-ubicaciones.action", estado::registrarUbicacion);
        servidor.ruta("/app/reporteincidente/filtrar-vehiculo.action", this::filtrarVehiculo);
        servidor.ruta("/app/reporteincidente/guardar-reporte-incidente.action", this::guardar);
    }

    /**
     * §11.1: todas las listas van siempre (la app llama size() en cada una). El "reportado por" es el
     * trabajador de la sesión; sin él el formulario no podría enviarse nunca.
     */
    private Respuesta listarOpcionesCombo(Peticion p) {
        Datos d = estado.incidentes;
        Map<String, Object> datos = new LinkedHashMap<>();
        datos.put("trabajador", estado.reportante(p.sesion));
        datos.put("visibleEmpresa", d.visibleEmpresa);
        datos.put("compania", d.compania);
        datos.put("areas", estado.areas(p.sesion).stream().map(a -> {
            Map<String, Object> area = new LinkedHashMap<>();
            area.put("areId", a.areId);
            area.put("areNombre", a.areNombre);
            return area;
        }).collect(Collectors.toList()));
        datos.put("tipo", d.tipo);
        datos.put("consecuencia", d.consecuencia);
        datos.put("clasificacion", d.clasificacion);
        datos.put("clasificacion2", d.clasificacion2);
        datos.put("tipoIncidente", d.tipoIncidente);
        datos.put("nivelRiesgo", d.nivelRiesgo);
        return Respuesta.json(datos);
    }

    /** §11.2: ubicaciones del área, incluidas las que la app registró. */
    private Respuesta listarAreaUbicacion(Peticion p) {
        return Respuesta.json(Map.of("ubicacion", estado.area(p, "area.areId").ubicaciones));
    }

    /** §12 código 3: placas que contienen el texto, sin distinguir mayúsculas. */
    private Respuesta filtrarVehiculo(Peticion p) {
        String term = p.param("term") == null ? "" : p.param("term").trim().toLowerCase(Locale.ROOT);
        return Respuesta.json(estado.incidentes.vehiculos.stream()
                .filter(v -> v.vehPlaca.toLowerCase(Locale.ROOT).contains(term))
                .map(v -> {
                    Map<String, Object> fila = new LinkedHashMap<>();
                    fila.put("vehId", v.vehId);
                    fila.put("label", v.vehPlaca);
                    fila.put("tabTipoDescrip", v.tabTipoDescrip);
                    return fila;
                }).collect(Collectors.toList()));
    }

    /**
     * §11.5: guarda el reporte con las evidencias cuya subida existe; las que no (nombre temporal
     * desconocido o ya usado) se devuelven en archivosFallidos y la app se queda en el formulario.
     */
    private Respuesta guardar(Peticion p) {
        Incidente inc = new Incidente();
        inc.usuNombre = p.sesion.usuario.usuNombre;
        inc.fechaHora = p.param("fechaHora");
        inc.ciaId = p.entero("incidente.ciaId");
        inc.aruId = p.entero("incidente.aruId");
        inc.areId = p.entero("incidente.areId");
        inc.trhId = p.entero("incidente.trhId");
        inc.tabTipoIncidente = p.entero("incidente.tabTipoIncidente");
        inc.tabCategoria = p.entero("incidente.tabCategoria");
        inc.tabConsecuencia = p.entero("incidente.tabConsecuencia");
        inc.tabClasificacion = p.entero("incidente.tabClasificacion");
        inc.tabDetalleIncidente = p.entero("incidente.tabDetalleIncidente");
        inc.trhIdReportado = p.entero("incidente.trhIdReportado");
        inc.incDescripcion = p.param("incidente.incDescripcion");
        inc.incAccTomada = p.param("incidente.incAccTomada");
        inc.vehId = p.entero("incidente.vehId");
        inc.vehPlaca = p.param("incidente.vehPlaca");
        List<String> archivosFallidos = estado.evidencias.adjuntar(p, "evidencias", inc.evidencias);
        estado.incidentesGuardados.add(inc);
        return Respuesta.json(Map.of("archivosFallidos", archivosFallidos));
    }
}
