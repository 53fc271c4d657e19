/*
 * Shows side menu labels as rows, highlights the row whose holder position equals
 * selectedPosition, and hands a tapped row's SideMenuData to the callback. A tap records the new
 * selection and redraws every row, so the old highlight is cleared in the same pass that paints
 * the new one.
 */
package com.zaltenor.adapter

import android.app.Activity
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zaltenor.R
import com.zaltenor.databinding.SideMenuItemBinding
import com.zaltenor.model.SideMenuData

class SideMenuListAdapter(var context: Activity, private val intentCallback: (sideMenuData: SideMenuData) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var itemList: MutableList<SideMenuData> = ArrayList()
    /**
     * Starts at 0, so the first row is highlighted before any tap; null highlights no row.
     */
    var selectedPosition: Int? = 0

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = SideMenuItemBinding.inflate(LayoutInflater.from(viewGroup.context), viewGroup, false)
        return ItemRowHolder(binding)
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ItemRowHolder) {
            holder.bind(itemList[position])
        }
    }

    fun getListData(): List<SideMenuData> {
        return itemList
    }

    /**
     * Keeps the caller's list itself rather than a copy.
     */
    fun setListData(itemList: ArrayList<SideMenuData>) {
        this.itemList = itemList
        notifyDataSetChanged()
    }

    fun changeListData(data: SideMenuData, position: Int) {
        itemList[position] = data
        notifyItemChanged(position)
    }

    inner class ItemRowHolder(private val binding: SideMenuItemBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: SideMenuData) {
            binding.apply {
                tvItemTitle.text = item.label
                // Highlight the row of the currently selected menu entry
                if (selectedPosition == null || position != selectedPosition) {
                    // Both branches use black text; only the background differs, white when
                    // unselected and light grey when selected.
                    sideMenuItemContainer.setBackgroundColor(Color.parseColor("#ffffff"))
                    tvItemTitle.setTextColor(ContextCompat.getColor(context, R.color.black))
                } else {
                    sideMenuItemContainer.setBackgroundColor(Color.parseColor("#eeeeee"))
                    tvItemTitle.setTextColor(ContextCompat.getColor(context, R.color.black))
                }
                sideMenuItemContainer.setOnClickListener {
                    // Example: with row 0 selected, tapping row 2 sets selectedPosition to 2, and
                    // the full redraw repaints row 0 white and row 2 grey before the callback
                    // runs.
                    selectedPosition = position
                    notifyDataSetChanged()
                    intentCallback(item)
                }
            }
        }
    }

}
