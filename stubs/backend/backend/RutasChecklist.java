// Sustituto del back-end de la app (stand-in for the app's real server, which can't be had here).
// Checklist (spec §9): listas de control de la empresa, borrador de cumplimiento con sus actividades,
// responsable y ubicaciones del área, sedes de la compañía, tareas correctivas y el guardado del
// cumplimiento. La subida de evidencias está en RutasEvidencias; las búsquedas (códigos 5 y 9) en
// RutasBuscador; el alta de ubicaciones en RutasIncidentes.
package backend;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

final class RutasChecklist {

    /** Procesos con que la app marca las evidencias (§0.8). */
    static final int TAB_PROCESO_ACTIVIDAD = 132819;
    static final int TAB_PROCESO_TAREA = 12245;

    /** Sembrado bajo la clave "checklist" de datos.json. */
    static final class Datos {
        List<ListaControl> listas = new ArrayList<>();
        List<RutasIncidentes.Tabla> tiposEvaluador = new ArrayList<>();
        List<RutasIncidentes.Tabla> tiposTarea = new ArrayList<>();
        List<RutasIncidentes.Tabla> prioridadesTarea = new ArrayList<>();
        /** Compañías (contratistas) de cada empresa, con sus sedes; las busca el código 9 (§12). */
        List<Compania> companias = new ArrayList<>();
    }

    static final class ListaControl {
        int lcId;
        int empId;
        String lcNombre;
        /** 150344 auditoría (pide compañía y sedes), 150343 botiquín (§0.8). */
        Integer tabTipoCheckList;
        boolean lcMostrarCampo1, lcMostrarCampo2, lcTareas, lcEvidencias;
        String lcTituloCampo1Act, lcTituloCampo2Act;
        /** Planas y en orden: una de nivel 0 abre un grupo; en él solo las de último nivel son preguntas. */
        List<Actividad> actividades = new ArrayList<>();
        List<Verificador> verificadores = new ArrayList<>();
        List<Puntaje> puntajes = new ArrayList<>();
    }

    static final class Actividad {
        int alcId;
        String alcNombre, alcComentario;
        Integer alcParent;
        int nivel;
        boolean ultimoNivel;
    }

    static final class Verificador {
        int vlcId;
        String vlcVerificador;
        int vlcPuntaje;
    }

    static final class Puntaje {
        int plcId;
        String plcDescripcion, plcColor;
        int plcInicial, plcFinal;
    }

    static final class Compania {
        int ciaId;
        int empId;
        String ciaNombre;
        List<Sede> sedes = new ArrayList<>();
    }

    static final class Sede {
        int csId;
        String csNombre;
    }

    /** Cumplimiento: borrador desde nuevo-cumplimiento, registrado al guardarse (§9.7). */
    static final class Cumplimiento {
        int clcId;
        int lcId;
        String usuNombre;
        boolean registrado;
        Integer trhId, trhIdResponsable2, areId, aruId, tabTipoEvaluador, ciaId;
        String clcComentario, clcPiso;
        List<Integer> sedes = new ArrayList<>();
        List<RespuestaActividad> actividades = new ArrayList<>();
        /** Suma de los puntajes de los verificadores elegidos (la app no lo envía). */
        int puntaje;
        List<Estado.Tarea> tareas = new ArrayList<>();
        List<RutasEvidencias.Evidencia> evidencias = new ArrayList<>();
        /** epNombreSubida citados que no estaban subidos (la app no lee la respuesta). */
        List<String> archivosFallidos = new ArrayList<>();
    }

    /** Registro de una actividad del cumplimiento; procesoId la identifica ante la app. */
    static final class RespuestaActividad {
        int alcId;
        int procesoId;
        Integer vlcId, vlcPuntaje;
        String aclcCampo1, aclcCampo2;
    }

    private final Estado estado;

    RutasChecklist(Estado estado) {
        this.estado = estado;
    }

    void registrar(Servidor servidor) {
        servidor.ruta("/app/checklist/iniciar.action", this::iniciar);
        servidor.ruta("/app/checklist/nuevo-cumplimiento.action", this::nuevoCumplimiento);
        servidor.ruta("/app/checklist/obtener-responsable-de-area.action", this::responsableDeArea);
        // También la llaman las inspecciones (§8.2, areaId en la query); aquí va en el cuerpo (§9.4).
        servidor.ruta("/app/checklist/listar-sede.action", this::listarSede);
        servidor.ruta("/app/checklist/guardar-cumplimiento.action", this::guardarCumplimiento);
        servidor.ruta("/app/guardar-tarea.action", this::guardarTarea);
    }

