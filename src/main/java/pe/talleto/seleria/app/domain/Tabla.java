/*
 * Holds a flat record of numeric ids, codes, text, order, state, and audit user and date fields as
 * a mutable bean. Callers fill it either with the no-argument constructor plus setters, or with
 * the two-argument constructor for just tabId and tabNombre. Nothing here validates or links the
 * fields, and toString reflects over all of them.
 */
package pe.talleto.seleria.app.domain;

import java.io.Serializable;
import java.util.Date;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class Tabla implements Serializable {

	/**
	 * The int fields read 0 until set, so 0 is the only way this class shows an unset id, order or
	 * state. The String and Date fields start as null.
	 */
	private int empId;
	private int estado;
	private Date fechaCrea;
	private Date fechaModif;
	private int siId;
	private String tabCodigo;
	private String tabCodigo2;
	private String tabCodigoRelacion;
	private int tabIdPadre;
	private String tabInfo1;
	private int tabOrden;
	private int tabRelacion;
	private String tabRelacionDescrip;
	private int tabRelacionPadre;
	private String usuarioCrea;
	private String usuarioModif;
	private int tabId;
	private String tabNombre;
	
	/**
	 * Leaves every field at its default: 0 for the ints and null for the Strings and Dates.
	 */
	public Tabla(){}
	
	/**
	 * Sets only tabId and tabNombre. The other sixteen fields keep their defaults, so toString on
	 * such an object shows them as 0 or <null>.
	 */
	public Tabla(int tabId,String tabNombre){
		this.tabId = tabId;
		this.tabNombre = tabNombre;
	}
	
	public int getTabRelacionPadre() {
		return tabRelacionPadre;
	}

	public void setTabRelacionPadre(int tabRelacionPadre) {
		this.tabRelacionPadre = tabRelacionPadre;
	}

	public int getTabId() {
		return tabId;
	}
	public void setTabId(int tabId) {
		this.tabId = tabId;
	}
	public String getTabNombre() {
		return tabNombre;
	}
	public void setTabNombre(String tabNombre) {
		this.tabNombre = tabNombre;
	}
	public int getTabIdPadre() {
		return tabIdPadre;
	}
	public void setTabIdPadre(int tabIdPadre) {
		this.tabIdPadre = tabIdPadre;
	}
	public int getTabOrden() {
		return tabOrden;
	}
	public void setTabOrden(int tabOrden) {
		this.tabOrden = tabOrden;
	}
	public int getTabRelacion() {
		return tabRelacion;
	}

	public void setTabRelacion(int tabRelacion) {
		this.tabRelacion = tabRelacion;
	}

	/**
	 * Returns the stored Date itself, not a copy, so changing the returned object changes this
	 * bean. getFechaModif behaves the same way.
	 */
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

	public int getEmpId() {
		return empId;
	}

	public void setEmpId(int empId) {
		this.empId = empId;
	}

	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this, ToStringStyle.SHORT_PREFIX_STYLE);
	}

	public int getSiId() {
		return siId;
	}

	public void setSiId(int siId) {
		this.siId = siId;
	}

	public String getTabRelacionDescrip() {
		return tabRelacionDescrip;
	}

	public void setTabRelacionDescrip(String tabRelacionDescrip) {
		this.tabRelacionDescrip = tabRelacionDescrip;
	}

	public String getTabInfo1() {
		return tabInfo1;
	}

	public void setTabInfo1(String tabInfo1) {
		this.tabInfo1 = tabInfo1;
	}

	public String getTabCodigo() {
		return tabCodigo;
	}

	public void setTabCodigo(String tabCodigo) {
		this.tabCodigo = tabCodigo;
	}

	public String getTabCodigo2() {
		return tabCodigo2;
	}

	public void setTabCodigo2(String tabCodigo2) {
		this.tabCodigo2 = tabCodigo2;
	}

	public String getTabCodigoRelacion() {
		return tabCodigoRelacion;
	}

	public void setTabCodigoRelacion(String tabCodigoRelacion) {
		this.tabCodigoRelacion = tabCodigoRelacion;
	}
	
}
