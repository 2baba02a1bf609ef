/*
 * Tracks one row's change state as an int code.
 */
package pe.talleto.seleria.app.domain;

import java.io.Serializable;

public class DetalleTransaccional implements Serializable{

    /**
     * A new instance holds 0, which is ESTADO_TRANSACCION_REGISTRO_NUEVO, so it counts as a new
     * row until set; the setter also accepts values outside 0 to 3.
     */
    private int estadoTransaccion;
    public DetalleTransaccional(){
    }

    public static final int ESTADO_TRANSACCION_REGISTRO_NUEVO = 0;
    public static final int ESTADO_TRANSACCION_REGISTRO_BORRADO = 1;
    public static final int ESTADO_TRANSACCION_REGISTRO_EXISTENTE_MODIFICADO = 2;
    public static final int ESTADO_TRANSACCION_REGISTRO_EXISTENTE_NO_MODIFICADO = 3;

    public int getEstadoTransaccion() {
        return estadoTransaccion;
    }

    public void setEstadoTransaccion(int estadoTransaccion) {
        this.estadoTransaccion = estadoTransaccion;
    }

}
