// Sustituto del back-end de la app (stand-in for the app's real server, which can't be had here).
// Estado en memoria: lo sembrado desde datos.json más lo que la app escribe (sesiones, registros...).
package backend;

import com.google.gson.Gson;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

/**
 * Todo el estado del servidor. Las rutas lo usan bajo el candado del propio objeto (ver
 * Servidor.despachar), así que aquí no hay sincronización propia.
 */
final class Estado {

    // ---- Sembrado desde datos.json (Gson rellena estos campos; nombres = claves del archivo) ----
    List<Empresa> empresas = new ArrayList<>();
    List<Usuario> usuarios = new ArrayList<>();
    List<Trabajador> trabajadores = new ArrayList<>();
    List<Opcion> opciones = new ArrayList<>();
    /** Receta (§13): catálogos de las búsquedas y, abajo, las atenciones guardadas. */
    List<RutasReceta.Cie10> cie10 = new ArrayList<>();
    List<RutasReceta.Articulo> articulos = new ArrayList<>();
    /** Áreas con sus ubicaciones: las comparten incidentes, inspecciones, checklist y observaciones. */
    List<Area> areas = new ArrayList<>();
    /** Catálogos y vehículos del reporte de incidentes (§11). */
    RutasIncidentes.Datos incidentes = new RutasIncidentes.Datos();
    /** Tareas con responsable (§7); los módulos que crean tareas (§8.6, §9.8) agregan aquí las suyas. */
    List<Tarea> tareas = new ArrayList<>();
    RutasSalud.Configuracion programaSalud = new RutasSalud.Configuracion();
    /** Contactos COVID guardados (§14); la app los cambia con guardar-contacto. */
    List<ContactoCovid> contactosCovid = new ArrayList<>();
    /** Departamentos con sus provincias y distritos (§4). */
    List<RutasMiCuenta.Departamento> ubigeo = new ArrayList<>();
    /** Catálogos, gerencias y permisos de las observaciones preventivas (§10). */
    RutasObservaciones.Datos observaciones = new RutasObservaciones.Datos();
    /** Listas de control, sus catálogos y las compañías con sus sedes (§9). */
    RutasChecklist.Datos checklist = new RutasChecklist.Datos();
    /** Catálogos, opciones y programas del registro de inspecciones (§8) y textos de sus búsquedas (§12). */
    RutasInspecciones.Datos inspecciones = new RutasInspecciones.Datos();

    // ---- Escrito en ejecución (transient: Gson no los toca) ----
    transient Map<String, Sesion> sesiones = new HashMap<>();
    /** Sesión que llamó al servidor por última vez: Picasso pide la foto sin token (§0.2). */
    transient Sesion ultimaSesion;
    transient List<String> solicitudesRestablecer = new ArrayList<>();
    transient List<String> registros = new ArrayList<>();
    /** Rutas recibidas, en orden. */
    transient List<String> peticiones = new ArrayList<>();
    transient List<RutasReceta.Atencion> atenciones = new ArrayList<>();
    transient byte[] fotoPorDefecto;
    transient RutasEvidencias evidencias;
    transient List<RutasIncidentes.Incidente> incidentesGuardados = new ArrayList<>();
    /** Registros de salud: RutasPrincipal los lee para el comentario de las temperaturas (§3.2). */
    transient RutasSalud salud;
    transient List<RutasObservaciones.Observacion> observacionesGuardadas = new ArrayList<>();
    /** Cumplimientos de checklist: borradores de nuevo-cumplimiento y los ya registrados. */
    transient List<RutasChecklist.Cumplimiento> cumplimientos = new ArrayList<>();
    transient List<RutasInspecciones.Inspeccion> inspeccionesGuardadas = new ArrayList<>();
    private transient final SecureRandom azar = new SecureRandom();

    static final class Empresa {
        int empId;
        String empNombre;
        List<Locacion> locaciones = new ArrayList<>();

        Locacion locacion(int locId) {
            return locaciones.stream().filter(l -> l.locId == locId).findFirst().orElse(null);
        }
    }

    static final class Locacion {
        int locId;
        String locNombre;
    }

    static final class Usuario {
        String usuNombre;
        String usuPass;
        /** 0 = usuario sin trabajador asociado. */
        int traId;
        List<Integer> empresas = new ArrayList<>();
        String textoCambios;
        List<Integer> opciones = new ArrayList<>();
        /** Último local elegido en cada empresa (empId → locId): una sesión nueva empieza en él. */
        transient Map<Integer, Integer> ultimoLocal = new HashMap<>();
    }

