/*
 * Returns a new CallViewModel for any requested class, so the unchecked cast holds only when
 * callers request CallViewModel.
 */
package com.lorvevio.messenger.viewmodels;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class CallViewModelFactory implements ViewModelProvider.Factory {

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        return (T) new CallViewModel();
    }
}
