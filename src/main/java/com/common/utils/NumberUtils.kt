/*
 * Decides whether a string parses as an Int, or as a Double written with a decimal point.
 */
package com.common.utils

object NumberUtils {
    //判断是否数字
    fun isNumber(str: String?):Boolean{
        return isInteger(str!!) || isDouble(str)
    }

    //判断是否为整数
    private fun isInteger(str: String):Boolean {
        return try {
            str.toInt()
            true
        }catch (e:NumberFormatException){
            false
        }
    }

    //判断是否为带小数点的数字
    private fun isDouble(str: String):Boolean {
        // Parsing alone is not enough: "1e5" parses as a Double but has no "." and so gives false.
        try {
            str.toDouble()
            return str.contains(".")
        }catch (e:NumberFormatException){
            return false
        }
    }
}
