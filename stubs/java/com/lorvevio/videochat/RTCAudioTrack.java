// Stand-in for the video/chat SDK's local audio track (com.lorvevio.videochat), which can't be had here:
// there is no microphone, so the track only keeps whether it is enabled (sending) or muted.
package com.lorvevio.videochat;

public class RTCAudioTrack {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
