package pe.talleto.seleria.app.soporte;

import android.graphics.Path;

/**
 * One stroke of PaintView with the style it was started with; PaintView replays the strokes in
 * order on every draw.
 */
public class FingerPath {

    public int color;
    public boolean emboss;
    public boolean blur;
    public int strokeWidth;
    public Path path;

    public FingerPath(int color, boolean emboss, boolean blur, int strokeWidth, Path path) {
        this.color = color;
        this.emboss = emboss;
        this.blur = blur;
        this.strokeWidth = strokeWidth;
        this.path = path;
    }
}
