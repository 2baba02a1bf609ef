/*
 * Plain holder of seven private fields with a getter and setter each; a fresh instance has every
 * field null, and nothing checks the values.
 */
package pe.talleto.seleria.app.domain;

import java.math.BigDecimal;

public class NivelRiesgo {

    private Integer empId;
    private Integer nivId;
    private String nivColor;
    private String nivDescripcion;
    /**
     * The class does not require nivDesde to be at most nivHasta, nor say whether either bound is
     * inclusive. As BigDecimal, 1.0 and 1.00 differ under equals, so matching a value into this
     * range should use compareTo.
     */
    private BigDecimal nivDesde;
    private BigDecimal nivHasta;
    /**
     * A String, not a Boolean, so callers compare it as text.
     */
    private String nivSignificativo;

    public Integer getEmpId() {
        return empId;
    }

    public void setEmpId(Integer empId) {
        this.empId = empId;
    }

    public Integer getNivId() {
        return nivId;
    }

    public void setNivId(Integer nivId) {
        this.nivId = nivId;
    }

    public String getNivColor() {
        return nivColor;
    }

    public void setNivColor(String nivColor) {
        this.nivColor = nivColor;
    }

    public String getNivDescripcion() {
        return nivDescripcion;
    }

    public void setNivDescripcion(String nivDescripcion) {
        this.nivDescripcion = nivDescripcion;
    }

    public BigDecimal getNivDesde() {
        return nivDesde;
    }

    public void setNivDesde(BigDecimal nivDesde) {
        this.nivDesde = nivDesde;
    }

    public BigDecimal getNivHasta() {
        return nivHasta;
    }

    public void setNivHasta(BigDecimal nivHasta) {
        this.nivHasta = nivHasta;
    }

    public String getNivSignificativo() {
        return nivSignificativo;
    }

    public void setNivSignificativo(String nivSignificativo) {
        this.nivSignificativo = nivSignificativo;
    }
}
