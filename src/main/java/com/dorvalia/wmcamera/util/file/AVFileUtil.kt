package com.dorvalia.wmcamera.util.file

import android.content.Context
import com.dorvalia.wmcamera.util.MediaUtil
import java.io.File

object AVFileUtil {
    /** Deletes the file; with updateMedia the media store is told too. */
    fun deleteFile(context: Context, path: String, updateMedia: Boolean): Boolean =
        if (updateMedia) MediaUtil.deleteFile(context, path) else File(path).let { !it.exists() || it.delete() }
}
