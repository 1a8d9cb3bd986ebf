/*
 * Collects a phone number and dial code, asks the login presenter whether the number is
 * registered, and opens the SMS-verify or password screen depending on the answer. onCreate wires
 * the views, loads the remembered country and registers this activity as the presenter's
 * phone-input view, so the presenter can call back into isRegistered or requestFailed. The dial
 * code comes from the country chooser dialog, and the delayed keyboard task is held in a
 * CompositeSubscription until the activity is destroyed.
 */
package com.ralmevia.queen.login.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.ralmevia.common.util.ClickUtils
import com.ralmevia.common.util.toast.ToastUtils
import com.ralmevia.library.storage.KeyboardUtils
import com.ralmevia.queen.R
import com.ralmevia.queen.base.BaseActivity
import com.ralmevia.queen.login.LoginContract
import com.ralmevia.queen.login.LoginNavigator
import com.ralmevia.queen.login.areacode.ChooseCountryDialog
import com.ralmevia.queen.login.areacode.CountryCodeManager
import com.ralmevia.queen.login.entity.UserRegisteredEntity
import com.ralmevia.queen.login.presenter.QueenLoginPresenter
import com.ralmevia.queen.tracker_report.TrackerReporter
import com.ralmevia.track.codegen.TrackBjInputPhone
import kotlinx.android.synthetic.main.login_phone_input_layout.*
import rx.android.schedulers.AndroidSchedulers
import rx.subscriptions.CompositeSubscription
import java.util.Locale
import java.util.concurrent.TimeUnit

class LoginPhoneInputActivity : BaseActivity(), LoginContract.IPhoneInputView {

    /**
     * An empty code label falls back to "+86", so a registration check always sends some dial
     * code.
     */
    private val areaCode: String
        get() = if (TextUtils.isEmpty(country_code.text)) "+86" else country_code.text.toString()

    /**
     * Replaceable through setPresenter; a null presenter passed there leaves this default in
     * place.
     */
    private var mLoginPresenter: LoginContract.ILoginPresenter = QueenLoginPresenter()
    /**
     * Holds the delayed keyboard task so onDestroy can clear it if the activity is gone before the
     * 300 ms have passed.
     */
    private val mSubscription = CompositeSubscription()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.login_phone_input_layout)
        next.isActivated = true
        next.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Clicks rejected by ClickUtils.isCommonClick are dropped, so fast repeated taps
                // do not send several registration checks.
                if (!ClickUtils.isCommonClick(view)) {
                    return
                }
                if (tel_input.text != null) {
                    checkRegistered(tel_input.text.toString())
                }
            }
        })
        country_code.setOnClickListener(AreaChooseClick())
        // 上次选择的国家、地区，换成当前语言的那一条
        CountryCodeManager.getInstance().loadCountries(this, Locale(Locale.getDefault().language))
        // A missing remembered country or dial code leaves the layout's default label, and
        // areaCode then falls back as above.
        CountryCodeManager.getInstance().country?.dial_code?.let { country_code.text = it }
        // Must run before any check, because the presenter returns its result through this view.
        mLoginPresenter.setPhoneInputView(this)
        // The keyboard is shown after a 300 ms delay on the main thread instead of directly in
        // onCreate.
        val subscription = AndroidSchedulers.mainThread().createWorker().schedule({
            KeyboardUtils.showSoftInput(this, tel_input)
        }, 300, TimeUnit.MILLISECONDS)
        mSubscription.add(subscription)
        TrackerReporter.report(TrackBjInputPhone())
        findViewById<View>(R.id.input_clear).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                tel_input.setText("")
            }

        })
    }

    override fun isAnimEnabled(): Boolean {
        return false
    }

    override fun onPause() {
        super.onPause()
        KeyboardUtils.hideSoftInput(tel_input, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        mSubscription.clear()
    }

    /**
     * Empty input shows a toast and sends no request; other text goes to the presenter as typed.
     */
    private fun checkRegistered(tel_num: String) {
        if (!TextUtils.isEmpty(tel_num)) {
            mLoginPresenter.checkUserRegistered(areaCode, tel_num)
        } else {
            ToastUtils.showToast("手机号不能为空")
        }
    }

    /**
     * Codes 0 and 2 open SMS verification in "register" mode, and 1 and 3 open the password login.
     * A null entity or any other code does nothing, and errorCode and errorMessage are not read
     * here.
     */
    override fun isRegistered(registered: Int, registeredEntity: UserRegisteredEntity?,
                              errorCode: Int, errorMessage: String) {
        when (registered) {
            0, 2 -> {
                if (registeredEntity != null) {
                    LoginNavigator.startVerifyMsgCode(this, registeredEntity.sms_id,
                            areaCode, registeredEntity.open_id,
                            "register", registered)

                }
            }
            1 ->  if (registeredEntity != null) {
                LoginNavigator.startLoginPw(this, areaCode,
                        registeredEntity.open_id, registeredEntity.token, registered)
            }
            3 -> if (registeredEntity != null) {
                LoginNavigator.startLoginPw(this, areaCode,
                        registeredEntity.open_id, registeredEntity.token, registered)

            }else -> {
            }
        }
    }

    override fun requestFailed(errorCode: Int, errorMessage: String) {
        ToastUtils.showToast(errorMessage)
    }

    /**
     * A null argument is ignored, so the current presenter stays in use.
     */
    override fun setPresenter(presenter: LoginContract.ILoginPresenter?) {
        if (presenter != null) {
            mLoginPresenter = presenter
        }
    }

    private inner class AreaChooseClick : View.OnClickListener {
        override fun onClick(v: View) {
            val chooser = ChooseCountryDialog(this@LoginPhoneInputActivity)
            chooser.setOnCountryChosenListener { info ->
                if (info != null && !TextUtils.isEmpty(info.name)) {
                    country_code.text = info.dial_code
                }
            }
            chooser.show()
        }
    }

}
