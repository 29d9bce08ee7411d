/*
 * Top-level helpers for resources, views, login gating, phone masking and validation, click
 * debouncing, permission prompts, files and bitmaps, ad display, storage and memory figures, and
 * widget or service start-up. Click debounce state is kept on each View as tags under two private
 * keys, so the last click time and interval persist between clicks without extra fields. The ad
 * wrappers share three main-thread Handlers: each call posts a 5-second fallback that runs the
 * continuation unless the ad callback clears it first. Permission checks use AppContext.CONTEXT,
 * and login, notebook and widget state is read from SpUtils.
 */
package com.mirezo.ext

import android.Manifest
import android.app.Activity
import android.app.ActivityManager
import android.app.AlertDialog
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.StatFs
import android.provider.Settings
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager

import androidx.annotation.AttrRes
import androidx.annotation.ColorRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.core.text.HtmlCompat.FROM_HTML_MODE_LEGACY
import androidx.fragment.app.FragmentActivity

import com.androidx.basis.BasisTask
import com.androidx.provider.callback.ResourceCallback
import com.androidx.provider.luck.LuckWork
import com.androidx.utils.PlateMmkvUtils
import com.androidx.utils.PlateStringUtils
import com.brarorel.rwjggscs.service.ForegroundNotifyService
import com.weather.home.ui.dialog.PermissionDialog
import com.weather.home.ui.dialog.AgreeDialog
import com.weather.home.login.LoginActivity
import com.tbruyelle.rxpermissions2.RxPermissions
import com.weather.app.AppContext
import com.home.widget.showApWidget
import com.common.utils.DensityUtils
import com.common.utils.SpUtils
import com.common.utils.ToastUtils
import com.zj.weather.yaoguang.R

import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.FileReader
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.Random
import java.util.regex.Pattern

import kotlin.math.ceil

import org.jetbrains.anko.startActivity

//存储权限
val permissionExternal = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
)

//相机权限
val permissionCamera = arrayOf(
        Manifest.permission.CAMERA
)
/**
 * checkPermissions passes this to startActivityForResult for the all-files-access settings page,
 * so the activity's onActivityResult can recognise that result.
 */
val manageExternalStorageRequestCode: Int = 1111
/**
 * Request code for the write-system-settings page opened by checkPermissions for type 4.
 */
val REQUEST_CODE_GENERAL_SET_RING = 105

/**
 * Reads this app's own PackageInfo with flags 0, so only the basic fields are filled.
 */
fun Context.packageInfo(): PackageInfo = packageManager.getPackageInfo(packageName, 0)

fun Context.color(@ColorRes colorRes: Int) = ContextCompat.getColor(this, colorRes)
fun View.color(@ColorRes colorRes: Int) = context.color(colorRes)

fun Context.text(@StringRes textRes: Int) = resources.getString(textRes)
fun View.text(@StringRes textRes: Int) = context.text(textRes)

/**
 * The receiver is reused as the out-parameter. resolveRefs is true, so references are followed to
 * the final resource. The Boolean result of resolveAttribute is ignored.
 */
fun TypedValue.resourceId(@AttrRes resId: Int, theme: Resources.Theme): Int {
    theme.resolveAttribute(resId, this, true)
    return this.resourceId
}

/**
 * A layoutId of -1 inflates nothing and returns the group itself. With attachToRoot true,
 * LayoutInflater returns the root (this). With false, it returns the new child view.
 */
fun ViewGroup.inflate(@LayoutRes layoutId: Int, attachToRoot: Boolean = true) =
        if (layoutId == -1) this else LayoutInflater.from(context).inflate(layoutId, this, attachToRoot)

 /**
  * then runs synchronously only when already logged in. Otherwise LoginActivity is opened and
  * false is returned, and then is not run after a later login.
  */
 fun  FragmentActivity.checkLogin(then: (() -> Unit)? = null): Boolean {
    return if(isLogin()){
        then?.invoke()
        true
    }else{
        toLogin(this)
        false
    }
}

