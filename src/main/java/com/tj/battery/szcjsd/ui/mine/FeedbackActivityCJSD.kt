/*
 * Collects feedback text and an optional contact and submits them through KSDFeedbackViewModel.
 * The submit tap builds a CJSDFeedbackBean from the fields, the installed version, the Android ID
 * and a fixed app source. On success the observer in initData toasts and closes the screen; on
 * failure it only toasts, so the form stays filled for another try.
 */
package com.tj.battery.szcjsd.ui.mine

import android.os.Bundle
import android.widget.EditText
import app.charging.history.ClickHelper
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.DeviceUtils
import com.tj.battery.szcjsd.R
import com.tj.battery.szcjsd.model.CJSDFeedbackBean
import com.tj.battery.szcjsd.model.CJSDResultData
import com.tj.battery.szcjsd.ui.base.CJSDBaseActivity
import com.tj.battery.szcjsd.util.ToastUtils
import com.tj.battery.szcjsd.vm.KSDFeedbackViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Feedback form. The extra "jubao_type" (a report from the picture tab) sets the feedback type.
 */
class FeedbackActivityCJSD : CJSDBaseActivity() {
    private val viewModel: KSDFeedbackViewModel by viewModel()

    override fun getLayoutId(): Int = R.layout.activity_feedback_cjsd

    override fun initView(savedInstanceState: Bundle?) {
        ClickHelper.setOnClick(findViewById(R.id.tv_submit)) {
            val content = findViewById<EditText>(R.id.et_content).text.toString().trim()
            // Content that is empty or only whitespace is rejected after trim; the contact field
            // may stay empty.
            if (content.isEmpty()) {
                ToastUtils.show("请输入反馈内容")
                return@setOnClick
            }
            val bean = CJSDFeedbackBean()
            bean.appSource = "szcjsd"
            bean.appVersion = AppUtils.getAppVersionName()
            bean.contactInformation = findViewById<EditText>(R.id.et_contact).text.toString().trim()
            bean.content = content
            // Without the extra, the bean keeps its own default type, read from the freshly built
            // bean.
            bean.feedbackType = intent.getIntExtra("jubao_type", bean.feedbackType)
            bean.deviceId = DeviceUtils.getAndroidID()
            // The request lives in the view model, so it outlives a rotation and its result still
            // reaches the recreated screen's observer.
            viewModel.feedback(bean)
        }
    }

    override fun initData() {
        viewModel.feedbackLiveData.observe(this) { result ->
            when (result) {
                is CJSDResultData.Success -> {
                    ToastUtils.show("提交成功")
                    finish()
                }
                is CJSDResultData.Error -> ToastUtils.show(result.exception.message ?: "")
                is CJSDResultData.ErrorMessage -> ToastUtils.show(result.message)
            }
        }
    }
}
