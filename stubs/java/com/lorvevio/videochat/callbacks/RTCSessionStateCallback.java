// Stand-in for the video/chat SDK's session state callbacks (com.lorvevio.videochat), which can't be had here.
package com.lorvevio.videochat.callbacks;

import com.lorvevio.videochat.BaseSession;

public interface RTCSessionStateCallback<T> {

    void onStateChanged(T session, BaseSession.RTCSessionState state);

    void onConnectedToUser(T session, Integer userId);

    void onDisconnectedFromUser(T session, Integer userId);

    void onConnectionClosedForUser(T session, Integer userId);
}