    static final class Trabajador {
        int traId;
        int trhId;
        String traNombre, traPaterno, traMaterno, traNombrePersonal;
        String areNombre, ciaNombre, pueNombre, tabCargoDescrip;
        String tabTipoDocDescrip, traNunDoc, tabSexoDescrip, traNacimiento, traEmail, traCelular;
        /** Datos que el trabajador edita en Mi cuenta (§4.2); ub* son códigos de ubigeo. */
        String traContacNombres, traContacTelef, traDomicilio, traEmailCorp, traTelefono;
        String ubDptoActual, ubProvActual, ubDistActual;
        /** Credenciales del chat que se envían por el websocket (§17). */
        int traCbUsuario;
        String traCbPass;
        /** Última foto subida (§4.2); null = se sirve la foto por defecto. */
        transient byte[] foto;
    }

    static final class Opcion {
        int opcId;
        String opcApp, opcAppColor, opcAppComentario;
    }

    static final class Area {
        int areId;
        /** Empresa dueña del área: cada sesión ve las de su empresa. */
        int empId;
        String areNombre;
        /** trhId del responsable por defecto del área (0 = sin responsable). */
        int trhId;
        List<AreaUbicacion> ubicaciones = new ArrayList<>();
        /** Gerencia de la que cuelga el área (observaciones, §10.2); null = ninguna. */
        Integer areIdGerencia;
    }

    static final class AreaUbicacion {
        int aruId;
        String aruNombre;

        AreaUbicacion(int aruId, String aruNombre) {
            this.aruId = aruId;
            this.aruNombre = aruNombre;
        }
    }

    /** Tarea (§0.6); se envía tal cual a la app, que ignora las claves que no conoce. */
    static final class Tarea {
        int tarId;
        String tarNombre;
        /** "dd/MM/yyyy HH:mm:ss", el formato con que HttpTask lee fechas (§0.5); la app no admite null. */
        String tarHasta;
        /** trhId del trabajador responsable: la tarea sale en su "Mis tareas". */
        int trhIdResp;
        String trhIdRespNombres, areNombre, tarCorreos;
        Integer tabPrioridad, tabTipoTarea, procesoId, empId, locId;
        /** Lo que añade una observación de inspección (§8.6). */
        String tarJustificacion, tarComentario, tarPeligro, tarRiesgo, tabPrioridadDescrip, tabTipoTareaDescrip;
        Integer aruId;
        /** Avance en %, 100 = terminada. */
        int tarAvance;
        /** true hasta que se guarda el registro que la contiene (§8.6, §9.8): no sale en "Mis tareas". */
        boolean temporal;
        /** Avances registrados por el responsable (§7.3), en orden. */
        transient List<AvanceTarea> avances = new ArrayList<>();
    }

    static final class AvanceTarea {
        final int taAvance;
        final String taDescripcion;
        final List<Peticion.Archivo> evidencias;

        AvanceTarea(int taAvance, String taDescripcion, List<Peticion.Archivo> evidencias) {
            this.taAvance = taAvance;
            this.taDescripcion = taDescripcion;
            this.evidencias = evidencias;
        }
    }

    static final class ContactoCovid {
        /** Trabajador que registró el contacto. */
        int traId;
        int traIdContacto;
    }

    static final class Sesion {
        final String token;
        final Usuario usuario;
        Integer empId;
        /** Local actual; null hasta que el usuario elige uno en esa empresa. */
        Integer locId;

        Sesion(String token, Usuario usuario) {
            this.token = token;
            this.usuario = usuario;
        }
    }

    // ---- Carga ----

