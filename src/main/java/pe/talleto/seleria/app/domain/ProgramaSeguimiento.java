/*
 * Holds one record's values as mutable fields that callers fill and read through paired getters
 * and setters, with no validation, derived values or links between fields. The record has three
 * Integer identifiers, a date, Integer codes each kept beside a separate description String,
 * Boolean flags, Integer readings, one BigDecimal reading and free-text fields. Two groups of int
 * constants ride along for callers to compare against or key by. No call order is needed: any
 * field may be set at any time, and an unset field stays null.
 */
package pe.talleto.seleria.app.domain;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Only the implicit no-argument constructor exists, so a new instance starts with every field
 * null. Object's identity-based equals and hashCode are inherited, so two instances with the same
 * values are not equal.
 */
public class ProgramaSeguimiento {
    /**
     * The three identifiers are wrapper Integers, so an unsaved or partly built record can carry
     * null here. Unboxing one into an int throws NullPointerException.
     */
    private Integer empId;
    private Integer traId;
    private Integer psegId;
    /**
     * java.util.Date is mutable, and both accessors pass the same reference in and out without
     * copying it.
     */
    private Date psegFecha;
    /**
     * Comparing this Integer against the int constants below unboxes it, which throws
     * NullPointerException when it is unset. Integer.valueOf(code).equals(tabTipoMonitoreo) avoids
     * that.
     */
    private Integer tabTipoMonitoreo;
    /**
     * Boolean wrappers give three states: true, false and null for never set. Code that reads
     * these should decide what null means rather than unboxing them directly.
     */
    private Boolean psegEquipoMediciones;
    private Boolean psegSinTos;
    private Boolean psegSinGarganta;
    private Boolean psegSinNasal;
    private Boolean psegSinMalestar;
    private Boolean psegSinDiarrea;
    private Boolean psegSinVomito;
    private Boolean psegSinCefalea;
    private Boolean psegSinConfusion;
    private Boolean psegSinMuscular;
    private Boolean psegSinAbdominal;
    private Boolean psegSinPecho;
    private Boolean psegSinArticulaciones;
    private Boolean psegSinOtro;
    /**
     * This text is stored independently of psegSinOtro, and nothing here clears or requires it
     * when the flag changes.
     */
    private String psegSinDetalleOtro;
    private Boolean psegSaDisena;
    private Boolean psegSaTaquipnea;
    /**
     * Integer rather than int, so a missing reading is null instead of being indistinguishable
     * from zero.
     */
    private Integer psegSaOxigeno;
    private Boolean psegSaConciencia;
    private Boolean psegSaOtroSigno;
    private String psegSaDetalleOtro;
    private Integer psegPas;
    private Integer psegPad;
    private Integer psegFc;
    private Integer psegFr;
    /**
     * BigDecimal keeps the decimal digits exactly as given. Its equals also compares scale, so
     * 36.5 and 36.50 are not equal while compareTo reports them as the same.
     */
    private BigDecimal psegTemp;
    /**
     * The code and its description at tabTipoEvolucionDescrip are separate fields. Setting one
     * never updates the other, so whoever loads the code must also fill the text.
     */
    private Integer tabTipoEvolucion;
    private Boolean psegCuarentena;
    private Integer tabCondicion;
    private String psegObservaciones;
    private Boolean psegApp;
    private String psegArchivoFirma;
    private String psegMarcaEquipo;
    private String psegModeloEquipo;
    private String psegSerieEquipo;
    /**
     * This field and tabCondicionDescrip are printed by toString but have no matching code setter
     * side effects. They hold whatever text the caller last set.
     */
    private String tabTipoEvolucionDescrip;
    private String tabCondicionDescrip;

    /**
     * These are compile-time constants, so the compiler copies their values into any class that
     * uses them. Changing a value requires recompiling those callers as well.
     */
    public static final int TABLA_TIPO_MONITOREO = 149573;
    public static final int TAB_TIPO_MONITOREO_LLAMADA_TEL = 149574;
    public static final int TAB_TIPO_MONITOREO_VISITA_DOM = 149575;
    public static final int TAB_TIPO_MONITOREO_TRABAJAD = 149576;

