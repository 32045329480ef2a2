package com.my.xze.api.request;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.my.xze.api.callback.ConfigResultCallback;
import com.my.xze.net.http.client.HttpConfig;
import com.my.xze.payment.BackgroundExecutor;
import com.my.xze.utils.Base64DES;
import com.my.xze.utils.Utils;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import sE00o.Ggsg;

/**
 * 聊天客户端
 * 提供文本转图片等功能
 */
public class ChatClient {
    
    Context context;
    
    public ChatClient(Context context) {
        this.context = context;
    }
    
    /**
     * 文本转图片
     * @param param 请求参数
     * @param callback 结果回调接口
     */
    public void sendText2Image(HashMap<String, Object> param,ConfigResultCallback callback) {
        // 使用后台线程池执行网络请求
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // 直接发送 POST 请求
                String cmdCode = "1080"; // 文本转图片的命令码
                
                // 构建聊天API的URL
                String url = HttpConfig.chatUrl + "/chat/api3/c=1080&v=4&a=aixze";

                // 构建请求参数
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("cmd", "text2Image");
                jsonObject.put("base", Utils.getBaseInfo());
                jsonObject.put("param", param);

                String content = jsonObject.toJSONString();
                
                // 使用Base64DES加密请求内容
                String encrypted = Base64DES.encrypt2(content, cmdCode);
                esEege.Ggsg.SGos00sO0S.SGos00sO0S_2.sosS0Es0e(url);
                esEege.Ggsg.SGos00sO0S.SGos00sO0S_2.sosS0Es0e(content);
                esEege.Ggsg.SGos00sO0S.SGos00sO0S_2.sosS0Es0e(encrypted);
                
                // 创建请求体，使用JSON格式
                sE00o.OGOO body = sE00o.OGOO.create(sE00o.SosS0.EGe0S("application/json"), encrypted);
                sE00o.E0oOEeegE request = new sE00o.E0oOEeegE.SGos00sO0S_2()
                        .sggs(url)
                        .E0OsE("Content-Type", "application/json; charset=utf-8") // 设置请求头
                        .SOee(body)
                        .esEege();
                
                try {
                    // 创建客户端，设置3分钟超时，并同步执行网络请求
                    sE00o.SooEEsOG response = new sE00o.sggs.SGos00sO0S_2()
                            .Ggsg(180, TimeUnit.SECONDS)
                            .eSe0OS(180, TimeUnit.SECONDS)
                            .EG0GG(180, TimeUnit.SECONDS)
                            .GoO0Ssgsso(new Ggsg(20, 5, TimeUnit.MINUTES))
                            .Gg0eOEg()
                            .esEege(request).gESG();
                    String res = response.gEsoO().string();
                    response.close();
                    esEege.Ggsg.SGos00sO0S.SGos00sO0S_2.sosS0Es0e(res);
                    // 回调成功结果
                    callback.onSuccess(res);
                } catch (Exception e) {
                    e.printStackTrace();
                    // 回调失败结果
                    callback.onFailed("请求失败");
                }
            }
        });
    }


    /**
     * 获取免费次数
     * @param callback 结果回调接口
     */
    public void getFreeTimes(ConfigResultCallback callback) {
        // 使用后台线程池执行网络请求
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // 直接发送 POST 请求
                String cmdCode = "1016";

                String url = HttpConfig.chatUrl + "/chat/api3/c=1016&v=4&a=aixze";

                // 构建请求参数
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("cmd", "getFreeTimes");
                jsonObject.put("base", Utils.getBaseInfo());
                HashMap param = new HashMap();
                jsonObject.put("param", param);

                String content = jsonObject.toJSONString();

                // 使用Base64DES加密请求内容
                content = Base64DES.encrypt2(content, cmdCode);
                // 创建请求体，使用JSON格式
                sE00o.OGOO body = sE00o.OGOO.create(sE00o.SosS0.EGe0S("application/json"), content);
                sE00o.E0oOEeegE request = new sE00o.E0oOEeegE.SGos00sO0S_2()
                        .sggs(url)
                        .E0OsE("Content-Type", "application/json; charset=utf-8") // 设置请求头
                        .SOee(body)
                        .esEege();

                try {
                    // 创建客户端，设置3分钟超时，并同步执行网络请求
                    sE00o.SooEEsOG response = new sE00o.sggs.SGos00sO0S_2()
                            .Ggsg(180, TimeUnit.SECONDS)
                            .eSe0OS(180, TimeUnit.SECONDS)
                            .EG0GG(180, TimeUnit.SECONDS)
                            .GoO0Ssgsso(new Ggsg(20, 5, TimeUnit.MINUTES))
                            .Gg0eOEg()
                            .esEege(request).gESG();
                    String res = response.gEsoO().string();
                    response.close();

                    // 回调成功结果
                    callback.onSuccess(res);
                } catch (Exception e) {
                    e.printStackTrace();
                    // 回调失败结果
                    callback.onFailed("请求失败");
                }
            }
        });
    }

}
