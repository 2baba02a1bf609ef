// Sustituto del back-end de la app (stand-in for the app's real server, which can't be had here).
// Registro de inspecciones (spec §8): opciones del formulario, ubicaciones del área, programas de
// inspección, observaciones (tareas temporales) y el guardado de la inspección con su equipo, evidencias
// y tareas. La subida de evidencias está en RutasEvidencias; las búsquedas (códigos 0, 5-8) en RutasBuscador.
package backend;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

final class RutasInspecciones {

    /** Proceso con el que se devuelven las evidencias de una observación (§8.6). */
    static final int TAB_PROCESO_TAREA = 12245;

    /** Sembrado bajo la clave "inspecciones" de datos.json. */
    static final class Datos {
        List<RutasIncidentes.Tabla> tabTipoIns = new ArrayList<>();
        List<RutasIncidentes.Tabla> tiposTareaList = new ArrayList<>();
        List<RutasIncidentes.Tabla> prioridadesList = new ArrayList<>();
        /** Campos que muestra el formulario; mostrarObsUbicacion debe ser true (§8.1). */
        boolean mostrarInspCausa, mostrarInspRecomendaciones, mostrarInspObjetivo, mostrarObsTipo,
                mostrarObsUbicacion, mostrarObsPeligro, mostrarObsRiesgo, mostrarObsNivel, mostrarComoTareas;
        List<Programa> programas = new ArrayList<>();
        /** Textos de las búsquedas de observación, peligro y riesgo (§12 códigos 6, 7 y 8). */
        List<String> justificaciones = new ArrayList<>();
        List<String> peligros = new ArrayList<>();
        List<String> riesgos = new ArrayList<>();
    }

    /** Programa de inspección de un área y ubicación para un año. */
    static final class Programa {
        int pinId;
        String pinNombre;
        String pilDescripcion;
        int areId, aruId, annio;
    }

    /** Inspección guardada (§8.5); los ids tal como llegaron. */
    static final class Inspeccion {
        String usuNombre;
        String fecha;
        Integer tabTipoIns, areId, aruId, trhId, pinId;
        String insObjetivoIns, insCausaMalResult, insConclusionReco;
        /** trhId de cada miembro del equipo inspector, en orden. */
        List<Integer> equipo = new ArrayList<>();
        List<RutasEvidencias.Evidencia> evidencias = new ArrayList<>();
        /** Observaciones confirmadas por este guardado. */
        List<Estado.Tarea> tareas = new ArrayList<>();
    }

    private final Estado estado;

    RutasInspecciones(Estado estado) {
        this.estado = estado;
    }

    void registrar(Servidor servidor) {
        servidor.ruta("/app/registroinspecciones/listar-opciones-combo.action", this::listarOpcionesCombo);
        // El checklist (§9.4) llama a la misma ruta con areaId en el cuerpo; Peticion.param lee ambos.
        servidor.ruta("/app/registroinspecciones/listar-area-ubicacion.action", this::listarAreaUbicacion);
        servidor.ruta("/app/registroinspecciones/registrar-area-ubicaciones.action", estado::registrarUbicacion);
        servidor.ruta("/app/registroinspecciones/listar-objetivos-programa-inspeccion.action", this::listarProgramas);
        servidor.ruta("/app/registroinspecciones/tarea/guardar-tarea.action", this::guardarTarea);
        servidor.ruta("/app/registroinspecciones/registrar-inspeccion.action", this::registrarInspeccion);
    }

