package com.telvevo.wortsuchedeutsch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.WebCachedImageView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PromoTest {
    private MainActivity activity;

    @Before
    public void startOnline() throws IOException, InterruptedException {
        TestSupport.startStudioServer();
        TestSupport.setOnline(true);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static Bitmap shown(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    private void backWithTurn(int turn) {
        activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE)
                .edit().putInt("message_turn", turn).commit();
        activity.onBackPressed();
    }

    @Test
    public void promoDialogShowsMessageAndBackKeyFollowsTurn() throws InterruptedException {
        TestSupport.waitFor(() -> activity.telveVoMessageDialog != null);
        AlertDialog dialog = activity.telveVoMessageDialog;
        assertFalse(dialog.isShowing());

        backWithTurn(0);
        assertTrue(dialog.isShowing());
        assertEquals("Neu: Kreuzworträtsel Deutsch", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        WebCachedImageView image = dialog.findViewById(R.id.imgPromo);
        TestSupport.waitFor(() -> shown(image) != null);
        WebCachedImageView cached = new WebCachedImageView(activity, null);
        cached.setImageUrl("http://www.gamestudio.example/animads/com.telvevo.wortsuchedeutsch/promo.png");
        assertEquals(0xfff04f44, shown(cached).getPixel(0, 0));

        dialog.findViewById(R.id.btnyes).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.telvevo.kreuzwortraetsel", intent.getDataString());

        backWithTurn(2);
        assertEquals(activity.getString(R.string.exit_rate_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertFalse(activity.isFinishing());

        backWithTurn(1);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void moreGamesFlipsThroughStudioGames() throws InterruptedException {
        FlipImageView image = activity.findViewById(R.id.adImageView);
        TestSupport.waitFor(() -> shown(image) != null);
        assertEquals(0xff2196f3, shown(image).getPixel(0, 0));
        activity.findViewById(R.id.button_more_games).performClick();
        assertEquals("market://details?id=com.telvevo.sudoku", shadowOf(activity).getNextStartedActivity().getDataString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Bitmap second = shown(image);
        assertEquals(0xff4caf50, second.getPixel(0, 0));
        image.performClick();
        assertEquals("market://details?id=com.telvevo.solitaer", shadowOf(activity).getNextStartedActivity().getDataString());

        ReflectionHelpers.<AdViewer>getField(activity, "adViewer").Stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertSame(second, shown(image));
    }
}
