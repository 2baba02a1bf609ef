/*
 * Extends the control-list activity with the fields of one compliance record: ids, two free text
 * fields, a comment, a score, a list position and two display texts. It also holds public string
 * constants and the integer PROCESO, which other classes reach by name. Apart from these, the
 * class has only getters, setters and toString.
 */
package pe.talleto.seleria.app.domain;

public class ActividadCumplimientoLc extends ActividadListaControl {


    /**
     * Callers refer to these by constant name, but the text itself is the value they use, so
     * editing a string changes what those callers get.
     */
    public static final String EVIDENCIAS = "evidenciasActividadCumplimiento";
    public static final String EVIDENCIAS_TEMP_TAREA = "evidenviaTareTempCumplimieto";
    public static final String TAREAS = "tareasActividadCumplimiento";
    public static final String EVIDENCIAS_TEMP_TAREA_ATENCION = "EvidenciatareasAtencionActividadCumplimineto";
    public static final String TAREA_ATENCIONES = "tareasAtencionActividadCumplimineto";
    public static final int PROCESO = 132819;
    private Integer clcId;
    private Integer locId;
    private String aclcCampo1;
    private String aclcCampo2;
    private String aclcComentario;
    private Integer procesoId;
    private Integer vlcId;
    /**
     * A primitive, so it reads 0 until set, unlike the Integer fields, which read null.
     */
    private int posicion;
    private Integer vlcPuntaje;
    /**
     * textoRamas and textoPadre are reached only through their getters and setters.
     */
    private String textoRamas;
    private String textoPadre;

    public Integer getLocId() {
        return locId;
    }

    public void setLocId(Integer locId) {
        this.locId = locId;
    }

    public void setPosicion(int posicion) {
        this.posicion = posicion;
    }

    public int getPosicion() {
        return posicion;
    }

    public Integer getClcId() {
        return clcId;
    }

    public void setClcId(Integer clcId) {
        this.clcId = clcId;
    }

    public String getAclcCampo1() {
        return aclcCampo1;
    }

    public void setAclcCampo1(String aclcCampo1) {
        this.aclcCampo1 = aclcCampo1;
    }

    public String getAclcCampo2() {
        return aclcCampo2;
    }

    public void setAclcCampo2(String aclcCampo2) {
        this.aclcCampo2 = aclcCampo2;
    }

    public String getAclcComentario() {
        return aclcComentario;
    }

    public void setAclcComentario(String aclcComentario) {
        this.aclcComentario = aclcComentario;
    }

    public Integer getProcesoId() {
        return procesoId;
    }

    public void setProcesoId(Integer procesoId) {
        this.procesoId = procesoId;
    }

    public Integer getVlcId() {
        return vlcId;
    }

    public void setVlcId(Integer vlcId) {
        this.vlcId = vlcId;
    }

    public Integer getVlcPuntaje() {
        return vlcPuntaje;
    }

    public void setVlcPuntaje(Integer vlcPuntaje) {
        this.vlcPuntaje = vlcPuntaje;
    }

    public String getTextoRamas() {
        return textoRamas;
    }

    public void setTextoRamas(String textoRamas) {
        this.textoRamas = textoRamas;
    }

    public String getTextoPadre() {
        return textoPadre;
    }

    public void setTextoPadre(String textoPadre) {
        this.textoPadre = textoPadre;
    }

    @Override
    public String toString() {
        // Prints this class's fields except textoRamas and textoPadre; nothing inherited from
        // ActividadListaControl appears, and unset Integer and String fields print as null.
        return "ActividadCumplimientoLc{" +
                "clcId=" + clcId +
                ", locId=" + locId +
                ", aclcCampo1=" + aclcCampo1 +
                ", aclcCampo2=" + aclcCampo2 +
                ", aclcComentario=" + aclcComentario +
                ", procesoId=" + procesoId +
                ", vlcId=" + vlcId +
                ", posicion=" + posicion +
                ", vlcPuntaje=" + vlcPuntaje +
                '}';
    }
}
