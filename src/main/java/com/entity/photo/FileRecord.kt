package com.entity.photo

/** A saved scan: [images] holds its image paths as a JSON array, [type] the camera's contentType. */
class FileRecord {
    var isFolder = false
    var title: String? = null
    var creatTime: Long = 0
    var level = 0
    var type = 0
    var cardType: String? = null
    var images: String? = null
}
