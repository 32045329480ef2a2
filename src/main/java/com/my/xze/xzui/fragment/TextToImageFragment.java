/*
 * Lets a signed-in user write a prompt, pick a style and an aspect ratio, and request a generated
 * image, then opens a result screen with the returned image URL. onCreateView binds the views,
 * registers on RxBus and calls initContent. initContent starts a config request for the style list
 * and fills the example, style and ratio lists, presetting them from the draw info passed to
 * newInstance. Submitting goes through handleClick, a login check and generateImage to
 * NetworkRequests, and requestCallback sorts the reply by code. The requestTask and cancelled
 * fields link the loading dialog's cancel button to that callback.
 */
package com.my.xze.xzui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.baseutils.widget.GradientView;
import com.my.xze.api.callback.ConfigResultCallback;
import com.my.xze.api.callback.ItemClickListener;
import com.my.xze.api.callback.RequestCallback;
import com.my.xze.api.request.ChatClient;
import com.my.xze.api.request.RequestHelper;
import com.my.xze.R;
import com.my.xze.network.db.UserSession;
import com.my.xze.network.requests.bean.AiDrawInfo2;
import com.my.xze.network.requests.bean.ApiCodeHandler;
import com.my.xze.network.requests.bean.FreeNumBean;
import com.my.xze.network.requests.bean.IllegalBean;
import com.my.xze.network.requests.bean.ImgStyleBeanInfo;
import com.my.xze.network.requests.bean.PaintListBean;
import com.my.xze.network.requests.bean.PaintResultBean;
import com.my.xze.network.requests.bean.TextBean;
import com.my.xze.payment.NetworkRequests;
import com.my.xze.payment.VipManager;
import com.my.xze.ui.dialog.LoadingDialog;
import com.my.xze.ui.dialog.MessageDialog;
import com.my.xze.utils.GsonUtils;
import com.my.xze.utils.StringUtil;
import com.my.xze.utils.Utils;
import com.my.xze.utils.rxbus.RefreshEvent;
import com.my.xze.xzui.BaseFragment;
import com.my.xze.xzui.activity.AIDrawCursesActivity;
import com.my.xze.xzui.activity.AIDrawResultActivity;
import com.my.xze.xzui.activity.mine.ChargeActivity;
import com.my.xze.xzui.adapter.rv.ExampleAdapter;
import com.my.xze.xzui.adapter.rv.RatioAdapter;
import com.my.xze.xzui.adapter.rv.StyleAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;
import com.my.xze.utils.LogUtils;

public class TextToImageFragment extends BaseFragment {

    private NestedScrollView nestedScrollView;
    private EditText inputEt;

    private RecyclerView exampleRv, styleRv, pictureScaleRv;

    private LinearLayout describeLl;
    private TextView numberTv, aisleTv, aisleTv2;
    private GradientView cursesView;
    /**
     * Enforced by the TextWatcher in initContent, which trims longer input and shows the count as
     * "n/255" in numberTv.
     */
    final private int maxPromptLength = 255; // 最大提示词长度
    private View submitView, clearView;

    // Data
    ArrayList<TextBean> styleList = new ArrayList<>();
    private StyleAdapter styleAdapter;
    private RatioAdapter ratioAdapter;
    /**
     * Draw info read from the "key" argument set by newInstance; it may be null, and when present
     * it presets the prompt, the ratio and the selected style.
     */
    AiDrawInfo2.DataInfo dataInfo;


