package com.zaltenor.model

/**
 * One launcher alias: its icon, the name ending the alias component "com.zaltenor." + name, and
 * the label shown for it.
 */
data class AppAliasData(var icon: Int?, var name: String?, var title: String?)
