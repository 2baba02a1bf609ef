/*
 * Holds one diagnosis entry of a medical attention: a cieId code with its description, ids linking
 * it to the attention, company and location, free text, a rest flag and a classification number.
 * Four constructors fill different subsets of fields, and clonar copies every field into a new
 * object through the full constructor. All fields are wrapper or String types, so anything a
 * constructor does not set stays null.
 */
package pe.talleto.seleria.app.domain;

public class DiagnosticoAtencionMedica {
    private String cieId;
    private Integer amId;
    private Integer empId;
    private Integer locId;
    private String nadId;
    private Integer damId;
    private String damDescrip;
    private String damComent;
    private Boolean damDescansoMedico;
    private String cieDescrip;
    private Integer damClasificacionPdr;

    /**
     * Prints only cieId, damId, damComent and cieDescrip, so log lines don't show the other ids or
     * flags.
     */
    @Override
    public String toString() {
        return "DiagnosticoAtencionMedica{" +
                "cieId='" + cieId + '\'' +
                ", damId=" + damId +
                ", damComent='" + damComent + '\'' +
                ", cieDescrip='" + cieDescrip + '\'' +
                '}';
    }

    public String getCieDescrip() {
        return cieDescrip;
    }

    public void setCieDescrip(String cieDescrip) {
        this.cieDescrip = cieDescrip;
    }

    public Integer getDamClasificacionPdr() {
        return damClasificacionPdr;
    }

    public void setDamClasificacionPdr(Integer damClasificacionPdr) {
        this.damClasificacionPdr = damClasificacionPdr;
    }

    public Integer getAmId() {
        return amId;
    }

    public void setAmId(Integer amId) {
        this.amId = amId;
    }

    public Integer getEmpId() {
        return empId;
    }

    public void setEmpId(Integer empId) {
        this.empId = empId;
    }

    public Integer getLocId() {
        return locId;
    }

    public void setLocId(Integer locId) {
        this.locId = locId;
    }

    public String getCieId() {
        return cieId;
    }

    public void setCieId(String cieId) {
        this.cieId = cieId;
    }

    public String getDamComent() {
        return damComent;
    }

    public void setDamComent(String damComent) {
        this.damComent = damComent;
    }

    public String getDamDescrip() {
        return damDescrip;
    }

    public void setDamDescrip(String damDescrip) {
        this.damDescrip = damDescrip;
    }

    public String getNadId() {
        return nadId;
    }

    public void setNadId(String nadId) {
        this.nadId = nadId;
    }

    public Integer getDamId() {
        return damId;
    }

    public void setDamId(Integer damId) {
        this.damId = damId;
    }

    public Boolean getDamDescansoMedico() {
        return damDescansoMedico;
    }

    public void setDamDescansoMedico(Boolean damDescansoMedico) {
        this.damDescansoMedico = damDescansoMedico;
    }

    /**
     * The int damId is autoboxed into the Integer field; amId, empId, locId, nadId, damDescrip,
     * damComent, damDescansoMedico and damClasificacionPdr stay null.
     */
    public DiagnosticoAtencionMedica(int damId, String cieId, String cieDescrip) {
        this.damId = damId;
        this.cieId = cieId;
        this.cieDescrip = cieDescrip;
    }

    public DiagnosticoAtencionMedica(int damId) {
        this.damId = damId;
    }

    /**
     * Leaves damId null, so code that unboxes getDamId() for such an entry gets a
     * NullPointerException.
     */
    public DiagnosticoAtencionMedica(String cieId, String cieDescrip) {
        this.cieId = cieId;
        this.cieDescrip = cieDescrip;
    }

    /**
     * Parameter order differs from field order: cieId and nadId follow locId, and cieDescrip comes
     * last after damClasificacionPdr; every call, clonar included, must keep this order, because
     * several parameters share a type and a swap would still compile.
     */
    public DiagnosticoAtencionMedica(Integer amId, Integer empId, Integer locId, String cieId, String nadId, Integer damId, String damDescrip, String damComent, Boolean damDescansoMedico, Integer damClasificacionPdr, String cieDescrip) {
        this.amId = amId;
        this.empId = empId;
        this.locId = locId;
        this.cieId = cieId;
        this.nadId = nadId;
        this.damId = damId;
        this.damDescrip = damDescrip;
        this.damComent = damComent;
        this.damDescansoMedico = damDescansoMedico;
        this.damClasificacionPdr = damClasificacionPdr;
        this.cieDescrip = cieDescrip;
    }

    /**
     * Every field is a String, Integer or Boolean, all immutable, so this field-by-field copy
     * gives an object that can be edited without affecting the source.
     */
    public DiagnosticoAtencionMedica clonar(){
        return new DiagnosticoAtencionMedica(this.amId,
                this.empId,
                this.locId,
                this.cieId,
                this.nadId,
                this.damId,
                this.damDescrip,
                this.damComent,
                this.damDescansoMedico,
                this.damClasificacionPdr,
                this.cieDescrip);
    }
}