    private ExampleAdapter exampleAdapter;
    /**
     * Call returned by NetworkRequests.generateImage for the current request, kept so the loading
     * dialog's cancel button can abort it; the cancel handler sets it back to null.
     */
    private Call requestTask;
    /**
     * Set only by the loading dialog's cancel handler and read by requestCallback to skip the
     * failure toast; it is reset at the end of onFailed and onSuccess.
     */
    private boolean cancelled = false;
    /**
     * Called once from onCreateView after initViews, so every view field is already bound.
     * getArguments() is non-null when the fragment comes from newInstance. loadStyles is started
     * before styleAdapter is built, which is why its callback checks styleAdapter for null before
     * refreshing it.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initContent() {
        dataInfo = getArguments().getParcelable("key");

        loadStyles();
        String[] exampleData = getResources().getStringArray(R.array.ai_draw_example);
        exampleAdapter = new ExampleAdapter(requireContext());
        exampleAdapter.setData(Arrays.asList(exampleData));
        exampleAdapter.setOnItemClickListener((recyclerView, itemView, position) -> onExampleClick(recyclerView, itemView, position));
        exampleRv.setAdapter(exampleAdapter);
        exampleRv.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false));
        styleAdapter = new StyleAdapter(requireContext());
        styleAdapter.setData(styleList);
        styleAdapter.setOnChildClickListener(R.id.ll, (recyclerView, itemView, position) -> onStyleClick(recyclerView, itemView, position));
        styleAdapter.setOnChildClickListener(R.id.ll2, (recyclerView, itemView, position) -> onStyleSecondClick(recyclerView, itemView, position));
        styleRv.setAdapter(styleAdapter);
        styleRv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        ratioAdapter = new RatioAdapter(getContext());
        ratioAdapter.setData(buildRatioList());
        ratioAdapter.setOnItemClickListener((recyclerView, itemView, position) -> onRatioClick(recyclerView, itemView, position));
        // Without draw info no ratio is set here, and the ratio list keeps its default:
        // buildRatioList marks the "1:1" entry as selected. With draw info, its resolution string
        // is used, or "1:1" when that string is empty.
        if (dataInfo != null){
            if (!StringUtil.isEmpty(dataInfo.getResolution())){
                ratioAdapter.setSelectedRatio(dataInfo.getResolution());
            }else {
                ratioAdapter.setSelectedRatio("1:1");
            }

        }
        pictureScaleRv.setAdapter(ratioAdapter);
        pictureScaleRv.setLayoutManager(new GridLayoutManager(getContext(), 4));
        inputEt.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 随时更新
                String prompt = inputEt.getText().toString();
                // setText re-enters onTextChanged with the trimmed text, and that nested call only
                // refreshes the counter. Example: pasting 300 characters leaves 255, shows the tip
                // once and sets the counter to "255/255".
                if (prompt.length() > maxPromptLength) {
                    prompt = prompt.substring(0, maxPromptLength);
                    inputEt.setText(prompt);
                    MessageDialog.showTip(requireActivity(),null,"您输入的字数超过最大支持字数255字，已经为您截短！");
                }
                // The tip above writes 255 as a literal, so it must change together with
                // maxPromptLength.
                numberTv.setText(prompt.length() + "/" + maxPromptLength);
            }

            @Override public void afterTextChanged(Editable s) {
            }

        });

        // This runs after the watcher is added, so a preset prompt also gets a correct counter and
        // is trimmed to 255 characters when it is longer.
        if (dataInfo != null){
            inputEt.setText(dataInfo.getPrompt());
        }
        inputEt.setOnTouchListener((v, event) -> onInputTouch(v, event));
        // 刷新生图次序
        updateAisleTips();
    }

    /**
     * Builds the eight ratio choices with ids 0 to 7. Each entry also holds a second string that
     * gives a pixel size, such as "1024:576" for "16:9". Only the first entry, "1:1", starts
     * selected. generateImage sends the selected entry's title field as the resolution parameter.
     */
    private List<TextBean> buildRatioList() {
        ArrayList<TextBean> ratioList = new ArrayList<>();
        TextBean textBean = new TextBean(0, "1:1", "1024:1024", R.drawable.ai_draw_img_ratio_selector_1);
        textBean.selected = true;
        ratioList.add(textBean);
        ratioList.add(new TextBean(1, "16:9", "1024:576", R.drawable.ai_draw_img_ratio_selector_2));
        ratioList.add(new TextBean(2, "4:3", "1024:768", R.drawable.ai_draw_img_ratio_selector_3));
        ratioList.add(new TextBean(3, "3:2", "1024:682", R.drawable.ai_draw_img_ratio_selector_4));
        ratioList.add(new TextBean(4, "21:9", "1195:512", R.drawable.ai_draw_img_ratio_selector_5));
        ratioList.add(new TextBean(5, "9:16", "576:1024", R.drawable.ai_draw_img_ratio_selector_6));
        ratioList.add(new TextBean(6, "3:4", "768:1024", R.drawable.ai_draw_img_ratio_selector_7));
        ratioList.add(new TextBean(7, "2:3", "682:1024", R.drawable.ai_draw_img_ratio_selector_8));

        return ratioList;
    }