    /**
     * The PRE_ID constants run from 1 to 25 in the same order as the fields from psegSinTos
     * through psegTemp, one constant per field. For example, PRE_ID_SA_OXIGENO is 17 and sits in
     * the seventeenth position alongside psegSaOxigeno.
     */
    public static final int PRE_ID_SIN_TOS = 1;
    public static final int PRE_ID_SIN_GARGANTA = 2;
    public static final int PRE_ID_SIN_NASAL = 3;
    public static final int PRE_ID_SIN_MALESTAR = 4;
    public static final int PRE_ID_SIN_DIARREA = 5;
    public static final int PRE_ID_SIN_VOMITO = 6;
    public static final int PRE_ID_SIN_CEFALEA = 7;
    public static final int PRE_ID_SIN_CONFUSION = 8;
    public static final int PRE_ID_SIN_MUSCULAR = 9;
    public static final int PRE_ID_SIN_ABDOMINAL = 10;
    public static final int PRE_ID_SIN_PECHO = 11;
    public static final int PRE_ID_SIN_ARTICULACIONES = 12;
    public static final int PRE_ID_SIN_OTRO = 13;
    public static final int PRE_ID_SIN_DETALLE_OTRO = 14;
    /**
     * Positions 15 and 16 pair with psegSaDisena and psegSaTaquipnea by order, even though the
     * spellings differ. Any field-to-id mapping must follow position, not name.
     */
    public static final int PRE_ID_SIN_DISNEA = 15;
    public static final int PRE_ID_SINT_TAQUIPNEA = 16;
    public static final int PRE_ID_SA_OXIGENO = 17;
    public static final int PRE_ID_SA_CONCIENCIA = 18;
    public static final int PRE_ID_SA_OTRO_SIGNO = 19;
    public static final int PRE_ID_SA_DETALLE_OTRO = 20;
    public static final int PRE_ID_PAS = 21;
    public static final int PRE_ID_PAD = 22;
    public static final int PRE_ID_FC = 23;
    public static final int PRE_ID_FR = 24;
    public static final int PRE_ID_TEMP = 25;

    /**
     * Every field appears in the output, with each description placed right after its code rather
     * than in declaration order. Any new field has to be added here by hand.
     */
    @Override
    public String toString() {
        // String fields are wrapped in single quotes and the other fields are not, so a null
        // String prints as 'null'. The Date is rendered by Date.toString in the JVM default time
        // zone.
        return "ProgramaSeguimiento{" +
                "empId=" + empId +
                ", traId=" + traId +
                ", psegId=" + psegId +
                ", psegFecha=" + psegFecha +
                ", tabTipoMonitoreo=" + tabTipoMonitoreo +
                ", psegEquipoMediciones=" + psegEquipoMediciones +
                ", psegSinTos=" + psegSinTos +
                ", psegSinGarganta=" + psegSinGarganta +
                ", psegSinNasal=" + psegSinNasal +
                ", psegSinMalestar=" + psegSinMalestar +
                ", psegSinDiarrea=" + psegSinDiarrea +
                ", psegSinVomito=" + psegSinVomito +
                ", psegSinCefalea=" + psegSinCefalea +
                ", psegSinConfusion=" + psegSinConfusion +
                ", psegSinMuscular=" + psegSinMuscular +
                ", psegSinAbdominal=" + psegSinAbdominal +
                ", psegSinPecho=" + psegSinPecho +
                ", psegSinArticulaciones=" + psegSinArticulaciones +
                ", psegSinOtro=" + psegSinOtro +
                ", psegSinDetalleOtro='" + psegSinDetalleOtro + '\'' +
                ", psegSaDisena=" + psegSaDisena +
                ", psegSaTaquipnea=" + psegSaTaquipnea +
                ", psegSaOxigeno=" + psegSaOxigeno +
                ", psegSaConciencia=" + psegSaConciencia +
                ", psegSaOtroSigno=" + psegSaOtroSigno +
                ", psegSaDetalleOtro='" + psegSaDetalleOtro + '\'' +
                ", psegPas=" + psegPas +
                ", psegPad=" + psegPad +
                ", psegFc=" + psegFc +
                ", psegFr=" + psegFr +
                ", psegTemp=" + psegTemp +
                ", tabTipoEvolucion=" + tabTipoEvolucion +
                ", tabTipoEvolucionDescrip='" + tabTipoEvolucionDescrip + '\'' +
                ", psegCuarentena=" + psegCuarentena +
                ", tabCondicion=" + tabCondicion +
                ", tabCondicionDescrip='" + tabCondicionDescrip + '\'' +
                ", psegObservaciones='" + psegObservaciones + '\'' +
                ", psegApp=" + psegApp +
                ", psegArchivoFirma='" + psegArchivoFirma + '\'' +
                ", psegMarcaEquipo='" + psegMarcaEquipo + '\'' +
                ", psegModeloEquipo='" + psegModeloEquipo + '\'' +
                ", psegSerieEquipo='" + psegSerieEquipo + '\'' +
                '}';
    }

    /**
     * Returns the stored text as is. The empty string and null remain distinct.
     */
    public String getPsegArchivoFirma() {
        return psegArchivoFirma;
    }

    public void setPsegArchivoFirma(String psegArchivoFirma) {
        this.psegArchivoFirma = psegArchivoFirma;
    }

    public String getPsegMarcaEquipo() {
        return psegMarcaEquipo;
    }

