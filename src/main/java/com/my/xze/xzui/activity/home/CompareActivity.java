/*
 * Compares an original text with a second text and shows which characters of the second text can
 * be matched in the original, plus a similarity percentage. A compare click checks login, then for
 * non-VIP users a stored compare count below 3, then runs the original and then the second text
 * through an asynchronous sensitivity check. Each check outcome is posted to messageHandler as a
 * code. Code 1000 starts a worker run that builds a colored span over the second text; back on the
 * main thread the run shows the span, raises the stored count and fills in the similarity, unless
 * the loading dialog was cancelled.
 */
package com.my.xze.xzui.activity.home;

import io.reactivex.rxjava3.disposables.Disposable;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;

import com.my.xze.utils.ToastUtils;
import com.my.xze.api.callback.ItemClickListener;
import com.my.xze.api.callback.SensitiveCheckListener;
import com.my.xze.manager.ConfigManager;
import com.my.xze.payment.VipManager;
import com.my.xze.R;
import com.my.xze.network.db.UserSession;
import com.my.xze.ui.dialog.LoadingDialog;
import com.my.xze.utils.CommonSetting;
import com.my.xze.utils.SensitivityCheckUtils;
import com.my.xze.utils.SimilarityUtils;
import com.my.xze.utils.StringUtil;
import com.my.xze.utils.Utils;
import com.my.xze.utils.widget.ChineseNumberEditText;
import com.my.xze.xzui.BaseActivity;
import com.my.xze.xzui.activity.mine.ChargeActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Gets its layout from getLayoutId and wires its views in initView, both overrides of BaseActivity
 * hooks; views are only changed on the main thread, while the character matching of a compare runs
 * on a worker thread.
 */
public class CompareActivity extends BaseActivity {
    private TextView resultTextView;
    private LinearLayout compareLayout;
    private NestedScrollView scrollView;
    private TextView titleView;
    private View backButton;
    private View retryButton;
    private View compareButton;
    private View delete1Button;
    private View delete2Button;
    private LinearLayout rootLayout;
    private TextView size1TextView;
    private ChineseNumberEditText input1EditText;
    private TextView size2TextView;
    private ChineseNumberEditText input2EditText;
    private TextView similarityTextView;
    
    /**
     * Created on the first showLoading call and reused by every later run, so it keeps the cancel
     * listener set up at creation.
     */
    protected LoadingDialog loadingDialog;
    private Disposable callback;
    /**
     * Snapshots of the two inputs taken when compare is clicked; the worker copies them into
     * locals when a run starts, and the delete dialogs overwrite them.
     */
    String text1;
    String text2;
    /**
     * Which text the sensitivity check is on, 1 for the original and 2 for the second; it only
     * picks the wording of the 3000 and 4000 messages.
     */
    int checkStage = 1;
    /**
     * Set false when each run starts and true when the loading dialog is cancelled; the run's
     * result runnable returns early while it is true.
     */
    private boolean cancelled = false;
    
