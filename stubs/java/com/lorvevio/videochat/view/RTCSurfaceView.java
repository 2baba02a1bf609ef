// Stand-in for the video/chat SDK's video view (com.lorvevio.videochat), which can't be had here: the
// served org.webrtc view, never initialised with an EGL context (nothing is drawn), so no native code runs.
// It keeps the mirroring it was given, which a device would show on screen.
package com.lorvevio.videochat.view;

import android.content.Context;
import android.util.AttributeSet;

import org.webrtc.SurfaceViewRenderer;

public class RTCSurfaceView extends SurfaceViewRenderer {

    private boolean mirror;

    public RTCSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setMirror(boolean mirror) {
        super.setMirror(mirror);
        this.mirror = mirror;
    }

    public boolean isMirror() {
        return mirror;
    }
}
