/*
 * Shows a dialog that summarizes a pickup arrival time and, when the send button is pressed,
 * shares it as a feed message through KakaoTalk or its web sharer. setInfo must run before the
 * send button is pressed. It formats the arrival and remaining times into the two summary views
 * and stores the meridiem, time text, nickname, remaining-time text, image data and key that
 * requestPickmeup reads later. requestPickmeup shows a loading dialog while it fetches a share key
 * from PickmeupRepository. It then builds the share URL and feed template from the stored fields,
 * launches the share and dismisses this dialog. A non-200 code or a failed request shows a network
 * toast and dismisses instead.
 */
package app.dialog

import core.ApiConfig
import databinding.DialogPickmeupBinding
import timber.log.Timber
import app.network.PickmeupRepository
import app.res.ids.ResourceIds
import app.res.ids.StringResources
import app.res.ids.StyleIds
import com.kakao.sdk.share.ShareClient
import com.kakao.sdk.share.WebSharerClient
import app.util.AppUtils
import app.util.DateUtils
import app.util.AccessibilityUtils

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.text.Html
import android.text.TextUtils
import android.text.format.DateFormat
import android.widget.TextView
import android.widget.Toast

import com.kakao.kakaometro.ui.main.MainActivity
import com.kakao.sdk.template.model.Button
import com.kakao.sdk.template.model.Content
import com.kakao.sdk.template.model.FeedTemplate
import com.kakao.sdk.template.model.Link

/**
 * The activity supplies the strings and the layout inflater, and it is the context for the share
 * calls and started intents.
 */
class PickmeupDialog(private val mActivity: Activity) : Dialog(mActivity, android.R.style.Theme_Holo_Light_Dialog_NoActionBar) {

    /**
     * lateinit and assigned only in setInfo. requestPickmeup reads it, so sending before setInfo
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var mKakaolinkImage: String
    private var imageWidth = 0
    private var imageHeight = 0

    /**
     * These stay null until setInfo runs. requestPickmeup reuses them so that the shared message
     * matches the text the dialog shows.
     */
    private var meridiem: String? = null
    private var timeText: String? = null
    private var nickname: String? = null
    private var remainTimeText: String? = null
    private var pickmeupKey: String? = null

    private val binding: DialogPickmeupBinding
    private val messageView: TextView
    private val summaryView: TextView

    init {
        val window = window
        // With a transparent window background, only what the inflated layout draws is visible.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        binding = DialogPickmeupBinding.inflate(mActivity.layoutInflater)
        setContentView(binding.root)

        setTitle(StringResources.share_pickmeup2)
        binding.dialogPickmeupSend.setOnClickListener { requestPickmeup() }
        // The screen reader hears the button label followed by an extra suffix.
        binding.dialogPickmeupSend.contentDescription = "${context.getString(StringResources.share_pickmeup2)}, 외부 앱으로 연결"
        AccessibilityUtils.setA11YButtonType(binding.dialogPickmeupSend)

        binding.dialogPickmeupClose.setOnClickListener { dismiss() }
        AccessibilityUtils.setA11YButtonType(binding.dialogPickmeupClose)

        // Looked up after setContentView. The !! throws NullPointerException if the layout lacks
        // either id.
        messageView = findViewById<TextView>(ResourceIds.dialog_pickmeup_message)!!
        summaryView = findViewById<TextView>(ResourceIds.dialog_pickmeup_summary)!!
    }

    /**
     * Formats a number of seconds as optional hours followed by minutes. Hours are not wrapped at
     * 24. Example: 3725 gives hour 1 and minute (62 % 60) + 1 = 3, so the result is "1" + hour + "
     * 3" + minute.
     */
    fun getNeedTimeStringFromSecond(time: Int): String {
        var result = ""
        var minute = time / 60
        minute %= 60
        // The +1 counts any remainder below a full minute as a whole minute. For non-negative
        // input, minute ends up in 1..60, so the minute part is always appended; 0 seconds yields
        // "1" + minute.
        minute++

        val hour = time / 3600
        if (hour > 0) {
            result += hour.toString() + mActivity.getString(StringResources.hour) + " "
        }

        if (minute > 0) {
            result += "$minute${mActivity.getString(StringResources.minute)}"
        }

        return result
    }