    /** §9.1: las listas de la empresa de la sesión y los catálogos que la app exige con ellas. */
    private Respuesta iniciar(Peticion p) {
        Map<String, Object> datos = new LinkedHashMap<>();
        datos.put("listaControl", listas(p.sesion).stream().map(lc -> {
            Map<String, Object> fila = new LinkedHashMap<>();
            fila.put("lcId", lc.lcId);
            fila.put("lcNombre", lc.lcNombre);
            return fila;
        }).collect(Collectors.toList()));
        datos.put("todasAreas", estado.areas(p.sesion).stream().map(a -> {
            Map<String, Object> area = new LinkedHashMap<>();
            area.put("areId", a.areId);
            area.put("areNombre", a.areNombre);
            return area;
        }).collect(Collectors.toList()));
        datos.put("tiposEvaluador", estado.checklist.tiposEvaluador);
        datos.put("tiposTarea", estado.checklist.tiposTarea);
        datos.put("prioridadesTarea", estado.checklist.prioridadesTarea);
        return Respuesta.json(datos);
    }

    private List<ListaControl> listas(Estado.Sesion sesion) {
        return estado.checklist.listas.stream().filter(lc -> Objects.equals(lc.empId, sesion.empId))
                .collect(Collectors.toList());
    }

    /**
     * §9.2: abre un borrador de cumplimiento con un registro por actividad; su procesoId marca luego las
     * respuestas, evidencias y tareas de esa pregunta.
     */
    private Respuesta nuevoCumplimiento(Peticion p) {
        int lcId = p.enteroRequerido("lcId");
        ListaControl lc = listas(p.sesion).stream().filter(l -> l.lcId == lcId).findFirst()
                .orElseThrow(() -> new ErrorValidacion("La lista de control " + lcId + " no existe"));
        Cumplimiento c = new Cumplimiento();
        c.clcId = estado.cumplimientos.size() + 1;
        c.lcId = lcId;
        c.usuNombre = p.sesion.usuario.usuNombre;
        int procesoId = estado.cumplimientos.stream().flatMap(x -> x.actividades.stream())
                .mapToInt(r -> r.procesoId).max().orElse(90000);
        List<Map<String, Object>> actividades = new ArrayList<>();
        for (Actividad a : lc.actividades) {
            RespuestaActividad r = new RespuestaActividad();
            r.alcId = a.alcId;
            r.procesoId = ++procesoId;
            c.actividades.add(r);
            Map<String, Object> fila = new LinkedHashMap<>();
            fila.put("alcId", a.alcId);
            fila.put("lcId", lcId);
            fila.put("alcNombre", a.alcNombre);
            fila.put("alcComentario", a.alcComentario);
            fila.put("alcParent", a.alcParent);
            fila.put("nivel", a.nivel);
            fila.put("ultimoNivel", a.ultimoNivel);
            fila.put("procesoId", r.procesoId);
            actividades.add(fila);
        }
        estado.cumplimientos.add(c);
        Map<String, Object> listaControl = new LinkedHashMap<>();
        listaControl.put("lcId", lc.lcId);
        listaControl.put("lcNombre", lc.lcNombre);
        listaControl.put("tabTipoCheckList", lc.tabTipoCheckList);
        listaControl.put("lcMostrarCampo1", lc.lcMostrarCampo1);
        listaControl.put("lcTituloCampo1Act", lc.lcTituloCampo1Act);
        listaControl.put("lcMostrarCampo2", lc.lcMostrarCampo2);
        listaControl.put("lcTituloCampo2Act", lc.lcTituloCampo2Act);
        listaControl.put("lcTareas", lc.lcTareas);
        listaControl.put("lcEvidencias", lc.lcEvidencias);
        Map<String, Object> datos = new LinkedHashMap<>();
        datos.put("actividades", actividades);
        datos.put("puntajes", lc.puntajes.stream().map(pt -> {
            Map<String, Object> fila = new LinkedHashMap<>();
            fila.put("plcId", pt.plcId);
            fila.put("lcId", lc.lcId);
            fila.put("empId", lc.empId);
            fila.put("plcDescripcion", pt.plcDescripcion);
            fila.put("plcInicial", pt.plcInicial);
            fila.put("plcFinal", pt.plcFinal);
            fila.put("plcColor", pt.plcColor);
            return fila;
        }).collect(Collectors.toList()));
        datos.put("listaControl", listaControl);
        datos.put("verificadores", lc.verificadores.stream().map(v -> {
            Map<String, Object> fila = new LinkedHashMap<>();
            fila.put("vlcId", v.vlcId);
            fila.put("lcId", lc.lcId);
            fila.put("vlcVerificador", v.vlcVerificador);
            fila.put("vlcPuntaje", v.vlcPuntaje);
            return fila;
        }).collect(Collectors.toList()));
        return Respuesta.json(datos);
    }

