/*
 * Shows the terms the user still has to accept and sends their choices back through
 * TermsRepository. The choices go as a signup for a new user or as a patch for an existing one. On
 * success the login continues in MainActivity. onCreate builds the adapter first, then fetches the
 * terms. The fetched result fills the adapter and sets newUser, which decides both what the agree
 * button sends and what leaving the screen does. Leaving without agreeing unlinks a new user. It
 * logs out an existing user if any mandatory term is listed.
 */
package com.kakao.kakaometro.ui.agreement

import android.content.Intent
import android.os.Bundle
import android.view.View
import core.AppContext
import prefs.Prefs
import com.kakao.sdk.user.UserApiClient
import app.account.UserAccountManager as KakaoUserManager
import app.res.ids.StringResources
import app.terms.TermsRepository
import app.util.ResourceUtils
import app.util.ToastUtils
import databinding.ActivityAgreementBinding
import com.kakao.kakaometro.model.netModel.terms.TermsNewState
import com.kakao.kakaometro.ui.common.BaseActivity
import com.kakao.kakaometro.ui.main.MainActivity
import com.kakao.kakaometro.ui.webview.WebViewActivity
import terms.TermsAdapter
import terms.CheckableTermContainer as TermsState

class AgreementActivity : BaseActivity() {
    private val binding by lazy { ActivityAgreementBinding.inflate(layoutInflater) }
    private var newUser = false
    private lateinit var termsAdapter: TermsAdapter

    /**
     * Keeps the adapter's order and includes only the items whose checked flag is set.
     */
    private fun getCheckedTermsIds(): List<Int> {
        return termsAdapter.items
            .filter(TermsState::checked)
            .map { it.terms.termsMeta.id }
    }

    /**
     * Every listed term is sent, not only the checked ones. For example, ids 1, 2 and 3 with only
     * 2 checked give DISAGREE 1, AGREE 2 and DISAGREE 3.
     */
    private fun buildTermsStates(): List<TermsNewState> {
        val checkedIds = getCheckedTermsIds()
        return termsAdapter.items.map {
            val termsId = it.terms.termsMeta.id
            TermsNewState(
                if (termsId in checkedIds) "AGREE" else "DISAGREE",
                termsId
            )
        }
    }

    private fun setupViews() {
        // The callbacks, in order: enable the agree button, mirror the adapter's all-checked state
        // into the all checkbox, and open a term's url in WebViewActivity with its display name as
        // the subject.
        termsAdapter = TermsAdapter(
            { binding.btnAgree.isEnabled = it },
            { binding.cbAgreeAll.isChecked = it },
            { term ->
                startActivity(
                    Intent(this, WebViewActivity::class.java).apply {
                        putExtra("url", term.url)
                        putExtra("subject", term.displayName)
                    }
                )
            }
        )
        binding.rvTerms.adapter = termsAdapter
        binding.btnLater.setOnClickListener { onBackPressed() }
        binding.toolbar.navigationContentDescription = getString(StringResources.alter_back)
        binding.toolbar.setNavigationOnClickListener { onBackPressed() }
        binding.cbAgreeAll.setOnCheckedChangeListener { _, checked ->
            termsAdapter.processCheckAll(checked)
        }
        // newUser stays false until the terms result arrives, so a tap before then takes the patch
        // path.
        binding.btnAgree.setOnClickListener {
            if (newUser) signupTerms()
            else patchTerms()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setupViews()
        TermsRepository.getTermsResult(
            { result ->
                // result가 없는 경우에 대한 예외처리
                if (result.contents.isEmpty()) {
                    // An empty result is handled like a network failure. newUser is still false at
                    // this point, so the back handling takes the existing-user branch.
                    showErrorAndExit()
                    return@getTermsResult
                }

                newUser = result.isNew

                // update ui with terms
                termsAdapter.setTerms(result.termsListToAgree)
                binding.title.text =
                    if (newUser) {
                        "카카오 지하철 약관 동의"
                    } else {
                        "추가 동의가 필요합니다."
                    }
                // The later button appears only when every term to agree to is OPTIONAL. An empty
                // list also shows it, because all() is true on an empty list.
                binding.btnLater.visibility =
                    if (result.termsListToAgree.all { it.termsMeta.type == "OPTIONAL" }) View.VISIBLE else View.GONE
                val maxOfAllTerms = result.maxIdOfAllTerms
                // Records the highest id among all terms, not only among the ones shown.
                TermsRepository.updateLastSeenTermsMaxId(maxOfAllTerms)
            },
            {
                showErrorAndExit()
            }
        )
    }

    private fun showErrorAndExit() {
        showNoNetworkToast()
        onBackPressed()
    }

    /**
     * On failure only a toast is shown, and the screen stays open so the user can try again.
     */
    private fun signupTerms() {
        TermsRepository.signup(
            buildTermsStates(),
            {
                completeLogin()
            },
            { showNoNetworkToast() }
        )
    }

    private fun patchTerms() {
        TermsRepository.patchTerms(
            buildTermsStates(),
            {
                completeLogin()
            }, { showNoNetworkToast() }
        )
    }

    private fun unlinkAndFinish() {
        UserApiClient.instance.unlink { finish() }
    }

    private fun logoutAndFinish() {
        UserApiClient.instance.logout { finish() }
    }

    /**
     * Only a checked location term writes the preference. An unchecked or missing term never
     * writes false, so an earlier true value stays.
     */
    private fun saveLocationAgreement() {
        val isLocationAgreed = termsAdapter.items.firstOrNull {
            it.terms.termsMeta.code == "KAKAOSUBWAY_LOCATION"
        }?.checked
        if (isLocationAgreed == true) {
            Prefs.putBoolean("agree_location", true)
        }
    }

    private fun completeLogin() {
        saveLocationAgreement()
        // From the first-run login there is no MainActivity yet, and after withdrawing the kept one
        // is finished: one is started, and loads the account itself once it resumes.
        val mainActivity = MainActivity.getInstance()
        if (mainActivity == null || mainActivity.isFinishing) startActivity(Intent(this, MainActivity::class.java))
        else KakaoUserManager.getInstance(AppContext.getApplication().applicationContext)
            .requestMe(mainActivity.loginListener, false)
        finish()
    }

    /**
     * Branches on the screen's state: a new user is unlinked, an existing user with any MANDATORY
     * term listed (checked or not) is logged out, and otherwise the screen simply finishes. Both
     * account calls clear TermsRepository first and finish in their callback.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        if (newUser) {
            TermsRepository.clear()
            unlinkAndFinish()
        } else {
            if (termsAdapter.items.any { it.terms.termsMeta.type == "MANDATORY" }) {
                TermsRepository.clear()
                logoutAndFinish()
            } else {
                finish()
            }
        }
    }

    /**
     * The root view's current height, which is 0 before the first layout pass.
     */
    override fun getScreenHeight(): Int {
        return binding.root.height
    }

    private fun showNoNetworkToast() {
        ToastUtils.show(ResourceUtils.getString(StringResources.no_network))
    }
}
