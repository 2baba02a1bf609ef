/*
 * Carries one task record as a mutable bean with no behaviour beyond getters and setters. It holds
 * an id and name, dates, progress values, and numeric codes, each beside a text field whose name
 * ends in Descrip. It also holds location and area ids and names, person ids and names, and audit
 * fields. With no constructor declared, Java supplies the no-argument one, so every object starts
 * empty and is filled one field per setter call, with no check, conversion or link between fields.
 * The int, double and boolean fields start at 0, 0.0 and false, while the Integer, String and Date
 * fields start as null.
 */
package pe.talleto.seleria.app.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * Every field is a primitive, String, Integer or Date, so the whole object can be written by Java
 * serialization.
 */
public class Tarea implements Serializable {

	private int areId;
	private String areNombre;
	/**
	 * Held as a double while tarAvance is an int. The two are stored separately, and neither
	 * setter updates the other.
	 */
	private double avanceProgTarea;
	private int cantEvidencias;
	private String ciaNombreResp;
	private String color;
	private String colorNumero;
	private int empId;
	private int estado;
	/**
	 * This field, like every Date field here, is stored as given, with no check that it falls
	 * after tarDesde or that tarDesde precedes tarHasta.
	 */
	private Date fechaCompletado;
	private Date fechaCrea;
	private Date fechaModif;
	private int locId;
	private String locNombre;
	private int procesoId;
	/**
	 * Each int code such as tabEstado sits next to a String with the same name plus Descrip.
	 * Nothing here keeps the pair in step, so setting one leaves the other as it was.
	 */
	private int tabEstado;
	private String tabEstadoDescrip;
	private int tabPrioridad;
	private String tabPrioridadDescrip;
	private int tabProceso;
	private String tabProcesoDescrip;
	private int tabTipoTarea;
	private String tabTipoTareaDescrip;
	private int tarAvance;
	private String tarComentario;
	/**
	 * Holds whatever single String is set; the class neither splits nor checks its content.
	 */
	private String tarCorreos;
	private Date tarDesde;
	private Date tarHasta;
	private int tarId;
	/**
	 * A String rather than a number, and separate from both tarId and locId, so setting those does
	 * not change it.
	 */
	private String tarIdLocId;
	private String tarNombre;
	private int traIdCoresp;
	private int traIdResp;
	private String usuarioCrea;
	private String usuarioModif;
	/**
	 * An Integer, unlike trhIdResp and trhIdCoresp, so it can be null. Code that unboxes
	 * getTrhIdCreador() into an int throws NullPointerException when it was never set.
	 */
	private Integer trhIdCreador;
	private String traIdCreadorNombre;
	private String tarInfo;
	private String tarJustificacion;
	private String tarRiesgo;
	private String tarPeligro;
	/**
	 * A plain boolean, so an unset value reads false. Its getter is isTemporal rather than
	 * getTemporal, following the JavaBeans naming for boolean properties.
	 */
	private boolean temporal;
	private Integer taId;
	private Integer aruId;
	
	/**
	 * trhId and traIdCreador are Integer and read null until set, while the int person ids below
	 * read 0, so the two groups show an unset value differently.
	 */
	private Integer trhId;
	/**
	 * traIdCreador and trhIdCreador are separate fields with separate setters. traIdCreadorNombre
	 * is likewise stored on its own and is not derived from either id.
	 */
	private Integer traIdCreador;
	private int trhIdCoresp;
	private String trhIdCorespNombres;
	private int trhIdResp;
	private String trhIdRespNombres;	
	
	
	public int getTarId() {
		return tarId;
	}
	public void setTarId(int tarId) {
		this.tarId = tarId;
	}
	public String getTarIdLocId() {
		return tarIdLocId;
	}
	public void setTarIdLocId(String tarIdLocId) {
		this.tarIdLocId = tarIdLocId;
	}
	public String getTarNombre() {
		return tarNombre;
	}
	public void setTarNombre(String tarNombre) {
		this.tarNombre = tarNombre;
	}
	public String getLocNombre() {
		return locNombre;
	}
	public void setLocNombre(String locNombre) {
		this.locNombre = locNombre;
	}

	public String getTarComentario() {
		return tarComentario;
	}

	public void setTarComentario(String tarComentario) {
		this.tarComentario = tarComentario;
	}

