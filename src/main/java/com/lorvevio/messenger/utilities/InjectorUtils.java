package com.lorvevio.messenger.utilities;

import android.app.Application;

import com.lorvevio.messenger.viewmodels.CallViewModelFactory;

public class InjectorUtils {

    /**
     * The call's view model holds no data of the application; the parameter is the callers' signature.
     */
    public static CallViewModelFactory provideCallViewModelFactory(Application application) {
        return new CallViewModelFactory();
    }
}
