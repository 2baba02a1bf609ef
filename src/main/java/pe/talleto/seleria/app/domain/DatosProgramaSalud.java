/*
 * Bundles the records that go with one Trabajador in a health program: the follow-up, a list of
 * rapid tests, the program itself, the symptoms and the risk record, plus two boolean switches.
 * Each accessor only reads or writes its own field, and the pieces are not checked against each
 * other, so a caller can pair a worker with any program or locId.
 */
package pe.talleto.seleria.app.domain;

import java.util.List;

public class DatosProgramaSalud {
    /**
     * Boxed, so it is null until set.
     */
    private Integer locId;
    private ProgramaSeguimiento seguimiento;
    private List<ProgramaPruebaRapida> pruebasRapidas;
    private Trabajador trabajador;
    private ProgramaSalud programaSalud;
    private ProgramaSintomas sintomas;
    private ProgramaRiesgos riesgo;

    public ProgramaRiesgos getRiesgo() { return riesgo;}

    public void setRiesgo(ProgramaRiesgos riesgo) { this.riesgo = riesgo;}

    /**
     * This switch and registrarTempSat have package-private access, so classes in this package can
     * change them without the setters; both start as false.
     */
    boolean registrarSaturacion;

    public boolean isRegistrarSaturacion() {
        return registrarSaturacion;
    }

    public void setRegistrarSaturacion(boolean registrarSaturacion) {
        this.registrarSaturacion = registrarSaturacion;
    }

    boolean registrarTempSat;

    public boolean isRegistrarTempSat() {
        return registrarTempSat;
    }

    public void setRegistrarTempSat(boolean registrarTempSat) {
        this.registrarTempSat = registrarTempSat;
    }

    public Integer getLocId() {
        return locId;
    }

    public void setLocId(Integer locId) {
        this.locId = locId;
    }

    public ProgramaSeguimiento getSeguimiento() {
        return seguimiento;
    }

    public void setSeguimiento(ProgramaSeguimiento seguimiento) {
        this.seguimiento = seguimiento;
    }

    public List<ProgramaPruebaRapida> getPruebasRapidas() {
        return pruebasRapidas;
    }

    public void setPruebasRapidas(List<ProgramaPruebaRapida> pruebasRapidas) {
        this.pruebasRapidas = pruebasRapidas;
    }

    public Trabajador getTrabajador() {
        return trabajador;
    }

    public void setTrabajador(Trabajador trabajador) {
        this.trabajador = trabajador;
    }

    public ProgramaSalud getProgramaSalud() {
        return programaSalud;
    }

    public void setProgramaSalud(ProgramaSalud programaSalud) {
        this.programaSalud = programaSalud;
    }

    public ProgramaSintomas getSintomas() {
        return sintomas;
    }

    public void setSintomas(ProgramaSintomas sintomas) {
        this.sintomas = sintomas;
    }

}
