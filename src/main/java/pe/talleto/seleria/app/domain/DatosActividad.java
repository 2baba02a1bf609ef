/*
 * Carries one activity's data between layers: task lists, evidence files, image strings, a score
 * record id with its score, and two free-text fields, and implements Serializable so it can be
 * written to a Java object stream.
 */
package pe.talleto.seleria.app.domain;

import java.io.Serializable;
import java.util.List;

public class DatosActividad implements Serializable {

    private List<DatosTareas> datosTareas;

    private List<String> imagenes;

    private List<Tarea> listaTarea;
    private List<EvidenciaProceso> evidencia;

    private Integer vlcId; //valorización id

    private String aclcCampo1;
    private String aclcCampo2;

    /**
     * An Integer, so a missing score is null rather than 0.
     */
    private Integer vlcPuntaje;

    /**
     * Leaves every list null, not empty, so readers must null-check before iterating.
     */
    public DatosActividad() { }

    /**
     * Stores the two given list references as they are, without copying; datosTareas, imagenes,
     * vlcId, vlcPuntaje and both text fields stay null.
     */
    public DatosActividad(List<Tarea> listaTarea, List<EvidenciaProceso> evidencia) {
        this.listaTarea = listaTarea;
        this.evidencia = evidencia;
    }

    public List<Tarea> getListaTarea() { return listaTarea; }

    public void setListaTarea(List<Tarea> listaTarea) { this.listaTarea = listaTarea; }

    public List<EvidenciaProceso> getEvidencia() { return evidencia; }

    public void setEvidencia(List<EvidenciaProceso> evidencia) { this.evidencia = evidencia; }

    public List<String> getImagenes() {
        return imagenes;
    }

    public void setImagenes(List<String> imagenes) {
        this.imagenes = imagenes;
    }

    public Integer getVlcId() {
        return vlcId;
    }

    public void setVlcId(Integer vlcId) {
        this.vlcId = vlcId;
    }

    public List<DatosTareas> getDatosTareas() {
        return datosTareas;
    }

    public void setDatosTareas(List<DatosTareas> datosTareas) {
        this.datosTareas = datosTareas;
    }

    public String getAclcCampo1() { return aclcCampo1; }

    public void setAclcCampo1(String aclcCampo1) {  this.aclcCampo1 = aclcCampo1; }

    public String getAclcCampo2() { return aclcCampo2; }

    public void setAclcCampo2(String aclcCampo2) { this.aclcCampo2 = aclcCampo2; }

    public Integer getVlcPuntaje() {
        return vlcPuntaje;
    }

    public void setVlcPuntaje(Integer vlcPuntaje) {
        this.vlcPuntaje = vlcPuntaje;
    }
}
