/*
 * Lists launcher icon options as icon-and-title rows and passes a tapped row's AppAliasData to the
 * callback given at construction. The list is held by reference: setListData swaps in the caller's
 * list and redraws all rows, while changeListData replaces one entry and redraws only that row.
 */
package com.zaltenor.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zaltenor.databinding.IconListItemBinding
import com.zaltenor.model.AppAliasData

class SetAppLauncherIconAdapter(private val intentCallback: (appData: AppAliasData) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var itemList: MutableList<AppAliasData> = ArrayList()

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = IconListItemBinding.inflate(LayoutInflater.from(viewGroup.context), viewGroup, false)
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

    /**
     * Returns the live backing list, so changes made through it bypass adapter notification.
     */
    fun getListData(): List<AppAliasData> {
        return itemList
    }

    fun setListData(itemList: ArrayList<AppAliasData>) {
        this.itemList = itemList
        notifyDataSetChanged()
    }

    fun changeListData(data: AppAliasData, position: Int) {
        // position must lie within the current list or the assignment throws.
        itemList[position] = data
        notifyItemChanged(position)
    }

    inner class ItemRowHolder(private val binding: IconListItemBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: AppAliasData) {
            binding.apply {
                // icon must hold a non-null drawable resource id.
                ivIcon.setImageResource(item.icon!!)
                tvAliasName.text = item.title
                root.setOnClickListener {
                    // All rows are redrawn before the callback runs.
                    notifyDataSetChanged()
                    intentCallback(item)
                }
            }
        }
    }

}
