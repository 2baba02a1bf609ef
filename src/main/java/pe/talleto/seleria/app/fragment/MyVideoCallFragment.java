/*
 * Runs the video-call screen for the call held by RTCSessionManager, which onCreate reads and
 * every later method uses. onCreateView binds the views and wires hang-up and mute toggles. It
 * shares a CallViewModel with the host activity and starts or stops the call timer from that
 * model's session actions. onStart accepts or places the call if it is not yet connected, then
 * registers this fragment for track and session events. Arriving video tracks are attached to the
 * local or remote surface after a delay on mainHandler. onDestroyView unregisters, drops pending
 * attachments and releases both surfaces.
 */
package pe.talleto.seleria.app.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.lorvevio.chat.LorvevioChatService;
import com.lorvevio.messenger.CallActivity;
import com.lorvevio.messenger.helpers.RTCSessionManager;
import com.lorvevio.messenger.utilities.InjectorUtils;
import com.lorvevio.messenger.viewmodels.CallViewModel;
import com.lorvevio.messenger.viewmodels.CallViewModelFactory;
import com.lorvevio.users.model.LorvevioUser;
import com.lorvevio.videochat.BaseSession;
import com.lorvevio.videochat.RTCClient;
import com.lorvevio.videochat.RTCSession;
import com.lorvevio.videochat.callbacks.RTCClientVideoTracksCallback;
import com.lorvevio.videochat.callbacks.RTCSessionEventsCallback;
import com.lorvevio.videochat.callbacks.RTCSessionStateCallback;
import com.lorvevio.videochat.view.RTCSurfaceView;
import com.lorvevio.videochat.view.RTCVideoTrack;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.webrtc.CameraVideoCapturer;
import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;

import pe.talleto.seleria.app.R;
import pe.talleto.seleria.app.activity.PrincipalActivity;

/**
 * One instance receives video-track, session-state and session-event callbacks; it is added as a
 * listener in onStart and removed in onDestroyView.
 */
