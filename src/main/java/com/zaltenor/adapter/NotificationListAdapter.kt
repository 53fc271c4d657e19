/*
 * Shows notification messages as rows of formatted timestamp and message text, and opens a detail
 * screen for a tapped row. Rows come from the nullable list given at construction, which addData
 * extends in place. Each bind formats the created timestamp through dateFormat and installs a
 * click handler that splits the same timestamp into day and hour strings for the detail Intent.
 */
package com.zaltenor.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.zaltenor.R
import com.zaltenor.activity.NotificationMessageDetail
import com.zaltenor.model.NotificationListData
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

class NotificationListAdapter(private val context: Context, private val data: ArrayList<NotificationListData>?) : RecyclerView.Adapter<NotificationListAdapter.ItemRowHolder>() {


    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): NotificationListAdapter.ItemRowHolder {
        // Inflating without a parent drops the XML root's layout params, so full width and
        // wrap-content height are set by hand below.
        val v = LayoutInflater.from(viewGroup.context).inflate(R.layout.notification_list_item, null)
        val lp = RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.MATCH_PARENT,
            RecyclerView.LayoutParams.WRAP_CONTENT
        )
        v.layoutParams = lp
        return ItemRowHolder(v)

    }

    override fun getItemCount(): Int {
        // A null list shows as zero rows.
        return data?.size ?: 0
    }



    override fun onBindViewHolder(holder: NotificationListAdapter.ItemRowHolder, position: Int) {
        // Needs a non-null list and created value; a string not matching yyyy-MM-dd HH:mm:ss makes
        // SimpleDateFormat.parse throw ParseException.
        holder.tv_date!!.text = dateFormat(data!![position].created!!)
        holder.tv_message!!.text = data!![position].message
        holder.container!!.setOnClickListener {

            // The detail screen gets day and time as two labelled extras plus the raw message; the
            // cast below requires the context to be an Activity.
            val date = data!![position].created
            val normal_format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val date_parse = normal_format.parse(date)
            val day_format = SimpleDateFormat("dd-MM-yyyy")
            val date_day = day_format.format(date_parse)
            val hour_format = SimpleDateFormat("HH:mm")
            val date_hour = hour_format.format(date_parse)
            val intent = Intent(context, NotificationMessageDetail::class.java)
            intent.putExtra("date", "Tanggal : " + date_day)
            intent.putExtra("hour", "Jam : " + date_hour)
            intent.putExtra("message", data!![position].message)
            (context as Activity).startActivity(intent)

        }
    }

    fun addData(datas: ArrayList<NotificationListData>){
        // An empty batch returns without a refresh; a non-empty one is appended to the non-null
        // constructor list and redraws all rows.
        if(datas.size == 0){
            return
        }
        if(datas.size >0){
            data!!.addAll(datas)
            notifyDataSetChanged()
        }
    }

    inner class ItemRowHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tv_date: TextView? = view.findViewById<TextView>(R.id.tvDate)
        var tv_message: TextView? = view.findViewById<TextView>(R.id.tvMessage)
        var container: ConstraintLayout? = view.findViewById<ConstraintLayout>(R.id.item_container)
    }

    /**
     * Reorders the stored timestamp to day-month-year plus hour and minute, dropping seconds.
     */
    fun dateFormat(dateString: String): String {
        val date_ : Date?
        val normal_format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        date_ = normal_format.parse(dateString)
        val normal_format_out = SimpleDateFormat("dd-MM-yyyy, HH:mm")
        return normal_format_out.format(date_)
    }


}
