/*
 * Lets the user turn one reference image plus a text prompt into a generated picture. Picking an
 * image compresses it to URL-encoded Base64. That string goes through a censor check, which needs
 * a token first. If the check passes, the image is shown. On submit, the original file is uploaded
 * under a random UUID, and the returned URL is sent with the prompt, style, ratio and redraw value
 * to generateImage. The response code then decides between opening the result screen, a membership
 * prompt, a sensitive-word message or an error toast. Callbacks and the loading dialog's cancel
 * button share selectedMedia, cancelled, generateCall and the single messageDialog.
 */
package com.my.xze.xzui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.PickerConfig;
import com.dmcbig.mediapicker.entity.Media;
import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.baseutils.image.ImageLoader;
import com.my.xze.api.callback.ConfigResultCallback;
import com.my.xze.api.callback.ItemClickListener;
import com.my.xze.api.callback.RequestCallback;
import com.my.xze.api.request.ChatClient;
import com.my.xze.api.request.RequestHelper;
import com.my.xze.api.client.ImageCensorClient;
import com.my.xze.R;
import com.my.xze.network.db.UserSession;
import com.my.xze.network.requests.bean.ApiCodeHandler;
import com.my.xze.network.requests.bean.FreeNumBean;
import com.my.xze.network.requests.bean.IllegalBean;
import com.my.xze.network.requests.bean.ImgCensor;
import com.my.xze.network.requests.bean.ImgStyleBeanInfo;
import com.my.xze.network.requests.bean.PaintListBean;
import com.my.xze.network.requests.bean.PaintResultBean;
import com.my.xze.network.requests.bean.TextBean;
import com.my.xze.payment.NetworkRequests;
import com.my.xze.payment.UploadManager;
import com.my.xze.payment.VipManager;
import com.my.xze.utils.GsonUtils;
import com.my.xze.utils.PermissionUtils;
import com.my.xze.utils.StringUtil;
import com.my.xze.utils.Utils;
import com.my.xze.utils.rxbus.RefreshEvent;
import com.my.xze.xzui.BaseFragment;
import com.my.xze.xzui.activity.AIDrawResultActivity;
import com.my.xze.xzui.activity.mine.ChargeActivity;
import com.my.xze.xzui.adapter.rv.RatioAdapter;
import com.my.xze.xzui.adapter.rv.StyleAdapter;
import com.my.xze.ui.dialog.LoadingDialog;
import com.my.xze.ui.dialog.MessageDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import com.my.xze.utils.LogUtils;
import okhttp3.Call;

/**
 * Views must be bound before the adapters are set up, and the style list is filled by a network
 * callback that may arrive after the adapters exist.
 */
public class AiDrawImageToImageFragment extends BaseFragment {

    // 最大文本长度
    private final int maxTextLength = 255;

    private NestedScrollView nestedScrollView;
    // 风格
    private RecyclerView styleRecyclerView;
    // 比例
    private RecyclerView pictureScaleRecyclerView;
    // 通道
    private TextView aisleTextView;
    /**
     * Bound to aisle_tv2; fetchFreeNum writes the free-use count into it through a formatted
     * string resource.
     */
    private TextView freeNumTextView;

    // 重绘幅度
    private TextView showRewriteIntensityTextView;
    /**
     * Range 0 to 99 is set in initAdapters. submitGenerate reads the mirrored TextView text, not
     * the bar, so the two must stay in sync.
     */
    private AppCompatSeekBar rewriteIntensitySeekBar;

    // 描述
    private EditText inputEditText;
    // 字数
    private TextView numberTextView;

    // 添加图片
    private TextView addImageTextView;
    /**
     * Serves both as the tap target that starts image picking and as the place the approved image
     * is drawn.
     */
    private ImageView upImageView;

    // 提交
    private View submitView;

    // 清空
    private TextView clearTextView;


    /**
     * Created in initAdapters; submitGenerate asks it for the selected style, so it must exist
     * before submitting.
     */
    private StyleAdapter styleAdapter;
    /**
     * Supplies the selected ratio item whose title becomes the "resolution" parameter.
     */
    private RatioAdapter ratioAdapter;

