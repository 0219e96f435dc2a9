/*
 * Scans one of two fixed folders for media files, sorts them newest first and wraps each in a
 * MediaBean with its path, name, day string, optional duration and video flag. Deletion goes
 * through MediaUtil and can trigger a media rescan of the removed path.
 */
package com.dorvalia.wmcamera.pages.media

import android.content.Context
import android.media.MediaMetadataRetriever
import android.media.MediaScannerConnection
import com.dorvalia.wmcamera.bean.MediaBean
import com.dorvalia.wmcamera.util.MediaUtil
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Lists the photos or videos in the app's own folders (MediaUtil's), newest first.
 */
object FileUtil {
    private val IMAGE_EXT = arrayOf(".jpg", ".jpeg", ".png")

    fun getMedias(context: Context, isVideo: Boolean): ArrayList<MediaBean> {
        val dir = File(if (isVideo) MediaUtil.FILE_VIDEO_PATH else MediaUtil.FILE_PATH)
        val files = dir.listFiles { f ->
            val n = f.name.lowercase(Locale.ROOT)
            // Extensions match case-insensitively, so IMG.JPG counts as a photo.
            f.isFile && if (isVideo) n.endsWith(".mp4") else IMAGE_EXT.any { n.endsWith(it) }
        } ?: return ArrayList()
        val day = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val result = ArrayList<MediaBean>()
        // Ties in modification time fall back to name, also descending.
        for (f in files.sortedWith(compareByDescending<File> { it.lastModified() }.thenByDescending { it.name })) {
            val duration = if (isVideo) videoDuration(f.path) else null
            result.add(MediaBean(f.path, f.name, day.format(Date(f.lastModified())), duration, isVideo))
        }
        return result
    }

    private fun videoDuration(path: String): Long? {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(path)
            // Duration in milliseconds; an unreadable file or non-numeric metadata gives null
            // instead of failing the scan.
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull()
        } catch (e: RuntimeException) {
            null
        } finally {
            retriever.release()
        }
    }

    fun deleteFile(context: Context, path: String, callback: MediaScannerConnection.OnScanCompletedListener?): Boolean {
        val deleted = MediaUtil.deleteFile(context, path)
        // The rescan runs only when a callback is given, and it runs even after a failed delete.
        if (callback != null) MediaUtil.indexFile(context, path, callback)
        return deleted
    }
}