    // 消息：1000 检测正常，3000 检测到敏感词，4000 检测失败
    Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            // A check can answer after the user leaves; a finishing activity drops the message
            // instead of showing a tip or starting a run.
            if (isFinishing()) {
                return false;
            }
            switch (msg.what) {
                case 1000:
                    runCompareInBackground();
                    break;
                case 3000:
                    if (checkStage == 1) {
                        Utils.showTip(CompareActivity.this, "原文本检测到敏感词，请重新输入!", "取消", "知道了", null);
                    } else {
                        Utils.showTip(CompareActivity.this, "比较文本检测到敏感词，请重新输入!", "取消", "知道了", null);
                    }
                    // Only the sensitive-word case resets the stage; after a failed check (4000)
                    // checkStage keeps its value until the next compare click sets it back to 1.
                    resetCompareState();
                    break;
                case 4000:
                    if (checkStage == 1) {
                        ToastUtils.show(CompareActivity.this, "原文本检测失败,请重试或者联系客服");
                    } else {
                        ToastUtils.show(CompareActivity.this, "比较文本检测失败,请重试或者联系客服");
                    }
                    break;
            }
            return false;
        }
    });
    
    /**
     * Posts to the main looper; startCompareThread uses it to run resetCompareState after
     * compareTexts returns.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initView() {
        bindViews();
        Utils.setStatusBar(this, rootLayout);
        
        titleView.setText("文本比较");
        
        // The edit text reports its current length through onLength, shown against 3000; e.g. 120
        // characters reads 字数 120/3000.
        input1EditText.setOnEditListener(new ChineseNumberEditText.OnEditListener() {
            @Override
            public void onLength(int length) {
                size1TextView.setText("字数 " + length + "/3000");
            }
        });
        
        input2EditText.setOnEditListener(new ChineseNumberEditText.OnEditListener() {
            @Override
            public void onLength(int length) {
                size2TextView.setText("字数 " + length + "/3000");
            }
        });
        
        // Returning false leaves the event for the EditText to handle as usual; ACTION_UP gives
        // interception back to the parent so the outer scroll view can scroll on the next gesture.
        input1EditText.setOnTouchListener((v, event) -> {
            if (Utils.canVerticalScroll(input1EditText)) {
                //解决ScrollView中嵌套EditText导致不能上下滑动的问题
                v.getParent().requestDisallowInterceptTouchEvent(true);
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
            }
            return false;
        });
        
        // Same handling as the first input, for the second box.
        input2EditText.setOnTouchListener((v, event) -> {
            if (Utils.canVerticalScroll(input2EditText)) {
                //解决ScrollView中嵌套EditText导致不能上下滑动的问题
                v.getParent().requestDisallowInterceptTouchEvent(true);
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
            }
            return false;
        });
    }

    /**
     * Looks up each view by id and routes all five button clicks through handleClick, which tells
     * them apart by view id.
     */
    private void bindViews() {
        rootLayout = findViewById(R.id.m_root_ll);
        titleView = findViewById(R.id.m_title_tv);

        size1TextView = findViewById(R.id.m_size1_tv);
        input1EditText = findViewById(R.id.m_input1_et);

        size2TextView = findViewById(R.id.m_size2_tv);
        input2EditText = findViewById(R.id.m_input2_et);

        similarityTextView = findViewById(R.id.m_similarity_tv);
        resultTextView = findViewById(R.id.m_txt_tv);
        compareLayout = findViewById(R.id.m_compare_ll);
        scrollView = findViewById(R.id.nested_scrollview);
        backButton = findViewById(R.id.m_back_iv);
        retryButton = findViewById(R.id.m_retry_tv);
        compareButton = findViewById(R.id.m_compare_tv);
        delete1Button = findViewById(R.id.m_delete1_ll);
        delete2Button = findViewById(R.id.m_delete2_ll);

        backButton.setOnClickListener(this::onBackClick);
        retryButton.setOnClickListener(this::onRetryClick);
        compareButton.setOnClickListener(this::onCompareClick);
        delete1Button.setOnClickListener(this::onDelete1Click);
        delete2Button.setOnClickListener(this::onDelete2Click);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_compare;
    }

    private void onBackClick(View view) {
        handleClick(view);
    }

    private void onRetryClick(View view) {
        handleClick(view);
    }

    private void onCompareClick(View view) {
        handleClick(view);
    }

    private void onDelete1Click(View view) {
        handleClick(view);
    }

    private void onDelete2Click(View view) {
        handleClick(view);
    }

    /**
     * Back finishes the activity, retry clears both boxes and hides the result panel, and the two
     * delete buttons ask for confirmation first.
     */
    private void handleClick(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_retry_tv:
                clearInputs();
                break;
            case R.id.m_compare_tv:
                // The order of gates matters: login first, then the quota, then empty input, so a
                // logged-out user goes to login before any count is read.
                if (!UserSession.getInstance().isLogin()) {
                    showToast("此登录后再使用此功能!");
                    Utils.goLogin(this);
                    return;
                }
                int compareTextNum = CommonSetting.instance().getCompareTextNum();
                ConfigManager.getInstance().getRetryCount();
                // Non-VIP users get three compares: the stored count rises after each shown
                // result, so counts 0, 1 and 2 let the compare go on and at 3 the user is sent to
                // ChargeActivity.
                if (!VipManager.getInstance().isVip() && compareTextNum >= 3) {
                    showToast("请开通会员后再使用");
                    startActivity(new Intent(this, ChargeActivity.class));
                    return;
                }
                // The texts are read once here; both checks and the later worker use these fields,
                // not the live input boxes.
                text1 = input1EditText.getText().toString();
                text2 = input2EditText.getText().toString();
                
                // The original is tested first, so when both boxes are blank only the
                // original-text toast shows.
                if (StringUtil.isEmptyTrim(text1)) {
                    ToastUtils.show(this, "请输入原文本");
                } else if (StringUtil.isEmptyTrim(text2)) {
                    ToastUtils.show(this, "请输入要比较文本");
                } else {
                    //第一步 检测文本安全
                    checkStage = 1;
                    // The second check starts only inside the first check's callback with result
                    // 0, so the checks run one after the other; results 1 and 2 from either stage
                    // post 3000 and 4000, and any other result posts nothing.
                    SensitivityCheckUtils.sensitivityCheck(this, text1, new SensitiveCheckListener() {
                        @Override
                        public void checkText(int result, List<String> words, String json) {
                            if (result == 0) {
                                //第一段文本检测到正常，开始第二段文本检测
                                checkStage = 2;
                                SensitivityCheckUtils.sensitivityCheck(CompareActivity.this, text2, new SensitiveCheckListener() {
                                    @Override
                                    public void checkText(int result, List<String> words, String json) {
                                        if (result == 0) {
                                            //第二段文本检测到正常，开始比较文本
                                            messageHandler.sendEmptyMessage(1000);
                                        } else if (result == 1) {
                                            //第二段文本检测到敏感词
                                            messageHandler.sendEmptyMessage(3000);
                                        } else if (result == 2) {
                                            //敏感词检测失败
                                            messageHandler.sendEmptyMessage(4000);
                                        }
                                    }
                                });
                            } else if (result == 1) {
                                //检测到敏感词
                                messageHandler.sendEmptyMessage(3000);
                            } else if (result == 2) {
                                //敏感词检测失败
                                messageHandler.sendEmptyMessage(4000);
                            }
                        }
                    });
                }
                break;
            case R.id.m_delete1_ll:
                // The box is cleared only when the tip reports position 1; any other position
                // leaves both boxes as they are.
                Utils.showTip(this, "是否要清空文本？", "取消", "清空", new ItemClickListener() {
                    @Override
                    public void onItemsClick(int position) {
                        if (position == 1) {
                            input1EditText.setText("");
                            text1 = "";
                            // text2 is refreshed from the other box so the both-empty test sees
                            // its current contents; only when both are empty does clearInputs hide
                            // the result panel, e.g. clearing the original while the second box
                            // still has text keeps the old result visible.
                            text2 = input2EditText.getText().toString();
                            if (StringUtil.isEmpty(text1) && StringUtil.isEmpty(text2)) {
                                clearInputs();
                            }
                        }
                    }
                });
                break;
            case R.id.m_delete2_ll:
                Utils.showTip(this, "是否要清空文本？", "取消", "清空", new ItemClickListener() {
                    @Override
                    public void onItemsClick(int position) {
                        if (position == 1) {
                            input2EditText.setText("");
                            text2 = "";
                            // Mirror of the first delete, with the roles of the two boxes swapped.
                            text1 = input1EditText.getText().toString();
                            if (StringUtil.isEmpty(text1) && StringUtil.isEmpty(text2)) {
                                clearInputs();
                            }
                        }
                    }
                });
                break;
        }
    }

    /**
     * Hides compareLayout, which runCompareInBackground makes visible when it shows a result.
     */
    private void clearInputs() {
        input1EditText.setText("");
        input2EditText.setText("");
        compareLayout.setVisibility(View.GONE);
    }

    /** The next compare starts again from the check of the original text. */
    private void resetCompareState() {
        checkStage = 1;
    }

    /**
     * Same character matching as runCompareInBackground, run on the calling thread; it applies the
     * span and the scroll only when not cancelled, but raises the stored count either way.
     */
    private void compareTexts() {
        int compareTextNum = CommonSetting.instance().getCompareTextNum();
        String txt1 = text1;
        String txt2 = text2;
        
        // 记录每个字符在原文本中最后匹配的位置
        HashMap<String, Integer> charToLastIndex = new HashMap<>();
        HashMap<Integer, Integer> resultIndexes = new HashMap<>();
        
        List<String> txtArr1 = new ArrayList<>();
        List<String> txtArr2 = new ArrayList<>();
        List<Integer> keysList = new ArrayList<>();
        
        for (int i = 0; i < txt1.length(); i++) {
            txtArr1.add(txt1.charAt(i) + "");
        }
        for (int i = 0; i < txt2.length(); i++) {
            txtArr2.add(txt2.charAt(i) + "");
            resultIndexes.put(i, -1);
        }

        for (int i = 0; i < txtArr2.size(); i++) {
            for (int j = 0; j < txtArr1.size(); j++) {
                String txt = txtArr2.get(i);
                if (txt.equals(txtArr1.get(j))) {
                    if (charToLastIndex.get(txtArr2.get(i)) == null) {
                        charToLastIndex.put(txtArr2.get(i), j);
                        resultIndexes.put(i, j);
                        break;
                    } else {
                        if (charToLastIndex.get(txtArr2.get(i)) < j) {
                            charToLastIndex.put(txtArr2.get(i), j);
                            resultIndexes.put(i, j);
                            break;
                        }
                    }
                }
            }
        }
        
        for (Map.Entry<Integer, Integer> entry : resultIndexes.entrySet()) {
            keysList.add(entry.getValue());
        }
        
        // 为匹配到的字符着色
        SpannableStringBuilder spannable = new SpannableStringBuilder(txt2);
        for (int i = 0; i < txt2.length(); i++) {
            if (keysList.get(i) != -1) {
                spannable.setSpan(
                    new ForegroundColorSpan(Color.parseColor("#333333")),
                    i,
                    i + 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                );
            }
        }
        
        if (!cancelled) {
            resultTextView.setMovementMethod(LinkMovementMethod.getInstance());
            resultTextView.setText(spannable);
            // 在视图更新后滚动到结果区域
            scrollView.post(this::scrollToResult);
        }
        
        CommonSetting.instance().setCompareTextNum((++compareTextNum) + "");
    }

    /**
     * Runs on the UI thread whichever thread calls it; later calls only change the message of the
     * existing dialog and show it again.
     */
    @Override
    public void showLoading(String hintText) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(CompareActivity.this, hintText, new LoadingDialog.LoadingDialogListener() {
                        @Override
                        public void onDialogCancel() {
                            // Marks the run as cancelled so it skips showing its result.
                            cancelled = true;
                            // Cancelling only closes the dialog and sets the flag; the worker
                            // still finishes, and its result runnable then sees cancelled and
                            // stops.
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            resetCompareState();
                        }

                        @Override
                        public void onDialogConfirm() {

                        }

                        @Override
                        public void onDialogDismiss() {

                        }
                    });
                } else {
                    loadingDialog.setMessage(hintText);
                }
                loadingDialog.show();
            }
        });
    }

    /**
     * 在子线程中运行文本比较
     */
    private void runCompareInBackground() {
        // Cleared before the dialog shows, so a cancel from an earlier run does not hide this
        // run's result.
        cancelled = false;
        // 显示加载动画
        showLoading("比较中...");
        
        // 使用单个线程进行比较
        ExecutorService executor = Executors.newSingleThreadExecutor();
        
        // A new single-thread executor for each run; the finally block shuts it down so its thread
        // ends once this one task is done.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // 获取比较次数
                    int compareTextNum = CommonSetting.instance().getCompareTextNum();
                    
                    // Copied to locals so the matching and the similarity use the same texts even
                    // if a delete dialog changes the fields during the run.
                    String txt1 = text1;
                    String txt2 = text2;
                    
                    // 记录每个字符在原文本中最后匹配的位置
                    HashMap<String, Integer> charToLastIndex = new HashMap<>();
                    // One entry per character of the second text, keyed by position and preset to
                    // -1 for no match; a match replaces it with a position in the original.
                    HashMap<Integer, Integer> resultIndexes = new HashMap<>();
                    
                    // 添加字符到列表
                    List<String> txtArr1 = new ArrayList<>();
                    List<String> txtArr2 = new ArrayList<>();
                    List<Integer> keysList = new ArrayList<>();
                    
                    for (int i = 0; i < txt1.length(); i++) {
                        txtArr1.add(txt1.charAt(i) + "");
                    }
                    for (int i = 0; i < txt2.length(); i++) {
                        txtArr2.add(txt2.charAt(i) + "");
                        resultIndexes.put(i, -1);
                    }

                    // For each character of the second text, take the first occurrence in the
                    // original that lies after the last position already used for that same
                    // character. E.g. original abab and second aab: the first a takes 0, the
                    // second a skips 0 and takes 2, b takes 1, giving 0, 2, 1; a third a would
                    // find nothing after 2 and stay -1.
                    for (int i = 0; i < txtArr2.size(); i++) {
                        for (int j = 0; j < txtArr1.size(); j++) {
                            String txt = txtArr2.get(i);
                            if (txt.equals(txtArr1.get(j))) {
                                if (charToLastIndex.get(txtArr2.get(i)) == null) {
                                    charToLastIndex.put(txtArr2.get(i), j);
                                    resultIndexes.put(i, j);
                                    break;
                                } else {
                                    if (charToLastIndex.get(txtArr2.get(i)) < j) {
                                        charToLastIndex.put(txtArr2.get(i), j);
                                        resultIndexes.put(i, j);
                                        break;
                                    }
                                }
                            }
                        }
                        
                        if (i % 10 == 0) {
                            txtArr2.size();
                        }
                    }
                    
                    // Since every position was preset, keysList gets exactly one entry per
                    // character of the second text, so the indexed reads below stay in range;
                    // entry i is read as the match for character i.
                    for (Map.Entry<Integer, Integer> entry : resultIndexes.entrySet()) {
                        keysList.add(entry.getValue());
                    }
                    
                    // 为匹配到的字符着色
                    SpannableStringBuilder spannable = new SpannableStringBuilder(txt2);

                    // Only matched characters get the #333333 span; unmatched ones keep the text
                    // view's own color.
                    for (int i = 0; i < txt2.length(); i++) {
                        if (keysList.get(i) != -1) {
                            spannable.setSpan(
                                new ForegroundColorSpan(Color.parseColor("#333333")),
                                i,
                                i + 1,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            );
                        }
                    }

                    // The worker only builds the spannable; every view change of a run happens in
                    // this runnable on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A run cancelled from the loading dialog shows nothing and is not counted.
                            if (cancelled) {
                                return;
                            }
                            resultTextView.setMovementMethod(LinkMovementMethod.getInstance());
                            resultTextView.setText(spannable);

                            // 在视图更新后滚动到结果区域
                            scrollView.post(() -> scrollToResult());
                            
                            // 更新比较次数并显示结果
                            CommonSetting.instance().setCompareTextNum((compareTextNum + 1) + "");
                            // Reached only by a run that was not cancelled, so a cancelled run
                            // neither shows the panel nor raises the stored count, which is
                            // written from the value read when the run began, e.g. a run that read
                            // 2 stores 3.
                            compareLayout.setVisibility(View.VISIBLE);

                            // 计算相似度
                            SimilarityUtils similarityUtils = new SimilarityUtils();
                            // Similarity is computed here on the main thread from the texts this
                            // run compared.
                            similarityTextView.setText("相似度："+ similarityUtils.getSimilarity(txt1, txt2) +"%");
                            
                            // 隐藏加载动画
                            loadingDialog.dismiss();
                        }
                    });
                } catch (Exception e) {
                    // On any exception during matching the user gets a toast with the exception's
                    // message, and the result views keep what they showed before.
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // 显示错误信息
                            android.widget.Toast.makeText(CompareActivity.this, "比较失败: " + e.getMessage(), android.widget.Toast.LENGTH_SHORT).show();
                        }
                    });
                } finally {
                    executor.shutdown();
                }
            }
        });
    }

    /**
     * Runs compareTexts on a new plain thread and, once it returns, posts resetCompareState to the
     * main looper so the next check starts at stage 1.
     */
    private void startCompareThread() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                compareTexts();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        resetCompareState();
                    }
                });
            }
        }).start();
    }

    /**
     * Recursive edit distance: when one string is empty the other's remaining length is counted
     * one call per character, equal first characters are skipped at no cost, and otherwise the
     * cheapest of dropping the head of str1, of str2 or of both, plus one, wins. E.g. ab against
     * b: the three options cost 1, 3 and 2, so the result is 1. It gives the same value as
     * levenshteinDistance.
     */
    private static int editDistance(String str1, String str2) {

        if ((str2.length() != 0) && (str1.length() == 0))
            return editDistance(str1, str2.substring(1)) + 1;
        else if ((str2.length() == 0) && (str1.length() != 0)) {
            //如果str1大于str2的长度，并且str2的长度已经被减到了0，那么返回的值就是 如果str被删除到"A",那么返回1
            return editDistance(str1.substring(1), str2) + 1;
        } else if ((str2.length() != 0) && (str1.length() != 0)) {
            if (str1.charAt(0) == str2.charAt(0))
                return editDistance(str1.substring(1), str2.substring(1));
            else {

                int insert = editDistance(str1.substring(1), str2) + 1;
                int delete = editDistance(str1, str2.substring(1)) + 1;
                int modify = editDistance(str1.substring(1), str2.substring(1)) + 1;
                // Picks the smallest of the three: if insert exceeds delete, the smaller of delete
                // and modify, otherwise the smaller of insert and modify.
                return insert > delete ? (delete > modify ? modify : delete) : (insert > modify ? modify : insert);
            }
        }

        // Reached only when both strings are empty.
        return 0;
    }

    /**
     * Table form of the same distance: d[i][j] holds the distance between the first i characters
     * of str1 and the first j of str2, filled row by row in len1 × len2 steps; e.g. kitten and
     * sitting give 3.
     */
    private static int levenshteinDistance(String str1, String str2) {
        char[] str1Arr = str1.toCharArray();
        char[] str2Arr = str2.toCharArray();
        int len1 = str1.length();
        int len2 = str2.length();
        int[][] d = new int[len1 + 1][len2 + 1];
        // Turning a prefix into the empty string, or the empty string into a prefix, costs one
        // edit per character.
        for (int i = 0; i <= len1; i++) d[i][0] = i;
        for (int j = 0; j <= len2; j++) d[0][j] = j;
        for (int i = 1; i <= len1; i++) {
            for (int j = 1; j <= len2; j++) {
                if (str1Arr[i - 1] == str2Arr[j - 1]) {
                    d[i][j] = d[i - 1][j - 1];
                } else {
                    int insert = d[i][j - 1] + 1;
                    int delete = d[i - 1][j] + 1;
                    int modify = d[i - 1][j - 1] + 1;
                    // Same smallest-of-three choice as in editDistance.
                    d[i][j] = insert > delete ? (delete > modify ? modify : delete) : (insert > modify ? modify : insert);
                }
            }
        }
        return d[len1][len2];
    }

    /**
     * Builds the same per-character matches as a compare run, then works on the ascending list of
     * matched positions in the original.
     */
    private void filterMatches() {
        String txt1 = text1;
        String txt2 = text2;
        int f = 0;
        HashMap<String, Integer> hashMap = new HashMap<>();
        HashMap<Integer, Integer> hashMap2 = new HashMap<>();
        List<String> txtArr1 = new ArrayList<>();
        List<String> txtArr2 = new ArrayList<>();
        List<Integer> keysList = new ArrayList<>();
        for (int i = 0; i < txt1.length(); i++) {
            txtArr1.add(txt1.charAt(i) + "");
        }
        for (int i = 0; i < txt2.length(); i++) {
            txtArr2.add(txt2.charAt(i) + "");
            hashMap2.put(i, -1);
        }

        for (int i = 0; i < txtArr2.size(); i++) {
            for (int j = 0; j < txtArr1.size(); j++) {
                if (txtArr2.get(i).equals(txtArr1.get(j))) {
                    if (hashMap.get(txtArr2.get(i)) == null) {
                        hashMap.put(txtArr2.get(i), j);
                        hashMap2.put(i, j);
                        break;
                    } else {
                        if (hashMap.get(txtArr2.get(i)) < j) {
                            hashMap.put(txtArr2.get(i), j);
                            hashMap2.put(i, j);
                            break;
                        }
                    }
                }
            }
        }
        for (Map.Entry<Integer, Integer> entry : hashMap2.entrySet()) {
            keysList.add(entry.getValue());
        }
        // Bubble sort into ascending order; comparing the values as boxed Doubles orders these
        // ints the same as comparing them directly. Afterwards every -1 sits at the front, where
        // the backward removal below deletes it.
        for (int i = 0; i < keysList.size(); i++) {
            for (int j = 1; j < (keysList.size() - i); j++) {
                if (Double.valueOf(keysList.get(j - 1)).compareTo(Double.valueOf(keysList.get(j))) > 0) {
                    int t = keysList.get(j - 1);
                    keysList.set(j - 1, keysList.get(j));
                    keysList.set(j, t);
                }
            }
        }
        for (int i = keysList.size() - 1; i > -1; i--) {
            if (keysList.get(i) == -1) {
                keysList.remove(i);
            }
        }
        // f becomes the last index whose position is below 5; e.g. sorted positions 0, 1, 3, 7, 9
        // give f = 2, and the next loop drops indexes 0 and 1, leaving 3, 7, 9. With no position
        // below 5, f stays 0 and nothing is dropped.
        for (int i = 0; i < keysList.size(); i++) {
            if (keysList.get(i) < 5) {
                f = i;
            }
        }
        HashMap<Integer, Integer> hashMap3 = new HashMap<>();
        for (int i = 0; i < f; i++) {
            if (keysList.get(i) > -1) {
                hashMap3.put(keysList.get(i), -1);
            }
            keysList.set(i, -1);
        }

        for (int i = keysList.size() - 1; i > -1; i--) {
            if (keysList.get(i) == -1) {
                keysList.remove(i);
            }
        }
        // valuesMap maps each remaining position to its index in keysList, and valuesList is a
        // copy of that list that is sorted next.
        HashMap<Integer, Integer> valuesMap = new HashMap<>();
        List<Integer> valuesList = new ArrayList<>();
        for (int i = 0; i < keysList.size(); i++) {
            valuesMap.put(keysList.get(i), i);
            valuesList.add(keysList.get(i));
        }

        for (int i = 0; i < valuesList.size(); i++) {
            for (int j = 1; j < (valuesList.size() - i); j++) {
                if (Double.valueOf(valuesList.get(j - 1)).compareTo(Double.valueOf(valuesList.get(j))) > 0) {
                    int t = valuesList.get(j - 1);
                    valuesList.set(j - 1, valuesList.get(j));
                    valuesList.set(j, t);
                }
            }
        }

        for (int i = 0; i < keysList.size(); i++) {
            if (keysList.get(i) > valuesList.get(i - 1)) {
                valuesMap.get(keysList.get(i) + 1);
            }
        }
    }

    // 向下滚动到结果区域
    private void scrollToResult() {
        scrollView.fullScroll(View.FOCUS_DOWN);
    }
    
    @Override
    protected void onDestroy() {
        // Drops any check result still queued on messageHandler so it is not handled after the
        // activity is destroyed.
        super.onDestroy();
        // 清理Handler消息队列
        messageHandler.removeCallbacksAndMessages(null);
    }
}
