/*
 * Pairs a property name with an integer state, set through constructors or setters.
 */
package pe.talleto.seleria.app.domain;

public class ColumnaVisualizacion {
    private String propiedad;
    /**
     * Reads 0 when the object is built with the no-argument or one-argument constructor.
     */
    private int estado;

    public String getPropiedad() {
        return propiedad;
    }

    public void setPropiedad(String propiedad) {
        this.propiedad = propiedad;
    }

    public ColumnaVisualizacion() {
    }


    public ColumnaVisualizacion(String propiedad) {
        this.propiedad = propiedad;
    }

    public ColumnaVisualizacion(String propiedad, int estado) {
        this.propiedad = propiedad;
        this.estado = estado;
    }

    public int getEstado() {
        return estado;
    }

    public void setEstado(int estado) {
        this.estado = estado;
    }

    @Override
    public String toString() {
        // Quotes the property, so a null property prints as 'null' in quotes.
        return "ColumnaVisualizacion{" +
                "propiedad='" + propiedad + '\'' +
                ", estado=" + estado +
                '}';
    }
}