    /** §8.1: áreas de la empresa con su responsable por defecto; todas las listas van siempre. */
    private Respuesta listarOpcionesCombo(Peticion p) {
        Datos d = estado.inspecciones;
        Map<String, Object> datos = new LinkedHashMap<>();
        datos.put("areas", estado.areas(p.sesion).stream().map(a -> {
            Map<String, Object> area = new LinkedHashMap<>();
            area.put("areId", a.areId);
            area.put("areNombre", a.areNombre);
            area.put("trhId", a.trhId);
            estado.trabajadores.stream().filter(t -> t.trhId == a.trhId).findFirst()
                    .ifPresent(t -> area.put("traNombrePersonal", t.traNombrePersonal));
            return area;
        }).collect(Collectors.toList()));
        datos.put("tabTipoIns", d.tabTipoIns);
        datos.put("tiposTareaList", d.tiposTareaList);
        datos.put("prioridadesList", d.prioridadesList);
        datos.put("mostrarInspCausa", d.mostrarInspCausa);
        datos.put("mostrarInspRecomendaciones", d.mostrarInspRecomendaciones);
        datos.put("mostrarInspObjetivo", d.mostrarInspObjetivo);
        datos.put("mostrarObsTipo", d.mostrarObsTipo);
        datos.put("mostrarObsUbicacion", d.mostrarObsUbicacion);
        datos.put("mostrarObsPeligro", d.mostrarObsPeligro);
        datos.put("mostrarObsRiesgo", d.mostrarObsRiesgo);
        datos.put("mostrarObsNivel", d.mostrarObsNivel);
        datos.put("mostrarComoTareas", d.mostrarComoTareas);
        return Respuesta.json(datos);
    }

    /** §8.2 / §9.4 (el checklist la llama también): ubicaciones del área, incluidas las que la app registró. */
    private Respuesta listarAreaUbicacion(Peticion p) {
        return Respuesta.json(Map.of("ubicacion", estado.area(p, "areaId").ubicaciones));
    }

    /** §8.4: programas del área y ubicación para el año de la fecha de la inspección. */
    private Respuesta listarProgramas(Peticion p) {
        int areId = estado.area(p, "areId").areId;
        int aruId = p.enteroRequerido("aruId");
        int annio = p.enteroRequerido("annio");
        return Respuesta.json(estado.inspecciones.programas.stream()
                .filter(g -> g.areId == areId && g.aruId == aruId && g.annio == annio)
                .map(g -> {
                    Map<String, Object> fila = new LinkedHashMap<>();
                    fila.put("pinId", g.pinId);
                    fila.put("pinNombre", g.pinNombre);
                    fila.put("pilDescripcion", g.pilDescripcion);
                    return fila;
                }).collect(Collectors.toList()));
    }

    /** Fecha d/M/yyyy (con o sin ceros), o 400. */
    private static Date fecha(String valor) {
        SimpleDateFormat formato = new SimpleDateFormat("d/M/yyyy");
        formato.setLenient(false);
        try {
            return formato.parse(valor == null ? "" : valor.trim());
        } catch (ParseException e) {
            throw new ErrorValidacion("Fecha no válida: " + valor);
        }
    }

    /** Acción y responsable son obligatorios en una tarea; campos sin el prefijo "tarea." o "tareas[i].". */
    private static void exigir(Map<String, String> campos) {
        if (entero(campos, "trhIdResp") == null || campos.get("tarNombre") == null || campos.get("tarNombre").isBlank()) {
            throw new ErrorValidacion("La tarea necesita acción y responsable");
        }
    }

    /** Copia a la tarea los campos que la app envía (ya pasados por exigir). */
    private static void llenar(Estado.Tarea t, Map<String, String> campos, Date hasta) {
        t.trhIdResp = entero(campos, "trhIdResp");
        t.tarHasta = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(hasta);
        t.tarNombre = campos.get("tarNombre");
        t.tarJustificacion = campos.get("tarJustificacion");
        t.tarComentario = campos.get("tarComentario");
        t.tarPeligro = campos.get("tarPeligro");
        t.tarRiesgo = campos.get("tarRiesgo");
        t.tarCorreos = campos.get("tarCorreos");
        t.areNombre = campos.get("areNombre");
        t.trhIdRespNombres = campos.get("trhIdRespNombres");
        t.tabPrioridadDescrip = campos.get("tabPrioridadDescrip");
        t.tabTipoTareaDescrip = campos.get("tabTipoTareaDescrip");
        t.aruId = entero(campos, "aruId");
        t.tabPrioridad = entero(campos, "tabPrioridad");
        t.tabTipoTarea = entero(campos, "tabTipoTarea");
    }

    private static Integer entero(Map<String, String> campos, String nombre) {
        String valor = campos.get(nombre);
        try {
            return valor == null || valor.isBlank() ? null : Integer.valueOf(valor.trim());
        } catch (NumberFormatException e) {
            throw new ErrorValidacion("El valor de " + nombre + " no es un número: " + valor);
        }
    }