    // 关键词
    private void onCursesClick(View v) {
        handleClick(v);
    }

    // 刷新生图次序
    private void updateAisleTips() {
        // As written, both branches hide both tip views, so the VIP state does not change what is
        // shown.
        if (VipManager.getInstance().isVip()) {
            aisleTv.setVisibility(View.GONE);
            aisleTv2.setVisibility(View.GONE);
        } else {
            aisleTv.setVisibility(View.GONE);
            aisleTv2.setVisibility(View.GONE);
        }
    }

    // 选择样例提示词
    private void onExampleClick(RecyclerView recyclerView, View itemView, int position) {
        // setText passes the example through the length watcher. The cursor is then placed at the
        // end of the text left after any trimming, so the selection index is always within range.
        if (exampleAdapter.getData() == null) {
            return;
        }
        inputEt.setText(exampleAdapter.getData().get(position));
        int selectionEnd = inputEt.getText().toString().length();
        inputEt.setSelection(selectionEnd);
    }

    // 选择风格
    private void onStyleClick(RecyclerView recyclerView, View itemView, int position) {
        // The 1 marks a tap on the main cell (R.id.ll). onStyleSecondClick passes 2 for the second
        // cell (R.id.ll2) of the same item.
        styleAdapter.selectItem(position, 1);
    }

    // 风格详细选择
    private void onStyleSecondClick(RecyclerView recyclerView, View itemView, int position) {
        styleAdapter.selectItem(position, 2);
    }

    // 选择比例
    private void onRatioClick(RecyclerView recyclerView, View itemView, int position) {
        ratioAdapter.selectItem(position);
    }

    // 清空按钮
    private void onClearClick(View v) {
        handleClick(v);
    }

    // 文生图按钮
    private void onSubmitClick(View v) {
        handleClick(v);
    }

    // 输入框滑动事件
    private boolean onInputTouch(View v, MotionEvent event) {
        // While the input can scroll its own text, the parent is asked not to take over vertical
        // drags, so the drag scrolls the text and not the page. The request is released on
        // ACTION_UP. Returning false lets the EditText still handle the touch for the cursor and
        // focus.
        if (Utils.canVerticalScroll(inputEt)) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        return false;
    }

    // 生成图片
    private void generateImage() {
        // An empty styleList means loadStyles has not succeeded yet, or the server sent no styles.
        // In both cases submitting is refused.
        if (styleAdapter == null || styleList.isEmpty()) {
            showToast("资源加载中，请稍后");
            return;
        }
        String prompt = inputEt.getText().toString();
        if (StringUtil.isEmptyTrim(prompt)) {
            showToast("请输入具体描述");
            return;
        }

        // The dialog is shown before the request starts, so its cancel button is available for the
        // whole request. requestTask is set right after, so a cancel from the dialog can stop the
        // call.
        showMessageDialog("生成中");
        HashMap<String, Object> params = new HashMap<>();
        params.put("aiType", "1");
        params.put("prompt", prompt);
        // The style is sent as its id, and its display title is sent separately as styleName.
        params.put("styles", styleAdapter.getSelectedItem().styleId);
        params.put("styleName", styleAdapter.getSelectedItem().title);


        params.put("resolution", ratioAdapter.getSelectedItem().title);
        // The reply comes back through requestCallback, which also closes the dialog.
        requestTask = NetworkRequests.getInstance().generateImage(params, requestCallback);
    }

