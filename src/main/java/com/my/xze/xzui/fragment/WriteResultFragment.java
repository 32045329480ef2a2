/*
 * Shows a generated essay for one index as a list of paragraphs and lets the user swap a paragraph
 * for one of its recorded versions. On creation it loads the saved WriteInfo for that index. If
 * none is saved, it checks the write limit and then requests generated text. The network callback
 * posts the text to handler, which builds WriteInfo, saves it, and fills the adapter. Choosing a
 * version replaces the paragraph, updates the total count, and saves again. A matching RxBus
 * "refresh_paragraph" event reloads from storage, and the two buttons open the rewrite and share
 * screens.
 */
package com.my.xze.xzui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.xze.api.callback.ConfigResultCallback;
import com.my.xze.api.callback.ItemsClickCallback;
import com.my.xze.api.callback.WriteLimitCallback;
import com.my.xze.base.listener.UseCallback;
import com.my.xze.api.request.RequestHelper;
import com.my.xze.R;
import com.my.xze.manager.bean.ParagraphInfo;
import com.my.xze.manager.bean.WriteInfo;
import com.my.xze.network.requests.bean.ChatInfo;
import com.my.xze.network.requests.bean.ParamsInfos;
import com.my.xze.payment.WriteInfoManager;
import com.my.xze.ui.dialog.ParagraphRecordDialog;
import com.my.xze.utils.CommonSetting;
import com.my.xze.utils.SPUtils;
import com.my.xze.utils.StringUtil;
import com.my.xze.utils.ToastUtils;
import com.my.xze.utils.Utils;
import com.my.xze.utils.rxbus.RefreshEvent;
import com.my.xze.xzui.BaseFragment;
import com.my.xze.xzui.activity.home.ReWriteActivity;
import com.my.xze.xzui.activity.home.ShareWriteActivity;
import com.my.xze.xzui.activity.mine.ChargeActivity;
import com.my.xze.xzui.adapter.ParagraphAdapter;

import java.util.ArrayList;

public class WriteResultFragment extends BaseFragment {
    /**
     * Set from SPUtils when text is requested. The 3000 message reports this value.
     */
    String topic;
    /**
     * Taken from the "index" argument, which getInt reads as 0 when it is absent. Used as the save
     * key, as the adapter index and to match refresh events.
     */
    int index;
    private TextView topicView;
    private TextView numberView;
    private ListView listView;
    private View rewriteButton;
    private View saveButton;
    WriteInfo writeInfo;
    ParagraphAdapter paragraphAdapter;
    String content;

