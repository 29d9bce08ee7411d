/*
 * Checks whether the context currently holds the runtime permissions for a fixed type code: 1 is
 * camera, 2 is external storage read and write, and any other code gives false.
 */
package com.common.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager

import androidx.core.content.ContextCompat

class PermissionChecker(val context: Context, val type: Int) {

    fun checkPermission():Boolean{
        when (type) {
            1 -> { //相机
                return hasPermissions(Manifest.permission.CAMERA)
            }
            2 -> { //读写
                return hasPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE)
            }
            else -> return false
        }
    }


    private fun isDenied(permission:String): Boolean =//检查权限，true表示未授予
        ContextCompat.checkSelfPermission(context,permission) == PackageManager.PERMISSION_DENIED


    /**
     * Returns false at the first denied permission, so every listed permission must be granted; an
     * empty list returns true.
     */
    protected fun hasPermissions(vararg permissions:String): Boolean {//检查权限
        for (permission in permissions){//全部赋予才返回true
            if (isDenied(permission)){
               return false
            }
        }
        return true
    }
}
