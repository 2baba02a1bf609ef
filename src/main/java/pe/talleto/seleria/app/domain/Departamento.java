/*
 * Pairs a department code with its display name in a Serializable bean; Distrito carries the same
 * code in its ubDpto field, which lets a district be matched to its department by comparing the
 * strings.
 */
package pe.talleto.seleria.app.domain;

import java.io.Serializable;

public class Departamento implements Serializable {
    /* *************** ATRIBUTOS *************** */
    private String ubDpto; // UBIGEO DEPARTAMENTO ASIGNADO
    private String ubNombreDpto; // NOMBRE DEL UBIGEO

    /* *************** OBTENER METODOS *************** */
    public String getUbNombreDpto() {
        return ubNombreDpto;
    }
    public String getUbDpto() {
        return ubDpto;
    }

    /* *************** ESTABLECER METODOS *************** */
    public void setUbNombreDpto(String ubNombreDpto) {
        this.ubNombreDpto = ubNombreDpto;
    }
    public void setUbDpto(String ubDpto) {
        this.ubDpto = ubDpto;
    }
}
