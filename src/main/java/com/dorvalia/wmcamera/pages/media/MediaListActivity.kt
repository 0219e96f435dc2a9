/*
 * Shows an image tab and a video tab in a ViewPager, with one multi-select mode for sharing or
 * deleting the chosen files. initData wires both fragments, the pager, the tabs and the toolbar.
 * MediaClickProxy is bound to the layout; it switches selection on both fragments together and
 * takes the selected paths from whichever tab is current. Deletions go back to the caller as
 * isDelPhoto and isDelVideo extras on a result Intent, always sent with RESULT_CANCELED. Each
 * action, and each resume and pause, is reported through UMPostUtils.
 */
package com.dorvalia.wmcamera.pages.media

import android.content.Intent
import android.view.View
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.dotools.umlibrary.UMPostUtils
import com.dorvalia.wmcamera.R
import com.dorvalia.wmcamera.app.AppViewModel
import com.dorvalia.wmcamera.base.BaseDataBindingActivity
import com.dorvalia.wmcamera.databinding.ActivityMediaListLayoutBinding
import com.dorvalia.wmcamera.util.DialogUtil

//所有媒体列表页面
class MediaListActivity : BaseDataBindingActivity<ActivityMediaListLayoutBinding>() {
    override fun layoutId(): Int {
        return R.layout.activity_media_list_layout
    }

    private lateinit var appViewModel: AppViewModel
    private var isSelectMode = false//是否是多选状态

    private var isPreViewAlbumVideo = false//是否预览视频

    /**
     * Both fragments are created once as fields, so the listeners, the click proxy and the pager
     * all use the same instances.
     */
    val listImgFragment = ListImgFragment()
    val listVideoFragment = ListVideoFragment()
    /**
     * Once set to true, neither flag is reset anywhere here, so every later result Intent still
     * reports earlier deletions.
     */
    var isDelVideo = false
    var isDelPhoto = false

    override fun initBinding(): ActivityMediaListLayoutBinding {
        return DataBindingUtil.setContentView(this, layoutId())
    }

    override fun initViewModel() {
        appViewModel = getApplicationScopeViewModel(AppViewModel::class.java)
    }

