/*
 * Holds one entry as fifteen private fields with accessor pairs and a toString that prints all
 * fifteen. Ten fields are int or boolean, so a fresh instance reads 0 or false for them rather
 * than null, and an unset value cannot be told apart from a real 0 or false. The five String
 * fields start null.
 */
package pe.talleto.seleria.app.domain;

public class Opcion {

    /**
     * Visibility codes exposed as plain ints, 1 for visible and 0 for hidden, for callers to
     * compare against.
     */
    public static final int ESTADO_VISIBILIDAD_VISIBLE = 1;
    public static final int ESTADO_VISIBILIDAD_OCULTA = 0;
    private int opcId;
    private int siId;
    /**
     * An int, so a missing parent cannot be null; an entry whose parent was never set reads 0, the
     * same as one explicitly set to 0.
     */
    private int opcIdPadre;
    private String opcNombre;
    private String opcUrl;
    private String opcApp;
    private String opcAppColor;
    private String opcAppComentario;
    /**
     * Plain int with no uniqueness check, so two entries may share the same value.
     */
    private int opcOrden;
    private boolean opcDatamining;

    private boolean opcVisibleSoloPerfil;
    private boolean opcAccion;
    private boolean opcResponsive;
    private boolean opcAyuda;
    private int empId;

    public String getOpcAppComentario() {
        return opcAppComentario;
    }

    public void setOpcAppComentario(String opcAppComentario) {
        this.opcAppComentario = opcAppComentario;
    }

    public String getOpcAppColor() {
        return opcAppColor;
    }

    public void setOpcAppColor(String opcAppColor) {
        this.opcAppColor = opcAppColor;
    }

    public String getOpcApp() {
        return opcApp;
    }

    public void setOpcApp(String opcApp) {
        this.opcApp = opcApp;
    }

    /**
     * Boolean read methods are named inconsistently. opcAyuda and opcDatamining use is..., while
     * opcResponsive, opcVisibleSoloPerfil and opcAccion use get..., so callers must use each name
     * as written.
     */
    public void setOpcAyuda(boolean opcAyuda) {
        this.opcAyuda = opcAyuda;
    }

    public boolean isOpcAyuda() {
        return opcAyuda;
    }

    public void setOpcResponsive(boolean opcResponsive) {
        this.opcResponsive = opcResponsive;
    }

    public boolean getOpcResponsive() {
        return opcResponsive;
    }

    public boolean getOpcVisibleSoloPerfil() {
        return opcVisibleSoloPerfil;
    }

    public void setOpcVisibleSoloPerfil(boolean opcVisibleSoloPerfil) {
        this.opcVisibleSoloPerfil = opcVisibleSoloPerfil;
    }

    public int getOpcId() {
        return opcId;
    }

    public void setOpcId(int opcId) {
        this.opcId = opcId;
    }

    public int getSiId() {
        return siId;
    }

    public void setSiId(int siId) {
        this.siId = siId;
    }

    public int getOpcIdPadre() {
        return opcIdPadre;
    }

    public void setOpcIdPadre(int opcIdPadre) {
        this.opcIdPadre = opcIdPadre;
    }

    public String getOpcNombre() {
        return opcNombre;
    }

    public void setOpcNombre(String opcNombre) {
        this.opcNombre = opcNombre;
    }

    public String getOpcUrl() {
        return opcUrl;
    }

    public void setOpcUrl(String opcUrl) {
        this.opcUrl = opcUrl;
    }

    public int getOpcOrden() {
        return opcOrden;
    }

    public void setOpcOrden(int opcOrden) {
        this.opcOrden = opcOrden;
    }

    public boolean getOpcAccion() {
        return opcAccion;
    }

    public void setOpcAccion(boolean opcAccion) {
        this.opcAccion = opcAccion;
    }

    public int getEmpId() {
        return empId;
    }

    public void setEmpId(int empId) {
        this.empId = empId;
    }

    /**
     * Every field appears. String fields are wrapped in single quotes, so a null opcNombre prints
     * as opcNombre='null', which looks the same as the text null.
     */
    @Override
    public String toString() {
        return "Opcion{" + "opcId=" + opcId + ", siId=" + siId + ", opcIdPadre=" + opcIdPadre + ", opcNombre='" + opcNombre + '\'' + ", opcUrl='" + opcUrl + '\'' + ", opcApp='" + opcApp + '\'' + ", opcDatamining=" + opcDatamining + ", opcVisibleSoloPerfil=" + opcVisibleSoloPerfil + ", opcOrden=" + opcOrden + ", opcAccion=" + opcAccion + ", opcResponsive=" + opcResponsive + ", opcAyuda=" + opcAyuda + ", empId=" + empId + ", opcAppColor='" + opcAppColor + '\'' + ", opcAppComentario='" + opcAppComentario + '\'' + '}';
    }

    public boolean isOpcDatamining() {
        return opcDatamining;
    }

    public void setOpcDatamining(boolean opcDatamining) {
        this.opcDatamining = opcDatamining;
    }
}
