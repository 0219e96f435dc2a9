/*
 * Base for activities that use a plain layout instead of data binding: onCreate only inflates
 * getLayoutId(). umFunc sends one event through UMPostUtils.onEventMap, and the map holds a single
 * entry whose key is the event id itself.
 */
package com.dorvalia.wmcamera.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.dotools.umlibrary.UMPostUtils;

import java.util.HashMap;

/**
 * Sets the content view only; subclasses call initViews, initData and initClicks themselves.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void initData();

    protected abstract void initClicks();

    /**
     * For example, umFunc("share", "photo") sends event "share" with the map {share=photo}.
     */
    protected void umFunc(String eventId, String value) {
        HashMap<String, String> map = new HashMap<>();
        map.put(eventId, value);
        UMPostUtils.INSTANCE.onEventMap(this, eventId, map);
    }
}
