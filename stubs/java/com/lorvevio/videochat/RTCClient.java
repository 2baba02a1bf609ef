// Stand-in for the video/chat SDK's call client (com.lorvevio.videochat), which can't be had here: there
// is no signalling over the chat, so an incoming call from the medical side arrives only through
// deliverIncomingCall, what the SDK's signalling does when someone calls this device.
package com.lorvevio.videochat;

import android.content.Context;

import com.lorvevio.videochat.callbacks.RTCSessionEventsCallback;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class RTCClient {

    private static RTCClient instance;
    private final Set<RTCSessionEventsCallback> sessionListeners = new CopyOnWriteArraySet<>();

    public static synchronized RTCClient getInstance(Context context) {
        if (instance == null) {
            instance = new RTCClient();
        }
        return instance;
    }

    public void addSessionCallbacksListener(RTCSessionEventsCallback listener) {
        sessionListeners.add(listener);
    }

    public void removeSessionsCallbacksListener(RTCSessionEventsCallback listener) {
        sessionListeners.remove(listener);
    }

    /** The user callerId on the medical side calls: the new session goes to the listeners on the main thread. */
    public RTCSession deliverIncomingCall(Integer callerId) {
        final RTCSession session = new RTCSession(this, callerId);
        RTCSession.post(() -> {
            for (RTCSessionEventsCallback listener : sessionListeners) {
                listener.onReceiveNewSession(session);
            }
        });
        return session;
    }

    Set<RTCSessionEventsCallback> getSessionListeners() {
        return sessionListeners;
    }
}
