// Stand-in for the maker's analytics SDK wrapper (UMeng): logs each call, sends nothing.
package com.dotools.umlibrary

import android.content.Context
import android.util.Log

object UMPostUtils {
    private const val TAG = "UMPostUtils"

    // Kotlin callers also write UMPostUtils.INSTANCE.onEvent(...), as Java does.
    val INSTANCE: UMPostUtils get() = this

    fun init(context: Context) = Log.i(TAG, "init ${context.packageName}")

    fun submitPolicyGrant(context: Context, granted: Boolean) = Log.i(TAG, "policy granted: $granted")

    fun onEvent(context: Context, eventId: String) = Log.i(TAG, "event $eventId")

    fun onEventMap(context: Context, eventId: String, map: Map<String, String>) = Log.i(TAG, "event $eventId $map")

    fun onActivityResume(context: Context) = Log.i(TAG, "resume ${context.javaClass.simpleName}")

    fun onActivityPause(context: Context) = Log.i(TAG, "pause ${context.javaClass.simpleName}")

    fun onFragmentResume(context: Context, name: String) = Log.i(TAG, "resume $name")

    fun onFragmentPause(context: Context, name: String) = Log.i(TAG, "pause $name")
}
