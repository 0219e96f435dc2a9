/*
 * Feeds a RecyclerView a flat list that mixes date headers and media tiles, built by submitImgList
 * from MediaBean values, with a new header each time the time value changes from one bean to the
 * next. getItemViewType and onCreateViewHolder map each Item subclass to its own binding and
 * holder, and onBindViewHolder fills it. A tap on a tile goes through click: in single mode it
 * reaches the registered listener, and after setSelectMode(true) it toggles the bean's isSelected
 * flag and records the position and path in two lists that setSelectMode clears. ImgDiffCallback
 * compares items field by field, so submitList rebinds only changed rows.
 */
package com.dorvalia.wmcamera.pages.media

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.dorvalia.wmcamera.bean.MediaBean
import com.dorvalia.wmcamera.databinding.ViewItemImgLayoutBinding
import com.dorvalia.wmcamera.databinding.ViewItemImgTimeBinding
import com.dorvalia.wmcamera.util.StringUtils

class MediaListAdapter: ListAdapter<MediaListAdapter.Item, RecyclerView.ViewHolder>(ImgDiffCallback()) {

    private var mListener: OnListImgItemClickListener? = null

    private var selectMultiple = false //是否是多选
    private val selectData = ArrayList<Int>() //所选位置
    val selectPathData = ArrayList<String>() // 所选择的图片

    /**
     * 设置选图button
     */
    fun setOnClickListener(listener: OnListImgItemClickListener) {
        mListener = listener
    }

    // 进入多选模式
    fun setSelectMode(selectMultiple: Boolean) {
        // Switching mode in either direction drops the recorded positions and paths, and
        // notifyDataSetChanged rebinds every row.
        selectData.clear()
        selectPathData.clear()
        this.selectMultiple = selectMultiple
        notifyDataSetChanged()
    }

    //item的种类：时间，图片
    sealed class Item(open val type: Int) {
        data class ItemView(val data: MediaBean) : Item(TYPE_ITEM)
        data class DateViewHeader(val date: String) : Item(TYPE_HEADER)
    }

    // 初始化图片数据
    fun submitImgList(list: List<MediaBean>?) {
        when {
            list.isNullOrEmpty() -> {
                // 如果传入的数据是空的话，直接清楚数据
                submitList(emptyList())
            }
            else -> {
                // Example: times A, A, B give Header(A), tile, tile, Header(B), tile. A header
                // starts only on a change between neighbours, so the input has to be grouped by
                // time already, and a time that shows up again later gets a second header. A null
                // time on the first bean, or on any bean whose time differs from the current one,
                // throws through !!.
                val items = mutableListOf<Item>()
                // 将数据转换成item的集合（由时间，图片组成）
                var latestDate = list[0].time!!
                // 加入时间的head
                items.add(Item.DateViewHeader(latestDate))
                // 遍历原始数据，创建时间的节点
                for (media in list) {
                    if (media.time != latestDate) {
                        latestDate = media.time!!
                        items.add(Item.DateViewHeader(latestDate))
                    }
                    items.add(Item.ItemView(media))
                }
                // 更新数据
                submitList(items)
            }
        }
    }

    // 数据的种类
    override fun getItemViewType(position: Int): Int {
        // Matches the type value each Item carries, so onCreateViewHolder picks the binding that
        // fits the item at this position.
        return when (getItem(position)) {
            is Item.DateViewHeader -> TYPE_HEADER
            else -> TYPE_ITEM
        }
    }

