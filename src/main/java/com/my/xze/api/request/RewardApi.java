/*
 * Asks the server to grant coins and maps its JSON reply to a RewardCallback. sendReward builds
 * the request on a new thread and passes it to RequestHelper.request with code 1031. The status
 * field decides between success and failure messages.
 */
package com.my.xze.api.request;

import android.content.Context;

import com.google.gson.Gson;
import com.my.xze.R;
import com.my.xze.api.callback.ConfigResultCallback;
import com.my.xze.callback.ActivityCallbacks;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RewardApi implements ActivityCallbacks {

    private Context context;

    public RewardApi(Context context) {
        this.context = context;
    }


    public interface RewardCallback {
        void onSuccess(String message);

        void onFailed(String message);
    }

    /**
     * Coins go as a string, and the map is serialized with Gson to a JSON string before it is
     * handed over. The callback is not posted to the main thread here, so it runs on whichever
     * thread RequestHelper reports on.
     */
    public void sendReward(RewardCallback callback, int coins, String desc) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("coins", coins + "");
                    params.put("descinfo", desc);
                    String param = new Gson().toJson(params);
                    RequestHelper.request(context, "1031", param, new ConfigResultCallback() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                String status = jsonObject.getString("status");
                                // Status "0" passes the server's descinfo as the success message;
                                // "100027" gets a fixed prompt to check permissions or upgrade;
                                // any other status passes descinfo as the failure message.
                                if (status.equals("0")) {
                                    callback.onSuccess(jsonObject.getString("descinfo"));
                                } else if (status.equals("100027")) {
                                    callback.onFailed("请检查权限或升级版本");
                                } else {
                                    callback.onFailed(jsonObject.getString("descinfo"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                callback.onFailed(context.getString(R.string.network_error));
                            }
                        }

                        @Override
                        public void onFailed(String message) {
                            callback.onFailed(message);
                        }
                    });
                } catch (Exception ex) {
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }

}
