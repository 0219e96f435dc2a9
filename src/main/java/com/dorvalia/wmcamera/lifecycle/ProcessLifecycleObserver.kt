/*
 * Shows FullVideoActivity when a start follows a long enough stop. onStop records the time, and
 * each onStart after the first calls check. check reads a feature flag and a seconds interval
 * stored under "full_video_more" from SMHolder, then compares the interval with the time elapsed
 * since the stop. It launches the page only when the interval is positive and exceeded, and the
 * last segment of nowShowActivityName is not in limitName. nowShowActivityName is never set here,
 * and while it is null or empty nothing is launched.
 */
package com.dorvalia.wmcamera.lifecycle

import android.content.Intent
import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.dotools.switchmodel.SMHolder
import com.ido.watermark.camera.util.ADVConstant
import com.dorvalia.wmcamera.FullVideoActivity
import com.dorvalia.wmcamera.app.BaseApp

class ProcessLifecycleObserver(val application: BaseApp) : DefaultLifecycleObserver {
    /**
     * The first onStart never calls check, because lastTime is still 0 at that point.
     */
    private var isOnCreate = true
    private var lastTime: Long = 0
    var nowShowActivityName: String? = null
    private var limitTime = 1

    //前台不处理的页面
    var limitName = arrayOf(
        "SplashActivity"
    )

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        Log.e("AppObserver", "onCreate")
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        if (isOnCreate) {
            isOnCreate = false
        } else {
            check()
        }
        Log.e("AppObserver", "onStart")
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        Log.e("AppObserver", "onResume")
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        Log.e("AppObserver", "onPause")
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        Log.e("AppObserver", "onStop")
        // Marks the start of the interval that check measures.
        lastTime = System.currentTimeMillis()
    }

    private fun check(){
        try {
            if(!ADVConstant.getFullVideoOpen(application)){
                return
            }
            limitTime = SMHolder.getInstance().hot.getHotIntervalTime(application, "full_video_more")

            val mistiming = System.currentTimeMillis() - lastTime
            // Integer division gives whole seconds; for example, 125400 ms becomes 125, which
            // exceeds a limit of 120.
            val time = mistiming / 1000
            if(time > limitTime && limitTime > 0){
                //超过了时间
                val topName = nowShowActivityName
                if (!topName.isNullOrEmpty()) {
                    // Keeps the text after the last dot, so "com.x.SplashActivity" becomes
                    // "SplashActivity" and can be matched against limitName.
                    val list: List<String> = topName.split(".")
                    var name: String? = null
                    if (!list.isNullOrEmpty()) {
                        name = if (list.size > 1) {
                            list[list.size - 1]
                        } else {
                            list[0]
                        }
                    }

                    if (name != null) {
                        //判断是否为不处理的页面
                        val isShow = limitName.contains(name)
                        if(!isShow){
                            val intent = Intent(application, FullVideoActivity::class.java)
                            // Required because the activity is started from the application
                            // context rather than from an activity.
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            application.startActivity(intent)
                        }
                    }
                }
            }
        }catch (e: Exception){
            // Errors are only printed, so check never throws into a lifecycle callback.
            e.printStackTrace()
        }
    }

}
