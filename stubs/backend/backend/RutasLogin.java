// Sustituto del back-end de la app (stand-in for the app's real server, which can't be had here).
// Rutas /login2/* (spec §2): login en tres pasos, cierre de sesión y pedido de nueva contraseña.
package backend;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

final class RutasLogin {

    private final Estado estado;

    RutasLogin(Estado estado) {
        this.estado = estado;
    }

    void registrar(Servidor servidor) {
        servidor.rutaSinToken("/login2/autenticar", this::autenticar);
        servidor.ruta("/login2/elegirEmpresa", this::elegirEmpresa);
        servidor.ruta("/login2/cambiarLocal", this::cambiarLocal);
        servidor.ruta("/login2/invalidar", this::invalidar);
        servidor.rutaSinToken("/login2/restablecerContrasena", this::restablecerContrasena);
    }

    /**
     * §2.1. Con varias empresas la app pide elegir una (seleccionarEmpresa); con una sola, la
     * sesión ya la tiene y se devuelven sus locales. locId es el último local que el usuario eligió
     * en esa empresa, ausente (null) la primera vez: así con un solo local la app ve "local ≠
     * actual", llama a cambiarLocal y entra; las veces siguientes entra sin cambiarlo.
     */
    private Respuesta autenticar(Peticion p) {
        Estado.Usuario usuario = estado.usuario(p.param("usuNombre"));
        if (usuario == null || !usuario.usuPass.equals(p.param("usuPass"))) {
            // La app muestra "usuario o contraseña incorrecto" ante cualquier status ≠ success.
            return Respuesta.json(Map.of("status", "error"));
        }
        Estado.Sesion sesion = estado.abrirSesion(usuario);
        Map<String, Object> datos = new LinkedHashMap<>();
        datos.put("tokenId", sesion.token);
        datos.put("seleccionarEmpresa", sesion.empId == null);
        datos.put("empresas", usuario.empresas.stream().map(id -> {
            Estado.Empresa e = estado.empresa(id);
            return Map.of("empId", e.empId, "empNombre", e.empNombre);
        }).collect(Collectors.toList()));
        if (sesion.empId != null) {
            datos.put("locaciones", estado.locaciones(sesion));
            datos.put("locId", sesion.locId);
        }
        return Respuesta.json(Map.of("status", "success", "data", datos));
    }

    /** §2.2: fija la empresa de la sesión y devuelve sus locales y el local actual. */
    private Respuesta elegirEmpresa(Peticion p) {
        estado.elegirEmpresa(p.sesion, p.enteroRequerido("empId"));
        Map<String, Object> datos = new LinkedHashMap<>();
        datos.put("locId", p.sesion.locId);
        datos.put("locaciones", estado.locaciones(p.sesion));
        return Respuesta.json(Map.of("data", datos));
    }

    /** §2.3: 400 si el local no es de la empresa de la sesión. */
    private Respuesta cambiarLocal(Peticion p) {
        estado.cambiarLocal(p.sesion, p.enteroRequerido("locId"));
        return Respuesta.vacia();
    }

    /** §2.4: desde aquí el token da 401 en todas las rutas. */
    private Respuesta invalidar(Peticion p) {
        estado.cerrarSesion(p.sesion);
        return Respuesta.vacia();
    }

    /** §2.5: no hay correo que enviar; se anota el pedido para que las pruebas lo vean. */
    private Respuesta restablecerContrasena(Peticion p) {
        String usuNombre = p.param("usuNombre");
        Estado.Usuario usuario = estado.usuario(usuNombre);
        if (usuario == null) {
            throw new ErrorValidacion("No existe un usuario con el correo " + (usuNombre == null ? "" : usuNombre.trim()));
        }
        estado.solicitudesRestablecer.add(usuario.usuNombre);
        // La app lee el cuerpo como RespLogin sin usarlo: basta un JSON válido.
        return Respuesta.json(Map.of("status", "success"));
    }
}
