package com.dorvalia.wmcamera.util

import android.net.Uri
import androidx.core.content.FileProvider
import com.blankj.utilcode.util.Utils
import com.dorvalia.wmcamera.pages.media.FileUtil
import io.reactivex.rxjava3.core.Observable
import java.io.File

object AlbumManager {
    /**
     * The app's photos as content URIs, newest first, in a list that may be changed. Emits on the
     * subscribing thread.
     */
    fun getAppPhotos(): Observable<List<Uri>> = Observable.fromCallable {
        val app = Utils.getApp()
        FileUtil.getMedias(app, false).mapTo(ArrayList<Uri>()) {
            FileProvider.getUriForFile(app, app.packageName + ".fileprovider", File(it.path))
        }
    }
}
