// Stand-in for the maker's full-screen video ad loader: there is no ad, so it reports an error at once.
package com.ido.morelibrary;

import android.app.Activity;

import api.fullvideo.FullVideo_API_TT_MORE;

public class TT_More_FullVideo {

    public void LoadTTFullVideo(Activity activity, String posId, int orientation,
                                FullVideo_API_TT_MORE.TTFullVideoListener listener) {
        listener.onError(-1, "no ad for " + posId);
    }
}
