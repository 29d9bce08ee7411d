package com.network.bean

/**
 * The newest published version: [versionName] like "2.3.1", what changed, and where to get it.
 */
data class VersionInfo(
    val versionName: String? = null,
    val content: String? = null,
    val downloadUrl: String? = null
)
