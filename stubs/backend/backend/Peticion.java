// Sustituto del back-end de la app (stand-in for the app's real server, which can't be had here).
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Petición ya leída. La app manda GET con cuerpo que llega como POST (§0.3), así que los
 * parámetros salen juntos de la query y del cuerpo (urlencoded o multipart, §0.4).
 */
final class Peticion {

    /** Parte de archivo de un multipart, p. ej. "archivo" (§16, §4.2). */
    static final class Archivo {
        final String nombreArchivo;
        /** null cuando la app no conoce la extensión y no manda Content-Type. */
        final String tipo;
        final byte[] bytes;

        Archivo(String nombreArchivo, String tipo, byte[] bytes) {
            this.nombreArchivo = nombreArchivo;
            this.tipo = tipo;
            this.bytes = bytes;
        }
    }

    private static final Pattern DISPOSICION = Pattern.compile("\\b(name|filename)=\"([^\"]*)\"");

    final String metodo;
    /** Ruta sin el contexto /web, p. ej. "/login2/autenticar". */
    final String ruta;
    /** Cabecera tokenId (null si no vino). */
    final String token;
    /** Sesión validada por Servidor; null en las rutas sin token. */
    Estado.Sesion sesion;
    private final Map<String, List<String>> parametros = new LinkedHashMap<>();
    private final Map<String, Archivo> archivos = new LinkedHashMap<>();

    private Peticion(String metodo, String ruta, String token) {
        this.metodo = metodo;
        this.ruta = ruta;
        this.token = token;
    }

    static Peticion leer(HttpExchange intercambio, String ruta) throws IOException {
        Peticion p = new Peticion(intercambio.getRequestMethod(), ruta,
                intercambio.getRequestHeaders().getFirst("tokenId"));
        p.leerUrlencoded(intercambio.getRequestURI().getRawQuery());
        byte[] cuerpo = intercambio.getRequestBody().readAllBytes();
        String tipo = intercambio.getRequestHeaders().getFirst("Content-Type");
        if (tipo != null && tipo.toLowerCase().startsWith("multipart/form-data")) {
            p.leerMultipart(cuerpo, limite(tipo));
        } else if (cuerpo.length > 0) {
            // urlencoded (o sin Content-Type, que no debería traer cuerpo)
            p.leerUrlencoded(new String(cuerpo, StandardCharsets.UTF_8));
        }
        return p;
    }

    // ---- Acceso a parámetros ----

    /** Primer valor del parámetro, o null. */
    String param(String nombre) {
        List<String> valores = parametros.get(nombre);
        return valores == null ? null : valores.get(0);
    }

    /** Todos los valores (la app repite nombres, p. ej. seguimiento.psegFc en §5.9). */
    List<String> params(String nombre) {
        return parametros.getOrDefault(nombre, List.of());
    }

    /** Entero o null si falta o viene vacío; 400 si no es número. */
    Integer entero(String nombre) {
        String valor = param(nombre);
        if (valor == null || valor.isBlank()) {
            return null;
        }
        try {
            return Integer.valueOf(valor.trim());
        } catch (NumberFormatException e) {
            throw new ErrorValidacion("El valor de " + nombre + " no es un número: " + valor);
        }
    }

    int enteroRequerido(String nombre) {
        Integer valor = entero(nombre);
        if (valor == null) {
            throw new ErrorValidacion("Falta el dato " + nombre);
        }
        return valor;
    }

    /**
     * Nombres indexados estilo Struts2 (§0.4): lista("evidencias") junta evidencias[0].epNombre,
     * evidencias[0].epNombreSubida, evidencias[1]... en un mapa campo → valor por índice.
     */
    List<Map<String, String>> lista(String prefijo) {
        Pattern patron = Pattern.compile(Pattern.quote(prefijo) + "\\[(\\d+)\\]\\.(.+)");
        List<Map<String, String>> lista = new ArrayList<>();
        parametros.forEach((nombre, valores) -> {
            Matcher m = patron.matcher(nombre);
            if (m.matches()) {
                int indice = Integer.parseInt(m.group(1));
                while (lista.size() <= indice) {
                    lista.add(new LinkedHashMap<>());
                }
                lista.get(indice).put(m.group(2), valores.get(0));
            }
        });
        return lista;
    }

