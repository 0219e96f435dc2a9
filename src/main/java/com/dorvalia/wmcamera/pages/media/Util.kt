/*
 * Wraps file paths as FileProvider content URIs and opens the system share chooser with read
 * access granted to the receiver.
 */
package com.dorvalia.wmcamera.pages.media

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File

/**
 * Shares the app's files through the system chooser, as FileProvider content URIs.
 */
object Util {
    fun share(activity: Activity, paths: Array<String>, isVideo: Boolean) {
        send(activity, paths.map { uriOf(activity, it) }, if (isVideo) "video/*" else "image/*")
    }

    fun shareFile(context: Context, path: String, isImage: Boolean) {
        send(context, listOf(uriOf(context, path)), if (isImage) "image/*" else "video/*")
    }

    /**
     * The authority is the package name plus .fileprovider and must match the manifest's provider;
     * a path outside its roots makes getUriForFile throw.
     */
    private fun uriOf(context: Context, path: String): Uri =
        FileProvider.getUriForFile(context, context.packageName + ".fileprovider", File(path))

    private fun send(context: Context, uris: List<Uri>, type: String) {
        // One URI uses ACTION_SEND; any other count, zero included, uses ACTION_SEND_MULTIPLE.
        val intent = if (uris.size == 1) {
            Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, uris[0])
        } else {
            Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList(uris))
        }
        intent.type = type
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        val chooser = Intent.createChooser(intent, null)
        // Starting an activity from a non-activity context needs a new task.
        if (context !is Activity) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(chooser)
    }
}
