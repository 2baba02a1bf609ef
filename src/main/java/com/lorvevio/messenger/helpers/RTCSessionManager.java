package com.lorvevio.messenger.helpers;

import android.content.Context;
import android.content.Intent;

import com.lorvevio.messenger.CallActivity;
import com.lorvevio.videochat.RTCClient;
import com.lorvevio.videochat.RTCSession;
import com.lorvevio.videochat.callbacks.RTCSessionEventsCallback;

import java.util.Map;

/**
 * Keeps the call in progress and opens CallActivity when the medical side calls. Calls reach the device
 * through the signed-in chat user, so ChatConnectionManager starts this once it signs the user in.
 */
public class RTCSessionManager implements RTCSessionEventsCallback {

    private static RTCSessionManager instance;
    private Context context;
    private RTCSession currentCall;

    public static synchronized RTCSessionManager getInstance() {
        if (instance == null) {
            instance = new RTCSessionManager();
        }
        return instance;
    }

    /**
     * Called at every sign-in; the client keeps one registration, and the context is the latest one.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
        RTCClient.getInstance(this.context).addSessionCallbacksListener(this);
    }

    public RTCSession getCurrentCall() {
        return currentCall;
    }

    @Override
    public void onReceiveNewSession(RTCSession session) {
        currentCall = session;
        // Started from the application context, outside any activity, so it needs a task of its own.
        Intent intent = new Intent(context, CallActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onUserNotAnswer(RTCSession session, Integer userId) {
    }

    @Override
    public void onCallRejectByUser(RTCSession session, Integer userId, Map<String, String> userInfo) {
    }

    @Override
    public void onCallAcceptByUser(RTCSession session, Integer userId, Map<String, String> userInfo) {
    }

    @Override
    public void onReceiveHangUpFromUser(RTCSession session, Integer userId, Map<String, String> userInfo) {
    }

    @Override
    public void onSessionClosed(RTCSession session) {
    }
}
