/*
 * Loads a user's scratch cards from the Parse class Scratch_Card and publishes them, with a
 * loading flag, through LiveData held by the instance that getInstance keeps. getScratchCards
 * starts a background query and returns the shared list LiveData at once, and the query's callback
 * fills it later. cardScratched republishes that list with one card marked scratched, so every
 * observer of the same LiveData redraws.
 */
package com.albelor.rupiah.Activity;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.albelor.rupiah.R;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;

public class AppRepository {
    public static final int SCRATCH_NEW = 0, SCRATCH_SCRATCHED = 1, SCRATCH_CLAIMED = 2;
    MutableLiveData<List<ScratchCard>> scratchCardsListLiveData = new MutableLiveData<>();
    MutableLiveData<Boolean> isLoadingLiveData = new MutableLiveData<>();
    /**
     * Always the application context, so the kept instance does not hold on to an activity.
     */
    Context context;
    private static AppRepository instance;

    public AppRepository(Context context) {
        this.context = context.getApplicationContext();
        isLoadingLiveData.setValue(false);
    }

    public static AppRepository getInstance(Context context) {
        if (instance == null) {
            instance = new AppRepository(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Each call starts a new query but returns the same LiveData, so earlier observers also get
     * the new result. An error or an empty result publishes an empty list, and the loading flag
     * goes back to false in every branch.
     */
    public LiveData<List<ScratchCard>> getScratchCards(String objectId) {
        isLoadingLiveData.setValue(true);

        final List<ScratchCard> scratchCards = new ArrayList<>();
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Scratch_Card");
        query.whereEqualTo("User", objectId);
        query.setLimit(10000);
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> cardRows, ParseException e) {
                if (e != null) {
                    isLoadingLiveData.setValue(false);
                    scratchCardsListLiveData.setValue(scratchCards);
                    return;
                }
                if (cardRows.size() != 0) {
                    for (int i = 0; i < cardRows.size(); i++) {
                        // The title is the Coin column plus a suffix, so Coin 25 gives "25
                        // Rupiah". Taken becomes the card's scratched status.
                        scratchCards.add(new ScratchCard(cardRows.get(i).getObjectId(), cardRows.get(i).get("Coin") + " Rupiah", R.drawable.ic_coin, cardRows.get(i).getBoolean("Taken")));
                    }
                    scratchCardsListLiveData.setValue(scratchCards);
                    isLoadingLiveData.setValue(false);
                } else {
                    isLoadingLiveData.setValue(false);
                    scratchCardsListLiveData.setValue(scratchCards);
                }
            }
        });
        return scratchCardsListLiveData;
    }

    /**
     * A list must already be published and position must fall inside it. The list is copied so
     * observers receive a new instance, and postValue lets this be called off the main thread.
     */
    public void cardScratched(int position) {
        List<ScratchCard> scratchCards = new ArrayList<>();
        scratchCards.addAll(scratchCardsListLiveData.getValue());
        scratchCards.get(position).setStatus(true);
        scratchCardsListLiveData.postValue(scratchCards);
    }

    public LiveData<Boolean> getLoadingState() {
        return isLoadingLiveData;
    }
}
