package com.common.utils

class VersionUtils private constructor() {

    companion object {
        /**
         * 判断版本是否需要更新
         *
         * @param oldVersion 当前版本号
         * @param newVersion 最新版本号
         * @return true 需要更新 false 不需要更新
         */
        fun hasUpdate(oldVersion: String?, newVersion: String?): Boolean {
            if (oldVersion == null || newVersion == null) return false
            val oldVersionStr = oldVersion.split(".")
            val newVersionStr = newVersion.split(".")
            // Compares numeric segments left to right up to the new version's length, e.g. old
            // 1.2.10, new 1.3 gives true at the second segment. Equal versions give false; a segment
            // the old version lacks counts as 0.
            for (i in newVersionStr.indices) {
                val oldV = oldVersionStr.getOrNull(i)?.toInt() ?: 0
                val newV = newVersionStr[i].toInt()
                if (newV > oldV) {
                    return true
                }else if (newV < oldV){
                    return false
                }
            }
            return false
        }
    }

}