    /** §9.3: la app desempaqueta trhId, así que un área sin responsable responde 0 y nombre vacío. */
    private Respuesta responsableDeArea(Peticion p) {
        Estado.Trabajador t = estado.trabajadorPorTrh(estado.area(p, "areaId").trhId);
        Map<String, Object> datos = new LinkedHashMap<>();
        datos.put("traNombres", t == null ? "" : t.traNombrePersonal);
        datos.put("trhId", t == null ? 0 : t.trhId);
        return Respuesta.json(datos);
    }

    /** §9.6: sedes de la compañía elegida (lista vacía si no es de la empresa de la sesión). */
    private Respuesta listarSede(Peticion p) {
        int ciaId = p.enteroRequerido("ciaId");
        List<Map<String, Object>> sedes = estado.checklist.companias.stream()
                .filter(c -> c.ciaId == ciaId && Objects.equals(c.empId, p.sesion.empId))
                .flatMap(c -> c.sedes.stream().map(s -> {
                    Map<String, Object> fila = new LinkedHashMap<>();
                    fila.put("csId", s.csId);
                    fila.put("ciaId", c.ciaId);
                    fila.put("csNombre", s.csNombre);
                    return fila;
                })).collect(Collectors.toList());
        return Respuesta.json(Map.of("companiasSedes", sedes));
    }

    /**
     * §9.8: tarea correctiva temporal (no es pendiente de nadie hasta que se registra el cumplimiento
     * que la contiene). Las evidencias vuelven con procesoId = tarId para que la app las reenvíe al
     * guardar el cumplimiento, que es quien toma los archivos subidos.
     */
    private Respuesta guardarTarea(Peticion p) {
        String nombre = p.param("tarea.tarNombre") == null ? "" : p.param("tarea.tarNombre").trim();
        if (nombre.isEmpty()) {
            throw new ErrorValidacion("Ingrese el nombre de la acción");
        }
        Estado.Trabajador responsable = estado.trabajadorPorTrh(p.enteroRequerido("tarea.trhIdResp"));
        if (responsable == null) {
            throw new ErrorValidacion("El responsable " + p.param("tarea.trhIdResp") + " no existe");
        }
        Estado.Tarea t = new Estado.Tarea();
        t.tarId = estado.tareas.stream().mapToInt(x -> x.tarId).max().orElse(7000) + 1;
        t.tarNombre = nombre;
        t.tarHasta = fechaHora(p.param("fecha"), "d/M/yyyy");
        t.trhIdResp = responsable.trhId;
        t.trhIdRespNombres = p.param("tarea.trhIdRespNombres");
        t.areNombre = p.param("tarea.areNombre");
        t.tarCorreos = p.param("tarea.tarCorreos");
        t.tabPrioridad = p.entero("tarea.tabPrioridad");
        t.tabTipoTarea = p.entero("tarea.tabTipoTarea");
        t.procesoId = p.entero("tarea.procesoId");
        t.empId = p.sesion.empId;
        t.locId = p.sesion.locId;
        t.temporal = true;
        estado.tareas.add(t);
        List<Map<String, Object>> evidencias = p.lista("evidencias").stream().map(e -> {
            Map<String, Object> fila = new LinkedHashMap<>();
            fila.put("epNombre", e.get("epNombre"));
            fila.put("epNombreSubida", e.get("epNombreSubida"));
            fila.put("procesoId", t.tarId);
            fila.put("tabProceso", TAB_PROCESO_TAREA);
            return fila;
        }).collect(Collectors.toList());
        Map<String, Object> datos = new LinkedHashMap<>();
        datos.put("tarea", t);
        datos.put("evidencias", evidencias);
        return Respuesta.json(datos);
    }

    /** Fecha de la app (d/M/yyyy o dd/MM/yyyy) como "dd/MM/yyyy 00:00:00"; 400 si no es una fecha. */
    private static String fechaHora(String fecha, String formato) {
        SimpleDateFormat entrada = new SimpleDateFormat(formato);
        entrada.setLenient(false);
        try {
            return new SimpleDateFormat("dd/MM/yyyy").format(entrada.parse(fecha == null ? "" : fecha.trim()))
                    + " 00:00:00";
        } catch (ParseException e) {
            throw new ErrorValidacion("Fecha no válida: " + fecha);
        }
    }

