/*
 * Shows the AI scoring of an essay that was recognised from photos, and up to three of those
 * photos. initView reads the image paths and text from the Intent, binds the views, sets up the
 * score grid and calls requestScore. The score callback refills the shared scoreBeans list, stores
 * scoreType, sets the red mark image and writes the evaluation into resultTv. The score-marker
 * text view also holds state: its text after the full-width colon is the grade sent with each
 * score request, and the whole text is persisted under SCORE_MARKER. Polish posts the same content
 * and opens FullTextPolishingActivity with the joined result. Share and save open a poster dialog
 * that copies scoreType and the result text, then renders the poster into a bitmap that is either
 * saved or shared to WeChat.
 */
package com.my.xze.xzui.activity.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.my.baseutils.image.ImageLoader;
import com.my.xze.api.callback.ItemClickListener;
import com.my.xze.api.callback.RequestCallback;
import com.my.xze.R;
import com.my.xze.network.db.UserSession;
import com.my.xze.network.requests.bean.ChatInfo;
import com.my.xze.network.requests.bean.ParamsInfos;
import com.my.xze.network.requests.bean.ScoreBean;
import com.my.xze.network.requests.bean.ScoreResult;
import com.my.xze.payment.NetworkRequests;
import com.my.xze.payment.RemoteConfig;
import com.my.xze.payment.VipManager;
import com.my.xze.utils.CommonConfig;
import com.my.xze.utils.GsonUtils;
import com.my.xze.utils.LogUtils;
import com.my.xze.utils.QRCodeUtil;
import com.my.xze.utils.SPUtils;
import com.my.xze.utils.StringUtil;
import com.my.xze.utils.Utils;
import com.my.xze.utils.widget.MyBottomSheetBehavior;
import com.my.xze.xzui.BaseAILoadActivity;
import com.my.xze.xzui.activity.mine.ChargeActivity;
import com.my.xze.xzui.adapter.rv.ScoreAdapter;
import com.my.xze.xzui.adapter.rv.TextAdapter;
import com.my.xze.ui.dialog.BottomDialog;
import com.my.xze.ui.dialog.MessageDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.reactivex.rxjava3.disposables.Disposable;

/**
 * Layout and setup reach this activity through the getLayoutId and initView overrides near the
 * end.
 */
public class CompositionCorrectionActivity extends BaseAILoadActivity {

    private LinearLayout bottomSheet;
    private TextView saveTv, shareTv, resultTv;
    private ImageView markIv;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Grid adapter bound to scoreBeans in initView; every change to scoreBeans here is followed by
     * notifyDataSetChanged so the grid redraws.
     */
    ScoreAdapter adapter;
    /**
     * Backing list of the score grid. buildDefaultScores and the score callback clear and refill
     * this instance in place rather than assigning a new list.
     */
    List<ScoreBean> scoreBeans = new ArrayList<>();
    private TextView scoreMarkerTv, numberWordsTv;
    private LinearLayout polishLayout;
    private RecyclerView recyclerView;
    /**
     * Recognised essay text from the Intent extra key_index. It is sent as content in both the
     * score and polish requests, and its length is shown as the word count.
     */
    private String content;
    private ImageView firstImage, secondImage, thirdImage;
    /**
     * Photo paths from the Intent extra key. Entry 0 is loaded both on the page and into the
     * poster dialog, so at least one entry is expected.
     */
    private ArrayList<String> imagePaths;

    /**
     * Resets scoreBeans to six fixed categories and returns that same list; the caller still has
     * to notify the adapter. The fourth values 20, 10, 10, 20, 30 and 10 add up to 100.
     */
    private List<ScoreBean> buildDefaultScores() {
        scoreBeans.clear();
        scoreBeans.add(new ScoreBean("0", "1", "切合题意", "20"));
        scoreBeans.add(new ScoreBean("1", "1", "选材恰当", "10"));
        scoreBeans.add(new ScoreBean("2", "1", "感情真挚", "10"));
        scoreBeans.add(new ScoreBean("3", "1", "语言精妙", "20"));
        scoreBeans.add(new ScoreBean("4", "1", "结构严谨", "30"));
        scoreBeans.add(new ScoreBean("5", "1", "书写规范", "10"));

        return scoreBeans;
    }

    /**
     * Holds the Disposable of the latest score or polish request; each new request overwrites it.
     */
    private Disposable request;

