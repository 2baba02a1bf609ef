/*
 * Holds ten fields, which callers set through one of five constructors taking different subsets,
 * or through setters after the no-argument constructor. clonar builds a second instance from seven
 * of those fields through the widest constructor, and toString prints the same seven. amId, empId
 * and locId are left out of both.
 */
package pe.talleto.seleria.app.domain;

public class MedicacionAtencionMedica {

    /**
     * The fields have no access modifier, so any class in this package can read or write them
     * directly without going through the setters.
     */
    Integer amId;
    Integer empId;
    Integer locId;
    /**
     * mamId is a primitive int and reads 0 when no constructor sets it; every other field is boxed
     * or a String and starts null.
     */
    int mamId;
    Integer damId;
    Integer artId;
    Integer mamCantidad;
    String mamDosis;
    String cieId;
    String artNombre;

    /**
     * Argument order differs between constructors: this one takes damId before artId, while the
     * four-argument one below takes artId, mamCantidad, then damId, so swapped Integer arguments
     * compile silently.
     */
    public MedicacionAtencionMedica(Integer damId, Integer artId, String artNombre, int mamId) {
        this.artId = artId;
        this.damId = damId;
        this.artNombre = artNombre;
        this.mamId = mamId;
    }

    public MedicacionAtencionMedica(int mamId) {
        this.mamId = mamId;
    }

    /**
     * Two int arguments pick this constructor; damId is autoboxed.
     */
    public MedicacionAtencionMedica(int mamId,int damId) {
        this.mamId = mamId;
        this.damId = damId;
    }

    public MedicacionAtencionMedica(Integer artId, Integer mamCantidad, Integer damId, String mamDosis) {
        this.artId = artId;
        this.mamCantidad = mamCantidad;
        this.damId = damId;
        this.mamDosis = mamDosis;
    }

    public MedicacionAtencionMedica(Integer artId, Integer mamCantidad, Integer damId, String mamDosis, String cieId, String artNombre, int mamId) {
        this.artId = artId;
        this.mamCantidad = mamCantidad;
        this.damId = damId;
        this.mamDosis = mamDosis;
        this.cieId = cieId;
        this.artNombre = artNombre;
        this.mamId = mamId;
    }

    public int getMamId() {
        return mamId;
    }

    public void setMamId(int mamId) {
        this.mamId = mamId;
    }

    public Integer getDamId() {
        return damId;
    }

    public void setDamId(Integer damId) {
        this.damId = damId;
    }

    public MedicacionAtencionMedica() {
    }

    public String getArtNombre() {
        return artNombre;
    }

    public void setArtNombre(String artNombre) {
        this.artNombre = artNombre;
    }

    public String getCieId() {
        return cieId;
    }

    public void setCieId(String cieId) {
        this.cieId = cieId;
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

    public Integer getArtId() {
        return artId;
    }

    public void setArtId(Integer artId) {
        this.artId = artId;
    }

    public Integer getMamCantidad() {
        return mamCantidad;
    }

    public void setMamCantidad(Integer mamCantidad) {
        this.mamCantidad = mamCantidad;
    }

    public String getMamDosis() {
        return mamDosis;
    }

    public void setMamDosis(String mamDosis) {
        this.mamDosis = mamDosis;
    }

    /**
     * The copy shares no mutable state, since Integer and String values are immutable, but its
     * amId, empId and locId are null because the widest constructor has no slot for them.
     */
    public MedicacionAtencionMedica clonar() {
        return new MedicacionAtencionMedica(artId, mamCantidad, damId, mamDosis, cieId, artNombre, mamId);
    }

    @Override
    public String toString() {
        return "MedicacionAtencionMedica{" + "damId=" + damId + "mamId=" + mamId + ", artId=" + artId + ", mamCantidad=" + mamCantidad + ", mamDosis='" + mamDosis + '\'' + ", cieId='" + cieId + '\'' + ", artNombre='" + artNombre + '\'' + '}';
    }
}
