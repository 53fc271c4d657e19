package com.zaltenor.model

/**
 * One side-menu entry: a site page (link, relative to the web base URL) or a screen to open.
 */
data class SideMenuData(var label: String?, var link: String? = null, var screen: Class<*>? = null)