    /**
     * 获取评分
     */
    private RequestCallback scoreCallback = new RequestCallback() {

        @Override
        public void onSuccess(String json) {

            // All parsing and view updates sit inside one try. Any exception, including a null
            // scoreInfo list reaching isEmpty, ends with resultTv showing 评分失败, and hideLoading
            // below still runs.
            try {
                ScoreResult bean = GsonUtils.jsonToBean(json, ScoreResult.class);
                // Code 200303 returns before any score change. A non-VIP user gets a dialog whose
                // button at position 1 opens ChargeActivity; a VIP user sees nothing further.
                if (200303 == bean.getCode()) {
                    hideLoading();
                    if (!VipManager.getInstance().isVip()) {
                        MessageDialog.show(CompositionCorrectionActivity.this, "提示", "剩余次数不足，开通会员可继续生成", "取消", "开通会员", new ItemClickListener() {
                            @Override
                            public void onItemsClick(int position) {
                                if (position == 1) {
                                    startActivity(new Intent(CompositionCorrectionActivity.this, ChargeActivity.class));
                                }
                            }
                        });
                    }
                    return;
                }
                if (bean.getCode() == 0) {
                    // Only a code of 0 bumps the persisted COMPOSITION_CORRECTION_NUM counter,
                    // even when data is null; for example, a stored 3 becomes 4.
                    int level = (int) SPUtils.get("COMPOSITION_CORRECTION_NUM", 0);
                    SPUtils.put("COMPOSITION_CORRECTION_NUM", level + 1);
                    LogUtils.log("dddd " + level);
                    if (bean.getData() != null) {
                        LogUtils.log("ddddeeee " + bean.getData().getTotalScoreType());
                        scoreBeans.clear();
                        List<ScoreBean> scoreInfo = bean.getData().getScoreInfo();
                        // An empty scoreInfo falls back to the six default categories so the grid
                        // is not left empty.
                        if (scoreInfo.isEmpty()) {
                            buildDefaultScores();
                        } else {
                            scoreBeans.addAll(scoreInfo);
                        }
                        adapter.notifyDataSetChanged();
                        // scoreType is kept for showPosterDialog, which maps the same values 1 to
                        // 4 onto blue marks. Any other value leaves markIv's current background
                        // here but still makes it visible.
                        scoreType = bean.getData().getTotalScoreType();
                        switch (scoreType) {
                            case 1:
                                markIv.setBackground(ContextCompat.getDrawable(CompositionCorrectionActivity.this, R.mipmap.ic_mark_red_1));
                                break;
                            case 2:
                                markIv.setBackground(ContextCompat.getDrawable(CompositionCorrectionActivity.this, R.mipmap.ic_mark_red_2));
                                break;
                            case 3:
                                markIv.setBackground(ContextCompat.getDrawable(CompositionCorrectionActivity.this, R.mipmap.ic_mark_red_3));
                                break;
                            case 4:
                                markIv.setBackground(ContextCompat.getDrawable(CompositionCorrectionActivity.this, R.mipmap.ic_mark_red_4));
                                break;
                        }
                        markIv.setVisibility(View.VISIBLE);
                        // The evaluation takes priority over the suggestion. If both are empty,
                        // resultTv keeps its previous text.
                        if (!StringUtil.isEmpty(bean.getData().getEvaluate())) {
                            resultTv.setText(bean.getData().getEvaluate());
                        } else if (!StringUtil.isEmpty(bean.getData().getSuggest())) {
                            resultTv.setText(bean.getData().getSuggest());
                        }
                    }

                } else {
                    // Any code other than 0 and 200303 resets the grid to the defaults and shows
                    // the server message, or 评分失败 when that message is empty.
                    buildDefaultScores();
                    adapter.notifyDataSetChanged();
                    resultTv.setText(bean.getMessage());
                    if (StringUtil.isEmpty(bean.getMessage())) {
                        resultTv.setText("评分失败");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                resultTv.setText("评分失败");
            }

            LogUtils.log(json);
            // Reached on every path except the early 200303 return, which calls hideLoading
            // itself. Loading is therefore dismissed after success, error codes and caught
            // exceptions alike.
            hideLoading();
        }

        @Override
        public void onFailed() {
            // A transport failure only closes the loading view; the scores and result text stay as
            // they were.
            hideLoading();
        }

        @Override
        public void onClose() {

        }
    };

    /**
     * 全文润色的回调
     */
    private RequestCallback chatCallback = new RequestCallback() {

        @Override
        public void onSuccess(String json) {
            // Parsed with a new Gson instance. The public code, data and message fields are read
            // directly, with no try block around this parsing.
            ChatInfo bean = new Gson().fromJson(json, ChatInfo.class);
            int code = bean.code;
            // Same handling as the score callback: stop loading and, for non-VIP users only, offer
            // ChargeActivity through button position 1.
            if (200303 == code) {
                hideLoading();
                if (!VipManager.getInstance().isVip()) {
                    MessageDialog.show(CompositionCorrectionActivity.this, "提示", "剩余次数不足，开通会员可继续生成", "取消", "开通会员", new ItemClickListener() {
                        @Override
                        public void onItemsClick(int position) {
                            if (position == 1) {
                                startActivity(new Intent(CompositionCorrectionActivity.this, ChargeActivity.class));
                            }
                        }
                    });
                }
                return;
            }
            if (code == 0) {

                // Joins all result chunks in order. Only the first chunk has every double newline
                // removed; for example, ["\n\nA\n\nB", "\n\nC"] becomes "AB\n\nC".
                StringBuilder sb = new StringBuilder();

                for (int i = 0; i < bean.data.results.size(); i++) {
                    if (i == 0) {
                        sb.append(bean.data.results.get(i).replace("\n\n", ""));
                    } else {
                        sb.append(bean.data.results.get(i));
                    }
                }

                // The joined text goes to FullTextPolishingActivity under the extra key. Loading
                // is hidden only after that activity has been started.
                Intent intent = new Intent(CompositionCorrectionActivity.this, FullTextPolishingActivity.class);
                intent.putExtra("key", sb.toString());
                startActivity(intent);

                hideLoading();
            } else if (code == 400) {

                // For code 400, an empty message is replaced by a default server-error text before
                // it is matched, so the checks below always have text to compare.
                if (StringUtil.isEmpty(bean.message)) {
                    bean.message = "服务器错误，请修改后重试!";
                }
                // One exact server message is shown as a sensitive-word tip, and any message
                // containing timeout gets a timeout tip. Every other message is shown as received.
                if (bean.message.equals("请求内容不合法，请修改后重试!")) {
                    Utils.showTip(CompositionCorrectionActivity.this, "检测到敏感词，请重新输入!", "取消", "知道了", null);
                } else if (bean.message.contains("timeout")) {
                    showTip("服务器连接超时，请重试!");
                } else {

                    Utils.showTip(CompositionCorrectionActivity.this, bean.message, "取消", "知道了", null);
                }
                hideLoading();
            } else {
                // Any remaining code shows the raw message through showTip.
                showTip(bean.message);
                hideLoading();
            }
        }

        @Override
        public void onFailed() {
            hideLoading();
        }

        @Override
        public void onClose() {

        }
    };
    /**
     * Passed to every WeChat share in savePoster. All four callbacks are empty, so share start,
     * success, failure and cancel are not reported to the user.
     */
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };

    private void onShareClick(View view) {
        onViewClick(view);
    }

    /**
     * Looks up every view under the root passed in, which is the decor view from initView. This
     * must run before any other method touches these fields.
     */
    private void bindViews(View view) {
        shareTv = view.findViewById(R.id.share_tv);
        saveTv = view.findViewById(R.id.save_tv);
        scoreMarkerTv = view.findViewById(R.id.score_marker_tv);
        numberWordsTv = view.findViewById(R.id.number_words_tv);
        resultTv = view.findViewById(R.id.result_tv);
        recyclerView = view.findViewById(R.id.recycler_view);
        polishLayout = view.findViewById(R.id.full_text_polishing_ll);
        bottomSheet = view.findViewById(R.id.bottom_sheet);
        coordinatorLayout = view.findViewById(R.id.coordinatorLayout);
        markIv = view.findViewById(R.id.mark_iv);
        firstImage = view.findViewById(R.id.image1);
        secondImage = view.findViewById(R.id.image2);
        thirdImage = view.findViewById(R.id.image3);

        // All four listeners go through small wrappers into onViewClick, which dispatches by view
        // id.
        scoreMarkerTv.setOnClickListener(v -> onScoreMarkerClick(v));
        shareTv.setOnClickListener(v -> onShareClick(v));
        saveTv.setOnClickListener(v -> onSaveClick(v));
        polishLayout.setOnClickListener(v -> onPolishClick(v));
    }

    /**
     * Dismisses the poster dialog, then renders content_cl with type 1, which savePoster treats as
     * a WeChat share.
     */
    private void onShareWxClick(ConstraintLayout content_cl, Activity mActivity, BottomDialog dialog, View v) {
        if (dialog != null) {
            dialog.dismiss();
        }
        savePoster(content_cl, mActivity, 1);
    }

    private void onSaveClick(View view) {
        onViewClick(view);
    }

    /**
     * Draws the view into an ARGB_8888 bitmap of its current width and height, so the view must
     * already be laid out. Type 2 saves the bitmap and shows a confirmation; any other type shares
     * it as an image to WeChat with shareListener. Exceptions, such as createBitmap rejecting a
     * zero width or height, are only printed.
     */
    private void savePoster(View content_cl, Activity mActivity, int type) {
        try {

            LogUtils.log("savaInvitePic 111111111111");

            Bitmap bitmap = Bitmap.createBitmap(content_cl.getWidth(),
                    content_cl.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            content_cl.draw(canvas);

            LogUtils.log("savaInvitePic 2222222222");
            if (2 == type) {
                Utils.onSaveBitmap(bitmap, mActivity, new ItemClickListener() {
                    @Override
                    public void onItemsClick(int position) {
                        LogUtils.log("savaInvitePic 33333333");
                        Utils.showTip2(mActivity, "温馨提示", "保存图片成功,请到相册查看", "我知道了", 0, R.color.theme_color, new ItemClickListener() {
                            @Override
                            public void onItemsClick(int position) {

                            }
                        });
                    }
                });
            } else {

                //微信分享图片
                UMImage image = new UMImage(mActivity, bitmap);
                new ShareAction(mActivity).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(image).setCallback(shareListener).share();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Six grade labels in display order. After a grade is chosen, its label is sent verbatim as
     * gradeType.
     */
    private List<String> gradeLevels() {
        List<String> list = new ArrayList<>();
        list.add("三年级");
        list.add("四年级");
        list.add("五年级");
        list.add("六年级");
        list.add("初中");
        list.add("高中");
        return list;
    }

    /**
     * Same as the WeChat path but with type 2, which saves the poster image and tells the user to
     * look in the album.
     */
    private void onSharePosterClick(ConstraintLayout content_cl, Activity mActivity, BottomDialog dialog, View v) {
        if (dialog != null) {
            dialog.dismiss();
        }
        savePoster(content_cl, mActivity, 2);
    }

    /**
     * Writes the label as 评分标志：<grade> and persists that whole string under SCORE_MARKER so
     * initView can restore it, then scores again. For example, picking 初中 stores 评分标志：初中 and
     * requestScore sends gradeType 初中.
     */
    private void onGradeSelected(BottomDialog.Builder builder, TextAdapter adapter, RecyclerView recyclerView, View view, int position) {
        builder.dismiss();
        scoreMarkerTv.setText("评分标志：" + adapter.getItem(position));

        SPUtils.put("SCORE_MARKER", scoreMarkerTv.getText().toString());
        requestScore();
    }

    private void onPolishClick(View view) {
        onViewClick(view);
    }

    private void onScoreMarkerClick(View view) {
        onViewClick(view);
    }

    /**
     * Sends only the content field. chatCallback handles the response and opens the polishing
     * screen on success.
     */
    private void requestPolish() {
        showLoading("润色中...");
        new ParamsInfos().content = content;
        HashMap<String, Object> map = new HashMap<>();
        map.put("content", content);
        request = NetworkRequests.getInstance().requestPolishData(map, chatCallback);

    }

    /**
     * Share and save both open the same poster dialog. Ids not listed here do nothing.
     */
    private void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.full_text_polishing_ll://全文润色
                requestPolish();
                break;
            case R.id.share_tv://分享
            case R.id.save_tv://保存
                showPosterDialog(this);
                break;
            case R.id.score_marker_tv://评分标志
                showScoreMarkerDialog();
                break;
        }
    }

    /**
     * The grade comes from the marker text rather than from a field: it is the piece after
     * splitting on the full-width colon, so the text must contain one. For example, 评分标志：高中 gives
     * 高中. The result arrives in scoreCallback.
     */
    private void requestScore() {
        showLoading("");
        ParamsInfos infos = new ParamsInfos();
        infos.gradeType = scoreMarkerTv.getText().toString().split("：")[1];
        infos.content = content;
        LogUtils.log(GsonUtils.beanToJson(infos));

        HashMap<String, Object> map = new HashMap<>();
        map.put("content", content);
        map.put("gradeType", infos.gradeType);
        request = NetworkRequests.getInstance().requestScoreData(map, scoreCallback);

    }

    /**
     * Last total-score type from the server, default 1. showPosterDialog reads it to choose the
     * blue mark.
     */
    private int scoreType = 1;

    /**
     * Requires a logged-in user; otherwise it sends the user to login and returns without building
     * a dialog.
     */
    public void showPosterDialog(Activity mActivity) {
        if (!UserSession.getInstance().isLogin()) {
            Utils.goLogin(mActivity);
            return;
        }
        BottomDialog.Builder builder = new BottomDialog.Builder(mActivity);
        builder.setLayoutRes(R.layout.dialog_score_poster)
                .setGravity(Gravity.BOTTOM)
                .setAnimStyle(R.style.BottomAnimStyle)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true);

        // content_cl is the region that both share buttons later render into the poster bitmap.
        ConstraintLayout content_cl = (ConstraintLayout) builder.findViewById(R.id.content_cl);
        ImageView qrCodeIv = (ImageView) builder.findViewById(R.id.qr_code_iv);
        ImageView scoreIv = (ImageView) builder.findViewById(R.id.score_iv);
        ImageView resultIv = (ImageView) builder.findViewById(R.id.result_iv);
        TextView resultTv = (TextView) builder.findViewById(R.id.result_tv);
        switch (scoreType) {
            case 1:
                scoreIv.setBackground(ContextCompat.getDrawable(mActivity, R.mipmap.ic_mark_blue_1));
                break;
            case 2:
                scoreIv.setBackground(ContextCompat.getDrawable(mActivity, R.mipmap.ic_mark_blue_2));
                break;
            case 3:
                scoreIv.setBackground(ContextCompat.getDrawable(mActivity, R.mipmap.ic_mark_blue_3));
                break;
            case 4:
                scoreIv.setBackground(ContextCompat.getDrawable(mActivity, R.mipmap.ic_mark_blue_4));
                break;
        }
        // Copies the evaluation text currently shown on the page. The local resultTv shadows the
        // field, hence this.resultTv.
        resultTv.setText(this.resultTv.getText());
        // The first photo path is used as the poster image.
        ImageLoader.with(mActivity).builder().load(imagePaths.get(0)).into(resultIv);

        // A 65dp square QR code for the remote PC link is written to the file at getQRPath. On
        // success, that file is decoded into qrCodeIv, and the same path is then also loaded
        // through ImageLoader.
        String savePath = CommonConfig.getQRPath();
        if (QRCodeUtil.createQRImage(CompositionCorrectionActivity.this, "black", RemoteConfig.getInstance().getPcLink(), Utils.dip2px(CompositionCorrectionActivity.this, 65), Utils.dip2px(CompositionCorrectionActivity.this, 65), null, savePath)) {
            Bitmap bitmap = BitmapFactory.decodeFile(savePath);
            qrCodeIv.setImageBitmap(bitmap);
        }
        ImageLoader.with(CompositionCorrectionActivity.this).builder().load(savePath).into(qrCodeIv);
        builder.setClickListener(R.id.share_wx_tv, (dialog, v) -> {
            onShareWxClick(content_cl, mActivity, dialog, v);
        }).setClickListener(R.id.share_poster_tv, (dialog, v) -> {
            onSharePosterClick(content_cl, mActivity, dialog, v);
        });

        builder.show();
    }

    /**
     * Close and cancel only dismiss the dialog, and the ok handler is empty. A grade takes effect
     * only by tapping an item, which dismisses the dialog and scores again through
     * onGradeSelected.
     */
    public void showScoreMarkerDialog() {
        BottomDialog.Builder builder = new BottomDialog.Builder(this);
        builder.setLayoutRes(R.layout.dialog_score_marker)
                .setGravity(Gravity.BOTTOM)
                .setAnimStyle(R.style.BottomAnimStyle)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setClickListener(R.id.close_iv, (dialog, v) -> {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                })
                .setClickListener(R.id.cancel_tv, (dialog, v) -> {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }).setClickListener(R.id.ok_tv, (dialog, v) -> {

        });
        RecyclerView recyclerView = (RecyclerView) builder.findViewById(R.id.recycler_view);
        TextAdapter adapter = new TextAdapter(this, R.layout.item_text3);
        adapter.setData(gradeLevels());
        adapter.setOnItemClickListener((parent, view, position) -> onGradeSelected(builder, adapter, parent, view, position));
        recyclerView.setAdapter(adapter);
        // Three columns, so the six grades form two rows.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        builder.show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_composition_correction;
    }

    @Override
    protected void initView() {
        bindViews(getWindow().getDecorView());

        setTitleText("作文批改");
        setupRootLayout(findViewById(R.id.m_root_ll));

        // Both extras are needed: content is dereferenced for its length, and imagePaths for its
        // first entry.
        imagePaths = getIntent().getStringArrayListExtra("key");
        content = getIntent().getStringExtra("key_index");
        LogUtils.log(content);

        //识别内容字数
        numberWordsTv.setText(String.format(getString(R.string.number_words), content.length()));

        // The adapter gets the shared scoreBeans list, which stays empty until the first score
        // response arrives.
        adapter = new ScoreAdapter(CompositionCorrectionActivity.this);
        adapter.setData(scoreBeans);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new GridLayoutManager(CompositionCorrectionActivity.this, 2));

        // Deferred by 600 ms so coordinatorLayout has been measured. The sheet height is the
        // coordinator height minus 214dp; for example, 2000px at 3x density gives 2000 - 642 =
        // 1358px.
        runDelayed(new Runnable() {
            @Override
            public void run() {
                int height = coordinatorLayout.getMeasuredHeight() - Utils.dip2px(CompositionCorrectionActivity.this, 214);
                LogUtils.log("height = " + height);
                ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
                layoutParams.height = height;
                bottomSheet.setLayoutParams(layoutParams);
                MyBottomSheetBehavior bottomSheetBehavior = MyBottomSheetBehavior.from(bottomSheet);
                // Both sheet callbacks are empty, so sheet movement triggers nothing in this
                // activity.
                bottomSheetBehavior.setBottomSheetCallback(new MyBottomSheetBehavior.BottomSheetCallback() {
                    @SuppressLint("WrongConstant")
                    @Override
                    public void onStateChanged(@NonNull View bottomSheet, int newState, int oldState) {
                    }

                    @Override
                    public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                    }
                });

                // The photos skip both disk and memory caching, so a file rewritten at the same
                // path is decoded again.
                com.bumptech.glide.request.RequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions()
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)//硬盘缓存策略
                        .skipMemoryCache(true)
                        .placeholder(R.mipmap.bg_loading)//占位图
                        .error(R.mipmap.bg_load_err)//加载错误的图片
                        .centerCrop();
                // Slots two and three are hidden first and shown only when a matching path exists.
                // Paths beyond the third are not displayed.
                secondImage.setVisibility(View.GONE);
                thirdImage.setVisibility(View.GONE);
                //加载图片
                com.bumptech.glide.Glide
                        .with(CompositionCorrectionActivity.this)
                        .load(new File(imagePaths.get(0)))
                        .apply(requestOptions)
                        .into(firstImage);
                //加载图片
                if (imagePaths.size() > 1) {
                    secondImage.setVisibility(View.VISIBLE);
                    com.bumptech.glide.Glide
                            .with(CompositionCorrectionActivity.this)
                            .load(new File(imagePaths.get(1)))
                            .apply(requestOptions)
                            .into(secondImage);
                }
                //加载图片
                if (imagePaths.size() > 2) {
                    thirdImage.setVisibility(View.VISIBLE);
                    com.bumptech.glide.Glide
                            .with(CompositionCorrectionActivity.this)
                            .load(new File(imagePaths.get(2)))
                            .apply(requestOptions)
                            .into(thirdImage);
                }
            }
        }, 600);
        // A marker saved by an earlier grade pick replaces the view's existing text before the
        // first request. With nothing saved, the text the view already has is used as is.
        String marker = (String) SPUtils.get("SCORE_MARKER", "");
        if (!StringUtil.isEmpty(marker)) {
            scoreMarkerTv.setText(marker);
        }
        requestScore();
    }
}
