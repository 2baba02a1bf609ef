/*
 * Keeps one record of answers as plain private fields, each with a public getter and setter,
 * alongside static int codes: three TIPO_FORM_ values and question ids numbered 1 to 35. Callers
 * fill an instance through the setters and read it back through the getters. No method validates a
 * value or ties one field to another, so a yes/no field and its matching detail text, or a travel
 * flag and its dates, can disagree. Every field is a wrapper, String, BigDecimal or Date, so an
 * unset answer reads as null rather than false or zero. The only method with logic is toString,
 * which builds a debug text from part of the fields.
 */
package pe.talleto.seleria.app.domain;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Declares no constructor, so only the implicit no-argument one exists and a new instance starts
 * with every field null.
 */
public class ProgramaSintomas {

    /**
     * Form-type codes 1, 2 and 3 are class-level and shared by every instance; no field of the
     * record stores which one applies.
     */
    public static int TIPO_FORM_DEFECTO = 1;
    public static int TIPO_FORM_REG_TEMP_INI = 2;
    public static int TIPO_FORM_REG_TEMP_FINAL = 3;

    /**
     * empId, traId and psintoId are Integer, so each stays null until its setter is called; the
     * class never assigns psintoId itself.
     */
    private Integer empId;
    private Integer traId;
    private Integer psintoId;

    /**
     * Each Boolean answer has three states: true, false, and null while unset. Unboxing one, as in
     * if (r.getPsintoFiebre()), throws NullPointerException while it is still null, so test for
     * null first or use Boolean.TRUE.equals on the value.
     */
    private Boolean psintoFiebre;
    private Boolean psintoEstornudo;
    private Boolean psintoTos;
    /**
     * psintoCondicion has no PRE_ID_ constant with a matching name, unlike the other flags in this
     * block.
     */
    private Boolean psintoCondicion;
    private Boolean psintoRespirar;
    private Boolean psintoFlema;
    private Boolean psintoContacto;

    /**
     * psintoMedicamentoDetalle is independent of the flag above it: setting psintoMedicamento to
     * false leaves earlier detail text in place, and text can be stored while the flag is still
     * null.
     */
    private Boolean psintoMedicamento;
    private String psintoMedicamentoDetalle;

    private Boolean psintoDolorGarganta;
    private Boolean psintoCongestionNasal;
    private Boolean psintoMalestarGeneral;
    private Boolean psintoDiarrea;
    private Boolean psintoNauseaVomito;
    private Boolean psintoCefalea;
    private Boolean psintoIrritabilidad;
    private Boolean psintoDolorMuscular;
    private Boolean psintoDolorAbdominal;
    private Boolean psintoDolorPecho;
    private Boolean psintoDolorArticulaciones;
    /**
     * psintoDetalleOtro pairs with psintoOtro in the same loose way; neither setter clears or
     * checks the other.
     */
    private Boolean psintoOtro;
    private String psintoDetalleOtro;

    /**
     * psintoTemp keeps exact decimal digits as a BigDecimal. Compare it with compareTo, not
     * equals, because equals also checks scale: 37.0 and 37.00 give false under equals but 0 under
     * compareTo.
     */
    private BigDecimal psintoTemp;

    /**
     * psintoSaOxigeno is a whole Integer with no range check, and psintoArchivoFirma is only a
     * String; the class neither opens nor checks anything it names.
     */
    private Integer psintoSaOxigeno;
    private String psintoArchivoFirma;

    /**
     * The three equipment strings are set one by one, and nothing requires all three to be present
     * together.
     */
    private String psintoMarcaEquipo;
    private String psintoModeloEquipo;
    private String psintoSerieEquipo;

    /**
     * Its constant is spelled PRE_ID_DISGUEA_ANOSIA, which differs from this field's spelling, so
     * a search for one name will not find the other.
     */
    private Boolean psintoDisguesiaAnosia;

