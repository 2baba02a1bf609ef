// Sustituto del back-end de la app (stand-in for the app's real server, which can't be had here).
// Mi cuenta (spec §4): datos del trabajador de la sesión, listas de ubigeo y guardado con foto.
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

final class RutasMiCuenta {

    // ---- Ubigeo sembrado (clave "ubigeo" de datos.json): departamento → provincias → distritos ----

    static final class Departamento {
        String ubDpto, ubNombreDpto;
        List<Provincia> provincias = new ArrayList<>();
    }

    static final class Provincia {
        String ubProv, ubNombreProv;
        List<Distrito> distritos = new ArrayList<>();
    }

    static final class Distrito {
        String ubDist, ubNombreDist;
    }

    private final Estado estado;

    RutasMiCuenta(Estado estado) {
        this.estado = estado;
    }

    void registrar(Servidor servidor) {
        servidor.ruta("/app/buscar-trabajador.action", this::buscarTrabajador);
        servidor.ruta("/app/listar-provincias.action", this::listarProvincias);
        servidor.ruta("/app/listar-distritos.action", this::listarDistritos);
        servidor.ruta("/app/guardar-trabajador.action", this::guardarTrabajador);
    }

    private Estado.Trabajador trabajador(Peticion p) {
        Estado.Trabajador trabajador = estado.trabajador(p.sesion);
        if (trabajador == null) {
            throw new ErrorValidacion("Su usuario no tiene un trabajador asociado");
        }
        return trabajador;
    }

    /** §4.1, con las claves del programa de salud que leen los formularios de §5. */
    private Respuesta buscarTrabajador(Peticion p) {
        Map<String, Object> datos = datosTrabajador(trabajador(p));
        estado.salud.completarBuscarTrabajador(p.sesion, datos);
        return Respuesta.json(datos);
    }

    /** Claves que lee MiCuentaFragment; los null se omiten y la app los muestra vacíos. */
    Map<String, Object> datosTrabajador(Estado.Trabajador t) {
        Map<String, Object> datos = new LinkedHashMap<>();
        datos.put("tabTipoDocDescrip", t.tabTipoDocDescrip);
        datos.put("traNunDoc", t.traNunDoc);
        datos.put("traNombre", t.traNombre);
        datos.put("traPaterno", t.traPaterno);
        datos.put("traMaterno", t.traMaterno);
        datos.put("tabSexoDescrip", t.tabSexoDescrip);
        datos.put("traCelular", t.traCelular);
        datos.put("traNacimiento", t.traNacimiento);
        datos.put("traEmail", t.traEmail);
        datos.put("traContacNombres", t.traContacNombres);
        datos.put("traContacTelef", t.traContacTelef);
        datos.put("traDomicilio", t.traDomicilio);
        datos.put("traEmailCorp", t.traEmailCorp);
        datos.put("traTelefono", t.traTelefono);
        datos.put("ubDptoActual", t.ubDptoActual);
        datos.put("ubProvActual", t.ubProvActual);
        datos.put("ubDistActual", t.ubDistActual);
        Departamento dpto = departamento(t.ubDptoActual);
        Provincia prov = provincia(dpto, t.ubProvActual);
        Distrito dist = distrito(prov, t.ubDistActual);
        datos.put("ubNombreDptoActual", dpto == null ? null : dpto.ubNombreDpto);
        datos.put("ubNombreProvActual", prov == null ? null : prov.ubNombreProv);
        datos.put("ubNombreDistActual", dist == null ? null : dist.ubNombreDist);
        // La app relee cada lista con Gson desde toString(): van como texto JSON (§19.5).
        datos.put("departamentos", Respuesta.GSON.toJson(estado.ubigeo.stream().map(d -> {
            Map<String, Object> fila = new LinkedHashMap<>();
            fila.put("ubDpto", d.ubDpto);
            fila.put("ubNombreDpto", d.ubNombreDpto);
            return fila;
        }).collect(Collectors.toList())));
        datos.put("provincias", Respuesta.GSON.toJson(provincias(dpto)));
        datos.put("distritos", Respuesta.GSON.toJson(distritos(dpto, prov)));
        return datos;
    }

    /** §4.3: provincias del departamento enviado (vacía si no existe). */
    private Respuesta listarProvincias(Peticion p) {
        return Respuesta.json(provincias(departamento(p.param("ubDpto"))));
    }

    /** §4.4: distritos de la provincia enviada, dentro de su departamento. */
    private Respuesta listarDistritos(Peticion p) {
        Departamento dpto = departamento(p.param("ubDpto"));
        return Respuesta.json(distritos(dpto, provincia(dpto, p.param("ubProv"))));
    }

    /** §4.2: form o multipart con los mismos campos; la foto (archivo) queda para §3.4. */
    private Respuesta guardarTrabajador(Peticion p) {
        Estado.Trabajador t = trabajador(p);
        t.traContacNombres = p.param("trabajador.traContacNombres");
        t.traContacTelef = p.param("trabajador.traContacTelef");
        t.traCelular = p.param("trabajador.traCelular");
        t.traEmailCorp = p.param("trabajador.traEmailCorp");
        t.traDomicilio = p.param("trabajador.traDomicilio");
        t.traTelefono = p.param("trabajador.traTelefono");
        t.ubDptoActual = p.param("trabajador.ubDptoActual");
        t.ubProvActual = p.param("trabajador.ubProvActual");
        t.ubDistActual = p.param("trabajador.ubDistActual");
        Peticion.Archivo archivo = p.archivo("archivo");
        if (archivo != null && archivo.bytes.length > 0) {
            t.foto = archivo.bytes;
        }
        return Respuesta.vacia();
    }

    // ---- Búsquedas en el ubigeo (null o lista vacía si el código no existe) ----

    private Departamento departamento(String ubDpto) {
        return estado.ubigeo.stream().filter(d -> Objects.equals(d.ubDpto, ubDpto)).findFirst().orElse(null);
    }

    private static Provincia provincia(Departamento dpto, String ubProv) {
        return dpto == null ? null
                : dpto.provincias.stream().filter(pr -> Objects.equals(pr.ubProv, ubProv)).findFirst().orElse(null);
    }

    private static Distrito distrito(Provincia prov, String ubDist) {
        return prov == null ? null
                : prov.distritos.stream().filter(d -> Objects.equals(d.ubDist, ubDist)).findFirst().orElse(null);
    }

    private static List<Map<String, Object>> provincias(Departamento dpto) {
        List<Map<String, Object>> lista = new ArrayList<>();
        if (dpto != null) {
            for (Provincia pr : dpto.provincias) {
                Map<String, Object> fila = new LinkedHashMap<>();
                fila.put("ubProv", pr.ubProv);
                fila.put("ubDpto", dpto.ubDpto);
                fila.put("ubNombreProv", pr.ubNombreProv);
                lista.add(fila);
            }
        }
        return lista;
    }

    private static List<Map<String, Object>> distritos(Departamento dpto, Provincia prov) {
        List<Map<String, Object>> lista = new ArrayList<>();
        if (prov != null) {
            for (Distrito d : prov.distritos) {
                Map<String, Object> fila = new LinkedHashMap<>();
                fila.put("ubDist", d.ubDist);
                fila.put("ubProv", prov.ubProv);
                fila.put("ubDpto", dpto.ubDpto);
                fila.put("ubNombreDist", d.ubNombreDist);
                lista.add(fila);
            }
        }
        return lista;
    }
}
