/*
 * Validates the phone number, asks SmsLogin to send a code, then exchanges phone and code for a
 * token through SmsLogin.login. A CountDownTimer locks the send button for a minute after a code
 * is sent, and it is cancelled when the activity is destroyed.
 */
package com.weather.home.login

import android.os.Bundle
import android.os.CountDownTimer
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.auth.sms.SmsLogin
import com.common.utils.SpUtils
import com.common.utils.StatusBarUtils
import com.common.utils.ToastUtils
import com.mirezo.ext.isMobileNO
import com.weather.home.base.BaseActivity2
import com.zj.weather.yaoguang.R

/**
 * Sign-in by phone number and SMS code. On success the login is stored in SpUtils ("is_login",
 * "login_token", "login_phone") and the screen answers with result code 200.
 */
class LoginActivity : BaseActivity2() {

    /**
     * Holds the latest countdown so onDestroy can cancel it; it stays null until a code is sent.
     */
    private var timer: CountDownTimer? = null

    override fun setLayoutId() = R.layout.activity_login

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtils.setPaddingSmart(this, findViewById(R.id.login_title_bar))
        findViewById<ImageView>(R.id.login_back).setOnClickListener { finish() }
    }

    override fun initData() {
        val phoneView = findViewById<EditText>(R.id.login_phone)
        val codeView = findViewById<EditText>(R.id.login_code)
        val sendView = findViewById<TextView>(R.id.login_send_code)
        sendView.setOnClickListener {
            val phone = phoneView.text.toString().trim()
            if (!isMobileNO(phone)) {
                ToastUtils.showShort("请输入正确的手机号码")
                return@setOnClickListener
            }
            // The countdown starts only when SmsLogin reports the code as sent, so a failure
            // leaves the button enabled for another try.
            SmsLogin.sendCode(phone) { sent ->
                if (!sent) {
                    ToastUtils.showShort("验证码发送失败")
                    return@sendCode
                }
                ToastUtils.showShort("验证码已发送")
                // The button stays off for 60 s, showing the seconds left.
                sendView.isEnabled = false
                timer = object : CountDownTimer(60_000, 1_000) {
                    override fun onTick(millisUntilFinished: Long) {
                        // Whole seconds left, truncated: 59,400 ms shows "59s".
                        sendView.text = "${millisUntilFinished / 1000}s"
                    }

                    override fun onFinish() {
                        sendView.isEnabled = true
                        sendView.text = "获取验证码"
                    }
                }.start()
            }
        }
        findViewById<TextView>(R.id.login_submit).setOnClickListener {
            val phone = phoneView.text.toString().trim()
            val code = codeView.text.toString().trim()
            // The phone is checked again here because the field may have changed after the code
            // was sent.
            if (!isMobileNO(phone)) {
                ToastUtils.showShort("请输入正确的手机号码")
                return@setOnClickListener
            }
            if (code.isEmpty()) {
                ToastUtils.showShort("请输入验证码")
                return@setOnClickListener
            }
            // A null token means the code was refused, and nothing is stored in that case.
            SmsLogin.login(phone, code) { token ->
                if (token == null) {
                    ToastUtils.showShort("验证码错误")
                    return@login
                }
                // All three keys are written before setResult and finish, so they are in place
                // when result 200 is delivered.
                SpUtils.set("is_login", true)
                SpUtils.set("login_token", token)
                SpUtils.set("login_phone", phone)
                ToastUtils.showShort("登录成功")
                setResult(200)
                finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the timer so onTick and onFinish no longer touch the destroyed screen's button.
        timer?.cancel()
    }
}