fun toLogin(context:FragmentActivity){
    context.startActivity<LoginActivity>()
}

/**
 * Login state is only the "is_login" Boolean in SpUtils.
 */
fun isLogin(): Boolean{
    return SpUtils.getBoolean("is_login")
}

/**
 * 号码脱敏
 */
fun setPhone( phoneNumber:String):String{
    // Keeps the first three and the last characters and masks indices 3 to 6. For example,
    // "13812345678" gives "138" + "****" + "5678". Input shorter than 7 characters makes substring
    // throw, which yields "".
    return try {
        val midStr = phoneNumber.substring(3, 7);
        val encryptStr = midStr.replace(midStr, "****");
        val startStr = phoneNumber.substring(0, 3);
        val endStr = phoneNumber.substring(7);
        startStr + encryptStr + endStr;
    }catch ( e:Exception){
        ""
    }

}

/**
 * 验证手机号码
 * @param mobiles
 * @return 是否为合法手机号码
 */
fun isMobileNO(mobiles: String?): Boolean {
    return try {
        // Accepts exactly 11 digits that start with 1 followed by 3 to 9. A null input makes
        // matcher throw, and the catch turns that into false.
        val p = Pattern.compile("^1[3-9]\\d{9}$")
        val m = p.matcher(mobiles)
        m.matches()
    }catch (e:Exception){
        false
    }

}

/**String 扩展 html转Spanned*/
fun String?.htmlToSpanned(): CharSequence {
    return this.let {
        // Null or empty input gives a plain "" rather than an empty Spanned.
        if (null==it||it.isEmpty()) "" else HtmlCompat.fromHtml(it,FROM_HTML_MODE_LEGACY)
    }
}

/**
 * Tag keys under which each View stores its last accepted click time and its debounce interval.
 */
private const val CLICK_TAG_LAST = 1123460103
private const val CLICK_TAG_DELAY = 1123461123
//默认 点击间隔时间600ms
private const val DEFAULT_DELAY = 600L
//默认初始点击时间-601
private const val INITIAL_TIME = -(DEFAULT_DELAY + 1)

/**设置点击延迟*/
fun <T : View> T.withTrigger(delay: Long = DEFAULT_DELAY): T {
    // Only stores the interval. clickWithTrigger overwrites it with its own time argument, so a
    // delay set here is replaced by that call.
    triggerDelay = delay
    return this
}

/**普通点击方法，传递参数v和view是一样的*/
fun <T : View> T.click(block: (T) -> Unit) = setOnClickListener { block(it as T) }

/**
 * debounce(防抖动)防止重复点击，间隔时间默认为600毫秒
 * */
fun <T : View> T.clickWithTrigger(time: Long = DEFAULT_DELAY, block: (T) -> Unit) {
    triggerDelay = time
    // Replaces any earlier click listener on the view. The block runs only when clickEnable
    // reports that enough time has passed.
    setOnClickListener {
        if (clickEnable()) {
            block(it as T)
        }
    }
}


/**
 * A view with no stored time reads INITIAL_TIME (-601), so the first click always passes the 600
 * ms check.
 */
private var <T : View> T.triggerLastTime: Long
    get() = if (getTag(CLICK_TAG_LAST) != null) getTag(CLICK_TAG_LAST) as Long else INITIAL_TIME
    set(value) {
        setTag(CLICK_TAG_LAST, value)
    }

private var <T : View> T.triggerDelay: Long
    get() = if (getTag(CLICK_TAG_DELAY) != null) getTag(CLICK_TAG_DELAY) as Long else DEFAULT_DELAY
    set(value) {
        setTag(CLICK_TAG_DELAY, value)
    }

private fun <T : View> T.clickEnable(): Boolean {
    val currentTime = System.currentTimeMillis()
    // Example with a delay of 600: clicks at 1000 and 1400 give 400 < 600, so the second click is
    // blocked.
    val flag = currentTime - triggerLastTime >= triggerDelay
    // The time is stored even for a blocked click, so steady tapping keeps extending the block. In
    // the example above, a third click at 1900 is 500 ms after 1400 and is also blocked.
    triggerLastTime = currentTime
    return flag
}


