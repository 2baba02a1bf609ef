package pe.talleto.seleria.app.domain;

import java.io.Serializable;
import java.util.List;

/**
 * The chosen company's locations and the session's current one (null while none is chosen).
 */
public class DatosRespSelEmpresa implements Serializable {

    private Integer locId;
    private List<Locacion> locaciones;

    public Integer getLocId() {
        return locId;
    }

    public void setLocId(Integer locId) {
        this.locId = locId;
    }

    public List<Locacion> getLocaciones() {
        return locaciones;
    }

    public void setLocaciones(List<Locacion> locaciones) {
        this.locaciones = locaciones;
    }
}
