package com.telvevo.wortsuchedeutsch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.games.LeaderboardsClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    private MainActivity start(boolean online) {
        TestSupport.setOnline(online);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void startShowsMainMenuAndLoadsDictionary() {
        MainActivity activity = start(false);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.screen_main).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.screen_wait).getVisibility());
        for (int id : MainActivity.CLICKABLES) {
            assertTrue(activity.findViewById(id).hasOnClickListeners());
        }
        assertTrue(Dictionary.Words.size() > 300);
        for (String word : Dictionary.Words) {
            assertTrue(word, word.matches("([a-z]|ü|ö|ä|ß){4,9}"));
        }
    }

    @Test
    public void consentDialogDecidesAdRequests() throws InterruptedException {
        MainActivity activity = start(false);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertNull(ConsentUtils.getAdRequest(activity));

        TestSupport.clickButton(dialog, DialogInterface.BUTTON_POSITIVE);
        assertNull(ConsentUtils.getAdRequest(activity).getNetworkExtrasBundle(AdMobAdapter.class));

        activity.findViewById(R.id.button_ad_prefs).performClick();
        TestSupport.clickButton(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        AdRequest request = ConsentUtils.getAdRequest(activity);
        assertEquals("1", request.getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));

        activity.findViewById(R.id.button_start).performClick();
        TestSupport.waitFor(() -> activity.gView != null);
        for (int i = 0; i < activity.gView.getChildCount(); i++) {
            if (activity.gView.getChildAt(i) instanceof AdView) {
                request = ((AdView) activity.gView.getChildAt(i)).getAdRequest();
            }
        }
        assertEquals("1", request.getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
    }

    @Test
    public void highScoreShowsLeaderboardWithSubmittedScore() {
        MainActivity activity = start(false);
        activity.SwitchToResultScreen(987654, "1:23");
        activity.findViewById(R.id.btn_result_main_menu).performClick();
        activity.findViewById(R.id.button_high_score).performClick();

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MainActivity.REQUEST_LEADERBOARD, started.requestCode);
        assertEquals(activity.getString(R.string.leaderboard_id),
                started.intent.getStringExtra(LeaderboardsClient.EXTRA_LEADERBOARD_ID));
        assertEquals(987654L, started.intent.getLongExtra(LeaderboardsClient.EXTRA_SCORE, 0));
    }

    @Test
    public void rateAppAndFollowUs() {
        MainActivity activity = start(false);
        activity.findViewById(R.id.button_rate_app).performClick();
        assertEquals(activity.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        TestSupport.setOnline(true);
        activity.findViewById(R.id.button_rate_app).performClick();
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.telvevo.wortsuchedeutsch", rate.getDataString());

        activity.SwitchToResultScreenAfterAdDisplay(0, "0:00");
        activity.findViewById(R.id.btn_result_follow_us).performClick();
        Intent follow = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, follow.getAction());
        assertNotNull(follow.getData());
    }

    @Test
    public void backKeyOfflineAsksBeforeExit() {
        MainActivity activity = start(false);
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.exit_game_message), shadowOf(dialog).getMessage());
        assertTrue(!activity.isFinishing());

        TestSupport.clickButton(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }
}
