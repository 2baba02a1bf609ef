/*
 * Serializable data holder for a named location, linked to an area by areId and carrying an empId,
 * with audit dates and users, a status, and latitude and longitude.
 */
package pe.talleto.seleria.app.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * No serialVersionUID is declared, so the serialized form's id is derived from the fields and
 * changes when they change.
 */
@SuppressWarnings("serial")
public class AreaUbicacion implements Serializable {

    /**
     * Ids are ints and read 0 until set.
     */
    private int aruId;
    private String aruNombre;
    private int areId;
    private int empId;
    /**
     * Audit dates and user names are null until set.
     */
    private Date fechaCrea;
    private Date fechaModif;
    private String usuarioCrea;
    private String usuarioModif;
    private int estado;

    /**
     * Coordinates are primitive doubles, so an unset position reads 0.0, 0.0 and cannot be told
     * apart from a real point at those values.
     */
    private double aruLatitud;
    private double aruLongitud;

    public double getAruLatitud() {
        return aruLatitud;
    }

    public void setAruLatitud(double aruLatitud) {
        this.aruLatitud = aruLatitud;
    }

    public double getAruLongitud() {
        return aruLongitud;
    }

    public void setAruLongitud(double aruLongitud) {
        this.aruLongitud = aruLongitud;
    }

    public int getAreId() {
        return areId;
    }

    public void setAreId(int areId) {
        this.areId = areId;
    }

    public int getEmpId() {
        return empId;
    }

    public void setEmpId(int empId) {
        this.empId = empId;
    }

    public int getAruId() {
        return aruId;
    }

    public void setAruId(int aruId) {
        this.aruId = aruId;
    }

    public String getAruNombre() {
        return aruNombre;
    }

    public void setAruNombre(String aruNombre) {
        this.aruNombre = aruNombre;
    }

    public Date getFechaCrea() {
        return fechaCrea;
    }

    public void setFechaCrea(Date fechaCrea) {
        this.fechaCrea = fechaCrea;
    }

    public Date getFechaModif() {
        return fechaModif;
    }

    public void setFechaModif(Date fechaModif) {
        this.fechaModif = fechaModif;
    }

    public String getUsuarioCrea() {
        return usuarioCrea;
    }

    public void setUsuarioCrea(String usuarioCrea) {
        this.usuarioCrea = usuarioCrea;
    }

    public String getUsuarioModif() {
        return usuarioModif;
    }

    public void setUsuarioModif(String usuarioModif) {
        this.usuarioModif = usuarioModif;
    }

    public int getEstado() {
        return estado;
    }

    public void setEstado(int estado) {
        this.estado = estado;
    }

}
