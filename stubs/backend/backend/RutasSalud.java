// Sustituto del back-end de la app (stand-in for the app's real server, which can't be had here).
// Programas de salud (spec §5: condiciones de riesgo, ficha sintomatológica con firma, temperaturas,
// seguimiento clínico), sus verificaciones del día (§3.5) y el pase laboral (§6), que se calcula de
// esos registros.
package backend;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

final class RutasSalud {

    /** Configuración del programa (clave programaSalud de datos.json), la misma para todos los trabajadores. */
    static final class Configuracion {
        /** Texto de la primera pregunta de la ficha. */
        String descripcionFiebre = "";
        /** Los formularios de temperatura piden también la saturación de oxígeno. */
        boolean regSatOxigeno;
        /** Tras el primer registro de condiciones de riesgo se pasa al seguimiento (true) o a la ficha (false). */
        boolean mostrarSeguimientoSiempre;
        /** Desde esta temperatura (°C) se avisa al personal de salud y el pase laboral sale en rojo. */
        BigDecimal temperaturaAlerta = new BigDecimal("38");
        /** Preguntas opcionales de la ficha; solo las de estado 1 se envían a la app. */
        List<Columna> configSintomas = new ArrayList<>();
        List<Integer> trabajadoresEnCuarentena = new ArrayList<>();
        /** Trabajadores sin registro de cuarentena: su pase laboral trae solo sus datos (§6.1). */
        List<Integer> trabajadoresSinRegistroCuarentena = new ArrayList<>();
    }

    static final class Columna {
        String propiedad;
        int estado;
    }

    /** Lo que la app guardó: los campos tal como llegaron y, en ficha y seguimiento, la firma. */
    static final class Registro {
        final String tipo;
        final LocalDateTime fecha = LocalDateTime.now();
        final Map<String, String> campos = new LinkedHashMap<>();
        byte[] firma;

        Registro(String tipo) {
            this.tipo = tipo;
        }
    }

    static final String RIESGO = "riesgo", FICHA = "ficha", SEGUIMIENTO = "seguimiento",
            TEMPERATURA_INICIO = "temperaturaInicio", TEMPERATURA_FIN = "temperaturaFin";

    private static final List<String> CAMPOS_RIESGO = List.of("pcHta", "pcCardiovascular", "pcDiabetes", "pcAsma",
            "pcPulmoCronica", "pcRenalCronica", "pcTrataInmunosupresor", "pcCancer", "pcEmabarzo", "pcImcMayor30",
            "pcLactancia");
    /** Síntomas de la ficha (§5.6) que, respondidos "true", dejan el pase laboral en amarillo. */
    private static final List<String> SINTOMAS = List.of("psintoFiebre", "psintoTos", "psintoEstornudo",
            "psintoRespirar", "psintoFlema", "psintoContacto", "psintoDolorGarganta", "psintoCongestionNasal",
            "psintoMalestarGeneral", "psintoDiarrea", "psintoNauseaVomito", "psintoCefalea", "psintoIrritabilidad",
            "psintoDolorMuscular", "psintoDolorAbdominal", "psintoDolorPecho", "psintoDolorArticulaciones",
            "psintoDisguesiaAnosia", "psintoOtro");
    private static final List<String> CAMPOS_FICHA = concatenar(SINTOMAS, List.of("psintoMedicamento",
            "psintoMedicamentoDetalle", "psintoDetalleOtro", "psintoExpVia14", "psintoExpVis14", "psintoExpConIra",
            "psintoExpDomicilio", "psintoExpTransporte", "psintoExpCompras", "psintoExpMercado", "psintoExpSaleCasa",
            "psintoExpSaleCasaDes", "psintoDiag", "psintoMarcaEquipo", "psintoModeloEquipo", "psintoSerieEquipo"));
    private static final List<String> CAMPOS_SEGUIMIENTO = List.of("psegSinTos", "psegSinGarganta", "psegSinNasal",
            "psegSinMalestar", "psegSinDiarrea", "psegSinVomito", "psegSinCefalea", "psegSinConfusion",
            "psegSinMuscular", "psegSinAbdominal", "psegSinPecho", "psegSinArticulaciones", "psegSinOtro",
            "psegSinDetalleOtro", "psegFc", "psegFr", "psegPad", "psegPas", "psegTemp", "psegSaDisena",
            "psegSaTaquipnea", "psegSaOxigeno", "psegSaConciencia", "psegSaOtroSigno", "psegSaDetalleOtro",
            "psegMarcaEquipo", "psegModeloEquipo", "psegSerieEquipo");