/**
 * screenBrightness is a window-level override. Reassigning window.attributes is what makes the
 * window apply it.
 */
fun Activity.setBrightness(brightness: Float) {
    // Apply the specified brightness.
    window.attributes = window.attributes.apply { screenBrightness = brightness }

}

/**View 扩展 显示输入法*/
fun View.showSoftInput() {
    // Focus is requested first so the input method has a target. SHOW_IMPLICIT lets the system
    // decline to show the keyboard.
    this.requestFocus()
    (this.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
}

/**View 扩展 隐藏输入法*/
fun View.hideSoftInput() {
    (this.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(this.windowToken, 0)
}
/**
 * The extension and this function both compile to a static hideSoftInput(View) in the file class,
 * so a distinct JVM name is needed.
 */
@JvmName("hideSoftInputOf")
fun hideSoftInput(view: View) = view.hideSoftInput()

fun Long.toDateTime(pattern: String): String {
    // The receiver is epoch milliseconds. A new formatter is built on each call with the default
    // locale and time zone.
    val sdf = SimpleDateFormat(pattern, Locale.getDefault())
    return sdf.format(this)
}

/**
 * 判断字符串是否包含中文
 */
fun  isContainChinese( str:String?):Boolean{
    var p =  Pattern.compile("[\u4E00-\u9FA5]");
    var m = p.matcher(str);
    // Returns true for any character in U+4E00–U+9FA5. str must not be null.
    if (m.find()) {
        return true;
    }
    return false;
}

/**
 * The notebook id is persisted under "notebook_id" in SpUtils.
 */
fun setNotebookId(id: Int) = SpUtils.set("notebook_id",id)

fun getNotebookId() = SpUtils.getInt("notebook_id")

/**
 * An empty argument list returns true. A null element throws at the !! check.
 */
fun isGranted(vararg permissions: String?): Boolean {
    for (p in permissions) {
        if (!isPermissionGranted(p!!)) {
            return false
        }
    }
    return true
}

/**
 * Below API 23, permissions are granted at install time, so this returns true without checking.
 * The application context is used, so no Activity is needed.
 */
private fun isPermissionGranted(permission: String) = Build.VERSION.SDK_INT < Build.VERSION_CODES.M || PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(
        AppContext.CONTEXT,
        permission
)





/**
 * 检测权限
 * 判断相关权限是否开启
 * */
fun FragmentActivity.checkPermissions(permissions: Array<String>, type: Int = 1,then: (() -> Unit)? = null)
{
    // Types other than 2 and 4, and every type before API 30, go through runtime permissions with
    // AgreeDialog. Type 4 additionally requires write-settings access in that path.
    if ((type != 2 && type != 4) || Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
        val needInner =  if(type ==4) isGranted(*permissions) && Settings.System.canWrite(this) else isGranted(*permissions)
        if(needInner){
            then?.invoke()
        }else{
            val agreeDialog = AgreeDialog(this,type)
            agreeDialog.setOnClickAgree(object : AgreeDialog.OnClickListen{
                override fun onClickAgree() {
                    // requestEachCombined emits one combined result, which is granted only if
                    // every requested permission is. Any denial shows PermissionDialog instead of
                    // running then.
                    RxPermissions(this@checkPermissions).requestEachCombined(*permissions).subscribe {
                        if(it.granted){
                            then?.invoke()
                        }else{
                            PermissionDialog(this@checkPermissions,type).show()
                        }
                    }
                }
            })
            agreeDialog.show()
        }
    } else if (type == 2) {
        //外部存储空间管理
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
            // then is not run on this path. The caller has to handle
            // manageExternalStorageRequestCode in onActivityResult, for example via
            // checkManagePermissionOnActivityResult.
            AlertDialog.Builder(this)
                    .setMessage("本程序需要您同意允许访问所有文件权限")
                    .setPositiveButton("确定")
                    { _, _ ->
                        startActivityForResult(
                            Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION),
                            manageExternalStorageRequestCode
                        )
                    }
                    .show()
        } else {
            // All-files access is already granted on API 30 or later, so then runs immediately.
            then?.invoke()
        }
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager() || !Settings.System.canWrite(this)) {

        // Only type 4 on API 30 or later reaches this branch. Because && binds tighter than ||,
        // the dialog appears when either all-files access or write-settings access is missing.
        // Each tap handles one missing access, with all-files access first.
        AlertDialog.Builder(this).setMessage("本程序需要您同意允许访问所有文件权限和修改系统设置权限")
            .setPositiveButton("确定") { _, _ ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
                    startActivityForResult(
                        Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION),
                        manageExternalStorageRequestCode
                    )
                } else {
                    val intent: Intent =
                        Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS).apply {
                            // The package: URI opens this app's own write-settings page.
                            data = Uri.parse("package:${packageName}")
                        }
                    startActivityForResult(
                        intent,
                        REQUEST_CODE_GENERAL_SET_RING
                    )
                }
            }
            .show()
    } else {
        // Type 4 with both accesses already granted.
        then?.invoke()
    }
}

