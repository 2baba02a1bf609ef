// Stand-in for Play Core 1.x in-app updates (not served here): an app store that answers no update
// available, unless a test's own call to setUpdateAvailabilityForTest says otherwise. The update flow
// opens the store's screen for a result, as the real one does.
package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.Task;

public class AppUpdateManager {

    public static final String ACTION_UPDATE = "com.google.android.play.core.UPDATE";
    private static int availability = UpdateAvailability.UPDATE_NOT_AVAILABLE;

    /** For tests only: what the store answers from now on. */
    public static void setUpdateAvailabilityForTest(int updateAvailability) {
        availability = updateAvailability;
    }

    public Task<AppUpdateInfo> getAppUpdateInfo() {
        return new Task<>(new AppUpdateInfo(availability));
    }

    public boolean startUpdateFlowForResult(AppUpdateInfo info, int type, Activity activity, int requestCode)
            throws IntentSender.SendIntentException {
        if (info.updateAvailability() == UpdateAvailability.UPDATE_NOT_AVAILABLE) {
            return false;
        }
        activity.startActivityForResult(new Intent(ACTION_UPDATE), requestCode);
        return true;
    }

    public Task<Void> completeUpdate() {
        return new Task<>(null);
    }
}