    // 统一的点击事件
    private void handleClick(View v) {
        // Dispatches the three buttons by view id. The prompt picker opens with request code 1,
        // which onActivityResult checks. Clearing asks for confirmation first. Submitting sends a
        // logged-out user to the login screen before any request.
        int id = v.getId();
        if (id == R.id.curses_gv) {
            Intent intent = new Intent(requireActivity(), AIDrawCursesActivity.class);
            startActivityForResult(intent, 1);
        } else if (id == R.id.clear_tv) {
            Utils.showTip(requireActivity(), "是否要清空文本？", "取消", "清空", new ItemClickListener() {
                @Override
                public void onItemsClick(int which) {
                    // Only the choice with index 1 empties the input; any other choice leaves the
                    // text as it is.
                    switch (which) {
                        case 1:
                            inputEt.setText("");
                            break;
                    }
                }
            });
        } else if (id == R.id.submit_gv) {
            if (!UserSession.getInstance().isLogin()) {
                Utils.goLogin(getActivity());
                return;
            }
            generateImage();
        }
    }

    // 加载支持的样式
    private void loadStyles() {
        // Asks config request "1185" for the "txImgStyle" content and parses the "data" field of
        // the reply into ImgStyleBeanInfo. An empty list shows a toast and leaves styleList empty.
        // A list of exactly one style is replaced by the built-in list of eight. Any other size
        // goes to applyStyles. Only JSONException is caught.
        HashMap<String, String> map = new HashMap<>();
        map.put("content", "txImgStyle");
        map.put("appid", "aixze");
        RequestHelper.request(requireActivity(), "1185", GsonUtils.beanToJson(map), new ConfigResultCallback() {
            @Override
            public void onSuccess(String data) {
                LogUtils.d(data);
                // Clearing first keeps a repeated load from adding duplicates, and applyStyles
                // relies on the list starting empty so that its index i - 8 points at the right
                // entry.
                styleList.clear();
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    ImgStyleBeanInfo imgStyle = GsonUtils.jsonToBean(jsonObject.getString("data"), ImgStyleBeanInfo.class);
                    List<ImgStyleBeanInfo.stylesInfo> dataBeans = imgStyle.getStyles();
                    if (dataBeans.isEmpty()) {
                        showToast("请联系客服 ImgStyle is null");
                        return;
                    }
                    // A single server style counts as no usable list, and the eight built-in
                    // styles are used in its place.
                    if (dataBeans.size() == 1) {
                        styleList.addAll(buildStyleList());
                        // 更新风格
                        if (styleAdapter != null) {
                            styleAdapter.notifyDataSetChanged();
                        if(dataInfo!=null){
                            // Utils.getStyleIdsByType() maps the draw info's type id to a style id.
                            // If there is no mapping, the code falls back to "1017", the first
                            // built-in primary style.
                            if (!StringUtil.isEmpty(Utils.getStyleIdsByType().get(dataInfo.getType_id()))){
                                styleAdapter.setSelectedStyle(Utils.getStyleIdsByType().get(dataInfo.getType_id()));
                            }else {
                                styleAdapter.setSelectedStyle("1017");
                            }
                        }


                        }
                        return;
                    }
                    applyStyles(dataBeans);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        });
    }

    /**
     * Each of the eight main styles carries a second style nested inside it, which is the one the
     * R.id.ll2 cell selects. Only the first entry, "1017", passes the extra true argument. The
     * local list hides the field of the same name, and the caller adds its contents to the field.
     */
    private List<TextBean> buildStyleList() {
        ArrayList<TextBean> styleList = new ArrayList<>();
        styleList.add(new TextBean(9, "1017", "不限定",
                R.mipmap.icon_ai_draw_style_bx, true,
                new TextBean(6, "1026", "中国风", R.mipmap.icon_ai_draw_style_zgf)));
        styleList.add(new TextBean(1, "1018", "3D渲染",
                R.mipmap.icon_ai_draw_style_3dxr,
                new TextBean(1027, "1027", "超现实", R.mipmap.icon_ai_draw_style_cxs)));
        styleList.add(new TextBean(3, "1019", "动漫",
                R.mipmap.icon_ai_draw_style_dm,
                new TextBean(10, "1028", "人像摄影", R.mipmap.icon_ai_draw_style_rxsy)));
        styleList.add(new TextBean(5, "1020", "风景",
                R.mipmap.icon_ai_draw_style_fj,
                new TextBean(11, "1029", "油画", R.mipmap.icon_ai_draw_style_yh)));
        styleList.add(new TextBean(2, "1021", "插画",
                R.mipmap.icon_ai_draw_style_ch,
                new TextBean(8, "1030", "赛博朋克", R.mipmap.icon_ai_draw_style_sbpk)));
        styleList.add(new TextBean(4, "1022", "卡通",
                R.mipmap.icon_ai_draw_style_ct,
                new TextBean(7, "1031", "平面插画", R.mipmap.icon_ai_draw_style_pmch)));
        styleList.add(new TextBean(1023, "1023",
                "雕塑", R.mipmap.icon_ai_draw_style_ds,
                new TextBean(1032, "1032", "儿童绘画", R.mipmap.icon_ai_draw_style_ethh)));
        styleList.add(new TextBean(1025, "1025", "古典",
                R.mipmap.icon_ai_draw_style_gd,
                new TextBean(1033, "1033", "版画", R.mipmap.icon_ai_draw_style_bh)));
        return styleList;
    }

    // 应用样式, 用于服务端对应的样式
    @SuppressLint("NotifyDataSetChanged")
    private void applyStyles(List<ImgStyleBeanInfo.stylesInfo> allStyles) {
        // The first eight server styles become main entries, and each later style becomes the
        // second style of the entry eight places before it. Example: with 16 styles, index 8
        // becomes the second style of index 0 and index 15 the second style of index 7. With 5
        // styles there are five main entries and none of them has a second style.
        for (int i = 0; i < allStyles.size(); i++) {
            ImgStyleBeanInfo.stylesInfo oneData = allStyles.get(i);
            TextBean oneStyle = new TextBean();
            oneStyle.styleId = oneData.getStyleId();
            oneStyle.title = oneData.getTitle();
            oneStyle.imgUrl = oneData.getUrl();
            if (i < 8) {
                styleList.add(oneStyle);
            } else {
                styleList.get(i - 8).mTextBean = oneStyle;
            }
        }
        // 默认选中第一项
        styleList.get(0).selected = true;
        // 更新风格
        if (styleAdapter != null) {
            styleAdapter.notifyDataSetChanged();
            if(dataInfo!=null){
                if (!StringUtil.isEmpty(Utils.getStyleIdsByType().get(dataInfo.getType_id()))){
                    styleAdapter.setSelectedStyle(Utils.getStyleIdsByType().get(dataInfo.getType_id()));
                }else {
                    styleAdapter.setSelectedStyle("1017");
                }
            }
        }
    }

    // 生成回调
    private RequestCallback requestCallback = new RequestCallback() {
        @Override
        public void onFailed() {
            // The cancelled flag is set to true only by the dialog's cancel handler. A failure
            // caused by the user cancelling therefore shows no error toast. The flag is reset for
            // the next request.
            if (!cancelled){
                showToast("请求失败，请稍后重试");
            }
            cancelled = false;
            dismissMessageDialog();

        }

        // Codes are checked in order: "200303" means no generations are left, "0" means success,
        // "417" means the content was rejected, and any other code shows a message. All paths
        // close the loading dialog.
        @Override
        public void onSuccess(String data) {
            PaintResultBean paintResult = GsonUtils.jsonToBean(data, PaintResultBean.class);
            // Non-VIP users are offered the charge screen, and index 1 opens it. VIP users only
            // see the dialog close. This branch returns before cancelled is reset.
            if ("200303".equals(paintResult.getCode())) {
                dismissMessageDialog();
                if (!VipManager.getInstance().isVip()) {
                    MessageDialog.showConfirm(requireActivity(), "提示", "剩余次数不足，开通会员可继续生成", "取消", "开通会员", new ItemClickListener() {
                        @Override
                        public void onItemsClick(int which) {
                            if (which == 1) {
                                startActivity(new Intent(requireActivity(), ChargeActivity.class));
                            }
                        }
                    });
                }
                return;
            }
            if ("0".equals(paintResult.getCode())) {
                if (paintResult.getData() != null) {

                // On success the result screen gets the image URL as "TITLE" and the current
                // prompt as "TEXT". Without a URL, the data's code and message go to
                // ApiCodeHandler, and the message is shown as a toast only when handle returns
                // true.
                if (paintResult.getData().getResults() != null){
                    String url = paintResult.getData().getResults();
                    PaintListBean.DataBean bean = new PaintListBean.DataBean();
                    bean.setId("-999");
                    bean.setPic_url(url);
                    String prompt = inputEt.getText().toString();
                    Intent intent = new Intent(requireActivity(), AIDrawResultActivity.class);
                    intent.putExtra("TITLE", url);
                    intent.putExtra("TEXT", prompt);
                    startActivity(intent);
                }else if (paintResult.getData() != null){
                    if (ApiCodeHandler.getInstance().handle(
                            requireActivity(),
                            paintResult.getData().getCode(),
                            paintResult.getData().getMsg())) {
                        showToast(paintResult.getData().getMsg());
                    }
                }else {
                    showToast(paintResult.getData().getMsg());
                }

                }
            } else if ("417".equals(paintResult.getCode())) {
                // The "data" field is read again as raw text from the JSON reply. When it names
                // illegalTexts, the first flagged word is shown and the whole list is passed to
                // Utils.illegalMessageCode together with the input and its text. A missing field
                // or a parse error ends in the catch below, which shows the general
                // sensitive-words toast.
                try {
                    JSONObject object = new JSONObject(data);
                    String text = object.getString("data");
                    //找到 illegalTexts
                    if (text != null && text.contains("illegalTexts")) {
                        IllegalBean illegalBean = GsonUtils.jsonToBean(text, IllegalBean.class);
                        List<String> illegalWords = illegalBean.getIllegalTexts();
                        if (illegalWords != null && !illegalWords.isEmpty()) {
                            showToast("敏感词：" + illegalWords.get(0));
                            Utils.illegalMessageCode(illegalWords, inputEt,inputEt.getText().toString());
                        } else {
                            showToast("您输入的内容包含敏感词，请重新输入");
                        }
                    } else {
                        if (text.contains("Risk Not Pass")) {
                            showToast("生成失败！");
                        }
                    }
                } catch (Exception e) {
                    showToast("您输入的内容包含敏感词，请重新输入");
                    e.printStackTrace();
                }
            }
            else {
                // The top-level message is shown first, then the message inside data, and the
                // general failure text only when both are null or empty.
                if (paintResult.getMsg() != null && !Objects.equals(paintResult.getMsg(), "")) {
                    showToast(paintResult.getMsg());
                } else if (paintResult.getData() != null && paintResult.getData().getMsg() != null && !Objects.equals(paintResult.getData().getMsg(), "")){
                   showToast(paintResult.getData().getMsg());
                }
                else {
                    showToast("请求失败，请稍后重试");
                }

            }
            // The flag is reset here for every code except "200303", which returned earlier.
            cancelled = false;
            dismissMessageDialog();
        }

        // Only closes the dialog. Unlike onFailed and onSuccess, it leaves cancelled unchanged.
        @Override
        public void onClose() {
            dismissMessageDialog();
        }
    };
    // 初始化View
    private void initViews(View content) {
        // ********************** 提示词
        nestedScrollView = content.findViewById(R.id.nested_scrollview);
        inputEt = content.findViewById(R.id.input_et);
        exampleRv = content.findViewById(R.id.example_rv);
        // ********************** 风格
        styleRv = content.findViewById(R.id.style_rv);
        // ********************** 比例
        pictureScaleRv = content.findViewById(R.id.picture_scale_rv);
        // ********************** 描述区域
        describeLl = content.findViewById(R.id.describe_ll);
        numberTv = content.findViewById(R.id.number_tv);
        aisleTv = content.findViewById(R.id.aisle_tv);
        aisleTv2 = content.findViewById(R.id.aisle_tv2);
        cursesView = content.findViewById(R.id.curses_gv);
        submitView = content.findViewById(R.id.submit_gv);
        clearView = content.findViewById(R.id.clear_tv);
        // ********************** 点击事件
        submitView.setOnClickListener(this::onSubmitClick);
        clearView.setOnClickListener(this::onClearClick);
        cursesView.setOnClickListener(this::onCursesClick);
    }

    // 请求免费生图次数
    private void loadFreeCount() {
        if (!isVisible()) return;
        new ChatClient(requireContext()).getFreeTimes(new ConfigResultCallback() {
            @SuppressLint("StringFormatMatches")
            @Override
            public void onSuccess(String data) {
                if (!isVisible()) return;
                runOnUi(() -> {
                    updateFreeNum(data);
                });
            }

            @Override
            public void onFailed(String message) {
                if (!isVisible()) return;
                runOnUi(() -> {
                    showDefaultFreeNum();
                });

            }
            private void updateFreeNum(String data) {
                FreeNumBean freeNumBean = GsonUtils.jsonToBean(data, FreeNumBean.class);
                if (freeNumBean.getData() == null) {
                    aisleTv2.setText(getString(R.string._60s_0, "0"));
                    return;
                }
                aisleTv2.setText(getString(R.string._60s_0, freeNumBean.getData().getResults()));
            }

            private void showDefaultFreeNum() {
                aisleTv2.setText(getString(R.string._60s_0, "0"));
            }
        });
    }


    /**
     * Runs on the UI thread, so it can be called from any thread. The LoadingDialog is created on
     * the first call and reused later, and each later call only updates its message before showing
     * it again.
     */
    @Override
    public void showMessageDialog(String msg) {
        requireActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (messageDialog == null) {
                    messageDialog = new LoadingDialog(requireActivity(), msg, new LoadingDialog.LoadingDialogListener() {
                        @Override
                        public void onDialogConfirm() {
                        }

                        @Override
                        public void onDialogCancel() {
                            // Setting cancelled to true before cancelling suppresses the failure
                            // toast in requestCallback.onFailed. Clearing requestTask stops a
                            // second cancel from reaching the same task.
                            cancelled = true;
                            if (requestTask != null){
                                requestTask.cancel();
                                requestTask = null;
                            }
                            if (messageDialog != null && messageDialog.isShowing()) {
                                messageDialog.dismiss();
                            }

                            dismissMessageDialog();

                        }

                        @Override
                        public void onDialogDismiss() {
                        }
                    });
                } else {
                    messageDialog.setMessage(msg);
                }
                messageDialog.show();
            }
        });
    }

    /**
     * The info is stored under "key", which initContent reads back. Passing null gives a fragment
     * with no preset prompt, ratio or style.
     */
    public static TextToImageFragment newInstance(AiDrawInfo2.DataInfo info) {
        Bundle args = new Bundle();
        args.putParcelable("key", info);
        TextToImageFragment fragment = new TextToImageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Request code 1 comes from the prompt picker opened in handleClick. The returned "TEXT"
     * replaces the prompt and goes through the length watcher, so it is trimmed to 255 characters
     * when longer.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.d("requestCode = " + requestCode + ";resultCode = " + resultCode);
        if (requestCode == 1 && resultCode == AIDrawCursesActivity.SELECT_CODE && data != null) {
            String curse = data.getStringExtra("TEXT");
            inputEt.setText(curse);
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_ai_draw_text_to_image, null);
        // initViews must run before initContent, which uses the views it binds. Registering on
        // RxBus here is balanced by unregistering in onDestroyView.
        initViews(rootView);
        RxBus.get().register(this);
        initContent();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here matches the registration in onCreateView, so no "refresh" event
        // reaches views that no longer exist.
        RxBus.get().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseResources();
    }

    /**
     * Handles RxBus events tagged "refresh" on the main thread. Only events of type "userinfo"
     * trigger a refresh of the tip views.
     */
    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(RefreshEvent event) {
        if (event.type.equals("userinfo")) {
            // 刷新生图次序
            updateAisleTips();
        }
    }
}
