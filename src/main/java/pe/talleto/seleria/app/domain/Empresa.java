/*
 * Serializable id and name pair; both fields stay null until set, since neither is a primitive.
 */
package pe.talleto.seleria.app.domain;

import java.io.Serializable;

/**
 * A company the user can log in to.
 */
public class Empresa implements Serializable {

    /**
     * Compare ids with equals, because == on two Integer objects compares references.
     */
    private Integer empId;
    private String empNombre;

    public Integer getEmpId() {
        return empId;
    }

    public void setEmpId(Integer empId) {
        this.empId = empId;
    }

    public String getEmpNombre() {
        return empNombre;
    }

    public void setEmpNombre(String empNombre) {
        this.empNombre = empNombre;
    }
}
