/*
 * Passes the UI's requests for the card list, the loading flag and scratch updates through to the
 * repository. Every instance uses the instance from getInstance, so the activity and a claim sheet
 * scoped to it share one list.
 */
package com.albelor.rupiah.Activity;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import java.util.List;

public class AppViewModel extends AndroidViewModel {

    AppRepository appRepository;

    public AppViewModel(@NonNull Application application) {
        super(application);
        appRepository = AppRepository.getInstance(application);
    }

    public LiveData<List<ScratchCard>> getScratchCards(String objectId) {
        return appRepository.getScratchCards(objectId);
    }

    public void cardScratched(int position) {
        appRepository.cardScratched(position);
    }

    public LiveData<Boolean> showProgressBar() {
        return appRepository.getLoadingState();
    }
}
