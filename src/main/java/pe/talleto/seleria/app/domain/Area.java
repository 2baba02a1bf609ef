/*
 * Serializable data holder for an area: ids, name, type, code, path, audit dates and users, a
 * status, two BigDecimal aggregates with colour strings, four Boolean flags and several contact
 * strings. The only logic is getNuevaAreRuta, which joins the stored path and the area id into a
 * new path. Every other member reads or writes one field.
 */
package pe.talleto.seleria.app.domain;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape, and
 * adding or removing fields changes it.
 */
@SuppressWarnings("serial")
public class Area implements Serializable {

    /**
     * Primitive ints read 0 until set, so an unset id and an id of 0 look the same.
     */
    private int areId;
    private String areNombre;
    private int tabTipoArea;
    private String tabTipoAreaDescrip;
    private int empId;
    private int traId;
    private int trhId;
    private int ciaId;
    private int areParent;
    private Date fechaCrea;
    private Date fechaModif;
    private String usuarioCrea;
    private String usuarioModif;
    private String areCodigo;
    private String areRuta;
    private int estado;
    /**
     * These BigDecimal values and their colour strings are null until set; nothing here keeps a
     * colour in step with its value.
     */
    private BigDecimal promedioTotalPerspectivas;
    private BigDecimal acumuladoPerspectivas;
    private String colorPromedioTotalPerspectivas;
    private String colorAcumuladoPerspectivas;
    /**
     * The four flags are Boolean objects, so each has a third state, null, besides true and false;
     * unboxing a null one into boolean throws.
     */
    private Boolean areSegunPapa1;
    private Boolean areSegunPapa2;
    private Boolean areAprobacion1;
    private Boolean areAprobacion2;
    private String traEmail;
    private String traNombrePersonal;
    private String traNombres;
    private String traNombresCso;

    private String traEmailCso;
    /**
     * Unlike most ids here, this one is an Integer and stays null when unset.
     */
    private Integer traIdCso;

    /**
     * Primitive count, 0 until set.
     */
    private int cantidadTrabajadores;
    private String areaAprobadores;

    public String getTraEmailCso() {
        return traEmailCso;
    }

    public void setTraEmailCso(String traEmailCso) {
        this.traEmailCso = traEmailCso;
    }

    public String getTraNombresCso() {
        return traNombresCso;
    }

    public void setTraNombresCso(String traNombresCso) {
        this.traNombresCso = traNombresCso;
    }

    public Integer getTraIdCso() {
        return traIdCso;
    }

    public void setTraIdCso(Integer traIdCso) {
        this.traIdCso = traIdCso;
    }

    public String getTraNombres() {
        return traNombres;
    }

    public void setTraNombres(String traNombres) {
        this.traNombres = traNombres;
    }

    /**
     * Leaves every field at its default: ints 0, objects null.
     */
    public Area() {
    }

    /**
     * Sets only the name; every id, including areId, stays 0.
     */
    public Area(String areNombre) {
        this.areNombre = areNombre;
    }

    public int getAreId() {
        return areId;
    }

    public void setAreId(int areId) {
        this.areId = areId;
    }

    public String getAreNombre() {
        return areNombre;
    }

    public void setAreNombre(String areNombre) {
        this.areNombre = areNombre;
    }

    public int getTabTipoArea() {
        return tabTipoArea;
    }

    public void setTabTipoArea(int tabTipoArea) {
        this.tabTipoArea = tabTipoArea;
    }

    public int getEmpId() {
        return empId;
    }

    public void setEmpId(int empId) {
        this.empId = empId;
    }

    public String getNuevaAreRuta() {
        // A non-blank path gets a slash before the id, while a null path becomes empty through
        // defaultString, so only the id remains. With areId 9: areRuta "1/4" gives "1/4/9", null
        // gives "9", and "" gives "9". A path of only spaces is kept as is, so "  " gives "  9".
        return (StringUtils.isNotBlank(this.areRuta) ?
                this.areRuta+"/"
                :StringUtils.defaultString(this.areRuta))+this.areId;
    }
    public int getTraId() {
        return traId;
    }