    /**
     * Busca datos.json: la propiedad del sistema backend.datos, si no stubs/backend/datos.json
     * relativo al directorio actual (Maven corre en el del proyecto), y si no subiendo desde donde
     * están las clases compiladas (target/test-classes → proyecto), p. ej. al correr desde un IDE.
     * No se usa el class path: stubs/backend es raíz de fuentes de prueba, no de recursos.
     */
    static Path ubicarDatos() {
        String propiedad = System.getProperty("backend.datos");
        if (propiedad != null) {
            return Paths.get(propiedad);
        }
        Path relativo = Paths.get("stubs", "backend", "datos.json");
        if (Files.isRegularFile(relativo)) {
            return relativo;
        }
        try {
            Path p = Paths.get(Estado.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            for (; p != null; p = p.getParent()) {
                if (Files.isRegularFile(p.resolve(relativo))) {
                    return p.resolve(relativo);
                }
            }
        } catch (Exception ignorada) {
            // sin ubicación de clases: queda el mensaje de abajo
        }
        throw new IllegalStateException("No se encontró " + relativo.toAbsolutePath()
                + " (o use -Dbackend.datos=<ruta>)");
    }

    static Estado cargar(Path archivo) throws IOException {
        Estado estado;
        try (Reader lector = Files.newBufferedReader(archivo, StandardCharsets.UTF_8)) {
            estado = new Gson().fromJson(lector, Estado.class);
        }
        estado.validar(archivo);
        estado.fotoPorDefecto = imagenLisa(new Color(0x00, 0x89, 0x7B));
        return estado;
    }

    /** Falla al iniciar si los datos dejarían a la app colgada (§19.9) o tienen ids sueltos. */
    private void validar(Path archivo) {
        for (Empresa e : empresas) {
            exigir(!e.locaciones.isEmpty(), "la empresa " + e.empId + " no tiene locaciones", archivo);
        }
        for (Usuario u : usuarios) {
            exigir(!u.empresas.isEmpty(), "el usuario " + u.usuNombre + " no tiene empresas", archivo);
            u.empresas.forEach(id -> exigir(empresa(id) != null, "empresa " + id + " inexistente", archivo));
            u.opciones.forEach(id -> exigir(opcion(id) != null, "opción " + id + " inexistente", archivo));
            exigir(u.traId == 0 || trabajador(u.traId) != null, "trabajador " + u.traId + " inexistente", archivo);
        }
        for (Tarea t : tareas) {
            exigir(t.tarHasta != null, "la tarea " + t.tarId + " no tiene tarHasta", archivo);
        }
        for (ContactoCovid c : contactosCovid) {
            exigir(trabajador(c.traId) != null && trabajador(c.traIdContacto) != null,
                    "contacto COVID " + c.traId + "→" + c.traIdContacto + " con trabajador inexistente", archivo);
        }
    }

    private static void exigir(boolean condicion, String problema, Path archivo) {
        if (!condicion) {
            throw new IllegalStateException(archivo + ": " + problema);
        }
    }

    /** JPEG de un solo color, 96×96, para trabajadores sin foto propia. */
    static byte[] imagenLisa(Color color) throws IOException {
        BufferedImage imagen = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = imagen.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 96, 96);
        g.dispose();
        ByteArrayOutputStream salida = new ByteArrayOutputStream();
        ImageIO.write(imagen, "jpg", salida);
        return salida.toByteArray();
    }

    // ---- Búsquedas ----

    Usuario usuario(String usuNombre) {
        String buscado = usuNombre == null ? "" : usuNombre.trim();
        return usuarios.stream().filter(u -> u.usuNombre.equalsIgnoreCase(buscado)).findFirst().orElse(null);
    }

    Empresa empresa(int empId) {
        return empresas.stream().filter(e -> e.empId == empId).findFirst().orElse(null);
    }

    Trabajador trabajador(int traId) {
        return trabajadores.stream().filter(t -> t.traId == traId).findFirst().orElse(null);
    }

    Tarea tarea(int tarId) {
        return tareas.stream().filter(t -> t.tarId == tarId).findFirst().orElse(null);
    }

    Opcion opcion(int opcId) {
        return opciones.stream().filter(o -> o.opcId == opcId).findFirst().orElse(null);
    }

    Area area(int areId) {
        return areas.stream().filter(a -> a.areId == areId).findFirst().orElse(null);
    }

    /** Áreas de la empresa de la sesión. */
    List<Area> areas(Sesion sesion) {
        return areas.stream().filter(a -> Objects.equals(a.empId, sesion.empId)).collect(Collectors.toList());
    }

    /** El trabajador de la sesión como lo leen los reportes que él firma (§10.1, §11.1), o 400. */
    Map<String, Object> reportante(Sesion sesion) {
        Trabajador t = trabajador(sesion);
        if (t == null) {
            throw new ErrorValidacion("Su usuario no tiene un trabajador asociado");
        }
        Map<String, Object> datos = new LinkedHashMap<>();
        datos.put("trhId", t.trhId);
        datos.put("traPaterno", t.traPaterno);
        datos.put("traMaterno", t.traMaterno);
        datos.put("traNombre", t.traNombre);
        datos.put("areNombre", t.areNombre);
        datos.put("ciaNombre", t.ciaNombre);
        datos.put("tabCargoDescrip", t.tabCargoDescrip);
        return datos;
    }

