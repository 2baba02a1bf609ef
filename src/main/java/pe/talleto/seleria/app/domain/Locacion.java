/*
 * Serializable id and name pair; DatosRespLogin and DatosRespSelEmpresa hold lists of it, so it
 * must stay Serializable for them to serialize.
 */
package pe.talleto.seleria.app.domain;

import java.io.Serializable;

/**
 * A location (local) of a company.
 */
public class Locacion implements Serializable {

    private Integer locId;
    private String locNombre;

    public Integer getLocId() {
        return locId;
    }

    public void setLocId(Integer locId) {
        this.locId = locId;
    }

    public String getLocNombre() {
        return locNombre;
    }

    public void setLocNombre(String locNombre) {
        this.locNombre = locNombre;
    }
}