    /**
     * §8.6: crea una tarea temporal nueva (la app no envía el tarId que edita) y devuelve sus evidencias
     * marcadas con ella; las subidas siguen en el almacén temporal hasta que la inspección las toma.
     */
    private Respuesta guardarTarea(Peticion p) {
        Map<String, String> campos = new LinkedHashMap<>();
        for (String campo : List.of("tarNombre", "tarJustificacion", "tarComentario", "tarPeligro", "tarRiesgo",
                "tarCorreos", "areNombre", "trhIdRespNombres", "tabPrioridadDescrip", "tabTipoTareaDescrip",
                "trhIdResp", "aruId", "tabPrioridad", "tabTipoTarea")) {
            campos.put(campo, p.param("tarea." + campo));
        }
        exigir(campos);
        Date hasta = fecha(p.param("fecha"));
        Estado.Tarea t = new Estado.Tarea();
        llenar(t, campos, hasta);
        t.tarId = estado.tareas.stream().mapToInt(x -> x.tarId).max().orElse(0) + 1;
        t.temporal = true;
        estado.tareas.add(t);
        List<Map<String, Object>> evidencias = new ArrayList<>();
        for (Map<String, String> e : p.lista("evidencias")) {
            Map<String, Object> ev = new LinkedHashMap<>();
            ev.put("epNombre", e.get("epNombre"));
            ev.put("epNombreSubida", e.get("epNombreSubida"));
            ev.put("epTipo", entero(e, "epTipo"));
            ev.put("tabProceso", TAB_PROCESO_TAREA);
            ev.put("procesoId", t.tarId);
            evidencias.add(ev);
        }
        Map<String, Object> respuesta = new LinkedHashMap<>();
        respuesta.put("tarea", t);
        respuesta.put("evidencias", evidencias);
        return Respuesta.json(respuesta);
    }

    /**
     * §8.5: guarda la inspección, confirma sus observaciones (valores enviados, temporal=false) y adjunta
     * las evidencias cuya subida existe; las que no van en archivosFallidos y la app sigue en el formulario.
     */
    private Respuesta registrarInspeccion(Peticion p) {
        Inspeccion ins = new Inspeccion();
        ins.usuNombre = p.sesion.usuario.usuNombre;
        ins.fecha = p.param("fecha");
        fecha(ins.fecha);
        ins.tabTipoIns = p.enteroRequerido("inspeccion.tabTipoIns");
        ins.areId = estado.area(p, "inspeccion.areId").areId;
        ins.aruId = p.enteroRequerido("inspeccion.aruId");
        ins.trhId = p.enteroRequerido("inspeccion.trhId");
        ins.pinId = p.entero("inspeccion.pinId");
        ins.insObjetivoIns = p.param("inspeccion.insObjetivoIns");
        ins.insCausaMalResult = p.param("inspeccion.insCausaMalResult");
        ins.insConclusionReco = p.param("inspeccion.insConclusionReco");
        for (Map<String, String> miembro : p.lista("trabajador")) {
            ins.equipo.add(entero(miembro, "trhId"));
        }
        // Cada observación debe ser una temporal existente; se valida todo antes de tocar estado o subidas.
        List<Map<String, String>> tareas = p.lista("tareas");
        List<Estado.Tarea> temporales = new ArrayList<>();
        List<Date> hastas = new ArrayList<>();
        for (Map<String, String> campos : tareas) {
            Integer tarId = entero(campos, "tarId");
            temporales.add(estado.tareas.stream().filter(x -> Objects.equals(x.tarId, tarId) && x.temporal)
                    .findFirst().orElseThrow(() -> new ErrorValidacion("La observación " + tarId + " no existe")));
            exigir(campos);
            hastas.add(fecha(campos.get("tarHasta")));
        }
        for (int i = 0; i < tareas.size(); i++) {
            Estado.Tarea t = temporales.get(i);
            llenar(t, tareas.get(i), hastas.get(i));
            t.temporal = false;
            ins.tareas.add(t);
        }
        List<String> archivosFallidos = estado.evidencias.adjuntar(p, "evidencias", ins.evidencias);
        estado.inspeccionesGuardadas.add(ins);
        return Respuesta.json(Map.of("archivosFallidos", archivosFallidos));
    }
}
