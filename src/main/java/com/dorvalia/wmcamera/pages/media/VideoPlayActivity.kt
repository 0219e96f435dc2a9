/*
 * Plays one local video file, given as the "path" extra, in an ExoPlayer attached to the layout's
 * player view. initData creates the player through initVideoView, and a later onNewIntent reuses
 * the same player and swaps in the new file. The lifecycle methods pause the player in onPause,
 * stop it in onStop, prepare it again in onResume, and remove its listeners and release it in
 * onDestroy. Leaving through the back button or the back view returns RESULT_OK.
 */
package com.dorvalia.wmcamera.pages.media

import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import com.dotools.umlibrary.UMPostUtils
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.video.VideoListener
import com.dorvalia.wmcamera.R
import com.dorvalia.wmcamera.base.BaseDataBindingActivity
import com.dorvalia.wmcamera.databinding.ActivityVideoPlayBinding
import java.io.File

class VideoPlayActivity : BaseDataBindingActivity<ActivityVideoPlayBinding>() {

    // 播放器
    private var player: SimpleExoPlayer? = null

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            // A missing extra is ignored here, while initData throws on one.
            val path = intent.getStringExtra("path")
            path?.let { initVideoView(it) }
        }
    }

    override fun initBinding(): ActivityVideoPlayBinding {
        return DataBindingUtil.setContentView(this, layoutId())
    }

    override fun layoutId(): Int {
        return R.layout.activity_video_play
    }

    /**
     * Throws if the starting intent has no "path" extra.
     */
    override fun initData() {
        // 获取初始化参数：播放地址
        val path = intent.getStringExtra("path")!!

        // 初始化播放器
        initVideoView(path)

        // 设置按钮事件
        getMBinding().videoPlayBack.setOnClickListener { back() }
    }

    override fun onBackPressed() {
        // back() sets RESULT_OK and finishes before the default back handling, so the caller gets
        // RESULT_OK.
        back()
        super.onBackPressed()
    }

    private fun back() {
        setResult(RESULT_OK)
        finish()
    }

    /**
     * Receives video size changes and ignores them; it is added and removed together with
     * eventListener.
     */
    private val videoListener = object : VideoListener {
        override fun onVideoSizeChanged(
            width: Int,
            height: Int,
            unappliedRotationDegrees: Int,
            pixelWidthHeightRatio: Float
        ) {

        }
    }

    private val eventListener = object : Player.EventListener {// 事件监听
        override fun onPlayerError(e: ExoPlaybackException) {
            // Any playback error only shows a short toast; the player is left in its error state.
            Toast.makeText(applicationContext, "播放失败了", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 设置视频播放器
     */
    private fun initVideoView(path: String) {
        if (player == null) {// 如果不存在，就新建
            // 创建一个player
            val loadControl = DefaultLoadControl.Builder()
                .setPrioritizeTimeOverSizeThresholds(true)
                .build()
            // The load control keeps buffering until its time thresholds are met, even after the
            // byte target is reached.
            player = SimpleExoPlayer.Builder(applicationContext)
                .setLoadControl(loadControl)
                .build()
            // 设置view与player的关联关系
            getMBinding().playVideoView.player = player
            // 添加几个监听器
            player!!.addListener(eventListener)
            player!!.addVideoListener(videoListener)
            // 设置播放数据
            val mediaItem = MediaItem.fromUri(Uri.fromFile(File(path)))
            // The new player has an empty playlist, so this file becomes its only item.
            player!!.addMediaItem(mediaItem)
            // 设置准备好之后，自动播放
            player!!.playWhenReady = true
            // With playWhenReady set before prepare, playback starts as soon as enough media is
            // buffered.
            player!!.prepare()
        } else {// 以前存在，更新数据
            // Replaces the whole playlist with the new file on the existing player.
            player!!.setMediaItem(MediaItem.fromUri(Uri.fromFile(File(path))))
        }
    }

    // 销毁 生命周期

    override fun onResume() {
        super.onResume()
        UMPostUtils.onActivityResume(this)
        // Passes the activity's lifecycle on to the player view; onPause mirrors this.
        getMBinding().playVideoView.onResume()
        // onStop left the player idle; prepare does nothing unless it is idle.
        player?.prepare()
    }

    override fun onPause() {
        super.onPause()
        UMPostUtils.onActivityPause(this)
        getMBinding().playVideoView.onPause()
        // Pauses only a player that is playing; a missing player is skipped.
        if (player?.isPlaying == true) {
            player?.pause()
        }
    }

    override fun onStop() {
        super.onStop()
        // stop moves the player to idle but keeps the instance; onResume prepares it again. It is
        // released only in onDestroy.
        player?.stop()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Listeners are removed before release, so no callback reaches the activity afterwards.
        player?.removeListener(eventListener)
        player?.removeVideoListener(videoListener)
        player?.release()
    }

    /**
     * Left empty: this screen uses no view model.
     */
    override fun initViewModel() {

    }
}