	/**
	 * Returns the stored Date itself, not a copy, so a caller that changes the returned object
	 * changes this task. Every Date getter in this class behaves the same way.
	 */
	public Date getTarDesde() {
		return tarDesde;
	}

	public void setTarDesde(Date tarDesde) {
		this.tarDesde = tarDesde;
	}

	public Date getTarHasta() {
		return tarHasta;
	}
	public void setTarHasta(Date tarHasta) {
		this.tarHasta = tarHasta;
	}
	public int getProcesoId() {
		return procesoId;
	}
	public void setProcesoId(int procesoId) {
		this.procesoId = procesoId;
	}
	public int getTarAvance() {
		return tarAvance;
	}
	public void setTarAvance(int tarAvance) {
		this.tarAvance = tarAvance;
	}
	public int getTabPrioridad() {
		return tabPrioridad;
	}
	public void setTabPrioridad(int tabPrioridad) {
		this.tabPrioridad = tabPrioridad;
	}
	public int getTabEstado() {
		return tabEstado;
	}
	public void setTabEstado(int tabEstado) {
		this.tabEstado = tabEstado;
	}
	
	public int getTabTipoTarea() {
		return tabTipoTarea;
	}
	public void setTabTipoTarea(int tabTipoTarea) {
		this.tabTipoTarea = tabTipoTarea;
	}
	public int getEmpId() {
		return empId;
	}
	public void setEmpId(int empId) {
		this.empId = empId;
	}
	public int getLocId() {
		return locId;
	}
	public void setLocId(int locId) {
		this.locId = locId;
	}
	public int getTabProceso() {
		return tabProceso;
	}
	public void setTabProceso(int tabProceso) {
		this.tabProceso = tabProceso;
	}
	
	public Date getFechaCrea() {
		return fechaCrea;
	}
	public void setFechaCrea(Date fechaCrea) {
		this.fechaCrea = fechaCrea;
	}
	public Date getFechaModif() {
		return fechaModif;
	}
	public void setFechaModif(Date fechaModif) {
		this.fechaModif = fechaModif;
	}
	public String getUsuarioCrea() {
		return usuarioCrea;
	}
	public void setUsuarioCrea(String usuarioCrea) {
		this.usuarioCrea = usuarioCrea;
	}
	public String getUsuarioModif() {
		return usuarioModif;
	}
	public void setUsuarioModif(String usuarioModif) {
		this.usuarioModif = usuarioModif;
	}
	public int getEstado() {
		return estado;
	}
	public void setEstado(int estado) {
		this.estado = estado;
	}
	/**
	 * Returns trhIdResp. traIdResp, read by getTraIdResp, is a different field, and setting one
	 * leaves the other unchanged.
	 */
	public int getTrhIdResp() {
		return trhIdResp;
	}
	public void setTrhIdResp(int trhIdResp) {
		this.trhIdResp = trhIdResp;
	}
	public int getTrhIdCoresp() {
		return trhIdCoresp;
	}
	public void setTrhIdCoresp(int trhIdCoresp) {
		this.trhIdCoresp = trhIdCoresp;
	}
	public int getAreId() {
		return areId;
	}
	public void setAreId(int areId) {
		this.areId = areId;
	}
	public String getColorNumero() {
		return colorNumero;
	}
	public void setColorNumero(String colorNumero) {
		this.colorNumero = colorNumero;
	}

	/**
	 * Stores the name text independently of trhIdResp, so changing the id does not refresh it.
	 */
	public String getTrhIdRespNombres() {
		return trhIdRespNombres;
	}

	public void setTrhIdRespNombres(String trhIdRespNombres) {
		this.trhIdRespNombres = trhIdRespNombres;
	}

	public String getTrhIdCorespNombres() {
		return trhIdCorespNombres;
	}

	public void setTrhIdCorespNombres(String trhIdCorespNombres) {
		this.trhIdCorespNombres = trhIdCorespNombres;
	}

	public String getTabEstadoDescrip() {
		return tabEstadoDescrip;
	}

	public void setTabEstadoDescrip(String tabEstadoDescrip) {
		this.tabEstadoDescrip = tabEstadoDescrip;
	}

	public String getTabTipoTareaDescrip() {
		return tabTipoTareaDescrip;
	}

