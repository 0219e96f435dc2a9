/*
 * Runs the same grid-and-gallery flow as the image list, but on the view model's videoList.
 * initView requests videos, observes the list to feed a MediaListAdapter and show or hide the
 * empty placeholder, and opens a GalleryDialogFragment at the tapped video. After the dialog
 * reports a change, the listener is told and videos reload. Selection flags live on the list items
 * and are cleared by reset.
 */
package com.dorvalia.wmcamera.pages.media

import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager

import com.dotools.umlibrary.UMPostUtils
import com.dorvalia.wmcamera.R
import com.dorvalia.wmcamera.app.AppViewModel
import com.dorvalia.wmcamera.base.BaseDataBindingFragment
import com.dorvalia.wmcamera.bean.MediaBean
import com.dorvalia.wmcamera.databinding.FragmentVideoLayoutBinding

class ListVideoFragment : BaseDataBindingFragment<FragmentVideoLayoutBinding>() {

    internal var appViewModel: AppViewModel? = null
    override fun layoutId() = R.layout.fragment_video_layout

    private val adapter = MediaListAdapter()

    private var isMultiple = false

    var changeDataListener: onDataChangeListener? = null

    override fun initViewModel() {
        appViewModel = getApplicationScopeViewModel(AppViewModel::class.java)
    }

    override fun initView() {
        val manager = GridLayoutManager(this.requireContext(), 3, GridLayoutManager.VERTICAL, false)
        // Video loading is requested before the recycler view is set up, with the fragment's own
        // context here and the application context on later reloads.
        appViewModel?.getVideo(requireContext())
        mBinding.videoRecyclerView.apply {
            layoutManager = manager
            setHasFixedSize(true)
            adapter = this@ListVideoFragment.adapter
        }
        // Headers fill all three spans of a row; each video cell uses one.
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (adapter.getItemViewType(position) == MediaListAdapter.TYPE_HEADER) {
                    3
                } else {
                    1
                }
            }
        }
        adapter.setOnClickListener(object : MediaListAdapter.OnListImgItemClickListener {
            override fun onItemClick(view: View, data: MediaBean) {
                //打开展示图片
                UMPostUtils.onEvent(requireContext(), "shoted_video_click")
                val dialogFragment = GalleryDialogFragment()
                // showNow adds the dialog immediately, so it is already shown when setMediaList
                // runs.
                dialogFragment.showNow(childFragmentManager, "GalleryDialogFragment")
                // Index of the tapped video, found by path: a match at the third item gives 2, and
                // no match leaves 0.
                var index = 0
                val dataList = appViewModel!!.videoList.value!!
                for (i in dataList.indices) {
                    if (dataList[i].path == data.path) {
                        index = i
                        break
                    }
                }
                dialogFragment.setMediaList(index, dataList, object : GalleryDialogFragment.OnDismissListener {
                    override fun onDismiss(change: Boolean) {
                        // Only a true flag from the dialog triggers the change listener and a
                        // reload of videoList.
                        if (change) {
                            //删除过文件？
                            changeDataListener?.onChange()
                            appViewModel?.getVideo(requireContext().applicationContext)
                        }
                    }
                })
            }
        })
        appViewModel?.videoList?.observe(this, Observer {
            run {
                // A null or empty list makes the placeholder visible and gives the adapter null.
                if (it == null || it.isEmpty()) {
                    mBinding.noLayout.visibility = View.VISIBLE
                    adapter.submitImgList(null)
                } else {
                    mBinding.noLayout.visibility = View.GONE
                    adapter.submitImgList(it)
                }
            }
        }
        )
        adapter.submitImgList(appViewModel?.videoList?.value)
        // Shows the placeholder at once when the list is null or empty at setup.
        if (appViewModel?.videoList?.value.isNullOrEmpty()) {
            mBinding.noLayout.visibility = View.VISIBLE
        }
    }

    fun setSelectMultiple(multiple: Boolean) {
        this.isMultiple = multiple
        if (!multiple) {
            reset()
        }
        this.adapter.setSelectMode(isMultiple)
    }

    /**
     * Clears the selected flags on videoList items, then returns the adapter's selected path list.
     */
    fun getShareMultiple(): ArrayList<String> {
        reset()
        return adapter.selectPathData
    }

    private fun reset() {
        appViewModel?.videoList?.value?.map { item -> item.selected = false }
    }

    override fun onBackPressed() {
        requireActivity().finish()
    }

    /**
     * Throws NullPointerException instead of returning a size when the view model or the videoList
     * value is null.
     */
    fun getVideoSize() = appViewModel?.videoList?.value?.size ?: throw NullPointerException()

    fun updateData() {
        appViewModel?.getVideo(requireContext().applicationContext)
    }

    fun setDataChangeListen(changeListener: onDataChangeListener) {
        this.changeDataListener = changeListener
    }

    interface onDataChangeListener {
        fun onChange()
    }
}
