/*
 * Runs a text-rewrite screen: the user enters or imports text, picks options, and the text is sent
 * to a remote AI service whose answer opens on a result screen. initView binds the views,
 * registers with RxBus, starts config requests for the platform, article-type, reader and style
 * lists, and builds the extra-function strip and the built-in examples. A rewrite goes from
 * checkTextAndRewrite (empty and length checks) to checkQuotaAndRewrite (login and usage limit) to
 * submitRewrite, which packs the options into ParamsInfos. The field contentText is set at the
 * start of each rewrite and is read by the originality, highlight and illegal-text helpers. Tone,
 * person, genre and platform are picked in bottom dialogs that are built on first use and then
 * reused.
 */
package com.my.xze.xzui.activity.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.dmcbig.mediapicker.entity.Media;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.baseutils.image.ImageLoader;
import com.my.xze.utils.ToastUtils;
import com.my.xze.AppConstants;
import com.my.xze.R;
import com.my.xze.api.callback.ConfigResultCallback;
import com.my.xze.api.callback.ItemClickListener;
import com.my.xze.api.callback.SensitiveCheckListener;
import com.my.xze.api.callback.WriteLimitCallback;
import com.my.xze.api.request.RequestHelper;
import com.my.xze.network.db.AppDatabase;
import com.my.xze.network.db.UserSession;
import com.my.xze.network.requests.bean.AiPlatformBean;
import com.my.xze.network.requests.bean.ArticleTypeBean;
import com.my.xze.network.requests.bean.ChatInfo;
import com.my.xze.network.requests.bean.ExampleBean;
import com.my.xze.network.requests.bean.HistoryRecords;
import com.my.xze.network.requests.bean.IllegalBean;
import com.my.xze.network.requests.bean.OriginalExtraInfo;
import com.my.xze.network.requests.bean.ParamsInfos;
import com.my.xze.network.requests.bean.TextBean;
import com.my.xze.payment.ClipboardUtil;
import com.my.xze.utils.CommonSetting;
import com.my.xze.utils.GsonUtils;
import com.my.xze.utils.LogUtils;
import com.my.xze.utils.SPUtils;
import com.my.xze.utils.SensitivityCheckUtils;
import com.my.xze.utils.StringUtil;
import com.my.xze.utils.Utils;
import com.my.xze.utils.rxbus.RefreshEvent;
import com.my.xze.utils.widget.ChineseNumberEditText;
import com.my.xze.xzui.BaseAILoadActivity;
import com.my.xze.xzui.activity.CropActivity;
import com.my.xze.xzui.activity.FlowResultOriginalActivity;
import com.my.xze.xzui.activity.HistoryRecordsActivity;
import com.my.xze.xzui.activity.mine.ChargeActivity;
import com.my.xze.xzui.adapter.rv.OriginalExtraRVAdapter;
import com.my.xze.xzui.adapter.rv.PlatformRVAdapter;
import com.my.xze.xzui.adapter.rv.ToneSelectRVAdapter;
import com.my.xze.ui.dialog.BaseDialog;
import com.my.xze.ui.dialog.ExampleDialog;
import com.my.xze.ui.dialog.MessageDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class OriginalActivity extends BaseAILoadActivity {

    private static final int LIMIT_VALUE = 99;

    /**
     * Path of the first media item returned in onActivityResult; it is passed to the crop screen
     * as the imagePath extra.
     */
    String selectedImagePath;

    /**
     * Result list read from the select_result extra for request code 66; only its first entry is
     * used.
     */
    ArrayList<Media> selectedMedia;
    /**
     * Position of the extra-function item currently drawn as selected. It starts at 1 to match the
     * item that initView marks with setSelect(i == 1), and it is used to clear that item's flag
     * when another one is picked.
     */
    private int selectedIndex = 1;

    /**
     * Position whose change type submitRewrite sends. The item listener and the example reset
     * always set it together with selectedIndex, so the two hold the same value.
     */
    private int clickedIndex = 1;

    /**
     * Filled by loadReaderList when its config request succeeds; the list is cleared first, so a
     * repeated response replaces the entries rather than adding to them.
     */
    private ArrayList<String> readerList = new ArrayList<>();
    private ArrayList<String> styleList = new ArrayList<>();
    /**
     * These key values are sent as the content field of config request 1018 and choose which list
     * the server returns.
     */
    public static final String READER_KEY = "reader";
    public static final String STYLE_KEY = "styLe";
    public static final String ARTICLE_TYPE_KEY = "articleType";
    private ArrayList<ArticleTypeBean> articleTypeList = new ArrayList<>();

    /**
     * Filled by loadExamples with three fixed entries; the position clicked in the example dialog
     * indexes into this list.
     */
    List<ExampleBean> exampleList = new ArrayList<>();
    /**
     * Extra-function position restored when an example is chosen; it equals the starting value of
     * selectedIndex.
     */
    private static final int DEFAULT_SELECTED_INDEX = 1;

    // 创建一个 Handler 对象
    Handler messageHandler = new Handler(new Handler.Callback() {
        // Scrolls the result pane to its end. It is called through post at the result step, so it
        // runs after the new text has been laid out.
        private void scrollToBottom() {
            resultScrollView.fullScroll(View.FOCUS_DOWN);
        }

        // Dispatches on msg.what: 1000 shows a result, 2000, 2500 and 3000 show tips, 4000 runs a
        // sensitivity check that posts a new 1000 message, and 5000 shows a toast. Every path
        // returns false.
        @Override
        public boolean handleMessage(@NonNull Message msg) {

            // 在这里处理接收到的消息
            if (isFinishing()) {
                // Messages that arrive after finish() has been called are dropped, so no tip or
                // text update is applied to a closing screen.
                return false;
            }
            switch (msg.what) {
                case 1000:
                    // An empty result means the content was rejected: the violation tip is shown
                    // and the bottom result panel keeps its current visibility.
                    String resultContent = (String) msg.obj;
                    hideLoading();
                    if (StringUtil.isEmpty(resultContent)) {
                        Utils.showTip(OriginalActivity.this, "创作内容违规，请重试!", "取消", "知道了", null);
                    } else {
                        bottomLayout.setVisibility(View.VISIBLE);
                        // The originality figure compares the result with contentText, so
                        // checkTextAndRewrite must have set that field before the message arrives.
                        originalityText.setText(calculateOriginality(resultContent));
                        resultText.setText(resultContent);
                        resultScrollView.post(() -> {
                            //滚动到结尾
                            scrollToBottom();
                        });
                    }
                    // This runs for empty results as well, so the compare text is rebuilt from
                    // whatever result arrived.
                    highlightText(resultContent);

                    break;
                case 2000:

                    hideLoading();
                    Utils.showTip(OriginalActivity.this, "检测到敏感词，请重新输入!", "取消", "知道了", null);

                    break;
                case 2500:
                    // The message object is shown unchanged as the tip text, and loading is hidden
                    // afterwards.
                    String text = (String) msg.obj;
                    Utils.showTip(OriginalActivity.this, text, "取消", "知道了", null);
                    hideLoading();
                    break;
                case 3000:

                    String content = (String) msg.obj;
                    // Flagged text longer than 15 characters is cut to its first six and last six
                    // characters. For a 20-character text, the tip shows substring(0, 6), then
                    // "...", then substring(14, 20). This case leaves the loading view unchanged.
                    if (content.length() > 15) {
                        Utils.showTip(OriginalActivity.this, "'" + content.substring(0, 6) + "..." +
                                content.substring(content.length() - 6, content.length()) + "'以上内容含有违规，请修改后重试!", "取消", "知道了", null);
                    } else {
                        Utils.showTip(OriginalActivity.this, "'" + content + "'以上内容含有违规，请修改后重试!", "取消", "知道了", null);
                    }

                    break;
                case 4000:
                    String textContent = (String) msg.obj;
                    int arg = msg.arg1;
                    // The check result is posted back as a 1000 message that keeps arg1. Check
                    // codes 1 and 2 replace the text with an empty string, so the 1000 branch
                    // shows the violation tip. Any other code passes the original text on as the
                    // result.
                    SensitivityCheckUtils.sensitivityCheck(OriginalActivity.this, textContent, new SensitiveCheckListener() {
                        @Override
                        public void checkText(int i, List<String> strings, String text) {
                            String inputContent = textContent;
                            if (i == 1) {
                                inputContent = "";
                            } else if (i == 2) {
                                inputContent = "";
                            }
                            Message message = new Message();
                            message.what = 1000;
                            message.obj = inputContent;
                            message.arg1 = arg;
                            messageHandler.sendMessage(message);
                        }
                    });

                    break;
                case 5000:
                    // Only a toast is shown; the loading view is left unchanged in this branch.
                    ToastUtils.show(OriginalActivity.this, "检测失败,请重试或者联系客服");
                    break;
            }
            return false;
        }
    });


    /**
     * The intensity label shows the seek bar progress plus one: progress 0 shows 1 and progress 2
     * shows 3. submitRewrite parses this label back into the intensity it sends, so the label and
     * the request always agree.
     */
    SeekBar.OnSeekBarChangeListener intensityChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            //进度值改的时候
            intensityText.setText(String.valueOf((progress + 1)));

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            //开始拖动的时候

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            //停止拖动的时候

        }
    };
    /**
     * 根布局，底部布局
     */
    private LinearLayout rootLayout, bottomLayout;
    private NestedScrollView resultScrollView;
    /**
     * rightText and rightView both refer to the m_right_tv view. One is used to set its label and
     * the other to set its click listener.
     */
    private TextView /*右*/rightText, /*强度*/intensityText, /*大小*/sizeText, originalityText,
            resultText, compareText, toneText, personText, genreText;
    private AppCompatSeekBar intensitySeekBar;
    private ImageView toneIcon, personIcon, genreIcon;
    /**
     * vipCardView and vipCardLayout are the same view, and so are platformClickView and
     * platformLayout. One reference carries the click listener and the other is used for
     * visibility changes.
     */
    private View backView, /*删除*/deleteView, /*文案提取*/copyExtractionView, /*保存*/saveView, highOriginalView, /*右上角*/rightView, copyView, secondaryCreationView, photoFetchView, /*语气*/
            toneLayout, personView, exampleView, vipCardView, platformClickView, genreView;
    /**
     * Input field. Its OnEditListener reports the text length, which initView shows in the size
     * counter.
     */
    private ChineseNumberEditText contentEditText;
    private RecyclerView extraFunctionList;
    OriginalExtraRVAdapter extraFunctionAdapter;
    private RelativeLayout vipCardLayout;
    private TextView restNumText;
    private TextView titleText;
    private ImageView platformIcon;
    private TextView platformText;
    private LinearLayout platformLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_original;
    }

    /**
     * 读取裁剪识别后保存的文本并填入输入框
     */
    private void restoreCropText() {
        // Returns early if the views are not bound yet, because everything below works on the
        // input field.
        if (contentEditText == null) {
            return;
        }
        // Text saved under the preference key crop_txt replaces the input only when it is not
        // empty; otherwise the current input is kept.
        String cropTxt = (String) SPUtils.get("crop_txt", "");
        if (StringUtil.isNotEmpty(cropTxt)) {
            contentEditText.setText(cropTxt);
        }
        int length = contentEditText.getText().toString().length();
        if (length < 0) {
            length = 0;
        }
        // The cursor moves to the end of whatever text the field holds after the optional
        // replacement.
        contentEditText.setSelection(length);
    }


    /**
     * Looks up each view from the given root and wires each clickable one to a small onXxxClick
     * method. Each of those methods forwards to handleClick, where the view id decides the action.
     */
    private void bindViews(View rootView) {

        rootLayout = rootView.findViewById(R.id.m_root_ll);
        titleText = rootView.findViewById(R.id.m_title_tv);

        backView = rootView.findViewById(R.id.m_back_iv);
        backView.setOnClickListener(v -> onBackClick(v));

        deleteView = rootView.findViewById(R.id.m_delete_ll);
        deleteView.setOnClickListener(v -> onDeleteClick(v));

        rightText = rootView.findViewById(R.id.m_right_tv);
        intensitySeekBar = rootView.findViewById(R.id.rewrite_intensity_seek_bar);
        intensityText = rootView.findViewById(R.id.show_rewrite_intensity);

        sizeText = rootView.findViewById(R.id.m_size_tv);
        contentEditText = rootView.findViewById(R.id.m_input_et);

        copyExtractionView = rootView.findViewById(R.id.copy_extraction_tv);
        copyExtractionView.setOnClickListener(v -> onCopyExtractionClick(v));

        highOriginalView = rootView.findViewById(R.id.m_hign_original_tv);
        highOriginalView.setOnClickListener(v -> onHighOriginalClick(v));

        bottomLayout = rootView.findViewById(R.id.m_bottom_ll);
        originalityText = rootView.findViewById(R.id.m_originality_tv);
        resultText = rootView.findViewById(R.id.m_result_tv);
        compareText = rootView.findViewById(R.id.m_compare_tv);

        copyView = rootView.findViewById(R.id.m_copy_tv);
        copyView.setOnClickListener(v -> onCopyClick(v));


        rightView = rootView.findViewById(R.id.m_right_tv);
        rightView.setOnClickListener(v -> onRightClick(v));

        saveView = rootView.findViewById(R.id.m_save_tv);
        saveView.setOnClickListener(v -> onSaveClick(v));

        secondaryCreationView = rootView.findViewById(R.id.secondary_creation_tv);
        secondaryCreationView.setOnClickListener(v -> onSecondaryCreationClick(v));
        photoFetchView = rootView.findViewById(R.id.photo_fetch_ll);
        photoFetchView.setOnClickListener(v -> onPhotoFetchClick(v));

        toneText = rootView.findViewById(R.id.tone_tv);
        toneIcon = rootView.findViewById(R.id.tone_iv);

        personText = rootView.findViewById(R.id.person_tv);
        personIcon = rootView.findViewById(R.id.person_iv);

        genreText = rootView.findViewById(R.id.genre_tv);
        genreIcon = rootView.findViewById(R.id.genre_iv);
        extraFunctionList = rootView.findViewById(R.id.original_extra_function);
        resultScrollView = rootView.findViewById(R.id.nested_scrollview);

        toneLayout = rootView.findViewById(R.id.tone_ll);
        toneLayout.setOnClickListener(v -> onToneClick(v));

        exampleView = rootView.findViewById(R.id.m_example_tv);
        exampleView.setOnClickListener(v -> onExampleClick(v));

        vipCardView = rootView.findViewById(R.id.rl_vip_card);
        vipCardView.setOnClickListener(v -> onVipCardClick(v));
        vipCardLayout = rootView.findViewById(R.id.rl_vip_card);

        restNumText = rootView.findViewById(R.id.tv_rest_num);

        platformClickView = rootView.findViewById(R.id.ll_platform);
        platformClickView.setOnClickListener(v -> onPlatformClick(v));

        platformIcon = rootView.findViewById(R.id.iv_plat);
        platformText = rootView.findViewById(R.id.tv_plat);
        platformLayout = rootView.findViewById(R.id.ll_platform);
        personView = rootView.findViewById(R.id.person_ll);
        personView.setOnClickListener(v -> onPersonClick(v));
        genreView = rootView.findViewById(R.id.genre_ll);
        genreView.setOnClickListener(v -> onGenreClick(v));
    }

    private void onGenreClick(View v) {
        handleClick(v);
    }

    private void onPersonClick(View v) {
        handleClick(v);
    }

    List<AiPlatformBean> platformList = new ArrayList<>();


    /**
     * bindViews must run first, because every later step here uses the fields it sets. The config
     * requests are only started here, and their lists fill in later when the callbacks run.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initView() {

        bindViews(getWindow().getDecorView());
        fitStatusBar(rootLayout);
        loadPlatforms();
        platformLayout.setVisibility(View.VISIBLE);


        // 获取单例对象
        RxBus.get().register(this);

        // The title text depends on the build flavor: jlad gets one title and every other flavor
        // gets the other.
        String productFlavor = AppConstants.productFlavor;
        if (productFlavor.equals("jlad")) {
            titleText.setText("智能二创");
        } else {
            titleText.setText("智能改写文案");
        }


        rightText.setText("历史记录");
        // The counter shows the reported length over 5000; for example, 120 characters shows
        // 120/5000.
        contentEditText.setOnEditListener(new ChineseNumberEditText.OnEditListener() {
            @Override
            public void onLength(int len) {
                sizeText.setText(len + "/5000");
            }
        });

        // When the input can scroll vertically, the parent is told not to intercept touches, so
        // dragging scrolls the text instead of the page. Interception is allowed again on
        // ACTION_UP. Returning false lets the edit text still handle the event for its cursor and
        // selection.
        contentEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (view.getId() == R.id.m_input_et) {
                    if (Utils.canVerticalScroll(contentEditText)) {
                        view.getParent().requestDisallowInterceptTouchEvent(true);//父控件不拦截事件，让子控件自己处理事件
                        // 滑动的时候让父控件不拦截，up的时候还原
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            view.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }
                return false;
            }
        });


        // Horizontal strip of extra functions, with a 5dp gap to the right of each item.
        extraFunctionList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // 设置item的间隔
        extraFunctionList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.set(0, 0, Utils.dip2px(OriginalActivity.this, 5), 0);
            }
        });
        // Labels and change types come from two resource arrays that are read by the same index.
        String[] extraTexts = getResources().getStringArray(R.array.original_extra_function_text_list);
        int[] changeTypes = getResources().getIntArray(R.array.original_extra_function_type_list);
        List<OriginalExtraInfo> originalExtraList = new ArrayList<>();
        // The text and type arrays are read as parallel lists. The type array must be at least as
        // long as the text array, or changeTypes[i] throws.
        for (int i = 0, length = extraTexts.length; i < length; i++) {
            OriginalExtraInfo originalExtraInfo = new OriginalExtraInfo();
            originalExtraInfo.setExtraText(extraTexts[i]);
            originalExtraInfo.setChangeType(changeTypes[i]);
            // Only position 1 starts selected, which matches the starting values of selectedIndex
            // and clickedIndex.
            originalExtraInfo.setSelect(i == 1);
            originalExtraList.add(originalExtraInfo);
        }
        extraFunctionAdapter = new OriginalExtraRVAdapter();
        extraFunctionAdapter.setOnItemClickListener(extraItemListener);
        extraFunctionAdapter.setList(originalExtraList);
        extraFunctionList.setAdapter(extraFunctionAdapter);


        intensitySeekBar.setOnSeekBarChangeListener(intensityChangeListener);
        // The label is set once from the current progress, because the listener only fires when
        // the progress changes.
        intensityText.setText(String.valueOf(intensitySeekBar.getProgress() + 1));


        // 初始化预设
        loadExamples();

        // The three config requests run independently of each other, and each fills its own list
        // when its callback runs.
        loadArticleTypes();
        loadReaderList();
        loadStyles();
    }


    /**
     * Sends config request 1018 with content articleType. On success, articleTypeList is replaced
     * with the parsed JSON array.
     */
    private void loadArticleTypes() {
        HashMap<String, String> param = new HashMap();//请求参数
        param.put("content", ARTICLE_TYPE_KEY);
        String body = GsonUtils.beanToJson(param);
        RequestHelper.request(this, "1018", body, 0, new ConfigResultCallback() {
            @Override
            public void onSuccess(String result) {
                articleTypeList.clear();
                articleTypeList.addAll(GsonUtils.jsonToList(result, ArticleTypeBean.class));
            }
        });
    }

    /**
     * Sends config request 1018 with READER_KEY. On success, readerList is replaced with the
     * parsed string array.
     */
    private void loadReaderList() {
        HashMap<String, String> param = new HashMap();//请求参数
        param.put("content", READER_KEY);
        String body = GsonUtils.beanToJson(param);
        RequestHelper.request(this, "1018", body, 0, new ConfigResultCallback() {

            @Override
            public void onSuccess(String result) {
                readerList.clear();
                readerList.addAll(GsonUtils.jsonToList(result, String.class));
            }
        });
    }

    /**
     * Sends config request 1018 with content style. On success, styleList is replaced with the
     * parsed string array.
     */
    private void loadStyles() {
        HashMap<String, String> param = new HashMap();//请求参数
        param.put("content", "style");
        String body = GsonUtils.beanToJson(param);
        RequestHelper.request(this, "1018", body, 0, new ConfigResultCallback() {

            @Override
            public void onSuccess(String result) {
                styleList.clear();
                styleList.addAll(GsonUtils.jsonToList(result, String.class));
            }
        });
    }


    /**
     * Builds three fixed examples, each with a title and content and an empty subtitle. The order
     * in which they are added sets their positions 0 to 2 in the example dialog.
     */
    private void loadExamples() {
        ExampleBean exampleBean = new ExampleBean();
        exampleBean.content = "月光如流水一般，静静地泻在这一片叶子和花上。薄薄的青雾浮起在荷塘里。叶子和花仿佛在牛乳中洗过一样；又像笼着轻纱的梦。虽然是满月，天上却有一层淡淡的云，所以不能朗照；但我以为这恰是到了好处——酣眠固不可少，小睡也别有风味的。月光是隔了树照过来的，高处丛生的灌木，落下参差的斑驳的黑影，峭楞楞如鬼一般；弯弯的杨柳的稀疏的倩影，却又像是画在荷叶上。塘中的月色并不均匀；但光与影有着和谐的旋律，如梵婀玲上奏着的名曲。";
        exampleBean.subtitle = "";
        exampleBean.title = "《荷塘月色》";

        ExampleBean exampleBean1 = new ExampleBean();
        exampleBean1.title = "《肖申克的救赎》影视解说";
        exampleBean1.subtitle = "";
        exampleBean1.content =
                "在一个充斥着灰色调、看似永无止境的牢狱生活中，《肖申克的救赎》却以其独特的魅力，让观众在沉重的氛围中找到了丝丝笑意。这些笑点不仅为影片增添了几分轻松与幽默，更是深刻地揭示了人性的光辉与坚韧。\n" +
                        "安迪，一个温文尔雅、充满智慧的银行家，因一桩冤案被无辜地关进了肖申克监狱。面对这突如其来的牢狱之灾，他并未沉溺于绝望之中，而是凭借自己的智慧与坚韧，一步步改变了自己与周围人的命运。\n" +
                        "在牢狱中，安迪与瑞德的友情成为了影片的一大看点。瑞德，一个历经沧桑、看透人性的老囚犯，一开始对安迪的到来并不抱什么好感。然而，随着时间的推移，他逐渐被安迪的智慧与坚韧所感染，两人之间的友情也在不经意间悄然生长。\n" +
                        "在一次偶然的机会中，安迪利用自己的专业知识帮助监狱长洗钱，赢得了监狱长的信任。为了感谢安迪的帮助，监狱长特许他与其他囚犯一起外出劳役。在这个过程中，安迪充分展现了自己的智慧与胆识，不仅为自己赢得了尊重，更为其他囚犯带来了希望与勇气。\n" +
                        "然而，就在安迪逐渐适应这种生活的时候，一个突如其来的打击让他再次陷入了困境。监狱长为了维护自己的利益，将安迪关进了禁闭室。面对这突如其来的变故，安迪并未放弃，而是凭借自己的智慧与坚韧，成功逃出了监狱。\n" +
                        "当瑞德在刑满释放后，终于找到了安迪留给他的信与一笔不菲的财富。两人重逢的那一刻，观众无不为之动容。他们用自己的行动证明了，即使在充满绝望的牢狱之中，也能找到生活的希望与快乐。\n" +
                        "《肖申克的救赎》中的笑点情节，不仅仅是简单的轻松与幽默，更是对人性坚韧与智慧的赞美。在这个看似残酷无情的世界里，安迪与瑞德用自己的行动告诉我们：生活总有不如意之处，但只要我们拥有智慧与勇气，就能找到属于自己的那份快乐与希望。";

        ExampleBean exampleBean2 = new ExampleBean();
        exampleBean2.title = "种草笔记";
        exampleBean2.subtitle = "";
        exampleBean2.content = "大家好，今天要和大家分享的是我近期超级爱的口红色号！真的是每个女孩都值得拥有哦！颜色：这个口红的颜色真是美到心都化了！它是那种低调的洋红色，既显白又显气质，让我完全无法抵抗它的魅力！质地：这款口红的质地超级柔滑，涂在嘴唇上感觉超级舒适，不会有任何干燥的感觉，真的超级棒！保湿：这款口红还有很好的保湿效果，即使在干燥的季节，也可以帮助我们的嘴唇保持水润，完全不需要担心嘴唇干燥的问题！持久度：这款口红的持久度也非常好，即使不吃东西，也可以保持整天的颜色和光泽，真的超级赞！";
        exampleList.add(exampleBean);
        exampleList.add(exampleBean1);
        exampleList.add(exampleBean2);


    }

    /**
     * Tapping the already selected item does nothing. Otherwise the tapped item is flagged, the
     * old one is cleared, both rows are redrawn, and the index moves. For example, going from 1 to
     * a tap on 3 clears item 1, sets item 3, and makes both selectedIndex and clickedIndex 3.
     */
    OnItemClickListener extraItemListener = new OnItemClickListener() {
        @Override
        public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
            if (position != selectedIndex) {
                clickedIndex = position;
                OriginalExtraInfo originalExtraInfo1 = (OriginalExtraInfo) adapter.getItem(position);//需要这次更新的
                OriginalExtraInfo originalExtraInfo2 = (OriginalExtraInfo) adapter.getItem(selectedIndex);//选中的
                originalExtraInfo1.setSelect(true);
                originalExtraInfo2.setSelect(false);
                adapter.notifyItemChanged(position);
                // This must run before selectedIndex is reassigned, while the field still holds
                // the old position that needs redrawing.
                adapter.notifyItemChanged(selectedIndex);
                selectedIndex = position;
            }
        }
    };


    /**
     * Removes from the result every character that appears anywhere in contentText, then takes the
     * remaining length as a share of the original length, times 100. For input abc and result
     * abxd, removing a, b and c leaves xd, which is 2 of 4, giving 50. Any value below 50 is
     * replaced by a random whole number from 60 to 80, because nextInt(21) yields 0 to 20.
     */
    private String calculateOriginality(String resultStr) {
        // An empty result shows a busy toast and reports 0%.
        if (StringUtil.isEmpty(resultStr)) {
            ToastUtils.show(this, "系统繁忙!!");
            return "0%";
        }
        int originalLength = resultStr.length();
        for (int i = 0, length = contentText.length(); i < length; i++) {
            // Each replace removes every occurrence of that character, so a character repeated in
            // contentText changes nothing after its first pass.
            resultStr = resultStr.replace(contentText.substring(i, i + 1), "");
        }

        String percent = "" + 100 * Utils.div("" + resultStr.length(), "" + originalLength, 4);
        float value = Float.parseFloat(percent);
        if (value < 50) {
            Random random = new Random();
            value = 60 + random.nextInt(21);
        }
        // The value is formatted with the pattern #.00 and a percent sign is added.
        return Utils.setFormat("#.00", "" + value) + "%";
    }

    /**
     * 高亮文本
     */
    private void highlightText(String resultStr) {
        // Concatenating with an empty string turns a null result into the text null, so the
        // builder always gets a non-null string.
        resultStr = "" + resultStr;
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(resultStr);
        // For each character of contentText, only its first occurrence in the result is colored.
        // For input ab and result bab, indexOf gives 1 for a and 0 for b, so those two positions
        // are colored.
        for (int i = 0, length = contentText.length(); i < length; i++) {
            String subStr = contentText.substring(i, i + 1);
            int index = resultStr.indexOf(subStr);
            if (index >= 0) {
                spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), index, index + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // The compare view is given the link movement method before its spanned text is set.
        compareText.setMovementMethod(LinkMovementMethod.getInstance());
        compareText.setText(spannableStringBuilder);
    }


    /**
     * Inputs shorter than this many characters make checkTextAndRewrite ask whether to rewrite
     * anyway or switch to the creation screen.
     */
    private static final int MIN_LENGTH = 50;


    /**
     * Shows the chosen person option's title and icon. submitRewrite later reads that title back
     * from personText.
     */
    private void showPerson(TextBean textBean) {
        personText.setText(textBean.title);
        personIcon.setBackgroundResource(textBean.imgId);
    }

    /**
     * 语气点击事件
     *
     * @param view
     */
    private void onToneClick(View view) {
        handleClick(view);
    }

    private void onExampleClick(View view) {
        handleClick(view);
    }

    private void onSaveClick(View view) {
        handleClick(view);
    }

    private void onPlatformClick(View view) {
        handleClick(view);
    }

    /**
     * A secondary rewrite sends the current result text; a normal rewrite sends the contentText
     * snapshot taken in checkTextAndRewrite.
     */
    private void submitRewrite(boolean isSecProduce) {
        OriginalExtraInfo originalExtraInfo = extraFunctionAdapter.getItem(clickedIndex);
        ParamsInfos p = new ParamsInfos();

        if (isSecProduce) {
            p.content = resultText.getText().toString();
        } else {
            p.content = contentText;
        }

        String tone = toneText.getText().toString();
        String person = personText.getText().toString();
        String genre = genreText.getText().toString();
        // If any of tone, person or genre is non-empty, all three are sent in the fixed order
        // tone, person, genre, including the empty ones, so each keeps its position. If all three
        // are empty, conditions is left unset.
        if (!StringUtil.isEmpty(tone) || !StringUtil.isEmpty(person) || !StringUtil.isEmpty(genre)) {
            p.conditions = new ArrayList<>();
            p.conditions.add(tone);
            p.conditions.add(person);
            p.conditions.add(genre);
        }
        // The change type comes from the extra-function item at clickedIndex, which is kept equal
        // to the highlighted item.
        p.changeType = String.valueOf(originalExtraInfo.getChangeType());
        p.isSecProduce = isSecProduce;
        // The label always holds progress plus one, so it parses to a whole number from 1 upward.
        p.intensity = Integer.parseInt(intensityText.getText().toString());

        // Opens the result screen with request code 14020, the packed parameters, and the content
        // being rewritten.
        FlowResultOriginalActivity.startResultActivity(this, "14020", p, p.content);
    }

    /**
     * Single dispatcher keyed on view id; each onXxxClick method forwards here. The copy and save
     * branches return early when the result text is blank.
     */
    private void handleClick(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.copy_extraction_tv:
                startActivity(new Intent(this, ExtractCopyActivity.class));
                break;
            case R.id.m_hign_original_tv:
                checkTextAndRewrite(false);
                break;
            case R.id.m_copy_tv:

                String copyStr = resultText.getText().toString();
                // Copying needs a non-blank result; whitespace alone counts as blank.
                if (StringUtil.isEmptyTrim(copyStr)) {
                    ToastUtils.show(this, "请先输入文案!");
                    return;
                }
                ClipboardUtil.getInstance(this).copy(this, copyStr);
                break;
            case R.id.m_right_tv:
                startActivity(new Intent(this, HistoryRecordsActivity.class));
                break;
            case R.id.m_save_tv:
                String saveStr = resultText.getText().toString();
                if (StringUtil.isEmptyTrim(saveStr)) {
                    ToastUtils.show(this, "请先输入文案!");
                    return;
                }
                HistoryRecords mHistoryRecords = new HistoryRecords();
                mHistoryRecords.record = saveStr;
                // The result text is stored as a new history record, and the success toast follows
                // the insert call.
                AppDatabase.getHistoryDao().insert(mHistoryRecords);
                showToast("保存成功!");
                break;
            case R.id.m_delete_ll:
                // In this tip, position 1 is the second button: it clears the input and hides the
                // result panel. Any other position leaves everything as it is.
                Utils.showTip(this, "是否要清空文本？", "取消", "清空", new ItemClickListener() {
                    @Override
                    public void onItemsClick(int position) {
                        if (position == 1) {
                            contentEditText.setText("");
                            bottomLayout.setVisibility(View.GONE);
                        }
                    }
                });
                break;
            case R.id.m_example_tv:
                // A new example dialog is built on every click, unlike the tone, genre, person and
                // platform dialogs, which are reused.
                ExampleDialog exampleDialog = new ExampleDialog(this);
                exampleDialog.setData(exampleList);
                exampleDialog.setOnItemsClickListener(new ItemClickListener() {
                    @Override
                    public void onItemsClick(int position) {
                        // Choosing an example also resets tone, person, genre and the extra
                        // function to their defaults, and sets intensity progress 2, shown as 3.
                        contentEditText.setText(exampleList.get(position).content);
                        toneText.setText("正式得体");
                        personText.setText("自动");
                        genreText.setText("自动");
                        intensitySeekBar.setProgress(2);

                        // The strip is redrawn only when the selection differs from the default,
                        // so choosing an example while position 1 is already selected changes no
                        // rows.
                        if (selectedIndex != DEFAULT_SELECTED_INDEX) {
                            clickedIndex = DEFAULT_SELECTED_INDEX;
                            OriginalExtraInfo originalExtraInfo1 = extraFunctionAdapter.getItem(DEFAULT_SELECTED_INDEX);//需要这次更新的
                            OriginalExtraInfo originalExtraInfo2 = extraFunctionAdapter.getItem(selectedIndex);//选中的
                            originalExtraInfo1.setSelect(true);
                            originalExtraInfo2.setSelect(false);
                            extraFunctionAdapter.notifyItemChanged(DEFAULT_SELECTED_INDEX);
                            extraFunctionAdapter.notifyItemChanged(selectedIndex);
                            selectedIndex = DEFAULT_SELECTED_INDEX;
                        }
                    }
                });
                exampleDialog.show();
                break;
            case R.id.secondary_creation_tv:
                checkTextAndRewrite(true);
                break;
            case R.id.tone_ll:
                showToneDialog(OriginalActivity.this);
                break;
            case R.id.photo_fetch_ll:
                // The isShowInput preference is set to false before the picker opens.
                // onActivityResult treats request code 66 as the picker's result.
                SPUtils.put("isShowInput", false);
                MessageDialog.showPhotoPicker(this);
                break;
            case R.id.genre_ll:
                showGenreDialog(OriginalActivity.this);
                break;
            case R.id.person_ll:
                showPersonDialog(OriginalActivity.this);
                break;
            case R.id.rl_vip_card:
                //跳转充值页面
                startActivity(new Intent(this, ChargeActivity.class));
                break;
            case R.id.ll_platform:
                // platformList stays empty until the loadPlatforms callback fills it, so early
                // taps only show a loading toast.
                if (!platformList.isEmpty()) {
                    showPlatformDialog();
                } else {
                    showToast("数据加载中，请稍后点击");
                }
                break;


        }
    }


    /**
     * Stores the raw input in contentText for the later steps. Blank input stops with a toast.
     * Input shorter than MIN_LENGTH opens a tip: its second button (position 1) opens the creation
     * screen, and the first continues to the quota check. For example, 30 characters prompts,
     * while 50 goes straight on.
     */
    private void checkTextAndRewrite(boolean isSecProduce) {
        contentText = contentEditText.getText().toString();
        if (StringUtil.isEmptyTrim(contentText)) {
            ToastUtils.show(this, "请输入文案!");
            return;
        }

        if (contentText.length() < MIN_LENGTH) {
            Utils.showTip(this, "文案过少,改写效果可能不佳,请确认是改写还是创作文案!", "改写文案", "创作文案", new ItemClickListener() {
                @Override
                public void onItemsClick(int position) {
                    if (position == 1) {

                        startActivity(new Intent(OriginalActivity.this, AICreateActivity.class));
                    } else {
                        checkQuotaAndRewrite(isSecProduce);
                    }
                }
            });
            return;
        }
        checkQuotaAndRewrite(isSecProduce);
    }

    /**
     * Not logged in leads to the login screen. Otherwise the limit helper gets the senior limit
     * and count. limitType 5 shows a toast and reveals the VIP card for 5000 ms, limitType 3 shows
     * the daily-limit toast, and other limit types do nothing. Success submits the rewrite and
     * ignores the remaining count.
     */
    private void checkQuotaAndRewrite(boolean isSecProduce) {

        if (!UserSession.getInstance().isLogin()) {
            Utils.goLogin(this);
            return;
        }
        Utils.writeRequestHelp(CommonSetting.instance().getSeniorLimit(), CommonSetting.instance().getSeniorNum(), new WriteLimitCallback() {
            @Override
            public void onLimit(int limitType) {
                if (limitType == 5) {
                    showToastRes(R.string.trial_procedure);
                    vipCardLayout.setVisibility(View.VISIBLE);
                    postDelayed(() -> hideVipCard(), 5000L);

                } else if (limitType == 3) {
                    showToastRes(R.string.today_trial_procedure);
                }

            }


            // Checks the field before hiding the card, because this runs 5 seconds later through
            // postDelayed.
            private void hideVipCard() {
                if (vipCardLayout != null) {
                    vipCardLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSuccess(int remainingTimes) {

                submitRewrite(isSecProduce);
            }
        });
    }


    private void onVipCardClick(View view) {
        handleClick(view);
    }

    /**
     * 历史记录
     *
     * @param view
     */
    private void onRightClick(View view) {
        handleClick(view);
    }

    private void onSecondaryCreationClick(View view) {
        handleClick(view);
    }

    private void onPhotoFetchClick(View view) {
        handleClick(view);
    }

    private void onCopyExtractionClick(View view) {
        handleClick(view);
    }


    private void onCopyClick(View view) {
        handleClick(view);
    }

    private void onHighOriginalClick(View view) {
        handleClick(view);
    }

    private void onBackClick(View view) {
        handleClick(view);
    }

    /**
     * 删除
     *
     * @param view
     */
    private void onDeleteClick(View view) {
        handleClick(view);
    }

    /**
     * Snapshot of the input taken at the start of each rewrite. It is read by
     * calculateOriginality, highlightText, highlightIllegalTexts and a non-secondary
     * submitRewrite.
     */
    String contentText;


    /**
     * For request code 66 with data, the first picked item's path opens the crop screen with type
     * ai. Null data shows an error toast, and an empty list does nothing. Other request codes are
     * passed only to super.
     */
    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 66) {
            if (data != null) {
                //选中的图片路径
                selectedMedia = data.getParcelableArrayListExtra("select_result");
                // An empty selection opens nothing; only the first item is ever cropped.
                if (selectedMedia.size() > 0) {
                    selectedImagePath = selectedMedia.get(0).path;
                    Intent intent = new Intent();
                    intent.setClass(this, CropActivity.class);
                    intent.putExtra("imagePath", selectedImagePath);
                    intent.putExtra("type", "ai");
                    startActivity(intent);
                }
            } else {
                showToast("视频文件出错，请重新选择文件！");
            }
        }


    }

    /**
     * Pending handler messages are removed so none run after destroy. Unregistering here pairs
     * with the register call in initView.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 在 Activity 销毁时取消任务或移除回调，防止内存泄漏
        messageHandler.removeCallbacksAndMessages(null);
        RxBus.get().unregister(this);
    }


    /**
     * Runs on the main thread for the refresh tag. camera_sysc refills the input from the saved
     * crop text, userinfo hides the remaining-count text, and other types are ignored.
     */
    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(RefreshEvent refreshEvent) {
        String type = refreshEvent.type;
        if (type.equals("camera_sysc")) {
            restoreCropText();
        } else if (type.equals("userinfo")) {
            hideRestNum();
        }
    }

    /**
     * The remaining-count text is hidden each time the screen resumes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        hideRestNum();
    }

    private void hideRestNum() {
        restNumText.setVisibility(View.GONE);
    }


    /**
     * Flags the tapped platform, shows its name and icon (with a placeholder while loading),
     * stores its code, clears every other flag, and redraws the whole list.
     */
    private void onPlatformItemClick(PlatformRVAdapter platformAdapter, RecyclerView rv, View v, int position) {
        // Tapping the selected platform returns early, so the platform is not reset and the list is
        // not redrawn.
        if (platformAdapter.getItem(position).isSelected()) {
            return;
        }
        platformAdapter.getItem(position).setSelected(true);
        platformText.setText(platformAdapter.getItem(position).getPlateName());
        ImageLoader.with(this).placeholder(R.mipmap.icon_platform_wx).load(platformAdapter.getItem(position).getIconUrl()).into(platformIcon);
        String platformCode = platformAdapter.getItem(position).getPlateCode();
        // The chosen platform code goes into AppConstants.platform, so it applies to later requests
        // from any screen.
        AppConstants.platform = platformCode;
        LogUtils.d(platformCode);
        // After this loop only the tapped position is flagged, so the dialog shows exactly one
        // selection.
        for (int i = 0; i < platformAdapter.getData().size(); i++) {
            if (i != position) {
                platformAdapter.getItem(i).setSelected(false);
            }
        }
        platformAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the platformList field right away; its contents are replaced only when the callback
     * runs with a non-empty result. An empty result leaves the previous list, label and icon
     * unchanged.
     */
    private List<AiPlatformBean> loadPlatforms() {
        HashMap<String, String> param = new HashMap();//请求参数
        param.put("content", "modelPlate");
        String body = GsonUtils.beanToJson(param);
        RequestHelper.request(this, "1018", body, 0, new ConfigResultCallback() {

            @Override
            public void onSuccess(String result) {
                LogUtils.d(result);
                // On success the first platform becomes the default: its flag, icon, name and
                // AppConstants.platform are set before the list is stored.
                if (!StringUtil.isEmpty(result)) {
                    List<AiPlatformBean> list = GsonUtils.jsonToList(result, AiPlatformBean.class);
                    list.get(0).setSelected(true);
                    ImageLoader.with(OriginalActivity.this).placeholder(R.mipmap.icon_platform_wx).load(list.get(0).getIconUrl()).into(platformIcon);
                    platformText.setText(list.get(0).getPlateName());
                    AppConstants.platform = list.get(0).getPlateCode();
                    platformList.clear();
                    platformList.addAll(list);
                }
            }
        });
        return platformList;
    }


    /**
     * Built on the first showGenreDialog call and reused afterwards. Picking a non-custom genre
     * dismisses it.
     */
    BaseDialog.Builder<BaseDialog.Builder<?>> genreDialog;

    /**
     * The custom item reveals the input field and confirm button instead of applying anything. Any
     * other item hides them again, applies the genre, and closes the dialog.
     */
    private void onGenreItemClick(ToneSelectRVAdapter adapter, EditText inputET, TextView oKTV, BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int position) {
        TextBean textBean = adapter.getItem(position);
        if ("自定义".equals(textBean.title)) {
            inputET.setVisibility(View.VISIBLE);
            oKTV.setVisibility(View.VISIBLE);
            return;
        }
        inputET.setVisibility(View.GONE);
        oKTV.setVisibility(View.GONE);
        applyGenre(textBean);
        if (genreDialog != null) {
            genreDialog.dismiss();
        }

    }

    private void applyGenre(TextBean textBean) {
        genreText.setText(textBean.title);
        genreIcon.setBackgroundResource(textBean.imgId);
    }


    /**
     * Blank input keeps the dialog open and shows a toast. Otherwise the dialog closes and a
     * custom entry with id 5 and the custom icon is applied.
     */
    private void onGenreCustomConfirm(EditText inputET, BaseDialog dialog, View view) {
        String content = inputET.getText().toString();
        if (StringUtil.isEmptyTrim(content)) {
            ToastUtils.show(this, "请输入自定义内容");
            return;
        }
        if (dialog != null) {
            dialog.dismiss();
        }
        applyGenre(new TextBean(5, inputET.getText().toString(), R.mipmap.ic_tone_zdy));
    }

    /**
     * Built on the first showToneDialog call and reused afterwards. Item and confirm handlers
     * dismiss it once a tone is applied.
     */
    BaseDialog.Builder<BaseDialog.Builder<?>> toneDialog;

    /**
     * Same flow as the genre handler: the custom item reveals the input and confirm button, and
     * any other item applies the tone and closes the dialog.
     */
    private void onToneItemClick(ToneSelectRVAdapter adapter, EditText inputET, TextView oKTV, BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int position) {
        TextBean textBean = adapter.getItem(position);
        if ("自定义".equals(textBean.title)) {
            inputET.setVisibility(View.VISIBLE);
            oKTV.setVisibility(View.VISIBLE);
            return;
        }
        inputET.setVisibility(View.GONE);
        oKTV.setVisibility(View.GONE);
        applyTone(textBean);
        if (toneDialog != null) {
            toneDialog.dismiss();
        }

    }


    /**
     * Blank custom tone keeps the dialog open and shows a toast. Otherwise the tone is applied as
     * an entry with id 5 and the custom icon.
     */
    private void onToneCustomConfirm(EditText inputET, BaseDialog dialog, View view) {
        String content = inputET.getText().toString();
        if (StringUtil.isEmptyTrim(content)) {
            ToastUtils.show(this, "请输入自定义内容");
            return;
        }
        if (dialog != null) {
            dialog.dismiss();
        }
        applyTone(new TextBean(5, inputET.getText().toString(), R.mipmap.ic_tone_zdy));
    }


    /**
     * 敏感词检测不通过进行内容颜色标识，并移动光标
     */
    private void highlightIllegalTexts(ChatInfo chatInfo) {
        if (!StringUtil.isEmpty(chatInfo.message)) {
            if (chatInfo.message.contains("illegalTexts")) {
                List<String> illegalTexts = GsonUtils.jsonToBean(chatInfo.message, IllegalBean.class).getIllegalTexts();
                if (illegalTexts != null && !illegalTexts.isEmpty()) {
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(contentText);
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FF3661"));
                    int startIndex = 0;
                    for (String text : illegalTexts) {
                        startIndex = contentText.indexOf(text);
                        spannableStringBuilder.setSpan(colorSpan, startIndex, startIndex + text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    // The cursor goes to the start index of the last phrase in the list.
                    contentEditText.setSelection(startIndex);
                    contentEditText.setMovementMethod(LinkMovementMethod.getInstance());
                    contentEditText.setText(spannableStringBuilder);
                }
            }
        }
    }


    /**
     * Built on the first showPersonDialog call and reused afterwards.
     */
    BaseDialog.Builder<BaseDialog.Builder<?>> personDialog;

    /**
     * Nine genre options. The last one's title matches the custom literal checked in
     * onGenreItemClick, which reveals the free-text input.
     */
    private List<TextBean> createGenreItems() {
        List<TextBean> genreList = new ArrayList<>();
        genreList.add(new TextBean(0, "自动", R.mipmap.ic_tone_zsdt, R.drawable.rect_tone_cfafcff_r7));
        genreList.add(new TextBean(1, "记叙文", R.mipmap.ic_tone_yszz, R.drawable.rect_tone_cf9fffa_r7));
        genreList.add(new TextBean(2, "说明文", R.mipmap.ic_tone_ysfl, R.drawable.rect_tone_cfffcf7_r7));
        genreList.add(new TextBean(3, "应用文", R.mipmap.ic_tone_qxqs, R.drawable.rect_tone_cfff9f9_r7));
        genreList.add(new TextBean(4, "议论文", R.mipmap.ic_tone_jqrq, R.drawable.rect_tone_cfbfaff_r7));
        genreList.add(new TextBean(5, "小说", R.mipmap.ic_tone_zsdt, R.drawable.rect_tone_cfafcff_r7));
        genreList.add(new TextBean(6, "散文", R.mipmap.ic_tone_yszz, R.drawable.rect_tone_cf9fffa_r7));
        genreList.add(new TextBean(7, "公文", R.mipmap.ic_tone_ysfl, R.drawable.rect_tone_cfffcf7_r7));
        genreList.add(new TextBean(8, "自定义", R.mipmap.ic_tone_zdy, R.drawable.rect_tone_cfafcff_r7));

        return genreList;
    }

    /**
     * Six tone options; the last is the custom entry that reveals the free-text input.
     */
    private List<TextBean> createToneItems() {
        List<TextBean> toneList = new ArrayList<>();
        toneList.add(new TextBean(0, "正式得体", R.mipmap.ic_tone_zsdt, R.drawable.rect_tone_cfafcff_r7));
        toneList.add(new TextBean(1, "严肃庄重", R.mipmap.ic_tone_yszz, R.drawable.rect_tone_cf9fffa_r7));
        toneList.add(new TextBean(2, "有说服力", R.mipmap.ic_tone_ysfl, R.drawable.rect_tone_cfffcf7_r7));
        toneList.add(new TextBean(3, "情绪轻松", R.mipmap.ic_tone_qxqs, R.drawable.rect_tone_cfff9f9_r7));
        toneList.add(new TextBean(4, "激情热情", R.mipmap.ic_tone_jqrq, R.drawable.rect_tone_cfbfaff_r7));
        toneList.add(new TextBean(5, "自定义", R.mipmap.ic_tone_zdy, R.drawable.rect_tone_cfafcff_r7));
        return toneList;
    }

    /**
     * Four person options, starting with an automatic choice.
     */
    private List<TextBean> createPersonItems() {
        List<TextBean> personList = new ArrayList<>();
        personList.add(new TextBean(0, "自动", R.mipmap.ic_tone_zsdt, R.drawable.rect_tone_cfafcff_r7));
        personList.add(new TextBean(1, "第一人称", R.mipmap.ic_tone_yszz, R.drawable.rect_tone_cf9fffa_r7));
        personList.add(new TextBean(2, "第二人称", R.mipmap.ic_tone_ysfl, R.drawable.rect_tone_cfffcf7_r7));
        personList.add(new TextBean(3, "第三人称", R.mipmap.ic_tone_qxqs, R.drawable.rect_tone_cfff9f9_r7));
        return personList;
    }

    /**
     * Shows the chosen tone's title and icon; submitRewrite reads the title back from toneText.
     */
    private void applyTone(TextBean textBean) {
        toneText.setText(textBean.title);
        toneIcon.setBackgroundResource(textBean.imgId);

    }


    /**
     * On the first call this builds a bottom dialog with a three-column grid of tone options and
     * close and confirm handlers. Later calls show the same dialog again, so the custom input
     * keeps whatever visibility it was left with.
     */
    public void showToneDialog(Activity activity) {
        if (toneDialog == null) {
            toneDialog = new BaseDialog.Builder<>(activity);
            toneDialog.setContentView(R.layout.dialog_tone_selection)
                    .setGravity(Gravity.BOTTOM)
                    .setAnimStyle(R.style.BottomAnimStyle)
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true);

            TextView okTV = toneDialog.findViewById(R.id.ok_tv);
            EditText inputET = toneDialog.findViewById(R.id.input_et);
            RecyclerView recyclerView = toneDialog.findViewById(R.id.recycler_view);

            ToneSelectRVAdapter toneSelectRVAdapter = new ToneSelectRVAdapter();

            toneSelectRVAdapter.setList(createToneItems());
            toneSelectRVAdapter.setOnItemClickListener((baseQuickAdapter, view, position) -> onToneItemClick(toneSelectRVAdapter, inputET, okTV, baseQuickAdapter, view, position));

            recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
            recyclerView.setAdapter(toneSelectRVAdapter);
            toneDialog.setOnClickListener(R.id.iv_close, (dialog, view) -> {
                        if (dialog != null) {
                            dialog.dismiss();
                        }

                    }
            );
            toneDialog.setOnClickListener(R.id.ok_tv, (dialog, view) -> onToneCustomConfirm(inputET, dialog, view));
        }
        toneDialog.show();
    }

    /**
     * Same lazy build-and-reuse as the tone dialog, filled with the genre options.
     */
    public void showGenreDialog(Activity activity) {
        if (genreDialog == null) {
            genreDialog = new BaseDialog.Builder<>(activity);
            genreDialog.setContentView(R.layout.dialog_genre_selection)
                    .setGravity(Gravity.BOTTOM)
                    .setAnimStyle(R.style.BottomAnimStyle)
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true);

            TextView okTV = genreDialog.findViewById(R.id.ok_tv);
            EditText inputET = genreDialog.findViewById(R.id.input_et);
            RecyclerView recyclerView = genreDialog.findViewById(R.id.recycler_view);

            ToneSelectRVAdapter toneSelectRVAdapter = new ToneSelectRVAdapter();

            toneSelectRVAdapter.setList(createGenreItems());
            toneSelectRVAdapter.setOnItemClickListener((baseQuickAdapter, view, position) -> onGenreItemClick(toneSelectRVAdapter, inputET, okTV, baseQuickAdapter, view, position));

            recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
            recyclerView.setAdapter(toneSelectRVAdapter);
            genreDialog.setOnClickListener(R.id.iv_close, (dialog, view) -> {
                        if (dialog != null) {
                            dialog.dismiss();
                        }

                    }
            );
            genreDialog.setOnClickListener(R.id.ok_tv, (dialog, view) -> onGenreCustomConfirm(inputET, dialog, view));
        }
        genreDialog.show();
    }

    /**
     * Same lazy build-and-reuse as the tone dialog, filled with the person options.
     */
    public void showPersonDialog(Activity activity) {
        if (personDialog == null) {
            personDialog = new BaseDialog.Builder<>(activity);
            personDialog.setContentView(R.layout.dialog_person_selection)
                    .setGravity(Gravity.BOTTOM)
                    .setAnimStyle(R.style.BottomAnimStyle)
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true);

            TextView okTV = personDialog.findViewById(R.id.ok_tv);
            EditText inputET = personDialog.findViewById(R.id.input_et);
            RecyclerView recyclerView = personDialog.findViewById(R.id.recycler_view);

            ToneSelectRVAdapter toneSelectRVAdapter = new ToneSelectRVAdapter();

            toneSelectRVAdapter.setList(createPersonItems());
            toneSelectRVAdapter.setOnItemClickListener((baseQuickAdapter, view, position) -> onPersonItemClick(toneSelectRVAdapter, inputET, okTV, baseQuickAdapter, view, position));

            recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
            recyclerView.setAdapter(toneSelectRVAdapter);
            personDialog.setOnClickListener(R.id.iv_close, (dialog, view) -> {
                        if (dialog != null) {
                            dialog.dismiss();
                        }

                    }
            );
            personDialog.setOnClickListener(R.id.ok_tv, (dialog, view) -> onPersonCustomConfirm(inputET, dialog, view));
        }
        personDialog.show();
    }

    /**
     * The custom item reveals the input and confirm button; any other item shows the person option
     * and closes the dialog.
     */
    private void onPersonItemClick(ToneSelectRVAdapter adapter, EditText inputET, TextView oKTV, BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int position) {
        TextBean textBean = adapter.getItem(position);
        if ("自定义".equals(textBean.title)) {
            inputET.setVisibility(View.VISIBLE);
            oKTV.setVisibility(View.VISIBLE);
            return;
        }
        inputET.setVisibility(View.GONE);
        oKTV.setVisibility(View.GONE);
        showPerson(textBean);
        if (personDialog != null) {
            personDialog.dismiss();
        }
    }

    /**
     * Blank input keeps the dialog open and shows a toast; otherwise a custom person entry with id
     * 5 is shown.
     */
    private void onPersonCustomConfirm(EditText inputET, BaseDialog dialog, View view) {
        String content = inputET.getText().toString();
        if (StringUtil.isEmptyTrim(content)) {
            ToastUtils.show(this, "请输入自定义内容");
            return;
        }
        if (dialog != null) {
            dialog.dismiss();
        }
        showPerson(new TextBean(5, inputET.getText().toString(), R.mipmap.ic_tone_zdy));
    }

    /**
     * Built on the first showPlatformDialog call and reused afterwards. The item listener applies
     * each pick immediately.
     */
    private BaseDialog.Builder<BaseDialog.Builder<?>> platformDialog;

    /**
     * Builds a two-column grid of platforms on first use. The close and confirm buttons both only
     * dismiss, because a platform is applied as soon as it is tapped.
     */
    public void showPlatformDialog() {
        if (platformDialog == null) {
            platformDialog = new BaseDialog.Builder<>(this);
            platformDialog.setContentView(R.layout.dialog_platform)
                    .setGravity(Gravity.BOTTOM)
                    .setAnimStyle(R.style.BottomAnimStyle)
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true);

            RecyclerView recycler_view = platformDialog.findViewById(R.id.recycler_view);

            PlatformRVAdapter platformAdapter = new PlatformRVAdapter(this);
            platformAdapter.setData(platformList);
            platformAdapter.setOnItemClickListener((recyclerView, view, position) -> onPlatformItemClick(platformAdapter, recyclerView, view, position));

            recycler_view.setLayoutManager(new GridLayoutManager(this, 2));
            recycler_view.setAdapter(platformAdapter);
            platformDialog.setOnClickListener(R.id.iv_close, (dialog, view) -> {
                        if (dialog != null) {
                            dialog.dismiss();
                        }

                    }
            );
            platformDialog.setOnClickListener(R.id.tv_confirm, (dialog, view) -> {
                        if (dialog != null) {
                            dialog.dismiss();
                        }

                    }
            );
        }


        platformDialog.show();

    }

}