/**
 * Distinct JVM name, because this wrapper and the extension would otherwise share one static
 * signature.
 */
@JvmName("checkPermisssionOf")
fun checkPermissions(activity: FragmentActivity, permissions: Array<String>, type: Int = 1, then: (() -> Unit)? = null) =
    activity.checkPermissions(permissions, type, then)

/**
 * 所有文件访问权限设置页返回后的检查
 */
fun  checkManagePermissionOnActivityResult(then: (() -> Unit)? = null){
    // Before API 30 there is no all-files access to check, so then always runs.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
        ToastUtils.showLong("无法使用文件权限")
    } else {
        then?.invoke()
    }
}

/*
 * 复制单个文件
 * @param fromFile String 原文件路径
 */
fun copySdcardFile(fromFile: String, toFile: String): Int {
    var fosfrom: FileInputStream? = null
    var fosto: FileOutputStream? = null
    try {
        fosfrom = FileInputStream(fromFile)
        // The destination is created, or truncated if it already exists.
        fosto = FileOutputStream(toFile)
        // Copies in 1024-byte chunks.
        var bt = ByteArray(1024)

        var c = 0
        // The lambda assigns the read count and yields it, so the loop stops at -1 at end of file.
        // Returns 0 after a full copy and -1 on any exception, with both files closed.
        while ( { c = fosfrom.read(bt); c }() > 0) {
            fosto.write(bt, 0, c)
        }

        fosfrom.close()
        fosto.close()
        return 0

    } catch ( ex: Exception) {
        runCatching { fosfrom?.close() }
        runCatching { fosto?.close() }
        return -1
    }
}
fun rotateBitmap(bitmap: Bitmap?, degress: Int): Bitmap? {
    if (bitmap != null) {
        val m = Matrix()
        // In Android's y-down coordinates, positive degrees rotate clockwise. A 90-degree turn
        // swaps width and height, and filtering is enabled.
        m.postRotate(degress.toFloat())
        // Unlike rotatingImageView, this leaves the input alive, and a null input passes through as
        // null.
        return Bitmap.createBitmap(
            bitmap, 0, 0, bitmap.width,
            bitmap.height, m, true
        )
    }
    return bitmap
}
/**
 * Distinct JVM name, because the extension and the two-argument function compile to the same
 * static signature.
 */
@JvmName("rotateBitmapOf")
fun Bitmap?.rotateBitmap(degress: Int): Bitmap? = rotateBitmap(this, degress)

