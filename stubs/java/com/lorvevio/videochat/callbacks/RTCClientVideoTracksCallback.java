// Stand-in for the video/chat SDK's video track callbacks (com.lorvevio.videochat), which can't be had here.
package com.lorvevio.videochat.callbacks;

import com.lorvevio.videochat.view.RTCVideoTrack;

public interface RTCClientVideoTracksCallback<T> {

    void onLocalVideoTrackReceive(T session, RTCVideoTrack videoTrack);

    void onRemoteVideoTrackReceive(T session, RTCVideoTrack videoTrack, Integer userId);
}
