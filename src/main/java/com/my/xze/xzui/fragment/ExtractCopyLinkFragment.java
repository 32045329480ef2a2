/*
 * Lets the user paste a share link, send it to MediaShareApi, and work with the result. A video
 * response is checked against a size limit and handed to RecordTrans, which turns it into text. A
 * picture response fills a three-column grid whose selection can be saved to the gallery. The
 * isLinkExtracted flag, the resultText string, a link-to-text history kept through SPUtils under
 * LINK_DATA, and the picture selection kept under EXTRACT_PIC_SELECT connect the click handler,
 * the network callback and the RecordTrans listener. onCreateView must run initViews before
 * initRecordTrans, because initRecordTrans uses the link box and tip label that initViews binds.
 */
package com.my.xze.xzui.fragment;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.xze.payment.ClipboardUtil;
import com.my.xze.payment.RemoteConfig;
import com.my.xze.payment.VipManager;
import com.my.xze.api.callback.RecordTransListener;
import com.my.xze.api.callback.ConfigResultCallback;
import com.my.xze.api.request.MediaShareApi;
import com.my.xze.R;
import com.my.xze.XzeApplication;
import com.my.xze.network.requests.bean.ExtractCopyDataInfo;
import com.my.xze.utils.CommonConfig;
import com.my.xze.utils.DownloadUtil;
import com.my.xze.utils.FileUtil;
import com.my.xze.utils.GsonUtils;
import com.my.xze.utils.LogUtils;
import com.my.xze.utils.PermissionUtils;
import com.my.xze.utils.RecordTrans;
import com.my.xze.utils.SPUtils;
import com.my.xze.utils.StringUtil;
import com.my.xze.utils.ToastUtils;
import com.my.xze.utils.UmengUtil;
import com.my.xze.utils.rxbus.RefreshEvent;
import com.my.xze.xzui.BaseFragment;
import com.my.xze.xzui.activity.mine.ChargeActivity;
import com.my.xze.xzui.adapter.PicAdapter;
import com.my.xze.xzui.adapter.rv.BaseRecyclerAdapter;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExtractCopyLinkFragment extends BaseFragment {
    /**
     * SPUtils key for the history, stored as a JSON array of objects with link and content fields.
     * The oldest entry is at index 0.
     */
    private static final String LINK_DATA_KEY = "LINK_DATA";
    private EditText linkEditText;
    private EditText resultEditText;
    private ImageView selectPicImage;
    private TextView saveImgText;

    private TextView tipText;

    private TextView restNumText;

    private boolean unusedFlag = false;


    /**
     * Captured from the link box on each extract click and later paired with the transcribed text
     * in saveLinkHistory. Edits made after the click therefore do not change which link is
     * recorded.
     */
    String linkText;
    String resultText;
    String copyText;

    /**
     * True while a request is in flight or once the current link has a cached or shown result. It
     * is cleared by any edit to the link box, by clear-link, and by both network callbacks.
     */
    boolean isLinkExtracted = false;

    private RelativeLayout vipCardLayout;
    private View clearLinkView;
    private View clearTxtView;
    private View extractView;
    private View sureView;
    private View vipCardView;
    private LinearLayout bottomLayout;
    private LinearLayout picLayout;

    private LinearLayout createBottomLayout;
    private LinearLayout selectLayout;
    /**
     * Snapshot reloaded from SPUtils on every extract click; saveLinkHistory appends to this
     * snapshot rather than rereading storage.
     */
    private String linkHistoryJson = "[]";
    /**
     * Mirrors whether the stored selection covers every picture, and decides which branch
     * togglePicSelect takes next.
     */
    boolean allPicsSelected = false;

    private List<String> picUrls = new ArrayList<>();
    private RecyclerView recyclerView;
    PicAdapter picAdapter;

    /**
     * Number of finished downloads in the current save batch, compared with the batch size to know
     * when to close the loading dialog.
     */
    private int savedCount = 0;

    RecordTrans recordTrans;
    /**
     * Created without an explicit Looper, so it uses the looper of the thread that builds the
     * fragment. Any message, whatever its what value, copies resultText into the result box;
     * initRecordTrans posts one after a successful transcription.
     */
    Handler resultHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            resultEditText.setText(resultText);
            return false;
        }
    });

    /**
     * 隐藏剩余次数
     */
    private void hideRestNum() {
        restNumText.setVisibility(View.GONE);
    }

    /**
     * 提取文案
     */
    private void extractLink() {
        // The loading dialog stays up here and is closed by the failure callback, the picture
        // branch, the size check, or RecordTrans.onResult.
        showLoading("解析中...");
        new MediaShareApi(getActivity()).shareLink(linkEditText.getText().toString(), new ConfigResultCallback() {
            @Override
            public void onFailed(String message) {
                dismissLoading();
                isLinkExtracted = false;
                showToast(message);
            }

            @Override
            public void onSuccess(String json) {
                // Cleared so the next extract click checks the history again. Only video results
                // get saved there, so a repeated picture link is requested anew.
                isLinkExtracted = false;
                try {
                    ExtractCopyDataInfo extractCopyDataInfo = new Gson().fromJson(json, ExtractCopyDataInfo.class);
                    if (extractCopyDataInfo != null) {
                        // Type 1 goes through size check and transcription; type 2 shows the
                        // picture grid.
                        if (extractCopyDataInfo.getData().getType() == 1) {
                            try {
                                // The size is parsed as megabytes and compared with the remote
                                // byte limit after two integer divisions. For example, a limit of
                                // 52428800 bytes gives 50, so "50" passes and "50.1" is refused;
                                // 52000000 bytes truncates to 49.
                                float extractVideoSize = Float.parseFloat(extractCopyDataInfo.getData().getSize());
                                long maxFileSize = RemoteConfig.getInstance().getMaxFileSize();
                                long maxFileSizeMb = maxFileSize / 1024 / 1024;
                                if (!(extractVideoSize > maxFileSizeMb)) {
                                    bottomLayout.setVisibility(View.VISIBLE);
                                    picLayout.setVisibility(View.GONE);
                                    createBottomLayout.setVisibility(View.VISIBLE);
                                    saveImgText.setVisibility(View.GONE);
                                    // The loading dialog remains until RecordTrans reports back
                                    // through the listener set in initRecordTrans.
                                    recordTrans.startRecordTrans(extractCopyDataInfo.getData().getPlayAddr(), false);
                                } else {
                                    dismissLoading();
                                    ToastUtils.show(getActivity(), "文件不能超过" + maxFileSizeMb + "M");
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        } else if (extractCopyDataInfo.getData().getType() == 2) {
                            dismissLoading();
                            bottomLayout.setVisibility(View.GONE);
                            picLayout.setVisibility(View.VISIBLE);
                            createBottomLayout.setVisibility(View.GONE);
                            saveImgText.setVisibility(View.VISIBLE);
                            // Replaces the list that togglePicSelect and the all-selected check
                            // compare against.
                            picUrls = extractCopyDataInfo.getData().getPics();
                            picAdapter.setData(picUrls);
                            picAdapter.setOnItemClickListener(new BaseRecyclerAdapter.ItemClickListener() {
                                @Override
                                public void onItemClick(RecyclerView recyclerView, View view, int position) {
                                    String selectUrl = picAdapter.getItem(position);
                                    // The selection is reread from SPUtils on every tap, so item
                                    // taps and the toggle share one stored list. Tapping a
                                    // selected URL removes it and tapping an unselected one adds
                                    // it.
                                    List<String> selectedPicList = GsonUtils.jsonToList((String) SPUtils.get("EXTRACT_PIC_SELECT", "[]"), String.class);

                                    if (selectedPicList.contains(selectUrl)) {
                                        selectedPicList.remove(selectUrl);
                                    } else {
                                        selectedPicList.add(selectUrl);
                                    }

                                    // 判断是否全选
                                    if (selectedPicList.size() == picUrls.size()) {
                                        allPicsSelected = true;
                                        selectPicImage.setImageResource(R.mipmap.icon_extract_pic_selected);
                                    } else {
                                        allPicsSelected = false;
                                        selectPicImage.setImageResource(R.mipmap.icon_extract_pic_unselected);
                                    }

                                    picAdapter.notifyDataSetChanged();
                                    SPUtils.put("EXTRACT_PIC_SELECT", GsonUtils.beanToJson(selectedPicList));
                                }
                            });
                            // The adapter and a fresh three-column layout manager are attached
                            // again on every picture result.
                            recyclerView.setAdapter(picAdapter);
                            recyclerView.setLayoutManager(new GridLayoutManager(requireContext(), 3));
                        }
                    } else {
                        dismissLoading();
                        isLinkExtracted = false;
                        showToast("未识别到内容，请稍后再试");
                    }
                } catch (Exception e) {
                    dismissLoading();
                    e.printStackTrace();
                    showToast("未识别到内容，请稍后再试");
                }

            }
        });
    }

    /**
     * 保存链接历史记录
     */
    private void saveLinkHistory(String link, String content) {
        // Remote limit on how many history entries to keep.
        int maxKeepNum = RemoteConfig.getInstance().getRecognizerNumbers();

        try {
            JSONArray jsonArray = new JSONArray(linkHistoryJson);
            JSONObject newLink = new JSONObject();
            newLink.put("link", link);
            newLink.put("content", content);
            jsonArray.put(newLink);

            // 如果超过最大保留条数，删除最旧的记录
            while (jsonArray.length() > maxKeepNum) {
                jsonArray.remove(0);
            }

            SPUtils.putLink(LINK_DATA_KEY, jsonArray.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击事件
     * @param view 点击的View
     */
    private void onSelectLayoutClick(View view) {
        // Each listener wrapper forwards to onViewClick, which dispatches on the view id.
        onViewClick(view);
    }

    private void onClearTxtClick(View view) {
        onViewClick(view);
    }

    private void onClearLinkClick(View view) {
        onViewClick(view);
    }

    private void onSaveImgClick(View view) {
        onViewClick(view);
    }

    private void onExtractClick(View view) {
        onViewClick(view);
    }

    private void onSureClick(View view) {
        onViewClick(view);
    }

    private void onSelectPicClick(View view) {
        onViewClick(view);
    }

    private void onVipCardClick(View view) {
        onViewClick(view);
    }

    private void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.rl_vip_card:
                startActivity(new Intent(getActivity(), ChargeActivity.class));
                break;
            // The selection row and its icon both toggle select-all.
            case R.id.m_select_ll:
            case R.id.m_select_pic:
                togglePicSelect();
                break;
            case R.id.m_save_img_tv:
                // Saving needs, in order, membership, the storage permission, and a non-empty
                // stored selection; each failed check returns before any download starts.
                if (!VipManager.getInstance().isVip()) {
                    startActivity(new Intent(getActivity(), ChargeActivity.class));
                    showToast("请开通会员再使用");
                    return;
                }
                if (!PermissionUtils.checkPermission(getContext(), Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                    ArrayList<String> msgList = new ArrayList<>();
                    msgList.add("存储权限用于保存无水印图片到本地sd卡");

                    ArrayList<String> permissionList = new ArrayList<>();
                    permissionList.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
                    com.my.xze.utils.Utils.goPermission(getContext(), msgList, permissionList);
                    return;
                }
                List<String> selectList = GsonUtils.jsonToList((String) SPUtils.get("EXTRACT_PIC_SELECT", "[]"), String.class);
                if (selectList.isEmpty()) {
                    showToast("请选择要保存的图片");
                    return;
                }
                showLoading("保存图片中...");
                // Downloads finish asynchronously and in any order, so a shared counter rather
                // than the loop index tells when the whole batch is done.
                savedCount = 0;
                for (int i = 0; i < selectList.size(); i++) {
                    try {
                        // currentTimeMillis() + i is numeric addition before string concatenation.
                        // For example, 1000 ms and i = 2 give "1002play.png", which keeps names
                        // within one loop distinct.
                        final String picName = System.currentTimeMillis() + i + "play.png";
                        DownloadUtil.get().download(new URL(selectList.get(i)), CommonConfig.getTmpPath(), picName, new DownloadUtil.OnDownloadListener() {
                            @Override
                            public void onDownloadSuccess(File file) {
                                // Above Android 10, the file is decoded to a Bitmap and stored
                                // through FileUtil. Otherwise it is inserted into MediaStore and a
                                // media scan broadcast is sent for the file path.
                                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                                    Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                                    FileUtil.saveImageToGallery2(getContext(), bitmap);
                                } else {
                                    try {
                                        MediaStore.Images.Media.insertImage(XzeApplication.getInstance().getContentResolver(), file.getAbsolutePath(), picName, null);
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                    XzeApplication.getInstance().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));
                                }
                                // The temporary download is removed once its copy is in the
                                // gallery.
                                FileUtil.delFile(CommonConfig.getTmpPath() + picName);
                                savedCount++;
                                // The loading dialog closes and the toast shows when the count
                                // reaches the number of selected URLs.
                                if (savedCount >= selectList.size()) {
                                    dismissLoading();
                                    showToast("文件已添加到相册！");
                                }
                            }

                            @Override
                            public void onDownloading(int progress) {
                                LogUtils.d("progress = " + progress);
                            }

                            @Override
                            public void onDownloadFailed(Exception e) {
                                // Any single failure closes the loading dialog and shows the
                                // failure message.
                                dismissLoading();
                                showToastRes(R.string.download_failed);
                            }
                        });
                    } catch (MalformedURLException e) {
                        dismissLoading();
                        e.printStackTrace();
                    }
                }
                UmengUtil.exportEvent("文案提取", "文案提取,短视频链接-保存图片");
                break;
            case R.id.m_extract_tv:
                // Extraction requires a logged-in session; otherwise the user is sent to login.
                if (!com.my.xze.network.db.UserSession.getInstance().isLogin()) {
                    com.my.xze.utils.Utils.goLogin(requireActivity());
                    return;
                }
                linkText = linkEditText.getText().toString();
                linkHistoryJson = (String) SPUtils.getLink(LINK_DATA_KEY, "[]");
                // Clears the stored picture selection on every extract click, before the
                // empty-input check.
                SPUtils.put("EXTRACT_PIC_SELECT", GsonUtils.beanToJson(new ArrayList<>()));
                if (StringUtil.isEmptyTrim(linkText)) {
                    ToastUtils.show(getActivity(), "请粘贴视频分享链接");
                    return;
                }

                // When the flag is already set, the last resultText is shown again without a
                // lookup or request.
                if (!isLinkExtracted) {
                    try {
                        JSONArray jsonArray = new JSONArray(linkHistoryJson);
                        JSONObject existingLink = null;

                        // 检查链接是否已存在
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject item = jsonArray.getJSONObject(i);
                            String link = item.getString("link");
                            // Compares the trimmed input with each trimmed stored link; the first
                            // match, which is the oldest, wins.
                            if (linkEditText.getText().toString().trim().equals(link.trim())) {
                                existingLink = item;
                                break;
                            }
                        }

                        if (existingLink != null) {
                            // 链接已存在，使用缓存的内容
                            isLinkExtracted = true;
                            resultText = existingLink.getString("content");
                            resultEditText.setText(resultText);
                        } else if (!isLinkExtracted) {
                            // 链接不存在，执行提取操作
                            isLinkExtracted = true;
                            UmengUtil.exportEvent("文案提取", "文案提取,短视频链接-提取文案");
                            extractLink();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    resultEditText.setText(resultText);
                }

                break;
            case R.id.m_sure_tv:

                // Copies what the result box currently holds, including any manual edits, not
                // resultText.
                copyText = resultEditText.getText().toString();
                if (StringUtil.isEmptyTrim(copyText)) {
                    ToastUtils.show(getActivity(), "无效文案");
                    return;
                }
                ClipboardUtil.getInstance(getActivity()).copy(getActivity(), copyText);
                break;
            // Only the box is emptied; resultText is kept, so an extract click with the flag still
            // set shows it again.
            case R.id.m_clear_txt_ll:
                resultEditText.setText("");
                break;
            case R.id.m_clear_link_ll:
                // Restores the video layout and resets the select icon. The stored selection and
                // allPicsSelected are left as they are.
                bottomLayout.setVisibility(View.VISIBLE);
                picLayout.setVisibility(View.GONE);
                createBottomLayout.setVisibility(View.VISIBLE);
                saveImgText.setVisibility(View.GONE);
                isLinkExtracted = false;
                // Setting empty text also fires the TextWatcher, which clears the flag again.
                linkEditText.setText("");
                selectPicImage.setImageResource(R.mipmap.icon_extract_pic_unselected);
                break;
            default:
        }
    }

    /**
     * 选择或取消选择所有图片
     */
    protected void togglePicSelect() {
        // If not all are selected, the whole picUrls list is stored; with no pictures the stored
        // selection is left untouched. Otherwise an empty list is stored. For example, 5 pictures
        // with 2 selected become 5 selected.
        if (!allPicsSelected) {
            allPicsSelected = true;
            if (picUrls.size() > 0) {
                SPUtils.put("EXTRACT_PIC_SELECT", GsonUtils.beanToJson(picUrls));
            }
            selectPicImage.setImageResource(R.mipmap.icon_extract_pic_selected);
        } else {
            allPicsSelected = false;
            SPUtils.put("EXTRACT_PIC_SELECT", GsonUtils.beanToJson(new ArrayList<>()));
            selectPicImage.setImageResource(R.mipmap.icon_extract_pic_unselected);
        }
        picAdapter.notifyDataSetChanged();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registers with RxBus before building views; onDestroy unregisters.
        View rootView = inflater.inflate(R.layout.fragment_extract_copy_link, null);
        RxBus.get().register(this);
        initViews(rootView);
        initRecordTrans();

        return rootView;
    }

    private void initViews(View rootView) {
        linkEditText = rootView.findViewById(R.id.m_link_et);
        resultEditText = rootView.findViewById(R.id.m_result_et);
        vipCardLayout = rootView.findViewById(R.id.rl_vip_card);
        restNumText = rootView.findViewById(R.id.tv_rest_num);
        tipText = rootView.findViewById(R.id.m_tip_tv);
        clearLinkView = rootView.findViewById(R.id.m_clear_link_ll);
        clearTxtView = rootView.findViewById(R.id.m_clear_txt_ll);
        extractView = rootView.findViewById(R.id.m_extract_tv);
        sureView = rootView.findViewById(R.id.m_sure_tv);
        vipCardView = rootView.findViewById(R.id.rl_vip_card);
        bottomLayout = rootView.findViewById(R.id.m_bottom_ll);
        picLayout = rootView.findViewById(R.id.m_pic_ll);
        recyclerView = rootView.findViewById(R.id.m_recycler_view);
        saveImgText = rootView.findViewById(R.id.m_save_img_tv);
        selectPicImage = rootView.findViewById(R.id.m_select_pic);
        createBottomLayout = rootView.findViewById(R.id.m_create_bottom_ll);
        selectLayout = rootView.findViewById(R.id.m_select_ll);
        // Each click goes through its wrapper to the shared switch in onViewClick.
        clearLinkView.setOnClickListener(this::onClearLinkClick);
        clearTxtView.setOnClickListener(this::onClearTxtClick);
        extractView.setOnClickListener(this::onExtractClick);
        sureView.setOnClickListener(this::onSureClick);
        vipCardView.setOnClickListener(this::onVipCardClick);
        saveImgText.setOnClickListener(this::onSaveImgClick);
        selectPicImage.setOnClickListener(this::onSelectPicClick);
        selectLayout.setOnClickListener(this::onSelectLayoutClick);
    }

    private void initRecordTrans() {
        // Every result closes the loading dialog. Code 2 carries the text, which is saved with
        // linkText and shown through resultHandler. Codes 3 and 4 show the message as a toast, and
        // other codes do nothing more.
        recordTrans = new RecordTrans(getActivity(), new RecordTransListener() {
            @Override
            public void onResult(int code, String msg) {
                dismissLoading();
                if (code == 3) {
                    showToast(msg);
                } else if (code == 2) {
                    resultText = msg;
                    saveLinkHistory(linkText, msg);
                    resultHandler.sendEmptyMessage(1000);
                } else if (code == 4) {
                    showToast(msg);
                }
            }
        });
        // Any edit to the link means the cached or shown result may not match it, so the flag is
        // cleared.
        linkEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                isLinkExtracted = false;
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // The limit shown in the tip is read once when the view is created and converted from
        // bytes to whole megabytes the same way as in extractLink.
        long maxFileSizeMb = RemoteConfig.getInstance().getMaxFileSize() / 1024 / 1024;
        long duration = RemoteConfig.getInstance().getMaxDuration() / 60000;
        String extractTip = "1.本工具均可用于短视频链接/音视频等文件，提取解说旁白\n2.提取文案的音视频大小需小于" + maxFileSizeMb + "MB";
        tipText.setText(extractTip);

        // Built before any extract click, which the picture branch of extractLink relies on.
        picAdapter = new PicAdapter(requireContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending result message so the result box is not written after the fragment is
        // destroyed.
        resultHandler.removeCallbacksAndMessages(null);
        RxBus.get().unregister(this);
    }

    @Subscribe(
            tags = {
                    @Tag("refresh")
            },
            thread = EventThread.MAIN_THREAD
    )
    public void onRefresh(RefreshEvent refreshEvent) {
        // Only refresh events of type "userinfo" hide the remaining-count label; onResume hides it
        // as well.
        if (refreshEvent.type.equals("userinfo")) {
            hideRestNum();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        hideRestNum();
    }

}
