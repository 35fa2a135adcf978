package com.telvevo.wortsuchedeutsch;

import android.app.Activity;

import java.io.IOException;

/**
 * Fetches the studio's promo message ("title,imageUrl,storeLink") and hands it to
 * MainActivity.createTelvevoMessageDialog() on the UI thread.
 */
public class TelvevoMessageReceiver {
    private Activity activity;
    private String url;
    private String packageName;
    private String message = "";

    public TelvevoMessageReceiver(Activity activity, String url, String packageName) {
        this.activity = activity;
        this.url = url;
        this.packageName = packageName;
    }

    public void Init() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String text = new String(Utils.download(url), "UTF-8").trim();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            message = text;
                            ((MainActivity) activity).createTelvevoMessageDialog();
                        }
                    });
                } catch (IOException e) {
                    // no message this time
                }
            }
        }).start();
    }

    public String getConfig() {
        return message;
    }
}
