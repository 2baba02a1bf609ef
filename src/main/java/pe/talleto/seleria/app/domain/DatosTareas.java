package pe.talleto.seleria.app.domain;

import java.io.Serializable;
import java.util.List;

/**
 * A task with its evidences and the local paths of their images, as it travels between the task
 * screens in Intents.
 */
public class DatosTareas implements Serializable {

    private Tarea tarea;
    private List<EvidenciaProceso> evidenciasProcesos;
    private List<String> imagenes;

    public Tarea getTarea() {
        return tarea;
    }

    public void setTarea(Tarea tarea) {
        this.tarea = tarea;
    }

    public List<EvidenciaProceso> getEvidenciasProcesos() {
        return evidenciasProcesos;
    }

    public void setEvidenciasProcesos(List<EvidenciaProceso> evidenciasProcesos) {
        this.evidenciasProcesos = evidenciasProcesos;
    }

    public List<String> getImagenes() {
        return imagenes;
    }

    public void setImagenes(List<String> imagenes) {
        this.imagenes = imagenes;
    }
}
