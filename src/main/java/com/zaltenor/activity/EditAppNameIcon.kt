/*
 * Shows a two-column grid of launcher icon choices and switches which launcher alias component of
 * the com.zaltenor package is enabled when one is picked. onCreate builds the adapter with a click
 * callback, gives it the list from iconMenuData and attaches it to the grid. The callback rebuilds
 * the same list and walks it, matching on name. The adapter's items and the component loop
 * therefore share one source of names.
 */
package com.zaltenor.activity

import android.content.ComponentName
import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import com.zaltenor.R
import com.zaltenor.adapter.SetAppLauncherIconAdapter
import com.zaltenor.databinding.EditAppInfoLayoutBinding
import com.zaltenor.model.AppAliasData

class EditAppNameIcon : AppCompatActivity(){
    private lateinit var binding: EditAppInfoLayoutBinding
    private lateinit var adapter: SetAppLauncherIconAdapter

    /**
     * Built around launcher aliases named "com.zaltenor." plus each item name; those components
     * must exist or setComponentEnabledSetting throws.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = EditAppInfoLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.toolbar.title = getString(R.string.change_icon)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        // Enable the launcher alias that was picked and disable all others
        adapter = SetAppLauncherIconAdapter {
            // The list is rebuilt on every click instead of being read back from the adapter.
            // Because both come from iconMenuData, the compared names match the ones shown.
            // Picking "alias2" enables com.zaltenor.alias2 and disables the default, alias1,
            // alias3 and alias4 components.
            iconMenuData().forEach { item ->
                if (it.name == item.name) {
                    // DONT_KILL_APP keeps this process running while the component state changes.
                    packageManager.setComponentEnabledSetting(ComponentName("com.zaltenor",
                        "com.zaltenor." + item.name), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP)
                } else {
                    packageManager.setComponentEnabledSetting(ComponentName("com.zaltenor",
                        "com.zaltenor." + item.name), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP)
                }
            }
            Toast.makeText(this@EditAppNameIcon, "Icon diubah", Toast.LENGTH_LONG).show()
        }
        adapter.setListData(iconMenuData())
        binding.iconList.adapter = adapter
        binding.iconList.hasFixedSize()
        binding.iconList.layoutManager = GridLayoutManager(this@EditAppNameIcon, 2)
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * The order here sets the grid order. Each entry pairs a drawable, the name that completes the
     * component class name and a label from string resources. Adding an icon therefore needs an
     * entry here and a matching alias component.
     */
    fun iconMenuData(): ArrayList<AppAliasData> {
        val data = ArrayList<AppAliasData>()
        data.add(
            AppAliasData(
                R.drawable.ic_logo,
                "default",
                this@EditAppNameIcon.resources.getString(R.string.app_name)
            )
        )
        data.add(
            AppAliasData(
                R.drawable.ic_logo1,
                "alias1",
                this@EditAppNameIcon.resources.getString(R.string.app_namealias1)
            )
        )
        data.add(
            AppAliasData(
                R.drawable.ic_logo2,
                "alias2",
                this@EditAppNameIcon.resources.getString(R.string.app_namealias2)
            )
        )
        data.add(
            AppAliasData(
                R.drawable.ic_logo3,
                "alias3",
                this@EditAppNameIcon.resources.getString(R.string.app_namealias3)
            )
        )
        data.add(
            AppAliasData(
                R.drawable.ic_logo4,
                "alias4",
                this@EditAppNameIcon.resources.getString(R.string.app_namealias4)
            )
        )

        return data
        }
    }
