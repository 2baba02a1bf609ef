/*
 * Ties the call that RTCSessionManager holds to a screen. onCreate reads that session, connects
 * the view model in both directions and registers for session-state events, and onDestroy
 * unregisters them. User requests travel from callUserAction to hangUp and finish, and session
 * states travel from onStateChanged to callSessionAction. RTCSessionManager must already hold a
 * call when this activity is created, because every step here uses that session.
 */
package com.lorvevio.messenger;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.lorvevio.messenger.helpers.RTCSessionManager;
import com.lorvevio.messenger.utilities.InjectorUtils;
import com.lorvevio.messenger.viewmodels.CallViewModel;
import com.lorvevio.videochat.BaseSession;
import com.lorvevio.videochat.RTCSession;
import com.lorvevio.videochat.callbacks.RTCSessionStateCallback;

import pe.talleto.seleria.app.fragment.MyVideoCallFragment;

/**
 * Shows the current call in MyVideoCallFragment. The fragment asks for the hang-up through the shared
 * CallViewModel; this activity hangs up and closes, and tells the fragment when the session starts and ends.
 */
public class CallActivity extends AppCompatActivity implements RTCSessionStateCallback<RTCSession> {

    private RTCSession session;
    private CallViewModel callViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once. Every later step, including onDestroy, uses this same session even if the
        // manager later stores a newer call.
        session = RTCSessionManager.getInstance().getCurrentCall();
        // Scoped to this activity, so the instance survives a rotation and is the one any fragment
        // gets through its activity.
        callViewModel = ViewModelProviders.of(this, InjectorUtils.provideCallViewModelFactory(getApplication()))
                .get(CallViewModel.class);
        callViewModel.getCallUserAction().observe(this, new Observer<CallViewModel.CallUserAction>() {
            @Override
            public void onChanged(CallViewModel.CallUserAction callUserAction) {
                // Only HANGUP acts. finish leads to onDestroy, which removes this activity from
                // the session's listeners.
                if (callUserAction == CallViewModel.CallUserAction.HANGUP) {
                    session.hangUp(null);
                    finish();
                }
            }
        });
        session.addSessionCallbacksListener(this);
        // After a re-creation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new MyVideoCallFragment())
                    .commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        session.removeSessionCallbacksListener(this);
    }

    @Override
    public void onStateChanged(RTCSession session, BaseSession.RTCSessionState state) {
        // Every other state leaves the fragment's view unchanged.
        if (state == BaseSession.RTCSessionState.RTC_SESSION_CONNECTED) {
            callViewModel.getCallSessionAction().setValue(CallViewModel.CallSessionAction.CALL_STARTED);
        } else if (state == BaseSession.RTCSessionState.RTC_SESSION_CLOSED) {
            callViewModel.getCallSessionAction().setValue(CallViewModel.CallSessionAction.CALL_ENDED);
        }
    }

    /**
     * Per-user events are ignored; only whole-session states reach the fragment.
     */
    @Override
    public void onConnectedToUser(RTCSession session, Integer userId) {
    }

    @Override
    public void onDisconnectedFromUser(RTCSession session, Integer userId) {
    }

    @Override
    public void onConnectionClosedForUser(RTCSession session, Integer userId) {
    }
}