    /**
     * The exposure flags follow the same three-state rule as the symptom flags, and their ids
     * share the PRE_ID_EXP_ prefix and run from 26 to 33.
     */
    private Boolean psintoExpVia14;
    private Boolean psintoExpVis14;
    private Boolean psintoExpConIra;
    private Boolean psintoExpDomicilio;
    private Boolean psintoExpTransporte;
    private Boolean psintoExpCompras;
    private Boolean psintoExpMercado;

    /**
     * psintoExpSaleCasaDes has its own id, 34, one after the flag's 33; changing psintoExpSaleCasa
     * does not clear it.
     */
    private Boolean psintoExpSaleCasa;
    private String psintoExpSaleCasaDes;

    /**
     * Question ids 1 to 34 run without gaps and PRE_ID_DIAG adds 35 further down, so all 35 values
     * are distinct. Their order does not follow the field order: PRE_ID_TOS is 2 and
     * PRE_ID_ESTORNUDO is 3, although psintoEstornudo is declared first. As static final
     * compile-time constants they are copied into each class that reads them, so changing a value
     * also requires recompiling those classes.
     */
    public static final int PRE_ID_FIEBRE = 1;
    public static final int PRE_ID_TOS = 2;
    public static final int PRE_ID_ESTORNUDO = 3;
    public static final int PRE_ID_RESPIRAR = 4;
    public static final int PRE_ID_FLEMA = 5;
    public static final int PRE_ID_CONTACTO = 6;
    /**
     * PRE_ID_CONTACTO_FECHA (7) and PRE_ID_MEDICAMENTO_DETALLE (9) sit directly after the ids of
     * the flags with matching names, 6 and 8.
     */
    public static final int PRE_ID_CONTACTO_FECHA = 7;
    public static final int PRE_ID_MEDICAMENTO = 8;
    public static final int PRE_ID_MEDICAMENTO_DETALLE = 9;
    public static final int PRE_ID_DOLOR_GARGANTA = 10;
    public static final int PRE_ID_CONGESTION_NASAL = 11;
    public static final int PRE_ID_MALESTAR_GENERAL = 12;
    public static final int PRE_ID_DIARREA = 13;
    public static final int PRE_ID_NAUSIA_VOMITO = 14;
    public static final int PRE_ID_CEFALEA = 15;
    public static final int PRE_ID_IRRITABILIDAD = 16;
    public static final int PRE_ID_DOLOR_MUSCULAR = 17;
    public static final int PRE_ID_DOLOR_ABDOMINAL= 18;
    public static final int PRE_ID_DOLOR_PECHO = 19;
    public static final int PRE_ID_DOLOR_ARTICULACIONES = 20;
    public static final int PRE_ID_OTRO = 21;
    public static final int PRE_ID_DETALLE_OTRO = 22;
    /**
     * PRE_ID_SAT is 23 and PRE_ID_TEMP is 24, the reverse of the order in which psintoTemp and
     * psintoSaOxigeno are declared.
     */
    public static final int PRE_ID_SAT = 23;
    public static final int PRE_ID_TEMP = 24;
    public static final int PRE_ID_DISGUEA_ANOSIA = 25;
    public static final int PRE_ID_EXP_VIA14 = 26;
    public static final int PRE_ID_EXP_VIS14= 27;
    public static final int PRE_ID_EXP_CON_IRA = 28;
    public static final int PRE_ID_EXP_DOMICILIO = 29;
    public static final int PRE_ID_EXP_TRANSPORTE = 30;
    public static final int PRE_ID_EXP_COMPRAS= 31;
    public static final int PRE_ID_EXP_MERCADO = 32;
    public static final int PRE_ID_EXP_SALE_CASA = 33;
    public static final int PRE_ID_EXP_SALE_CASA_DES = 34;

    /**
     * The Pais group holds psintoViajePais, the Integer tabPais and two Dates. Nothing checks that
     * the dates are null when the flag is false, or that psintoFechaLlegadaPais and
     * psintoFechaSalidaPais come in any particular order.
     */
    private Boolean psintoViajePais;
    private Integer tabPais;
    private Date psintoFechaLlegadaPais;
    private Date psintoFechaSalidaPais;

