/*
 * Serializable bean of two boxed ids and nine text fields; each getter returns exactly what its
 * setter last stored, or null if never set. No method trims, defaults, joins or validates
 * anything, so display formatting and null checks fall to whoever reads it.
 */
package pe.talleto.seleria.app.domain;

import java.io.Serializable;

/**
 * A worker as the searches return it: traId identifies the person, trhId the worker's current
 * employment record.
 */
public class Trabajador implements Serializable {

    /**
     * Unboxing a null here into an int throws NullPointerException; compare ids with equals, since
     * == on Integer objects compares references.
     */
    private Integer traId;
    /**
     * Set independently of traId; nothing here keeps the two ids consistent with each other.
     */
    private Integer trhId;
    /**
     * The name pieces are stored apart and no method combines them, so any full name is assembled
     * by the caller.
     */
    private String traNombre;
    private String traPaterno;
    private String traMaterno;
    /**
     * Held on its own, with no code deriving it from the three fields above, so it can differ from
     * them.
     */
    private String traNombrePersonal;
    private String areNombre;
    private String areGerenciaTrab;
    private String ciaNombre;
    private String pueNombre;
    private String tabCargoDescrip;

    public Integer getTraId() {
        return traId;
    }

    public void setTraId(Integer traId) {
        this.traId = traId;
    }

    public Integer getTrhId() {
        return trhId;
    }

    public void setTrhId(Integer trhId) {
        this.trhId = trhId;
    }

    public String getTraNombre() {
        return traNombre;
    }

    public void setTraNombre(String traNombre) {
        this.traNombre = traNombre;
    }

    public String getTraPaterno() {
        return traPaterno;
    }

    public void setTraPaterno(String traPaterno) {
        this.traPaterno = traPaterno;
    }

    public String getTraMaterno() {
        return traMaterno;
    }

    public void setTraMaterno(String traMaterno) {
        this.traMaterno = traMaterno;
    }

    public String getTraNombrePersonal() {
        return traNombrePersonal;
    }

    public void setTraNombrePersonal(String traNombrePersonal) {
        this.traNombrePersonal = traNombrePersonal;
    }

    public String getAreNombre() {
        return areNombre;
    }

    public void setAreNombre(String areNombre) {
        this.areNombre = areNombre;
    }

    public String getAreGerenciaTrab() {
        return areGerenciaTrab;
    }

    public void setAreGerenciaTrab(String areGerenciaTrab) {
        this.areGerenciaTrab = areGerenciaTrab;
    }

    public String getCiaNombre() {
        return ciaNombre;
    }

    public void setCiaNombre(String ciaNombre) {
        this.ciaNombre = ciaNombre;
    }

    public String getPueNombre() {
        return pueNombre;
    }

    public void setPueNombre(String pueNombre) {
        this.pueNombre = pueNombre;
    }

    public String getTabCargoDescrip() {
        return tabCargoDescrip;
    }

    public void setTabCargoDescrip(String tabCargoDescrip) {
        this.tabCargoDescrip = tabCargoDescrip;
    }
}
