/*
 * Holds one company record as a mutable bean filled through setters: identity and tax fields,
 * address and activity text, worker counts, insurer and contact data, audit stamps and several
 * status codes. Every accessor is a plain read or write of its own field with no validation,
 * derivation or cross-field check, so callers decide which fields are filled and in what order.
 * Primitive int and boolean fields start at 0 or false, so an unset value can't be told apart from
 * a real zero.
 */
package pe.talleto.seleria.app.domain;

import java.util.Date;

public class Compania {
    /**
     * ciaId and empId are primitive ints, so a bean that is built but not yet populated reports 0
     * for both, and code that treats 0 as no id relies on that default.
     */
    private int ciaId;
    private String ciaNombre;
    private String ciaRuc;
    private int empId; // id de la empresa
    private String ciaDomicilio;//direccion
    private String ciaActividadEco; // actividad economica
    private String ciaEstadoSunat;// estado sunat
    private int ciaAnioInicio;
    /**
     * The two worker counts are stored independently; nothing here sums them or checks that either
     * is non-negative, e.g. setting 5 and 3 stores exactly those values and no total of 8 exists
     * in the bean.
     */
    private int ciaNumTraSctr;
    private int ciaNumTraNoSctr;
    private String ciaAseguradora;
    private String ciaLinea;
    private String ciaContacto;
    private String ciaEmail;
    /**
     * This numeric code and tabTipoRazSocialDescrip are separate fields; changing one does not
     * refresh the other, so whoever loads the code must also load its description.
     */
    private int tabTipoRazSocial; // tipo de razon social de la compania
    /**
     * The audit dates are java.util.Date objects kept by reference: the getters return the very
     * instance passed to the setter, so changing that object later changes what this bean reports.
     */
    private Date fechaCrea;
    private Date fechaModif;
    private String usuarioCrea;
    private String usuarioModif;
    /**
     * estado and tabEstado are two distinct int fields with no link between them, and both are 0
     * until set.
     */
    private int estado;
    private String tabTipoRazSocialDescrip;
    /**
     * Stays false until setCiaEvaluarTrabajo(true) is called.
     */
    private boolean ciaEvaluarTrabajo;
    private int ciahId;
    private int tabTipoDocumento;
    private int tabEstado;
    private String descripTipoActividadEconomica;

    public int getCiaId() {
        return ciaId;
    }

    public void setCiaId(int ciaId) {
        this.ciaId = ciaId;
    }

    public String getCiaNombre() {
        return ciaNombre;
    }

    public void setCiaNombre(String ciaNombre) {
        this.ciaNombre = ciaNombre;
    }

    public String getCiaRuc() {
        return ciaRuc;
    }

    public void setCiaRuc(String ciaRuc) {
        this.ciaRuc = ciaRuc;
    }

    public int getEmpId() {
        return empId;
    }

    public void setEmpId(int empId) {
        this.empId = empId;
    }

    public String getCiaDomicilio() {
        return ciaDomicilio;
    }

    public void setCiaDomicilio(String ciaDomicilio) {
        this.ciaDomicilio = ciaDomicilio;
    }

    public String getCiaActividadEco() {
        return ciaActividadEco;
    }

    public void setCiaActividadEco(String ciaActividadEco) {
        this.ciaActividadEco = ciaActividadEco;
    }

    public int getCiaAnioInicio() {
        return ciaAnioInicio;
    }

    public void setCiaAnioInicio(int ciaAnioInicio) {
        this.ciaAnioInicio = ciaAnioInicio;
    }

    public int getCiaNumTraSctr() {
        return ciaNumTraSctr;
    }

    public void setCiaNumTraSctr(int ciaNumTraSctr) {
        this.ciaNumTraSctr = ciaNumTraSctr;
    }

    public int getCiaNumTraNoSctr() {
        return ciaNumTraNoSctr;
    }

    public void setCiaNumTraNoSctr(int ciaNumTraNoSctr) {
        this.ciaNumTraNoSctr = ciaNumTraNoSctr;
    }

    public String getCiaAseguradora() {
        return ciaAseguradora;
    }

    public void setCiaAseguradora(String ciaAseguradora) {
        this.ciaAseguradora = ciaAseguradora;
    }

    public String getCiaLinea() {
        return ciaLinea;
    }

    public void setCiaLinea(String ciaLinea) {
        this.ciaLinea = ciaLinea;
    }

    public String getCiaContacto() {
        return ciaContacto;
    }

    public void setCiaContacto(String ciaContacto) {
        this.ciaContacto = ciaContacto;
    }

    public String getCiaEmail() {
        return ciaEmail;
    }

    public void setCiaEmail(String ciaEmail) {
        this.ciaEmail = ciaEmail;
    }

    public int getTabTipoRazSocial() {
        return tabTipoRazSocial;
    }

    public void setTabTipoRazSocial(int tabTipoRazSocial) {
        this.tabTipoRazSocial = tabTipoRazSocial;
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

    public String getTabTipoRazSocialDescrip() {
        return tabTipoRazSocialDescrip;
    }

    public void setTabTipoRazSocialDescrip(String tabTipoRazSocialDescrip) {
        this.tabTipoRazSocialDescrip = tabTipoRazSocialDescrip;
    }

    public boolean isCiaEvaluarTrabajo() {
        return ciaEvaluarTrabajo;
    }

    public void setCiaEvaluarTrabajo(final boolean ciaEvaluarTrabajo) {
        this.ciaEvaluarTrabajo = ciaEvaluarTrabajo;
    }

    public int getCiahId() {
        return ciahId;
    }

    public void setCiahId(final int ciahId) {
        this.ciahId = ciahId;
    }

    public String getCiaEstadoSunat() {
        return ciaEstadoSunat;
    }

    public void setCiaEstadoSunat(final String ciaEstadoSunat) {
        this.ciaEstadoSunat = ciaEstadoSunat;
    }

    public int getTabTipoDocumento() {
        return tabTipoDocumento;
    }

    public void setTabTipoDocumento(final int tabTipoDocumento) {
        this.tabTipoDocumento = tabTipoDocumento;
    }

    public int getTabEstado() {
        return tabEstado;
    }

    public void setTabEstado(final int tabEstado) {
        this.tabEstado = tabEstado;
    }

    public String getDescripTipoActividadEconomica() {
        return descripTipoActividadEconomica;
    }

    public void setDescripTipoActividadEconomica(String descripTipoActividadEconomica) {
        this.descripTipoActividadEconomica = descripTipoActividadEconomica;
    }
}