fun saveBitmap(bm: Bitmap, f:File?):Boolean {
    try {
        FileOutputStream(f).use { out ->
            // JPEG has no alpha channel, so transparency is lost. Any I/O failure returns false,
            // with the file closed.
            bm.compress(Bitmap.CompressFormat.JPEG, 100, out)
            out.flush()
        }
        // The Boolean returned by compress is ignored, so true only means that no exception was
        // thrown while writing.
        return true
    }catch ( e: FileNotFoundException) {
        e.printStackTrace();
        return false;
    }catch (e: IOException) {
        return false;
    }


}
/**
 * Distinct JVM name, for the same static-signature reason as rotateBitmapOf.
 */
@JvmName("saveBitmapOf")
fun Bitmap.saveBitmap(f: File?): Boolean = saveBitmap(this, f)

/**
 * bitmap must be non-null because of the !! check. If a new bitmap is produced, the source is
 * recycled, so callers must not use the input afterwards.
 */
fun rotatingImageView(angle:Int , bitmap:Bitmap?):Bitmap {
    //旋转图片 动作
     var matrix = Matrix();
     matrix.postRotate(angle.toFloat())
     //创建新的图片
     var resizedBitmap:Bitmap =Bitmap.createBitmap(bitmap!!, 0, 0,
            bitmap.getWidth(), bitmap.getHeight(), matrix, true);
     // Skips recycling when createBitmap returned the source itself, which would otherwise recycle
     // the result.
     if (resizedBitmap != bitmap &&!bitmap.isRecycled()) {
        bitmap.recycle();
    }
    return resizedBitmap;
}

/**
 * Returns a mutable copy with the text tiled diagonally. The input bitmap is recycled before
 * returning, so callers must use only the result.
 */
fun drawTextToBitmap(context: Context, mbitmap: Bitmap, text: String): Bitmap {
    val bitmapWidth: Int = mbitmap.width
    val bitmapHeight= mbitmap.height

    val config: Bitmap.Config = mbitmap.config

    val paint= Paint(Paint.ANTI_ALIAS_FLAG)

    // The watermark colour comes from the app's watermark_text_color resource.
    paint.color =context.resources.getColor(R.color.watermark_text_color)

    // The text size is 14 dp converted to pixels.
    paint.textSize = DensityUtils.dp2px(14f).toFloat()

    paint.isAntiAlias=true

    val copyBitmap =mbitmap.copy(config, true)

    val canvas = Canvas(copyBitmap)
    canvas.save()
    //这里表示逆时针旋转30度
    canvas.rotate(-30f)
    val textWidth =paint.measureText(text)

    var index =0
    // Portrait example at 1000×2000: rows sit at y = 200, 480, 760 and so on while y ≤ 2000, which
    // gives 7 rows with a step of 2000/10 + 80.
    var j = bitmapHeight / 10
    if(bitmapHeight>bitmapWidth) {

        while (j <= bitmapHeight) {
            //奇数行错开一个文字宽度
            var k = -bitmapWidth.toFloat() + index%2*textWidth
            while (k < bitmapWidth) {
                canvas.drawText(text, k, j.toFloat(), paint)
                k+= 2*textWidth
            }
            j += bitmapHeight / 10 + 80
            index++
        }

    }else{
        // Landscape example at 2000×1000: rows start at 100 and step by 180 while y ≤ 2000, which
        // gives 11 rows.
        while (j <= bitmapWidth) {
            var k = -bitmapWidth.toFloat() + index%2*textWidth
            while (k < bitmapWidth) {
                canvas.drawText(text, k, j.toFloat(), paint)
                k+= 2*textWidth
            }
            j += bitmapHeight / 10 + 80
            index++
        }
    }
    // Only the source is recycled. The canvas draws into copyBitmap, so the returned image is
    // unaffected.
    mbitmap.recycle()
    canvas.restore()
    return copyBitmap
}


/**原生广告*/
fun  Activity.loadGGNative( view:ViewGroup,type: Int = 0){
    // The native ad loads only when both BasisTask switches are on. Otherwise the container is
    // left untouched.
    if(BasisTask.isTotalWOnoff() && BasisTask.isInsideLOnoff()){
        LuckWork.loadN(this,BasisTask.getBasisEntryByPID(BasisTask.decryption(BasisTask.BASIS_THREE)),view,true,type)
    }
}
/**
 * Distinct JVM name. A null activity makes this a no-op.
 */