    /**
     * Must run before initAdapters, which uses every field assigned here.
     */
    private void bindViews(View view) {
        nestedScrollView = view.findViewById(R.id.nested_scrollview);
        styleRecyclerView = view.findViewById(R.id.style_rv);
        pictureScaleRecyclerView = view.findViewById(R.id.picture_scale_rv);

        aisleTextView = view.findViewById(R.id.aisle_tv);
        freeNumTextView = view.findViewById(R.id.aisle_tv2);

        showRewriteIntensityTextView = view.findViewById(R.id.show_rewrite_intensity_tv);
        rewriteIntensitySeekBar = view.findViewById(R.id.rewrite_intensity_seek_bar);

        inputEditText = view.findViewById(R.id.input_et);

        numberTextView = view.findViewById(R.id.number_tv);

        addImageTextView = view.findViewById(R.id.add_image_tv);
        upImageView = view.findViewById(R.id.up_image_iv);

        submitView = view.findViewById(R.id.submit_gv);

        clearTextView = view.findViewById(R.id.clear_tv);

        // Submit and upload both go to onViewClick, which tells them apart by view id.
        submitView.setOnClickListener(this::onSubmitClick);

        upImageView.setOnClickListener(this::onUploadClick);

        clearTextView.setOnClickListener(this::onClearClick);
    }

    private void onClearClick(View v) {
        // The callback gets the index of the tapped button.
        Utils.showTip(requireActivity(), "是否要清空文本？", "取消", "清空", this::onClearConfirm);
    }

    private void onClearConfirm(int position) {
        // Only position 1 clears the text. Setting "" also fires the text watcher, so the counter
        // drops to 0/255.
        if (position == 1) {
            inputEditText.setText("");
        }
    }

    private void onUploadClick(View v) {
        onViewClick(v);
    }

    private void onSubmitClick(View v) {
        onViewClick(v);
    }

