/*
 * Lists date patterns as rows that each preview the current time in that pattern, and keeps one
 * row selected and highlighted. setData stores the patterns and selects the saved one. Binding
 * colors each row by comparing its position with selectItemIndex. A tap moves that index, rebinds
 * all rows and reports the pattern and its rendered text to the listener.
 */
package com.dorvalia.wmcamera.pages.stickeredit

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dorvalia.wmcamera.databinding.ItemDateFormatBinding
import java.text.SimpleDateFormat
import java.util.Date

class DateFormatAdapter : RecyclerView.Adapter<DateFormatAdapter.DateFormatHolder>() {
    /**
     * Index of the highlighted row, read back through getCurItemIndex; it keeps its previous value
     * (0 at start) when setData finds no matching pattern.
     */
    var selectItemIndex = 0

    private var list: Array<String>? = null

    var listener: onItemClick? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DateFormatHolder {
        return DateFormatHolder(
            ItemDateFormatBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: DateFormatHolder, position: Int) {
        // Each pattern is applied to a fresh Date in the default locale, so a row shows the time
        // at which it was bound; an invalid pattern makes SimpleDateFormat throw here.
        val simpleDateFormat = SimpleDateFormat(list?.get(position))
        holder.binding.txtTitle.text = simpleDateFormat.format(Date())

        if (position == selectItemIndex) {
            selectItemIndex = position
            holder.binding.txtTitle.setTextColor(Color.parseColor("#FFBA00"))
            holder.binding.txtTitle.setBackgroundColor(Color.parseColor("#F7F7F7"))
        } else {
            holder.binding.txtTitle.setTextColor(Color.parseColor("#666666"))
            holder.binding.txtTitle.setBackgroundColor(Color.parseColor("#ffffff"))
        }

        // Tapping moves the selection and rebinds every row, so the old highlight is cleared as
        // well, then tells the listener the pattern and the text shown.
        holder.binding.itemLayout.setOnClickListener {
            selectItemIndex = position
            this.notifyDataSetChanged()
            listener?.itemClick(position, list!![position], holder.binding.txtTitle.text.toString())
        }
        holder.binding.executePendingBindings()
    }

    override fun getItemCount(): Int {
        // setData must run before the adapter is attached, since a null list throws here.
        return list!!.size
    }

    fun setData(list: Array<String>, savedFormat: String) {
        this.list = list

        // With duplicate patterns the last match wins. No notify call is made here, so rows that
        // are already bound keep their old content until the adapter is notified.
        for(i in list.indices) {
            if (savedFormat == list[i]) {
                selectItemIndex = i
            }
        }
    }

    fun getCurItemIndex() = selectItemIndex

    inner class DateFormatHolder(val binding: ItemDateFormatBinding) :
        RecyclerView.ViewHolder(binding.root)

    fun setOnItemClickListener(listener: onItemClick) {
        this.listener = listener
    }

    interface onItemClick {
        fun itemClick(position: Int, title: String, snippet: String)
    }

}
