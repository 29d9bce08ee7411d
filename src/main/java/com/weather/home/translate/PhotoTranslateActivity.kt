/*
 * Shows a captured photo, compresses it with Luban, gets an OCR access token and sends a multipart
 * translation request through CameraViewModel. The translated image comes back as Base64 text, is
 * decoded to a bitmap and replaces the photo. pasteImg and translatedBitmap are shared state: both
 * must be set before saving or toggling does anything, and the error observer clears them
 * together. Tapping the image switches between the original and translated pictures, with a hint
 * that hides itself after a short countdown. Saving writes the bitmap to a PNG, inserts a
 * FileRecord and finishes with result 996 once the view model reports the insert tag.
 */
package com.weather.home.translate

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.util.Base64
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.module.viewmodel.CameraViewModel
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.entity.photo.FileRecord
import com.mirezo.ext.loadFull
import com.mirezo.ext.loadInter
import com.mirezo.ext.saveBitmap
import com.widget.text.ResultTextView
import com.weather.home.utils.FileHelper
import com.weather.home.base.BaseActivity
import com.weather.home.ui.ConfirmDialog
import com.weather.home.ui.LoadingDialog
import com.weather.home.ocr.OcrTokenManager
import com.common.utils.ClickUtils
import com.common.utils.DateUtils
import com.common.utils.SpUtils
import com.common.utils.StatusBarUtils
import com.common.utils.ToastUtils
import com.zj.weather.yaoguang.R

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.io.File
import java.util.concurrent.TimeUnit

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.koin.androidx.viewmodel.ext.android.getViewModel

import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

class PhotoTranslateActivity : BaseActivity<CameraViewModel>() {
    /**
     * Path from the "photos" extra; when it is null, no preview is loaded and no translation
     * starts.
     */
    private var photoPath: String? = null
    /**
     * The language codes are sent as form fields and the two texts are only displayed. initView
     * overwrites all four from intent extras, and a missing extra becomes the text "null" because
     * toString is called on the nullable result.
     */
    var from = "auto"
    var to = "en"
    var fromTxt = "自动检测"
    var toTxt = "英语"
    /**
     * Set only by the translation observer from the decoded pasteImg and cleared by the error
     * observer; save and the image toggle both require it.
     */
    private var translatedBitmap: Bitmap? = null
    private var pasteImg: String? = null
    /**
     * Starts at 1 because a successful result always shows the translated bitmap first.
     */
    private var type = 1//0原图  1 回显图片
    /**
     * Holds the countdown that hides the switch hint, so a new hint or onDestroy can cancel it.
     */
    private var progressDisposable: Disposable? = null
    private var isLoad = false

    /**
     * The dialogs are created on first use and then reused, so their listeners are replaced on
     * each show.
     */
    private var translationDialog: TranslationSelectDialog? = null

    private var noTextTipDialog: ConfirmDialog? = null
    private var commonTipDialog: ConfirmDialog? = null

