/*
 * Pairs a pregunta text with a respuesta, an optional respuestaComent, an int preId and an int
 * tipo. The three constructors fill different subsets of these fields, and tipo is set only
 * through setTipo.
 */
package pe.talleto.seleria.app.domain;

public class Respuesta {

    /**
     * tipo and preId are int, so they read 0 rather than null when never set.
     */
    private int tipo;
    private String pregunta;
    private String respuesta;
    private String respuestaComent;
    private int preId;

    public int getTipo() {
        return tipo;
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }

    public Respuesta() {

    }

    /**
     * Leaves respuesta and respuestaComent null and tipo at 0.
     */
    public Respuesta(String pregunta, int preId) {
        this.pregunta = pregunta;
        this.preId = preId;
    }

    public Respuesta(String pregunta, String respuesta, String respuestaComent, int preId) {
        this.pregunta = pregunta;
        this.respuesta = respuesta;
        this.respuestaComent = respuestaComent;
        this.preId = preId;
    }

    @Override
    public String toString() {
        // Labels the text Respuestas and leaves out tipo. For example, new Respuesta("q", 3)
        // prints Respuestas{pregunta='q', respuesta=null, respuestaComent='null', preId=3}.
        return "Respuestas{" +
                "pregunta='" + pregunta + '\'' +
                ", respuesta=" + respuesta +
                ", respuestaComent='" + respuestaComent + '\'' +
                ", preId=" + preId +
                '}';
    }

    public String getPregunta() {
        return pregunta;
    }

    public void setPregunta(String pregunta) {
        this.pregunta = pregunta;
    }

    public String getRespuesta() {
        return respuesta;
    }

    public void setRespuesta(String respuesta) {
        this.respuesta = respuesta;
    }

    public String getRespuestaComent() {
        return respuestaComent;
    }

    public void setRespuestaComent(String respuestaComent) {
        this.respuestaComent = respuestaComent;
    }

    public int getPreId() {
        return preId;
    }

    public void setPreId(int preId) {
        this.preId = preId;
    }

}