    /**
     * The Lugar group mirrors the Pais group, with free text in psintoViajeLugarDonde in place of
     * an Integer code, and it has the same absence of cross-checks.
     */
    private Boolean psintoViajeLugar;
    private String psintoViajeLugarDonde;
    private Date psintoFechaLlegadaLugar;
    private Date psintoFechaSalidaLugar;

    private Date psintoFechaContactoPosit;

    /**
     * PRE_ID_DIAG continues the numbering at 35 and is declared beside psintoDiag rather than with
     * the other ids.
     */
    public static final int PRE_ID_DIAG = 35;
    private Boolean psintoDiag;
    /**
     * tabAptitud is an Integer code with no range check, null until set.
     */
    private Integer tabAptitud;

    /**
     * psintoSospechoso is stored only through its setter; the class never derives it from the
     * other answers.
     */
    private Boolean psintoSospechoso;

    public Boolean getPsintoViajePais() {
        return psintoViajePais;
    }

    public void setPsintoViajePais(Boolean psintoViajePais) {
        this.psintoViajePais = psintoViajePais;
    }

    public Integer getTabPais() {
        return tabPais;
    }

    public void setTabPais(Integer tabPais) {
        this.tabPais = tabPais;
    }

    /**
     * Returns the stored Date object itself, not a copy, so calling setTime on the result changes
     * this record; every Date getter here behaves the same way.
     */
    public Date getPsintoFechaLlegadaPais() {
        return psintoFechaLlegadaPais;
    }

    /**
     * Keeps the caller's Date object, so later changes the caller makes to it show up in this
     * record; every Date setter here does the same.
     */
    public void setPsintoFechaLlegadaPais(Date psintoFechaLlegadaPais) {
        this.psintoFechaLlegadaPais = psintoFechaLlegadaPais;
    }

    public Date getPsintoFechaSalidaPais() {
        return psintoFechaSalidaPais;
    }

    public void setPsintoFechaSalidaPais(Date psintoFechaSalidaPais) {
        this.psintoFechaSalidaPais = psintoFechaSalidaPais;
    }

    public Boolean getPsintoViajeLugar() {
        return psintoViajeLugar;
    }

    public void setPsintoViajeLugar(Boolean psintoViajeLugar) {
        this.psintoViajeLugar = psintoViajeLugar;
    }

    public String getPsintoViajeLugarDonde() {
        return psintoViajeLugarDonde;
    }

    public void setPsintoViajeLugarDonde(String psintoViajeLugarDonde) {
        this.psintoViajeLugarDonde = psintoViajeLugarDonde;
    }

    public Date getPsintoFechaLlegadaLugar() {
        return psintoFechaLlegadaLugar;
    }

    public void setPsintoFechaLlegadaLugar(Date psintoFechaLlegadaLugar) {
        this.psintoFechaLlegadaLugar = psintoFechaLlegadaLugar;
    }

    public Date getPsintoFechaSalidaLugar() {
        return psintoFechaSalidaLugar;
    }

    public void setPsintoFechaSalidaLugar(Date psintoFechaSalidaLugar) {
        this.psintoFechaSalidaLugar = psintoFechaSalidaLugar;
    }

    public Date getPsintoFechaContactoPosit() {
        return psintoFechaContactoPosit;
    }

    public void setPsintoFechaContactoPosit(Date psintoFechaContactoPosit) {
        this.psintoFechaContactoPosit = psintoFechaContactoPosit;
    }

    public Integer getTabAptitud() {
        return tabAptitud;
    }

    public void setTabAptitud(Integer tabAptitud) {
        this.tabAptitud = tabAptitud;
    }

    public Boolean getPsintoSospechoso() {
        return psintoSospechoso;
    }

    public void setPsintoSospechoso(Boolean psintoSospechoso) {
        this.psintoSospechoso = psintoSospechoso;
    }

