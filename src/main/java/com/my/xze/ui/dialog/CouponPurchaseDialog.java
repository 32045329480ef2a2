/*
 * Shows a single-coupon membership purchase dialog. Callers set the coupon, product and
 * PayDialogListener before show, and onCreate fills the price texts and starts a countdown to the
 * coupon's expiry. The user picks Alipay or WeChat, ticks the agreement box and taps buy; without
 * the tick, an AgreementDialog asks first, and its confirm ticks the box and completes the
 * purchase. Buying and closing both keep the coupon under "vip_coupon" by the same only-if-empty
 * rule. The pay type and agreed flag are shared between onClick and completePurchase.
 */
package com.my.xze.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;
import cn.iwgang.countdownview.DynamicConfig;

import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.my.baseutils.time.TimeUtils;
import com.my.xze.base.listener.ConfirmListener;
import com.my.xze.base.listener.PayDialogListener;
import com.my.xze.R;
import com.my.xze.network.requests.bean.CouponInfos;
import com.my.xze.network.requests.bean.VipProducts;
import com.my.xze.payment.RemoteConfig;
import com.my.xze.utils.CommonConfig;
import com.my.xze.utils.SPUtils;
import com.my.xze.utils.StringUtil;
import com.my.xze.utils.Utils;
import com.my.xze.utils.rxbus.RefreshEvent;
import com.my.xze.xzui.activity.mine.HelpActivity;

public class CouponPurchaseDialog extends Dialog implements View.OnClickListener {
    Context context;
    CouponInfos coupon;
    VipProducts product;
    PayDialogListener purchaseListener;
    String couponFilePath;

    // 1 支付宝, 2 微信支付 (the numbers PaymentDialog and ChargeActivity use)
    int selectedPayType = 1;
    int state = 0;
    /**
     * Agreement tick state. It starts false in each new dialog, is flipped by the choice icon or
     * set by AgreementDialog's confirm, and is reported to the listener on each change.
     */
    boolean agreed = false;

    private CountdownView countdownView;
    private TextView nameView;
    private TextView endTimeView;
    private TextView priceView;
    private TextView discountView;
    private TextView discountPriceView;
    private TextView oldPriceView;

    private ImageView wechatIcon;
    private ImageView alipayIcon;
    private ImageView choiceIcon;
    private TextView agreementView;
    private View wechatLayout;
    private View alipayLayout;
    private View buyButton;
    private View closeView;
    private View choiceContainer;
    private View agreementLayout;

    public CouponPurchaseDialog(Context context) {
        super(context, R.style.DialogStyle);

        this.context = context;
    }

    /**
     * Each method-reference handler set in bindViews forwards to onClick, which picks the action
     * by view id.
     */
    private void onCloseClick(View v) {
        onClick(v);
    }


    private void onWechatClick(View v) {
        onClick(v);
    }

    private void onAlipayClick(View v) {
        onClick(v);
    }

    private void onChoiceClick(View v) {
        onClick(v);
    }

    private void onBuyClick(View v) {
        onClick(v);
    }

    /**
     * Used by both buy paths. The coupon is stored and the "coupon_get" event posted only when
     * "vip_coupon" is still empty, so a stored coupon is never overwritten or announced twice. The
     * pay type (1 Alipay, 2 WeChat) then goes to the listener.
     */
    private void completePurchase() {
        purchaseListener.onAgreedChanged(agreed);
        String local = (String) SPUtils.get("vip_coupon", "");
        if (StringUtil.isEmpty(local)) {
            SPUtils.put("vip_coupon", new Gson().toJson(coupon));
            RefreshEvent event = new RefreshEvent("coupon_get");
            event.setCoupon(coupon);
            RxBus.get().post("refresh", event);
        }
        purchaseListener.onItemsClick(selectedPayType);
        dismiss();
    }

    private void onAgreementClick(View v) {
        onClick(v);
    }