    /**
     * Handles three codes: 1000 for generated text, 2500 for an error tip, and 3000 for content
     * that was rejected, which carries the topic. Messages are handled on the looper of the thread
     * that created this handler.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            // Messages that arrive while the activity is finishing or after the fragment has
            // left it are dropped.
            if (getActivity() == null || getActivity().isFinishing()) {
                return false;
            }
            if (msg.what == 1000) {
                String result = (String) msg.obj;
                dismissMessageDialog();
                if (StringUtil.isEmpty(result)) {
                    // An empty result on code 1000 is treated as rejected content, and no
                    // WriteInfo is built.
                    Utils.showTip(getActivity(),
                            "创作内容违规，请重试!",
                            "取消",
                            "知道了", null);
                } else {
                    content = result;
                    String[] split = result.split("\n");
                    writeInfo = new WriteInfo();
                    writeInfo.id = index + "";
                    writeInfo.numbers = content.length() + "";
                    writeInfo.topic = topic;
                    writeInfo.paragraphs = new ArrayList<>();

                    for (int i = 0; i < split.length; i++) {
                        if (i == 0) {
                            continue;
                        }
                        if (StringUtil.isEmpty(split[i])) {
                            continue;
                        }
                        ParagraphInfo paragraphInfo = new ParagraphInfo();
                        paragraphInfo.id = i;
                        paragraphInfo.isShowChange = false;

                        // 每个段落先记录一条初始版本作为修改记录
                        paragraphInfo.require = "";
                        paragraphInfo.changes = new ArrayList<>();

                        ParagraphInfo firstChange = new ParagraphInfo();
                        firstChange.require = "随机生成";
                        firstChange.paragraph = split[i];
                        firstChange.number = split[i].length() + "";
                        // The version list starts with one entry holding the same text and count
                        // as the paragraph, so the dialog always has at least the original to
                        // choose.
                        paragraphInfo.changes.add(firstChange);
                        paragraphInfo.paragraph = split[i];
                        paragraphInfo.number = split[i].length() + "";
                        writeInfo.paragraphs.add(paragraphInfo);
                    }
                    // Saved before display, so a later reload or refresh event finds this result
                    // instead of generating again.
                    WriteInfoManager.getInstance().saveWriteInfo(index, writeInfo);
                    numberView.setText(writeInfo.numbers + "字");
                    paragraphAdapter.setData(writeInfo.paragraphs);
                    paragraphAdapter.notifyDataSetChanged();
                }
            } else if (msg.what == 2500) {
                String result = (String) msg.obj;
                Utils.showTip(getActivity(),
                        result,
                        "取消",
                        "知道了", null);
                dismissMessageDialog();

            } else if (msg.what == 3000) {
                String result = (String) msg.obj;
                // Topics longer than 15 characters are cut to their first and last 6 characters. A
                // 20-character topic "abcdefghij0123456789" is shown as 'abcdef...456789', and a
                // 15-character topic is quoted whole.
                if (result.length() > 15) {
                    result = "'" + result.substring(0, 6) + "..." + result.substring(result.length() - 6, result.length()) + "'";
                } else {
                    result = "'" + result + "'";
                }
                Utils.showTip(getActivity(),
                        result + "以上内容含有违规，请修改后重试!",
                        "取消",
                        "知道了", null);
            }
            return false;
        }
    });

    private void initViews(View view) {
        topicView = view.findViewById(R.id.m_topic_tv);
        numberView = view.findViewById(R.id.m_number_tv);
        listView = view.findViewById(R.id.m_article_lv);
        rewriteButton = view.findViewById(R.id.m_rewrite_tv);
        saveButton = view.findViewById(R.id.m_save_tv);
        // 设置点击监听器
        rewriteButton.setOnClickListener(v -> onRewriteClick(v));
        saveButton.setOnClickListener(v -> onSaveClick(v));
    }

    /**
     * Shows the progress dialog first, and every path of the callback dismisses it. The topic and
     * the word range come from SPUtils, with defaults when they are unset.
     */
    private void requestGeneratedText() {
        showMessageDialog("创作中...");
        topic = (String) SPUtils.get("topic", "我的梦想");
        String number = (String) SPUtils.get("topicNum", "600-800");
        topicView.setText(topic);
        ParamsInfos params = new ParamsInfos();
        params.promptId = "250";
        params.content = "";
        params.conditions = new ArrayList<>();
        params.conditions.add(topic);
        params.conditions.add("暂无");
        // The conditions are sent in this order: topic, a fixed placeholder, and the word range
        // with its unit appended.
        params.conditions.add(number + "字");
        RequestHelper.requestChat(getActivity(), "1009", new Gson().toJson(params), 0, new ConfigResultCallback() {
            @Override
            public void onFailed(String message) {
                dismissMessageDialog();
            }

            @Override
            public void onSuccess(String data) {
                ChatInfo info = new Gson().fromJson(data, ChatInfo.class);
                if (info.code == 200) {
                    Message message = new Message();
                    message.what = 1000;
                    StringBuilder stringBuilder = new StringBuilder();
                    // All result pieces are joined with no separator, so any line breaks must
                    // already be in the pieces for handler's split to find paragraphs.
                    for (int i = 0; i < info.data.results.size(); i++) {
                        stringBuilder.append(info.data.results.get(i));
                    }
                    message.obj = stringBuilder.toString();
                    handler.sendMessage(message);
                } else if (info.code == 400) {
                    if (StringUtil.isEmpty(info.message)) {
                        info.message = "服务器错误，请修改后重试!";
                    }
                    if (info.message.equals("请求内容不合法，请修改后重试!")) {
                        Message message = new Message();
                        message.what = 3000;
                        message.obj = topic;
                        handler.sendMessage(message);
                    } else if (info.message.contains("timeout")) {
                        Message message = new Message();
                        message.what = 2500;
                        message.obj = "服务器连接超时，请重试!";
                        handler.sendMessage(message);
                    } else {
                        Message message = new Message();
                        message.what = 2500;
                        message.obj = info.message;
                        handler.sendMessage(message);
                    }
                    dismissMessageDialog();
                } else {
                    // Any code other than 200 or 400 only shows a toast with the server message.
                    ToastUtils.show(getActivity(), info.message);
                    dismissMessageDialog();
                }

            }
        });
    }

