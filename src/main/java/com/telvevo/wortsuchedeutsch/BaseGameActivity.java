package com.telvevo.wortsuchedeutsch;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.games.PlayGames;
import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Base activity of the game: hands scores to the Play Games leaderboards and opens their screen.
 */
public class BaseGameActivity extends Activity {

    public void submitScore(int score, String leaderboardId) {
        PlayGames.getLeaderboardsClient(this).submitScore(leaderboardId, score);
    }

    public void showLeaderboards() {
        PlayGames.getLeaderboardsClient(this)
                .getLeaderboardIntent(getString(R.string.leaderboard_id))
                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        startActivityForResult(intent, MainActivity.REQUEST_LEADERBOARD);
                    }
                });
    }
}
