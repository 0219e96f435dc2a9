/*
 * Manages the camera's save folders in shared storage and keeps the system media index in step
 * with files that are deleted or renamed. The path helpers work on plain strings. deleteFile and
 * reNameFile change the file and then call indexFile so MediaStore picks up the change. The query
 * fields describe files of two media types with nonzero size, newest first.
 */
package com.dorvalia.wmcamera.util

import android.content.Context
import android.content.Intent
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.core.content.FileProvider
import java.io.File
import java.util.Comparator

object MediaUtil {
    /**
     * Both paths end with a slash, so a file name can be appended directly; the video folder sits
     * inside the photo folder.
     */
    val FILE_PATH = Environment.getExternalStorageDirectory().path+"/DCIM/WatermarkCamera/"
    val FILE_VIDEO_PATH = Environment.getExternalStorageDirectory().path+"/DCIM/WatermarkCamera/WatermarkCameraVideo/"

    fun createDirectory(path: String) {
        val file = File(path)
        if (!file.exists()) {
            file.mkdirs()
        }
    }

    private val projections = arrayOf(
        MediaStore.Files.FileColumns._ID,
        MediaStore.Files.FileColumns.DATA,
        MediaStore.Files.FileColumns.DISPLAY_NAME,
        MediaStore.Files.FileColumns.DATE_MODIFIED,
        MediaStore.Files.FileColumns.MIME_TYPE,
        MediaStore.Files.FileColumns.SIZE,
        MediaStore.Video.Media.DURATION
    )

    /**
     * The two ? placeholders need two media-type arguments, and SIZE>0 leaves out empty entries.
     */
    private val selection: String =
        "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?" +
                " OR " +
                MediaStore.Files.FileColumns.MEDIA_TYPE + "=?) AND " + MediaStore.MediaColumns.SIZE + ">0"
    private val contentUri: Uri = MediaStore.Files.getContentUri("external")
    private val sortOrder: String = MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC"

    fun getFileNameNoEx(filename: String?): String? {
        if (filename != null && filename.isNotEmpty()) {
            // Cuts at the last dot: "a.b.jpg" gives "a.b", "photo" comes back whole, and
            // ".nomedia" gives an empty string. Null and empty inputs are returned unchanged.
            val dot = filename.lastIndexOf('.')
            if (dot > -1 && dot < filename.length) {
                return filename.substring(0, dot)
            }
        }
        return filename
    }

    fun getLastPathSegment(content: String?): String? {
        if (content == null || content.isEmpty()) {
            return ""
        }
        // Kotlin's split keeps trailing empty parts, so "/x/y.jpg" gives "y.jpg" but "/x/" gives
        // an empty string.
        val segments = content.split("/".toRegex())
            .toTypedArray()
        return if (segments.isNotEmpty()) {
            segments[segments.size - 1]
        } else ""
    }

    fun fileIsExist(path: String): Boolean {
        val file = File(path)
        return file.exists()
    }

    fun deleteFile(context: Context,filePath: String): Boolean {
        var result = true
        val file = File(filePath)
        // result stays true when there is no regular file at the path, such as a missing file or a
        // directory.
        if (file.isFile && file.exists()) {
            result = file.delete()
        }

        try {
            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            val uri: Uri

            // From Android 7 on, a FileProvider URI with read permission is sent for the folder.
            // The authority must match a provider declared by the app, or getUriForFile throws and
            // the catch below handles it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(
                    context,
                    context.packageName + ".fileprovider",
                    File(FILE_PATH)
                )
                intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            } else {
                uri = Uri.fromFile(File(FILE_PATH))
            }

            intent.data = uri
            context.sendBroadcast(intent)

            // Rescanning the deleted path lets MediaStore drop its entry.
            MediaUtil.indexFile(context, filePath)
        } catch (e: Exception) {
        e.printStackTrace()
        }

        return result
    }

    /**
     * Newest first. Ties return 0.
     */
    class FileComparator : Comparator<File> {

        override fun compare(file1: File, file2: File): Int {
            // File.lastModified returns 0 for a missing file, so such files sort last.
            return if (file1.lastModified() < file2.lastModified()) {
                1
            } else if (file1.lastModified() == file2.lastModified()) {
                0
            } else {
                -1
            }
        }
    }

    fun reNameFile(context: Context,oldPath: String, newPath: String):Boolean{
        try {
            val file = File(oldPath)
            if(file.exists()){
                val renamed = file.renameTo(File(newPath))
                if(renamed){
                    // Scanning the old path removes its stale index entry, and scanning the new
                    // path adds the renamed file.
                    indexFile(context,oldPath)
                    indexFile(context,newPath)
                    return true
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }
    fun indexFile(context: Context,filePath: String) {
        // Null MIME types let the scanner infer the type from the file extension. The scan runs in
        // the background, so this call returns at once.
        MediaScannerConnection.scanFile(
            context, arrayOf(filePath),
            null,
            null
        )
    }
    fun indexFile(context: Context,filePath: String,
                  callback: MediaScannerConnection.OnScanCompletedListener) {
        MediaScannerConnection.scanFile(
            context, arrayOf(filePath),
            null,callback
        )
    }
}
