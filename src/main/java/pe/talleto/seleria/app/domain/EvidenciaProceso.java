/*
 * Describes one evidence file attached to a process record: its id, names, comment, owner ids, the
 * process it belongs to through tabProceso and procesoId, paths for the image and for download, a
 * type code and flags. It is Serializable, and its accessors only read or write fields, with no
 * checks tying one field to another.
 */
package pe.talleto.seleria.app.domain;

import java.io.Serializable;

public class EvidenciaProceso implements Serializable {

    /**
     * epTipo is an int that starts at 0, so an evidence whose type was never set reads as
     * TIPO_EVIDENCIA_NO_ESPECIFICADO.
     */
    public static final int TIPO_EVIDENCIA_NO_ESPECIFICADO = 0;
    public static final int TIPO_EVIDENCIA_OTROS = 1;
    public static final int TIPO_EVIDENCIA_IMAGEN = 2;

    /**
     * Nothing in this class compares a file against this limit; its unit is set by the code that
     * applies it.
     */
    public static final long TAMANO_MAXIMO_ARCHIVO = 10;

    private int epId;

    private String epNombre;

    private String epComentario;

    /**
     * temporal and soloLectura are primitive and start as false, while estado and epReporte are
     * boxed and start as null, so those two can carry a third, unset state.
     */
    private boolean temporal;

    private int empId;

    private int locId;

    private int tabProceso;

    private int procesoId;

    /**
     * Kept apart from epNombre, and neither name is derived from the other or from rutaImagen.
     */
    private String epNombreSubida;

    private String rutaImagen;

    private String rutaDescarga;

    private int epTipo;

    private boolean soloLectura;

    private Integer estado;
    private Boolean epReporte;

    public Boolean getEpReporte() { return epReporte;   }

    public void setEpReporte(Boolean epReporte) {   this.epReporte = epReporte;   }

    public Integer getEstado() {
        return estado;
    }

    public void setEstado(Integer estado) {
        this.estado = estado;
    }

    public int getEpId() {
        return epId;
    }

    public void setEpId(int epId) {
        this.epId = epId;
    }

    public String getEpNombre() {
        return epNombre;
    }

    public void setEpNombre(String epNombre) {
        this.epNombre = epNombre;
    }

    public String getEpComentario() {
        return epComentario;
    }

    public void setEpComentario(String epComentario) {
        this.epComentario = epComentario;
    }

    public boolean isTemporal() {
        return temporal;
    }

    public void setTemporal(boolean temporal) {
        this.temporal = temporal;
    }

    public int getEmpId() {
        return empId;
    }

    public void setEmpId(int empId) {
        this.empId = empId;
    }

    public int getLocId() {
        return locId;
    }

    public void setLocId(int locId) {
        this.locId = locId;
    }

    public int getTabProceso() {
        return tabProceso;
    }

    public void setTabProceso(int tabProceso) {
        this.tabProceso = tabProceso;
    }

    public int getProcesoId() {
        return procesoId;
    }

    public void setProcesoId(int procesoId) {
        this.procesoId = procesoId;
    }

    public String getEpNombreSubida() {
        return epNombreSubida;
    }

    public void setEpNombreSubida(String epNombreSubida) {
        this.epNombreSubida = epNombreSubida;
    }

    public String getRutaImagen() {
        return rutaImagen;
    }

    public void setRutaImagen(String rutaImagen) {
        this.rutaImagen = rutaImagen;
    }

    public int getEpTipo() {
        return epTipo;
    }

    public void setEpTipo(int epTipo) {
        this.epTipo = epTipo;
    }

    public String getRutaDescarga() {
        return rutaDescarga;
    }

    public void setRutaDescarga(String rutaDescarga) {
        this.rutaDescarga = rutaDescarga;
    }

    public boolean isSoloLectura() {
        return soloLectura;
    }

    public void setSoloLectura(boolean soloLectura) {
        this.soloLectura = soloLectura;
    }

    /**
     * Lists every field except epReporte and prints strings without quotes, so a null name shows
     * as null and cannot be told apart from a name spelled null.
     */
    @Override
    public String toString() {
        return "EvidenciaProceso{" +
                "epId=" + epId +
                ", epNombre=" + epNombre +
                ", epComentario=" + epComentario +
                ", temporal=" + temporal +
                ", empId=" + empId +
                ", locId=" + locId +
                ", tabProceso=" + tabProceso +
                ", procesoId=" + procesoId +
                ", epNombreSubida=" + epNombreSubida +
                ", rutaImagen=" + rutaImagen +
                ", rutaDescarga=" + rutaDescarga +
                ", epTipo=" + epTipo +
                ", soloLectura=" + soloLectura +
                ", estado=" + estado +
                '}';
    }
}