    public void setPsegMarcaEquipo(String psegMarcaEquipo) {
        this.psegMarcaEquipo = psegMarcaEquipo;
    }

    public String getPsegModeloEquipo() {
        return psegModeloEquipo;
    }

    public void setPsegModeloEquipo(String psegModeloEquipo) {
        this.psegModeloEquipo = psegModeloEquipo;
    }

    public String getPsegSerieEquipo() {
        return psegSerieEquipo;
    }

    public void setPsegSerieEquipo(String psegSerieEquipo) {
        this.psegSerieEquipo = psegSerieEquipo;
    }

    /**
     * Returns null when the flag was never set, so if (getPsegApp()) throws NullPointerException
     * in that case.
     */
    public Boolean getPsegApp() {
        return psegApp;
    }

    public void setPsegApp(Boolean psegApp) {
        this.psegApp = psegApp;
    }

    public String getTabTipoEvolucionDescrip() {
        return tabTipoEvolucionDescrip;
    }

    public void setTabTipoEvolucionDescrip(String tabTipoEvolucionDescrip) {
        this.tabTipoEvolucionDescrip = tabTipoEvolucionDescrip;
    }

    public String getTabCondicionDescrip() {
        return tabCondicionDescrip;
    }

    public void setTabCondicionDescrip(String tabCondicionDescrip) {
        this.tabCondicionDescrip = tabCondicionDescrip;
    }

    /**
     * Returns the wrapper unchanged, and null if no identifier was set.
     */
    public Integer getEmpId() {
        return empId;
    }

    public void setEmpId(Integer empId) {
        this.empId = empId;
    }

    public Integer getTraId() {
        return traId;
    }

    public void setTraId(Integer traId) {
        this.traId = traId;
    }

    public Integer getPsegId() {
        return psegId;
    }

    public void setPsegId(Integer psegId) {
        this.psegId = psegId;
    }

    /**
     * The returned Date is the stored object, so a caller that calls setTime on it changes this
     * record too.
     */
    public Date getPsegFecha() {
        return psegFecha;
    }

    /**
     * Keeps the caller's Date reference, so later changes to that Date by the caller show through
     * getPsegFecha.
     */
    public void setPsegFecha(Date psegFecha) {
        this.psegFecha = psegFecha;
    }

    public Integer getTabTipoMonitoreo() {
        return tabTipoMonitoreo;
    }

    public void setTabTipoMonitoreo(Integer tabTipoMonitoreo) {
        this.tabTipoMonitoreo = tabTipoMonitoreo;
    }

    /**
     * Like the other Boolean getters, this returns null, true or false exactly as last set, with
     * no default applied.
     */
    public Boolean getPsegEquipoMediciones() {
        return psegEquipoMediciones;
    }

    public void setPsegEquipoMediciones(Boolean psegEquipoMediciones) {
        this.psegEquipoMediciones = psegEquipoMediciones;
    }

    public Boolean getPsegSinTos() {
        return psegSinTos;
    }

    public void setPsegSinTos(Boolean psegSinTos) {
        this.psegSinTos = psegSinTos;
    }

    public Boolean getPsegSinGarganta() {
        return psegSinGarganta;
    }

    public void setPsegSinGarganta(Boolean psegSinGarganta) {
        this.psegSinGarganta = psegSinGarganta;
    }

    public Boolean getPsegSinNasal() {
        return psegSinNasal;
    }

    public void setPsegSinNasal(Boolean psegSinNasal) {
        this.psegSinNasal = psegSinNasal;
    }

    public Boolean getPsegSinMalestar() {
        return psegSinMalestar;
    }

    public void setPsegSinMalestar(Boolean psegSinMalestar) {
        this.psegSinMalestar = psegSinMalestar;
    }

    public Boolean getPsegSinDiarrea() {
        return psegSinDiarrea;
    }

    public void setPsegSinDiarrea(Boolean psegSinDiarrea) {
        this.psegSinDiarrea = psegSinDiarrea;
    }

    public Boolean getPsegSinVomito() {
        return psegSinVomito;
    }

    public void setPsegSinVomito(Boolean psegSinVomito) {
        this.psegSinVomito = psegSinVomito;
    }

    public Boolean getPsegSinCefalea() {
        return psegSinCefalea;
    }

    public void setPsegSinCefalea(Boolean psegSinCefalea) {
        this.psegSinCefalea = psegSinCefalea;
    }

    public Boolean getPsegSinConfusion() {
        return psegSinConfusion;
    }

    public void setPsegSinConfusion(Boolean psegSinConfusion) {
        this.psegSinConfusion = psegSinConfusion;
    }

    public Boolean getPsegSinMuscular() {
        return psegSinMuscular;
    }

    public void setPsegSinMuscular(Boolean psegSinMuscular) {
        this.psegSinMuscular = psegSinMuscular;
    }

