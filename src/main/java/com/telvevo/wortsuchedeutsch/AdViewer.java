package com.telvevo.wortsuchedeutsch;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Cross-promotion: reads the studio's games ("imageUrl,storeLink", one a line), flips through
 * their images and opens the store link of the game shown.
 */
public class AdViewer implements View.OnClickListener {
    private static final int FLIP_INTERVAL_MILLIS = 5000;

    private Activity activity;
    private View moreGamesButton;
    private FlipImageView imageView;
    private String url;
    private Handler handler = new Handler(Looper.getMainLooper());
    private ArrayList<Bitmap> images = new ArrayList<>();
    private ArrayList<String> storeLinks = new ArrayList<>();
    private int current = -1;
    private volatile boolean stopped = false;

    public AdViewer(Activity activity, View moreGamesButton, FlipImageView imageView, String url) {
        this.activity = activity;
        this.moreGamesButton = moreGamesButton;
        this.imageView = imageView;
        this.url = url;
    }

    public void Start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final ArrayList<Bitmap> loadedImages = new ArrayList<>();
                    final ArrayList<String> loadedLinks = new ArrayList<>();
                    for (String line : new String(Utils.download(url), "UTF-8").trim().split("\n")) {
                        String[] parts = line.trim().split(",");
                        byte[] image = Utils.download(parts[0]);
                        loadedImages.add(BitmapFactory.decodeByteArray(image, 0, image.length));
                        loadedLinks.add(parts[1]);
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (stopped) return;
                            images = loadedImages;
                            storeLinks = loadedLinks;
                            moreGamesButton.setOnClickListener(AdViewer.this);
                            imageView.setOnClickListener(AdViewer.this);
                            ShowNext();
                        }
                    });
                } catch (IOException e) {
                    // the menu stays as it is
                }
            }
        }).start();
    }

    private Runnable flipTask = new Runnable() {
        @Override
        public void run() {
            ShowNext();
        }
    };

    private void ShowNext() {
        current = (current + 1) % images.size();
        imageView.Flip(images.get(current));
        handler.postDelayed(flipTask, FLIP_INTERVAL_MILLIS);
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeLinks.get(current))));
    }

    public void Stop() {
        stopped = true;
        handler.removeCallbacks(flipTask);
    }
}