    /**
     * Must run after setContentView. The choice icon and the agreement text are each looked up
     * twice, once as the view whose image or text is changed and once as the click target.
     */
    private void bindViews(View parent) {
        countdownView = parent.findViewById(R.id.m_coupon_time_tv);
        nameView = parent.findViewById(R.id.m_name_tv);
        endTimeView = parent.findViewById(R.id.m_endtime_tv);
        priceView = parent.findViewById(R.id.m_price_tv);
        discountView = parent.findViewById(R.id.m_discount_tv);
        discountPriceView = parent.findViewById(R.id.m_discount_price_tv);
        oldPriceView = parent.findViewById(R.id.m_old_price_tv);

        wechatIcon = parent.findViewById(R.id.m_wechat_iv);
        alipayIcon = parent.findViewById(R.id.m_alipay_iv);
        choiceIcon = parent.findViewById(R.id.m_choice_iv);
        agreementView = parent.findViewById(R.id.m_xieyi_tv);

        wechatLayout = parent.findViewById(R.id.m_wechat_ll);
        alipayLayout = parent.findViewById(R.id.m_alipay_ll);
        buyButton = parent.findViewById(R.id.m_buy_tv);
        closeView = parent.findViewById(R.id.m_close_iv);
        choiceContainer = parent.findViewById(R.id.m_choice_iv);
        agreementLayout = parent.findViewById(R.id.m_xieyi_tv);

        wechatLayout.setOnClickListener(this::onWechatClick);
        alipayLayout.setOnClickListener(this::onAlipayClick);
        buyButton.setOnClickListener(this::onBuyClick);
        closeView.setOnClickListener(this::onCloseClick);
        choiceContainer.setOnClickListener(this::onChoiceClick);
        agreementLayout.setOnClickListener(this::onAgreementClick);
    }

