/*
 * A full-screen dialog that pages through media items, shows the position as "n/size" and lets the
 * user share or delete the current item. Views are bound in onViewCreated, so setMediaList must
 * run after that, because it writes to titleText and viewPager directly. index follows the visible
 * page through the page listener, and share and delete both act on mediaBeanList[index]. A
 * successful delete removes the item from the caller's list in place and sets isChange, which
 * onDismiss passes to the listener. In isFinish mode paging is locked, the title shows the item
 * name, and a delete closes the dialog.
 */
package com.dorvalia.wmcamera.pages.media

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.viewpager.widget.ViewPager
import com.dotools.umlibrary.UMPostUtils
import com.dorvalia.wmcamera.R
import com.dorvalia.wmcamera.bean.MediaBean
import com.dorvalia.wmcamera.util.DialogUtil
import com.dorvalia.wmcamera.view.NoScrollViewPager

/**
 * 图片浏览
 */
class GalleryDialogFragment : DialogFragment() {

    /**
     * Set by setMediaList and notified on every dismissal.
     */
    private var listener: OnDismissListener? = null
    val adapter = GalleryPagerAdapter()

    private lateinit var toolbar: Toolbar
    lateinit var titleText: TextView
    private lateinit var shareText: TextView
    private lateinit var deleteText: TextView
    private lateinit var viewPager: NoScrollViewPager

    /**
     * Single-item mode: the title shows the name, paging is disabled and a delete dismisses the
     * dialog.
     */
    var isFinish = false
    var isChange = false //是否更改了
    /**
     * Zero-based position of the visible item; onPageSelected keeps it current.
     */
    var index = 0
    /**
     * Cached for the title and refreshed after each successful delete.
     */
    var size = 0
    /**
     * Holds the same list object the caller passed, so every removal made here also changes the
     * caller's list.
     */
    var mediaBeanList :ArrayList<MediaBean>? = null

    /**
     * Sizes the dialog window to fill the screen; it runs from onViewCreated, when the dialog
     * window already exists.
     */
    private fun initWindow() {
        val window = dialog!!.window!!//获得dialog的window窗口
        val wlp = window.attributes//获得窗口参数
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT //设置窗口宽度
        wlp.height = WindowManager.LayoutParams.MATCH_PARENT //设置窗口高度
        wlp.gravity = Gravity.CENTER //中间
        wlp.windowAnimations = R.style.DialogAnimStyle   //添加动画
        window.attributes = wlp
    }

    /**
     * Needs onViewCreated to have run, because titleText and viewPager are lateinit; for example,
     * index 2 with five items shows "3/5".
     */
    fun setMediaList(index: Int, list: ArrayList<MediaBean>, listener: OnDismissListener) {
        this.listener = listener
        this.index = index
        this.mediaBeanList = list
        size = list.size
        titleText.text = "${index + 1}/${size}"
        adapter.setData(mediaBeanList!!)
        viewPager.setCurrentItem(index)
    }

    /**
     * When isFinish is true, this replaces the "n/size" title with the first item's name and turns
     * paging off, so list[0] must exist.
     */
    fun setMediaList(index: Int, list: ArrayList<MediaBean>, isFinish: Boolean, listener: OnDismissListener) {
        this.listener = listener
        this.index = index
        this.mediaBeanList = list
        size = list.size
        titleText.text = "${index + 1}/${size}"
        adapter.setData(mediaBeanList!!)
        viewPager.setCurrentItem(index)
        this.isFinish = isFinish
        if(isFinish){
            titleText.text = list[0].name
            viewPager.setCanScroll(false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called in onCreate so that the style applies before the dialog is built.
        setStyle(
            DialogFragment.STYLE_NO_TITLE,
            R.style.DialogStyle
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.dialog_fragment_gallery_layout, container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initWindow()
        toolbar = view.findViewById(R.id.gallery_toolbar)
        toolbar.setNavigationOnClickListener {
            dismiss()
        }
        shareText = view.findViewById(R.id.share_text)
        deleteText = view.findViewById(R.id.delete_text)
        titleText = view.findViewById(R.id.gallery_title)
        viewPager = view.findViewById(R.id.gallery_viewPager)

        // Paging is on by default; the isFinish overload turns it off later.
        viewPager.setCanScroll(true)


        shareText.setOnClickListener {
            if (!mediaBeanList.isNullOrEmpty()) {
                val mediaPath = mediaBeanList!![index].path!!
                // The item on screen is treated as a video when its path contains ".mp4".
                val isVideo = mediaPath.contains(".mp4")
                // Videos go through shareFile, and other media go through share with the single
                // path wrapped in an array.
                if (isVideo) {
                    Util.shareFile(
                        requireContext(), mediaBeanList!![index].path!!,false
                    )
                } else {
                    Util.share(
                        requireActivity(), arrayOf(mediaBeanList!![index].path!!), isVideo
                    )
                }
            }
        }
        deleteText.setOnClickListener {
            if (!mediaBeanList.isNullOrEmpty()) {
                DialogUtil.showMsgDialog(
                    requireActivity(), false, resources.getString(R.string.dialog_delete_hint),
                    resources.getString(R.string.dialog_delete_msg),
                    resources.getString(R.string.ok),
                    resources.getString(R.string.cancel), object : DialogUtil.onBtnClickListener {
                        override fun onOkClick() {
                            //删除
                            val appContext = requireContext().applicationContext
                            // The item is removed and isChange set only when the file deletion
                            // succeeds; on failure the list is left unchanged.
                            if (FileUtil.deleteFile(appContext, mediaBeanList!![index].path!!, null)) {
                                mediaBeanList!!.removeAt(index)
                                isChange = true
                                if(isFinish){
                                    dismiss()
                                    val toast = Toast.makeText(requireContext(), "已删除", Toast.LENGTH_SHORT)
                                    toast.setGravity(Gravity.BOTTOM, 0, 300)
                                    toast.show()
                                }else{
                                    // The pager keeps index, so deleting the third of five items
                                    // leaves index 2 and shows "3/4".
                                    if(mediaBeanList!!.size > 0){
                                        size = mediaBeanList!!.size
                                        titleText.text = "${index + 1}/${size}"
                                        adapter.notifyDataSetChanged()
                                    }else{
                                        dismiss()
                                        Toast.makeText(requireContext().applicationContext, "已没有图片了", Toast.LENGTH_SHORT).show()
                                    }
                                }
                            } else {
                                Toast.makeText(requireContext().applicationContext, "删除失败 请重试", Toast.LENGTH_SHORT).show()
                            }
                            // Closes the confirmation dialog whether or not the deletion worked.
                            DialogUtil.dialogDismiss()
                        }

                        override fun onNoClick() {
                            DialogUtil.dialogDismiss()
                        }
                    })
            }
        }

        viewPager.adapter = adapter
        viewPager.currentItem = index
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                // Keeps index in step with the page, so share and delete act on the item shown.
                index = position
                titleText.text = "${index + 1}/${size}"
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }


    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Fires on every dismissal, including the toolbar back button, and reports whether
        // anything was deleted.
        listener?.onDismiss(isChange)
    }

    override fun onResume() {
        super.onResume()
        // Page tracking, paired with onPause under the same name.
        UMPostUtils.onFragmentResume(requireContext(), "GalleryDialogFragment")
    }

    override fun onPause() {
        super.onPause()
        UMPostUtils.onFragmentPause(requireContext(), "GalleryDialogFragment")
    }

    /**
     * Implemented by the caller to learn whether the media list changed while the dialog was open.
     */
    interface OnDismissListener {
        //是否更新
        fun onDismiss(change: Boolean)
    }

}
