/*
 * Runs the jobs reached from the home screen's mine tab under Robolectric: sign-in and sign-out,
 * membership and fuel-package orders, points history, settings, the scanner and server-code
 * handling. BackendStub answers requests, and PaymentStandIn records the payment channel and
 * whether an order reports paid. Each test builds HomeActivity, switches to the mine tab through
 * home(), clicks a list row by index, and follows the started Intents with start, idling the main
 * looper after each step. setUp clears the static session, token, membership flag and payment
 * state so no test inherits another's sign-in.
 */
package com.my.xze.xzui.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.my.xze.R;
import com.my.xze.network.db.UserSession;
import com.my.xze.network.requests.bean.ApiCodeHandler;
import com.my.xze.payment.VipManager;
import com.my.xze.stub.BackendStub;
import com.my.xze.stub.PaymentStandIn;
import com.my.xze.stub.ScannerStandIn;
import com.my.xze.utils.CommonConfig;
import com.my.xze.utils.SPUtils;
import com.my.xze.xzui.activity.HomeActivity;
import com.my.xze.xzui.fragment.UseHistoryFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.function.BooleanSupplier;

/** The jobs of the "mine" tab, each tried from the home screen against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {
    /**
     * One phone number shared by the login flow and signIn, so the rows that show the user name
     * can be compared with it.
     */
    private static final String PHONE = "13812345678";

    @Before
    public void setUp() throws Exception {
        BackendStub.start();
        // UserSession, VipManager and PaymentStandIn keep state across tests in one JVM. Each test
        // therefore starts signed out, without a token, not a member and with no recorded payment.
        UserSession.userId = "";
        UserSession.getInstance().token = "";
        VipManager.getInstance().setVip(false);
        PaymentStandIn.reset();
    }

    @After
    public void tearDown() {
        BackendStub.stop();
    }

    @Test
    public void signInWithPhoneAndCodeSurvivesARestartThenSignOut() {
        HomeActivity home = home();
        // While signed out, row 0 opens PreLoginActivity, and its other-method button leads to
        // LoginActivity.
        clickRow(home, 0);
        Activity preLogin = start(shadowOf(home).getNextStartedActivity());
        assertEquals(PreLoginActivity.class.getName(), preLogin.getComponentName().getClassName());
        preLogin.findViewById(R.id.sign_other_btn).performClick();
        LoginActivity login = (LoginActivity) start(shadowOf(preLogin).getNextStartedActivity());

        // The login button checks in a fixed order, each failure a toast: agreement unticked,
        // phone empty, phone too short (seven digits here), then code empty. m_choice_iv ticks the
        // agreement.
        click(login, R.id.m_login_tv);
        assertEquals("请先阅读并同意用户服务条款和隐私政策", ShadowToast.getTextOfLatestToast());
        click(login, R.id.m_choice_iv);
        click(login, R.id.m_login_tv);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.m_phone_et, "1381234");
        click(login, R.id.m_login_tv);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.m_phone_et, PHONE);
        click(login, R.id.m_login_tv);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        // Requesting a code sends a 1057 request. The made-up code 0000 must be rejected and leave
        // the user signed out.
        click(login, R.id.m_get_code_tv);
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1057", BackendStub.last().code);
        type(login, R.id.m_code_et, "0000");
        click(login, R.id.m_login_tv);
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserSession.getInstance().isLogin());

        // BackendStub.authCode gives the code it accepts for the phone. A good login finishes
        // LoginActivity, and the last request carries the phone.
        type(login, R.id.m_code_et, BackendStub.authCode(PHONE));
        click(login, R.id.m_login_tv);
        waitFor(login::isFinishing);
        assertTrue(UserSession.getInstance().isLogin());
        assertEquals(PHONE, BackendStub.last().json().getAsJsonObject("param").get("phone").getAsString());
        // Row 0 of the earlier HomeActivity now shows the phone as the user name; the adapter's
        // getView is called directly to read it.
        assertEquals(PHONE, ((TextView) list(home).getAdapter().getView(0, null, list(home)).findViewById(R.id.m_name_tv)).getText());

        UserSession.userId = ""; // a restart: only what was saved is left
        UserSession.getInstance().phone = "";
        // Running the application's onCreate again rebuilds startup state. The new home must still
        // show the phone although the in-memory phone was cleared.
        RuntimeEnvironment.getApplication().onCreate();
        home = home();
        assertEquals(PHONE, ((TextView) list(home).getAdapter().getView(0, null, list(home)).findViewById(R.id.m_name_tv)).getText());

        // Row 6 opens settings, where the logout view is visible while signed in.
        clickRow(home, 6);
        Activity set = start(shadowOf(home).getNextStartedActivity());
        View logout = set.findViewById(R.id.m_out_login_tv);
        assertEquals(View.VISIBLE, logout.getVisibility());
        logout.performClick();
        // Logout sends 1166, clears the session and closes settings.
        waitFor(() -> BackendStub.received().stream().anyMatch(r -> "1166".equals(r.code)));
        assertFalse(UserSession.getInstance().isLogin());
        assertTrue(set.isFinishing());
    }

    @Test
    public void membershipOrderGoesToPaymentUnpaidAndCouponOrdersWithItsPayMethod() {
        signIn();
        HomeActivity home = home();
        // Row 1 opens ChargeActivity. The product grid gets its adapter once three products
        // arrive, and the pay label shows 298 for the selected product.
        clickRow(home, 1);
        Activity charge = start(shadowOf(home).getNextStartedActivity());
        assertEquals(ChargeActivity.class.getName(), charge.getComponentName().getClassName());
        waitFor(() -> ((android.widget.AdapterView<?>) charge.findViewById(R.id.m_vip_gv)).getAdapter() != null);
        assertEquals(3, ((android.widget.AdapterView<?>) charge.findViewById(R.id.m_vip_gv)).getAdapter().getCount());
        TextView pay = charge.findViewById(R.id.m_pay_tv);
        assertEquals("确认协议并支付￥298", pay.getText().toString());

        // Paying runs three dialogs in order: the agreement confirm, the pay-method picker with
        // Alipay chosen here, and a tip alert confirmed with its positive button.
        pay.performClick();
        confirmAgreement();
        dialogClick(R.id.m_alipay_ll);
        confirmTip();
        waitFor(() -> PaymentStandIn.lastChannel() != null);
        // The Alipay order goes out as 1040 with product 102. PaymentStandIn records alipay and
        // the order stays unpaid, so a toast appears and no membership is granted.
        assertEquals("1040", BackendStub.last().code);
        assertEquals("102", BackendStub.last().json().getAsJsonObject("param").get("productid").getAsString());
        assertEquals("alipay", PaymentStandIn.lastChannel());
        waitFor(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(VipManager.getInstance().isVip());

        // the coupon fetched after the products is offered on leaving; choosing WeChat there orders with WeChat
        waitFor(() -> ((ChargeActivity) charge).coupon != null);
        charge.onBackPressed();
        Dialog coupon = ShadowDialog.getLatestDialog();
        // The expected end date is now plus 24 hours, formatted as yyyy-MM-dd with the test's own
        // clock and zone. The dialog also shows 248 as the discounted price.
        String tomorrow = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(System.currentTimeMillis() + 24 * 3600 * 1000L));
        assertEquals(tomorrow, ((TextView) coupon.findViewById(R.id.m_endtime_tv)).getText().toString());
        assertEquals("248", ((TextView) coupon.findViewById(R.id.m_discount_price_tv)).getText().toString());
        // Picking WeChat in the coupon dialog before buying sends the order as 1039 with channel
        // wechat, still unpaid.
        coupon.findViewById(R.id.m_wechat_ll).performClick();
        coupon.findViewById(R.id.m_buy_tv).performClick();
        confirmAgreement();
        confirmTip();
        waitFor(() -> "wechat".equals(PaymentStandIn.lastChannel()));
        assertEquals("1039", BackendStub.last().code);
        assertFalse(VipManager.getInstance().isVip());
    }

    @Test
    public void paidOrderGrantsMembershipUntilSignOut() {
        signIn();
        // setPaidForTest makes PaymentStandIn report the next order as paid.
        PaymentStandIn.setPaidForTest(true);
        Activity charge = start(new Intent(RuntimeEnvironment.getApplication(), ChargeActivity.class));
        waitFor(() -> ((android.widget.AdapterView<?>) charge.findViewById(R.id.m_vip_gv)).getAdapter() != null);
        // With the agreement box ticked on the screen first, the flow goes straight to the
        // pay-method dialog, and no agreement dialog is confirmed here.
        charge.findViewById(R.id.membership_agreement_cb).performClick();
        charge.findViewById(R.id.m_pay_tv).performClick();
        dialogClick(R.id.m_wechat_ll);
        confirmTip();
        // Membership turns on after the WeChat 1039 order reports paid, so the test polls for it.
        waitFor(() -> VipManager.getInstance().isVip());
        assertEquals("1039", BackendStub.last().code);

        // signing out ends the membership: whoever signs in next is not a member
        HomeActivity home = home();
        // Signing out from settings row 6 must also clear the membership flag.
        clickRow(home, 6);
        start(shadowOf(home).getNextStartedActivity()).findViewById(R.id.m_out_login_tv).performClick();
        waitFor(() -> !UserSession.getInstance().isLogin());
        assertFalse(VipManager.getInstance().isVip());
    }

    @Test
    public void unregisteringEndsTheAccountAndItsMembership() {
        signIn();
        // Membership is set directly so the test can see unregistering clear it.
        VipManager.getInstance().setVip(true);
        HomeActivity home = home();
        clickRow(home, 6);
        Activity set = start(shadowOf(home).getNextStartedActivity());
        click(set, R.id.m_unregister_ll);
        Activity unregister = start(shadowOf(set).getNextStartedActivity());
        // Unregistering sends 1037, finishes the screen and leaves the user signed out and not a
        // member.
        click(unregister, R.id.m_unregister_tv);
        waitFor(unregister::isFinishing);
        assertEquals("1037", BackendStub.last().code);
        assertFalse(UserSession.getInstance().isLogin());
        assertFalse(VipManager.getInstance().isVip());
    }

    @Test
    public void paidFuelPackageIsNoMembership() {
        signIn();
        PaymentStandIn.setPaidForTest(true);
        start(new Intent(RuntimeEnvironment.getApplication(), ChargeActivity.class)); // the membership screen stays open
        // The fuel screen must list its two products before its pay button is used.
        Activity fuel = start(new Intent(RuntimeEnvironment.getApplication(), FuelPackageActivity.class));
        waitFor(() -> ((RecyclerView) fuel.findViewById(R.id.rv_products)).getAdapter().getItemCount() == 2);
        fuel.findViewById(R.id.tv_pay).performClick();
        confirmAgreement();
        dialogClick(R.id.m_wechat_ll);
        confirmTip();
        waitFor(() -> PaymentStandIn.lastChannel() != null);
        // Half a second of looper time lets any pending result arrive. A paid fuel order, even
        // with ChargeActivity still open, must leave membership off.
        idleFor(500);
        assertFalse(VipManager.getInstance().isVip());
    }

    @Test
    public void quickBuyOrdersTheTopProductWhateverTheGridSelection() {
        signIn();
        Activity charge = start(new Intent(RuntimeEnvironment.getApplication(), ChargeActivity.class));
        android.widget.AdapterView<?> grid = charge.findViewById(R.id.m_vip_gv);
        waitFor(() -> grid.getAdapter() != null);
        // Selects grid position 2 first; gv_1 still orders vip_life as product 102, so the
        // quick-buy button ignores the grid selection.
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
        charge.findViewById(R.id.membership_agreement_cb).performClick();
        charge.findViewById(R.id.gv_1).performClick();
        dialogClick(R.id.m_alipay_ll);
        confirmTip();
        waitFor(() -> PaymentStandIn.lastChannel() != null);
        com.google.gson.JsonObject param = BackendStub.last().json().getAsJsonObject("param");
        assertEquals("vip_life", param.get("productname").getAsString());
        assertEquals("102", param.get("productid").getAsString());
    }

    @Test
    public void fuelPackagesListedRulesHighlightedAndBought() {
        signIn();
        HomeActivity home = home();
        // Row 3 opens FuelPackageActivity, which must show two products, points of 3 and a pay
        // label of 20 for the selected product.
        clickRow(home, 3);
        FuelPackageActivity fuel = (FuelPackageActivity) start(shadowOf(home).getNextStartedActivity());
        RecyclerView products = fuel.findViewById(R.id.rv_products);
        waitFor(() -> products.getAdapter().getItemCount() == 2);
        waitFor(() -> "我的积分：3".equals(((TextView) fuel.findViewById(R.id.tv_points)).getText().toString()));
        assertEquals("确认协议并支付￥20", ((TextView) fuel.findViewById(R.id.tv_pay)).getText().toString());

        Spanned rules = (Spanned) ((TextView) fuel.findViewById(R.id.tv_rules)).getText();
        // The refund phrase is five characters long, and the first colour span over it must have
        // the value #FF620D.
        int refund = rules.toString().indexOf("不支持退款");
        ForegroundColorSpan[] colour = rules.getSpans(refund, refund + 5, ForegroundColorSpan.class);
        assertEquals(Color.parseColor("#FF620D"), colour[0].getForegroundColor());
        // The law title spans ten characters including its book-title marks. Clicking its link
        // opens a dialog whose text starts with the article heading.
        int law = rules.toString().indexOf("《消费者权益保护法》");
        ClickableSpan[] link = rules.getSpans(law, law + 10, ClickableSpan.class);
        link[0].onClick(fuel.findViewById(R.id.tv_rules));
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.m_content_tv)).getText().toString().startsWith("第二十五条"));

        fuel.findViewById(R.id.tv_pay).performClick();
        confirmAgreement();
        dialogClick(R.id.m_wechat_ll);
        confirmTip();
        waitFor(() -> PaymentStandIn.lastChannel() != null);
        // The fuel order goes out as 1039 with producttype 7 and productid 2.
        assertEquals("1039", BackendStub.last().code);
        assertEquals("7", BackendStub.last().json().getAsJsonObject("param").get("producttype").getAsString());
        assertEquals("2", BackendStub.last().json().getAsJsonObject("param").get("productid").getAsString());
    }

    @Test
    public void pointsHistoryShowsSummaryAndPagedTabs() throws Exception {
        HomeActivity home = home();
        clickRow(home, 2); // signed out: one sign-in screen and nothing behind it
        assertEquals(PreLoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(home).getNextStartedActivity());
        signIn();
        clickRow(home, 2);
        // Once signed in, row 2 opens PointUseHistoryActivity, whose total shows 3.0 and whose
        // pager has two tabs.
        PointUseHistoryActivity points = (PointUseHistoryActivity) start(shadowOf(home).getNextStartedActivity());
        waitFor(() -> "3.0".equals(((TextView) points.findViewById(R.id.tv_total_points)).getText().toString()));
        ViewPager pager = points.findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        // The two UseHistoryFragment tabs are told apart only by their order in the fragment
        // manager: the first found is taken as earned, the other as spent.
        UseHistoryFragment earned = (UseHistoryFragment) points.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof UseHistoryFragment).findFirst().get();
        UseHistoryFragment spent = (UseHistoryFragment) points.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof UseHistoryFragment && f != earned).findFirst().get();
        RecyclerView list = earned.getView().findViewById(R.id.recycler_view);
        RecyclerView spentList = spent.getView().findViewById(R.id.recycler_view);
        // opening the page loads page 1 of both tabs
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        // Opening the page must send exactly two 10093 requests, one for each flag and each for
        // pageNum 1, while the earned list shows 20 entries.
        waitFor(() -> BackendStub.received().stream().filter(r -> "10093".equals(r.code)).count() == 2);
        for (String flag : new String[]{"add", "expend"}) {
            assertTrue(BackendStub.received().stream().anyMatch(r -> "10093".equals(r.code)
                    && flag.equals(r.json().getAsJsonObject("param").get("flag").getAsString())
                    && "1".equals(r.json().getAsJsonObject("param").get("pageNum").getAsString())));
        }
        // Gives the spent tab looper time to settle before its items are counted.
        idleFor(500);
        assertEquals(1, spentList.getAdapter().getItemCount()); // no generations used yet: the empty view

        // a load-more that fails offline leaves page 2 for the next one
        ShadowConnectivityManager net = shadowOf((ConnectivityManager) points.getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo online = ((ConnectivityManager) points.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // With the active network cleared, the next load-more fails, and 3000 ms of looper time
        // lets that attempt finish.
        net.setActiveNetworkInfo(null);
        earned.getBinding().refreshLayout.autoLoadMore();
        idleFor(3000);
        // With the network back, a second load-more must ask for page 2 of the add flag and grow
        // the list from 20 to 25. The failed attempt therefore did not advance the page number.
        net.setActiveNetworkInfo(online);
        earned.getBinding().refreshLayout.autoLoadMore();
        waitFor(() -> list.getAdapter().getItemCount() == 25);
        assertEquals("2", BackendStub.last().json().getAsJsonObject("param").get("pageNum").getAsString());
        assertEquals("add", BackendStub.last().json().getAsJsonObject("param").get("flag").getAsString());
    }

    @Test
    public void settingsClearCacheUnderYouthPasswordAndFilingNotice() throws Exception {
        HomeActivity home = home();
        // Row 5 opens the filing notice, recognised by its title.
        clickRow(home, 5);
        Activity notice = start(shadowOf(home).getNextStartedActivity());
        assertEquals("算法备案公示", ((TextView) notice.findViewById(R.id.m_title_tv)).getText().toString());

        // A file in the image cache path gives clear-cache something observable to delete.
        File cached = new File(CommonConfig.getImagePath(), "a.png");
        assertTrue(cached.createNewFile());
        clickRow(home, 6);
        Activity set = start(shadowOf(home).getNextStartedActivity());
        // Settings opened while signed out hides the logout view.
        assertEquals(View.GONE, set.findViewById(R.id.m_out_login_tv).getVisibility());

        // Turning youth protection on asks for a password in a dialog; applying 1234 stores it
        // under protectionMinors.
        set.findViewById(R.id.m_protection_minors_sb).performClick();
        Dialog password = ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.splitEditText)).setText("1234");
        password.findViewById(R.id.applyTv).performClick();
        assertEquals("1234", SPUtils.get("protectionMinors", ""));

        // With protection on, clear-cache shows an alert naming the mode, and confirming it
        // deletes nothing.
        set.findViewById(R.id.m_clear_ll).performClick();
        AlertDialog blocked = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(blocked).getMessage().toString().contains("青少年保护模式"));
        blocked.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(cached.exists());

        // Turning protection off shows the password dialog without its apply button, and typing
        // the stored 1234 alone clears the stored password.
        set.findViewById(R.id.m_protection_minors_sb).performClick();
        password = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, password.findViewById(R.id.applyTv).getVisibility());
        ((EditText) password.findViewById(R.id.splitEditText)).setText("1234");
        assertEquals("", SPUtils.get("protectionMinors", ""));

        // With protection off, confirming clear-cache deletes the file once the looper runs, then
        // toasts success.
        set.findViewById(R.id.m_clear_ll).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(cached.exists());
        assertEquals("清除缓存成功!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scannerDecodesTheCodeItIsShownAndReturnsItToTheMineTab() throws Exception {
        // Camera permission is granted before the scan screen starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        HomeActivity home = home();
        // Row 4 starts the scanner for a result, so its Intent is read with
        // getNextStartedActivityForResult.
        clickRow(home, 4);
        Intent scanIntent = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(ScanActivity.class.getName(), scanIntent.getComponent().getClassName());
        Activity scan = start(scanIntent);

        // ScannerStandIn.show is handed the generated QR bitmap and must return true; the scan
        // screen then finishes with RESULT_OK.
        assertTrue(ScannerStandIn.show(scan, qr("https://xze.example/pc?k=42")));
        waitFor(scan::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        Intent result = shadowOf(scan).getResultIntent();
        // Robolectric does not pass the result back by itself. receiveResult delivers it to
        // HomeActivity, and idling runs the handler that toasts the decoded text.
        shadowOf(home).receiveResult(scanIntent, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("扫描结果：https://xze.example/pc?k=42", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serverCodesOpenLoginMembershipOrFuelPackages() {
        HomeActivity home = home();
        ApiCodeHandler handler = ApiCodeHandler.getInstance();
        // handle returns false for each code here while starting a screen. Code 200300 goes
        // straight to PreLoginActivity.
        assertFalse(handler.handle(home, "200300", ""));
        assertEquals(PreLoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Code 200306 first shows a tip. Confirming it opens ChargeActivity for a non-member, and
        // after setVip(true) it opens FuelPackageActivity instead.
        assertFalse(handler.handle(home, "200306", ""));
        confirmTip();
        assertEquals(ChargeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        VipManager.getInstance().setVip(true);
        assertFalse(handler.handle(home, "200306", ""));
        confirmTip();
        assertEquals(FuelPackageActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    // ------------------------------------------------------------------ helpers

    private static void signIn() {
        // Sets the static session directly without any request to BackendStub, so tests that sign
        // in this way skip the login screens.
        UserSession.userId = "u1";
        UserSession.getInstance().token = "t1";
        UserSession.getInstance().phone = PHONE;
    }

    /**
     * Builds a new HomeActivity, clicks each tab child whose label matches the mine tab's text,
     * and idles so the mine list is ready. If no label matches, nothing is clicked.
     */
    private static HomeActivity home() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewGroup tabs = home.findViewById(R.id.home_tab_ll);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if ("我的".contentEquals(((TextView) tabs.getChildAt(i)).getText())) {
                tabs.getChildAt(i).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    private static ListView list(Activity home) {
        return home.findViewById(R.id.m_type_lv);
    }

    private static void clickRow(Activity home, int row) {
        ListView list = list(home);
        // Asks the adapter for the row's view and passes it with the row index, so the list's item
        // listener sees both.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    private static Activity start(Intent intent) {
        try {
            // Resolves the activity class from the Intent's component name, so any started Intent
            // can be opened. A name that is not a class becomes an AssertionError.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            // Idling after setup runs the work the activity posted while starting.
            shadowOf(Looper.getMainLooper()).idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idles after each click so that posted work runs before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the text without idling; the next click does the idling.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Works only on the newest dialog, so callers must step through dialogs in the order they
     * appear.
     */
    private static void dialogClick(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void confirmAgreement() {
        dialogClick(R.id.m_sure_tv);
    }

    /**
     * The newest dialog must be an AlertDialog; a cast error means a different dialog is showing
     * at this step.
     */
    private static void confirmTip() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    private static void waitFor(BooleanSupplier condition) {
        // Polls with 50 ms of looper time and a 20 ms real sleep. After 10 seconds it fails,
        // listing every request code BackendStub received, which shows how far the flow got.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; the backend received " + BackendStub.received().stream()
                        .map(r -> r.code).collect(java.util.stream.Collectors.toList()));
            }
            idleFor(50);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static Bitmap qr(String text) throws Exception {
        // Encodes the text into a 200 by 200 QR BitMatrix, then paints each pixel black where the
        // matrix is set and white elsewhere, giving the scanner a plain bitmap.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return bitmap;
    }
}
