// Sustituto del back-end de la app (stand-in for the app's real server, which can't be had here).
// Atiende en 127.0.0.1 las rutas de Constantes.URL_BASE_WS (spec: shared/server-api.md) con estado en
// memoria sembrado desde stubs/backend/datos.json; cada respuesta se calcula de ese estado y de la petición.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

/**
 * Servidor HTTP del sustituto. Hay que llamar a detener(): el hilo despachador de HttpServer no es
 * daemon y mantendría viva la JVM. Uso en pruebas:
 * <pre>
 *   Servidor servidor = Servidor.iniciar();
 *   Constantes.URL_BASE_WS = servidor.urlBase();
 *   Constantes.URL_BASE_WEBSOCKET = servidor.urlWebsocket();
 *   ...
 *   servidor.detener();
 * </pre>
 */
public final class Servidor {

    /** Atiende una ruta. Para un 400 basta lanzar ErrorValidacion. */
    interface Manejador {
        Respuesta atender(Peticion peticion) throws Exception;
    }

    private static final String CONTEXTO = "/web";

    final Estado estado;
    /** Ruta (sin /web) → manejador. Cada módulo de la spec registra las suyas en su clase Rutas*. */
    private final Map<String, Manejador> rutas = new HashMap<>();
    /** Rutas que la app llama sin cabecera tokenId (§0.2). */
    private final Set<String> rutasSinToken = new HashSet<>();
    private final HttpServer http;
    private final ExecutorService hilos;
    private final ServidorWebsocket websocket;

    private Servidor(Estado estado) throws IOException {
        this.estado = estado;
        new RutasLogin(estado).registrar(this);
        new RutasPrincipal(estado).registrar(this);
        new RutasEvidencias(estado).registrar(this);
        new RutasReceta(estado).registrar(this);
        new RutasIncidentes(estado).registrar(this);
        new RutasBuscador(estado).registrar(this);
        new RutasTarea(estado).registrar(this);
        new RutasSalud(estado).registrar(this);
        new RutasContactos(estado).registrar(this);
        new RutasMiCuenta(estado).registrar(this);
        new RutasObservaciones(estado).registrar(this);
        new RutasChecklist(estado).registrar(this);
        new RutasInspecciones(estado).registrar(this);
        // Una clase Rutas* por módulo de la spec.
        // El websocket (§17) va en su propia clase con su propio socket; HttpServer no admite upgrade.
        websocket = new ServidorWebsocket(estado);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext(CONTEXTO, this::atender);
        hilos = Executors.newCachedThreadPool(tarea -> {
            Thread hilo = new Thread(tarea, "backend-http");
            hilo.setDaemon(true); // no impide que termine la JVM de las pruebas
            return hilo;
        });
        http.setExecutor(hilos);
        http.start();
    }

    /** Inicia con los datos de stubs/backend/datos.json (ver Estado.ubicarDatos). */
    public static Servidor iniciar() {
        return iniciar(Estado.ubicarDatos());
    }

