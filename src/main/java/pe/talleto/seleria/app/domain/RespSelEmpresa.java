/*
 * Serializable wrapper holding only a DatosRespSelEmpresa payload; unlike RespLogin it has no
 * status field.
 */
package pe.talleto.seleria.app.domain;

import java.io.Serializable;

/**
 * Reply of /login2/elegirEmpresa.
 */
public class RespSelEmpresa implements Serializable {

    private DatosRespSelEmpresa data;

    public DatosRespSelEmpresa getData() {
        return data;
    }

    public void setData(DatosRespSelEmpresa data) {
        this.data = data;
    }
}
