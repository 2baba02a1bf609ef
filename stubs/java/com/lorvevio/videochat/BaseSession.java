// Stand-in for the video/chat SDK's call session base (com.lorvevio.videochat), which can't be had here:
// only the session states the app reads.
package com.lorvevio.videochat;

public abstract class BaseSession {

    public enum RTCSessionState {
        RTC_SESSION_NEW,
        RTC_SESSION_CONNECTING,
        RTC_SESSION_CONNECTED,
        RTC_SESSION_CLOSED
    }

    protected RTCSessionState state = RTCSessionState.RTC_SESSION_NEW;

    public RTCSessionState getState() {
        return state;
    }
}