    // Códigos que FragmentPaseTrabajo compara (§0.8).
    private static final int ROJO = 1, VERDE = 2, AMARILLO = 3, ICONO_LIKE = 1, ICONO_ALERTA = 2;
    private static final DateTimeFormatter FECHA = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final DateTimeFormatter HORA = DateTimeFormatter.ofPattern("HH:mm");

    private final Estado estado;
    /** traId → registros en el orden en que llegaron. */
    private final Map<Integer, List<Registro>> registros = new HashMap<>();

    RutasSalud(Estado estado) {
        this.estado = estado;
        estado.salud = this;
    }

    void registrar(Servidor servidor) {
        servidor.ruta("/app/verificar-existencia-riesgo-dia.action",
                p -> verificarDia(p, RIESGO, "Ya registró sus condiciones de riesgo hoy a las "));
        servidor.ruta("/app/verificar-existencia-sintoma-dia.action",
                p -> verificarDia(p, FICHA, "Ya registró su ficha sintomatológica hoy a las "));
        servidor.ruta("/app/verificar-existencia-seguimiento-dia.action",
                p -> verificarDia(p, SEGUIMIENTO, "Ya registró su seguimiento clínico hoy a las "));
        servidor.ruta("/app/verificar-existencia-sintoma.action", this::verificarTemperatura);
        // buscar-trabajador la atiende RutasMiCuenta (§4.1), que añade las claves de completarBuscarTrabajador.
        servidor.ruta("/app/guardar-programa-salud.action", this::guardarRiesgo);
        servidor.ruta("/app/guardar-programa-sintomas.action", this::guardarSintomas);
        servidor.ruta("/app/guardar-programa-seguimiento.action", this::guardarSeguimiento);
        servidor.ruta("/app/buscar-datos-pase-trabajo.action", this::paseTrabajo);
    }

    /**
     * §5.1/§5.2: programa del trabajador y configuración de la ficha. configSintomas va como texto JSON
     * porque la app lo vuelve a leer desde toString() (§19.5). Sin trabajador no agrega nada.
     */
    void completarBuscarTrabajador(Estado.Sesion sesion, Map<String, Object> datos) {
        Estado.Trabajador trabajador = estado.trabajador(sesion);
        if (trabajador == null) {
            return;
        }
        Configuracion config = estado.programaSalud;
        datos.put("traNombrePersonal", trabajador.traNombrePersonal);
        datos.put("esMujer", "Femenino".equalsIgnoreCase(trabajador.tabSexoDescrip));
        datos.put("tieneRegistroFactor", !deTipo(trabajador.traId, RIESGO).isEmpty());
        datos.put("mostrarSeguimientoSiempre", config.mostrarSeguimientoSiempre);
        datos.put("descripcionFiebre", config.descripcionFiebre);
        datos.put("regSatOxigeno", config.regSatOxigeno);
        datos.put("configSintomas", Respuesta.GSON.toJson(config.configSintomas.stream()
                .filter(c -> c.estado == 1).collect(Collectors.toList())));
    }

    /** §3.5: vacío si hoy no hay registro de ese tipo; si no, el texto que la app muestra. */
    private Respuesta verificarDia(Peticion p, String tipo, String mensaje) {
        Registro hoy = deHoy(trabajador(p.sesion).traId, tipo);
        return Respuesta.texto(hoy == null ? "" : mensaje + hoy.fecha.format(HORA));
    }

    /** §3.5: la app no lee la respuesta (decide por el comentario de la opción); se devuelve lo de hoy. */
    private Respuesta verificarTemperatura(Peticion p) {
        Estado.Sesion sesion = p.sesion;
        String inicio = valorTemperatura(sesion, false), fin = valorTemperatura(sesion, true);
        if (inicio == null && fin == null) {
            return Respuesta.texto("");
        }
        return Respuesta.texto("Inicio: " + (inicio == null ? "-" : inicio) + " / Fin: " + (fin == null ? "-" : fin));
    }

    /** §5.3: respuestas de condiciones de riesgo. */
    private Respuesta guardarRiesgo(Peticion p) {
        Registro registro = new Registro(RIESGO);
        copiar(p, "programa.", CAMPOS_RIESGO, registro);
        agregar(trabajador(p.sesion).traId, registro);
        return Respuesta.vacia();
    }

