/*
 * Holds one row made of the integer limits plcInicial and plcFinal plus the texts plcDescripcion
 * and plcColor, linked through lcId and empId. Every field is a wrapper or a String, so all of
 * them start null, and the setters store values exactly as given.
 */
package pe.talleto.seleria.app.domain;

public class PuntajeListaControl {

    private Integer plcId;
    private Integer lcId;
    private Integer empId;
    private String plcDescripcion;
    /**
     * Nothing here requires plcInicial to be at most plcFinal, or either of them to be set. Code
     * that tests whether a number falls between them must handle null before unboxing.
     */
    private Integer plcInicial;
    private Integer plcFinal;
    private String plcColor;

    public Integer getPlcId() {
        return plcId;
    }

    public void setPlcId(Integer plcId) {
        this.plcId = plcId;
    }

    public Integer getLcId() {
        return lcId;
    }

    public void setLcId(Integer lcId) {
        this.lcId = lcId;
    }

    public Integer getEmpId() {
        return empId;
    }

    public void setEmpId(Integer empId) {
        this.empId = empId;
    }

    public String getPlcDescripcion() {
        return plcDescripcion;
    }

    public void setPlcDescripcion(String plcDescripcion) {
        this.plcDescripcion = plcDescripcion;
    }

    public Integer getPlcInicial() {
        return plcInicial;
    }

    public void setPlcInicial(Integer plcInicial) {
        this.plcInicial = plcInicial;
    }

    public Integer getPlcFinal() {
        return plcFinal;
    }

    public void setPlcFinal(Integer plcFinal) {
        this.plcFinal = plcFinal;
    }

    public String getPlcColor() {
        return plcColor;
    }

    public void setPlcColor(String plcColor) {
        this.plcColor = plcColor;
    }

    @Override
    public String toString() {
        // Prints every field without quotes, so an unset plcDescripcion and the literal text null
        // look the same, for example plcDescripcion=null.
        return "PuntajeListaControl{" +
                "plcId=" + plcId +
                ", lcId=" + lcId +
                ", empId=" + empId +
                ", plcDescripcion=" + plcDescripcion +
                ", plcInicial=" + plcInicial +
                ", plcFinal=" + plcFinal +
                ", plcColor=" + plcColor +
                '}';
    }
}