    /**
     * Both icons are rewritten on each call, so only the current type shows the tick: 2 ticks
     * WeChat and 1 ticks Alipay.
     */
    private void refreshPayIcons() {
        wechatIcon.setImageResource(selectedPayType == 2 ? R.mipmap.icon_coupon_choice : R.mipmap.icon_unchoose);
        alipayIcon.setImageResource(selectedPayType == 1 ? R.mipmap.icon_coupon_choice : R.mipmap.icon_unchoose);
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setCoupon(CouponInfos coupon) {
        this.coupon = coupon;
    }

    public void setProduct(VipProducts product) {
        this.product = product;
    }

    public void setPurchaseListener(PayDialogListener listener) {
        purchaseListener = listener;
    }

    @Override
    public void onClick(View v) {
        // purchaseListener must be set before the choice or buy views are tapped, because both
        // call it without a null check.
        switch (v.getId()) {
            case R.id.m_wechat_ll:
                selectedPayType = 2;
                refreshPayIcons();
                break;
            case R.id.m_alipay_ll:
                selectedPayType = 1;
                refreshPayIcons();
                break;
            case R.id.m_choice_iv:
                if (agreed) {
                    agreed = false;
                    choiceIcon.setImageResource(R.mipmap.icon_unchoose);
                } else {
                    choiceIcon.setImageResource(R.mipmap.icon_choice_blue);
                    agreed = true;
                }
                purchaseListener.onAgreedChanged(agreed);
                break;
            case R.id.m_xieyi_tv:
                HelpActivity.openHelpPage((Activity) context, "会员协议", Utils.getAgreementUrl());
                break;
            case R.id.m_buy_tv:
                // Not ticked: the purchase waits for AgreementDialog's confirm. Cancelling that
                // dialog leaves agreed false and nothing is bought.
                if (!agreed) {
                    AgreementDialog agreementDialog = new AgreementDialog(context);
                    agreementDialog.setConfirmListener(new ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // Confirming the agreement counts as ticking the box, so the icon and
                            // flag change before completePurchase reports agreed as true.
                            choiceIcon.setImageResource(R.mipmap.icon_choose);
                            agreed = true;
                            completePurchase();
                        }
                    });
                    agreementDialog.show();
                } else {
                    completePurchase();
                }
                break;
            case R.id.m_close_iv:
                // Closing without buying still saves and posts the coupon.
                String local = (String) SPUtils.get("vip_coupon", "");
                if (StringUtil.isEmpty(local)) {
                    SPUtils.put("vip_coupon", new Gson().toJson(coupon));
                    RefreshEvent event = new RefreshEvent("coupon_get");
                    event.setCoupon(coupon);
                    RxBus.get().post("refresh", event);
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_use_coupon);

        bindViews(getWindow().getDecorView());

        // Width is the screen width minus Utils.dip2px of 80, and the height wraps the content.
        getWindow().setLayout(Utils.getScreenW(context) - Utils.dip2px(context,
                        80.0F),
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // All of the setup below needs a coupon. Without one, the views keep their layout defaults
        // and no countdown runs. When a coupon is set, product must be set as well, because the
        // discount reads its real price.
        if (coupon != null) {
            //服务器没返回就按照配置的时长过期
            if (StringUtil.isEmpty(coupon.end_time)) {
                // No server end time: start becomes now in seconds, and end becomes start plus the
                // remote coupon duration, capped by the date in coupon.endtime. Example: now
                // 1,000,000 and duration 3,600 give 1,003,600; if endtime parses to 1,002,000, the
                // end becomes 1,002,000.
                coupon.start_time = "" + System.currentTimeMillis() / 1000;
                int couponTime = RemoteConfig.getInstance().getCoupouTime();
                long endTime = Long.parseLong(coupon.start_time) + couponTime;
                coupon.end_time = "" + endTime;
                long couponEndTime = Long.parseLong(TimeUtils.dateToTimestamp(coupon.endtime, "yyyy-MM-dd HH:mm:ss"));
                if (couponEndTime - endTime > 0) {
                    coupon.end_time = "" + endTime;
                } else {
                    coupon.end_time = "" + couponEndTime;
                }
            }
            // The total lifetime in seconds chooses the countdown fields. Under 86,400 the day
            // field is hidden; otherwise it is shown. Hours, minutes and seconds always show, and
            // milliseconds never do. A server start_time is used as is, so both strings must be
            // numeric.
            long end = Long.parseLong(coupon.end_time) - Long.parseLong(coupon.start_time);
            //在倒计时控件设置总的时，分，秒毫秒等等
            DynamicConfig.Builder builder = new DynamicConfig.Builder();
            if (end < 3600) {  //小于1小时
                builder.setShowDay(false)
                        .setShowHour(true)
                        .setShowMinute(true)
                        .setShowSecond(true)
                        .setShowMillisecond(false);
            } else if (end < 86400) {
                builder.setShowDay(false)
                        .setShowHour(true)
                        .setShowMinute(true)
                        .setShowSecond(true)
                        .setShowMillisecond(false);
            } else {
                builder.setShowDay(true)
                        .setShowHour(true)
                        .setShowMinute(true)
                        .setShowSecond(true)
                        .setShowMillisecond(false);
            }
            DynamicConfig config = builder.build();
            countdownView.dynamicShow(config);
            // Seconds left from now, multiplied by 1,000 for the countdown. Example: end 1,003,600
            // at now 1,000,600 gives 3,000 s, so the countdown starts at 3,000,000 ms.
            long left = Long.parseLong(coupon.end_time) - System.currentTimeMillis() / 1000;
            countdownView.start(left * 1000);

            nameView.setText(coupon.desc);
            endTimeView.setText(TimeUtils.timestampToDate("" + coupon.end_time, "yyyy-MM-dd"));
            priceView.setText("" + Utils.setFormat("#.##", coupon.price));
            discountView.setText("终身会员仅");
            agreementView.setText(Html.fromHtml("开通前请阅读<font color='#5490FF'>《会员协议》</font>"));

            // Saving shown to the user: the product's real price minus the coupon price, both
            // parsed as floats. Example: 198 and 30 give "168.0", which is then formatted with
            // "#.##".
            String discout = "" + (Float.parseFloat(product.getRealprice()) - Float.parseFloat(coupon.price));
            discountPriceView.setText("" + Utils.setFormat("#.##", discout));

            oldPriceView.setText(product.getRealprice());
            oldPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中间横线
            oldPriceView.getPaint().setAntiAlias(true);//抗锯齿
        }
        couponFilePath = CommonConfig.getCouponFilePath();

    }
}
