/*
 * Holds a small mutable bean of three Integer ids, an Integer score and a String, each read and
 * written only through its getter and setter.
 */
package pe.talleto.seleria.app.domain;

public class VerificadorListaControl {

	/**
	 * Every field is an Integer or a String, so each reads null until set. The implicit
	 * no-argument constructor is the only one.
	 */
	private Integer empId;
	private Integer lcId;
	private Integer vlcId;
	private Integer vlcPuntaje;
	private String vlcVerificador;
	
	public Integer getVlcId() {
		return vlcId;
	}
	public void setVlcId(Integer vlcId) {
		this.vlcId = vlcId;
	}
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
	public String getVlcVerificador() {
		return vlcVerificador;
	}
	public void setVlcVerificador(String vlcVerificador) {
		this.vlcVerificador = vlcVerificador;
	}
	public Integer getVlcPuntaje() {
		return vlcPuntaje;
	}
	public void setVlcPuntaje(Integer vlcPuntaje) {
		this.vlcPuntaje = vlcPuntaje;
	}
	
}