    /**
     * arrivalSecond is split into hour = arrivalSecond / 3600 and minute = (arrivalSecond / 60) %
     * 60. For example, 52200 gives hour 14 and minute 30.
     */
    fun setInfo(kakaolinkImage: String, imageWidth: Int, imageHeight: Int, arrivalSecond: Int, nickname: String?, icon: String?, encryptionKey: String?, pickmeupKey: String?) {
        this.nickname = nickname

        var minute = (arrivalSecond / 60)
        minute %= 60

        var hour = (arrivalSecond / 3600)
        meridiem = ""
        // In 12-hour mode: hour 0 or 24 becomes AM 12, 1 to 11 stays AM, 12 is PM, and 13 to 23
        // becomes PM minus 12, so 14 shows as PM 2.
        if (!DateFormat.is24HourFormat(mActivity)) {
            if (hour == 0 || hour == 24) {
                meridiem = "${mActivity.getString(StringResources.am)} "
                hour = 12
            } else if (hour <= 24) {
                if (hour == 12) {
                    meridiem = "${mActivity.getString(StringResources.pm)} "
                } else if (hour > 12) {
                    meridiem = "${mActivity.getString(StringResources.pm)} "
                    hour -= 12
                } else {
                    meridiem = "${mActivity.getString(StringResources.am)} "
                }
            } else {
                // Hours past 24 wrap back by one day and are marked AM, so 25 becomes AM 1.
                meridiem = "${mActivity.getString(StringResources.am)} "
                hour -= 24
            }
        } else {
            // In 24-hour mode the meridiem stays empty and 24 or more wraps back by one day, so 25
            // becomes 1.
            if (hour >= 24) {
                hour -= 24
            }
        }

        timeText = String.format(mActivity.getString(StringResources.pickmeup_time), hour, minute)
        val summaryText = String.format(mActivity.getString(StringResources.pickmeup_summary_text), meridiem, timeText)
        // Html.fromHtml renders any markup that the format resources contain.
        summaryView.text = Html.fromHtml(summaryText)

        // The remaining time is arrivalSecond minus DateUtils.getCurrentTimeSecond(true),
        // formatted by getNeedTimeStringFromSecond.
        val diff = arrivalSecond - DateUtils.getCurrentTimeSecond(true)
        remainTimeText = getNeedTimeStringFromSecond(diff)

        val summarySubtext = String.format(mActivity.getString(StringResources.pickmeup_summary_subtext), nickname, remainTimeText)
        messageView.text = Html.fromHtml(summarySubtext)
        this.mKakaolinkImage = kakaolinkImage
        this.imageWidth = imageWidth
        this.imageHeight = imageHeight
        this.pickmeupKey = pickmeupKey
    }

    private fun requestPickmeup() {
        // Xiaomi devices get the platform no-title theme for the loading dialog; every other brand
        // gets the app's full-dialog style.
        val theme = when {
            TextUtils.equals(Build.BRAND, "Xiaomi") -> android.R.style.Theme_NoTitleBar
            else -> StyleIds.KakaoMap_Theme_FullDialog
        }
        val dialog = LoadingDialog(MainActivity.getInstance(), theme)
        dialog.show(false)
        PickmeupRepository.fetchPickmeup(pickmeupKey, { pickmeupResult ->
            dialog.dismiss()
            // Only code 200 leads to sharing. Any other code ends with the same toast and
            // dismissal as a failed request.
            if(pickmeupResult.code == 200) {
                val shareUrl = ApiConfig.getApiHost() + "/actions/share/view/" + pickmeupResult.key

                val title: String
                val content: String
                // In Korean, pickmeup_message takes meridiem, time and nickname, and spaces become
                // non-breaking so the lines don't wrap there. In other languages, the two
                // resources swap roles and argument lists, so each translation's placeholders must
                // match the arguments its branch passes.
                if (AppUtils.getLanguage() == "ko") {
                    title = String.format(
                        mActivity.getString(StringResources.pickmeup_message),
                        meridiem,
                        timeText,
                        nickname
                    ).replace(" ", "\u00a0")
                    content = String.format(
                        mActivity.getString(StringResources.pickmeup_message2),
                        remainTimeText
                    ).replace(" ", "\u00a0")
                } else {
                    title = String.format(
                        mActivity.getString(StringResources.pickmeup_message2),
                        meridiem,
                        timeText
                    )
                    content = String.format(
                        mActivity.getString(StringResources.pickmeup_message),
                        nickname,
                        remainTimeText
                    )
                }

                // The content link and the single button both open the same share URL.
                val feed = FeedTemplate(
                    Content(
                        title,
                        mKakaolinkImage,
                        Link(shareUrl, shareUrl),
                        content,
                        imageWidth,
                        imageHeight
                    ),
                    buttons = listOf(
                        Button(mActivity.getString(StringResources.goto_kakaometro), Link(shareUrl, shareUrl))
                    )
                )

                // 카카오톡 설치 여부 확인
                if (ShareClient.instance.isKakaoTalkSharingAvailable(mActivity)) {
                    // 카카오톡으로 카카오톡 공유 가능
                    ShareClient.instance.shareDefault(mActivity, feed) { sharingResult, error ->
                        if (sharingResult != null) {
                            // The intent returned by the share call is started directly. An error
                            // is only logged, with no message to the user.
                            mActivity.startActivity(sharingResult.intent)
                        }
                        error?.let { Timber.e(it) }
                    }
                } else {
                    // 카카오톡 미설치 상태
                    val shareUrl = WebSharerClient.instance.makeDefaultUrl(feed)
                    // Without KakaoTalk, the web sharer URL is opened with ACTION_VIEW, for
                    // example in a browser.
                    mActivity.startActivity(Intent(Intent.ACTION_VIEW, shareUrl))
                }

                // The dialog closes as soon as the share has been requested on either path.
                dismiss()
            } else {
                Toast.makeText(mActivity.applicationContext, mActivity.applicationContext.getString(StringResources.no_network), Toast.LENGTH_SHORT).show()
                dismiss()
            }
        }, {
            // A request failure behaves the same as a non-200 code: the loader closes, the toast
            // shows and the dialog closes.
            dialog.dismiss()
            Toast.makeText(mActivity.applicationContext, mActivity.applicationContext.getString(StringResources.no_network), Toast.LENGTH_SHORT).show()
            dismiss()
        })
    }
}
