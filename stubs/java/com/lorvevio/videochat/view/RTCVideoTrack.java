// Stand-in for the video/chat SDK's video track (com.lorvevio.videochat), which can't be had here: no
// frames flow, so the track only keeps the view it would draw into and whether it is enabled.
package com.lorvevio.videochat.view;

public class RTCVideoTrack {

    private RTCSurfaceView renderer;
    private boolean enabled = true;

    public RTCSurfaceView getRenderer() {
        return renderer;
    }

    public void addRenderer(RTCSurfaceView renderer) {
        this.renderer = renderer;
    }

    /** Null (no renderer yet) is accepted, as the app removes whatever getRenderer returns. */
    public void removeRenderer(RTCSurfaceView renderer) {
        if (this.renderer == renderer) {
            this.renderer = null;
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
