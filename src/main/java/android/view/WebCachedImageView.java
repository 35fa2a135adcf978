package android.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.telvevo.wortsuchedeutsch.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * An image loaded from the web and kept in the app's cache dir, in a file named after its URL.
 */
public class WebCachedImageView extends ImageView {

    public WebCachedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUrl(final String url) {
        final File file = new File(getContext().getCacheDir(), url.replaceAll("[^A-Za-z0-9._-]", "_"));
        if (file.exists()) {
            setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
            return;
        }
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] image = Utils.download(url);
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        out.write(image);
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
                        }
                    });
                } catch (IOException e) {
                    // the placeholder stays
                }
            }
        }).start();
    }
}
