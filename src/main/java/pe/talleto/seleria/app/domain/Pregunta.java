/*
 * Describes one question by id, text, an int type code and two further ints. One of three
 * constructors fills it, each setting a longer prefix of those fields, and setters change any
 * field afterwards.
 */
package pe.talleto.seleria.app.domain;

public class Pregunta {

    /**
     * Type codes 1 to 6. Neither the constructors nor setTipo check tipo against these, so any
     * int, such as 0, is accepted.
     */
    public static final int TIPO_AUTOCOMPLETABLE = 6;
    public static final int TIPO_BOOLEANO = 1;
    public static final int TIPO_CADENA = 2;
    public static final int TIPO_ENTERO = 3;
    public static final int TIPO_DECIMAL = 4;
    public static final int TIPO_FECHA = 5;

    private int id;
    private String descripcion;
    private int tipo;
    private int valorMaximo;
    private int idDetalle;

    /**
     * With no no-argument constructor, id, descripcion and tipo are always supplied. Here
     * valorMaximo and idDetalle stay 0, e.g. new Pregunta(7, text, TIPO_ENTERO) reads valorMaximo
     * 0.
     */
    public Pregunta(int id, String descripcion, int tipo) {
        this.id = id;
        this.descripcion = descripcion;
        this.tipo = tipo;
    }

    public Pregunta(int id, String descripcion, int tipo, int valorMaximo) {
        this.id = id;
        this.descripcion = descripcion;
        this.tipo = tipo;
        this.valorMaximo = valorMaximo;
    }

    public Pregunta(int id, String descripcion, int tipo, int valorMaximo, int idDetalle) {
        this.id = id;
        this.descripcion = descripcion;
        this.tipo = tipo;
        this.valorMaximo = valorMaximo;
        this.idDetalle = idDetalle;
    }

    public void setValorMaximo(int valorMaximo) {
        this.valorMaximo = valorMaximo;
    }

    public int getValorMaximo() {
        return valorMaximo;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public int getTipo() {
        return tipo;
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }

    public int getIdDetalle() {
        return idDetalle;
    }

    public void setIdDetalle(int idDetalle) {
        this.idDetalle = idDetalle;
    }
}
