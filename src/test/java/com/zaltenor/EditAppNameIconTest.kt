/*
 * Walks from the side menu into the icon screen and checks its title, its two-column grid of five
 * aliases, and what a tap does. Only the tapped alias is left explicitly enabled, a toast confirms
 * the change, and the launcher entry becomes that alias. Up then finishes the screen.
 */
package com.zaltenor

import android.content.ComponentName
import android.content.pm.PackageManager
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaltenor.activity.EditAppNameIcon
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class EditAppNameIconTest {
    /**
     * Each name completes a component "com.zaltenor." + name; enabled() keeps only those set
     * explicitly to ENABLED, so components still in their default state are not counted.
     */
    private val aliases = listOf("default", "alias1", "alias2", "alias3", "alias4")

    @Test
    fun tappedIconEnablesItsLauncherAliasAlone() {
        // No notification server answers: the main screen opens all the same.
        val main = startMain("http://localhost:1/")
        // Row 6 is the last of the seven menu rows, the change-icon entry.
        menuRows(main)[6].performClick()
        val screen = started(main).setup().get() as EditAppNameIcon
        assertEquals("Ganti Icon", screen.supportActionBar!!.title)
        val grid = screen.findViewById<RecyclerView>(R.id.iconList)!!
        assertEquals(2, (grid.layoutManager as GridLayoutManager).spanCount)
        val items = (0 until grid.adapter!!.itemCount).map { grid.findViewHolderForAdapterPosition(it)!!.itemView }
        assertEquals(listOf("Zaltenor", "Zaltenor Merah", "Zaltenor Hijau", "Zaltenor Oranye", "Zaltenor Ungu"),
            items.map { it.findViewById<TextView>(R.id.tvAliasName)!!.text.toString() })

        val enabled = {
            aliases.filter {
                screen.packageManager.getComponentEnabledSetting(ComponentName(screen, "com.zaltenor.$it")) ==
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED
            }
        }
        // Item 2 is the third label in the grid, which this test expects to enable alias2.
        items[2].performClick()
        assertEquals(listOf("alias2"), enabled())
        assertEquals("Icon diubah", ShadowToast.getTextOfLatestToast())
        // launcher() calls single() on the launcher entries, so it throws unless exactly one entry
        // is enabled.
        assertEquals("com.zaltenor.alias2", launcher().intent.component!!.className)
        items[0].performClick()
        assertEquals(listOf("default"), enabled())
        assertEquals("com.zaltenor.default", launcher().intent.component!!.className)

        screen.onSupportNavigateUp()
        assertTrue(screen.isFinishing)
    }
}
