package com.telvevo.wortsuchedeutsch;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image that turns over to show the next image it is given.
 */
public class FlipImageView extends ImageView {
    private static final int HALF_TURN_MILLIS = 150;

    public FlipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void Flip(final Bitmap image) {
        animate().rotationY(90).setDuration(HALF_TURN_MILLIS).withEndAction(new Runnable() {
            @Override
            public void run() {
                setImageBitmap(image);
                setRotationY(-90);
                animate().rotationY(0).setDuration(HALF_TURN_MILLIS);
            }
        });
    }
}
