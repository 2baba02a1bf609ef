/*
 * Plain serializable bean that checks nothing: the flag, token, lists and location id can be set
 * in any combination. Java serialization of it also needs the held lists to be serializable, and
 * Empresa and Locacion implement Serializable.
 */
package pe.talleto.seleria.app.domain;

import java.io.Serializable;
import java.util.List;

/**
 * Log-in data: either the companies to choose from, or the company's locations and the current one
 * (locId is null while none is chosen).
 */
public class DatosRespLogin implements Serializable {

    /**
     * Primitive, so it reads false until set.
     */
    private boolean seleccionarEmpresa;
    private String tokenId;
    private List<Empresa> empresas;
    private List<Locacion> locaciones;
    /**
     * Boxed, so null stays distinct from a location id of 0.
     */
    private Integer locId;

    public boolean isSeleccionarEmpresa() {
        return seleccionarEmpresa;
    }

    public void setSeleccionarEmpresa(boolean seleccionarEmpresa) {
        this.seleccionarEmpresa = seleccionarEmpresa;
    }

    public String getTokenId() {
        return tokenId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    /**
     * Returns the stored list, so changes made through it alter this object.
     */
    public List<Empresa> getEmpresas() {
        return empresas;
    }

    public void setEmpresas(List<Empresa> empresas) {
        this.empresas = empresas;
    }

    public List<Locacion> getLocaciones() {
        return locaciones;
    }

    public void setLocaciones(List<Locacion> locaciones) {
        this.locaciones = locaciones;
    }

    public Integer getLocId() {
        return locId;
    }

    public void setLocId(Integer locId) {
        this.locId = locId;
    }
}
