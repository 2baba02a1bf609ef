/*
 * Describes one site of a company as a mutable bean, tied to its parents by empId and ciaId and
 * identified by csId, with a name, address, two Double position values, three location code
 * strings, a location description and geofence text. Every field uses a wrapper or reference type,
 * so each starts as null, and null is how "not provided" is told apart from a real 0 or 0.0;
 * unboxing a null id into an int throws NullPointerException.
 */
package pe.talleto.seleria.app.domain;

public class CompaniaSede {
    private Integer empId;
    private Integer ciaId;
    private Integer csId;
    private String csNombre;
    private String csDireccion;
    /**
     * No range check is made here, so any Double, NaN included, is stored as given.
     */
    private Double csSedeAltitud;
    private Double csSedeLatitud;
    /**
     * csUbDist, csUbDpto and csUbProv are independent strings; nothing here checks that the
     * district belongs to the given province or department, and csDescripUbigeo is not built from
     * them.
     */
    private String csUbDist;
    private String csUbDpto;
    private String csUbProv;
    /**
     * csGeocerca and the four directional strings are stored separately; setting one leaves the
     * others as they were, so a caller updating the fence must set each one it needs.
     */
    private String csGeocerca;
    private String csDescripUbigeo;
    private String csGeocercaNorth;
    private String csGeocercaSouth;
    private String csGeocercaEast;
    private String csGeocercaWest;

    public Integer getEmpId() {
        return empId;
    }

    public void setEmpId(Integer empId) {
        this.empId = empId;
    }

    public Integer getCiaId() {
        return ciaId;
    }

    public void setCiaId(Integer ciaId) {
        this.ciaId = ciaId;
    }

    public Integer getCsId() {
        return csId;
    }

    public void setCsId(Integer csId) {
        this.csId = csId;
    }

    public String getCsNombre() {
        return csNombre;
    }

    public void setCsNombre(String csNombre) {
        this.csNombre = csNombre;
    }

    public String getCsDireccion() {
        return csDireccion;
    }

    public void setCsDireccion(String csDireccion) {
        this.csDireccion = csDireccion;
    }

    public Double getCsSedeAltitud() {
        return csSedeAltitud;
    }

    public void setCsSedeAltitud(Double csSedeAltitud) {
        this.csSedeAltitud = csSedeAltitud;
    }

    public Double getCsSedeLatitud() {
        return csSedeLatitud;
    }

    public void setCsSedeLatitud(Double csSedeLatitud) {
        this.csSedeLatitud = csSedeLatitud;
    }

    public String getCsUbDist() {
        return csUbDist;
    }

    public void setCsUbDist(String csUbDist) {
        this.csUbDist = csUbDist;
    }

    public String getCsUbDpto() {
        return csUbDpto;
    }

    public void setCsUbDpto(String csUbDpto) {
        this.csUbDpto = csUbDpto;
    }

    public String getCsUbProv() {
        return csUbProv;
    }

    public void setCsUbProv(String csUbProv) {
        this.csUbProv = csUbProv;
    }

    public String getCsGeocerca() {
        return csGeocerca;
    }

    public void setCsGeocerca(String csGeocerca) {
        this.csGeocerca = csGeocerca;
    }

    public String getCsGeocercaNorth() {
        return csGeocercaNorth;
    }

    public void setCsGeocercaNorth(String csGeocercaNorth) {
        this.csGeocercaNorth = csGeocercaNorth;
    }

    public String getCsGeocercaSouth() {
        return csGeocercaSouth;
    }

    public void setCsGeocercaSouth(String csGeocercaSouth) {
        this.csGeocercaSouth = csGeocercaSouth;
    }

    public String getCsGeocercaEast() {
        return csGeocercaEast;
    }

    public void setCsGeocercaEast(String csGeocercaEast) {
        this.csGeocercaEast = csGeocercaEast;
    }

    public String getCsGeocercaWest() {
        return csGeocercaWest;
    }

    public void setCsGeocercaWest(String csGeocercaWest) {
        this.csGeocercaWest = csGeocercaWest;
    }

    public String getCsDescripUbigeo() {
        return csDescripUbigeo;
    }

    public void setCsDescripUbigeo(String csDescripUbigeo) {
        this.csDescripUbigeo = csDescripUbigeo;
    }
}