    /**
     * §5.4-5.7: la misma ruta recibe la temperatura de inicio, la de fin (urlencoded, con registrarTemp)
     * y la ficha con la firma (multipart, sin registrarTemp).
     */
    private Respuesta guardarSintomas(Peticion p) {
        Estado.Trabajador trabajador = trabajador(p.sesion);
        Map<String, Object> resultado = new LinkedHashMap<>();
        if ("true".equals(p.param("registrarTemp"))) {
            boolean fin = "true".equals(p.param("registrarTempFinal"));
            String sufijo = fin ? "Final" : "";
            BigDecimal temperatura = decimal(p, "psintoTemp" + sufijo);
            Registro registro = new Registro(fin ? TEMPERATURA_FIN : TEMPERATURA_INICIO);
            registro.campos.put("temperatura", temperatura.toPlainString());
            registro.campos.put("saturacion", valor(p, "psintoSaOxigeno" + sufijo));
            copiar(p, "", List.of("enviarCorreo", "psintoMarcaEquipo", "psintoModeloEquipo"), registro);
            // Confirmar "¿Desea actualizar la temperatura?" reemplaza la lectura de hoy.
            registros(trabajador.traId).removeIf(r -> r.tipo.equals(registro.tipo) && esDeHoy(r));
            agregar(trabajador.traId, registro);
            resultado.put("isMayorTemp", temperatura.compareTo(estado.programaSalud.temperaturaAlerta) >= 0);
            resultado.put("temperatura", texto(temperatura));
            resultado.put("agradecimiento", "Gracias " + trabajador.traNombre + ", su temperatura quedó registrada.");
        } else {
            Registro registro = new Registro(FICHA);
            copiar(p, "", CAMPOS_FICHA, registro);
            registro.firma = firma(p);
            agregar(trabajador.traId, registro);
            resultado.put("isMayorTemp", false);
            resultado.put("temperatura", "");
            resultado.put("agradecimiento", "Gracias " + trabajador.traNombre + ", su ficha sintomatológica del "
                    + registro.fecha.format(FECHA) + " quedó registrada.");
        }
        return Respuesta.json(resultado);
    }

    /** §5.8: seguimiento con firma; la app espera un Integer (no lo lee): el número del registro. */
    private Respuesta guardarSeguimiento(Peticion p) {
        int traId = trabajador(p.sesion).traId;
        Registro registro = new Registro(SEGUIMIENTO);
        copiar(p, "seguimiento.", CAMPOS_SEGUIMIENTO, registro);
        registro.firma = firma(p);
        agregar(traId, registro);
        return Respuesta.json(deTipo(traId, SEGUIMIENTO).size());
    }

    /**
     * §6.1: la condición sale de la cuarentena y de lo registrado hoy: sin ficha o con temperatura de
     * alerta, rojo con sonido; ficha con síntomas, amarillo; ficha sin síntomas, verde.
     */
    private Respuesta paseTrabajo(Peticion p) {
        Estado.Trabajador t = trabajador(p.sesion);
        Registro ficha = deHoy(t.traId, FICHA);
        BigDecimal alerta = estado.programaSalud.temperaturaAlerta;
        BigDecimal mayorHoy = registros(t.traId).stream()
                .filter(r -> (r.tipo.equals(TEMPERATURA_INICIO) || r.tipo.equals(TEMPERATURA_FIN)) && esDeHoy(r))
                .map(r -> new BigDecimal(r.campos.get("temperatura"))).max(BigDecimal::compareTo).orElse(null);
        boolean cuarentena = estado.programaSalud.trabajadoresEnCuarentena.contains(t.traId);
        int color;
        String mensaje;
        if (cuarentena) {
            color = ROJO;
            mensaje = "Se encuentra en cuarentena, no puede ingresar a trabajar";
        } else if (ficha == null) {
            color = ROJO;
            mensaje = "No registró su ficha sintomatológica hoy";
        } else if (mayorHoy != null && mayorHoy.compareTo(alerta) >= 0) {
            color = ROJO;
            mensaje = "Temperatura de " + texto(mayorHoy) + " °C, no puede trabajar";
        } else if (SINTOMAS.stream().anyMatch(s -> "true".equals(ficha.campos.get(s)))) {
            color = AMARILLO;
            mensaje = "Reportó síntomas, pendiente de evaluación médica";
        } else {
            color = VERDE;
            mensaje = "Puede trabajar";
        }
        Map<String, Object> datos = new LinkedHashMap<>();
        datos.put("traNombres", t.traNombre + " " + t.traPaterno + " " + t.traMaterno);
        datos.put("ciaNombre", t.ciaNombre);
        datos.put("areNombre", t.areNombre);
        datos.put("tabCargoDescrip", t.tabCargoDescrip);
        datos.put("traEdad", Period.between(LocalDate.parse(t.traNacimiento, FECHA), LocalDate.now()).getYears());
        datos.put("nombresAutorizador", "");
        datos.put("cuarentena", cuarentena);
        datos.put("mensajeCondicion", mensaje);
        datos.put("colorSemaforo", color);
        datos.put("sonarError", color == ROJO);
        datos.put("textosintoma", ficha == null ? "" : "Ficha sintomatológica registrada el "
                + ficha.fecha.format(FECHA) + " a las " + ficha.fecha.format(HORA));
        datos.put("mostrarIconosMensaje", ficha != null);
        datos.put("psintoComentario", "");
        datos.put("icono", color == VERDE ? ICONO_LIKE : ICONO_ALERTA);
        datos.put("textoPuedeTrabajar", "Puede trabajar");
        if (estado.programaSalud.trabajadoresSinRegistroCuarentena.contains(t.traId)) {
            datos.keySet().retainAll(List.of("traNombres", "ciaNombre", "areNombre", "tabCargoDescrip", "traEdad", "nombresAutorizador"));
        }
        return Respuesta.json(datos);
    }