    override fun initData() {
        if (null != intent) {
            // Without the extra the value stays false and the image tab opens; true opens index 1,
            // the video tab.
            isPreViewAlbumVideo = intent.getBooleanExtra("isPreViewAlbumVideo", false)
        }
        // The order of insertion fixes the tab positions: 0 is images and 1 is videos.
        // getPathList, setSelectMultiple, share and delete all depend on this mapping.
        val fragmentLists = ArrayList<Fragment>()
        fragmentLists.add(listImgFragment)
        fragmentLists.add(listVideoFragment)

        // Each change rebuilds the result with both flags, so a video deletion reported earlier is
        // kept in the new Intent.
        listImgFragment.setDataChangeListen(object : ListImgFragment.onDataChangeListener {
            override fun onChange() {
                isDelPhoto = true
                val intent = Intent()
                intent.putExtra("isDelPhoto", isDelPhoto)
                intent.putExtra("isDelVideo", isDelVideo)
                setResult(RESULT_CANCELED, intent)
            }
        })

        listVideoFragment.setDataChangeListen(object : ListVideoFragment.onDataChangeListener {
            override fun onChange() {
                isDelVideo = true
                val intent = Intent()
                intent.putExtra("isDelVideo", isDelVideo)
                intent.putExtra("isDelPhoto", isDelPhoto)
                setResult(RESULT_CANCELED, intent)
            }
        })

        val pagerAdapter = MyPagerAdapter(supportFragmentManager, fragmentLists)

        mBinding.clickProxy = MediaClickProxy()
        // While selecting, the navigation button leaves selection mode instead of closing the
        // page. A fresh MediaClickProxy works here because, as an inner class, it reads and writes
        // this activity's state.
        mBinding.allShotToolbar.setNavigationOnClickListener {
            if (isSelectMode) {
                MediaClickProxy().setSelectMultiple()
            } else {
                onBackPressed()
            }
        }
        //设置Tab联动
        mBinding.viewPager.adapter = pagerAdapter
        // The tab texts are set after this call because setupWithViewPager rebuilds the tabs from
        // the adapter.
        mBinding.tabs.setupWithViewPager(mBinding.viewPager)
        //设置 tab text
        mBinding.tabs.getTabAt(0)?.setText(R.string.tab_image)
        mBinding.tabs.getTabAt(1)?.setText(R.string.main_tab_video)

        //判断显示当前哪个
        if (isPreViewAlbumVideo) {
            // Passing false jumps straight to the page, with no scroll animation.
            mBinding.viewPager.setCurrentItem(1, false)
        } else {
            mBinding.viewPager.setCurrentItem(0, false)
        }

        mBinding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            // Only the image tab shows the multi-share button while selecting. Outside selection
            // mode, a page change leaves its visibility as it is.
            override fun onPageSelected(position: Int) {
                if (isSelectMode) {
                    if (position == 0) {
                        mBinding.multipleShare.visibility = View.VISIBLE
                    } else {
                        mBinding.multipleShare.visibility = View.GONE
                    }
                }
            }
        })
    }

    //获取数据的集合
    private fun getPathList(): ArrayList<String>? {
        var resultList: ArrayList<String>? = null
        // The current tab decides which fragment supplies the paths. A null or empty result only
        // shows a toast, so callers still have to check what is returned.
        if (mBinding.viewPager.currentItem == 0) {
            resultList = listImgFragment.getShareMultiple()
        } else {
            resultList = listVideoFragment.getShareMultiple()
        }
        if (resultList.isNullOrEmpty()) {
            Toast.makeText(applicationContext, "您还没有选择哦", Toast.LENGTH_SHORT).show()
        }

        return resultList
    }

    inner class MediaClickProxy {
        //选择多个
        fun setSelectMultiple() {
            // If the current tab has zero items, the toggle returns at once and isSelectMode stays
            // as it was. For example, on tab 1 with getVideoSize() equal to 0, nothing changes.
            if (mBinding.viewPager.currentItem == 0 && listImgFragment.getImgSize() <= 0) {
                return
            }
            if (mBinding.viewPager.currentItem == 1 && listVideoFragment.getVideoSize() <= 0) {
                return
            }

            isSelectMode = !isSelectMode

            // Both fragments get the same mode, so switching tabs during selection stays
            // consistent with isSelectMode.
            listImgFragment.setSelectMultiple(isSelectMode)
            listVideoFragment.setSelectMultiple(isSelectMode)
            // On entering the mode, the tab being shown picks the analytics event and whether the
            // multi-share button appears. Leaving the mode hides the share layout and restores the
            // label.
            if (isSelectMode) {
                if (mBinding.viewPager.currentItem == 1) {
                    UMPostUtils.onEvent(this@MediaListActivity, "video_multiple_click")
                    mBinding.multipleShare.visibility = View.GONE
                } else {
                    UMPostUtils.onEvent(this@MediaListActivity, "shoted_multiple_click")
                    mBinding.multipleShare.visibility = View.VISIBLE
                }
                mBinding.shareLayout.visibility = View.VISIBLE
                mBinding.multipleText.text = resources.getString(R.string.cancel)
            } else {
                mBinding.shareLayout.visibility = View.GONE
                mBinding.multipleText.text = resources.getString(R.string.multiple)
            }
        }

        //分享
        fun share() {
            if (mBinding.viewPager.currentItem == 0) {
                UMPostUtils.onEvent(this@MediaListActivity, "photo_share_click")
            } else {
                UMPostUtils.onEvent(this@MediaListActivity, "video_share_click")
            }
            val resultList = getPathList()
            if (!resultList.isNullOrEmpty()) {
                // The third argument is true on the video tab, so the shared items are marked as
                // videos.
                Util.share(
                    this@MediaListActivity,
                    resultList.toTypedArray(),
                    mBinding.viewPager.currentItem == 1
                )
                // After a share that had paths, this flips selection mode again.
                setSelectMultiple()
            }
        }

        //删除
        fun delete() {
            val resultList = getPathList()
            // More than one path logs the multi-delete event, and a single path logs the
            // single-delete event. This runs before the empty check below.
            if (resultList!!.size > 1) {
                if (mBinding.viewPager.currentItem == 0) {
                    UMPostUtils.onEvent(this@MediaListActivity, "shoted_multiple_photo_delete_click")
                } else {
                    UMPostUtils.onEvent(this@MediaListActivity, "shoted_multiple_video_delete_click")
                }
            } else {
                if (mBinding.viewPager.currentItem == 0) {
                    UMPostUtils.onEvent(this@MediaListActivity, "photo_delete_click")
                } else {
                    UMPostUtils.onEvent(this@MediaListActivity, "video_delete_click")
                }
            }
            // The confirmation dialog is shown only when at least one path is selected.
            if (resultList.isNullOrEmpty().not()) {
                DialogUtil.showMsgDialog(
                    this@MediaListActivity,
                    false,
                    resources.getString(R.string.dialog_delete_hint),
                    resources.getString(R.string.dialog_delete_msg),
                    resources.getString(R.string.ok),
                    resources.getString(R.string.cancel),
                    object : DialogUtil.onBtnClickListener {
                        override fun onOkClick() {
                            // Each selected path is deleted on its own, with null as the third
                            // argument.
                            for (item in resultList) {
                                FileUtil.deleteFile(applicationContext, item, null)
                            }
                            // Runs 1000 ms after the files are deleted. The list refreshed and the
                            // flag set belong to the tab the items were deleted from.
                            val deletedTab = mBinding.viewPager.currentItem
                            postDelayed({
                                if (deletedTab == 0) {
                                    listImgFragment.updateData()
                                    isDelPhoto = true
                                } else {
                                    listVideoFragment.updateData()
                                    isDelVideo = true
                                }
                                Toast.makeText(
                                    applicationContext,
                                    "已删除", Toast.LENGTH_SHORT
                                ).show()

                                // 设置返回值
                                val intent = Intent()
                                // Both flags go into one Intent because each setResult call
                                // replaces the previous result Intent, as in the listeners above.
                                intent.putExtra("isDelVideo", isDelVideo)
                                intent.putExtra("isDelPhoto", isDelPhoto)
                                setResult(RESULT_CANCELED, intent)

                                // Once the tab has been refreshed and the result set, selection
                                // mode flips again.
                                setSelectMultiple()
                            }, 1000)
                            // The dialog closes at once, before the delayed refresh runs.
                            DialogUtil.dialogDismiss()
                        }

                        override fun onNoClick() {
                            DialogUtil.dialogDismiss()
                            // getPathList cleared the items' selected marks, so the selection ends
                            // here too rather than keep paths that no longer show as selected.
                            setSelectMultiple()
                        }

                    })
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Resume is reported after super.onResume, and pause is reported before super.onPause
        // below, so the report lies inside the lifecycle calls.
        UMPostUtils.onActivityResume(this)
    }

    override fun onPause() {
        UMPostUtils.onActivityPause(this)
        super.onPause()
    }
}