    /** Inicia con otro archivo de datos. */
    public static Servidor iniciar(Path datos) {
        try {
            return new Servidor(Estado.cargar(datos));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** p. ej. http://127.0.0.1:41234/web, para Constantes.URL_BASE_WS. */
    public String urlBase() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + CONTEXTO;
    }

    /** p. ej. http://127.0.0.1:41235/dmwebsockets, para Constantes.URL_BASE_WEBSOCKET (el cliente pasa http→ws). */
    public String urlWebsocket() {
        return "http://127.0.0.1:" + websocket.puerto() + ServidorWebsocket.CONTEXTO;
    }

    public void detener() {
        http.stop(0);
        hilos.shutdownNow();
        websocket.detener();
    }

    void ruta(String ruta, Manejador manejador) {
        rutas.put(ruta, manejador);
    }

    void rutaSinToken(String ruta, Manejador manejador) {
        rutas.put(ruta, manejador);
        rutasSinToken.add(ruta);
    }

    // ---- Atención ----

    private void atender(HttpExchange intercambio) throws IOException {
        Respuesta respuesta;
        try {
            String ruta = intercambio.getRequestURI().getPath().substring(CONTEXTO.length());
            respuesta = despachar(Peticion.leer(intercambio, ruta));
        } catch (ErrorValidacion e) {
            respuesta = Respuesta.errores(e.mensajes);
        } catch (Exception e) {
            e.printStackTrace();
            respuesta = Respuesta.texto(500, "Error interno del sustituto: " + e);
        }
        respuesta.enviar(intercambio);
    }

    /** Busca la ruta, valida el token y ejecuta el manejador con el estado bloqueado. */
    private Respuesta despachar(Peticion peticion) throws Exception {
        Manejador manejador = rutas.get(peticion.ruta);
        if (manejador == null) {
            return Respuesta.texto(404, "Ruta desconocida: " + peticion.ruta);
        }
        synchronized (estado) {
            estado.peticiones.add(peticion.ruta);
            if (!rutasSinToken.contains(peticion.ruta)) {
                peticion.sesion = estado.sesion(peticion.token);
                if (peticion.sesion == null) {
                    return Respuesta.texto(401, "Sesión no válida");
                }
                estado.ultimaSesion = peticion.sesion;
            }
            return manejador.atender(peticion);
        }
    }

    // ---- Para las pruebas: lo que el servidor registró ----

    /** Correos (usuNombre) con solicitud de restablecer contraseña, en orden. */
    public List<String> solicitudesRestablecer() {
        synchronized (estado) {
            return new ArrayList<>(estado.solicitudesRestablecer);
        }
    }

    /** Errores recibidos en /logging, cada uno "NIVEL msg". */
    public List<String> registros() {
        synchronized (estado) {
            return new ArrayList<>(estado.registros);
        }
    }

    /** Rutas recibidas (sin /web), en orden. */
    public List<String> peticiones() {
        synchronized (estado) {
            return new ArrayList<>(estado.peticiones);
        }
    }

    /** Atenciones médicas guardadas (§13.4), cada una con el texto de su receta en PDF. */
    public List<String> atenciones() {
        synchronized (estado) {
            RutasReceta receta = new RutasReceta(estado);
            List<String> textos = new ArrayList<>();
            estado.atenciones.forEach(a -> textos.add(String.join("\n", receta.lineas(a))));
            return textos;
        }
    }

    /** Reportes de incidente guardados, en JSON (campos de RutasIncidentes.Incidente). */
    public String incidentesJson() {
        synchronized (estado) {
            return Respuesta.GSON.toJson(estado.incidentesGuardados);
        }
    }

    /** Avances de la tarea, en orden, cada uno "avance|descripción|nombre:bytes,..." de sus evidencias. */
    public List<String> avancesTarea(int tarId) {
        synchronized (estado) {
            return estado.tarea(tarId).avances.stream().map(a -> a.taAvance + "|" + a.taDescripcion + "|"
                    + a.evidencias.stream().map(e -> e.nombreArchivo + ":" + e.bytes.length)
                    .collect(Collectors.joining(","))).collect(Collectors.toList());
        }
    }

    /**
     * Hace de cliente del personal médico (§17): el médico traIdMedico pide configurar la app del
     * trabajador traId. false si ese trabajador no tiene el websocket abierto.
     */
    public boolean pedirConfigurarApp(int traIdMedico, int traId) {
        return websocket.pedirConfigurarApp(traIdMedico, traId);
    }

    /**
     * Lo que pasó en el websocket, en orden: "conectada <usuNombre>", "rechazada <ERROR_*>",
     * "enviado <tipo> a <usuNombre>", "APP_CONFIGURADA traId=<n> de <usuNombre> para <médico>",
     * "cerrada <usuNombre>" (la app cerró; "(sin sesión)" si fue rechazada).
     */
    public List<String> eventosWebsocket() {
        return new ArrayList<>(websocket.eventos);
    }

    /**
     * Registros de salud del trabajador de un tipo ("riesgo", "ficha", "temperaturaInicio",
     * "temperaturaFin", "seguimiento"): los campos como llegaron, "fecha" y, si la trajo, "firma" (byte[]).
     */
    public List<Map<String, Object>> registrosSalud(int traId, String tipo) {
        synchronized (estado) {
            return estado.salud.registrosDe(traId, tipo);
        }
    }

    /** Observaciones preventivas guardadas, en JSON (campos de RutasObservaciones.Observacion). */
    public String observacionesJson() {
        synchronized (estado) {
            return Respuesta.GSON.toJson(estado.observacionesGuardadas);
        }
    }

    /** Cumplimientos de checklist registrados, en JSON (campos de RutasChecklist.Cumplimiento). */
    public String cumplimientosJson() {
        synchronized (estado) {
            return Respuesta.GSON.toJson(estado.cumplimientos.stream().filter(c -> c.registrado).toArray());
        }
    }

    /** Inspecciones guardadas, en JSON (campos de RutasInspecciones.Inspeccion, con sus tareas confirmadas). */
    public String inspeccionesJson() {
        synchronized (estado) {
            return Respuesta.GSON.toJson(estado.inspeccionesGuardadas);
        }
    }

    public boolean tokenValido(String token) {
        synchronized (estado) {
            return estado.sesion(token) != null;
        }
    }

    /** Local actual de la sesión (null si no eligió o el token no es válido). */
    public Integer locIdDeSesion(String token) {
        synchronized (estado) {
            Estado.Sesion sesion = estado.sesion(token);
            return sesion == null ? null : sesion.locId;
        }
    }

    /**
     * Abre una sesión como si la app hubiera hecho el login completo (autenticar, elegirEmpresa,
     * cambiarLocal), para pruebas que empiezan en la pantalla principal. Valida igual que esas
     * rutas (ErrorValidacion si la empresa o el local no corresponden). Devuelve el tokenId.
     */
    public String abrirSesion(String usuNombre, int empId, int locId) {
        synchronized (estado) {
            Estado.Usuario usuario = estado.usuario(usuNombre);
            if (usuario == null) {
                throw new IllegalArgumentException("Usuario desconocido: " + usuNombre);
            }
            Estado.Sesion sesion = estado.abrirSesion(usuario);
            try {
                estado.elegirEmpresa(sesion, empId);
                estado.cambiarLocal(sesion, locId);
            } catch (RuntimeException e) {
                estado.cerrarSesion(sesion);
                throw e;
            }
            return sesion.token;
        }
    }
}
