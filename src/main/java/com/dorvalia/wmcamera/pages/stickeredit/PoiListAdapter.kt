/*
 * Shows a list of points of interest through data binding and reports which one was tapped.
 * setData swaps in the list, and each bind hands one bean to the row layout. A tap passes the
 * row's position, title and snippet to the listener if one is set.
 */
package com.dorvalia.wmcamera.pages.stickeredit

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dorvalia.wmcamera.databinding.ItemPoiInfoBinding
import com.dorvalia.wmcamera.orm.bo.location.LocationBO

class PoiListAdapter : RecyclerView.Adapter<PoiListAdapter.PoiViewHolder>() {
    private var list: ArrayList<LocationBO.PoiBean> = arrayListOf()

    var listener: onItemClick? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PoiViewHolder {
        return PoiViewHolder(
            ItemPoiInfoBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: PoiViewHolder, position: Int) {
        holder.binding.bean = list[position]

        holder.binding.itemLayout.setOnClickListener {
            if(listener != null) {
                listener!!.itemClick(position,list[position].title,list[position].snippet)
            }
        }
        holder.binding.executePendingBindings()
    }

    override fun getItemCount(): Int {
        return list.size
    }

    fun setData(list: List<LocationBO.PoiBean>) {
        // The cast keeps the caller's object itself, so later changes to that list show up here. A
        // List that is not an ArrayList makes the cast throw ClassCastException. No notify call is
        // made.
        this.list = list as ArrayList<LocationBO.PoiBean>
    }

    inner class PoiViewHolder(val binding: ItemPoiInfoBinding) :
        RecyclerView.ViewHolder(binding.root)

    fun setOnItemClickListener(listener: onItemClick) {
        this.listener = listener
    }

    interface onItemClick {
        fun itemClick(position: Int, title: String, snippet: String)
    }

}
