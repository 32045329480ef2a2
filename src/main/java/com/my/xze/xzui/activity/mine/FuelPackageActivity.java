/*
 * Runs a screen for buying add-on packages: it shows the user's profile and membership state, a
 * looping intro video, purchase rules, a points total and a product list fetched from the server.
 * Tapping a product calls selectProduct, which stores its name and prices in fields and sets the
 * pay button's amount. The pay button leads through a login check, then an agreement step, then a
 * payment-type dialog, and finally a payment order built from those stored fields. The agreement
 * flag and the selected product are the state shared between the list, the agreement views and the
 * purchase flow.
 */
package com.my.xze.xzui.activity.mine;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.my.baseutils.time.TimeUtils;
import com.my.baseutils.image.ImageLoader;
import com.my.xze.payment.order.AlipayOrder;
import com.my.xze.payment.order.WechatOrder;
import com.my.xze.api.callback.ConfigResultCallback;
import com.my.xze.base.listener.ConfirmListener;
import com.my.xze.api.callback.ItemClickListener;
import com.my.xze.api.request.ApiRequests;
import com.my.xze.api.request.ApiPathType;
import com.my.xze.R;
import com.my.xze.binding.ActivityFuelPackageBinding;
import com.my.xze.network.db.UserSession;
import com.my.xze.network.requests.bean.Numberdetail;
import com.my.xze.network.requests.bean.UserRightsDataRsp;
import com.my.xze.network.requests.bean.VipProductRsp;
import com.my.xze.network.requests.bean.VipProducts;
import com.my.xze.utils.CommonSetting;
import com.my.xze.utils.GsonUtils;
import com.my.xze.utils.SPUtils;
import com.my.xze.utils.StringUtil;
import com.my.xze.utils.UmengUtil;
import com.my.xze.utils.Utils;
import com.my.xze.xzui.BaseVBActivity;
import com.my.xze.xzui.adapter.FuelPackageRVAdapter;
import com.my.xze.ui.dialog.AgreementDialog;
import com.my.xze.ui.dialog.MessageDialog2;
import com.my.xze.ui.dialog.PaymentDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FuelPackageActivity extends BaseVBActivity<ActivityFuelPackageBinding> {

    /**
     * Name of the selected product, set by selectProduct and sent with the payment order.
     */
    private String productName;
    private String placeholderText;
    /**
     * Base price of the selected product as the server sent it; payPrice is the amount actually
     * charged, and both go into the order.
     */
    private String price;

    private String payPrice;
    private List<VipProducts> products = new ArrayList<>();
    private FuelPackageRVAdapter adapter;
    /**
     * Whether the user accepted the agreement, flipped by the checkbox image or set by the
     * agreement dialog; buyPackage will not open payment until it is true.
     */
    boolean agreementChecked = false;

    boolean vipFlag = false;
    boolean isFirstProduct = false;
    /**
     * Kept as a string and parsed with Float.parseFloat in selectProduct, so it must stay a
     * parseable number.
     */
    private String discount = "0";

    int selectedIndex = 0;

    /**
     * Does nothing when the tapped row is already selected, so repeated taps keep the current
     * prices. The first row alone subtracts discount from its price; with discount "0" a price of
     * "19.9" becomes payPrice "19.9" and the button shows 20, because Math.round rounds the float
     * to the nearest whole number.
     */
    private void selectProduct(int position) {
        if (adapter.getSelectedPosition() != position) {
            selectedIndex = position;
            price = payPrice = products.get(position).getRealprice();
            productName = products.get(position).getProductname();
            if (position == 0) {
                price = products.get(0).getRealprice();
                // Float arithmetic plus "" turns the result back into a string, so a whole price
                // like "30" becomes "30.0"; pay parses it again with Double.parseDouble.
                payPrice = Float.parseFloat(products.get(0).getRealprice()) - Float.parseFloat(discount) + "";
                isFirstProduct = true;
            } else {
                isFirstProduct = false;
            }
            getBinding().tvPay.setText("确认协议并支付￥" + Math.round(Float.parseFloat(payPrice)));
            adapter.setSelectedPosition(position);
        }
    }

    private void bindListeners() {
        getBinding().tvPay.setOnClickListener(this::onBuyClicked);
        getBinding().ivAgreement.setOnClickListener(this::onAgreementClicked);
    }

    /**
     * Both resource strings must appear verbatim inside rules; otherwise indexOf returns -1 and
     * setSpan rejects the negative range.
     */
    private void setupRulesText() {
        String rules = "1.必须开通VIP会员后，方可购买加油包，加油包购买后永久有效\n" +
                "2.加油包购买后长期有效，但仅在会员期内可用\n" +
                "3.加油包可重复进行购买，容量会相应叠加\n" +
                "4.优先消耗会员包，当会员包消耗完毕后，再消耗加油包\n" +
                "5.购买后不支持退款，请试用满意后再购买，如有疑问请查看《消费者权益保护法》\n";

        SpannableStringBuilder style = new SpannableStringBuilder(rules);

        // 给 "不支持退款" 着重显示
        String textToStress = getString(R.string.不支持退款);
        int startIndex = rules.indexOf(textToStress);
        int endIndex = startIndex + textToStress.length();
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#FF620D")), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 构造及设置消费者权益保护法链接
        String targetText = getString(R.string.消费者权益保护法_);
        startIndex = rules.indexOf(targetText);
        endIndex = startIndex + targetText.length();
        // The bold, click and colour spans share one range, so the law title is bold, orange and
        // tappable as a unit.
        style.setSpan(new StyleSpan(Typeface.BOLD), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 将定义的 ClickableSpan 应用到文本的特定部分
        style.setSpan(consumerLawSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#FF620D")), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod the TextView ignores taps on ClickableSpan ranges, so the law
        // dialog would never open.
        getBinding().tvRules.setMovementMethod(LinkMovementMethod.getInstance());
        getBinding().tvRules.setText(style);
    }

    /**
     * Opens a one-button dialog with the law title and five resource strings joined as its body;
     * the confirm button has no listener.
     */
    private final ClickableSpan consumerLawSpan = new ClickableSpan() {
        @Override
        public void onClick(@NonNull View widget) {
            MessageDialog2 dialog = new MessageDialog2(FuelPackageActivity.this);
            dialog.setTitleText(getString(R.string.消费者权益保护法));
            dialog.setContentText(getString(R.string.第二十五条_) + getString(R.string.第二十五条_1) + getString(R.string.第二十五条_2) + getString(R.string.第二十五条_3) + getString(R.string.第二十五条_4));
            dialog.setConfirmButton("知道了", R.drawable.bg_tip, R.color.white, null);
            dialog.show();
        }
    };

    /**
     * i is the payment type chosen in PaymentDialog: 1 selects AlipayOrder and any other value
     * WechatOrder. An order is created only when the tip callback reports position 1. The product
     * id comes from the adapter's selected row, while name and prices come from fields that
     * selectProduct sets at the same time, so they describe the same product.
     */
    private void pay(int i) {
        Utils.showPayTip(this, i, new ItemClickListener() {
            @Override
            public void onItemsClick(int position) {
                int pos = adapter.getSelectedPosition();
                VipProducts vipProducts = adapter.getItem(pos);
                String productid = vipProducts.getProductid();
                if (position == 1) {
                    if (i == 1) {
                        AlipayOrder.getInstance(FuelPackageActivity.this).createOrder(productName, "7", Double.parseDouble(payPrice), Double.parseDouble(price), 1, "", productid, FuelPackageActivity.this);
                    } else {
                        WechatOrder.getInstance(FuelPackageActivity.this).createOrder(productName, "7", Double.parseDouble(payPrice), Double.parseDouble(price), 1, "", productid, FuelPackageActivity.this);
                    }

                }
            }
        });
    }

    private void showPaymentDialog() {
        PaymentDialog paymentDialog = new PaymentDialog(FuelPackageActivity.this);
        paymentDialog.setOnPayTypeSelectedListener(i -> pay(i));
        paymentDialog.show();
    }


    /**
     * Checks run in a fixed order: logged-out users go to login, users without agreement see the
     * agreement dialog, and only then does the payment dialog appear.
     */
    private void buyPackage() {
        if (!UserSession.getInstance().isLoggedIn()) {
            Utils.goLogin(this);
            return;
        }
        if (!agreementChecked) {
            showAgreementDialog();
            return;
        }
        showPaymentDialog();
    }


    /**
     * Opens the membership agreement page in HelpActivity when the bracketed title in tvAgreement
     * is tapped.
     */
    private final ClickableSpan memberAgreementSpan = new ClickableSpan() {
        @Override
        public void onClick(View view) {
            HelpActivity.start(FuelPackageActivity.this, "会员协议", Utils.getAgreementUrl());
        }
    };

    /**
     * An empty status and any status other than "1" both show the join-membership prompt. For
     * status "1", an end time longer than nine characters has its first four characters read as a
     * year. A year more than 30 years past the current year shows the lifetime label; otherwise
     * the first ten characters (the date part) are shown. Shorter end times leave the text
     * unchanged.
     */
    private void updateVipStatus() {
        getBinding().tvVipStatus.setVisibility(View.VISIBLE);
        String vipStatus = CommonSetting.instance().getVipStatus();
        if (StringUtil.isEmpty(vipStatus)) {
            getBinding().tvVipStatus.setText("开通会员尊享高级特权");
        } else if (vipStatus.equals("1")) {
            String vipEndTime = CommonSetting.instance().getVipEndTime();
            if (!StringUtil.isEmpty(vipEndTime)) {
                if (vipEndTime.length() > 9) {
                    int year = Integer.parseInt(vipEndTime.substring(0, 4));
                    // The current year comes from formatting the current time in seconds with the
                    // "yyyy" pattern, so it compares with the four-digit year prefix.
                    int now = Integer.parseInt(TimeUtils.timestampToDate("" + System.currentTimeMillis() / 1000L, "yyyy"));
                    if (year - now > 30) {
                        getBinding().tvVipStatus.setText("终身会员");
                    } else {
                        getBinding().tvVipStatus.setText(getString(R.string.会员到期时间) + vipEndTime.substring(0, 10));
                    }
                }

            }
            // Only members with status "1" set this stored preference flag.
            SPUtils.put("ShowComplaintsAndReports", true);
        } else {
            getBinding().tvVipStatus.setText(getString(R.string.开通会员尊享高级特权));
        }
    }

    /**
     * loadProducts runs before setupRecyclerView, yet its success callback uses adapter, so that
     * callback must arrive after setupViews returns and adapter is assigned.
     */
    private void setupViews() {
        setupAgreementText();
        refreshUserInfo();
        loadRights();
        setupVideo();
        setupRulesText();
        loadProducts();
        setupRecyclerView();
    }

    private void setupAgreementText() {
        // Offsets 6 to 12 cover the six characters of the bracketed agreement title that follow
        // the six-character prefix; they must change if the text does.
        SpannableStringBuilder ssb = new SpannableStringBuilder("开通前请阅读《会员协议》");
        int color = Color.parseColor("#333333");
        ForegroundColorSpan span1 = new ForegroundColorSpan(color);
        ssb.setSpan(memberAgreementSpan, 6, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(span1, 6, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        getBinding().tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        getBinding().tvAgreement.setText(ssb);
    }

    private void loadProducts() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("apiversion", "0");
        map.put("producttype", "103");
        // On success the last product is selected by default. An empty data list would pass -1 to
        // selectProduct.
        ApiRequests.requestWithChecks(this, ApiPathType.PRODUCT.getPath(), "10201", map, new ConfigResultCallback() {
            @Override
            public void onSuccess(String content) {
                VipProductRsp resp = GsonUtils.jsonToBean(content, VipProductRsp.class);
                if (resp != null && resp.getData() != null) {
                    adapter.setList(resp.getData());
                    // The same list goes to the adapter and to products, so positions from item
                    // clicks index both.
                    products = resp.getData();
                    selectProduct(adapter.getItemCount() - 1);
                }

            }
        });
    }


    @SuppressLint({"SetTextI18n", "NotifyDataSetChanged"})
    private void refreshUserInfo() {
        if (UserSession.getInstance().isLoggedIn()) {
            showNickname();
            loadAvatar();
            updateVipStatus();

        } else {
            getBinding().tvNickname.setText("请登录");
            getBinding().tvVipStatus.setVisibility(View.GONE);
            getBinding().ivAvatar.setImageResource(R.mipmap.icon_head);
        }

    }

    /**
     * Tries nickname, then phone, then account; a nickname holding the text "null" counts as
     * missing. If all are empty the label keeps its previous text.
     */
    private void showNickname() {
        if (StringUtil.isNotEmpty(UserSession.getInstance().nickname) && !UserSession.getInstance().nickname.equals("null")) {
            getBinding().tvNickname.setText(UserSession.getInstance().nickname);
        } else {
            if (StringUtil.isNotEmpty(UserSession.getInstance().phone)) {
                getBinding().tvNickname.setText(UserSession.getInstance().phone);
            } else {
                if (StringUtil.isNotEmpty(UserSession.getInstance().account)) {
                    getBinding().tvNickname.setText(UserSession.getInstance().account);
                }
            }
        }
    }

    /**
     * Item clicks go to selectProduct, which updates the adapter's selection, so the adapter is
     * the single source of the selected row.
     */
    private void setupRecyclerView() {
        adapter = new FuelPackageRVAdapter();
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                selectProduct(position);
            }
        });
        getBinding().rvProducts.setAdapter(adapter);
        getBinding().rvProducts.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

    }

    /**
     * Confirming marks the agreement as accepted and goes straight to payment, so the user does
     * not need to tap the pay button again.
     */
    private void showAgreementDialog() {
        AgreementDialog dialog = new AgreementDialog(FuelPackageActivity.this);
        dialog.setConfirmListener(new ConfirmListener() {
            @Override
            public void onConfirm() {
                getBinding().ivAgreement.setImageResource(R.mipmap.icon_choose);
                agreementChecked = true;
                showPaymentDialog();
            }
        });
        dialog.show();
    }

    /**
     * Uses a different selected icon from the one the agreement dialog sets, though both mean the
     * agreement is accepted.
     */
    private void toggleAgreement() {
        agreementChecked = !agreementChecked;
        getBinding().ivAgreement.setImageResource(agreementChecked ? R.mipmap.icon_vip_agreement_selected : R.mipmap.icon_agreement_unselected);
    }


    private void loadAvatar() {
        String avatarUrl = UserSession.getInstance().avatar;
        // The text "null" is treated like a missing avatar, so the previous image stays in place.
        if (avatarUrl != null && !avatarUrl.isEmpty() && !avatarUrl.equals("null")) {
            ImageLoader.with(this).request().load(avatarUrl).into(getBinding().ivAvatar);
        }
    }



    /**
     * Sums free, purchased and package counts over the detail entries whose sellgroup is 3; null
     * fields count as 0 and a null sellgroup becomes -1, so that entry is skipped. For example,
     * entries (5, 0, 2.5) and (0, 10, null) in group 3 give 17.5, shown as 18.
     */
    private void loadRights() {
        HashMap<String, Object> map = new HashMap<>();
        ApiRequests.requestWithChecks(this, ApiPathType.RIGHTS.getPath(), "10006", map, new ConfigResultCallback() {
            @Override
            public void onSuccess(String content) {
                // Both success and failure hide the loading dialog so that neither outcome leaves
                // it on screen.
                hideLoadingDialog();
                UserRightsDataRsp userRightsResp = GsonUtils.jsonToBean(content, UserRightsDataRsp.class);
                if (userRightsResp != null && userRightsResp.getData() != null && userRightsResp.getData().getNumberdetail() != null) {
                    double totalRemaining = 0;

                    for (Numberdetail nd : userRightsResp.getData().getNumberdetail()) {
                        if (nd != null && (nd.getSellgroup() == null ? -1 : nd.getSellgroup()) == 3) {
                            totalRemaining += (nd.getRemainingfree() == null ? 0 : nd.getRemainingfree()) +
                                    (nd.getRemainingquantity() == null ? 0 : nd.getRemainingquantity()) +
                                    (nd.getOil() == null ? 0 : nd.getOil());
                        }
                    }
                    getBinding().tvPoints.setText("我的积分：" + Math.round(totalRemaining));
                }
            }

            @Override
            public void onFailed(String message) {
                hideLoadingDialog();
                showToast(message);
            }
        });
    }

    /**
     * The placeholder background covers the video area until the player is prepared. Looping is
     * turned on in the prepared callback, and the completion listener restarts playback as well.
     */
    private void setupVideo() {
        String videoUrl = "http://media.example/upImg/huiyuan.mp4";
        Uri videoUri = Uri.parse(videoUrl);
        getBinding().videoView.setBackgroundResource(R.mipmap.bg_vip_video_placeholder);
        getBinding().videoView.setVideoURI(videoUri);
        getBinding().videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                // 循环播放
                mp.setLooping(true);
                // Clearing the background shows the video, which the placeholder would otherwise
                // keep hidden.
                getBinding().videoView.setBackgroundResource(0);
            }
        });
        getBinding().videoView.setOnCompletionListener(this::replayVideo);
    }

    private void replayVideo(MediaPlayer mediaPlayer) {
        getBinding().videoView.start();
    }

    private void onBuyClicked(View view) {
        buyPackage();
    }

    private void onAgreementClicked(View view) {
        toggleAgreement();
    }

    /**
     * Views and data loads are set up before the click listeners are attached.
     */
    @Override
    protected void initView() {
        setupViews();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UmengUtil.event(this, "", "离开加油包购买");
        // The binding is checked for null before the video is stopped, so destroy does not fail
        // when the binding is missing.
        if (getBinding() != null) {
            getBinding().videoView.stopPlayback();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (getBinding() != null) {
            getBinding().videoView.suspend();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (getBinding() != null) {
            getBinding().videoView.resume();
            if (!getBinding().videoView.isPlaying()) {
                getBinding().videoView.start();
            }
        }
    }
}