    public Boolean getPsegSinAbdominal() {
        return psegSinAbdominal;
    }

    public void setPsegSinAbdominal(Boolean psegSinAbdominal) {
        this.psegSinAbdominal = psegSinAbdominal;
    }

    public Boolean getPsegSinPecho() {
        return psegSinPecho;
    }

    public void setPsegSinPecho(Boolean psegSinPecho) {
        this.psegSinPecho = psegSinPecho;
    }

    public Boolean getPsegSinArticulaciones() {
        return psegSinArticulaciones;
    }

    public void setPsegSinArticulaciones(Boolean psegSinArticulaciones) {
        this.psegSinArticulaciones = psegSinArticulaciones;
    }

    public Boolean getPsegSinOtro() {
        return psegSinOtro;
    }

    public void setPsegSinOtro(Boolean psegSinOtro) {
        this.psegSinOtro = psegSinOtro;
    }

    public String getPsegSinDetalleOtro() {
        return psegSinDetalleOtro;
    }

    public void setPsegSinDetalleOtro(String psegSinDetalleOtro) {
        this.psegSinDetalleOtro = psegSinDetalleOtro;
    }

    public Boolean getPsegSaDisena() {
        return psegSaDisena;
    }

    public void setPsegSaDisena(Boolean psegSaDisena) {
        this.psegSaDisena = psegSaDisena;
    }

    public Boolean getPsegSaTaquipnea() {
        return psegSaTaquipnea;
    }

    public void setPsegSaTaquipnea(Boolean psegSaTaquipnea) {
        this.psegSaTaquipnea = psegSaTaquipnea;
    }

    /**
     * Returns whatever Integer was set. No range is enforced, so negative or out-of-range values
     * pass through unchanged.
     */
    public Integer getPsegSaOxigeno() {
        return psegSaOxigeno;
    }

    public void setPsegSaOxigeno(Integer psegSaOxigeno) {
        this.psegSaOxigeno = psegSaOxigeno;
    }

    public Boolean getPsegSaConciencia() {
        return psegSaConciencia;
    }

    public void setPsegSaConciencia(Boolean psegSaConciencia) {
        this.psegSaConciencia = psegSaConciencia;
    }

    public Boolean getPsegSaOtroSigno() {
        return psegSaOtroSigno;
    }

    public void setPsegSaOtroSigno(Boolean psegSaOtroSigno) {
        this.psegSaOtroSigno = psegSaOtroSigno;
    }

    public String getPsegSaDetalleOtro() {
        return psegSaDetalleOtro;
    }

    public void setPsegSaDetalleOtro(String psegSaDetalleOtro) {
        this.psegSaDetalleOtro = psegSaDetalleOtro;
    }

    public BigDecimal getPsegTemp() {
        return psegTemp;
    }

    /**
     * Stores the BigDecimal as given. Because BigDecimal is immutable, sharing the reference
     * cannot let the caller change it later.
     */
    public void setPsegTemp(BigDecimal psegTemp) {
        this.psegTemp = psegTemp;
    }

    public Integer getPsegPas() {
        return psegPas;
    }

    public void setPsegPas(Integer psegPas) {
        this.psegPas = psegPas;
    }

    public Integer getPsegPad() {
        return psegPad;
    }

    public void setPsegPad(Integer psegPad) {
        this.psegPad = psegPad;
    }

    public Integer getPsegFc() {
        return psegFc;
    }

    public void setPsegFc(Integer psegFc) {
        this.psegFc = psegFc;
    }

    public Integer getPsegFr() {
        return psegFr;
    }

    public void setPsegFr(Integer psegFr) {
        this.psegFr = psegFr;
    }

    public Integer getTabTipoEvolucion() {
        return tabTipoEvolucion;
    }

    public void setTabTipoEvolucion(Integer tabTipoEvolucion) {
        this.tabTipoEvolucion = tabTipoEvolucion;
    }

    /**
     * Returns null when unset, which callers must keep apart from an explicit false.
     */
    public Boolean getPsegCuarentena() {
        return psegCuarentena;
    }

    public void setPsegCuarentena(Boolean psegCuarentena) {
        this.psegCuarentena = psegCuarentena;
    }

    public Integer getTabCondicion() {
        return tabCondicion;
    }

    /**
     * Accepts any Integer, including null, and does not touch tabCondicionDescrip.
     */
    public void setTabCondicion(Integer tabCondicion) {
        this.tabCondicion = tabCondicion;
    }

    public String getPsegObservaciones() {
        return psegObservaciones;
    }

    /**
     * Stores the text without trimming or a length check. Any limit imposed by storage or display
     * must be enforced by the caller.
     */
    public void setPsegObservaciones(String psegObservaciones) {
        this.psegObservaciones = psegObservaciones;
    }
}