    /**
     * Returns null when unset, so a caller that unboxes to int must check for null first.
     */
    public Integer getPsintoSaOxigeno() {
        return psintoSaOxigeno;
    }

    public void setPsintoSaOxigeno(Integer psintoSaOxigeno) {
        this.psintoSaOxigeno = psintoSaOxigeno;
    }

    public BigDecimal getPsintoTemp() {
        return psintoTemp;
    }

    public void setPsintoTemp(BigDecimal psintoTemp) {
        this.psintoTemp = psintoTemp;
    }

    public Boolean getPsintoCondicion() {
        return psintoCondicion;
    }

    public void setPsintoCondicion(Boolean psintoCondicion) {
        this.psintoCondicion = psintoCondicion;
    }

    public String getPsintoArchivoFirma() {
        return psintoArchivoFirma;
    }

    public void setPsintoArchivoFirma(String psintoArchivoFirma) {
        this.psintoArchivoFirma = psintoArchivoFirma;
    }

    public String getPsintoMarcaEquipo() {
        return psintoMarcaEquipo;
    }

    public void setPsintoMarcaEquipo(String psintoMarcaEquipo) {
        this.psintoMarcaEquipo = psintoMarcaEquipo;
    }

    public String getPsintoModeloEquipo() {
        return psintoModeloEquipo;
    }

    public void setPsintoModeloEquipo(String psintoModeloEquipo) {
        this.psintoModeloEquipo = psintoModeloEquipo;
    }

    public String getPsintoSerieEquipo() {
        return psintoSerieEquipo;
    }

    public void setPsintoSerieEquipo(String psintoSerieEquipo) {
        this.psintoSerieEquipo = psintoSerieEquipo;
    }

    public Boolean getPsintoRespirar() {
        return psintoRespirar;
    }

    public void setPsintoRespirar(Boolean psintoRespirar) {
        this.psintoRespirar = psintoRespirar;
    }

    public Boolean getPsintoEstornudo() {
        return psintoEstornudo;
    }

    public void setPsintoEstornudo(Boolean psintoEstornudo) {
        this.psintoEstornudo = psintoEstornudo;
    }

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

    public Integer getPsintoId() {
        return psintoId;
    }

    public void setPsintoId(Integer psintoId) {
        this.psintoId = psintoId;
    }

    public Boolean getPsintoFiebre() {
        return psintoFiebre;
    }

    public void setPsintoFiebre(Boolean psintoFiebre) {
        this.psintoFiebre = psintoFiebre;
    }

    public Boolean getPsintoTos() {
        return psintoTos;
    }

    public void setPsintoTos(Boolean psintoTos) {
        this.psintoTos = psintoTos;
    }

    public Boolean getPsintoFlema() {
        return psintoFlema;
    }

    public void setPsintoFlema(Boolean psintoFlema) {
        this.psintoFlema = psintoFlema;
    }

    public Boolean getPsintoContacto() {
        return psintoContacto;
    }

    public void setPsintoContacto(Boolean psintoContacto) {
        this.psintoContacto = psintoContacto;
    }

    public Boolean getPsintoMedicamento() {
        return psintoMedicamento;
    }

    public void setPsintoMedicamento(Boolean psintoMedicamento) {
        this.psintoMedicamento = psintoMedicamento;
    }

    public String getPsintoMedicamentoDetalle() {
        return psintoMedicamentoDetalle;
    }

    public void setPsintoMedicamentoDetalle(String psintoMedicamentoDetalle) {
        this.psintoMedicamentoDetalle = psintoMedicamentoDetalle;
    }

    public Boolean getPsintoDolorGarganta() {
        return psintoDolorGarganta;
    }

    public void setPsintoDolorGarganta(Boolean psintoDolorGarganta) {
        this.psintoDolorGarganta = psintoDolorGarganta;
    }

    public Boolean getPsintoCongestionNasal() {
        return psintoCongestionNasal;
    }

    public void setPsintoCongestionNasal(Boolean psintoCongestionNasal) {
        this.psintoCongestionNasal = psintoCongestionNasal;
    }

