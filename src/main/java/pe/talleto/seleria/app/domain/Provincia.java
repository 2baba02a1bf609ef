/*
 * Carries three String fields, ubNombreProv, ubProv and ubDpto, each null until its setter runs.
 * Being Serializable, instances can be written with Java serialization, and nothing checks the
 * three values against each other.
 */
package pe.talleto.seleria.app.domain;

import java.io.Serializable;

public class Provincia implements Serializable {

    private String ubNombreProv;
    private String ubProv;
    private String ubDpto;

    public String getUbNombreProv() {
        return ubNombreProv;
    }

    public void setUbNombreProv(String ubNombreProv) {
        this.ubNombreProv = ubNombreProv;
    }

    public String getUbProv() {
        return ubProv;
    }

    public void setUbProv(String ubProv) {
        this.ubProv = ubProv;
    }

    public String getUbDpto() {
        return ubDpto;
    }

    public void setUbDpto(String ubDpto) {
        this.ubDpto = ubDpto;
    }

}
