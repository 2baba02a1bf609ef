/*
 * Holds one record as nineteen private fields (seven Integer, seven String and five Boolean), each
 * read and written through a plain getter and setter pair. Only the implicit no-argument
 * constructor exists, so a fresh instance has every field null until a setter runs. No method
 * checks a value or ties one field to another. Callers fill the object field by field and read it
 * back.
 */
package pe.talleto.seleria.app.domain;

public class ListaControl {

    /**
     * Boxed Integer rather than int, so an unset identifier reads as null, not 0, and unboxing it
     * into an int throws NullPointerException.
     */
    private Integer lcId;
    private Integer empId;
    private String lcNombre;
    private String verificador;
    private String tabEstadoDescrip;
    private String lcTituloCampo1Act;
    private String lcTituloCampo2Act;
    private String lcTituloComentarioAct;
    /**
     * There are five Boolean flags: this one, lcTareas, lcMostrarCampo1, lcMostrarCampo2 and
     * lcMostrarComentarioAct. Each has three states: true, false, and null when never set. A test
     * like if (getLcEvidencias()) therefore throws NullPointerException on a fresh object, while
     * Boolean.TRUE.equals(...) treats null as false.
     */
    private Boolean lcEvidencias;
    private Boolean lcTareas;
    /**
     * Kept as text, so versions compare as strings: "10" sorts before "9".
     */
    private String lcVersion;
    /**
     * Held apart from tabEstadoDescrip, and setting one leaves the other unchanged, so a caller
     * that changes the code must also set the description if both are shown.
     */
    private Integer tabEstado;
    /**
     * Setting a title field does not set the matching show flag, nor the reverse; each title and
     * flag is written independently.
     */
    private Boolean lcMostrarCampo1;
    private Boolean lcMostrarCampo2;
    private Boolean lcMostrarComentarioAct;
    private Integer lcIdBase;
    private Integer lcPuntajeTotal;
    private Integer opcId;
    private Integer tabTipoCheckList;



    public Integer getLcId() {
        return lcId;
    }

    public void setLcId(Integer lcId) {
        this.lcId = lcId;
    }

    public Integer getEmpId() {
        return empId;
    }

    public void setEmpId(Integer empId) {
        this.empId = empId;
    }

    public String getLcNombre() {
        return lcNombre;
    }

    public void setLcNombre(String lcNombre) {
        this.lcNombre = lcNombre;
    }

    public String getVerificador() {
        return verificador;
    }

    public void setVerificador(String verificador) {
        this.verificador = verificador;
    }

    public String getTabEstadoDescrip() {
        return tabEstadoDescrip;
    }

    public void setTabEstadoDescrip(String tabEstadoDescrip) {
        this.tabEstadoDescrip = tabEstadoDescrip;
    }

    public String getLcTituloCampo1Act() {
        return lcTituloCampo1Act;
    }

    public void setLcTituloCampo1Act(String lcTituloCampo1Act) {
        this.lcTituloCampo1Act = lcTituloCampo1Act;
    }

    public String getLcTituloCampo2Act() {
        return lcTituloCampo2Act;
    }

    public void setLcTituloCampo2Act(String lcTituloCampo2Act) {
        this.lcTituloCampo2Act = lcTituloCampo2Act;
    }

    public String getLcTituloComentarioAct() {
        return lcTituloComentarioAct;
    }

    public void setLcTituloComentarioAct(String lcTituloComentarioAct) {
        this.lcTituloComentarioAct = lcTituloComentarioAct;
    }

    public Boolean getLcEvidencias() {
        return lcEvidencias;
    }

    public void setLcEvidencias(Boolean lcEvidencias) {
        this.lcEvidencias = lcEvidencias;
    }

    public Boolean getLcTareas() {
        return lcTareas;
    }

    public void setLcTareas(Boolean lcTareas) {

        this.lcTareas = lcTareas;
    }

    public String getLcVersion() {
        return lcVersion;
    }

    public void setLcVersion(String lcVersion) {
        this.lcVersion = lcVersion;
    }

    public Integer getTabEstado() {
        return tabEstado;
    }

    public void setTabEstado(Integer tabEstado) {
        this.tabEstado = tabEstado;
    }

    public Boolean getLcMostrarCampo1() {
        return lcMostrarCampo1;
    }

    public void setLcMostrarCampo1(Boolean lcMostrarCampo1) {
        this.lcMostrarCampo1 = lcMostrarCampo1;
    }

    public Boolean getLcMostrarCampo2() {
        return lcMostrarCampo2;
    }

    public void setLcMostrarCampo2(Boolean lcMostrarCampo2) {
        this.lcMostrarCampo2 = lcMostrarCampo2;
    }

    public Boolean getLcMostrarComentarioAct() {
        return lcMostrarComentarioAct;
    }

    public void setLcMostrarComentarioAct(Boolean lcMostrarComentarioAct) {
        this.lcMostrarComentarioAct = lcMostrarComentarioAct;
    }

    public Integer getLcIdBase() {
        return lcIdBase;
    }

    public void setLcIdBase(Integer lcIdBase) {
        this.lcIdBase = lcIdBase;
    }

    public Integer getLcPuntajeTotal() {
        return lcPuntajeTotal;
    }

    public void setLcPuntajeTotal(Integer lcPuntajeTotal) {
        this.lcPuntajeTotal = lcPuntajeTotal;
    }

    public Integer getOpcId() {
        return opcId;
    }

    public void setOpcId(Integer opcId) {
        this.opcId = opcId;
    }

    public Integer getTabTipoCheckList() {
        return tabTipoCheckList;
    }

    public void setTabTipoCheckList(Integer tabTipoCheckList) {
        this.tabTipoCheckList = tabTipoCheckList;
    }
}