    private var loadingDialog: LoadingDialog? = null

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtils.setPaddingSmart(this, findViewById(R.id.rl_title))
        ImmersionBar.with(this).statusBarDarkFont(false).init()
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            showBackTip()
        }
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            showBackTip()
        }
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            showBackTip()
        }

        // Reads the photo path and the language pair passed in by the caller before any
        // translation is started.
        if (intent != null) {
            photoPath = intent.getStringExtra("photos")
            from = intent.getStringExtra("from").toString()
            to = intent.getStringExtra("to").toString()
            fromTxt = intent.getStringExtra("fromTxt").toString()
            toTxt = intent.getStringExtra("toTxt").toString()
            findViewById<TextView>(R.id.tv_from).text =
                fromTxt
            findViewById<TextView>(R.id.tv_to).text =
                toTxt
        }

        // Translation starts as soon as the view is set up; its result arrives through the
        // observers registered in startObserve.
        if (photoPath != null) {
            Glide.with(this).load(photoPath)
                .into(findViewById<ImageView>(R.id.iv_photo))
            startTranslation()
        }

        // Retake reuses commonTipDialog with showBackTip, so the title and message are set again
        // after show whichever screen created it; confirming only finishes this activity.
        ClickUtils.doubleClick(findViewById<TextView>(R.id.tv_retake),
            object : ClickUtils.OnEvent {
                override fun onEventClick() {
                    this@PhotoTranslateActivity.loadInter {
                        if (commonTipDialog == null) {
                            commonTipDialog = ConfirmDialog(
                                this@PhotoTranslateActivity,
                                "重拍替换",
                                "重拍替换将删除当前图片，确定重拍吗？"
                            )
                        }
                        commonTipDialog!!.setConfirmListen(object :
                            ConfirmDialog.OnClickListen {
                            override fun onClickConfirm() {
                                finish()
                            }

                        })
                        commonTipDialog!!.show()
                        commonTipDialog!!.setTitle("重拍替换")
                        commonTipDialog!!.setMessage("重拍替换将删除当前图片，确定重拍吗？")
                    }
                }
            })

        ClickUtils.doubleClick(findViewById<TextView>(R.id.tv_save),
            object : ClickUtils.OnEvent {
                override fun onEventClick() {
                    // Both the Base64 result and a decoded bitmap are needed, so a failed decode
                    // still leads to the no-text tip instead of a save.
                    if (pasteImg.isNullOrEmpty() || translatedBitmap == null) {
                        showTip()
                    } else {
                        if (!isLoad) {
                            // On Android 11 and later, all-files access is checked first; when it
                            // is missing, save runs from onActivityResult instead of the callback
                            // passed here.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                requestManageStorage {
                                    this@PhotoTranslateActivity.loadFull {
                                        save()
                                    }
                                }
                            } else {
                                this@PhotoTranslateActivity.loadFull {
                                    save()
                                }

                            }

                        }

                    }


                }
            })

        // Toggles the shown image only after a result exists, flipping type between 0 and 1 before
        // the hint is refreshed.
        ClickUtils.doubleClick(findViewById<ImageView>(R.id.iv_photo),
            object : ClickUtils.OnEvent {
                override fun onEventClick() {
                    if (pasteImg.isNullOrEmpty() || translatedBitmap == null) {

                    } else {
                        if (type == 1) {
                            photoPath?.let {
                                Glide.with(this@PhotoTranslateActivity).load(
                                    it
                                )
                                    .into(findViewById<ImageView>(R.id.iv_photo))
                            }
                            type = 0
                        } else {
                            findViewById<ImageView>(R.id.iv_photo).setImageBitmap(
                                translatedBitmap
                            )
                            type = 1
                        }
                        // Cancels the previous hint countdown so its completion cannot hide the
                        // new hint early.
                        if (progressDisposable != null) {
                            progressDisposable!!.dispose()
                        }
                        showSwitchTip(type)
                    }
                }
            })
        // Choosing a new language pair stores it, updates the labels and reruns the whole
        // compress, token and request pipeline on the same photo.
        ClickUtils.doubleClick(findViewById<RelativeLayout>(R.id.rl_language),
            object : ClickUtils.OnEvent {
                override fun onEventClick() {
                    this@PhotoTranslateActivity.loadInter {
                        if (translationDialog == null) {
                            translationDialog = TranslationSelectDialog(this@PhotoTranslateActivity)
                        }
                        translationDialog!!.showDialog(supportFragmentManager)
                        translationDialog!!.setOnSelectButtonListener(object :
                            TranslationSelectDialog.OnSelectContentListener {
                            override fun sure(
                                mfrom: String,
                                mto: String,
                                mfromTxt: String,
                                mtoTxt: String
                            ) {
                                from = mfrom
                                to = mto
                                fromTxt = mfromTxt
                                toTxt = mtoTxt
                                findViewById<TextView>(R.id.tv_from).text =
                                    mfromTxt
                                findViewById<TextView>(R.id.tv_to).text =
                                    mtoTxt
                                startTranslation()

                            }
                        })
                    }
                }
            })

    }

    /**
     * When access is missing, the dialog opens the system settings page and `then` is not invoked.
     * The result is handled in onActivityResult, which reacts only to 1001, so a different
     * requestCode would never reach save.
     */
    fun requestManageStorage(requestCode: Int = 1001, then: (() -> Unit)? = null) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
            AlertDialog.Builder(this)
                .setMessage("本程序需要您同意允许访问所有文件权限")
                .setPositiveButton("确定") { _, _ ->
                    startActivityForResult(
                        Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION),
                        requestCode
                    )
                }
                .show()

        } else {
            then?.invoke()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Access is checked again because the user may return from settings without granting it.
        if (requestCode == 1001) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
                ToastUtils.showLong("无法使用文件权限")
            } else {
                this@PhotoTranslateActivity.loadFull {
                    save()
                }
            }
        }

    }

    /**
     * Assumes translatedBitmap is non-null, which the save click checks. The file is named after
     * the current millisecond with a .png suffix inside the folder FileHelper returns.
     */
    fun save() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(this@PhotoTranslateActivity, 1)
        }
        loadingDialog!!.showDialog(this@PhotoTranslateActivity.supportFragmentManager)
        val imageFile = FileHelper.getSaveFile(
            this@PhotoTranslateActivity,
            System.currentTimeMillis().toString() + ".png"
        )
        // A file record is inserted only when the bitmap write reports success; a failed write
        // closes the loading dialog with a toast.
        if (saveBitmap(translatedBitmap!!, imageFile)) {
            // The same timestamp is used for the title suffix and creatTime, so the two agree.
            val currentTimeMillis = System.currentTimeMillis()
            val record = FileRecord()
            record.isFolder = false
            record.title =
                "拍照翻译" + DateUtils.convertMsToDate(currentTimeMillis)
            record.creatTime = currentTimeMillis
            record.level = 0
            record.type = 6
            // images holds a JSON array with one path, for example a single-element list
            // containing imageFile.absolutePath.
            val paths = mutableListOf<String>()
            paths.add(imageFile.absolutePath)
            record.images = Gson().toJson(paths)
            mViewModel.insertFile(record, "translation_save_insert")

            // The status observer is registered on each successful save and acts only on this tag,
            // setting the "isrefresh" flag and result code 996 for the caller before closing.
            mViewModel.status.observe(this@PhotoTranslateActivity) {
                if (it == "translation_save_insert") {
                    loadingDialog?.dismiss()
                    SpUtils.set("isrefresh", true)
                    setResult(996, Intent())
                    finish()
                }
            }
        } else {
            loadingDialog?.dismiss()
            ToastUtils.showShort("保存失败")
        }

    }


    /**
     * Shows the hint naming the other image: type 1 offers the original, and any other value
     * offers the translation.
     */
    private fun showSwitchTip(type: Int) {
        // The caller's value is written back to the field, so calling showSwitchTip(1) from the result
        // observer also resets the toggle state.
        this@PhotoTranslateActivity.type = type
        findViewById<TextView>(R.id.tv_switch_tip).visibility = View.VISIBLE
        if (type == 1) {
            findViewById<TextView>(R.id.tv_switch_tip).text = "点击图片切换原图"
        } else {
            findViewById<TextView>(R.id.tv_switch_tip).text = "点击图片切换译图"
        }
        // Emits 0 to 3 at 0, 1, 2 and 3 seconds and completes after the last one, so the hint
        // hides about three seconds after it appears.
        progressDisposable = Flowable.intervalRange(
            0,
            4L, //递增的起点值，递增数值，延迟时间
            0,
            1,
            TimeUnit.SECONDS
        ).observeOn(AndroidSchedulers.mainThread()).doOnNext { aLong ->

        }.doOnComplete {
            findViewById<TextView>(R.id.tv_switch_tip).visibility = View.GONE
        }.subscribe()
    }

    /**
     * Resets the screen to the in-progress state: retake and save are hidden, close is shown, and
     * the translating text is cleared and shown until a result or error arrives.
     */
    fun startTranslation() {
        this@PhotoTranslateActivity.findViewById<TextView>(R.id.tv_retake).visibility =
            View.GONE
        this@PhotoTranslateActivity.findViewById<TextView>(R.id.tv_save).visibility =
            View.GONE
        this@PhotoTranslateActivity.findViewById<ImageView>(R.id.iv_close).visibility =
            View.VISIBLE
        findViewById<ResultTextView>(R.id.tv_translating).text = ""
        findViewById<ResultTextView>(R.id.tv_translating).visibility =
            View.VISIBLE


        // ignoreBy(100) makes Luban skip compressing images under 100 KB; the compressed file is
        // what gets uploaded.
        Luban.with(this).load(photoPath).ignoreBy(100)
            .setCompressListener(object : OnCompressListener {
                override fun onStart() {}
                override fun onSuccess(file: File) {
                    OcrTokenManager.initOcr(
                        this@PhotoTranslateActivity,
                        object : OcrTokenManager.TokenListener {
                            override fun onResult(accessToken: String?) {
                                // The request carries four text fields (from, to, v set to "3" and
                                // paste set to "1") plus the image file part.
                                var requestBody = HashMap<String, RequestBody>()
                                requestBody.put(
                                    "from",
                                    textPart(from)
                                )
                                requestBody.put(
                                    "to",
                                    textPart(to)
                                )
                                requestBody.put(
                                    "v",
                                    textPart("3")
                                )
                                requestBody.put(
                                    "paste",
                                    textPart("1")
                                )

                                // With a null or empty token, nothing is sent and the translating
                                // text stays visible.
                                if (!accessToken.isNullOrEmpty()) {
                                    mViewModel.getTranslation(
                                        accessToken, requestBody,
                                        filePart(file, "image")
                                    )
                                }


                            }

                            // A token failure and a compression failure both hide the progress
                            // text and show a toast; neither one clears an earlier result.
                            override fun onError(message: String) {
                                findViewById<ResultTextView>(R.id.tv_translating).visibility = View.GONE
                                ToastUtils.showShort("翻译失败，请检查网络后重试")
                            }

                        })

                }

                override fun onError(e: Throwable) {
                    findViewById<ResultTextView>(R.id.tv_translating).visibility = View.GONE
                    ToastUtils.showShort("翻译失败")
                }
            }).launch()
    }

    /**
     * Wraps a plain string as a request body, for use as a multipart form field value.
     */
    fun textPart(text: String): RequestBody {
        return RequestBody.create(
            "multipart/form-data".toMediaTypeOrNull(),
            text
        )
    }

    /**
     * Sends the compressed file as the form part [name], using the file's own name.
     */
    fun filePart(file: File, name: String): MultipartBody.Part {
        val photoRequestBody = RequestBody.create(
            "File".toMediaTypeOrNull(), file
        )
        return MultipartBody.Part.createFormData(name, file.getName(), photoRequestBody)


    }

    /**
     * Back presses never close the screen directly; they go through the confirmation dialog.
     */
    override fun onBackPressed() {
        showBackTip()
    }

    /**
     * The title and message are set after show so the shared dialog shows the back prompt even if
     * the retake click created it.
     */
    private fun showBackTip() {
        if (commonTipDialog == null) {
            commonTipDialog = ConfirmDialog(
                this,
                "提示",
                "返回将放弃已拍摄页面，确认返回吗？"
            )
        }
        commonTipDialog!!.setConfirmListen(object :
            ConfirmDialog.OnClickListen {
            override fun onClickConfirm() {
                finish()
            }

        })
        commonTipDialog!!.show()
        commonTipDialog!!.setTitle("提示")
        commonTipDialog!!.setMessage("返回将放弃已拍摄页面，确认返回吗？")
    }

    /**
     * Confirming the no-text dialog closes the activity instead of only dismissing the dialog.
     */
    private fun showTip() {
        if (noTextTipDialog == null) {
            noTextTipDialog =
                ConfirmDialog(
                    this,
                    "",
                    "没有检测到您要翻译的文字，请确认拍摄文字清晰，语言方向正确",
                    false,
                )
        }

        noTextTipDialog!!.show()
        noTextTipDialog!!.setConfirmListen(object : ConfirmDialog.OnClickListen {
            override fun onClickConfirm() {
                finish()
            }
        })
    }


    /**
     * Stops the hint countdown so it cannot touch views after the activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (progressDisposable != null) {
            progressDisposable!!.dispose()
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_photo_translate
    }

    override fun initVM(): CameraViewModel {
        return getViewModel<CameraViewModel>()
    }

    override fun initData() {
    }

    /**
     * Both observers are tied to this activity's lifecycle and update the same views that
     * startTranslation resets.
     */
    override fun startObserve() {
        // A result with an empty pasteImg is stored but changes nothing on screen, and the
        // progress text stays as it was.
        mViewModel.translation.observe(this) {
            pasteImg = it.pasteImg
            if (!pasteImg.isNullOrEmpty()) {
                findViewById<TextView>(R.id.tv_retake).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_save).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_close).visibility = View.GONE
                findViewById<ResultTextView>(R.id.tv_translating).visibility =
                    View.GONE

                ToastUtils.showShort("翻译成功")
                // BitmapFactory returns null for bytes that are not a decodable image, which
                // leaves save showing the no-text tip.
                val imageAsBytes: ByteArray =
                    Base64.decode(pasteImg, Base64.DEFAULT)
                translatedBitmap = BitmapFactory.decodeByteArray(
                    imageAsBytes, 0,
                    imageAsBytes.size
                )

                findViewById<ImageView>(R.id.iv_photo).setImageBitmap(
                    translatedBitmap
                )
                // A new result always starts with the translated image, so the hint offers
                // switching to the original; a countdown still running is disposed first.
                progressDisposable?.dispose()
                showSwitchTip(1)
            }
        }
        // Clears both result fields, so save shows the tip and image taps do nothing until a new
        // translation succeeds.
        mViewModel.translationError.observe(this) {
            if (it) {

                translatedBitmap = null
                pasteImg = ""
                findViewById<TextView>(R.id.tv_retake).visibility = View.GONE
                findViewById<TextView>(R.id.tv_save).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_close).visibility = View.VISIBLE


                showTip()
            }
        }
    }

}
