/*
 * Chooses the first screen. onCreate goes straight to next when an agreement is already saved;
 * otherwise showPrivacy builds the agreement text with two tappable links and waits for a button.
 * Agreeing saves the choice before calling next, so later launches skip the panel. Refusing saves
 * nothing, so the panel appears again on the next launch.
 */
package com.zj.weather.yaoguang.ui.splash

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.common.utils.CityRepository
import com.mirezo.ext.PrivacyAgreement
import com.mirezo.ext.showNotify
import com.brarorel.rwjggscs.service.ClearActivityReceiver
import com.ralmevio.ui.WebHelper
import com.weather.home.HomeActivity
import com.weather.home.city.CitySelectActivity
import com.zj.weather.yaoguang.R
import kotlinx.android.synthetic.main.activity_splash.*
import org.jetbrains.anko.startActivity

/**
 * Launcher. Asks once for the user and privacy agreements and closes when they are refused; once
 * agreed, opens city selection when no city is saved yet, otherwise the home screen.
 */
class SplashActivityZs : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        if (PrivacyAgreement.isAgree()) {
            next()
        } else {
            showPrivacy()
        }
    }

    private fun showPrivacy() {
        val text = SpannableStringBuilder("欢迎使用本应用！在使用前，请您仔细阅读")
        appendLink(text, "《用户协议》", "user_agreement", "用户协议")
        text.append("和")
        appendLink(text, "《隐私政策》", "privacy_agreement", "隐私政策")
        text.append("，了解我们如何收集、使用和保护您的信息。点击“同意”即表示您已阅读并同意上述协议。")
        tv_privacy_content.text = text
        // Without LinkMovementMethod, the ClickableSpans receive no taps.
        tv_privacy_content.movementMethod = LinkMovementMethod.getInstance()
        ll_privacy.visibility = View.VISIBLE
        tv_privacy_agree.setOnClickListener {
            PrivacyAgreement.saveAgreement(true)
            next()
        }
        tv_privacy_disagree.setOnClickListener { finish() }
    }

    private fun appendLink(text: SpannableStringBuilder, label: String, key: String, title: String) {
        // start is taken before the append and the end after it, so the span covers exactly the
        // label. SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended later, such as "和", out of the link.
        val start = text.length
        text.append(label)
        text.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) = WebHelper.showWeb(this@SplashActivityZs, key, title, 1)
        }, start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    private fun next() {
        // Agreed: the resident notification and its refresh receiver start with the app.
        showNotify(this)
        ClearActivityReceiver.register(applicationContext)
        // Both null and an empty list count as no city saved.
        if (CityRepository.getSelectCitys().isNullOrEmpty()) {
            CitySelectActivity.show(this, CitySelectActivity.TYPE_FROM_SPLASH)
        } else {
            startActivity<HomeActivity>()
        }
        // Runs in both branches, so the splash does not stay on the back stack.
        finish()
    }
}