    public void setTraId(int traId) {
        this.traId = traId;
    }

    public int getAreParent() {
        return areParent;
    }

    public void setAreParent(int areParent) {
        // Stored as an int, so an area whose parent was never set reads 0.
        this.areParent = areParent;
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

    public String getAreCodigo() {
        return areCodigo;
    }

    public void setAreCodigo(String areCodigo) {
        this.areCodigo = areCodigo;
    }

    public BigDecimal getPromedioTotalPerspectivas() {
        return promedioTotalPerspectivas;
    }

    public void setPromedioTotalPerspectivas(BigDecimal promedioTotalPerspectivas) {
        this.promedioTotalPerspectivas = promedioTotalPerspectivas;
    }

    public BigDecimal getAcumuladoPerspectivas() {
        return acumuladoPerspectivas;
    }

    public void setAcumuladoPerspectivas(BigDecimal acumuladoPerspectivas) {
        this.acumuladoPerspectivas = acumuladoPerspectivas;
    }

    public String getColorAcumuladoPerspectivas() {
        return colorAcumuladoPerspectivas;
    }

    public void setColorAcumuladoPerspectivas(String colorAcumuladoPerspectivas) {
        this.colorAcumuladoPerspectivas = colorAcumuladoPerspectivas;
    }

    public String getColorPromedioTotalPerspectivas() {
        return colorPromedioTotalPerspectivas;
    }

    public void setColorPromedioTotalPerspectivas(String colorPromedioTotalPerspectivas) {
        this.colorPromedioTotalPerspectivas = colorPromedioTotalPerspectivas;
    }

    public Boolean getAreSegunPapa1() {
        return areSegunPapa1;
    }

    public void setAreSegunPapa1(Boolean areSegunPapa1) {
        this.areSegunPapa1 = areSegunPapa1;
    }

    public Boolean getAreSegunPapa2() {
        return areSegunPapa2;
    }

    public void setAreSegunPapa2(Boolean areSegunPapa2) {
        this.areSegunPapa2 = areSegunPapa2;
    }

    public Boolean getAreAprobacion1() {
        return areAprobacion1;
    }

    public void setAreAprobacion1(Boolean areAprobacion1) {
        this.areAprobacion1 = areAprobacion1;
    }

    public Boolean getAreAprobacion2() {
        return areAprobacion2;
    }

    public void setAreAprobacion2(Boolean areAprobacion2) {
        this.areAprobacion2 = areAprobacion2;
    }

    public String getTraEmail() {
        return traEmail;
    }

    public void setTraEmail(String traEmail) {
        this.traEmail = traEmail;
    }

    public String getTabTipoAreaDescrip() {
        return tabTipoAreaDescrip;
    }

    public void setTabTipoAreaDescrip(String tabTipoAreaDescrip) {
        this.tabTipoAreaDescrip = tabTipoAreaDescrip;
    }

    public String getTraNombrePersonal() {
        return traNombrePersonal;
    }

    public void setTraNombrePersonal(String traNombrePersonal) {
        this.traNombrePersonal = traNombrePersonal;
    }

    public int getCantidadTrabajadores() {
        return cantidadTrabajadores;
    }

    public void setCantidadTrabajadores(int cantidadTrabajadores) {
        this.cantidadTrabajadores = cantidadTrabajadores;
    }

    public int getTrhId() {
        return trhId;
    }

    public void setTrhId(int trhId) {
        this.trhId = trhId;
    }

    public int getCiaId() {
        return ciaId;
    }

    public void setCiaId(int ciaId) {
        this.ciaId = ciaId;
    }

    public String getAreaAprobadores() {
        return areaAprobadores;
    }

    public void setAreaAprobadores(String areaAprobadores) {
        this.areaAprobadores = areaAprobadores;
    }

    /**
     * Holds the path that getNuevaAreRuta builds on; that method does not change it and only
     * returns a new string.
     */
    public String getAreRuta() {
        return areRuta;
    }

    public void setAreRuta(String areRuta) {
        this.areRuta = areRuta;
    }
}