    /**
     * 按钮点击事件
     */
    private void onViewClick(View v) {



        // The ids checked here match the views wired in bindViews; any other id does nothing.
        int id = v.getId();

        // A user who is not logged in is sent to login, and no generation starts.
        if (id == R.id.submit_gv) {
            if (UserSession.getInstance().isLoggedIn()) {
                if (!UserSession.getInstance().isLoggedIn()) {
                    Utils.goLogin(getActivity());
                } else {
                    submitGenerate();
                }
            } else {
                Utils.goLogin(getActivity());
            }
        } else if (id == R.id.up_image_iv) {
            // 读取存储权限判断
            if (PermissionUtils.checkPermission(requireActivity(), android.Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                // 有存储权限,选择图片
                openPicker();
            } else {
                // 申请存储权限
                // 解释申请权限原因弹窗
                ArrayList<String> explain = new ArrayList<>();
                explain.add("存储权限用于获取图片及存储临时照片等，请同意授予权限!");
                //要申请的授权数组
                ArrayList<String> permissions = new ArrayList<>();
                permissions.add(android.Manifest.permission.MANAGE_EXTERNAL_STORAGE);
                Utils.goPermission(getActivity(), explain, permissions);
            }
        }
    }

    // 压缩为JPEG后进行Base64编码并URL编码
    public static String compressImageToBase64(String filePath) {
        // The streams and bitmap are declared outside the try so the finally block can release
        // them on both the return path and the error path.
        InputStream is = null;
        ByteArrayOutputStream bos = null;
        Bitmap bitmap = null;
        try {

            File imgFile = new File(filePath);

            is = new FileInputStream(imgFile);
            // Decodes the whole file at its original pixel size before any compression.
            bitmap = BitmapFactory.decodeStream(is);
            bos = new ByteArrayOutputStream();

            // Re-encodes as JPEG at quality 70, so the Base64 sent for checking is usually smaller
            // than the raw file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos);

            byte[] bytes = bos.toByteArray();
            // NO_WRAP keeps the Base64 on one line, so no newline characters reach the URL
            // encoding.
            String base64 = Base64.encodeToString(bytes, Base64.NO_WRAP);
            // URL encoding escapes the Base64 symbols, for example "ab+/=" becomes "ab%2B%2F%3D",
            // so the string can travel as a form value.
            return URLEncoder.encode(base64, "UTF-8");

        } catch (IOException e) {
            // An IOException, such as a missing file, is only logged, and the method falls through
            // to return null.
            e.printStackTrace();
        } finally {
            // Recycling happens after toByteArray has copied the pixels out, so the returned
            // string does not depend on the bitmap.
            if (bitmap != null) {
                bitmap.recycle();
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only after an IOException; onActivityResult passes this null on to detectImage
        // unchanged.
        return null;
    }

    /**
     * Filled from the picker result as soon as it returns, before the censor check finishes. It is
     * reset to null only when the check's conclusion is not compliant. Both submitGenerate and the
     * display handler read element 0.
     */
    ArrayList<Media> selectedMedia;

    /**
     * Opens the picker in image-only mode, limited to a single selection.
     */
    private void openPicker() {
        Intent intent = new Intent();
        intent.setClass(requireActivity(), PickerActivity.class);

        intent.putExtra("select_mode", PickerConfig.PICKER_IMAGE);
        intent.putExtra("max_select_count", 1);

        // Request code 900 is how onActivityResult recognizes this picker's result.
        startActivityForResult(intent, 900);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.log("requestCode = " + requestCode + ";" + "resultCode = " + resultCode);
        // 900 is the picker result. 1000 is handled separately as the return from the permission
        // flow.
        if (requestCode == 900) {
            if (data != null) {
                // The picker returns a list of Media under "select_result"; a null or empty list
                // leaves nothing to check.
                selectedMedia = data.getParcelableArrayListExtra("select_result");
                if (selectedMedia != null && !selectedMedia.isEmpty()) {

                    // max_select_count is 1, so only the first item is read. The value passed on
                    // is the URL-encoded Base64 string from compressImageToBase64, which
                    // detectImage receives as imageBase64.
                    String imgBase64 = compressImageToBase64(selectedMedia.get(0).path);

                    // The loading dialog opened by detectImage stays up until the censor result
                    // dismisses it.
                    detectImage(imgBase64);

                }
            }
        } else if (requestCode == 1000) {

            // Re-checks the permission on return. If granted, the picker opens directly; otherwise
            // only a toast explains why the feature cannot run.
            if (PermissionUtils.checkPermission(requireActivity(), android.Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                // 有权限,选择图片
                openPicker();
            } else {
                showToast("本功能需要SD卡写入读取权限");
            }
        }
    }

    /**
     * Unlike compressImageToBase64, this encodes the raw file bytes with no recompression.
     */
    private String encodeFileBase64(String imgPath) throws IOException {

        byte[] byteArray = new byte[0];
        String encodedBase64 = null;

        // Files and Paths need API 26, which is why the read sits behind this version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android 8.0及以上版本（API 26及以上）
            byteArray = Files.readAllBytes(Paths.get(imgPath));

            // Base64.DEFAULT inserts a newline every 76 characters. URL encoding then turns each
            // one into "%0A", unlike the NO_WRAP output above.
            encodedBase64 = Base64.encodeToString(byteArray, Base64.DEFAULT);

        }

        // The same UTF-8 URL encoding as compressImageToBase64 is applied to the Base64 text.
        return URLEncoder.encode(encodedBase64, "utf-8");

    }

    /**
     * Builds both lists, the prompt watcher, the touch handling and the seek bar. Styles load
     * asynchronously, so the style list can still be empty when this returns.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initAdapters() {

        // Called before styleAdapter is created. The request callback checks styleAdapter for null
        // before notifying it.
        loadStyles();
        styleAdapter = new StyleAdapter(requireContext());
        // loadStyles fills styleList in its callback and then calls notifyDataSetChanged on this
        // adapter.
        styleAdapter.setData(styleList);
        // Each style item shows two choices. Tapping ll selects the item's own style (kind 1), and
        // tapping ll2 selects its paired mTextBean (kind 2).
        styleAdapter.setOnChildClickListener(R.id.ll, this::onStyleItemClick);
        styleAdapter.setOnChildClickListener(R.id.ll2, this::onStyleItemClick2);
        styleRecyclerView.setAdapter(styleAdapter);
        styleRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));

        ratioAdapter = new RatioAdapter(getContext());
        ratioAdapter.setData(buildRatioList());
        ratioAdapter.setOnItemClickListener(this::onRatioItemClick);
        pictureScaleRecyclerView.setAdapter(ratioAdapter);
        // Four columns, so the eight ratios in buildRatioList form two rows.
        pictureScaleRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));

        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = inputEditText.getText().toString();
                // If 300 characters are pasted, the first 255 are kept. setText fires this method
                // again with 255 characters, which passes the check and sets the counter to
                // "255/255".
                if (text.length() > maxTextLength) {
                    String truncated = text.substring(0, maxTextLength);
                    inputEditText.setText(truncated);
                    MessageDialog.showMessage(requireActivity(), null, "您输入的字数超过最大支持字数255字，已经为您截短！");
                    text = truncated;
                }
                // The counter also updates on ordinary typing, for example "12/255".
                numberTextView.setText(text.length() + "/" + maxTextLength);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        inputEditText.setOnTouchListener(this::onInputTouch);

        updateAisleVisibility();

        // Progress runs from 0 to 99 and is sent as plain text, so a thumb at 45 sends
        // denoisingStrength "45".
        rewriteIntensitySeekBar.setMax(99);
        rewriteIntensitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Keeps the label equal to the progress, because submitGenerate reads the label.
                showRewriteIntensityTextView.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Shows the starting progress before the user moves the thumb.
        showRewriteIntensityTextView.setText(String.valueOf(rewriteIntensitySeekBar.getProgress()));
    }

    /**
     * When the prompt box can scroll vertically, its parent is asked not to intercept touches, so
     * a drag scrolls the text instead of the page. ACTION_UP hands interception back. Returning
     * false still lets the EditText handle the touch for the cursor and selection.
     */
    private boolean onInputTouch(View v, MotionEvent event) {

        if (Utils.canVerticalScroll(inputEditText)) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        return false;
    }

    /**
     * Kind 1 marks the item's own style; onStyleItemClick2 passes kind 2 for the paired one.
     */
    private void onStyleItemClick(RecyclerView parent, View itemView, int position) {
        styleAdapter.select(position, 1);
    }

    private void onStyleItemClick2(RecyclerView parent, View itemView, int position) {
        styleAdapter.select(position, 2);
    }

    private void onRatioItemClick(RecyclerView parent, View itemView, int position) {
        ratioAdapter.select(position);
    }

    private void updateAisleVisibility() {
        if (VipManager.getInstance().isVip()) {
            aisleTextView.setVisibility(View.GONE);
            freeNumTextView.setVisibility(View.GONE);
        } else {
            aisleTextView.setVisibility(View.GONE);
            freeNumTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Each entry is a first-row style that may carry a second style in mTextBean. The adapter
     * shows the list, and submitGenerate treats an empty list as "still loading".
     */
    ArrayList<TextBean> styleList = new ArrayList<>();

    /**
     * Requests the style configuration. The JSON "data" string is parsed into ImgStyleBeanInfo,
     * and the result picks one of three paths: none, exactly one, or several styles.
     */
    private void loadStyles() {
        HashMap<String, String> param = new HashMap<>();
        param.put("content", "txImg2ImgStyle");
        param.put("appid", "YOUR_APP_ID");

        RequestHelper.request(requireActivity(), "1185", GsonUtils.beanToJson(param), new ConfigResultCallback() {
            @Override
            public void onSuccess(String response) {

                LogUtils.log(response);
                // Cleared first, so a repeated response does not append duplicates.
                styleList.clear();
                List<ImgStyleBeanInfo.stylesInfo> stylesInfo;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String data = jsonObject.getString("data");
                    ImgStyleBeanInfo imgStyleBeanInfo = GsonUtils.jsonToBean(data, ImgStyleBeanInfo.class);

                    stylesInfo = imgStyleBeanInfo.getStyles();
                    // With no styles, the list stays empty, and submit keeps showing the loading
                    // toast.
                    if (stylesInfo.isEmpty()) {
                        showToast("请联系客服 ImgStyle is null");
                        return;
                    } else if (stylesInfo.size() == 1) {
                        styleList.addAll(buildStyleList());
                        if (styleAdapter != null) {
                            styleAdapter.notifyDataSetChanged();
                        }
                        return;
                    } else {
                        applyStyles(stylesInfo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The first eight styles become the visible entries. Style i at 8 or above is attached as the
     * partner of entry i-8. With 16 styles, style 8 pairs with entry 0 and style 15 with entry 7.
     * With 10 styles, only entries 0 and 1 get partners.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void applyStyles(List<ImgStyleBeanInfo.stylesInfo> stylesInfo) {
        for (int i = 0; i < stylesInfo.size(); i++) {

            ImgStyleBeanInfo.stylesInfo info = stylesInfo.get(i);

            TextBean textBean = new TextBean();
            textBean.styleId = info.getStyleId();
            textBean.title = info.getTitle();
            textBean.imgUrl = info.getUrl();

            if (i < 8) {
                styleList.add(textBean);
            } else {
                styleList.get(i - 8).mTextBean = textBean;
            }
        }
        // Pre-selects the first entry so a selection exists even if the user never taps a style.
        styleList.get(0).selected = true;
        if (styleAdapter != null) {
            styleAdapter.notifyDataSetChanged();
        }

    }

    // 风格
    private List<TextBean> buildStyleList() {
        List<TextBean> list = new ArrayList<>();

        list.add(new TextBean(9, "1017", "不限定", R.mipmap.icon_ai_draw_style_bx, true, new TextBean(6, "1026", "中国风", R.mipmap.icon_ai_draw_style_zgf)));
        list.add(new TextBean(1, "1018", "3D渲染", R.mipmap.icon_ai_draw_style_3dxr, new TextBean(1027, "1027", "超现实", R.mipmap.icon_ai_draw_style_cxs)));
        list.add(new TextBean(3, "1019", "动漫", R.mipmap.icon_ai_draw_style_dm, new TextBean(10, "1028", "人像摄影", R.mipmap.icon_ai_draw_style_rxsy)));
        list.add(new TextBean(5, "1020", "风景", R.mipmap.icon_ai_draw_style_fj, new TextBean(11, "1029", "油画", R.mipmap.icon_ai_draw_style_yh)));
        list.add(new TextBean(2, "1021", "插画", R.mipmap.icon_ai_draw_style_ch, new TextBean(8, "1030", "赛博朋克", R.mipmap.icon_ai_draw_style_sbpk)));
        list.add(new TextBean(4, "1022", "卡通", R.mipmap.icon_ai_draw_style_ct, new TextBean(7, "1031", "平面插画", R.mipmap.icon_ai_draw_style_pmch)));
        list.add(new TextBean(1023, "1023", "雕塑", R.mipmap.icon_ai_draw_style_ds, new TextBean(1032, "1032", "儿童绘画", R.mipmap.icon_ai_draw_style_ethh)));
        list.add(new TextBean(1025, "1025", "古典", R.mipmap.icon_ai_draw_style_gd, new TextBean(1033, "1033", "版画", R.mipmap.icon_ai_draw_style_bh)));


        return list;
    }

    // 尺寸
    private List<TextBean> buildRatioList() {
        List<TextBean> list = new ArrayList<>();

        TextBean textBean = new TextBean(0, "1:1", "1024:1024", R.drawable.ai_draw_img_ratio_selector_1);
        textBean.selected = true;
        list.add(textBean);
        list.add(new TextBean(1, "16:9", "1024:576", R.drawable.ai_draw_img_ratio_selector_2));
        list.add(new TextBean(2, "4:3", "1024:768", R.drawable.ai_draw_img_ratio_selector_3));
        list.add(new TextBean(3, "3:2", "1024:682", R.drawable.ai_draw_img_ratio_selector_4));
        list.add(new TextBean(4, "21:9", "1195:512", R.drawable.ai_draw_img_ratio_selector_5));
        list.add(new TextBean(5, "9:16", "576:1024", R.drawable.ai_draw_img_ratio_selector_6));
        list.add(new TextBean(6, "3:4", "768:1024", R.drawable.ai_draw_img_ratio_selector_7));
        list.add(new TextBean(7, "2:3", "682:1024", R.drawable.ai_draw_img_ratio_selector_8));

        return list;
    }

    // 提交生成
    private void submitGenerate() {
        // 数据加载
        if (styleAdapter == null || styleList.isEmpty()) {
            showToast("资源加载中，请稍后");
            return;
        }
        // 描述
        if (StringUtil.isEmptyTrim(inputEditText.getText().toString())) {
            showToast("请输入具体描述");
            return;
        }
        // 参考图
        if (selectedMedia == null || selectedMedia.size() == 0) {
            showToast("请上传参考图！");
            return;
        }

        // Resets any earlier cancel, so it does not silence this run's failure toast or stop its
        // upload callback.
        cancelled = false;
        showMessageDialog("生成中");

        // A fresh random UUID for each submission is passed to uploadFile with the file path.
        UUID uuid = UUID.randomUUID();

        UploadManager.getInstance(requireActivity())
                .uploadFile(requireActivity(), selectedMedia.get(0).path, uuid.toString(), new ConfigResultCallback() {
                    @Override
                    public void onFailed(String msg) {
                        dismissMessageDialog();
                        showToast("上传失败 ");
                    }

                    @Override
                    public void onSuccess(String response) {
                        // A cancel from the loading dialog during the upload stops here.
                        if (cancelled) {
                            return;
                        }
                        // The upload response is taken as the reference image address sent in
                        // "inputUrl".
                        inputUrl = response;
                        LogUtils.log(inputUrl);

                        String text = inputEditText.getText().toString();

                        HashMap<String, Object> params = new HashMap<>();
                        // 生图类型
                        params.put("aiType", "2");
                        // 	是否重绘背景
                        params.put("redrawBackground", true);
                        // 描述
                        params.put("prompt", text);
                        // 重绘幅度
                        params.put("denoisingStrength", showRewriteIntensityTextView.getText().toString());
                        // 	参考图片
                        params.put("inputUrl", inputUrl);
                        // 风格id
                        params.put("styles", styleAdapter.getSelected().styleId);
                        // 尺寸
                        params.put("resolution", ratioAdapter.getSelectedItem().title);

                        // Kept so the loading dialog's cancel can abort this request.
                        generateCall = NetworkRequests.getInstance().generateImage(params, generateCallback);
                    }
                });

    }

    /**
     * One shared callback for every generate request. Each terminal path dismisses the loading
     * dialog, and most also reset cancelled.
     */
    private RequestCallback generateCallback = new RequestCallback() {
        @Override
        public void onClose() {
            dismissMessageDialog();
        }

        @Override
        public void onFailed() {
            // A failure caused by the user's cancel is not reported as an error. The flag is
            // cleared for the next submit.
            if (!cancelled) {
                showToast("请求失败，请稍后重试");
            }
            cancelled = false;
            dismissMessageDialog();
        }

        @Override
        public void onSuccess(String response) {

            PaintResultBean paintResultBean = GsonUtils.jsonToBean(response, PaintResultBean.class);

            // Code "200303" dismisses the dialog. Non-VIP users get a confirm dialog, and only
            // position 1 opens ChargeActivity. VIP users see nothing more. This path returns
            // before the shared reset at the end.
            if ("200303".equals(paintResultBean.getCode())) {
                dismissMessageDialog();
                if (!VipManager.getInstance().isVip()) {
                    MessageDialog.showConfirmDialog(requireActivity(), "提示", "剩余次数不足，开通会员可继续生成", "取消", "开通会员", new ItemClickListener() {
                        @Override
                        public void onItemsClick(int position) {
                            if (position == 1) {
                                startActivity(new Intent(requireActivity(), ChargeActivity.class));
                            }
                        }
                    });
                }
                return;
            }
            // Code "0" with a results string opens the result screen. With null results, the
            // data's own code and message go to ApiCodeHandler.
            if ("0".equals(paintResultBean.getCode())) {

                if (paintResultBean.getData() != null) {

                    if (paintResultBean.getData().getResults()!=null) {

                        String picUrl = paintResultBean.getData().getResults();

                        PaintListBean.DataBean eventData = new PaintListBean.DataBean();
                        eventData.setId("-999");
                        eventData.setPic_url(picUrl);
                        String text = Objects.requireNonNull(inputEditText.getText()).toString().trim();
                        eventData.setPrompt(text);



                        String inputWord = inputEditText.getText().toString();

                        // The result screen gets the picture URL under "TITLE" and the untrimmed
                        // prompt under "TEXT".
                        Intent intent = new Intent(requireActivity(), AIDrawResultActivity.class);
                        intent.putExtra("TITLE", picUrl);
                        intent.putExtra("TEXT", inputWord);
                        startActivity(intent);
                    } else {
                        if (paintResultBean.getData() != null) {
                            ApiCodeHandler apiCodeHandler = ApiCodeHandler.getInstance();
                            // A toast appears only when the handler returns true for this code.
                            boolean enable = apiCodeHandler.handle(requireActivity(), paintResultBean.getData().getCode(), paintResultBean.getData().getMsg());
                            if (enable) {
                                showToast(paintResultBean.getData().getMsg());
                            }
                        } else {
                            showToast(paintResultBean.getData().getMsg());
                        }
                    }
                }
            } else if ("417".equals(paintResultBean.getCode())) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getString throws when "data" is missing, which lands in the catch and shows
                    // the generic sensitive-word toast.
                    String data = jsonObject.getString("data");
                    // If illegalTexts is ["x","y"], the toast shows "敏感词：x". The full list and the
                    // current prompt then go to Utils.illegalMessageCode.
                    if (data != null && data.contains("illegalTexts")) {

                        IllegalBean illegalBean = GsonUtils.jsonToBean(data, IllegalBean.class);
                        List<String> illegalWords = illegalBean.getIllegalTexts();
                        if (illegalWords != null && !illegalWords.isEmpty()) {
                            showToast("敏感词：" + illegalWords.get(0));
                            Utils.illegalMessageCode(illegalWords, inputEditText, inputEditText.getText().toString());
                        } else {
                            showToast("您输入的内容包含敏感词，请重新输入");
                        }
                    } else if (data.contains("Risk Not Pass")) {
                        showToast("生成失败！");
                    }
                } catch (Exception e) {
                    showToast("您输入的内容包含敏感词，请重新输入");
                    e.printStackTrace();
                }
            } else {
                // Message priority for other codes: top-level msg, then data.msg, then a default
                // retry message, skipping null and empty values.
                if (paintResultBean.getMsg() != null && !Objects.equals(paintResultBean.getMsg(), "")) {
                    showToast(paintResultBean.getMsg());
                } else if (paintResultBean.getData() != null && paintResultBean.getData().getMsg() != null && !Objects.equals(paintResultBean.getData().getMsg(), "")) {
                    showToast(paintResultBean.getData().getMsg());
                } else {
                    showToast("请求失败，请稍后重试");
                }
            }
            // Shared end for every success path except "200303", which returned earlier.
            cancelled = false;
            dismissMessageDialog();
        }
    };


    // 上传后返回的参考图地址
    private String inputUrl = null;

    /**
     * Set true only by the dialog's cancel. The upload callback and onFailed read it, and it is
     * set back to false at submit start and when a generate response is handled.
     */
    private boolean cancelled = false;

    /**
     * Network callbacks may call this off the main thread, so the dialog work is posted to the UI
     * thread.
     */
    @Override
    public void showMessageDialog(String message) {
        requireActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // One LoadingDialog is created lazily and then reused by changing its text, so
                // "图片检测中..." and "生成中" share the same dialog and cancel button.
                if (messageDialog == null) {
                    messageDialog = new LoadingDialog(requireActivity(), message, new LoadingDialog.LoadingDialogListener() {
                        @Override
                        public void onDialogConfirm() {

                        }

                        @Override
                        public void onDialogDismiss() {

                        }

                        @Override
                        public void onDialogCancel() {

                            // cancelled is set before cancel() so that the resulting onFailed
                            // skips its toast, and an upload still running does not go on to
                            // generate. generateCall is cleared so a second cancel does nothing.
                            cancelled = true;
                            // 取消生成请求
                            if (generateCall != null) {
                                generateCall.cancel();
                                generateCall = null;
                            }
                            if (messageDialog != null && messageDialog.isShowing()) {
                                messageDialog.dismiss();
                            }
                            dismissMessageDialog();
                        }
                    });
                } else {
                    messageDialog.setMessage(message);
                }

                messageDialog.show();
            }
        });
    }

    /**
     * Set after a successful upload; the dialog's cancel clears it after calling cancel().
     */
    private Call generateCall;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, then bound and set up before it is returned.
        View view = inflater.inflate(R.layout.fragment_ai_draw_image_to_image, null);
        bindViews(view);
        // Paired with the unregister in onDestroyView.
        RxBus.get().register(this);
        initAdapters();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RxBus.get().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseResources();
    }

    /**
     * Receives RxBus "refresh" events on the main thread. Only type "userinfo" re-applies the
     * channel and free-count visibility.
     */
    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(RefreshEvent event) {
        String type = event.type;
        if (type.equals("userinfo")) {
            updateAisleVisibility();
        }
    }

    /**
     * isVisible is checked before the request and again in each callback, so a hidden fragment's
     * views are not updated. Results are posted to the UI thread.
     */
    private void fetchFreeNum() {
        if (!isVisible()) return;
        new ChatClient(requireContext()).getFreeTimes(new ConfigResultCallback() {
            @Override
            public void onSuccess(String response) {
                if (!isVisible()) return;

                runOnUiThread(() -> updateFreeNum(response));
            }

            @Override
            public void onFailed(String error) {
                if (!isVisible()) return;

                runOnUiThread(() -> showDefaultFreeNum());
            }

            @SuppressLint("StringFormatMatches")
            private void updateFreeNum(String response) {
                // Kept in the freeNumBean field. Missing data shows "0" through the same format
                // string as a real count.
                freeNumBean = GsonUtils.jsonToBean(response, FreeNumBean.class);
                if (freeNumBean.getData() == null) {
                    freeNumTextView.setText(getString(R.string._60s_0, "0"));
                } else {
                    freeNumTextView.setText(getString(R.string._60s_0, freeNumBean.getData().getResults()));
                }
            }

            private void showDefaultFreeNum() {
                freeNumTextView.setText(getString(R.string._60s_0, "0"));
            }
        });
    }

    /**
     * Last parsed free-count response, written by fetchFreeNum's success path.
     */
    FreeNumBean freeNumBean;

    /**
     * Shows the checking dialog, fetches a censor token, and passes it with the Base64 to
     * checkImageCensor. Only the success callback is overridden here.
     */
    private void detectImage(final String imageBase64) {

        showMessageDialog("图片检测中...");
        new ImageCensorClient(requireContext()).fetchToken(new ConfigResultCallback() {
            @Override
            public void onSuccess(String token) {
                checkImageCensor(token, imageBase64);
            }
        });
    }

    /**
     * Parses the verdict into ImgCensor. The "合规" conclusion sends message 1000 to the handler,
     * which shows the image. Any other conclusion drops the selection, dismisses the dialog and
     * asks for a new image.
     */
    private void checkImageCensor(String token, String imageBase64) {
        ImageCensorClient censorClient = new ImageCensorClient(requireContext());
        censorClient.censorImage(token, imageBase64, new ConfigResultCallback() {
            @Override
            public void onSuccess(String s) {
                ImgCensor imgCensor = new Gson().fromJson(s, ImgCensor.class);

                if (imgCensor.conclusion.equals("合规")) {
                    handler.sendEmptyMessage(1000);
                } else {
                    //删除选中的图片路径信息
                    selectedMedia = null;
                    dismissMessageDialog();
                    showToast("图片存在违规内容,请重新上传!");

                }
            }
        });
    }

    /**
     * Moves display of the approved image onto the handler's looper. Message 1000 is unrelated to
     * request code 1000 in onActivityResult.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            // 图片审核通过，显示所选图片
            if (msg.what == 1000) {

                dismissMessageDialog();
                // Hides the "add image" hint and loads the approved file from its path into
                // upImageView.
                addImageTextView.setVisibility(View.GONE);
                ImageLoader.with(requireContext()).newRequest().load(selectedMedia.get(0).path).into(upImageView);

            }
            return false;
        }
    });
}
