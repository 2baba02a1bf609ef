/*
 * Mutable data holder with no constructor and no logic, so every field starts as null and is
 * changed only through its own getter and setter pair. The eleven id constants sit beside these
 * fields, but nothing in the class uses them.
 */
package pe.talleto.seleria.app.domain;

public class ProgramaSalud {
	
	/**
	 * These eleven ids run consecutively from 1 to 11. As static final ints they are compile-time
	 * constants, which Java copies into each class that uses them, so changing one needs every
	 * such class recompiled.
	 */
	public static final int PRE_ID_IMC_MAYOR30 = 1;
	public static final int PRE_ID_TRATA_IMNUMO_SUPRESOR = 2;
	public static final int PRE_ID_PULMO_CRONICA = 3;
	public static final int PRE_ID_RENAL_CRONICA = 4;
	public static final int PRE_ID_HTA = 5;
	public static final int PRE_ID_CARDIOVASCULAR = 6;
	public static final int PRE_ID_CANCER = 7;
	public static final int PRE_ID_DIABETES = 8;
	public static final int PRE_ID_ASMA = 9;
	public static final int PRE_ID_EMBARAZO = 10;
	public static final int PRE_ID_LACTANCIA = 11;
	
	/**
	 * fechaUltimaSint and horaUltimaSint are two separate Strings with no parsing or format check
	 * here. Whatever text the caller supplies, empty strings included, is stored and returned
	 * unchanged, and nothing keeps the two consistent with each other.
	 */
	private String fechaUltimaSint;
	private String horaUltimaSint;
    private Integer empId;
    private Boolean pcTrataInmunosupresor;
    private Boolean pcPulmoCronica;
    private Boolean pcRenalCronica;
    private Boolean pcHta;
    private Boolean pcCardiovascular;
    private Boolean pcCancer;
    private Boolean pcDiabetes;
    private Boolean pcAsma;
    private Boolean pcEmabarzo;
    private Boolean pcLactancia;
    private Boolean pcPersonalSalud;
    private Boolean pcImcMayor30;
    private Boolean tra60anos;
    /**
     * traObesidad and pcImcMayor30 are separate flags with nothing here linking them. Like every
     * Boolean field in this class, each can be null as well as true or false, so unboxing one
     * without a null check throws NullPointerException.
     */
    private Boolean traObesidad;
    private Boolean pcCuarentena;
    private Boolean pcHispitalizado;
    private Integer traId;
       
    
    public Boolean getPcCuarentena() {
		return pcCuarentena;
	}
	public void setPcCuarentena(Boolean pcCuarentena) {
		this.pcCuarentena = pcCuarentena;
	}
	public Boolean getPcHispitalizado() {
		return pcHispitalizado;
	}
	public void setPcHispitalizado(Boolean pcHispitalizado) {
		this.pcHispitalizado = pcHispitalizado;
	}
	public Boolean getPcImcMayor30() {
		return pcImcMayor30;
	}
	public void setPcImcMayor30(Boolean pcImcMayor30) {
		this.pcImcMayor30 = pcImcMayor30;
	}
	public Boolean getTra60anos() {
		return tra60anos;
	}
	public void setTra60anos(Boolean tra60anos) {
		this.tra60anos = tra60anos;
	}
	public Boolean getTraObesidad() {
		return traObesidad;
	}
	public void setTraObesidad(Boolean traObesidad) {
		this.traObesidad = traObesidad;
	}
	public Integer getTraId() {
		return traId;
	}
	public void setTraId(Integer traId) {
		this.traId = traId;
	}
	public Integer getEmpId() {
		return empId;
	}
	public void setEmpId(Integer empId) {
		this.empId = empId;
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
	public String getFechaUltimaSint() {
		return fechaUltimaSint;
	}
	public void setFechaUltimaSint(String fechaUltimaSint) {
		this.fechaUltimaSint = fechaUltimaSint;
	}
	/**
	 * pcLactancia, pcCuarentena and pcHispitalizado have no field of the same name in
	 * ProgramaRiesgos. Copying flags between the two classes by name therefore leaves these three
	 * behind.
	 */
	public Boolean getPcLactancia() {
		return pcLactancia;
	}
	public void setPcLactancia(Boolean pcLactancia) {
		this.pcLactancia = pcLactancia;
	}
	public String getHoraUltimaSint() {
		return horaUltimaSint;
	}
	public void setHoraUltimaSint(String horaUltimaSint) {
		this.horaUltimaSint = horaUltimaSint;
	}
}
