/*
 * Pages through a list of MediaBean items in a ViewPager, one inflated view per page, with each
 * item's path loaded into it by Glide. setData stores the list and triggers a refresh, and the
 * refresh counter makes getItemPosition report POSITION_NONE so that live pages are rebuilt. Each
 * page view is its own key object, and destroyItem removes it and clears its Glide request.
 */
package com.dorvalia.wmcamera.pages.media

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.blankj.utilcode.util.Utils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.github.chrisbanes.photoview.PhotoView
import com.dorvalia.wmcamera.R
import com.dorvalia.wmcamera.bean.MediaBean

/**
 * 显示图片ViewPager
 */
class GalleryPagerAdapter : PagerAdapter() {

    /**
     * Holds only the image view of the page instantiated most recently.
     */
    private var mImageView: PhotoView? = null

    private var mPlayView: ImageView? = null

    private var lists: List<MediaBean>? = null

    /**
     * Number of getItemPosition calls still to answer with POSITION_NONE; it is set to the item
     * count on each refresh.
     */
    private var mChildCount: Int = 0

    fun setData(list: List<MediaBean>) {
        this.lists = list
        this.notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return lists?.size ?: 0
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    /**
     * After setData with 4 items the counter is 4, so the next four calls return POSITION_NONE and
     * decrement it; later calls fall back to the default answer.
     */
    override fun getItemPosition(`object`: Any): Int {
        if (mChildCount > 0) {
            mChildCount--
            return PagerAdapter.POSITION_NONE
        }
        return super.getItemPosition(`object`)
    }

    override fun notifyDataSetChanged() {
        mChildCount = count
        super.notifyDataSetChanged()
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container as ViewPager
        container.removeView(`object` as View)
        try {
            Glide.with(container.context.applicationContext)
                .clear(`object`.findViewById<View>(R.id.item_img))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(container.context)
                .inflate(R.layout.view_gallery_item_img_layout, container, false)
        mImageView = view.findViewById(R.id.item_img)
        mPlayView = view.findViewById(R.id.video_play)
        container.addView(view)
        Glide.with(Utils.getApp())
                .load(lists!![position].path)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(mImageView!!)
        // A video page shows the play icon, and a click on it opens VideoPlayActivity with the
        // item's path under the "path" extra; other pages hide the icon.
        if (lists!![position].isVideo) {
            mPlayView?.run {
                visibility = View.VISIBLE
                setOnClickListener {
                    //播放视频
                    val intent = Intent(container.context, VideoPlayActivity::class.java)
                    intent.putExtra("path", lists!![position].path)
                    container.context.startActivity(intent)
                }
            }
        } else {
            mPlayView?.visibility = View.GONE
        }
        return view
    }
}
