// Stand-in for the video/chat SDK's client session callbacks (com.lorvevio.videochat), which can't be had
// here. A new incoming session is a default method, so listeners that only follow a call need not take it.
package com.lorvevio.videochat.callbacks;

import com.lorvevio.videochat.RTCSession;

import java.util.Map;

public interface RTCSessionEventsCallback {

    default void onReceiveNewSession(RTCSession session) {
    }

    void onUserNotAnswer(RTCSession session, Integer userId);

    void onCallRejectByUser(RTCSession session, Integer userId, Map<String, String> userInfo);

    void onCallAcceptByUser(RTCSession session, Integer userId, Map<String, String> userInfo);

    void onReceiveHangUpFromUser(RTCSession session, Integer userId, Map<String, String> userInfo);

    void onSessionClosed(RTCSession session);
}
