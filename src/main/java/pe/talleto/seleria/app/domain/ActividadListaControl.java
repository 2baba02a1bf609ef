/*
 * Holds one activity of a control list: ids, name, comment, a parent id, order values, level and a
 * last-level flag, plus two view flags. ActividadCumplimientoLc extends it. Besides plain getters
 * and setters, the class has only getAlcParentNs, which reads the parent id without null.
 */
package pe.talleto.seleria.app.domain;

public class ActividadListaControl {
    private Integer alcId;
    private Integer lcId;
    private Integer empId;
    private String alcNombre;
    private String alcComentario;
    private Integer alcParent;
    private Integer alcOrden;
    private String alcOrdenDes;
    private Integer nivel;
    /**
     * Primitive, so false until set.
     */
    private boolean ultimoNivel;

    /**
     * Both view flags start true, so a new instance counts as expanded and loaded until told
     * otherwise.
     */
    private boolean expandido = true;
    private boolean loaded = true;

    public Integer getAlcId() {
        return alcId;
    }

    public void setAlcId(Integer alcId) {
        this.alcId = alcId;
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

    public String getAlcNombre() {
        return alcNombre;
    }

    public void setAlcNombre(String alcNombre) {
        this.alcNombre = alcNombre;
    }

    public String getAlcComentario() {
        return alcComentario;
    }

    public void setAlcComentario(String alcComentario) {
        this.alcComentario = alcComentario;
    }

    public Integer getAlcParent() {
        return alcParent;
    }

    public int getAlcParentNs() {
        // Null-safe form of the parent id: alcParent null gives 0 and alcParent 7 gives 7, so
        // callers get an int without unboxing a null.
        return alcParent != null ? alcParent : 0;
    }

    public void setAlcParent(Integer alcParent) {
        this.alcParent = alcParent;
    }

    public Integer getAlcOrden() {
        return alcOrden;
    }

    public void setAlcOrden(Integer alcOrden) {
        this.alcOrden = alcOrden;
    }

    public String getAlcOrdenDes() {
        return alcOrdenDes;
    }

    public void setAlcOrdenDes(String alcOrdenDes) {
        this.alcOrdenDes = alcOrdenDes;
    }

    public Integer getNivel() {
        return nivel;
    }

    public void setNivel(Integer nivel) {
        this.nivel = nivel;
    }

    public boolean isUltimoNivel() {
        return ultimoNivel;
    }

    public void setUltimoNivel(boolean ultimoNivel) {
        this.ultimoNivel = ultimoNivel;
    }

    public boolean isExpandido() {
        return expandido;
    }

    public void setExpandido(boolean expandido) {
        this.expandido = expandido;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }
}
