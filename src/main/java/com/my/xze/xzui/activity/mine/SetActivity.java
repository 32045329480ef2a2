/*
 * Settings screen that binds its rows to click handlers and shows a minors-protection switch
 * backed by a stored password. It also offers cache clearing, full app reset, account unregister,
 * logout and withdrawal of privacy consent. Every click passes through handleClick, which
 * dispatches on the view id. The "protectionMinors" preference is the shared state: when it is
 * non-empty the switch shows on, and reset and cache clearing are refused. Logout, reset and
 * consent withdrawal all end in clearUserSession, which wipes and saves the session, broadcasts a
 * refresh and closes the screen.
 */
package com.my.xze.xzui.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.king.view.splitedittext.SplitEditText;
import com.mingyang.common.CommonManager;
import com.my.xze.utils.ToastUtils;
import com.my.baseutils.widget.GradientView;
import com.my.xze.api.callback.ConfigResultCallback;
import com.my.xze.api.callback.ItemClickListener;
import com.my.xze.http.api.ConfigApi;
import com.my.xze.R;
import com.my.xze.XzeApplication;
import com.my.xze.network.db.UserSession;
import com.my.xze.ui.dialog.ConfirmDialog;
import com.my.xze.ui.dialog.CustomDialog;
import com.my.xze.ui.dialog.MessageDialog;
import com.my.xze.utils.CommonConfig;
import com.my.xze.utils.CommonSetting;
import com.my.xze.utils.FileUtil;
import com.my.xze.utils.SPUtils;
import com.my.xze.utils.StringUtil;
import com.my.xze.utils.Utils;
import com.my.xze.utils.rxbus.RefreshEvent;
import com.my.xze.widget.SwitchButton;
import com.my.xze.xzui.BaseActivity;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;

import com.my.xze.utils.LogUtils;

/**
 * Description: <设置页面><br>
 */
public class SetActivity extends BaseActivity {
    private LinearLayout rootLayout;
    /**
     * 标题TxtView
     */
    private TextView titleText;

    /**
     * 退出登录View
     */
    private GradientView outLoginView;

    /**
     * Looked up with the same id as unregisterButton; onResume shows or hides it depending on
     * login state.
     */
    private LinearLayout unregisterLayout;

    private View backButton;
    private View resetLayout;
    private View clearLayout;
    private View unregisterButton;
    private View outLoginButton;
    /**
     * Only the consent-withdrawal dialog is kept here, so that onDestroy can dismiss it along with
     * the activity.
     */
    private ConfirmDialog currentDialog;
    // 程序内部设置开关状态时为true，避免触发密码弹窗
    private boolean isSettingChecked = false;
    private LinearLayout cancelLayout;
    private SwitchButton protectionMinorsSwitch;
    /**
     * Absolute app-private directories that resetApp empties in addition to
     * CommonConfig.getRootPath().
     */
    public final static String CACHE_DIR_PATH = "/data/data/com.my.xze/cache";
    public final static String DATABASES_DIR_PATH = "/data/data/com.my.xze/databases";
    public final static String SHARED_PREFS_DIR_PATH = "/data/data/com.my.xze/shared_prefs";

