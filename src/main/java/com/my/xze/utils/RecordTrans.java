package com.my.xze.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.my.xze.api.callback.ConfigResultCallback;
import com.my.xze.api.callback.RecordTransListener;
import com.my.xze.api.request.ApiRequests;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 音视频转文字：提交文件地址（1151 SubmitFileTrans），再按任务 id 查询结果（1152 GetAcsResponse），
 * 未完成时每秒再查，最多 QUERY_TIMES 次。结果经 RecordTransListener：2 文字，3 提交失败的消息，4 识别失败的消息。
 */
public class RecordTrans {
    private static final int QUERY_TIMES = 60;

    private final Activity activity;
    private final RecordTransListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public RecordTrans(Activity activity, RecordTransListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /** path: the media's address (a link, or a local file when isLocal). */
    public void startRecordTrans(String path, boolean isLocal) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("fileLink", path);
        param.put("isLocal", isLocal);
        ApiRequests.requestWithChecks(activity, "", "1151", param, new ConfigResultCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    query(new JSONObject(result).getJSONObject("data").getString("taskId"), 0);
                } catch (Exception e) {
                    listener.onResult(3, "提交识别失败");
                }
            }

            @Override
            public void onFailed(String message) {
                listener.onResult(3, message);
            }
        });
    }

    private void query(String taskId, int times) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("taskId", taskId);
        ApiRequests.requestWithChecks(activity, "", "1152", param, new ConfigResultCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject data = new JSONObject(result).getJSONObject("data");
                    String status = data.optString("status");
                    if ("SUCCESS".equals(status)) {
                        listener.onResult(2, data.optString("result"));
                    } else if ("RUNNING".equals(status) && times < QUERY_TIMES) {
                        handler.postDelayed(() -> query(taskId, times + 1), 1000);
                    } else {
                        listener.onResult(4, "识别失败，请稍后再试");
                    }
                } catch (Exception e) {
                    listener.onResult(4, "识别失败，请稍后再试");
                }
            }

            @Override
            public void onFailed(String message) {
                listener.onResult(4, message);
            }
        });
    }
}
