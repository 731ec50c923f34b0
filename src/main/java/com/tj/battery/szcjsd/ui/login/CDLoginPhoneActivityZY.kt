/*
 * Phone-and-code login screen. The send-code and login taps check the typed fields, and on bad
 * input they show a toast and stop; otherwise they call LoginViewModel. initData observes the view
 * model's two LiveData results and turns them into toasts. A successful login instead becomes
 * stored login state and a RESULT_OK finish.
 */
package com.tj.battery.szcjsd.ui.login

import android.os.Bundle
import android.widget.EditText
import app.base.ui.ads.util.isValidPhone
import app.charging.history.ClickHelper
import app.charging.history.Prefs
import com.tj.battery.szcjsd.R
import com.tj.battery.szcjsd.model.CJSDResultData
import com.tj.battery.szcjsd.ui.base.CJSDBaseActivity
import com.tj.battery.szcjsd.util.ToastUtils
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Login by phone and SMS code. On success it stores is_login, login_token and login_phone and returns
 * RESULT_OK.
 */
class CDLoginPhoneActivityZY : CJSDBaseActivity() {
    private val viewModel: LoginViewModel by viewModel()
    private var loginPhone = ""

    override fun getLayoutId(): Int = R.layout.activity_login_phone_zy

    override fun initView(savedInstanceState: Bundle?) {
        // Only a valid phone number reaches the view model; the code field is not needed to
        // request a code.
        ClickHelper.setOnClick(findViewById(R.id.tv_send_code)) {
            val phone = findViewById<EditText>(R.id.et_phone).text.toString().trim()
            if (!isValidPhone(phone)) {
                ToastUtils.show("请输入正确的手机号")
                return@setOnClick
            }
            viewModel.getSMS(phone)
        }
        ClickHelper.setOnClick(findViewById(R.id.tv_login)) {
            val phone = findViewById<EditText>(R.id.et_phone).text.toString().trim()
            val code = findViewById<EditText>(R.id.et_code).text.toString().trim()
            if (!isValidPhone(phone)) {
                ToastUtils.show("请输入正确的手机号")
                return@setOnClick
            }
            // Only emptiness is checked here; whether the code is right is decided by the server.
            if (code.isEmpty()) {
                ToastUtils.show("请输入验证码")
                return@setOnClick
            }
            // Kept from the tapped request, so the phone saved on success is the one that logged
            // in, even if the field was edited while the request ran.
            loginPhone = phone
            viewModel.login(phone, code)
        }
    }

    override fun initData() {
        // Both observers follow this screen's lifecycle, so results that arrive after it closes
        // are not shown.
        viewModel.smsLiveData.observe(this) { result ->
            when (result) {
                is CJSDResultData.Success -> ToastUtils.show("验证码已发送")
                is CJSDResultData.Error -> ToastUtils.show(result.exception.message ?: "")
                is CJSDResultData.ErrorMessage -> ToastUtils.show(result.message)
            }
        }
        viewModel.loginLiveData.observe(this) { result ->
            when (result) {
                is CJSDResultData.Success -> {
                    Prefs.put("is_login", true)
                    // The token is read through result.data, which may be null.
                    Prefs.put("login_token", result.data?.token)
                    Prefs.put("login_phone", loginPhone)
                    setResult(RESULT_OK)
                    finish()
                }
                // A refused code shows the server's message.
                is CJSDResultData.Error -> ToastUtils.show(result.exception.message ?: "")
                is CJSDResultData.ErrorMessage -> ToastUtils.show(result.message)
            }
        }
    }
}
