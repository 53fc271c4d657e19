/*
 * Sets up the drawer screen and sends each side-menu tap either to a site page in the container or
 * to another screen. The order in onCreate matters: defaults and the device id are set before the
 * first unread-count request, which needs both. The loading fragment is placed before that request
 * so its first answer, success or error, can swap in the home page. Coming back from the
 * notification list with RESULT_OK asks for the count again, and that answer only relabels the
 * menu entry.
 */
package com.zaltenor.activity

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.zaltenor.Link
import com.zaltenor.R
import com.zaltenor.SessionManager
import com.zaltenor.adapter.SideMenuListAdapter
import com.zaltenor.callback.NotificationCountCallback
import com.zaltenor.databinding.ActivityMainBinding
import com.zaltenor.interfaceclasses.NotificationCountInterface
import com.zaltenor.io.APIErrorCallback
import com.zaltenor.io.Config
import com.zaltenor.io.Controller
import com.zaltenor.model.SideMenuData

/**
 * Shows the site in a WebFragment, with a side menu of its pages, the notifications and the icon
 * change; a LoadingFragment stands in until the unread count has first been asked.
 */
class MainActivity : AppCompatActivity() {

    private lateinit var binding: ActivityMainBinding
    private lateinit var adapter: SideMenuListAdapter
    var session: SessionManager? = null
    var imei: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        val toggle = ActionBarDrawerToggle(this, binding.drawerLayout, binding.toolbar, R.string.app_name, R.string.app_name)
        binding.drawerLayout.addDrawerListener(toggle)
        toggle.syncState()

        // Config's addresses are only the defaults: addresses already set are kept.
        session = SessionManager(this)
        if (session!!.getWebUrl().isEmpty()) {
            session!!.setWebUrl(Config.WEBLINK)
        }
        if (session!!.getNotifUrl().isEmpty()) {
            session!!.setNotifUrl(Config.APP_URL_API)
        }
        // Sent as imei with every unread-count request and given to the notification list as its
        // "imei" extra; getNotificationCount asserts it is not null.
        imei = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)

        // Each tapped row's entry comes back to openMenuItem.
        adapter = SideMenuListAdapter(this) { openMenuItem(it) }
        adapter.setListData(sideMenuData())
        binding.sideMenuList.layoutManager = LinearLayoutManager(this)
        binding.sideMenuList.adapter = adapter

        // Placed first so that showHome, run by the count answer, can tell that the home page
        // still has to be loaded.
        showFragment(LoadingFragment())
        getNotificationCount()
    }

    /**
     * The notifications entry must stay at index 5 (Home 0 … Keluar 4), because the count answer
     * replaces the row at NOTIFICATION_POSITION; entries with only a link open that page, entries
     * with a screen start it.
     */
    fun sideMenuData(): ArrayList<SideMenuData> = arrayListOf(
        SideMenuData("Home", Link.HOMELINK),
        SideMenuData("Peraturan", Link.RULES),
        SideMenuData("Daftar", Link.REGISTER),
        SideMenuData("Lupa Password", Link.FORGOTPASS),
        SideMenuData("Keluar", Link.LOGOUT),
        SideMenuData("Notifikasi", screen = NotificationList::class.java),
        SideMenuData(getString(R.string.change_icon), screen = EditAppNameIcon::class.java)
    )

    /**
     * The drawer closes whatever the entry; only the notification list is started for a result,
     * with the device id, so its return can refresh the count.
     */
    private fun openMenuItem(item: SideMenuData) {
        binding.drawerLayout.closeDrawers()
        when (item.screen) {
            null -> showPage(item.link)
            NotificationList::class.java -> startActivityForResult(
                Intent(this, NotificationList::class.java).putExtra("imei", imei), REQUEST_NOTIFICATION_LIST)
            else -> startActivity(Intent(this, item.screen))
        }
    }

    private fun showPage(link: String?) {
        // The link is appended to the saved web base URL as it stands, so a base ending in "/" and
        // a link without a leading "/" join cleanly; a changed base applies on the next tap.
        showFragment(WebFragment.newInstance(session!!.getWebUrl() + link, null, null, null))
    }

    private fun showFragment(fragment: Fragment) {
        // replace drops whatever the container held, so it shows one page or the loading view at a
        // time; commit applies the change later, not at once.
        supportFragmentManager.beginTransaction().replace(R.id.container, fragment).commit()
    }

    fun getNotificationCount() {
        Controller.getNotificationCount(session!!.getNotifUrl(), Config.APPID, imei!!, notificationCountInterface)
    }

    /**
     * Built when the activity is constructed, before onCreate, so it exists for the first request.
     */
    private val notificationCountInterface = object : NotificationCountInterface {
        override fun onSuccessGetNotificationCount(notificationCountData: NotificationCountCallback) {
            // A total of 3 gives "Notifikasi (3)"; the screen is kept so the row still opens the
            // list.
            adapter.changeListData(SideMenuData("Notifikasi (${notificationCountData.total})",
                screen = NotificationList::class.java), NOTIFICATION_POSITION)
            showHome()
        }

        // A failed count still replaces the loading view; the label keeps its last text.
        override fun onErrorGetNotificationCount(apiErrorCallback: APIErrorCallback) {
            showHome()
        }
    }

    /**
     * Replaces the LoadingFragment by the home page once; later answers leave the page shown.
     */
    private fun showHome() {
        if (supportFragmentManager.findFragmentById(R.id.container) is LoadingFragment) {
            showPage(Link.HOMELINK)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes, or a list closed without RESULT_OK, leave the label unchanged.
        if (requestCode == REQUEST_NOTIFICATION_LIST && resultCode == RESULT_OK) {
            getNotificationCount()
        }
    }

    companion object {
        /**
         * Request code that marks the notification list's result in onActivityResult.
         */
        private const val REQUEST_NOTIFICATION_LIST = 1
        /**
         * Zero-based index of the notifications row in sideMenuData.
         */
        private const val NOTIFICATION_POSITION = 5
    }
}
