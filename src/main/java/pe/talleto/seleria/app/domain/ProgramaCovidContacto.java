/*
 * Adds traId, traIdContacto and empId as Integer plus nombreContacto as a String on top of
 * DetalleTransaccional. They are set either all at once through the four-argument constructor or
 * one by one through setters after the empty one.
 */
package pe.talleto.seleria.app.domain;

public class ProgramaCovidContacto extends DetalleTransaccional {

    private Integer traId;
    private Integer traIdContacto;
    private Integer empId;
    private String nombreContacto;

    /**
     * Snake-case parameters map one to one onto the camelCase fields, and the implicit super()
     * runs DetalleTransaccional's no-argument constructor first.
     */
    public ProgramaCovidContacto(Integer tra_id, Integer tra_id_contacto, Integer emp_id, String nombre_contacto) {
        this.traId = tra_id;
        this.traIdContacto = tra_id_contacto;
        this.empId = emp_id;
        this.nombreContacto = nombre_contacto;
    }

    public ProgramaCovidContacto() {
    }

    public String getNombreContacto() {
        return nombreContacto;
    }

    public void setNombreContacto(String nombreContacto) {
        this.nombreContacto = nombreContacto;
    }

    public Integer getTraId() {
        return traId;
    }

    public void setTraId(Integer traId) {
        this.traId = traId;
    }

    public Integer getTraIdContacto() {
        return traIdContacto;
    }

    public void setTraIdContacto(Integer traIdContacto) {
        this.traIdContacto = traIdContacto;
    }

    public Integer getEmpId() {
        return empId;
    }

    public void setEmpId(Integer empId) {
        this.empId = empId;
    }
}
