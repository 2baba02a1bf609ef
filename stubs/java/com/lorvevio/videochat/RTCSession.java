// Stand-in for the video/chat SDK's call session (com.lorvevio.videochat), which can't be had here: there
// is no media server and no other device, so no media flows and the other side's events are played by
// playConnected, playDisconnected and playHangUp. Callbacks are posted to the main thread, as the SDK
// delivers them, so listeners added right after acceptCall still get them.
package com.lorvevio.videochat;

import android.os.Handler;
import android.os.Looper;

import com.lorvevio.videochat.callbacks.RTCClientVideoTracksCallback;
import com.lorvevio.videochat.callbacks.RTCSessionEventsCallback;
import com.lorvevio.videochat.callbacks.RTCSessionStateCallback;
import com.lorvevio.videochat.view.RTCVideoTrack;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class RTCSession extends BaseSession {

    private final RTCClient client;
    private final Integer callerId;
    private final RTCMediaStreamManager mediaStreamManager = new RTCMediaStreamManager();
    private final Set<RTCClientVideoTracksCallback<RTCSession>> videoTrackListeners = new CopyOnWriteArraySet<>();
    private final Set<RTCSessionStateCallback<RTCSession>> sessionListeners = new CopyOnWriteArraySet<>();

    RTCSession(RTCClient client, Integer callerId) {
        this.client = client;
        this.callerId = callerId;
    }

    /** The other participants: here the one on the medical side who called. */
    public List<Integer> getOpponents() {
        return Collections.singletonList(callerId);
    }

    public RTCMediaStreamManager getMediaStreamManager() {
        return mediaStreamManager;
    }

    /** The local camera track is ready at once; the media connects when the other side does (playConnected). */
    public void acceptCall(Map<String, String> userInfo) {
        setState(RTCSessionState.RTC_SESSION_CONNECTING);
        post(() -> {
            for (RTCClientVideoTracksCallback<RTCSession> listener : videoTrackListeners) {
                listener.onLocalVideoTrackReceive(this, mediaStreamManager.getLocalVideoTrack());
            }
        });
    }

    /** Calling out goes the same way here: the other side answering is playConnected. */
    public void startCall(Map<String, String> userInfo) {
        acceptCall(userInfo);
    }

    public void hangUp(Map<String, String> userInfo) {
        close();
    }

    public void addVideoTrackCallbacksListener(RTCClientVideoTracksCallback<RTCSession> listener) {
        videoTrackListeners.add(listener);
    }

    public void removeVideoTrackCallbacksListener(RTCClientVideoTracksCallback<RTCSession> listener) {
        videoTrackListeners.remove(listener);
    }

    public void addSessionCallbacksListener(RTCSessionStateCallback<RTCSession> listener) {
        sessionListeners.add(listener);
    }

    public void removeSessionCallbacksListener(RTCSessionStateCallback<RTCSession> listener) {
        sessionListeners.remove(listener);
    }

    /** The other side's media connects; returns the video track it sends. */
    public RTCVideoTrack playConnected() {
        final RTCVideoTrack remoteTrack = new RTCVideoTrack();
        setState(RTCSessionState.RTC_SESSION_CONNECTED);
        post(() -> {
            for (RTCSessionStateCallback<RTCSession> listener : sessionListeners) {
                listener.onConnectedToUser(this, callerId);
            }
            for (RTCClientVideoTracksCallback<RTCSession> listener : videoTrackListeners) {
                listener.onRemoteVideoTrackReceive(this, remoteTrack, callerId);
            }
        });
        return remoteTrack;
    }

    /** The other side's connection drops; the session stays open, as the SDK would try to reconnect. */
    public void playDisconnected() {
        post(() -> {
            for (RTCSessionStateCallback<RTCSession> listener : sessionListeners) {
                listener.onDisconnectedFromUser(this, callerId);
            }
        });
    }

    /** The other side hangs up; with no one left, the session closes. */
    public void playHangUp(Map<String, String> userInfo) {
        post(() -> {
            for (RTCSessionEventsCallback listener : client.getSessionListeners()) {
                listener.onReceiveHangUpFromUser(this, callerId, userInfo);
            }
        });
        close();
    }

    private void close() {
        if (state == RTCSessionState.RTC_SESSION_CLOSED) {
            return;
        }
        post(() -> {
            for (RTCSessionStateCallback<RTCSession> listener : sessionListeners) {
                listener.onConnectionClosedForUser(this, callerId);
            }
        });
        setState(RTCSessionState.RTC_SESSION_CLOSED);
        post(() -> {
            for (RTCSessionEventsCallback listener : client.getSessionListeners()) {
                listener.onSessionClosed(this);
            }
        });
    }

    private void setState(RTCSessionState newState) {
        state = newState;
        post(() -> {
            for (RTCSessionStateCallback<RTCSession> listener : sessionListeners) {
                listener.onStateChanged(this, newState);
            }
        });
    }

    static void post(Runnable event) {
        new Handler(Looper.getMainLooper()).post(event);
    }
}
