/*
 * Carries one message exchanged over WebSocketClient's socket: a Tipo plus optional text, user
 * names and Integer ids, all settable. WebSocketClient's encoder and decoder turn it to and from
 * JSON with Gson, so each field name here is a JSON key and Tipo travels as its constant name.
 */
package pe.talleto.seleria.app.soporte;

import java.io.Serializable;

public class Mensaje implements Serializable {
    private String texto;
    /**
     * The constructor always overwrites this initial value with its argument, which may be null.
     */
    private Tipo tipo = Tipo.KEEP_ALIVE;
    private String traCbPass;
    /**
     * Integer rather than int, so an id can stay null when it is absent.
     */
    private Integer traCbUsuario;
    private Integer traId;
    private Integer traIdOrigen;
    private String traNombreDestino;
    private String traNombreOrigen;
    private String usuNombreDestino;
    private String usuNombreOrigen;

    public Mensaje(Tipo tipoMsg) {
        this.tipo = tipoMsg;
    }

    public Tipo getTipo() {
        return this.tipo;
    }

    public void setTipo(Tipo tipo) {
        this.tipo = tipo;
    }

    public String getTexto() {
        return this.texto;
    }

    public void setTexto(String texto) {
        this.texto = texto;
    }

    public Integer getTraCbUsuario() {
        return this.traCbUsuario;
    }

    public void setTraCbUsuario(Integer traCbUsuario) {
        this.traCbUsuario = traCbUsuario;
    }

    public String getTraCbPass() {
        return this.traCbPass;
    }

    public void setTraCbPass(String traCbPass) {
        this.traCbPass = traCbPass;
    }

    public String getUsuNombreDestino() {
        return this.usuNombreDestino;
    }

    public void setUsuNombreDestino(String usuNombreDestino) {
        this.usuNombreDestino = usuNombreDestino;
    }

    public String getUsuNombreOrigen() {
        return this.usuNombreOrigen;
    }

    public void setUsuNombreOrigen(String usuNombreOrigen) {
        this.usuNombreOrigen = usuNombreOrigen;
    }

    public Integer getTraId() {
        return this.traId;
    }

    public void setTraId(Integer traId) {
        this.traId = traId;
    }

    public Integer getTraIdOrigen() {
        return this.traIdOrigen;
    }

    public void setTraIdOrigen(Integer traIdOrigen) {
        this.traIdOrigen = traIdOrigen;
    }

    public String getTraNombreOrigen() {
        return this.traNombreOrigen;
    }

    public void setTraNombreOrigen(String traNombreOrigen) {
        this.traNombreOrigen = traNombreOrigen;
    }

    public String getTraNombreDestino() {
        return this.traNombreDestino;
    }

    public void setTraNombreDestino(String traNombreDestino) {
        this.traNombreDestino = traNombreDestino;
    }

    /**
     * Only tipo, texto and usuNombreDestino are printed; the other fields, traCbPass included,
     * never appear in this text.
     */
    public String toString() {
        return "Mensaje{tipo=" + this.tipo + ", texto='" + this.texto + "',  usuNombreDestino='" + this.usuNombreDestino + "'}";
    }

    /**
     * Kinds of message; Gson writes and reads each as its name, so renaming a constant changes
     * what is sent and what can be parsed.
     */
    public enum Tipo {
        CONFIGURAR_APP_TRABAJADOR,
        APP_CONFIGURADA,
        TRABAJADOR_NO_CONECTADO,
        MEDICOS_NO_CONECTADOS,
        KEEP_ALIVE,
        ERROR_NO_AUTORIZADO,
        ERROR_ORIGEN_INVALIDO,
        TIPO_ACCESO_INVALIDO,
        ERROR_NO_AUTENTICADO,
        ERROR_SISTEMA
    }
}