    // 创建ViewHolder
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_ITEM -> {
                val binding = ViewItemImgLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                ImgViewHolder(binding)
            }
            TYPE_HEADER -> {
                val binding = ViewItemImgTimeBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                TimeViewHolder(binding)
            }
            else -> throw ClassCastException("Unknown viewType $viewType")
        }
    }

    // 绑定ViewHolder
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ImgViewHolder -> {
                // The cast holds because the holder was created for the view type of this same
                // position.
                val item = getItem(position) as Item.ItemView
                val data = item.data

                holder.binding.bean = data
                // Applies the bean binding at once, so a recycled view does not show the previous
                // bean until the next frame.
                holder.binding.executePendingBindings()

                // The position is read when the tap happens, inside click, not when the row is
                // bound.
                holder.binding.itemImg.setOnClickListener {
                    click(holder)
                }

                val duration = data.duration
                // A null, zero or negative duration shows the fixed text instead of a formatted
                // time.
                if (duration != null && duration > 0L) {
                    holder.binding.timeText.text = StringUtils.getStringForTime(duration)
                } else {
                    holder.binding.timeText.text = "未知"
                }
            }
            is TimeViewHolder -> {
                val item = getItem(position) as Item.DateViewHeader
                val date = item.date

                holder.binding.tvDate.text = date
            }
        }
    }

    // 图片item的点击
    private fun click(holder: ImgViewHolder) {// 事件处理
        // NO_POSITION means the holder no longer maps to an item, for example after removal or
        // while a layout is pending.
        val position = holder.adapterPosition
        if (position == RecyclerView.NO_POSITION) return
        val item = getItem(position) as Item.ItemView
        val data = item.data

        if (selectMultiple) { // 如果需要多选，记录所选图片的位置
            // The flag lives on the bean itself, and ImgDiffCallback compares it.
            data.isSelected = !data.isSelected

            if(selectData.contains(position)) {
                // On a List<Int>, Kotlin's remove takes the element, not an index (that would be
                // removeAt), so this removes the stored position value.
                selectData.remove(position)
                selectPathData.remove(data.path)
                // The deselected row is no longer in selectData, so it is rebound here and not by
                // the loop below.
                notifyItemChanged(position)
            } else {
                // A bean with a null path throws here.
                selectPathData.add(data.path!!)
                selectData.add(position)
            }

            // 设置所选图片的好框显示
            for (selectedPosition in selectData) {
                // Every selected row is rebound on each tap, so with three tiles selected a tap
                // sends three change notifications.
                notifyItemChanged(selectedPosition)
            }
        } else {
            mListener?.onItemClick(holder.itemView, data)
        }
    }

    inner class ImgViewHolder(val binding: ViewItemImgLayoutBinding) : RecyclerView.ViewHolder(binding.root)

    inner class TimeViewHolder(val binding: ViewItemImgTimeBinding) : RecyclerView.ViewHolder(binding.root)

    interface OnListImgItemClickListener{
        fun onItemClick(v: View, data: MediaBean)
    }

    // 数据的比较，返回true代表可以不更新
    class ImgDiffCallback : DiffUtil.ItemCallback<Item>() {
        override fun areItemsTheSame(oldItem: Item, newItem: Item): Boolean {
            // Any two tiles, or any two headers, count as the same entry; whether the row is
            // rebound then depends only on areContentsTheSame.
            return oldItem.type == newItem.type
        }

        override fun areContentsTheSame(oldItem: Item, newItem: Item): Boolean {
            // Item is sealed with these two subclasses, so the else branch never runs for them.
            return when {
                oldItem is Item.ItemView -> {
                    newItem is Item.ItemView
                            && oldItem.data.time == newItem.data.time
                            && oldItem.data.name == newItem.data.name
                            && oldItem.data.path == newItem.data.path
                            && oldItem.data.isVideo == newItem.data.isVideo
                            && oldItem.data.isSelected == newItem.data.isSelected
                }
                oldItem is Item.DateViewHeader -> {
                    newItem is Item.DateViewHeader
                            && oldItem.date == newItem.date
                }
                else -> throw NoWhenBranchMatchedException()
            }
        }
    }

    companion object {
        /**
         * Also passed to the Item constructors as their type field.
         */
        const val TYPE_ITEM = 0
        const val TYPE_HEADER = 1
    }
}