    /** Área de la empresa de la sesión con el id del parámetro, o 400. */
    Area area(Peticion p, String parametro) {
        Area area = area(p.enteroRequerido(parametro));
        if (area == null || !Objects.equals(area.empId, p.sesion.empId)) {
            throw new ErrorValidacion("El área " + p.param(parametro) + " no existe");
        }
        return area;
    }

    /**
     * registrar-area-ubicaciones de incidentes (también el checklist), inspecciones y observaciones
     * (§11.3, §9.5, §8.3, §10.5): la app ignora la respuesta y vuelve a listar.
     */
    Respuesta registrarUbicacion(Peticion p) {
        String nombre = p.param("aruNombre") == null ? "" : p.param("aruNombre").trim();
        if (nombre.isEmpty()) {
            throw new ErrorValidacion("Ingrese el nombre de la ubicación");
        }
        return Respuesta.texto(String.valueOf(agregarUbicacion(area(p, "areId"), nombre).aruId));
    }

    /** Nueva ubicación del área; su aruId sigue al mayor de todas las áreas. */
    AreaUbicacion agregarUbicacion(Area area, String aruNombre) {
        int aruId = areas.stream().flatMap(a -> a.ubicaciones.stream()).mapToInt(u -> u.aruId).max().orElse(0) + 1;
        AreaUbicacion ubicacion = new AreaUbicacion(aruId, aruNombre);
        area.ubicaciones.add(ubicacion);
        return ubicacion;
    }

    Trabajador trabajadorPorTrh(int trhId) {
        return trabajadores.stream().filter(t -> t.trhId == trhId).findFirst().orElse(null);
    }

    /** Trabajador de la sesión, o null si el usuario no tiene trabajador asociado. */
    Trabajador trabajador(Sesion sesion) {
        return sesion.usuario.traId == 0 ? null : trabajador(sesion.usuario.traId);
    }

    // ---- Sesiones ----

    Sesion abrirSesion(Usuario usuario) {
        byte[] bytes = new byte[24];
        azar.nextBytes(bytes);
        // Base64 URL sin relleno: solo [A-Za-z0-9_-], la app lo pega sin codificar en la URL del websocket.
        Sesion sesion = new Sesion(Base64.getUrlEncoder().withoutPadding().encodeToString(bytes), usuario);
        if (usuario.empresas.size() == 1) {
            sesion.empId = usuario.empresas.get(0);
            sesion.locId = usuario.ultimoLocal.get(sesion.empId);
        }
        sesiones.put(sesion.token, sesion);
        ultimaSesion = sesion;
        return sesion;
    }

    Sesion sesion(String token) {
        return token == null ? null : sesiones.get(token);
    }

    void cerrarSesion(Sesion sesion) {
        sesiones.remove(sesion.token);
        if (ultimaSesion == sesion) {
            ultimaSesion = null;
        }
    }

    /** Cambia la empresa de la sesión; con otra empresa el local pasa al último elegido en ella. */
    void elegirEmpresa(Sesion sesion, int empId) {
        if (!sesion.usuario.empresas.contains(empId)) {
            throw new ErrorValidacion("La empresa " + empId + " no está asignada a su usuario");
        }
        if (!Objects.equals(sesion.empId, empId)) {
            sesion.empId = empId;
            sesion.locId = sesion.usuario.ultimoLocal.get(empId);
        }
    }

    void cambiarLocal(Sesion sesion, int locId) {
        if (sesion.empId == null) {
            throw new ErrorValidacion("Primero debe elegir una empresa");
        }
        Empresa empresa = empresa(sesion.empId);
        if (empresa.locacion(locId) == null) {
            throw new ErrorValidacion("El local " + locId + " no pertenece a " + empresa.empNombre);
        }
        sesion.locId = locId;
        sesion.usuario.ultimoLocal.put(sesion.empId, locId);
    }

    /** Locaciones de la empresa de la sesión (vacía si aún no eligió empresa). */
    List<Locacion> locaciones(Sesion sesion) {
        return sesion.empId == null ? List.of() : empresa(sesion.empId).locaciones;
    }
}