    public Boolean getPsintoMalestarGeneral() {
        return psintoMalestarGeneral;
    }

    public void setPsintoMalestarGeneral(Boolean psintoMalestarGeneral) {
        this.psintoMalestarGeneral = psintoMalestarGeneral;
    }

    public Boolean getPsintoDiarrea() {
        return psintoDiarrea;
    }

    public void setPsintoDiarrea(Boolean psintoDiarrea) {
        this.psintoDiarrea = psintoDiarrea;
    }

    public Boolean getPsintoNauseaVomito() {
        return psintoNauseaVomito;
    }

    public void setPsintoNauseaVomito(Boolean psintoNauseaVomito) {
        this.psintoNauseaVomito = psintoNauseaVomito;
    }

    public Boolean getPsintoCefalea() {
        return psintoCefalea;
    }

    public void setPsintoCefalea(Boolean psintoCefalea) {
        this.psintoCefalea = psintoCefalea;
    }

    public Boolean getPsintoIrritabilidad() {
        return psintoIrritabilidad;
    }

    public void setPsintoIrritabilidad(Boolean psintoIrritabilidad) {
        this.psintoIrritabilidad = psintoIrritabilidad;
    }

    public Boolean getPsintoDolorMuscular() {
        return psintoDolorMuscular;
    }

    public void setPsintoDolorMuscular(Boolean psintoDolorMuscular) {
        this.psintoDolorMuscular = psintoDolorMuscular;
    }

    public Boolean getPsintoDolorAbdominal() {
        return psintoDolorAbdominal;
    }

    public void setPsintoDolorAbdominal(Boolean psintoDolorAbdominal) {
        this.psintoDolorAbdominal = psintoDolorAbdominal;
    }

    public Boolean getPsintoDolorPecho() {
        return psintoDolorPecho;
    }

    public void setPsintoDolorPecho(Boolean psintoDolorPecho) {
        this.psintoDolorPecho = psintoDolorPecho;
    }

    public Boolean getPsintoDolorArticulaciones() {
        return psintoDolorArticulaciones;
    }

    public void setPsintoDolorArticulaciones(Boolean psintoDolorArticulaciones) {
        this.psintoDolorArticulaciones = psintoDolorArticulaciones;
    }

    public Boolean getPsintoOtro() {
        return psintoOtro;
    }

    public void setPsintoOtro(Boolean psintoOtro) {
        this.psintoOtro = psintoOtro;
    }

    public String getPsintoDetalleOtro() {
        return psintoDetalleOtro;
    }

    public void setPsintoDetalleOtro(String psintoDetalleOtro) {
        this.psintoDetalleOtro = psintoDetalleOtro;
    }

    public Boolean getPsintoDisguesiaAnosia() {
        return psintoDisguesiaAnosia;
    }

    public void setPsintoDisguesiaAnosia(Boolean psintoDisguesiaAnosia) {
        this.psintoDisguesiaAnosia = psintoDisguesiaAnosia;
    }

    public Boolean getPsintoExpVia14() {
        return psintoExpVia14;
    }

    public void setPsintoExpVia14(Boolean psintoExpVia14) {
        this.psintoExpVia14 = psintoExpVia14;
    }

    public Boolean getPsintoExpVis14() {
        return psintoExpVis14;
    }

    public void setPsintoExpVis14(Boolean psintoExpVis14) {
        this.psintoExpVis14 = psintoExpVis14;
    }

    public Boolean getPsintoExpConIra() {
        return psintoExpConIra;
    }

    public void setPsintoExpConIra(Boolean psintoExpConIra) {
        this.psintoExpConIra = psintoExpConIra;
    }

    public Boolean getPsintoExpDomicilio() {
        return psintoExpDomicilio;
    }

    public void setPsintoExpDomicilio(Boolean psintoExpDomicilio) {
        this.psintoExpDomicilio = psintoExpDomicilio;
    }

    public Boolean getPsintoExpTransporte() {
        return psintoExpTransporte;
    }

