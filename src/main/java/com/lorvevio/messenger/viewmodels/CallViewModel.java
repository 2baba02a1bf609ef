package com.lorvevio.messenger.viewmodels;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Shared by CallActivity and its call fragment: the fragment posts what the user asks for, the activity
 * posts what happens to the session.
 */
public class CallViewModel extends ViewModel {

    public enum CallUserAction {
        HANGUP
    }

    public enum CallSessionAction {
        CALL_STARTED,
        CALL_ENDED
    }

    private final MutableLiveData<CallUserAction> callUserAction = new MutableLiveData<>();
    private final MutableLiveData<CallSessionAction> callSessionAction = new MutableLiveData<>();

    public MutableLiveData<CallUserAction> getCallUserAction() {
        return callUserAction;
    }

    public MutableLiveData<CallSessionAction> getCallSessionAction() {
        return callSessionAction;
    }
}
