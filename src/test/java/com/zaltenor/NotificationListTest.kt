/*
 * Checks the notification list against a MockWebServer. It covers paging ten rows at a time as the
 * list scrolls, stopping after a short or empty page, the error view with a working try-again, and
 * opening a row's detail. Answers are served in queue order, so each test queues its pages before
 * opening the screen.
 */
package com.zaltenor

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zaltenor.activity.NotificationList
import com.zaltenor.activity.NotificationMessageDetail
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class NotificationListTest {
    /**
     * A var because one test shuts the server down and starts a new one on the same port.
     */
    private var server = MockWebServer()

    @After
    fun stop() = server.shutdown()

    /**
     * Row n gets message "Pesan n" and a time of 14:(10 + n), so row 0 reads 14:10; the minutes
     * stay valid while from + rows is at most 50.
     */
    private fun page(rows: Int, from: Int = 0) = json("""{"status": true, "data": [""" +
        (from until from + rows).joinToString { """{"created": "2023-04-05 14:${10 + it}:00", "message": "Pesan $it"}""" } + "]}")

    /**
     * Sets the notification address to the server and the device id, then starts the list with
     * that id as its "imei" extra, as MainActivity does.
     */
    private fun open(): NotificationList {
        pointAt(WEB, server.url("/").toString())
        return Robolectric.buildActivity(NotificationList::class.java, Intent().putExtra("imei", DEVICE_ID)).setup().get()
    }

    private fun NotificationList.list() = findViewById<RecyclerView>(R.id.list)!!

    private fun NotificationList.shows(id: Int) = findViewById<View>(id)!!.visibility == View.VISIBLE

    /** Scrolls the list to its end, as a user's swipe does, and lets the answer arrive. */
    private fun NotificationList.scrollToEnd(rows: Int) {
        list().scrollBy(0, 100000)
        idleUntil { list().adapter!!.itemCount == rows }
    }

    @Test
    fun listShowsPagesAsTheyAreScrolledAndStopsAfterAShortPage() {
        // Two full pages of 10 and then a short page of 5, served in this order.
        server.enqueue(page(10))
        server.enqueue(page(10, 10))
        server.enqueue(page(5, 20))
        val screen = open()
        idleUntil { screen.list().adapter?.itemCount == 10 }
        assertEquals("/get_notif.php?app=37&imei=$DEVICE_ID&limit=10&page=1", server.takeRequest().path)
        val first = screen.list().findViewHolderForAdapterPosition(0)!!.itemView
        // created is shown day-month-year, then hour:minute without seconds.
        assertEquals("05-04-2023, 14:10", first.findViewById<TextView>(R.id.tvDate)!!.text.toString())
        assertEquals("Pesan 0", first.findViewById<TextView>(R.id.tvMessage)!!.text.toString())

        screen.scrollToEnd(20)
        assertEquals("/get_notif.php?app=37&imei=$DEVICE_ID&limit=10&page=2", server.takeRequest().path)
        screen.scrollToEnd(25)
        // Takes the third page's request so the null check below sees only requests made later.
        server.takeRequest()
        screen.scrollToEnd(25)
        // The page of fewer than 10 rows ended paging, so another scroll to the end sends nothing
        // within 300 ms.
        assertNull(server.takeRequest(300, TimeUnit.MILLISECONDS))
    }

    @Test
    fun emptyPageEndsPagingAndShowsNoDataFirst() {
        // An empty first page shows noDataLayout; after that, neither a scroll to the end nor a
        // tap on try-again sends a request.
        server.enqueue(page(0))
        val screen = open()
        idleUntil { screen.shows(R.id.noDataLayout) }
        server.takeRequest()
        screen.scrollToEnd(0)
        screen.findViewById<View>(R.id.tvTryagain)!!.performClick()
        assertNull(server.takeRequest(300, TimeUnit.MILLISECONDS))
    }

    @Test
    fun refusedRequestShowsTheError() {
        // A body with status false is treated as an error even though the HTTP status is 200: the
        // error view is shown and the loading view and the list are hidden.
        server.enqueue(json("""{"status": false}"""))
        val screen = open()
        idleUntil { screen.shows(R.id.errorLayout) && !screen.shows(R.id.loadingLayout) && !screen.shows(R.id.list) }
    }

    @Test
    fun failedRequestShowsTheErrorAndTryAgainAsksForThePageAgain() {
        val port = server.port
        // Shutting down first makes the first request fail to connect; the port is kept for the
        // new server.
        server.shutdown()
        val screen = open()
        idleUntil { screen.shows(R.id.errorLayout) && !screen.shows(R.id.loadingLayout) }

        server = MockWebServer()
        server.enqueue(page(3))
        // Started on the old port so the address the screen already holds reaches it.
        server.start(port)
        screen.findViewById<View>(R.id.tvTryagain)!!.performClick()
        // Try-again asks for page 1 again; the three rows appear and the error view goes away.
        idleUntil { screen.list().adapter?.itemCount == 3 && !screen.shows(R.id.errorLayout) }
        assertEquals("/get_notif.php?app=37&imei=$DEVICE_ID&limit=10&page=1", server.takeRequest().path)
    }

    @Test
    fun tappedRowOpensItsDetail() {
        server.enqueue(page(1))
        val screen = open()
        idleUntil { screen.list().adapter?.itemCount == 1 }
        // Tapping row 0 starts the detail screen, which splits created into a date line and an
        // hour line, each with its prefix.
        screen.list().findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val detail = started(screen).setup().get() as NotificationMessageDetail
        assertEquals(listOf("Tanggal : 05-04-2023", "Jam : 14:10", "Pesan 0"),
            listOf(R.id.tvDate, R.id.tvHour, R.id.tvMessage).map { detail.findViewById<TextView>(it)!!.text.toString() })
    }
}