    /**
     * §3.2: comentario de las opciones de temperatura; no vacío = ya registrada hoy, con el valor como
     * segunda parte ("Registrado: 36.5|36.5"). Un 0 es "No aplica".
     */
    String comentarioTemperatura(Estado.Sesion sesion, boolean fin) {
        String valor = valorTemperatura(sesion, fin);
        return valor == null ? "" : "Registrado: " + valor + "|" + valor;
    }

    /** Para las pruebas: registros del trabajador de ese tipo, con sus campos, fecha y firma. */
    List<Map<String, Object>> registrosDe(int traId, String tipo) {
        return deTipo(traId, tipo).stream().map(r -> {
            Map<String, Object> copia = new LinkedHashMap<>(r.campos);
            copia.put("fecha", r.fecha);
            if (r.firma != null) {
                copia.put("firma", r.firma.clone());
            }
            return copia;
        }).collect(Collectors.toList());
    }

    // ---- Ayudas ----

    private String valorTemperatura(Estado.Sesion sesion, boolean fin) {
        Estado.Trabajador trabajador = estado.trabajador(sesion);
        Registro hoy = trabajador == null ? null : deHoy(trabajador.traId, fin ? TEMPERATURA_FIN : TEMPERATURA_INICIO);
        if (hoy == null) {
            return null;
        }
        BigDecimal temperatura = new BigDecimal(hoy.campos.get("temperatura"));
        return temperatura.signum() == 0 ? "No aplica" : texto(temperatura);
    }

    private Estado.Trabajador trabajador(Estado.Sesion sesion) {
        Estado.Trabajador trabajador = estado.trabajador(sesion);
        if (trabajador == null) {
            throw new ErrorValidacion("Su usuario no tiene un trabajador asociado");
        }
        return trabajador;
    }

    private List<Registro> registros(int traId) {
        return registros.computeIfAbsent(traId, k -> new ArrayList<>());
    }

    private void agregar(int traId, Registro registro) {
        registros(traId).add(registro);
    }

    private List<Registro> deTipo(int traId, String tipo) {
        return registros(traId).stream().filter(r -> r.tipo.equals(tipo)).collect(Collectors.toList());
    }

    /** El último registro de hoy de ese tipo, o null. */
    private Registro deHoy(int traId, String tipo) {
        List<Registro> hoy = deTipo(traId, tipo).stream().filter(RutasSalud::esDeHoy).collect(Collectors.toList());
        return hoy.isEmpty() ? null : hoy.get(hoy.size() - 1);
    }

    private static boolean esDeHoy(Registro registro) {
        return registro.fecha.toLocalDate().equals(LocalDate.now());
    }

    /** Copia los campos que llegaron (sin el prefijo); los ausentes no se guardan. */
    private static void copiar(Peticion p, String prefijo, List<String> campos, Registro registro) {
        for (String campo : campos) {
            String valor = p.param(prefijo + campo);
            if (valor != null) {
                registro.campos.put(campo, valor);
            }
        }
    }

    private static String valor(Peticion p, String nombre) {
        return p.param(nombre) == null ? "" : p.param(nombre);
    }

    private static BigDecimal decimal(Peticion p, String nombre) {
        String valor = p.param(nombre);
        if (valor == null || valor.isBlank()) {
            throw new ErrorValidacion("Ingrese la temperatura");
        }
        try {
            return new BigDecimal(valor.trim());
        } catch (NumberFormatException e) {
            throw new ErrorValidacion("La temperatura no es un número: " + valor);
        }
    }

    /** 38.50 → "38.5", 37 → "37". */
    private static String texto(BigDecimal valor) {
        return valor.stripTrailingZeros().toPlainString();
    }

    private static byte[] firma(Peticion p) {
        Peticion.Archivo archivo = p.archivo("archivo");
        if (archivo == null || archivo.bytes.length == 0) {
            throw new ErrorValidacion("No se recibió la firma");
        }
        return archivo.bytes;
    }

    private static List<String> concatenar(List<String> a, List<String> b) {
        List<String> todo = new ArrayList<>(a);
        todo.addAll(b);
        return List.copyOf(todo);
    }
}