	public void setTabTipoTareaDescrip(String tabTipoTareaDescrip) {
		this.tabTipoTareaDescrip = tabTipoTareaDescrip;
	}

	public String getTabPrioridadDescrip() {
		return tabPrioridadDescrip;
	}

	public void setTabPrioridadDescrip(String tabPrioridadDescrip) {
		this.tabPrioridadDescrip = tabPrioridadDescrip;
	}

	public String getAreNombre() {
		return areNombre;
	}

	public void setAreNombre(String areNombre) {
		this.areNombre = areNombre;
	}

	public String getTarCorreos() {
		return tarCorreos;
	}

	public void setTarCorreos(String tarCorreos) {
		this.tarCorreos = tarCorreos;
	}

	/**
	 * Returns the double exactly as set. No range is enforced here, so the value is not kept
	 * between any bounds.
	 */
	public double getAvanceProgTarea() {
		return avanceProgTarea;
	}

	public void setAvanceProgTarea(double avanceProgTarea) {
		this.avanceProgTarea = avanceProgTarea;
	}

	public int getTraIdCoresp() {
		return traIdCoresp;
	}

	public void setTraIdCoresp(int traIdCoresp) {
		this.traIdCoresp = traIdCoresp;
	}

	public int getTraIdResp() {
		return traIdResp;
	}

	public void setTraIdResp(int traIdResp) {
		this.traIdResp = traIdResp;
	}

	public String getTabProcesoDescrip() {
		return tabProcesoDescrip;
	}

	public void setTabProcesoDescrip(String tabProcesoDescrip) {
		this.tabProcesoDescrip = tabProcesoDescrip;
	}

	public Date getFechaCompletado() {
		return fechaCompletado;
	}

	public void setFechaCompletado(Date fechaCompletado) {
		this.fechaCompletado = fechaCompletado;
	}

	public String getCiaNombreResp() {
		return ciaNombreResp;
	}

	public void setCiaNombreResp(String ciaNombreResp) {
		this.ciaNombreResp = ciaNombreResp;
	}

	/**
	 * An int count set from outside; the class does not compute it.
	 */
	public int getCantEvidencias() {
		return cantEvidencias;
	}
	public void setCantEvidencias(int cantEvidencias) {
		this.cantEvidencias = cantEvidencias;
	}
	public Integer getTraIdCreador() {
		return traIdCreador;
	}
	public void setTraIdCreador(Integer traIdCreador) {
		this.traIdCreador = traIdCreador;
	}
	public String getTraIdCreadorNombre() {
		return traIdCreadorNombre;
	}
	public void setTraIdCreadorNombre(String traIdCreadorNombre) {
		this.traIdCreadorNombre = traIdCreadorNombre;
	}
	public Integer getTaId() {
		return taId;
	}
	public void setTaId(Integer taId) {
		this.taId = taId;
	}
	public Integer getTrhIdCreador() {
		return trhIdCreador;
	}
	public void setTrhIdCreador(Integer trhIdCreador) {
		this.trhIdCreador = trhIdCreador;
	}
	public Integer getTrhId() {
		return trhId;
	}
	public void setTrhId(Integer trhId) {
		this.trhId = trhId;
	}
	public String getColor() {
		return color;
	}
	public void setColor(String color) {
		this.color = color;
	}
	public boolean isTemporal() {
		return temporal;
	}
	public void setTemporal(boolean temporal) {
		this.temporal = temporal;
	}
	public String getTarJustificacion() {
		return tarJustificacion;
	}
	public void setTarJustificacion(String tarJustificacion) {
		this.tarJustificacion = tarJustificacion;
	}
	public String getTarInfo() {
		return tarInfo;
	}
	public void setTarInfo(String tarInfo) {
		this.tarInfo = tarInfo;
	}
	public String getTarRiesgo() {
		return tarRiesgo;
	}
	public void setTarRiesgo(String tarRiesgo) {
		this.tarRiesgo = tarRiesgo;
	}
	public String getTarPeligro() {
		return tarPeligro;
	}
	public void setTarPeligro(String tarPeligro) {
		this.tarPeligro = tarPeligro;
	}
	/**
	 * Null until set, like the other Integer ids taId, trhId and trhIdCreador.
	 */
	public Integer getAruId() {
		return aruId;
	}
	public void setAruId(Integer aruId) {
		this.aruId = aruId;
	}
}