    Archivo archivo(String nombre) {
        return archivos.get(nombre);
    }

    // ---- Lectura ----

    private void agregar(String nombre, String valor) {
        parametros.computeIfAbsent(nombre, k -> new ArrayList<>()).add(valor);
    }

    private void leerUrlencoded(String texto) {
        if (texto == null || texto.isEmpty()) {
            return;
        }
        for (String par : texto.split("&")) {
            if (par.isEmpty()) {
                continue;
            }
            int igual = par.indexOf('=');
            String nombre = igual < 0 ? par : par.substring(0, igual);
            String valor = igual < 0 ? "" : par.substring(igual + 1);
            agregar(URLDecoder.decode(nombre, StandardCharsets.UTF_8), URLDecoder.decode(valor, StandardCharsets.UTF_8));
        }
    }

    /** boundary=... del Content-Type (la librería usa 00content0boundary00, pero se lee del encabezado). */
    private static String limite(String tipo) {
        for (String trozo : tipo.split(";")) {
            String t = trozo.trim();
            if (t.toLowerCase().startsWith("boundary=")) {
                return t.substring("boundary=".length()).replace("\"", "");
            }
        }
        throw new ErrorValidacion("multipart sin boundary");
    }

    /**
     * Partes separadas por "--límite"; cada una: cabeceras, línea vacía, contenido hasta
     * "\r\n--límite". La que trae filename es archivo; las demás son parámetros de texto.
     */
    private void leerMultipart(byte[] cuerpo, String limite) {
        byte[] inicio = ("--" + limite).getBytes(StandardCharsets.ISO_8859_1);
        byte[] separador = ("\r\n--" + limite).getBytes(StandardCharsets.ISO_8859_1);
        byte[] finCabeceras = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = buscar(cuerpo, inicio, 0);
        while (pos >= 0) {
            int i = pos + inicio.length;
            if (i + 1 >= cuerpo.length || (cuerpo[i] == '-' && cuerpo[i + 1] == '-')) {
                break; // "--límite--": fin
            }
            i += 2; // CRLF tras el límite
            int fin = buscar(cuerpo, finCabeceras, i);
            if (fin < 0) {
                break;
            }
            int finContenido = buscar(cuerpo, separador, fin + 4);
            if (finContenido < 0) {
                throw new ErrorValidacion("multipart incompleto");
            }
            String nombre = null;
            String nombreArchivo = null;
            String tipo = null;
            for (String linea : new String(cuerpo, i, fin - i, StandardCharsets.UTF_8).split("\r\n")) {
                String minusculas = linea.toLowerCase();
                if (minusculas.startsWith("content-disposition:")) {
                    Matcher m = DISPOSICION.matcher(linea);
                    while (m.find()) {
                        if (m.group(1).equals("name")) {
                            nombre = m.group(2);
                        } else {
                            nombreArchivo = m.group(2);
                        }
                    }
                } else if (minusculas.startsWith("content-type:")) {
                    tipo = linea.substring("content-type:".length()).trim();
                }
            }
            byte[] contenido = Arrays.copyOfRange(cuerpo, fin + 4, finContenido);
            if (nombre != null && nombreArchivo != null) {
                archivos.put(nombre, new Archivo(nombreArchivo, tipo, contenido));
            } else if (nombre != null) {
                agregar(nombre, new String(contenido, StandardCharsets.UTF_8));
            }
            pos = finContenido + 2; // apunta a "--límite" de la parte siguiente
        }
    }

    private static int buscar(byte[] datos, byte[] patron, int desde) {
        fuera:
        for (int i = Math.max(desde, 0); i <= datos.length - patron.length; i++) {
            for (int j = 0; j < patron.length; j++) {
                if (datos[i + j] != patron[j]) {
                    continue fuera;
                }
            }
            return i;
        }
        return -1;
    }
}
