/*
 * Holds one district of the location tree: its own code, the province and department codes above
 * it, and its name. The three codes are independent strings with no check that they agree, so
 * callers must set all three for a district to be matched to its province and department.
 */
package pe.talleto.seleria.app.domain;

public class Distrito {
    /* *************** ATRIBUTOS *************** */
    private String ubProv; // UBIGEO PROVINCIA ASIGNADA
    private String ubDist; // UBIGEO DISTRITO ASIGNADO
    private String ubDpto; // UBIGEO DEPARTAMENTO ASIGNADO
    private String ubNombreDist; // NOMBRE DEL UBIGEO

    /* *************** OBTENER MÉTODOS *************** */
    public String getUbNombreDist() {
        return ubNombreDist;
    }
    public String getUbDist() {
        return ubDist;
    }
    public String getUbProv() {
        return ubProv;
    }
    public String getUbDpto() {
        return ubDpto;
    }

    /* *************** ESTABLECER MÉTODOS *************** */
    public void setUbNombreDist(String ubNombreDist) {
        this.ubNombreDist = ubNombreDist;
    }
    public void setUbDist(String ubDist) {
        this.ubDist = ubDist;
    }
    public void setUbProv(String ubProv) {
        this.ubProv = ubProv;
    }
    public void setUbDpto(String ubDpto) {
        this.ubDpto = ubDpto;
    }
}