    private void initList() {
        if (getArguments() != null) {
            // index is read before the adapter is built, because setIndex and loadWriteInfo both
            // use it.
            index = getArguments().getInt("index");
        }
        paragraphAdapter = new ParagraphAdapter(getActivity());
        paragraphAdapter.setIndex(index);
        paragraphAdapter.setOnItemsClickCallback(new ItemsClickCallback() {

            @Override
            public void onItemsClick(int position) {
                ParagraphRecordDialog dialog = new ParagraphRecordDialog(getActivity());
                // The dialog lists the versions of the tapped paragraph. The paragraph is looked
                // up in writeInfo by the adapter position, so the adapter must be showing
                // writeInfo.paragraphs in the same order.
                dialog.setParagraphs(writeInfo.paragraphs.get(position).changes);
                // 设置修改回调
                dialog.setCallback(new UseCallback() {
                    @Override
                    public void onSelected(int index, int type) {
                        // oldNumber holds the paragraph's count before replacement, and the
                        // total moves by the difference. For example, a total of 700 where 120 is
                        // replaced by 150 gives 700 - (120 - 150) = 730. Counts are strings, and
                        // parseInt throws on non-numeric values.
                        int oldNumber = Integer.parseInt(writeInfo.paragraphs.get(position).number);
                        // 修改进行了替换的情况
                        // 替换段落内容
                        writeInfo.paragraphs.get(position).paragraph = writeInfo.paragraphs.get(position).changes.get(index).paragraph;
                        // The chosen version's text, requirement and count are copied into the
                        // paragraph. The version list itself is left as it is.
                        writeInfo.paragraphs.get(position).require = writeInfo.paragraphs.get(position).changes.get(index).require;
                        writeInfo.paragraphs.get(position).number = writeInfo.paragraphs.get(position).changes.get(index).number;
                        // 总字数更改，并更新
                        writeInfo.numbers = Integer.parseInt(writeInfo.numbers) - (oldNumber - Integer.parseInt(writeInfo.paragraphs.get(position).number)) + "";
                        numberView.setText(writeInfo.numbers + "字");
                        // 更新本地数据
                        WriteInfoManager.getInstance().saveWriteInfo(WriteResultFragment.this.index, writeInfo);
                        if (type == 1) {
                            // Type 1 marks the replaced paragraph as changed in the adapter, and
                            // any other type clears the mark with -1.
                            paragraphAdapter.setChangedPosition(position);
                        } else {
                            paragraphAdapter.setChangedPosition(-1);

                        }
                        paragraphAdapter.setData(writeInfo.paragraphs);
                        paragraphAdapter.notifyDataSetChanged();
                    }
                });
                // 显示窗口
                dialog.show();
            }
        });
        listView.setAdapter(paragraphAdapter);
        loadWriteInfo();
    }

    /**
     * Reads the record stored under "topic_" plus index. Only when nothing is found does it go
     * through the limit check before generating text.
     */
    private void loadWriteInfo() {
        // 加载历史数据
        writeInfo = WriteInfoManager.getInstance().getWriteInfo("topic_" + index);
        if (writeInfo == null) {
            // 生成文本内容
            Utils.writeRequestHelp(CommonSetting.instance().getAIWriteLimit(), CommonSetting.instance().getAIWriteNum(),
                    new WriteLimitCallback() {
                        @Override
                        public void onLimit(int code) {
                            // Limit code 3 only shows a message. Code 5 shows a message and opens
                            // the charge screen. Any other code does nothing.
                            if (code == 3) {
                                ToastUtils.showRes(getActivity(), R.string.today_trial_procedure);
                            } else if (code == 5) {
                                ToastUtils.showRes(getActivity(), R.string.trial_procedure);
                                startActivity(new Intent(getActivity(), ChargeActivity.class));
                            }
                        }

                        @Override
                        public void onSuccess(int code) {
                            requestGeneratedText();
                        }
                    });
        } else {
            topicView.setText(writeInfo.topic);
            numberView.setText(writeInfo.numbers + "字");
            paragraphAdapter.setData(writeInfo.paragraphs);
            paragraphAdapter.notifyDataSetChanged();
        }
    }

    private void onSaveClick(View view) {
        handleClick(view);
    }

    /**
     * Both buttons come here and are told apart by view id. Only the save button passes index on
     * to the next screen.
     */
    private void handleClick(View view) {
        int id = view.getId();
        if (id == R.id.m_rewrite_tv) {
            startActivity(new Intent(getActivity(), ReWriteActivity.class));
        } else if (id == R.id.m_save_tv) {
            Intent intent = new Intent(getActivity(), ShareWriteActivity.class);
            intent.putExtra("index", index);
            startActivity(intent);
        }
    }


    private void onRewriteClick(View view) {
        handleClick(view);
    }

    /**
     * 创建 Fragment 实例的静态方法
     */
    public static WriteResultFragment newInstance(int index) {
        WriteResultFragment fragment = new WriteResultFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        fragment.setArguments(args); // 设置参数
        return fragment;
    }

    @Override
    public @Nullable View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_write_result, null);
        initViews(view);
        RxBus.get().register(this);
        initList();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here is paired with the register in onCreateView, so a view that is
        // created again registers once more.
        RxBus.get().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears pending messages so that none reach handleMessage after the fragment is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(RefreshEvent mRefreshEvent) {
        if (mRefreshEvent.type.equals("refresh_paragraph")) {
            // Only the fragment whose index matches reloads. If nothing is stored for that index,
            // the reload starts generation again.
            if (this.index == mRefreshEvent.index) {
                loadWriteInfo();
            }
        }
    }
}
