// Sustituto del back-end de la app (stand-in for the app's real server, which can't be had here).
// Contactos COVID del trabajador de la sesión (spec §14), sembrados en contactosCovid de datos.json.
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

final class RutasContactos {

    /** estadoTransaccion que manda la app: 0 nuevo, 1 eliminado, 3 ya guardado (o vuelto a agregar). */
    private static final int NUEVO = 0, ELIMINADO = 1;

    private final Estado estado;

    RutasContactos(Estado estado) {
        this.estado = estado;
    }

    void registrar(Servidor servidor) {
        servidor.ruta("/app/programacovid/listar-contactos.action", this::listar);
        servidor.ruta("/app/programacovid/guardar-contacto.action", this::guardar);
    }

    /** §14.1: se mandan con estado 3 para que la app los reenvíe como "ya guardados". */
    private Respuesta listar(Peticion p) {
        int traId = traId(p);
        List<Map<String, Object>> contactos = estado.contactosCovid.stream().filter(c -> c.traId == traId).map(c -> {
            Map<String, Object> fila = new LinkedHashMap<>();
            fila.put("traIdContacto", c.traIdContacto);
            fila.put("nombreContacto", estado.trabajador(c.traIdContacto).traNombrePersonal);
            fila.put("estadoTransaccion", 3);
            return fila;
        }).collect(Collectors.toList());
        return Respuesta.json(Map.of("contactos", contactos));
    }

    /** §14.2: 0 agrega si falta, 1 elimina, el resto se mantiene. Se valida todo antes de cambiar nada. */
    private Respuesta guardar(Peticion p) {
        int traId = traId(p);
        List<int[]> cambios = new ArrayList<>();
        for (Map<String, String> fila : p.lista("contactos")) {
            int contacto = entero(fila.get("traIdContacto"), "traIdContacto");
            if (estado.trabajador(contacto) == null) {
                throw new ErrorValidacion("El trabajador " + contacto + " no existe");
            }
            cambios.add(new int[]{contacto, entero(fila.get("estadoTransaccion"), "estadoTransaccion")});
        }
        for (int[] cambio : cambios) {
            boolean guardado = estado.contactosCovid.stream().anyMatch(c -> c.traId == traId && c.traIdContacto == cambio[0]);
            if (cambio[1] == ELIMINADO) {
                estado.contactosCovid.removeIf(c -> c.traId == traId && c.traIdContacto == cambio[0]);
            } else if (cambio[1] == NUEVO && !guardado) {
                Estado.ContactoCovid nuevo = new Estado.ContactoCovid();
                nuevo.traId = traId;
                nuevo.traIdContacto = cambio[0];
                estado.contactosCovid.add(nuevo);
            }
        }
        return Respuesta.texto("OK");
    }

    private int traId(Peticion p) {
        Estado.Trabajador trabajador = estado.trabajador(p.sesion);
        if (trabajador == null) {
            throw new ErrorValidacion("Su usuario no tiene un trabajador asociado");
        }
        return trabajador.traId;
    }

    private static int entero(String valor, String nombre) {
        try {
            return Integer.parseInt(valor == null ? "" : valor.trim());
        } catch (NumberFormatException e) {
            throw new ErrorValidacion("El valor de " + nombre + " no es un número: " + valor);
        }
    }
}