@JvmName("loadGGNativeOf")
fun loadGGNative(activity: Activity?, view: ViewGroup, type: Int = 0) {
    activity?.loadGGNative(view, type)
}

/**插屏广告*/
private val interFallbackHandler = Handler(Looper.getMainLooper())
/**
 * The continuation normally runs when the ad closes. The 5-second fallback runs it if neither
 * onShow nor onClose has cleared the handler in time.
 */
fun  Activity.loadInter( then: (() -> Unit)? = null){

    // Also requires exeTaskEventResultBoolen(null, 5). Otherwise then runs immediately with no ad.
    if(BasisTask.isTotalWOnoff() && BasisTask.isInsideLOnoff()&& BasisTask.exeTaskEventResultBoolen(null, 5)){
        LuckWork.loadV(this,
            BasisTask.getBasisEntryByPID(
                BasisTask.decryption(
                    BasisTask.BASIS_ONE
                )
            ),true, object : ResourceCallback {
            override fun onShow() {
                // Once the ad shows, the fallback is dropped, so then waits for onClose.
                interFallbackHandler.removeCallbacksAndMessages(null)
            }

            override fun onClose() {
                interFallbackHandler.removeCallbacksAndMessages(null)
                then?.invoke()
            }
        })
        interFallbackHandler.postDelayed(
            {  then?.invoke()
            },5000)
    }else{
        // Clears any fallback still pending from an earlier call before running then directly.
        interFallbackHandler.removeCallbacksAndMessages(null)
        then?.invoke()
    }
}

/**
 * Distinct JVM name for Java callers.
 */
@JvmName("loadInterOf")
fun loadInter(activity: Activity, then: (() -> Unit)? = null) = activity.loadInter(then)

/**全屏广告*/
private val fullFallbackHandler = Handler(Looper.getMainLooper())
fun Activity.loadFull(isMark:Boolean =true,  then: (() -> Unit)? = null){
    // isMark false skips the ad and runs then at once.
    if(BasisTask.isTotalWOnoff() && BasisTask.isInsideLOnoff()&& isMark){
        LuckWork.loadV(
            this, if (BasisTask.getLuckGGSSource()!=7)BasisTask.getBasisEntryByPID(
                BasisTask.decryption(BasisTask.BASIS_TWO)
            )else null,true, object : ResourceCallback {
                override fun onShow() {
                    fullFallbackHandler.removeCallbacksAndMessages(null)
                }

                override fun onClose() {
                    fullFallbackHandler.removeCallbacksAndMessages(null)
                    then?.invoke()
                }
            })
        // fullFallbackHandler is shared with loadFullNoAdDialog, so a call to either clears the
        // other's pending fallback.
        fullFallbackHandler.postDelayed(
            {
                then?.invoke()
            },5000)
    }else{
        fullFallbackHandler.removeCallbacksAndMessages(null)
        then?.invoke()
    }
}
/**
 * then is passed by name because isMark comes first. isMark keeps its default of true.
 */
fun loadFull(activity: Activity, then: (() -> Unit)? = null) = activity.loadFull(then = then)

private val rewardFallbackHandler = Handler(Looper.getMainLooper())
fun  Activity.loadReward( then: (() -> Unit)? = null){
    // Like loadFull but without the isMark gate, and it looks up BASIS_FOUR when the source is not
    // 7.
    if(BasisTask.isTotalWOnoff() && BasisTask.isInsideLOnoff()){
        LuckWork.loadV(
            this, if (BasisTask.getLuckGGSSource()!=7)BasisTask.getBasisEntryByPID(
                BasisTask.decryption(BasisTask.BASIS_FOUR)
            )else null,true, object : ResourceCallback {
            override fun onShow() {
                rewardFallbackHandler.removeCallbacksAndMessages(null)
            }

            override fun onClose() {
                rewardFallbackHandler.removeCallbacksAndMessages(null)
                then?.invoke()
            }
        })
        rewardFallbackHandler.postDelayed(
            {
                then?.invoke()
            },5000)
    }else{
        rewardFallbackHandler.removeCallbacksAndMessages(null)
        then?.invoke()
    }
}

