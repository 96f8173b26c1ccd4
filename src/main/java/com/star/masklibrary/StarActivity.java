/*
 * A splash screen that sets up JPush, then asks a server for a status and routes on the reply. The
 * request runs on a worker thread, and the result goes back to the main thread through
 * runOnUiThread. Status "0", which is also what a failed or unreadable reply gives, opens a
 * WelcomeActivity looked up by class name after one second. Status "1" opens MWeb with the reply's
 * url. Each route that navigates finishes this activity; any other status leaves the splash
 * showing.
 */
package com.star.masklibrary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import cn.jpush.android.api.JPushInterface;

import org.json.JSONObject;

public class StarActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_star_splash_mask);
        // Only logs the package name; an exception here is caught so setup carries on.
        try {
            String appPackageName = getPackageName();
            LogUtil.leQwQ("appPackageName:" + appPackageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.leQwQ("lalala");
        // Push is set up with debug output off before the server request starts.
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);

        // 请求服务器 (on a thread of its own: the main thread may not wait on the network)
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String urlConnect = URLConnectionTem.getHttp().
                        getRequset("?appId=YOUR_APP_ID");
                // Getting back on the main thread matters below: the Handler made there binds to
                // the main looper, and starting activities happens there too.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.leQwQ("urlConnect:" + urlConnect);

                        try {
                            // A failed request ("") or an unreadable reply leads on as status 0 does.
                            JSONObject jsonData = new JSONObject();
                            try {
                                jsonData = new JSONObject(urlConnect);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            LogUtil.leQwQ("jsonData:" + jsonData);
                            // A missing "status" key gives "0": for example {"url":"x"} takes the
                            // one-second welcome route.
                            String status = jsonData.optString("status", "0");
                            if (status.equals("0")) {
                                // Made on the main thread, so its delayed task runs there after
                                // 1000 ms.
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // The class is looked up by name at run time; if it is
                                            // absent, the exception is logged, nothing starts and
                                            // the splash stays.
                                            Class<?> classActivity = Class.forName("com.vallenix.android.uni.activity.portal.WelcomeActivity");
                                            Intent intent = new Intent(StarActivity.this, classActivity);
                                            startActivity(intent);
                                            finish();
                                        } catch (ClassNotFoundException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                }, 1000);
                            } else if (status.equals("1")) {
                                Intent intent = new Intent(StarActivity.this, MWeb.class);
                                // getString throws when "url" is absent; the outer catch logs it
                                // and no activity starts.
                                intent.putExtra("url", jsonData.getString("url"));
                                startActivity(intent);
                                finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }).start();
    }
}
