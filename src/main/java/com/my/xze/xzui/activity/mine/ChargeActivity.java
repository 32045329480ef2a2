/*
 * Runs the membership purchase screen: it loads the product list, sorts it so the most expensive
 * product comes first, shows it in a grid, and applies a time-limited coupon to that first product
 * only. Loading is chained through the handler: the product callback posts message 1000, which
 * sorts the list, builds the grid and schedules message 2000 a second later to restore a cached
 * coupon or fetch a new one. A payment starts from the pay button, the option views or the coupon
 * dialog, and passes a login check, the agreement check and a pay-type confirmation before an
 * Alipay or WeChat order is created. Coupon display and post-payment cleanup arrive as RxBus
 * events on the "refresh" tag, and the first back press of a logged-in non-member may open the
 * coupon dialog instead of closing the page.
 */
package com.my.xze.xzui.activity.mine;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import cn.iwgang.countdownview.CountdownView;
import cn.iwgang.countdownview.DynamicConfig;

import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.baseutils.widget.GradientView;
import com.my.baseutils.widget.GridViewForScrollView;
import com.my.xze.AppConstants;
import com.my.xze.api.callback.ConfigResultCallback;
import com.my.xze.base.listener.ConfirmListener;
import com.my.xze.api.callback.ItemClickListener;
import com.my.xze.base.listener.PayDialogListener;
import com.my.xze.api.request.CouponLoader;
import com.my.xze.api.request.VipProductLoader;
import com.my.xze.R;
import com.my.xze.network.db.UserSession;
import com.my.xze.network.requests.bean.CouponInfos;
import com.my.xze.network.requests.bean.TextBean;
import com.my.xze.network.requests.bean.VipProducts;
import com.my.xze.payment.PaymentTracker;
import com.my.xze.payment.VipManager;
import com.my.xze.payment.VipPurchaseManager;
import com.my.xze.payment.order.AlipayOrder;
import com.my.xze.payment.order.WechatOrder;
import com.my.xze.ui.dialog.AgreementDialog;
import com.my.xze.ui.dialog.CouponPurchaseDialog;
import com.my.xze.ui.dialog.InfoDialog;
import com.my.xze.ui.dialog.MessageDialog2;
import com.my.xze.ui.dialog.PaymentDialog;
import com.my.xze.utils.SPUtils;
import com.my.xze.utils.StringUtil;
import com.my.xze.utils.Utils;
import com.my.xze.utils.rxbus.RefreshEvent;
import com.my.xze.xzui.BaseActivity;
import com.my.xze.xzui.adapter.VipProductAdapter;
import com.my.xze.xzui.adapter.rv.NoScrollLinearLayoutManager;
import com.my.xze.xzui.adapter.rv.UserEvaluationAdapter;
import com.my.xze.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChargeActivity extends BaseActivity {

    private TextView couponPriceView, couponNameView, agreementTextView, tipTextView, titleView;
    private View backView, option1View, option2View;
    private RecyclerView evaluationList;
    private CountdownView couponCountdown;
    private NestedScrollView scrollView;
    private LinearLayout rootLayout, couponLayout;
    private GradientView payButton;
    private GridViewForScrollView vipGridView;
    private CountdownView groupBuyCountdown;
    private CheckBox agreementCheckBox;
    private List<VipProducts> vipProducts = new ArrayList<>();
    CouponInfos coupon;
    UserEvaluationAdapter evaluationAdapter;
    VipProductAdapter vipAdapter;
    /**
     * realPrice is the list price of the chosen product and payAmount is the amount actually
     * charged, which differs only for the product at index 0, where couponPrice is subtracted;
     * couponPrice stays "0" until showCoupon takes a live coupon's price, and productId is
     * compared with lifeProductId when an order is placed.
     */
    String productName, realPrice, payAmount, couponPrice, lifeProductId, productId, extraText;
    /**
     * True once the back key should close the page directly. It is set after the coupon dialog has
     * been offered, after a still-valid cached coupon is shown, or when the ShowCoupou preference
     * is set.
     */
    boolean couponHandled = false;
    /**
     * Grid position the user picked; only index 0 receives the coupon discount.
     */
    int selectedIndex = 0;
    boolean agreementChecked = false;
    /**
     * Maps a price formatted with pattern "0" to a product name, so a charged amount can be turned
     * back into the name sent with the order. Both list prices and product 0's discounted price
     * are entered, and for equal prices the name put last wins.
     */
    HashMap<String, String> priceNameMap = new HashMap<>();
    /**
     * remainingSeconds drives the group-buy countdown; saveTimestamp is the stored deadline in
     * epoch seconds.
     */
    long remainingSeconds, saveTimestamp;
    String saveTime;
    /**
     * Built with the no-argument constructor, so messages are handled on the looper of the thread
     * that created the activity. The isFinishing check drops messages that arrive while the page
     * is closing.
     */
    @SuppressLint("HandlerLeak")
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing())
                return;

            switch (msg.what) {
                // products loaded
                case 1000:
                    // Sorts vipProducts in place, so index 0 becomes the highest-priced product,
                    // the one every coupon calculation uses.
                    sortByPriceDesc(vipProducts);
                    setupProductList();
                    // The coupon check must run after the list is set up, because coupon code
                    // reads vipProducts.get(0); it is delayed by one second.
                    handler.sendEmptyMessageDelayed(2000, 1000);
                    break;

                // check the cached coupon
                case 2000:
                    loadCachedCoupon();
                    break;
            }
        }
    };

    @Override
    protected void initView() {
        bindViews(getWindow().getDecorView());
        // Subscribes to "refresh" events handled by onRefresh; onDestroy unregisters.
        RxBus.get().register(this);
        Utils.setStatusBar(this, rootLayout);

        agreementTextView.setText(Html.fromHtml("开通前请阅读<font color='#5490FF'>《会员协议》</font>"));

        rootLayout.setBackgroundResource(R.color.transparent);
        couponPrice = "0";
        // The group-buy deadline is stored once as epoch seconds. The first visit saves now plus
        // 24 hours, e.g. now 1000000 gives "1086400", and later visits count down to that same
        // deadline instead of restarting.
        saveTime = (String) SPUtils.get("save_time", "");
        if (StringUtil.isEmpty(saveTime)) {
            saveTime = "" + (Long.parseLong("" + System.currentTimeMillis() / 1000) + 24 * 60 * 60);
            remainingSeconds = 24 * 60 * 60;
            SPUtils.put("save_time", saveTime);
        } else {
            saveTimestamp = Long.parseLong(saveTime);
            remainingSeconds = saveTimestamp - System.currentTimeMillis() / 1000;
        }
        // CountdownView takes milliseconds, so the seconds are multiplied by 1000.
        groupBuyCountdown.start(remainingSeconds * 1000);
        loadVipProducts();

        String notice =
                "1、开通会员后不支持退款，请试用满意后再购买。(虚拟产品不支持退款，详情请查看《消费者权益保护法》)\n2、会员享有权益，点击查看。\n3、" +
                        "若开通会员后10分钟内会员仍然没有到账，请跳转会员中心界面刷新会员或联系客服。\n4、会员时长中,1个月=30天。\n5、如有其他疑问，请联系客服。";
        SpannableStringBuilder style = new SpannableStringBuilder(notice);
        // The span offsets are character indices into notice. If the text is edited, they have to
        // be updated too. The range 39–49 is bold, blue and opens consumerLawSpan, and 60–64 is
        // bold, blue and opens infoSpan.
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#FF3661")), 7, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new android.text.style.StyleSpan(android.graphics.Typeface.BOLD), 39, 49, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new android.text.style.StyleSpan(android.graphics.Typeface.BOLD), 60, 64, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(consumerLawSpan, 39, 49, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(infoSpan, 60, 64, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#5490FF")), 39, 49, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#5490FF")), 60, 64, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what lets the ClickableSpans on this text receive taps.
        tipTextView.setMovementMethod(LinkMovementMethod.getInstance());
        tipTextView.setText(style);

        PaymentTracker.getInstance(this).track("", null);

        evaluationAdapter = new UserEvaluationAdapter(this, R.layout.item_user_evaluation);
        evaluationAdapter.setData(buildEvaluations());
        evaluationList.setLayoutManager(new NoScrollLinearLayoutManager(this));
        evaluationList.setAdapter(evaluationAdapter);

        // The checkbox starts unchecked; the listener keeps agreementChecked in step with it and
        // also passes the state to LogUtils.setEnabled.
        agreementCheckBox.setChecked(agreementChecked);
        agreementCheckBox.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(android.widget.CompoundButton buttonView, boolean isChecked) {
                agreementChecked = isChecked;
                LogUtils.setEnabled(isChecked);
            }
        });
    }

    @Override
    public void onBackPressed() {
        tryExit();
    }

    /**
     * The first back press of a logged-in non-member opens the coupon dialog and sets
     * couponHandled, so the next press closes the page. Members, logged-out users and any press
     * once couponHandled is set close immediately.
     */
    private void tryExit() {
        if (couponHandled) {
            finish();
        } else {
            couponHandled = true;
            if (!VipManager.getInstance().isVip() && UserSession.getInstance().isLogin()) {
                showCouponDialog();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing pending 1000 and 2000 messages stops the product setup or coupon check from
        // running after the page is gone.
        handler.removeCallbacksAndMessages(null);
        RxBus.get().unregister(this);
        releaseResources();
    }

    /** Stops both countdowns so their timers end with the page. */
    private void releaseResources() {
        groupBuyCountdown.stop();
        couponCountdown.stop();
    }

    /**
     * Selects product 0 at full price by default and installs the grid. This runs before the
     * coupon check that message 2000 schedules, and it reads vipProducts.get(0).
     */
    private void setupProductList() {
        if (vipProducts.size() > 0) {
            realPrice = payAmount = vipProducts.get(0).getRealprice();
            productName = vipProducts.get(0).getProductname();
            productId = vipProducts.get(0).getProductid();
        }
        updatePayButton(vipProducts.get(0));

        vipAdapter = new VipProductAdapter(this);
        vipAdapter.setData(vipProducts);
        vipGridView.setAdapter(vipAdapter);
        vipGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Tapping the item that is already selected changes nothing.
                if (vipAdapter.selectedPosition != i) {
                    selectedIndex = i;
                    payAmount = vipProducts.get(i).getRealprice();
                    realPrice = payAmount;
                    productName = vipProducts.get(i).getProductname();
                    productId = vipProducts.get(i).getProductid();
                    // Only index 0 is discounted: with a realprice of "198" and couponPrice "30",
                    // payAmount becomes "168.0" while realPrice stays "198". Other items are
                    // charged their full realprice.
                    if (i == 0) {
                        realPrice = vipProducts.get(0).getRealprice();
                        payAmount = "" + (Float.parseFloat(vipProducts.get(0).getRealprice()) - Float.parseFloat(couponPrice));
                    }
                    updatePayButton(vipProducts.get(i));
                    vipAdapter.selectedPosition = i;
                    vipAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void onPayClick(View view) {
        handleClick(view);
    }

    /**
     * Dispatches every click by view id. The pay button goes through login, then the agreement,
     * then the payment dialog. The agreement dialog's confirm ticks the checkbox and continues
     * straight to payment, and the login tip opens login only for its second button (position 1).
     */
    private void handleClick(View view) {
        switch (view.getId()) {
            case R.id.m_pay_tv:
                if (UserSession.getInstance().isLogin()) {
                    if (agreementChecked) {
                        showPaymentDialog();
                    } else {
                        AgreementDialog dialog = new AgreementDialog(ChargeActivity.this);
                        dialog.setConfirmListener(new ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                agreementCheckBox.setChecked(true);
                                agreementChecked = true;
                                showPaymentDialog();
                            }
                        });
                        dialog.show();
                    }
                } else {
                    Utils.showTip(ChargeActivity.this, "您尚未登录，请先登录!", "取消",
                            "登录", new ItemClickListener() {

                                @Override
                                public void onItemsClick(int position) {
                                    if (position == 1) {
                                        Utils.goLogin(ChargeActivity.this);
                                    }
                                }
                            });
                }
                break;
            case R.id.m_back_iv:
                tryExit();
                break;
            case R.id.membership_agreement_tv:
                HelpActivity.open(this, "会员协议", Utils.getAgreementUrl());
                break;
            // Both option views charge product 0 with the coupon discount, setting the order
            // fields without changing selectedIndex or the grid highlight, then follow the same
            // login and agreement path as the pay button.
            case R.id.gv_1:
            case R.id.gv_2:
                productName = vipProducts.get(0).getProductname();
                productId = vipProducts.get(0).getProductid();
                realPrice = vipProducts.get(0).getRealprice();
                payAmount = "" + (Float.parseFloat(vipProducts.get(0).getRealprice()) - Float.parseFloat(couponPrice));
                if (UserSession.getInstance().isLogin()) {
                    if (agreementChecked) {
                        showPaymentDialog();
                    } else {
                        AgreementDialog dialog = new AgreementDialog(ChargeActivity.this);
                        dialog.setConfirmListener(new ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                agreementCheckBox.setChecked(true);
                                agreementChecked = true;
                                showPaymentDialog();
                            }
                        });
                        dialog.show();
                    }
                } else {
                    Utils.showTip(ChargeActivity.this, "您尚未登录，请先登录!", "取消",
                            "登录", new ItemClickListener() {

                                @Override
                                public void onItemsClick(int position) {
                                    if (position == 1) {
                                        Utils.goLogin(ChargeActivity.this);
                                    }
                                }
                            });
                }
                break;
        }
    }

    private void onAgreementTextClick(View view) {
        handleClick(view);
    }

    private void onBackClick(View view) {
        handleClick(view);
    }

    private void onOption1Click(View view) {
        handleClick(view);
    }

    private void onOption2Click(View view) {
        handleClick(view);
    }

    /**
     * Returns the coupon id only for a non-member buying the product whose id equals lifeProductId
     * while the coupon has not expired. Every other case, including a null productId, returns "0".
     */
    private String getCouponId() {
        if (VipManager.getInstance().isVip()) {
            return "0";
        }
        if (productId != null) {
            if (productId.equals(lifeProductId) && isCouponValid()) {
                return String.valueOf(coupon.id);
            }
        }
        return "0";
    }

    /**
     * Looks up the views and routes the five click listeners through small wrappers into
     * handleClick, which switches on the view id.
     */
    private void bindViews(View view) {
        rootLayout = view.findViewById(R.id.m_root_ll);

        titleView = view.findViewById(R.id.m_title_tv);

        vipGridView = view.findViewById(R.id.m_vip_gv);

        couponLayout = view.findViewById(R.id.m_get_coupon_ll);
        couponCountdown = view.findViewById(R.id.m_coupon_time_tv);
        groupBuyCountdown = view.findViewById(R.id.cdv_group_buy);
        couponPriceView = view.findViewById(R.id.m_coupon_price_tv);
        couponNameView = view.findViewById(R.id.m_coupon_name_tv);

        tipTextView = view.findViewById(R.id.m_tip_tv);

        scrollView = view.findViewById(R.id.scrollview);
        evaluationList = view.findViewById(R.id.user_evaluation_rv);
        payButton = view.findViewById(R.id.m_pay_tv);
        agreementCheckBox = view.findViewById(R.id.membership_agreement_cb);
        agreementTextView = view.findViewById(R.id.membership_agreement_tv);

        backView = view.findViewById(R.id.m_back_iv);
        option1View = view.findViewById(R.id.gv_1);
        option2View = view.findViewById(R.id.gv_2);

        backView.setOnClickListener(view1 -> onBackClick(view1));
        payButton.setOnClickListener(view1 -> onPayClick(view1));
        agreementTextView.setOnClickListener(view1 -> onAgreementTextClick(view1));
        option1View.setOnClickListener(view1 -> onOption1Click(view1));
        option2View.setOnClickListener(view1 -> onOption2Click(view1));
    }

    /**
     * Writes payAmount, formatted with pattern "0", onto the pay button; every quantity branch
     * produces the same label.
     */
    private void updatePayButton(VipProducts vipProduct) {
        if (vipProduct.getQuantity() == 1) {
            payButton.setText("确认协议并支付￥" + Utils.setFormat("0", payAmount));
        } else if (vipProduct.getQuantity() == 3) {
            payButton.setText("确认协议并支付￥" + Utils.setFormat("0", payAmount));
        } else if (vipProduct.getQuantity() == 12) {
            payButton.setText("确认协议并支付￥" + Utils.setFormat("0", payAmount));
        } else if (vipProduct.getQuantity() > 12 * 30) {
            payButton.setText("确认协议并支付￥" + Utils.setFormat("0", payAmount));
        } else {
            payButton.setText("确认协议并支付￥" + Utils.setFormat("0", payAmount));
        }
    }

    /**
     * end_time is in epoch seconds. A coupon counts as valid while end_time is at or after the
     * current second, so a difference of exactly 0 still passes; a null coupon or empty end_time
     * is invalid.
     */
    private boolean isCouponValid() {
        if (coupon == null) {
            return false;
        }
        if (StringUtil.isEmpty(coupon.end_time)) {
            return false;
        }

        long diff = Long.parseLong(coupon.end_time) - System.currentTimeMillis() / 1000;
        boolean valid = true;
        if (diff < 0) {
            valid = false;
        }

        return valid;
    }

    /**
     * Shows the coupon block and applies its discount to product 0; members only get the block
     * hidden. It reads coupon and vipProducts.get(0) directly, so both must be set before it is
     * called.
     */
    private void showCoupon() {
        if (VipManager.getInstance().isVip()) {
            couponLayout.setVisibility(View.GONE);
            return;
        }
        couponLayout.setVisibility(View.VISIBLE);
        couponPriceView.setText("" + Utils.setFormat("#.##", coupon.price));
        couponNameView.setText(coupon.desc);
        long remain = Long.parseLong(coupon.end_time) - System.currentTimeMillis() / 1000;
        if (remain < 0) {
            couponLayout.setVisibility(View.GONE);
        } else {
            // couponPrice is taken only for an unexpired coupon, and from then on every
            // calculation for product 0 subtracts it.
            couponPrice = coupon.price;
            final String newPrice = "" + (Float.parseFloat(vipProducts.get(0).getRealprice()) -
                    Float.parseFloat(coupon.price));
            // Registers the discounted price under product 0's name so showPaymentDialog can map
            // the charged amount back to that product.
            priceNameMap.put(Utils.setFormat("0", newPrice), vipProducts.get(0).getProductname());
            if (selectedIndex == 0) {
                realPrice = vipProducts.get(0).getRealprice();
                payAmount = "" + (Float.parseFloat(vipProducts.get(0).getRealprice()) -
                        Float.parseFloat(couponPrice));
                // The raw sum is shown first and then reformatted by the updatePayButton call
                // below.
                payButton.setText("确认协议并支付￥" + payAmount);
            }

            // The display format depends on the coupon's total lifetime, not on the time left. A
            // coupon lasting 7200 seconds shows hours, minutes and seconds, and one lasting 86400
            // seconds or more also shows days.
            long diff = Long.parseLong(coupon.end_time) - Long.parseLong(coupon.start_time);
            DynamicConfig.Builder builder = new DynamicConfig.Builder();
            if (diff < 60 * 60) {
                //小时版
                builder.setShowDay(false).setShowHour(true).setShowMinute(true).setShowSecond(true).setShowMillisecond(false);
            } else if (diff < 24 * 60 * 60) {
                //天版
                builder.setShowDay(false).setShowHour(true).setShowMinute(true).setShowSecond(true).setShowMillisecond(false);
            } else {
                //大天版
                builder.setShowDay(true).setShowHour(true).setShowMinute(true).setShowSecond(true).setShowMillisecond(false);
            }
            DynamicConfig countdownConfig = builder.build();
            couponCountdown.dynamicShow(countdownConfig);
            updatePayButton(vipProducts.get(selectedIndex));
            couponCountdown.start(remain * 1000);
            // When the countdown runs out, a "coupon_over" event is posted on the "refresh" tag.
            couponCountdown.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                @Override
                public void onEnd(CountdownView cv) {
                    RxBus.get().post("refresh",
                            new RefreshEvent("coupon_over"));
                }
            });
        }
    }

    /**
     * Shows the amount to pay, asks for a pay type, then confirms through Utils.showPayTip. Only
     * its position 1 places an order.
     */
    private void showPaymentDialog() {
        PaymentDialog dialog = new PaymentDialog(ChargeActivity.this);
        dialog.setAmount(payAmount);
        dialog.setOnPayClickListener(new ItemClickListener() {
            @Override
            public void onItemsClick(int position) {
                final int payType = position;
                Utils.showPayTip(ChargeActivity.this, payType, new ItemClickListener() {
                    @Override
                    public void onItemsClick(int position) {
                        if (position == 1) {
                            // Maps the charged amount back to a product name. With payAmount
                            // "168.0", the key is its pattern-"0" form, the same form showCoupon
                            // and fetchCoupon used for product 0's discounted price, so that
                            // product's name is sent.
                            if (priceNameMap.get(Utils.setFormat("0", payAmount)) != null) {
                                productName = priceNameMap.get(Utils.setFormat("0", payAmount));
                            }
                            String couponId = getCouponId();
                            // Pay type 1 creates an Alipay order, and any other value creates a
                            // WeChat order. Both amounts are parsed as doubles and the coupon id
                            // comes from getCouponId.
                            if (payType == 1) {
                                AlipayOrder.getInstance(ChargeActivity.this).createOrder(productName, "2",
                                        Double.parseDouble(payAmount), Double.parseDouble(realPrice),
                                        1, couponId, productId,
                                        ChargeActivity.this);
                            } else {
                                WechatOrder.getInstance(ChargeActivity.this).createOrder(productName, "2",
                                        Double.parseDouble(payAmount), Double.parseDouble(realPrice),
                                        1, couponId, productId,
                                        ChargeActivity.this);
                            }
                        }
                    }
                });
            }
        });
        dialog.show();
    }

    ClickableSpan consumerRightsSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            MessageDialog2 md = new MessageDialog2(ChargeActivity.this);
            md.setTitle("消费者权益保护法");
            md.setMessage("第二十五条 经营者采用网络、电视、电话、邮购等方式销售商品，消费者有权自收到商品之日起七" +
                    "日内退货，且无需说明理由，但下列商品除外：\n" +
                    "（一）消费者定作的；\n" +
                    "（二）鲜活易腐的；\n" +
                    "（三）在线下载或者消费者拆封的音像制品、计算机软件等数字化商品；\n" +
                    "（四）交付的报纸、期刊。");
            md.setButton("知道了", R.drawable.bg_tip, R.color.white, null);
            md.show();
        }
    };
    /**
     * Opens an InfoDialog that closes on a touch outside it; it is attached to the second
     * highlighted range of the notice.
     */
    ClickableSpan infoSpan = new ClickableSpan() {
        @Override
        public void onClick(@androidx.annotation.NonNull View widget) {
            Dialog dialog = new InfoDialog(ChargeActivity.this);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    };
    /**
     * Opens a MessageDialog2 with the consumer-protection excerpt and a single button with no
     * listener; it is attached to the first highlighted range of the notice.
     */
    ClickableSpan consumerLawSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            MessageDialog2 md = new MessageDialog2(ChargeActivity.this);
            md.setTitle("消费者权益保护法");
            md.setMessage("第二十五条 经营者采用网络、电视、电话、邮购等方式销售商品，消费者有权自收到商品之日起七" +
                    "日内退货，且无需说明理由，但下列商品除外：\n" +
                    "（一）消费者定作的；\n" +
                    "（二）鲜活易腐的；\n" +
                    "（三）在线下载或者消费者拆封的音像制品、计算机软件等数字化商品；\n" +
                    "（四）交付的报纸、期刊。");
            md.setButton("知道了", R.drawable.bg_tip, R.color.white, null);
            md.show();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_charge_material_new;
    }

    @Override
    protected void bindViewsAndStart() {
    }

    /**
     * Builds a fixed list of five evaluation entries that share one avatar; nothing is loaded from
     * the network.
     */
    private List<TextBean> buildEvaluations() {
        List<TextBean> entities = new ArrayList<>();
        entities.add(new TextBean("TechGuru", "这个App真是太棒了！提供了丰富的助手，问答写作很流畅，让我工作效率大大提升！", 1,
                R.mipmap.ic_chat_ai_head));
        entities.add(new TextBean("学无止境", "非常感谢开发者的辛勤努力。工具很多，质量也很高，真是一款不可或缺的工具！", 2,
                R.mipmap.ic_chat_ai_head));
        entities.add(new TextBean("TechSavvy", "App界面友好，操作简单。无论是学习还是工作，都有符合我的需求。", 3,
                R.mipmap.ic_chat_ai_head));
        entities.add(new TextBean("FriendlyUser", "写作鹅App的性价比非常高，功能丰富，而且价格相对同类产品来说非常实惠。感谢团队的辛勤工作！", 4,
                R.mipmap.ic_chat_ai_head));
        entities.add(new TextBean("旅游爱好者", "使用这个App已经成为我工作中的习惯，我已经不知不觉地依赖它！", 4,
                R.mipmap.ic_chat_ai_head));
        return entities;
    }

    /**
     * Without a coupon the page simply closes. Otherwise the grid is moved back to product 0 with
     * the discount applied, so the dialog's offer and the order fields agree.
     */
    private void showCouponDialog() {
        if (coupon == null) {
            finish();
            return;
        }
        if (vipAdapter != null && vipAdapter.selectedPosition != 0) {
            selectedIndex = 0;
            realPrice = vipProducts.get(0).getRealprice();
            payAmount = realPrice;
            productName = vipProducts.get(0).getProductname();
            productId = vipProducts.get(0).getProductid();
            realPrice = vipProducts.get(0).getRealprice();
            payAmount = "" + (Float.parseFloat(vipProducts.get(0).getRealprice()) - Float.parseFloat(couponPrice));
            updatePayButton(vipProducts.get(0));
            vipAdapter.selectedPosition = 0;
            vipAdapter.notifyDataSetChanged();
        }
        final CouponPurchaseDialog dialog = new CouponPurchaseDialog(ChargeActivity.this);
        dialog.setCoupon(coupon);
        dialog.setProduct(vipProducts.get(0));
        // On dismiss the coupon is cached as JSON under "vip_coupon" if nothing is cached yet, and
        // a "coupon_get" event makes onRefresh call showCoupon. A coupon fetched by fetchCoupon
        // therefore appears on the page only after this dialog closes.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                String coupon = (String) SPUtils.get("vip_coupon", "");
                if (StringUtil.isEmpty(coupon)) {
                    SPUtils.put("vip_coupon", new Gson().toJson(ChargeActivity.this.coupon));
                    RefreshEvent refreshEvent = new RefreshEvent("coupon_get");
                    refreshEvent.setCoupon(ChargeActivity.this.coupon);
                    RxBus.get().post("refresh", refreshEvent);
                }
            }
        });
        dialog.setPurchaseListener(new PayDialogListener() {
            @Override
            public void onItemsClick(int position) {
                final int payType = position;
                Utils.showPayTip(ChargeActivity.this, payType, new ItemClickListener() {
                    @Override
                    public void onItemsClick(int position) {
                        if (position == 1) {
                            String couponId = getCouponId();
                            if (payType == 1) {
                                // The order always carries product 0's name, together with the
                                // current payAmount, realPrice and productId.
                                AlipayOrder.getInstance(ChargeActivity.this).createOrder(vipProducts.get(0).getProductname(), "2",
                                        Double.parseDouble(payAmount), Double.parseDouble(realPrice),
                                        1, couponId, productId,
                                        ChargeActivity.this);
                            } else {
                                WechatOrder.getInstance(ChargeActivity.this).createOrder(vipProducts.get(0).getProductname(), "2",
                                        Double.parseDouble(payAmount), Double.parseDouble(realPrice),
                                        1, couponId, productId,
                                        ChargeActivity.this);
                            }
                        }
                    }
                });
            }

            @Override
            public void onAgreedChanged(boolean checked) {
                agreementCheckBox.setChecked(checked);
                agreementChecked = checked;
            }
        });
        dialog.show();
        vipGridView.setSelection(0);
    }

    /**
     * Bubble sort in place by realprice, from highest to lowest; equal prices are never swapped.
     * Example: [30, 198, 68] becomes [198, 30, 68] and then [198, 68, 30] in the first pass. A
     * realprice that does not parse as a number throws NumberFormatException.
     */
    private static List<VipProducts> sortByPriceDesc(List<VipProducts> list) {
        if (list == null) {
            return new ArrayList<>();
        }
        // 冒泡排序，按 price 降序
        for (int i = 0; i < list.size() - 1; i++) {
            for (int j = 1; j < list.size() - i; j++) {
                if (Double.valueOf(Double.parseDouble(list.get(j - 1).getRealprice()))
                        .compareTo(Double.parseDouble(list.get(j).getRealprice())) < 0) {
                    VipProducts tmp = list.get(j - 1);
                    list.set(j - 1, list.get(j));
                    list.set(j, tmp);
                }
            }
        }
        return list;
    }

    @Subscribe(
            thread = EventThread.MAIN_THREAD,
            tags = {
                    @Tag("refresh")
            }
    )
    public void onRefresh(RefreshEvent refreshEvent) {
        switch (refreshEvent.type) {
            case "coupon_get":
                showCoupon();
                break;
            case "userinfo":
                break;
            case "pay_vip_success":
                // AppConstants.appChannel is filled from the app channel only if it is still
                // empty.
                if (StringUtil.isEmpty(AppConstants.appChannel)) {
                    AppConstants.appChannel = Utils.getAppChannel();
                }
                // The success notice is sent with the amount just charged. The coupon is then
                // dropped and couponPrice reset to "0", so later choices of product 0 are charged
                // in full.
                VipPurchaseManager.getInstance().notifyPaySuccess(
                        ChargeActivity.this, payAmount);
                couponLayout.setVisibility(View.GONE);
                coupon = null;
                couponPrice = "0";
                break;
        }
    }

    /**
     * Replaces the product list and records every price in priceNameMap. The last product whose
     * name contains "life" becomes lifeProductId, the only product getCouponId attaches a coupon
     * to.
     */
    private void loadVipProducts() {
        new VipProductLoader(this).load(new VipProductLoader.ProductCallback() {
            @Override
            public void onLoaded(List<VipProducts> products) {
                vipProducts = products;
                for (int i = 0; i < vipProducts.size(); i++) {
                    priceNameMap.put(Utils.setFormat("0", vipProducts.get(i).getRealprice()),
                            vipProducts.get(i).getProductname());
                    if (vipProducts.get(i).getProductname().contains("life")) {
                        lifeProductId = vipProducts.get(i).getProductid();
                    }
                }
                // The sort and grid setup run through the handler instead of inside this callback.
                handler.sendEmptyMessage(1000);
            }

            @Override
            public void onFailed(String error) {
            }
        });
    }

    /**
     * Restores the coupon saved under "vip_coupon". A missing, unparsable or expired entry is
     * removed and a new coupon is fetched with couponHandled cleared, so the next back press
     * offers the coupon dialog.
     */
    private void loadCachedCoupon() {
        String cached = (String) SPUtils.get("vip_coupon", "");
        if (StringUtil.isEmpty(cached)) {
            couponHandled = false;
            fetchCoupon();
        } else {
            coupon = new Gson().fromJson(cached, CouponInfos.class);
            if (coupon == null) {
                couponHandled = false;
                SPUtils.remove("vip_coupon");
                fetchCoupon();
                return;
            }
            // An empty end_time becomes "0", which is always in the past, so such a coupon is
            // discarded and fetched again.
            if (StringUtil.isEmpty(coupon.end_time)) {
                coupon.end_time = "0";
            }
            long diff = Long.parseLong(coupon.end_time) - System.currentTimeMillis() / 1000;
            if (diff < 0) {
                couponHandled = false;
                SPUtils.remove("vip_coupon");
                fetchCoupon();
            } else {
                // A still-valid cached coupon is shown at once, and back then closes the page
                // without the dialog.
                couponHandled = true;
                showCoupon();
            }
        }
    }

    /**
     * When the ShowCoupou preference is true, no coupon is requested and back closes directly.
     * Otherwise the first returned coupon is stored and product 0's discounted price is
     * registered, but couponPrice and the display are set only later by showCoupon.
     */
    private void fetchCoupon() {
        boolean showCoupon = (boolean) SPUtils.get("ShowCoupou", false);
        if (showCoupon) {
            couponHandled = true;
            return;
        }
        new CouponLoader(this).load(new ConfigResultCallback() {
            @Override
            public void onSuccess(String data) {
                CouponInfos cp = new Gson().fromJson(data, CouponInfos.class);
                if (cp.coupo != null && cp.coupo.size() > 0) {
                    coupon = cp.coupo.get(0);
                    final String newPrice = "" + (Float.parseFloat(vipProducts.get(0).getRealprice()) -
                            Float.parseFloat(coupon.price));
                    priceNameMap.put(Utils.setFormat("0", newPrice),
                            vipProducts.get(0).getProductname());
                }
            }

            @Override
            public void onFailed(String msg) {

            }
        });
    }

}
