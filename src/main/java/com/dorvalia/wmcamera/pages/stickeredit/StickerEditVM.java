/*
 * Holds the sticker's key-value map in LiveData: the activity sets edits, observes them to redraw
 * its rows, and reads the final map in onDestroy.
 */
package com.dorvalia.wmcamera.pages.stickeredit;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.dorvalia.wmcamera.base.BaseViewModel;

import java.util.Map;

public class StickerEditVM extends BaseViewModel {
    private static final String TAG = "StickerEditVM";

    private MutableLiveData<Map<String, String>> mMapData = new MutableLiveData<>();

    public void updateMapData(Map<String, String> mapData){
        mMapData.setValue(mapData);
    }

    public LiveData<Map<String, String>> subscribeMapData(){
        return mMapData;
    }

    public Map<String, String> getMapData() {
        return mMapData.getValue();
    }
}