    /**
     * §9.7: registra el borrador al que pertenecen las actividades enviadas (la app no manda su id),
     * confirma sus tareas con los datos enviados y toma las evidencias subidas.
     */
    private Respuesta guardarCumplimiento(Peticion p) {
        List<Map<String, String>> actividades = p.lista("actividades");
        if (actividades.isEmpty()) {
            throw new ErrorValidacion("El cumplimiento no tiene actividades");
        }
        int primerProceso = Integer.parseInt(actividades.get(0).get("procesoId"));
        Cumplimiento c = estado.cumplimientos.stream()
                .filter(x -> !x.registrado && Objects.equals(x.usuNombre, p.sesion.usuario.usuNombre)
                        && x.actividades.stream().anyMatch(r -> r.procesoId == primerProceso))
                .findFirst().orElseThrow(() -> new ErrorValidacion("El cumplimiento no existe o ya fue registrado"));
        ListaControl lc = estado.checklist.listas.stream().filter(l -> l.lcId == c.lcId).findFirst().get();
        for (Map<String, String> a : actividades) {
            RespuestaActividad r = c.actividades.stream().filter(x -> String.valueOf(x.procesoId).equals(a.get("procesoId")))
                    .findFirst().orElseThrow(() -> new ErrorValidacion("La actividad " + a.get("procesoId") + " no es de este cumplimiento"));
            r.aclcCampo1 = a.get("aclcCampo1");
            r.aclcCampo2 = a.get("aclcCampo2");
            String vlcId = a.get("vlcId");
            if (vlcId != null && !vlcId.isEmpty()) {
                Verificador v = lc.verificadores.stream().filter(x -> String.valueOf(x.vlcId).equals(vlcId))
                        .findFirst().orElseThrow(() -> new ErrorValidacion("Verificador " + vlcId + " no válido"));
                r.vlcId = v.vlcId;
                r.vlcPuntaje = v.vlcPuntaje;
                c.puntaje += v.vlcPuntaje;
            }
        }
        List<Map<String, String>> tareas = p.lista("tareas");
        for (Map<String, String> t : tareas) {
            Estado.Tarea tarea = estado.tarea(Integer.parseInt(t.get("tarId")));
            if (tarea == null || !tarea.temporal) {
                throw new ErrorValidacion("La tarea " + t.get("tarId") + " no existe o ya fue registrada");
            }
        }
        c.registrado = true;
        c.trhId = p.entero("cumplimientoLc.trhId");
        c.trhIdResponsable2 = p.entero("cumplimientoLc.trhIdResponsable2");
        c.areId = p.entero("cumplimientoLc.areId");
        c.aruId = p.entero("cumplimientoLc.aruId");
        c.tabTipoEvaluador = p.entero("cumplimientoLc.tabTipoEvaluador");
        c.clcComentario = p.param("cumplimientoLc.clcComentario");
        c.clcPiso = p.param("cumplimientoLc.clcPiso");
        c.ciaId = p.entero("cumplimientoLc.ciaId");
        String strSede = p.param("strSede");
        if (strSede != null) {
            Arrays.stream(strSede.split(",")).filter(s -> !s.isBlank()).forEach(s -> c.sedes.add(Integer.valueOf(s.trim())));
        }
        for (Map<String, String> t : tareas) {
            Estado.Tarea tarea = estado.tarea(Integer.parseInt(t.get("tarId")));
            tarea.tarNombre = t.get("tarNombre");
            tarea.tarHasta = fechaHora(t.get("tarHasta"), "dd/MM/yyyy");
            tarea.procesoId = Integer.valueOf(t.get("procesoId"));
            tarea.tabPrioridad = Integer.valueOf(t.get("tabPrioridad"));
            tarea.tabTipoTarea = Integer.valueOf(t.get("tabTipoTarea"));
            tarea.areNombre = t.get("areNombre");
            tarea.tarCorreos = t.get("tarCorreos");
            tarea.trhIdResp = Integer.parseInt(t.get("trhIdResp"));
            tarea.trhIdRespNombres = t.get("trhIdRespNombres");
            tarea.temporal = false;
            c.tareas.add(tarea);
        }
        c.archivosFallidos.addAll(estado.evidencias.adjuntar(p, "evidenciaProceso", c.evidencias));
        return Respuesta.texto(String.valueOf(c.clcId));
    }
}