    /**
     * Views are found on the decor view, so initView must call this before titleText or the other
     * fields are used.
     */
    private void bindViews(View decorView) {
        rootLayout = decorView.findViewById(R.id.m_root_ll);
        titleText = decorView.findViewById(R.id.m_title_tv);
        outLoginView = decorView.findViewById(R.id.m_out_login_tv);
        unregisterLayout = decorView.findViewById(R.id.m_unregister_ll);

        backButton = decorView.findViewById(R.id.m_back_iv);
        resetLayout = decorView.findViewById(R.id.m_reset_ll);
        clearLayout = decorView.findViewById(R.id.m_clear_ll);
        unregisterButton = decorView.findViewById(R.id.m_unregister_ll);
        outLoginButton = decorView.findViewById(R.id.m_out_login_tv);
        cancelLayout = decorView.findViewById(R.id.m_cancel_ll);
        protectionMinorsSwitch = decorView.findViewById(R.id.m_protection_minors_sb);

        backButton.setOnClickListener(v -> onBackClick(v));
        resetLayout.setOnClickListener(v -> onResetClick(v));
        clearLayout.setOnClickListener(v -> onClearClick(v));
        unregisterButton.setOnClickListener(v -> onUnregisterClick(v));
        outLoginButton.setOnClickListener(v -> onOutLoginClick(v));
        cancelLayout.setOnClickListener(v -> onCancelClick(v));
        // The default of "" means protection is off when no password has been stored, so the
        // switch starts unchecked.
        String password = (String) SPUtils.get("protectionMinors", "");
        setProtectionChecked(!StringUtil.isEmpty(password));
        // The listener is attached after the initial state is set, so loading the stored state
        // never opens the password dialog.
        protectionMinorsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LogUtils.log("isChecked:" + isChecked);
                if (!isSettingChecked) {
                    // The new state is passed inverted. Turning the switch off gives isChecked
                    // false, so isRemoving is true and the dialog asks for the existing password;
                    // turning it on asks for a new one.
                    showPasswordDialog(SetActivity.this, !isChecked);
                }

            }
        });


    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set;
    }


    private void onBackClick(View v) {
        handleClick(v);
    }

    private void onResetClick(View v) {
        handleClick(v);
    }

    private void onClearClick(View v) {
        handleClick(v);
    }

    private void onUnregisterClick(View v) {
        handleClick(v);
    }

    private void onOutLoginClick(View v) {
        handleClick(v);
    }

    private void onCancelClick(View v) {
        handleClick(v);
    }

    /**
     * Wraps the programmatic change in the isSettingChecked flag, so a listener callback fired
     * during setChecked does not reopen the password dialog.
     */
    private void setProtectionChecked(boolean checked) {
        isSettingChecked = true;
        protectionMinorsSwitch.setChecked(checked);

        protectionMinorsSwitch.invalidate();
        protectionMinorsSwitch.requestFocus();
        isSettingChecked = false;
    }

    /**
     * Shared dispatcher for every clickable row; ids with no matching case are ignored.
     */
    private void handleClick(View v) {
        switch (v.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_reset_ll:

                resetApp();
                break;
            case R.id.m_clear_ll:
                showClearCacheDialog();
                break;
            case R.id.m_unregister_ll:
                UnregisterActivity.start(this);

                break;
            case R.id.m_out_login_tv:
                // The statistic request is sent before the session is wiped; its result is
                // ignored.
                sendLogoutStatistic();
                clearUserSession();
                break;
            case R.id.m_cancel_ll:
                currentDialog = MessageDialog.showChoice(this, "撤回隐私政策授权", "如您撤回隐私政策授权，将无法体验APP的全部功能", "确认撤回", "我再想想", new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onDialogConfirm() {
                        // Drops the stored "version" entry and then opens LoginActivity with "key"
                        // set to true, using a fade transition. The session is cleared last, and
                        // that also finishes this screen.
                        SPUtils.remove("version");
                        Intent intent = new Intent(SetActivity.this, LoginActivity.class);
                        intent.putExtra("key", true);
                        startActivity(intent);
                        overridePendingTransition(R.anim.activity_alpha_in, R.anim.activity_alpha_out);
                        clearUserSession();
                    }

                    @Override
                    public void onDialogCancel() {

                    }
                });
                break;
            default:
                break;
        }
    }

    private void showClearCacheDialog() {
        // A non-empty protection password blocks this action and shows the parental notice
        // instead.
        String password = (String) SPUtils.get("protectionMinors", "");
        if (StringUtil.isEmpty(password)) {
            MessageDialog.showConfirm(this, "温馨提示", "是否要清除缓存？", "清除", "取消", new ConfirmDialog.ConfirmListener() {
                @Override
                public void onDialogConfirm() {
                    // Only the config, music and image folders are emptied; the login session and
                    // preferences are left as they are.
                    FileUtil.delAllFile(CommonConfig.getConfPath());
                    FileUtil.delAllFile(CommonConfig.getMusicPath());
                    FileUtil.delAllFile(CommonConfig.getImagePath());
                    // Resets the background-music selection, because the music files it may point
                    // to were just deleted.
                    CommonSetting.instance().setBackgroundMusicName("免费音乐");
                    ToastUtils.show(SetActivity.this, "清除缓存成功!");
                }

                @Override
                public void onDialogCancel() {

                }
            });
        } else {

            MessageDialog.showInfo(this, "提示", "青少年保护模式下该功能不能使用。如果您是家长，可通过【我的-设置】页面关闭青少年保护模式。", null, "知道了", new ItemClickListener() {
                @Override
                public void onItemsClick(int index) {

                }
            });
        }

    }

    /**
     * Protected by the same password check as cache clearing.
     */
    private void resetApp() {
        String password = (String) SPUtils.get("protectionMinors", "");
        if (StringUtil.isEmpty(password)) {
            Utils.showTip(SetActivity.this, "您是否要对应用进行重置？", "取消", "重置", new ItemClickListener() {
                @Override
                public void onItemsClick(final int index) {
                    // Only index 1 is treated as confirmation; any other index does nothing.
                    if (index == 1) {
                        // clearUserSession calls finish(), but that only schedules the close, so
                        // the deletions below still run before the restart.
                        clearUserSession();
                        LogUtils.log(CommonConfig.getRootPath());
                        LogUtils.log(CACHE_DIR_PATH);
                        LogUtils.log(DATABASES_DIR_PATH);
                        LogUtils.log(SHARED_PREFS_DIR_PATH);
                        FileUtil.delAllFile(CommonConfig.getRootPath());
                        FileUtil.delAllFile(CACHE_DIR_PATH);
                        FileUtil.delAllFile(DATABASES_DIR_PATH);
                        FileUtil.delAllFile(SHARED_PREFS_DIR_PATH);
                        // The app restarts after its storage has been emptied, so it comes back up
                        // without any saved state.
                        XzeApplication.getInstance().restart();
                    }
                }
            });
        } else {

            MessageDialog.showInfo(this, "提示", "青少年保护模式下该功能不能使用。如果您是家长，可通过【我的-设置】页面关闭青少年保护模式。", null, "知道了", new ItemClickListener() {
                @Override
                public void onItemsClick(int index) {

                }
            });
        }
    }

    public void sendLogoutStatistic() {
        // The code and callback are fire-and-forget; a failed request does not affect logout.
        ConfigApi.fetchConfig(this, "1166", "", new ConfigResultCallback() {
            @Override
            public void onSuccess(String result) {

            }
        });
    }

    /**
     * savedPassword is read once when the dialog opens and is captured by every listener below.
     */
    public void showPasswordDialog(Activity activity, boolean isRemoving) {
        String savedPassword = (String) SPUtils.get("protectionMinors", "");
        CustomDialog.Builder builder = new CustomDialog.Builder<>(activity);
        builder.setLayout(R.layout.dialog_password)
                .setGravity(Gravity.CENTER)
                .setAnimStyle(R.style.IOSAnimStyle)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false);

        SplitEditText splitEditText = (SplitEditText) builder.findViewById(R.id.splitEditText);

        TextView applyTv = (TextView) builder.findViewById(R.id.applyTv);

        // The apply button is shown only when a new password is being set; when removing, the
        // check runs automatically once input completes.
        if (!isRemoving) {
            applyTv.setVisibility(View.VISIBLE);
        } else {
            applyTv.setVisibility(View.GONE);
        }
        splitEditText.setOnTextInputListener(new SplitEditText.OnTextInputListener() {
            @Override
            public void onTextInputCompleted(String text) {
                // In setting mode, completing the input does nothing and the user must press
                // apply. A wrong password leaves the dialog open and turns the switch back on.
                if (isRemoving) {
                    String splitEditTextString = splitEditText.getText().toString();
                    if (savedPassword.equals(splitEditTextString)) {
                        SPUtils.remove("protectionMinors");
                        builder.dismiss();
                        showToast("操作成功");
                        setProtectionChecked(false);
                    } else {
                        showToast("操作失败");
                        setProtectionChecked(true);
                    }
                }
            }

            @Override
            public void onTextInputChanged(String text, int end) {

            }
        });


        // Closing restores the switch to match the stored password, which undoes the user's
        // toggle. For example, with "1234" stored and the switch turned off, closing calls
        // setProtectionChecked(true).
        builder.setClickListener(R.id.closeIv, (dialog, view) -> onPasswordClose(savedPassword, dialog, view))
                .setClickListener(R.id.applyTv, (dialog, view) -> onPasswordApply(splitEditText, isRemoving, builder, savedPassword, dialog, view));


        builder.show();

    }

    private void onPasswordClose(String savedPassword, CustomDialog dialog, View v) {
        if (dialog != null) {
            dialog.dismiss();
        }
        // An empty savedPassword means protection was off, so the switch goes back to unchecked.
        setProtectionChecked(!StringUtil.isEmpty(savedPassword));
    }

    private void onPasswordApply(SplitEditText splitEditText, boolean isRemoving, CustomDialog.Builder builder, String savedPassword, CustomDialog dialog, View v) {
        if (dialog != null) {
            String splitEditTextString = splitEditText.getText().toString();
            // Input shorter than four characters, such as "123", only shows a prompt and leaves
            // the dialog open.
            if (StringUtil.isEmpty(splitEditTextString) || splitEditTextString.length() < 4) {

                showToast("请输入密码");
                return;
            }
            if (!isRemoving) {
                // The raw input is stored as the password, and its presence alone is what marks
                // protection as on.
                SPUtils.put("protectionMinors", splitEditTextString);
                showToast("操作成功");
                builder.dismiss();
                setProtectionChecked(true);
            } else {
                if (savedPassword.equals(splitEditTextString)) {
                    SPUtils.remove("protectionMinors");
                    showToast("操作成功");
                    setProtectionChecked(false);
                } else {
                    showToast("操作失败");
                    setProtectionChecked(true);
                }

                // In removing mode the dialog closes whether or not the password matched.
                builder.dismiss();
            }


        }
    }

    public void clearUserSession() {
        // Revokes the WEIXIN authorization held by the share SDK; no listener is passed, so the
        // outcome is not observed.
        UMShareAPI.get(this).deleteOauth(this, SHARE_MEDIA.WEIXIN, null);
        UserSession.getInstance().token = "";
        UserSession.getInstance().nickname = "";
        // Logout leaves loginType at 2 and userLevel at 0 rather than blank values.
        UserSession.getInstance().loginType = 2;
        UserSession.getInstance().phone = "";
        UserSession.getInstance().avatar = "";
        UserSession.getInstance().email = "";
        UserSession.getInstance().sessionKey = "";
        UserSession.getInstance().userLevel = 0;
        UserSession.getInstance().province = "";
        UserSession.getInstance().city = "";
        UserSession.getInstance().birthday = "";
        UserSession.getInstance().gender = "";
        UserSession.getInstance().bio = "";
        UserSession.getInstance().wechatId = "";
        UserSession.getInstance().city = "";
        UserSession.getInstance().inviteCode = "";
        UserSession.getInstance().deviceId = "";
        UserSession.getInstance().pushToken = "";
        UserSession.getInstance().tags = new ArrayList<>();
        UserSession.getInstance().wechatId = "";
        CommonSetting.instance().setVipEndTime("");
        // VIP state is reset to an empty end time and status "-1".
        CommonSetting.instance().setVipStatus("-1");
        // Any failure while clearing the common user config is only printed, so the session save
        // and refresh below still run.
        try {
            CommonManager.getInstance().getUserConfig().setUserid("");
            CommonManager.getInstance().getUserConfig().setSid("");
        } catch (Exception e) {

            e.printStackTrace();
        }
        // Persists the wiped fields; before this call the cleared values exist only in memory.
        UserSession.getInstance().save();
        // Subscribers to the "refresh" tag receive a RefreshEvent tagged "userinfo" so they can
        // reload user details.
        RxBus.get().post("refresh", new RefreshEvent("userinfo"));
        finish();


    }

    @Override
    protected void initView() {
        bindViews(this.getWindow().getDecorView());
        titleText.setText("设置");


        Utils.setStatusBar(this, rootLayout);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters this activity from RxBus and drops the tracked dialog so it does not outlive
        // the activity.
        RxBus.get().unregister(this);

        if (currentDialog != null) {
            currentDialog.dismiss();
            currentDialog = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so the unregister and logout entries reappear or hide after
        // returning from login or unregister screens.
        if (UserSession.getInstance().isLogin()) {
            unregisterLayout.setVisibility(View.VISIBLE);
            outLoginView.setVisibility(View.VISIBLE);
        } else {
            unregisterLayout.setVisibility(View.GONE);
            outLoginView.setVisibility(View.GONE);
        }
    }
}
