/*
 * Shows an account screen as a list of four setting rows and sends taps on the logout and withdraw
 * rows to their own flows. A logout confirmed in a dialog asks the user API client to log out, and
 * its callback sets logoutDone, pops the back stack, clears ad account info and cached terms, and
 * logs an analytics event. The callback passed to open is kept in onLogoutSucceeded and is invoked
 * from onDetach only when logoutDone is set. Companion.show creates a new instance, adds option 1
 * and opens it with that callback.
 */
package app.settings;

import databinding.FragmentAccountInfoBinding;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kakao.adfit.AdFitSdk;
import com.kakao.kakaometro.ui.common.BaseFragment;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

import app.util.LoginHelper;
import app.util.ResourceUtils;
import app.util.AlertDialogHelper;
import com.kakao.sdk.user.UserApiClient;
import app.advertising.AnalyticsEvents;
import app.advertising.Analytics;
import app.terms.TermsRepository;

import app.res.ids.StringResources;
import app.res.ids.LayoutIds;

public final class AccountInfoFragment extends BaseFragment {
    /**
     * Single launcher instance; AccountInfoLauncher has a private constructor, so this field is
     * the only way to reach show.
     */
    public static final AccountInfoLauncher Companion = new AccountInfoLauncher();
    /**
     * Package-private flag set by the logout callback and read in onDetach; it starts false, so
     * plain back navigation never runs onLogoutSucceeded.
     */
    boolean logoutDone;
    /**
     * Starts as a no-op, so onDetach can invoke it even if the fragment was opened without
     * open(String, Function0).
     */
    private Function0<Unit> onLogoutSucceeded = () -> Unit.INSTANCE;

    private static void onBackButtonClick(AccountInfoFragment fragment, View view) {
        fragment.close();
    }

    @Override
    public String getFragmentName() {
        return "ACCOUNT_INFO";
    }

    @Override
    public View getRootView() {
        return getView();
    }

    @Override
    protected int getRootViewId() {
        return LayoutIds.fragment_account_info;
    }

    @Override
    public void onBackToTop() {
        // Pops the back stack only for a logged-out user; a logged-in user stays on this screen.
        if (!LoginHelper.INSTANCE.isLogin()) {
            FragmentManager manager = getFragmentManager();
            if (manager != null) {
                manager.popBackStack();
            }
        }
    }

    @Override
    protected View onCreateViewImpl(View root, boolean animating, Bundle savedInstanceState) {
        FragmentAccountInfoBinding binding = FragmentAccountInfoBinding.bind(root);
        // Row order defines the adapter positions 0 to 3 that onItemClick tests, so adding or
        // reordering rows means changing those position checks too.
        List items = CollectionsKt.listOf(new SettingItem[]{
                new SettingItem(9, ResourceUtils.getString(StringResources.request_login), null),
                new SettingItem(12, "15", null),
                new SettingItem(1, ResourceUtils.getString(StringResources.logout), null),
                new SettingItem(1, ResourceUtils.getString(StringResources.withdraw), null)});
        binding.fragmentAccountInfoHeader.fragmentGnbText.setText(ResourceUtils.getString(StringResources.account_info));
        // Captured so the lambdas below can hand the fragment to the static helpers.
        AccountInfoFragment fragment = this;
        binding.fragmentAccountInfoHeader.fragmentGnbBack.setOnClickListener(view -> onBackButtonClick(fragment, view));
        // INVISIBLE hides both dividers but keeps the space they take in the layout.
        binding.fragmentAccountInfoDivider.setVisibility(View.INVISIBLE);
        binding.fragmentAccountInfoDividerShadow.setVisibility(View.INVISIBLE);
        RecyclerView accountInfoList = binding.fragmentAccountInfoList;
        accountInfoList.setLayoutManager(new LinearLayoutManager(requireContext()));
        accountInfoList.setAdapter(new SettingListAdapter(requireContext(), items, new SettingListAdapter.Listener() {
            // Checkbox changes are ignored; only item clicks matter on this screen.
            @Override
            public void onCheckedChanged(int position, boolean isChecked) {
            }

            @Override
            public void onItemClick(int position) {
                // position 2 is the logout item, position 3 the withdraw item
                if (position != 2) {
                    // Positions 0 and 1 fall through with no action.
                    if (position == 3) {
                        WithdrawFragment.show(AccountInfoFragment.this.getFragmentName());
                    }
                } else {
                    // Confirm runs logout; cancel has an empty listener, so nothing else happens.
                    AlertDialogHelper.getInstance().show(
                            ResourceUtils.getString(StringResources.confirm),
                            ResourceUtils.getString(StringResources.cancel),
                            ResourceUtils.getString(StringResources.warning_logout),
                            (dialog, which) -> logout(fragment),
                            (dialog, which) -> {
                            });
                }
            }
        }));
        return root;
    }

    private static void logout(AccountInfoFragment fragment) {
        // The logout callback takes a throwable but never reads it.
        UserApiClient.getInstance().logout(throwable -> {
            // Set before the pop is requested, so the onDetach that follows the pop sees true and
            // runs onLogoutSucceeded.
            fragment.logoutDone = true;
            FragmentManager manager = fragment.getFragmentManager();
            if (manager != null) {
                manager.popBackStack();
            }
            AdFitSdk.clearKakaoAccountInfo();
            TermsRepository.INSTANCE.clear();
            AnalyticsEvents.LoginUnregister_addEvent("Logout");
            return Unit.INSTANCE;
        });
    }

    @Override
    public void onDetach() {
        // Runs the caller's callback before the base class finishes detaching.
        if (logoutDone) {
            onLogoutSucceeded.invoke();
        }
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.tagScreen("Settings.AccountInfo");
    }

    /**
     * Stores the callback before super.open, so it is in place by the time the fragment can be
     * detached.
     */
    public final void open(String parentFragment, Function0<Unit> onLogoutSucceeded) {
        this.onLogoutSucceeded = onLogoutSucceeded;
        super.open(parentFragment);
    }

    public static final class AccountInfoLauncher {
        private AccountInfoLauncher() {
        }

        public final void show(String parentFragment, Function0<Unit> onLogoutSucceeded) {
            AccountInfoFragment f = new AccountInfoFragment();
            f.addOptions(1);
            f.open(parentFragment, onLogoutSucceeded);
        }
    }
}