    public void setPsintoExpTransporte(Boolean psintoExpTransporte) {
        this.psintoExpTransporte = psintoExpTransporte;
    }

    public Boolean getPsintoExpCompras() {
        return psintoExpCompras;
    }

    public void setPsintoExpCompras(Boolean psintoExpCompras) {
        this.psintoExpCompras = psintoExpCompras;
    }

    public Boolean getPsintoExpMercado() {
        return psintoExpMercado;
    }

    public void setPsintoExpMercado(Boolean psintoExpMercado) {
        this.psintoExpMercado = psintoExpMercado;
    }

    public Boolean getPsintoExpSaleCasa() {
        return psintoExpSaleCasa;
    }

    public void setPsintoExpSaleCasa(Boolean psintoExpSaleCasa) {
        this.psintoExpSaleCasa = psintoExpSaleCasa;
    }

    public String getPsintoExpSaleCasaDes() {
        return psintoExpSaleCasaDes;
    }

    public void setPsintoExpSaleCasaDes(String psintoExpSaleCasaDes) {
        this.psintoExpSaleCasaDes = psintoExpSaleCasaDes;
    }

    public Boolean getPsintoDiag() {
        return psintoDiag;
    }

    public void setPsintoDiag(Boolean psintoDiag) {
        this.psintoDiag = psintoDiag;
    }

    /**
     * Builds a debug text by string concatenation, so null fields print as the word null rather
     * than throwing.
     */
    @Override
    public String toString() {
        // Covers the ids, the symptom flags and their texts, psintoArchivoFirma, the equipment
        // strings, psintoTemp and psintoSaOxigeno. It leaves out psintoDisguesiaAnosia, the
        // exposure, travel and date fields, psintoDiag, tabAptitud and psintoSospechoso. The last
        // two entries use the labels temp and saaaa and, like the String fields, wrap the value in
        // single quotes, so a psintoTemp of 37.5 prints as temp='37.5' and an unset one as
        // temp='null'.
        return "ProgramaSintomas{" +
                "empId=" + empId +
                ", traId=" + traId +
                ", psintoId=" + psintoId +
                ", psintoFiebre=" + psintoFiebre +
                ", psintoEstornudo=" + psintoEstornudo +
                ", psintoTos=" + psintoTos +
                ", psintoCondicion=" + psintoCondicion +
                ", psintoRespirar=" + psintoRespirar +
                ", psintoFlema=" + psintoFlema +
                ", psintoContacto=" + psintoContacto +
                ", psintoMedicamento=" + psintoMedicamento +
                ", psintoMedicamentoDetalle='" + psintoMedicamentoDetalle + '\'' +
                ", psintoDolorGarganta=" + psintoDolorGarganta +
                ", psintoCongestionNasal=" + psintoCongestionNasal +
                ", psintoMalestarGeneral=" + psintoMalestarGeneral +
                ", psintoDiarrea=" + psintoDiarrea +
                ", psintoNauseaVomito=" + psintoNauseaVomito +
                ", psintoCefalea=" + psintoCefalea +
                ", psintoIrritabilidad=" + psintoIrritabilidad +
                ", psintoDolorMuscular=" + psintoDolorMuscular +
                ", psintoDolorAbdominal=" + psintoDolorAbdominal +
                ", psintoDolorPecho=" + psintoDolorPecho +
                ", psintoDolorArticulaciones=" + psintoDolorArticulaciones +
                ", psintoOtro=" + psintoOtro +
                ", psintoDetalleOtro='" + psintoDetalleOtro + '\'' +
                ", psintoArchivoFirma='" + psintoArchivoFirma + '\'' +
                ", psintoMarcaEquipo='" + psintoMarcaEquipo + '\'' +
                ", psintoModeloEquipo='" + psintoModeloEquipo + '\'' +
                ", psintoSerieEquipo='" + psintoSerieEquipo + '\'' +
                ", temp='" + psintoTemp + '\'' +
                ", saaaa='" + psintoSaOxigeno + '\'' +
                '}';
    }
}
