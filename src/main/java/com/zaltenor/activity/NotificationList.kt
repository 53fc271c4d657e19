/*
 * Shows a paged list of notifications for the device identifier passed in the launching intent,
 * fetching one page at a time from the server. getNotification sends a request for the current
 * page through Controller using the session's notification URL, and the reply arrives in
 * notificationListInterface. On the first successful reply that callback builds the adapter, and
 * on later replies it appends to it. The scroll listener installed with the adapter and the retry
 * text both call getNotification again. The fields firstLoad, canLoadMore and page carry the state
 * that decides which layout is visible and whether another request is sent at all.
 */
package com.zaltenor.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.SolviRel.EndlessRecyclerOnScrollListener
import com.zaltenor.SessionManager
import com.zaltenor.adapter.NotificationListAdapter
import com.zaltenor.base.BaseGenericCallback
import com.zaltenor.databinding.NotificationListLayoutBinding
import com.zaltenor.interfaceclasses.NotificationListInterface
import com.zaltenor.io.APIErrorCallback
import com.zaltenor.io.Controller
import com.zaltenor.model.NotificationListData

class NotificationList : AppCompatActivity() {

    private lateinit var binding: NotificationListLayoutBinding
    var session: SessionManager? = null
    var imei: String? = null
    var lastPageData: ArrayList<NotificationListData>?= null
    var adapter: NotificationListAdapter? = null
    /**
     * Page size sent to the server; a shorter page ends the paging.
     */
    var loadpageLimit = 10
    /**
     * One-based page number sent with each request; it advances after every successful reply, even
     * an empty one, so after two full pages of 10 it is 3.
     */
    var page = 1

    /**
     * True until the first successful reply; chooses between building the adapter and appending to
     * it.
     */
    var firstLoad: Boolean = true
    /**
     * Once false, getNotification sends nothing more, and no code here sets it back to true.
     */
    var canLoadMore: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = NotificationListLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        session = SessionManager(this)
        // getNotification dereferences this with !!, so the activity expects the launching intent
        // to carry the extra.
        imei = intent.getStringExtra("imei")
        getNotification()

        // Retry repeats the current page, because page only advances after a successful reply.
        binding.tvTryagain.setOnClickListener {
            getNotification()
        }
    }

    fun getNotification() {
        if(canLoadMore) {
            // The reply, success or error, is delivered to notificationListInterface rather than
            // returned here.
            Controller.getNotificationList(session!!.getNotifUrl(), "37",imei!!,loadpageLimit.toString(),page.toString(), notificationListInterface)
        }
    }

    private val notificationListInterface = object :
        NotificationListInterface {
        override fun onSuccessGetNotificationList(notificationListData: BaseGenericCallback<List<NotificationListData>>) {
            // A reply with a false status shows the error layout and leaves page unchanged, so a
            // retry asks for the same page again.
            if(notificationListData.status == true) {
                // The response list is cast rather than copied, so lastPageData and the adapter data
                // may be the same list.
                lastPageData = notificationListData.data as ArrayList<NotificationListData>
                // With a limit of 10, a reply of 7 items stops paging, a reply of 10 keeps it
                // open, and an empty reply stops it.
                if(notificationListData.data!!.size != 0) {
                    // a short page means there is nothing left to load
                    if (notificationListData.data!!.size < loadpageLimit) {
                        canLoadMore = false
                    }
                } else {
                    canLoadMore = false
                }

                //----------------- load more
                ++page
                //-----------------

                binding.errorLayout.visibility = View.GONE
                binding.list.visibility = View.VISIBLE
                // The adapter is created even for an empty first page, so the no-data layout
                // appears over an empty list.
                if (firstLoad) {
                    firstLoad = false
                    binding.loadingLayout.visibility = View.GONE
                    if (notificationListData.data!!.size == 0) {
                        binding.noDataLayout.visibility = View.VISIBLE
                    }
                    setListAdapter(notificationListData.data as ArrayList<NotificationListData>)
                } else {
                    // Later pages only hide the load-more spinner and append their items to the
                    // existing adapter.
                    binding.loadmoreLoadingView.visibility = View.GONE
                    adapter!!.addData(notificationListData.data as ArrayList<NotificationListData>)
                }
            } else {
                errorlayoutVisibility()
            }
        }

        override fun onErrorGetNotificationList(apiErrorCallback: APIErrorCallback) {
            // An error callback whose error is null changes no layout.
            if(apiErrorCallback.error != null) {
                errorlayoutVisibility()
            }
        }
    }

    /**
     * Hides both spinners and the list; the next successful reply shows the list again and hides
     * this layout.
     */
    fun errorlayoutVisibility() {
        binding.loadmoreLoadingView.visibility = View.GONE
        binding.loadingLayout.visibility = View.GONE
        binding.errorLayout.visibility = View.VISIBLE
        binding.list.visibility = View.GONE
    }

    /**
     * Back always returns RESULT_OK with an empty result intent.
     */
    override fun onBackPressed() {
        val returnIntent = Intent()
        setResult(RESULT_OK, returnIntent)
        finish()
    }

    private fun setListAdapter(data: ArrayList<NotificationListData>) {
        // Only the first call sets up the list, its layout manager and the scroll listener.
        if (adapter == null) {
            adapter = NotificationListAdapter(this, data)
            var lLayout = GridLayoutManager(this, 1)
            binding.list.setHasFixedSize(true)
            binding.list.isNestedScrollingEnabled = false
            binding.list.layoutManager = lLayout
            binding.list.adapter = adapter

            //----- on scrolll to next page
            binding.list.setOnScrollListener(object :
                EndlessRecyclerOnScrollListener(lLayout) {
                // Reaching the end of the list calls getNotification, which sends nothing once
                // canLoadMore is false.
                public override fun onLoadMore() {
                    getNotification()
                    Log.d("onscroll", "success")
                }
            })

        }
    }



}
