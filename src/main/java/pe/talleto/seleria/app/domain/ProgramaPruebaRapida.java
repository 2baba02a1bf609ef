/*
 * Holds nine private fields, each with a plain getter and setter: three Integer ids, two Date
 * values, two Integer codes and a String description for each code. A fresh instance has every
 * field null, and nothing checks or links the values.
 */
package pe.talleto.seleria.app.domain;

import java.util.Date;

public class ProgramaPruebaRapida {


    private Integer empId;
    private Integer traId;
    private Integer pprId;
    /**
     * The setters store the Date reference as given and the getters return it unchanged, so
     * calling setTime on a Date held by either side changes this object too; pass a new Date to
     * keep them apart. No order between pprFechaProgramacion and pprFechaRegistro is enforced.
     */
    private Date pprFechaProgramacion;
    private Date pprFechaRegistro;
    private Integer tabResultado;
    private Integer tabClasificacionSeveridad;
    /**
     * The description fields are set separately from tabResultado and tabClasificacionSeveridad,
     * so changing a code leaves its old description in place.
     */
    private String tabResultadoDescrip;
    private String tabClasificacionSeveridadDescrip;

    public String getTabResultadoDescrip() {
        return tabResultadoDescrip;
    }

    public void setTabResultadoDescrip(String tabResultadoDescrip) {
        this.tabResultadoDescrip = tabResultadoDescrip;
    }

    public String getTabClasificacionSeveridadDescrip() {
        return tabClasificacionSeveridadDescrip;
    }

    public void setTabClasificacionSeveridadDescrip(String tabClasificacionSeveridadDescrip) {
        this.tabClasificacionSeveridadDescrip = tabClasificacionSeveridadDescrip;
    }

    public Integer getEmpId() {
        return empId;
    }

    public void setEmpId(Integer empId) {
        this.empId = empId;
    }

    public Integer getTraId() {
        return traId;
    }

    public void setTraId(Integer traId) {
        this.traId = traId;
    }

    public Integer getPprId() {
        return pprId;
    }

    public void setPprId(Integer pprId) {
        this.pprId = pprId;
    }

    public Date getPprFechaProgramacion() {
        return pprFechaProgramacion;
    }

    public void setPprFechaProgramacion(Date pprFechaProgramacion) {
        this.pprFechaProgramacion = pprFechaProgramacion;
    }

    public Date getPprFechaRegistro() {
        return pprFechaRegistro;
    }

    public void setPprFechaRegistro(Date pprFechaRegistro) {
        this.pprFechaRegistro = pprFechaRegistro;
    }

    public Integer getTabResultado() {
        return tabResultado;
    }

    public void setTabResultado(Integer tabResultado) {
        this.tabResultado = tabResultado;
    }

    public Integer getTabClasificacionSeveridad() {
        return tabClasificacionSeveridad;
    }

    public void setTabClasificacionSeveridad(Integer tabClasificacionSeveridad) {
        this.tabClasificacionSeveridad = tabClasificacionSeveridad;
    }
}
