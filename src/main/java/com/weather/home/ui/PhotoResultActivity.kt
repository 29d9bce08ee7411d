package com.weather.home.ui

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.common.utils.StatusBarUtils
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.weather.home.base.BaseActivity2
import com.zj.weather.yaoguang.R

/**
 * Shows one recognition result: typeResult 0 red wine, 1 business licence, 2 vehicle certificate,
 * 3 landmark, each from its own extra, with the photo when "image" is given. Save answers 778,
 * close and back answer 779.
 */
class PhotoResultActivity : BaseActivity2() {
    /**
     * titles and keys are both indexed by typeResult, so their order must stay paired; a
     * typeResult outside 0–3 throws ArrayIndexOutOfBounds.
     */
    private val titles = arrayOf("红酒识别", "营业执照核验", "车辆合格证识别", "地标识别")
    private val keys = arrayOf("redWineResult", "businessLicenseResult", "carQualityResult", "locationResult")

    override fun setLayoutId(): Int = R.layout.activity_photo_result

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtils.setPaddingSmart(this, findViewById(R.id.photo_result_title_bar))
        val type = intent.getIntExtra("typeResult", 0)
        findViewById<TextView>(R.id.photo_result_title).text = titles[type]
        intent.getStringExtra("image")?.let {
            findViewById<ImageView>(R.id.photo_result_image).visibility = View.VISIBLE
            Glide.with(this).load(it).into(findViewById(R.id.photo_result_image))
        }
        // The extra can be any bundle value, and Gson turns that object into a tree. A missing
        // extra becomes JSON null, which describe skips, so the screen shows the fallback text.
        @Suppress("DEPRECATION")
        val result = Gson().toJsonTree(intent.extras?.get(keys[type]))
        // trim drops the trailing newline of the last line; an empty result shows 无识别结果 instead.
        findViewById<TextView>(R.id.photo_result_content).text = describe(result, "", StringBuilder()).trim().ifEmpty { "无识别结果" }
        findViewById<ImageView>(R.id.photo_result_back).setOnClickListener { answer(779) }
        findViewById<TextView>(R.id.photo_result_close).setOnClickListener { answer(779) }
        findViewById<TextView>(R.id.photo_result_save).setOnClickListener { answer(778) }
    }

    override fun initData() {
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() = answer(779)

    /**
     * Every exit goes through here, so the caller sees exactly one of 778 or 779.
     */
    private fun answer(code: Int) {
        setResult(code)
        finish()
    }

    /** One "name：value" line per value; an object holding only "words" (the OCR form) is a value. */
    private fun describe(element: JsonElement, name: String, out: StringBuilder): String {
        when {
            element.isJsonObject -> {
                val obj = element.asJsonObject
                // For {"name":{"words":"ABC"}} the inner object takes the key "name", so the
                // output is name：ABC and not words：ABC.
                if (obj.size() == 1 && obj.has("words")) describe(obj.get("words"), name, out)
                else obj.entrySet().forEach { describe(it.value, it.key, out) }
            }
            // Each array element inherits the parent's name, so a list under "items" prints as
            // several lines that all start with items：.
            element.isJsonArray -> element.asJsonArray.forEach { describe(it, name, out) }
            // A bare top-level primitive has an empty name and prints only its value; JSON null
            // matches none of the branches and adds nothing.
            element.isJsonPrimitive -> out.append(if (name.isEmpty()) "" else "$name：").append(element.asString).append('\n')
        }
        // All recursive calls share out; only the outermost return value is used.
        return out.toString()
    }
}