@JvmName("loadRewardOf")
fun loadReward(activity: Activity, then: (() -> Unit)? = null) = activity.loadReward(then)

fun  Activity.loadHSReward( then: (() -> Unit)? = null){
    if(BasisTask.isTotalWOnoff() && BasisTask.isInsideLOnoff()){
        // The fallback here is cleared once the video shows, or in onClose. It shares
        // rewardFallbackHandler with loadReward, so either call cancels the other's pending fallback.
        LuckWork.loadV(this, BasisTask.getBasisEntryByPID(BasisTask.decryption(BasisTask.BASIS_SIX)),true, object : ResourceCallback {
            override fun onShow() {
                rewardFallbackHandler.removeCallbacksAndMessages(null)
            }

            override fun onClose() {
                rewardFallbackHandler.removeCallbacksAndMessages(null)
                then?.invoke()
            }

            // onError only shows a toast and leaves the fallback pending, so then still runs after
            // 5 seconds.
            override fun onError() {
                ToastUtils.showLong("看完激励视频才可解锁使用哦")
            }
        })
        rewardFallbackHandler.postDelayed(
            {
                then?.invoke()
            },5000)
    }else{
        rewardFallbackHandler.removeCallbacksAndMessages(null)
        then?.invoke()
    }
}

/**
 * Same flow as loadFull, except there is no isMark gate and the BASIS_TWO entry is always used,
 * whatever the source.
 */
fun  Activity.loadFullNoAdDialog( then: (() -> Unit)? = null){
    if(BasisTask.isTotalWOnoff() && BasisTask.isInsideLOnoff()){
        LuckWork.loadV(this, BasisTask.getBasisEntryByPID(BasisTask.decryption(BasisTask.BASIS_TWO)),true, object : ResourceCallback {
            override fun onShow() {
                fullFallbackHandler.removeCallbacksAndMessages(null)
            }

            override fun onClose() {
                fullFallbackHandler.removeCallbacksAndMessages(null)
                then?.invoke()
            }

        })
        // This shares fullFallbackHandler with loadFull, so calls to the two functions cancel each
        // other's pending fallback.
        fullFallbackHandler.postDelayed(
            {

                then?.invoke()
            },5000)
    }else{
        fullFallbackHandler.removeCallbacksAndMessages(null)
        then?.invoke()
    }
}

fun getAvailableInternalMemorySize() :Long {
    val file=   Environment.getExternalStorageDirectory();
    var stat = StatFs(file.path);
    // The int block fields are widened to Long before multiplying, so a large partition does not
    // overflow.
    val blockSize = stat.blockSize.toLong();
    val availableBlocks = stat.availableBlocks.toLong();
    return availableBlocks * blockSize;
}

private const val GB = 1073741824L

/**
 * Rounds the data partition's total size up to the nearest listed tier. For example, 120 GB gives
 * "128GB", and exactly 64 GB gives "64GB" because the loop continues only while the space is
 * strictly greater.
 */
fun getTotalAvailableInternalMemorySize() :String{
    val file=  Environment.getDataDirectory();
    var stat =StatFs(file.path);
    val blockSizes = stat.blockSizeLong

    val totalBlocks =stat.blockCountLong

    var space =blockSizes*totalBlocks

    val unit = longArrayOf(2 * GB, 4 * GB, 8 * GB, 16 * GB, 32 * GB, 64 * GB, 128 * GB, 256 * GB, 512 * GB,
        1024 * GB, 2048 * GB)
    val unitStr = arrayOf("2GB", "4GB", "8GB", "16GB", "32GB", "64GB", "128GB", "256GB",
        "512GB", "1024GB", "2048GB")

    var index = 0;

    //取第一个不小于总空间的档位
    while (index < unit.size && space > unit[index]) {
        if (index == unit.size) {
            index--
        }
        index++
    }


    return unitStr[index]
}

