/*
 * Holds one vehicle record as a mutable bean. It stores identifiers; plate, brand, model and code
 * text; capacity, speed and consumption figures; three dates; numeric group and type codes beside
 * their description text; and location and other names. Every field is a wrapper type, String or
 * Date, so each reads null until its setter runs, and the class performs no check or calculation
 * between fields. Objects are built empty or with only vehId and empId through the two-argument
 * constructor, then filled by setters.
 */
package pe.talleto.seleria.app.domain;

import java.util.Date;

public class Vehiculo {

	/**
	 * No field is primitive, so null is the only sign that a field was never set. Callers must
	 * null-check before unboxing: for example, assigning getVehCapacCarga() to an int throws
	 * NullPointerException when it is unset.
	 */
	private String ciaEmail;
	private Integer ciaId;
	private String ciaNombre;
	private Integer empId;
	private Integer locId;
	private String locNombre;
	private String tabConfiguracionInfo;
	private Integer tabGrupo;
	private String tabGrupoDescrip;
	private Integer tabTipo;
	private String tabTipoDescrip;
	private Integer trhId;
	
	private Integer vehCapacCarga;
	private Integer vehCapacCombus;
	private Integer vehCapacPasajero;
	private String vehCodigo;
	private String vehComent;
	/**
	 * A Double, unlike the Integer capacity fields, so a fractional average such as 7.5 is kept as
	 * is.
	 */
	private Double vehConsPromedio;
	/**
	 * The three Date fields are stored and returned as the same objects, not copies, so a caller
	 * that mutates a returned Date changes this vehicle. No order between the three dates is
	 * checked.
	 */
	private Date vehFecOpe;
	private Date vehFecVencCir;
	private Date vehFecVencSoat;
	private String vehMarca;
	private Integer vehMaxVelocidad;
	private String vehModelo;
	private String vehPlaca;
	private Integer vehId;

	
	/**
	 * Leaves all fields null.
	 */
	public Vehiculo(){
		
	}
	
	/**
	 * The first argument is vehId and the second is empId. Both are Integer, so swapping them at a
	 * call site still compiles and stores the ids in the wrong fields. Every other field stays
	 * null.
	 */
	public Vehiculo(Integer vehId,Integer empId){
		this.empId = empId;
		this.vehId = vehId;
	}
		
	
	public Integer getEmpId() {
		return empId;
	}
	public void setEmpId(Integer empId) {
		this.empId = empId;
	}
	public Integer getLocId() {
		return locId;
	}
	public void setLocId(Integer locId) {
		this.locId = locId;
	}
	public Integer getVehId() {
		return vehId;
	}
	public void setVehId(Integer vehId) {
		this.vehId = vehId;
	}
	/**
	 * tabGrupo and tabGrupoDescrip are set independently, and the class never fills one from the
	 * other. The same holds for tabTipo and tabTipoDescrip.
	 */
	public Integer getTabGrupo() {
		return tabGrupo;
	}
	public void setTabGrupo(Integer tabGrupo) {
		this.tabGrupo = tabGrupo;
	}
	public String getTabGrupoDescrip() {
		return tabGrupoDescrip;
	}
	public void setTabGrupoDescrip(String tabGrupoDescrip) {
		this.tabGrupoDescrip = tabGrupoDescrip;
	}
	public String getVehPlaca() {
		return vehPlaca;
	}
	public void setVehPlaca(String vehPlaca) {
		this.vehPlaca = vehPlaca;
	}
	public String getVehMarca() {
		return vehMarca;
	}
	public void setVehMarca(String vehMarca) {
		this.vehMarca = vehMarca;
	}
	public String getVehModelo() {
		return vehModelo;
	}
	public void setVehModelo(String vehModelo) {
		this.vehModelo = vehModelo;
	}
	public String getVehCodigo() {
		return vehCodigo;
	}
	public void setVehCodigo(String vehCodigo) {
		this.vehCodigo = vehCodigo;
	}
	public Integer getTabTipo() {
		return tabTipo;
	}
	public void setTabTipo(Integer tabTipo) {
		this.tabTipo = tabTipo;
	}
	public String getTabTipoDescrip() {
		return tabTipoDescrip;
	}
	public void setTabTipoDescrip(String tabTipoDescrip) {
		this.tabTipoDescrip = tabTipoDescrip;
	}
	public String getVehComent() {
		return vehComent;
	}
	public void setVehComent(String vehComent) {
		this.vehComent = vehComent;
	}
	public Integer getVehCapacCombus() {
		return vehCapacCombus;
	}
	public void setVehCapacCombus(Integer vehCapacCombus) {
		this.vehCapacCombus = vehCapacCombus;
	}
	public Double getVehConsPromedio() {
		return vehConsPromedio;
	}
	public void setVehConsPromedio(Double vehConsPromedio) {
		this.vehConsPromedio = vehConsPromedio;
	}
	public Integer getVehMaxVelocidad() {
		return vehMaxVelocidad;
	}
	public void setVehMaxVelocidad(Integer vehMaxVelocidad) {
		this.vehMaxVelocidad = vehMaxVelocidad;
	}
	public Date getVehFecVencSoat() {
		return vehFecVencSoat;
	}
	public void setVehFecVencSoat(Date vehFecVencSoat) {
		this.vehFecVencSoat = vehFecVencSoat;
	}
	public Date getVehFecVencCir() {
		return vehFecVencCir;
	}
	public void setVehFecVencCir(Date vehFecVencCir) {
		this.vehFecVencCir = vehFecVencCir;
	}
	public Date getVehFecOpe() {
		return vehFecOpe;
	}
	public void setVehFecOpe(Date vehFecOpe) {
		this.vehFecOpe = vehFecOpe;
	}
	public Integer getVehCapacPasajero() {
		return vehCapacPasajero;
	}
	public void setVehCapacPasajero(Integer vehCapacPasajero) {
		this.vehCapacPasajero = vehCapacPasajero;
	}
	public Integer getCiaId() {
		return ciaId;
	}

	public void setCiaId(Integer ciaId) {
		this.ciaId = ciaId;
	}

	public String getCiaNombre() {
		return ciaNombre;
	}

	public void setCiaNombre(String ciaNombre) {
		this.ciaNombre = ciaNombre;
	}

	public String getLocNombre() {
		return locNombre;
	}

	public void setLocNombre(String locNombre) {
		this.locNombre = locNombre;
	}

	public Integer getVehCapacCarga() {
		return vehCapacCarga;
	}

	public void setVehCapacCarga(Integer vehCapacCarga) {
		this.vehCapacCarga = vehCapacCarga;
	}

	public Integer getTrhId() {
		return trhId;
	}

	public void setTrhId(Integer trhId) {
		this.trhId = trhId;
	}

	public String getCiaEmail() {
		return ciaEmail;
	}

	/**
	 * Stored as given, without any format check.
	 */
	public void setCiaEmail(String ciaEmail) {
		this.ciaEmail = ciaEmail;
	}

	public String getTabConfiguracionInfo() {
		return tabConfiguracionInfo;
	}

	public void setTabConfiguracionInfo(String tabConfiguracionInfo) {
		this.tabConfiguracionInfo = tabConfiguracionInfo;
	}
	
}
