/*
 * Mutable data holder with no logic of its own: each private field is read and written only
 * through its matching getter and setter, with no validation, derivation or cross-field check.
 * There is no constructor, so every field starts as null, and callers must treat null as "not set"
 * rather than as false or zero. The four class-level int codes are the only values given here, and
 * nothing in the class reads them.
 */
package pe.talleto.seleria.app.domain;

import java.math.BigDecimal;
import java.util.Date;

public class ProgramaRiesgos {
	/**
	 * These four codes are public static but not final, so any class can reassign them at run time
	 * and every reader then sees the new value. They are int while tabTipoTrabajo is Integer, so a
	 * comparison such as tabTipoTrabajo == TAB_TIPO_TRABAJO_REMOTO unboxes the field and throws
	 * NullPointerException when the field has never been set.
	 */
	public static int TAB_TIPO_TRABAJO_PRESENCIAL = 149597;
	public static int TAB_TIPO_TRABAJO_REMOTO = 149596;
	public static int TAB_TIPO_TRABAJO_SEMIPRESENCIAL = 149655;
	public static int TAB_TIPO_TRABAJO_TELETRABAJO = 149598;
	
	private Integer empId;
	private Date fechaCrea;
	private Integer priesId;
	private Integer trhId;
    /**
     * Each Boolean flag is a wrapper with three states: null (never set), true and false. Writing
     * if (getPcAsma()) unboxes it and throws NullPointerException on null, while
     * Boolean.TRUE.equals(getPcAsma()) treats null as false.
     */
    private Boolean pcTrataInmunosupresor;
    private Boolean pcPulmoCronica;
    private Boolean pcRenalCronica;
    private Boolean pcHta;
    private Boolean pcCardiovascular;
    private Boolean pcCancer;
    private Boolean pcDiabetes;
    private Boolean pcAsma;
    private Boolean pcEmabarzo;
    private Boolean pcPersonalSalud;
    private Boolean pcImcMayor30;
    private Boolean tra60anos;
    /**
     * pcTalla, pcPeso and pcImc are stored independently: no setter computes pcImc from the other
     * two or updates pcImcMayor30, so a caller that changes pcPeso must set pcImc and the flag
     * itself. BigDecimal.equals also compares scale, so 30.0 and 30.00 are unequal there, while
     * compareTo returns 0 for them.
     */
    private BigDecimal pcTalla;
    private BigDecimal pcPeso;
    private BigDecimal pcImc;
    private Boolean pcApp;
    private Integer tabTipoTrabajo;
    private Boolean pcDeclaracion;
    private String pcArchivo;
    private String pcComentarios;
    private Integer traIdRepre;
    private Date priesFecFirRepre;
    private Integer traIdMedico;
    private Date priesFecFirMed;
    
    
    /**
     * Every Date getter and setter here hands over the stored reference itself. Calling setTime on
     * a returned or passed-in Date therefore also changes this object's fechaCrea,
     * priesFecFirRepre or priesFecFirMed.
     */
    public Date getFechaCrea() {
		return fechaCrea;
	}
	public void setFechaCrea(Date fechaCrea) {
		this.fechaCrea = fechaCrea;
	}
	public Boolean getTra60anos() {
		return tra60anos;
	}
	public void setTra60anos(Boolean tra60anos) {
		this.tra60anos = tra60anos;
	}
	public Integer getTraIdRepre() {
		return traIdRepre;
	}
	public void setTraIdRepre(Integer traIdRepre) {
		this.traIdRepre = traIdRepre;
	}
	public Integer getTraIdMedico() {
		return traIdMedico;
	}
	public void setTraIdMedico(Integer traIdMedico) {
		this.traIdMedico = traIdMedico;
	}
	public Date getPriesFecFirRepre() {
		return priesFecFirRepre;
	}
	public void setPriesFecFirRepre(Date priesFecFirRepre) {
		this.priesFecFirRepre = priesFecFirRepre;
	}
	public Date getPriesFecFirMed() {
		return priesFecFirMed;
	}
	public void setPriesFecFirMed(Date priesFecFirMed) {
		this.priesFecFirMed = priesFecFirMed;
	}
	public Integer getPriesId() {
		return priesId;
	}
	public void setPriesId(Integer priesId) {
		this.priesId = priesId;
	}
	public Integer getEmpId() {
		return empId;
	}
	public void setEmpId(Integer empId) {
		this.empId = empId;
	}
	public Integer getTrhId() {
		return trhId;
	}
	public void setTrhId(Integer trhId) {
		this.trhId = trhId;
	}
	public Boolean getPcTrataInmunosupresor() {
		return pcTrataInmunosupresor;
	}
	public void setPcTrataInmunosupresor(Boolean pcTrataInmunosupresor) {
		this.pcTrataInmunosupresor = pcTrataInmunosupresor;
	}
	public Boolean getPcPulmoCronica() {
		return pcPulmoCronica;
	}
	public void setPcPulmoCronica(Boolean pcPulmoCronica) {
		this.pcPulmoCronica = pcPulmoCronica;
	}
	public Boolean getPcRenalCronica() {
		return pcRenalCronica;
	}
	public void setPcRenalCronica(Boolean pcRenalCronica) {
		this.pcRenalCronica = pcRenalCronica;
	}
	public Boolean getPcHta() {
		return pcHta;
	}
	public void setPcHta(Boolean pcHta) {
		this.pcHta = pcHta;
	}
	public Boolean getPcCardiovascular() {
		return pcCardiovascular;
	}
	public void setPcCardiovascular(Boolean pcCardiovascular) {
		this.pcCardiovascular = pcCardiovascular;
	}
	public Boolean getPcCancer() {
		return pcCancer;
	}
	public void setPcCancer(Boolean pcCancer) {
		this.pcCancer = pcCancer;
	}
	public Boolean getPcDiabetes() {
		return pcDiabetes;
	}
	public void setPcDiabetes(Boolean pcDiabetes) {
		this.pcDiabetes = pcDiabetes;
	}
	public Boolean getPcAsma() {
		return pcAsma;
	}
	public void setPcAsma(Boolean pcAsma) {
		this.pcAsma = pcAsma;
	}
	public Boolean getPcEmabarzo() {
		return pcEmabarzo;
	}
	public void setPcEmabarzo(Boolean pcEmabarzo) {
		this.pcEmabarzo = pcEmabarzo;
	}
	public Boolean getPcPersonalSalud() {
		return pcPersonalSalud;
	}
	public void setPcPersonalSalud(Boolean pcPersonalSalud) {
		this.pcPersonalSalud = pcPersonalSalud;
	}
	public Boolean getPcImcMayor30() {
		return pcImcMayor30;
	}
	public void setPcImcMayor30(Boolean pcImcMayor30) {
		this.pcImcMayor30 = pcImcMayor30;
	}
	public Boolean getPcApp() {
		return pcApp;
	}
	public void setPcApp(Boolean pcApp) {
		this.pcApp = pcApp;
	}
	public BigDecimal getPcTalla() {
		return pcTalla;
	}
	public void setPcTalla(BigDecimal pcTalla) {
		this.pcTalla = pcTalla;
	}
	public BigDecimal getPcPeso() {
		return pcPeso;
	}
	public void setPcPeso(BigDecimal pcPeso) {
		this.pcPeso = pcPeso;
	}
	public BigDecimal getPcImc() {
		return pcImc;
	}
	public void setPcImc(BigDecimal pcImc) {
		this.pcImc = pcImc;
	}
	public String getPcArchivo() {
		return pcArchivo;
	}
	public void setPcArchivo(String pcArchivo) {
		this.pcArchivo = pcArchivo;
	}
	/**
	 * The stored Integer is returned as is, null included. It is not checked against the
	 * TAB_TIPO_TRABAJO_ codes, so any number can be set and read back.
	 */
	public Integer getTabTipoTrabajo() {
		return tabTipoTrabajo;
	}
	public void setTabTipoTrabajo(Integer tabTipoTrabajo) {
		this.tabTipoTrabajo = tabTipoTrabajo;
	}
	public Boolean getPcDeclaracion() {
		return pcDeclaracion;
	}
	public void setPcDeclaracion(Boolean pcDeclaracion) {
		this.pcDeclaracion = pcDeclaracion;
	}
	public String getPcComentarios() {
		return pcComentarios;
	}
	public void setPcComentarios(String pcComentarios) {
		this.pcComentarios = pcComentarios;
	}

}