fun getTotalRam(): String{
    var path:String = "/proc/meminfo";//系统内存信息文件
    var totalRamStr:String? = null;
    var totalRam :Int =0;
    try{
        val fileReader =  FileReader(path);
        val br = BufferedReader(fileReader,4096);
        val firstLine:String  = br.readLine();
        // The first line of /proc/meminfo looks like "MemTotal: 7864320 kB", so field 1 is the
        // total in kB.
        var arrayOfString = firstLine.split("\\s+".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray();
        totalRamStr = arrayOfString[1];
        br.close();
    }catch ( e:Exception){
        e.printStackTrace();
    }
    // kB divided by 1024² gives GB, rounded up: 7864320 kB becomes 7.5 and then "8GB". A read or
    // parse failure gives "0GB".
    return (if (totalRamStr != null) ceil(totalRamStr.toFloat() / (1024 * 1024)).toInt() else totalRam).toString() + "GB"
}

/**
 * 获取系统剩余内存
 */

 fun getSystemAvailableMemorySize(context: Context): Long {
    val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?

    val memoryInfo = ActivityManager.MemoryInfo();

    manager!!.getMemoryInfo(memoryInfo)

   // availMem is in bytes.
   return memoryInfo.availMem;

}

fun createAppWidget(context: Context?){
    // This requires that no SpUtils flag blocks it, the task check (null, 5) passes, and the API
    // is 26 or higher. The timestamp is saved before showApWidget is tried.
    if(isCreateAppWidget(context) &&BasisTask.exeTaskEventResultBoolen(null, 5) &&Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
        PlateMmkvUtils.set(PlateStringUtils.getString(R.string.app_widget_time_key), System.currentTimeMillis())

        if (context != null) {
            try {
                // Any exception from showApWidget is swallowed.
                showApWidget(context)
            }catch (e:Exception){}
        }

    }
}

fun isCreateAppWidget(context: Context?):Boolean{
    // A saved true value for "isCreateAppWidget" suppresses the widget prompt outright.
    return  if(SpUtils.getBoolean("isCreateAppWidget", false)){
        false
    }else{
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
            false
        }else{
            val appWidgetManager = AppWidgetManager.getInstance(context)
            // This return exits the function directly with the launcher's pin-support flag.
            return appWidgetManager.isRequestPinAppWidgetSupported
        }
    }
}

fun  showNotify(context: Context) {
    val serviceIntent = Intent(context, ForegroundNotifyService::class.java)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        // From API 26, a service started this way must call startForeground promptly, or the
        // system stops it.
        context.startForegroundService(serviceIntent)
    } else {
        context.startService(serviceIntent)
    }
}

fun  isServiceRunning(context: Context, serviceClass: Class<*>):Boolean {
    val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    // From API 26, getRunningServices reports only the caller's own services, so this can detect
    // only this app's services there.
    for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
        if (serviceClass.name == service.service.className) {
            return true;
        }
    }
    return false;
}

/**
 * 取随机数
 * @param min 最小
 * @param max 最大
 * @return
 */
fun getRandom(min:Int,max: Int):Int{
   val r = Random()
    // Both ends are inclusive. For min 1 and max 6, nextInt(6) gives 0 to 5, and adding 1 gives 1
    // to 6. If max < min, the bound is not positive and nextInt throws.
    return r.nextInt(max - min + 1) + min
}

fun getUnitValue(size: Float,base: Float):Int{
    var power = 0
    var value = size
    // Divides by base until the value is at most base, with at most 4 divisions, and returns the
    // integer part. For example, 1536 with base 1024 gives 1.5, which becomes 1.
    while(value > base){
        value = value / base
        power = power + 1
        if (power == 4) {
            break  // MB - TB
        }
    }
   return value.toInt()
}
