/*
 * Serializable wrapper pairing a status string with a DatosRespLogin payload; it compares nothing
 * itself, so any check of status is left to its reader.
 */
package pe.talleto.seleria.app.domain;

import java.io.Serializable;

/**
 * Reply of /login2/autenticar: status "success" when the credentials were accepted.
 */
public class RespLogin implements Serializable {

    private String status;
    private DatosRespLogin data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public DatosRespLogin getData() {
        return data;
    }

    public void setData(DatosRespLogin data) {
        this.data = data;
    }
}
