/*
 * Shows the view model's image list in a three-column grid and opens a GalleryDialogFragment on
 * the tapped image. initView asks the view model to load images, observes imgList to feed the
 * adapter and toggle the empty placeholder, and reloads after the gallery reports a change.
 * setSelectMultiple switches multi-select mode, and getShareMultiple clears the selected flags on
 * the list before returning the adapter's selected paths.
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
import com.dorvalia.wmcamera.databinding.FragmentImgLayoutBinding

class ListImgFragment : BaseDataBindingFragment<FragmentImgLayoutBinding>() {

    internal var appViewModel: AppViewModel? = null
    override fun layoutId() = R.layout.fragment_img_layout

    private val adapter = MediaListAdapter()

    private var isMultiple = false

    var changeDataListener: onDataChangeListener? = null

    override fun initViewModel() {
        appViewModel = getApplicationScopeViewModel(AppViewModel::class.java)
    }

    override fun initView() {
        val manager = GridLayoutManager(this.requireContext(), 3, GridLayoutManager.VERTICAL, false)
        mBinding.imageRecyclerView.apply {
            layoutManager = manager
            setHasFixedSize(true)
            adapter = this@ListImgFragment.adapter
        }
        appViewModel?.getImg(requireContext().applicationContext)
        // Header rows take all three spans so they sit on a line of their own; every other row
        // takes one.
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
                UMPostUtils.onEvent(requireContext(), "shoted_photo_click")
                val dialogFragment = GalleryDialogFragment()
                // showNow commits the dialog transaction at once, before the media list is handed
                // to it.
                dialogFragment.showNow(childFragmentManager, "GalleryDialogFragment")
                // Linear search by path for the tapped item: for paths [a, b, c] and a tap on b
                // the index is 1, and it stays 0 when no path matches.
                var index = 0
                val dataList = appViewModel!!.imgList.value!!
                for (i in dataList.indices) {
                    if (dataList[i].path == data.path) {
                        index = i
                        break
                    }
                }
                dialogFragment.setMediaList(index, dataList, object : GalleryDialogFragment.OnDismissListener {
                    override fun onDismiss(change: Boolean) {
                        // A true change flag tells the listener and reloads images from the view
                        // model.
                        if (change) {
                            //删除过文件？
                            changeDataListener?.onChange()
                            appViewModel?.getImg(requireContext().applicationContext)
                        }
                    }
                })
            }
        })
        appViewModel?.imgList?.observe(this, Observer {
            run {
                // A null or empty list shows the no-content layout and empties the adapter.
                if (it == null || it.isEmpty()) {
                    mBinding.noLayout.visibility = View.VISIBLE
                    adapter.submitImgList(null)
                } else {
                    mBinding.noLayout.visibility = View.GONE
                    adapter.submitImgList(it)
                }
            }
        })
        // Fills the adapter and placeholder from the current value right away, without waiting for
        // the observer.
        adapter.submitImgList(appViewModel?.imgList?.value)
        if (appViewModel?.imgList?.value.isNullOrEmpty()) {
            mBinding.noLayout.visibility = View.VISIBLE
        }
    }

    /**
     * Throws NullPointerException when the view model or its image list value is null.
     */
    fun getImgSize() = appViewModel?.imgList?.value?.size ?: throw NullPointerException()

    fun setSelectMultiple(multiple: Boolean) {
        this.isMultiple = multiple
        // Leaving multi-select clears every item's selected flag before the adapter switches mode.
        if (!multiple) {
            reset()
        }
        this.adapter.setSelectMode(isMultiple)
    }

    fun getShareMultiple(): ArrayList<String> {
        reset()
        return adapter.selectPathData
    }

    private fun reset() {
        appViewModel?.imgList?.value?.map { item -> item.selected = false }
    }

    /**
     * Back closes the whole host activity.
     */
    override fun onBackPressed() {
        requireActivity().finish()
    }

    fun updateData() {
        appViewModel?.getImg(requireContext().applicationContext)
    }

    fun setDataChangeListen(changeListener: onDataChangeListener) {
        this.changeDataListener = changeListener
    }

    interface onDataChangeListener {
        fun onChange()
    }
}