public class MyVideoCallFragment extends Fragment
        implements RTCClientVideoTracksCallback<RTCSession>, RTCSessionStateCallback<RTCSession>, RTCSessionEventsCallback {

    private static final String TAG = "MyVideoCallFragment";
    private static final int SPAN_COUNT = 2;
    /**
     * Milliseconds each track attachment waits on mainHandler before setViewCall runs.
     */
    private static final long VIDEO_TRACK_INITIALIZE_DELAY = 500L;

    /**
     * With the default true, initCurrentCall accepts rather than starts the call, and onCreateView
     * looks up the outgoing layout.
     */
    protected boolean isIncomingCall = true;
    protected Chronometer chronometerInCall = null;

    private TextView connection_status;

    private RTCSession currentSession;

    private RTCSurfaceView rtc_view_remote;
    private RTCSurfaceView rtc_view_local;
    private ToggleButton toggle_mute_camera;
    private ToggleButton toggle_mute_mic;

    private LinearLayout layout_outgoing_view;
    /**
     * Keeps a repeated CALL_STARTED from resetting the timer base while it is already running.
     */
    private boolean chronometerStarted = false;

    private CallViewModel callViewModel;
    /**
     * Read when the fragment object is constructed, before onCreate runs.
     */
    private LorvevioUser currentUser = LorvevioChatService.getInstance().getUser();
    /**
     * Holds the current user first, then one placeholder per opponent id; only
     * onReceiveHangUpFromUser reads it, to match ids.
     */
    private List<LorvevioUser> users = new ArrayList<>();

    private CameraSwitchHandler cameraSwitchHandler = new CameraSwitchHandler();

    /**
     * The no-argument Handler binds to the constructing thread's looper, so delayed track
     * attachments run there and can be cancelled together.
     */
    private Handler mainHandler = new Handler();
    /**
     * Passed as the mirror flag when the local surface is configured.
     */
    private boolean isCameraFront = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Later methods dereference currentSession without a check except isCurrentSessionClosed,
        // so a null here fails in onCreateView or onStart.
        currentSession = RTCSessionManager.getInstance().getCurrentCall();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_video_call, container, false);

        rtc_view_remote = view.findViewById(R.id.rtc_view_remote);
        rtc_view_local = view.findViewById(R.id.rtc_view_local);
        toggle_mute_camera = view.findViewById(R.id.toggle_mute_camera);
        toggle_mute_mic = view.findViewById(R.id.toggle_mute_mic);
        connection_status = view.findViewById(R.id.connection_status);

        // Scoped to the activity, so the hang-up action and session actions are shared with
        // anything else obtaining CallViewModel from the same activity.
        CallViewModelFactory factory = InjectorUtils.provideCallViewModelFactory(getActivity().getApplication());
        callViewModel = ViewModelProviders.of(
                getActivity(), factory).get(CallViewModel.class);

        view.findViewById(R.id.toggle_call_audio).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only posts HANGUP to the view model; ending the session is left to whoever
                // observes getCallUserAction.
                hangUp();
            }
        });

        // toolbar cam
        toggle_mute_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMuteCamera(toggle_mute_camera.isChecked());
            }
        });

        // toolbar audio
        toggle_mute_mic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMuteAudio(toggle_mute_mic.isChecked());
            }
        });

        chronometerInCall = view.findViewById(R.id.chronometer);

        // For outgoing calls this field stays null.
        if (isIncomingCall) {
            layout_outgoing_view = view.findViewById(R.id.layout_outgoing_view);
        }

        // Relies on currentSession already set by onCreate.
        initOpponents();
        subscribeCallSessionAction();
        return view;
    }

    private void initOpponents() {
        // Example: opponents [5, 7] give users = [currentUser, "User 5", "User 7"].
        users.add(currentUser);
        for (Integer opponentId : currentSession.getOpponents()) {
            LorvevioUser user = new LorvevioUser();
            user.setId(opponentId);
            user.setFullName("User " + opponentId);
            users.add(user);
        }
    }

    private void startInCallChronometer() {
        if (!chronometerStarted) {
            chronometerStarted = true;
            chronometerInCall.setVisibility(View.VISIBLE);
            // Setting the base to now makes the display count from zero.
            chronometerInCall.setBase(SystemClock.elapsedRealtime());
            chronometerInCall.start();
        }
    }

    private void stopInCallChronometer() {
        // Clearing the flag lets a later CALL_STARTED reset the base and count from zero again.
        chronometerStarted = false;
        chronometerInCall.stop();
    }

    private void hangUp() {
        // LiveData.setValue must run on the main thread; click listeners already do.
        callViewModel.getCallUserAction().setValue(CallViewModel.CallUserAction.HANGUP);
    }

    private void subscribeCallSessionAction() {
        // Observes with the activity's lifecycle, not the fragment view's, and the cast fails with
        // ClassCastException if the host is not a CallActivity.
        callViewModel.getCallSessionAction().observe(((CallActivity)getActivity()), new Observer<CallViewModel.CallSessionAction>() {
            @Override
            public void onChanged(CallViewModel.CallSessionAction callSessionAction) {
                if (callSessionAction == CallViewModel.CallSessionAction.CALL_STARTED) {
                    startInCallChronometer();
                    // Hides the outgoing-call layout once the call starts.
                    layout_outgoing_view.setVisibility(View.GONE);
                } else if (callSessionAction == CallViewModel.CallSessionAction.CALL_ENDED) {
                    stopInCallChronometer();
                }
            }
        });
    }

    private void setMuteCamera(boolean isMuteCam) {
        // The toggle's checked state becomes the local video track's enabled flag; setMuteAudio
        // does the same for the audio track.
        currentSession.getMediaStreamManager().getLocalVideoTrack().setEnabled(isMuteCam);
    }

    private void setMuteAudio(boolean isMuteAudio) {
        currentSession.getMediaStreamManager().getLocalAudioTrack().setEnabled(isMuteAudio);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The call is accepted or started before the listeners below are registered.
        initCurrentCall();
        currentSession.addVideoTrackCallbacksListener(this);
        currentSession.addSessionCallbacksListener(this);
        RTCClient.getInstance(getContext()).addSessionCallbacksListener(this);
    }

    private void switchCamera() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        currentSession.removeVideoTrackCallbacksListener(this);
        currentSession.removeSessionCallbacksListener(this);
        RTCClient.getInstance(getContext()).removeSessionsCallbacksListener(this);
        // Views are released only after the listeners are removed and the track attachments still
        // waiting are dropped, so no track is attached to them later.
        mainHandler.removeCallbacksAndMessages(null);
        releaseUsersViews();
    }

    private void releaseUsersViews() {
        rtc_view_local.release();
        rtc_view_remote.release();
    }

    private void initCurrentCall() {
        // Skipping a connected session keeps a repeated onStart from accepting or starting the
        // call again.
        if (currentSession.getState() != BaseSession.RTCSessionState.RTC_SESSION_CONNECTED) {
            if (isIncomingCall) {
                currentSession.acceptCall(null);
            } else {
                currentSession.startCall(null);
            }
        }
    }

    @Override
    public void onLocalVideoTrackReceive(RTCSession rtcSession, final RTCVideoTrack videoTrack) {
        Log.i(TAG, "onLocalVideoTrackReceive");
        // Deferred by VIDEO_TRACK_INITIALIZE_DELAY and queued on mainHandler so onDestroyView can
        // cancel it.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setViewCall(currentUser.getId(), videoTrack, false);
            }
        }, VIDEO_TRACK_INITIALIZE_DELAY);
    }

    @Override
    public void onRemoteVideoTrackReceive(RTCSession session, final RTCVideoTrack videoTrack, final Integer userId) {
        Log.i(TAG, "onRemoteVideoTrackReceive, userId=" + userId);
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Every remote track goes to the single remote view, so with several opponents the
                // last attached track is shown.
                setViewCall(userId, videoTrack, true);
            }
        }, VIDEO_TRACK_INITIALIZE_DELAY);
    }

    private void setViewCall(int userId, RTCVideoTrack videoTrack, boolean isRemote) {
        Log.d(TAG, "setViewCall userId= " + userId);
        // Delayed runnables can fire after the session ended, so they stop here.
        if (isCurrentSessionClosed()) {
            return;
        }

        if (isRemote){
            // userId reaches this method only for the log line above.
            initVideoView(rtc_view_remote, videoTrack, true);
        } else {
            initVideoView(rtc_view_local, videoTrack, false);
        }

    }

    private void initVideoView(RTCSurfaceView videoView, RTCVideoTrack videoTrack, boolean remote) {
        Log.d(TAG, "setViewCall initVideoView");
        // Detaching the track's current renderer first keeps it from drawing into a previous view
        // as well.
        videoTrack.removeRenderer(videoTrack.getRenderer());
        videoTrack.addRenderer(videoView);
        // Only the local surface gets mirroring from isCameraFront and aspect-fill scaling; the
        // remote one keeps its existing settings.
        if (!remote) {
            updateVideoView(videoView, isCameraFront);
        }
        Log.d(TAG, (remote ? "remote" : "local") + " track is rendering");
    }

    private boolean isCurrentSessionClosed() {
        // A null session counts as closed.
        return currentSession == null || currentSession.getState() == BaseSession.RTCSessionState.RTC_SESSION_CLOSED;
    }

    @Override
    public void onStateChanged(RTCSession session, BaseSession.RTCSessionState state) {
    }

    @Override
    public void onSessionClosed(RTCSession session) {
    }

    @Override
    public void onUserNotAnswer(RTCSession session, Integer userId) {
        Log.d(TAG, "onUserNotAnswer=" + userId);
    }

    @Override
    public void onCallRejectByUser(RTCSession session, Integer userId, Map<String, String> userInfo) {
        Log.d(TAG, "onCallRejectByUser=" + userId);
    }

    @Override
    public void onCallAcceptByUser(RTCSession session, Integer userId, Map<String, String> userInfo) {
        Log.d(TAG, "onCallAcceptByUser=" + userId);
    }

    @Override
    public void onReceiveHangUpFromUser(RTCSession session, Integer userId, Map<String, String> userInfo) {
        Log.d(TAG, "onReceiveHangUpFromUser user= " + userId);
        for (LorvevioUser user: users) {
            // Compares intValue because == on two Integer objects would test identity.
            if (user.getId().intValue() == userId.intValue()){
                // One toast is shown per matching entry, built from
                // PrincipalActivity.traNombresLllamando plus the lowercased hang-up status, not
                // from the matched user's name.
                String hangUpStatus = getString(R.string.call_status_hang_up).toLowerCase();

                String traNombresLllamando = PrincipalActivity.traNombresLllamando;
                Toast.makeText(getContext(), traNombresLllamando + " " + hangUpStatus, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onConnectedToUser(RTCSession session, final Integer userId) {
        Log.i(TAG, "onConnectedToUser, userId=" + userId);
        // Each connection callback writes its status string through setStatusUser.
        setStatusUser(userId, getString(R.string.status_connected));
    }

    @Override
    public void onDisconnectedFromUser(RTCSession session, Integer userId) {
        Log.i(TAG, "onDisconnectedFromUser, userId=" + userId);
        setStatusUser(userId, getString(R.string.status_disconnected));
    }

    @Override
    public void onConnectionClosedForUser(RTCSession session, Integer userId) {
        Log.i(TAG, "onConnectionClosedForUser, userId=" + userId);
        setStatusUser(userId, getString(R.string.status_closed));
    }

    private void updateVideoView(SurfaceViewRenderer videoView, boolean mirror) {
        // Aspect-fill is the default scaling when none is given.
        updateVideoView(videoView, mirror, RendererCommon.ScalingType.SCALE_ASPECT_FILL);
    }

    private void updateVideoView(SurfaceViewRenderer videoView, boolean mirror, RendererCommon.ScalingType scalingType) {
        videoView.setScalingType(scalingType);
        videoView.setMirror(mirror);
        // requestLayout lets the new scaling and mirroring take effect on the next layout pass.
        videoView.requestLayout();
    }

    private void setStatusUser(int userId, String status) {
        // Events about the local user are ignored. One TextView serves all opponents, so the
        // latest event from any of them wins.
        if (currentUser.getId() != userId) {
            connection_status.setText(status);
        }
    }

    private class CameraSwitchHandler implements CameraVideoCapturer.CameraSwitchHandler {
        @Override
        public void onCameraSwitchDone(boolean isFrontCamera) {
        }

        @Override
        public void onCameraSwitchError(String errorDescription) {
        }
    }
}
