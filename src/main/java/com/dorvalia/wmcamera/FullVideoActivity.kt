/*
 * Shows a full-screen video ad in its own activity. onCreate shows a loading dialog, starts the ad
 * load and sets the app-wide full-video flag, which onDestroy clears. The listener hides the
 * dialog once the ad shows or fails, logs analytics events and closes the activity on close or
 * error.
 */
package com.dorvalia.wmcamera

import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import api.fullvideo.FullVideo_API_TT_MORE
import com.dotools.umlibrary.UMPostUtils
import com.ido.morelibrary.TT_More_FullVideo
import com.dorvalia.wmcamera.app.BaseApp

class FullVideoActivity : AppCompatActivity() {
    var loadingDialog: LoadingDialog? = null
    private var tt: TT_More_FullVideo? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadingDialog = LoadingDialog(this, "视频正在加载中,请稍等...")
        loadingDialog!!.show()
        showInteraction("YOUR_FULL_VIDEO_POS_ID")
        // The flag stays true for the activity's whole life, because only onDestroy resets it, and
        // that includes a finish caused by a load error.
        BaseApp.setFullVideoIng(true)

    }

    private fun showInteraction(rit: String) {
        tt = TT_More_FullVideo()
        tt!!.LoadTTFullVideo(this, rit, 1, object : FullVideo_API_TT_MORE.TTFullVideoListener {
            override fun onVideoBarClick() {
                UMPostUtils.onEvent(applicationContext, "fullscreen_chaping_click")
            }

            override fun onClose() {
                finish()
            }

            override fun onShow() {
                if (null != loadingDialog) {
                    // The dialog stays up until the ad actually appears.
                    loadingDialog!!.dismiss()
                }
                UMPostUtils.onEvent(applicationContext, "fullscreen_chaping_show")
            }

            override fun onSkippedVideo() {
                UMPostUtils.onEvent(applicationContext, "fullscreen_chaping_skip")
            }

            override fun onVideoComplete() {

            }

            override fun onError(code: Int, message: String) {
                if (null != loadingDialog) {
                    loadingDialog!!.dismiss()
                }
                UMPostUtils.onEvent(applicationContext, "fullscreen_chaping_pullfailed")
                Log.e("FullVideoError", "$message--$code")
                // The activity name is needed here because a bare this inside the anonymous
                // listener refers to the listener.
                this@FullVideoActivity.finish()

            }
        })
    }
    override fun onResume() {
        super.onResume()
        UMPostUtils.onActivityResume(this)
    }

    override fun onPause() {
        super.onPause()
        UMPostUtils.onActivityPause(this)

    }
    override fun finish() {
        super.finish()
        // Passing zero for both animations turns off the transition on every finish.
        overridePendingTransition(0, 0)
    }

    override fun onDestroy() {
        super.onDestroy()
        BaseApp.setFullVideoIng(false)
    }


}
