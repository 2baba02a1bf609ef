// Stand-in for the video/chat SDK's media stream manager (com.lorvevio.videochat), which can't be had
// here: it holds the session's local camera and microphone tracks, both enabled at the start.
package com.lorvevio.videochat;

import com.lorvevio.videochat.view.RTCVideoTrack;

public class RTCMediaStreamManager {

    private final RTCVideoTrack localVideoTrack = new RTCVideoTrack();
    private final RTCAudioTrack localAudioTrack = new RTCAudioTrack();

    public RTCVideoTrack getLocalVideoTrack() {
        return localVideoTrack;
    }

    public RTCAudioTrack getLocalAudioTrack() {
        return localAudioTrack;
    }
}
