/*
 * Runs the word-search game's screens inside one activity and tracks the visible one in
 * mCurScreen: the main menu, a wait screen, the game view and a result view. Starting a game
 * builds a puzzle off the UI thread, then replaces the whole content view with a GameView.
 * SwitchToResultScreen submits the score and may show a full-screen ad first, leaving a flag so
 * that InitMainView opens the result view on the next start. Every onStart rebuilds the menu
 * through InitMainView. On the main menu, back presses cycle through a promo dialog, a rating
 * prompt and plain exit, using a counter stored in shared preferences.
 */
package com.telvevo.wortsuchedeutsch;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WebCachedImageView;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.IOException;
import java.util.Random;

public class MainActivity extends BaseGameActivity implements View.OnClickListener {

    /**
     * Always answers false, so this class never reports a premium user.
     */
    public boolean isPremium() {
        return false;
    }

    public void onConnected(Bundle bundle) {

    }

    /**
     * Generates the puzzle on a background thread; onPostExecute then runs on the UI thread, where
     * swapping the content view is allowed.
     */
    private class StartGameTask extends AsyncTask<Void, Integer, WordSearchPuzzle> {

        @Override
        protected WordSearchPuzzle doInBackground(Void... params) {
            // The first two arguments match the 10 and 10 passed to GameView in onPostExecute, so
            // keep them in step if either changes.
            WordSearchGenerator generator = new WordSearchGenerator(10, 10, 4, 9, 12);
            return generator.GeneratePuzzle();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {

        }

        @Override
        protected void onPostExecute(WordSearchPuzzle result) {
            // A task that finishes while mCurScreen already equals gameScreenId is dropped, so a
            // second finished task cannot replace a running game.
            if (mCurScreen != gameScreenId) {
                // The null check is needed because the current layout may be result_view, which
                // has neither screen id.
                for (int id : SCREENS) {
                    View v = findViewById(id);
                    if (v != null) v.setVisibility(View.GONE);
                }

                // Set before the content swap so that onBackPressed treats a game as running from
                // here on.
                mCurScreen = gameScreenId;

                gView = new GameView(MainActivity.this, result.Puzzle, 10, 10, result.Words);
                setContentView(gView);
            }
        }
    }

    /**
     * Layout containers that switchToScreen toggles; it leaves at most one of them visible.
     */
    final static int[] SCREENS = {
            R.id.screen_main, R.id.screen_wait
    };

    /**
     * Buttons in activity_main that are wired to onClick each time InitMainView inflates that
     * layout.
     */
    final static int[] CLICKABLES = {
            R.id.button_start,
            R.id.button_high_score,
            R.id.button_rate_app,
            R.id.button_more_games,
            R.id.button_ad_prefs
    };

    /**
     * Each id is cast to TextView to set the font, so every entry must be a TextView or a subclass
     * such as Button.
     */
    final static int[] TEXTVIEWS = {
            R.id.app_name_text,
            R.id.button_start,
            R.id.button_high_score,
            R.id.button_rate_app,
            R.id.button_more_games,
            R.id.screen_wait_text,
            R.id.button_ad_prefs
    };

    /**
     * The result_view counterparts of CLICKABLES, wired in SwitchToResultScreenAfterAdDisplay.
     */
    final static int[] RESULT_CLICKABLES = {
            R.id.btn_result_main_menu,
            R.id.btn_result_new_game,
            R.id.btn_result_rate_app,
            R.id.btn_result_follow_us
    };

    final static int[] RESULT_TEXTVIEWS = {
            R.id.btn_result_main_menu,
            R.id.btn_result_new_game,
            R.id.btn_result_rate_app,
            R.id.btn_result_follow_us,
            R.id.text_point,
            R.id.text_time,
    };


    /**
     * The running game's view; onStop and the exit-game dialog detach its handler, and the dialog
     * also clears it.
     */
    GameView gView;

    // request code for the leaderboard UI
    final static int REQUEST_LEADERBOARD = 10003;

    /**
     * Reloaded after each close by its listener, so an ad is normally ready for the next result
     * screen.
     */
    private InterstitialAd interstitial;
    /**
     * Replaced on every InitMainView; the previous one is stopped first.
     */
    private AdViewer adViewer;

    ConsentUtils consentUtils;
    /**
     * Holds either an id from SCREENS, set by switchToScreen, or one of the marker ints below; it
     * stays -1 until the first switch.
     */
    private int mCurScreen = -1;

    /**
     * Marker values for mCurScreen; they must differ from each other and from the R.id values in
     * SCREENS, because all are compared against the same field.
     */
    private int gameFinishedNoScreen = 51515;
    private int mainScreenId = 11111;
    TelvevoMessageReceiver telvevoMessageReceiver;
    AlertDialog telveVoMessageDialog;
    private int gameScreenId = 12345;
    private int resultScreenId = 56789;

    /**
     * Kept so the result view can still be built later, when InitMainView runs after the ad.
     */
    int latestPoint = 0;
    String latestTime = "";
    // set when the result screen should be shown once the interstitial has been closed
    boolean gameResultDisplayAfterAdRequired = false;

    /**
     * Sets up consent, ads, the remote message fetch and the dictionary; the visible UI is built
     * later, in onStart.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        consentUtils = new ConsentUtils(this);
        consentUtils.checkConsent();

        MobileAds.initialize(MainActivity.this, getString(R.string.admob_app_id));

        InitTelvevoMessageReceiver();
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        // Loading a new ad as soon as one closes keeps isLoaded true for the next result screen.
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });
        requestNewInterstitial();

        // No layout is set yet, so findViewById finds nothing here and only mCurScreen changes, to
        // R.id.screen_wait.
        switchToScreen(R.id.screen_wait);
        // A dictionary load failure is only logged, and the activity carries on.
        try {
            Dictionary.Initialize(this);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the message config only when online. The receiver is built once and initialised
     * again on each call, and any exception is swallowed so startup goes on.
     */
    private void InitTelvevoMessageReceiver() {
        try {
            if (Utils.haveNetworkConnection(this)) {
                if (telvevoMessageReceiver == null) {
                    telvevoMessageReceiver = new TelvevoMessageReceiver(this, "http://www.gamestudio.example/animads/" + getPackageName() + "/message.txt", getPackageName());
                }
                telvevoMessageReceiver.Init();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Treats showFrequency as a probability: nextDouble is in [0,1), and the ad shows when it
     * exceeds 1 - showFrequency. With 0.25 it shows when rD > 0.75, about one call in four; with 1
     * the threshold is 0.
     */
    public void displayInterstitial(double showFrequency) {
        if (interstitial.isLoaded() && mCurScreen != gameFinishedNoScreen) {
            Random r = new Random();
            double rD = r.nextDouble();
            if (rD > (1.0 - showFrequency)) {
                interstitial.show();
            }
        }
    }

    /**
     * When ConsentUtils returns no request, nothing loads, isLoaded stays false and
     * displayInterstitial shows nothing.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = ConsentUtils.getAdRequest(this);
        if (adRequest != null) {
            interstitial.loadAd(adRequest);
        }
    }

    /**
     * Rebuilds the menu from a fresh layout. It is called from onStart, from the back-press paths
     * and from the result menu button.
     */
    private void InitMainView() {
        setContentView(R.layout.activity_main);

        // Initialised before the font lookups below.
        GameColors.Initialize();

        for (int id : CLICKABLES) {
            findViewById(id).setOnClickListener(this);
        }

        for (int tv : TEXTVIEWS) {
            TextView textView = findViewById(tv);
            textView.setTypeface(GameColors.GetFont(this));
        }

        switchToMainScreen();

        InitAdViewer();

        // A result deferred behind the ad replaces the menu that was just built, so the player
        // lands on the result view once the activity is started again.
        if (gameResultDisplayAfterAdRequired) {
            SwitchToResultScreenAfterAdDisplay(latestPoint, latestTime);
        }
    }

    private void InitAdViewer() {
        if (adViewer != null) {
            adViewer.Stop();
        }
        adViewer = new AdViewer(this, this.findViewById(R.id.button_more_games), findViewById(R.id.adImageView), "http://www.gamestudio.example/animads/" +
                getPackageName() + "/ads.txt");
        adViewer.Start();
    }

    /**
     * The wait screen shows until onPostExecute installs the game view.
     */
    private void SwitchToGameScreen() {
        switchToScreen(R.id.screen_wait);

        // From Honeycomb on, plain execute runs tasks one at a time on a shared serial executor,
        // so the thread pool is named explicitly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new StartGameTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new StartGameTask().execute();
        }

    }

    /**
     * The score is submitted before any ad. With a network and a loaded ad, the result view is
     * deferred through the flag; otherwise it is shown at once.
     */
    public void SwitchToResultScreen(int points, String time) {
        submitScore(points, getResources().getString(R.string.leaderboard_id));

        latestPoint = points;
        latestTime = time;

        if (Utils.haveNetworkConnection(this) && interstitial.isLoaded()) {
            gameResultDisplayAfterAdRequired = true;
            displayInterstitial(1);
        } else {
            SwitchToResultScreenAfterAdDisplay(points, time);
        }
    }

    public void SwitchToResultScreenAfterAdDisplay(int points, String time) {
        // Cleared first so that a later InitMainView does not reopen the result view.
        gameResultDisplayAfterAdRequired = false;

        setContentView(R.layout.result_view);

        for (int id : RESULT_CLICKABLES) {
            findViewById(id).setOnClickListener(this);
        }

        for (int tv : RESULT_TEXTVIEWS) {
            TextView textView = findViewById(tv);
            textView.setTypeface(GameColors.GetFont(this));
        }

        TextView textView = findViewById(R.id.text_time);
        textView.setText(time);

        textView = findViewById(R.id.text_point);
        // Concatenating with "" passes a String; setText with a bare int would treat it as a
        // string resource id.
        textView.setText("" + points);

        mCurScreen = resultScreenId;
    }
    
    /**
     * Stops keeping the screen on and detaches the game view's handler while the activity is
     * hidden.
     */
    @Override
    public void onStop() {
        stopKeepingScreenOn();
        if (gView != null) {
            gView.RemoveHandler();
        }

        super.onStop();
    }

    /**
     * Every start rebuilds the menu, so returning from the background shows the menu, or the
     * pending result, and not the earlier game view.
     */
    @Override
    public void onStart() {
        switchToScreen(R.id.screen_wait);
        super.onStart();
        InitMainView();
    }

    @Override
    public void onBackPressed() {
        if (mCurScreen == gameScreenId) {
            new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(getString(R.string.exit))
                    .setMessage(getString(R.string.exit_game_message))
                    .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            if (gView != null) {
                                gView.RemoveHandler();
                            }
                            gView = null;

                            InitMainView();
                        }

                    })
                    .setNegativeButton(getString(R.string.no), null)
                    .show();
        } else if (mCurScreen == resultScreenId) {
            InitMainView();
        } else  if(Utils.haveNetworkConnection(this) && telveVoMessageDialog != null){
            int messageTurn = getAndUpdateMessageTurn();
            if(messageTurn == 0) {
                ShowTelvevoMessageDialog();
            }else if (messageTurn == 2) {
                ShowRatingDialog();
            } else {
                finish();
            }
        } else {
            new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(getString(R.string.exit))
                    .setMessage(getString(R.string.exit_game_message))
                    .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            finish();
                        }

                    })
                    .setNegativeButton(getString(R.string.no), null)
                    .show();
        }
    }

    /**
     * Only screens present in the current layout are touched, but mCurScreen is set even when none
     * is found.
     */
    void switchToScreen(int screenId) {
        for (int id : SCREENS) {
            if (findViewById(id) != null) {
                findViewById(id).setVisibility(screenId == id ? View.VISIBLE : View.GONE);
            }
        }

        mCurScreen = screenId;

    }

    /**
     * Only hides the wait screen and shows the two buttons; screen_main keeps whatever visibility
     * the freshly inflated layout gives it.
     */
    void switchToMainScreen() {
        mCurScreen = mainScreenId;

        findViewById(R.id.screen_wait).setVisibility(View.GONE);

        findViewById(R.id.button_start).setVisibility(View.VISIBLE);
        findViewById(R.id.button_high_score).setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {

        // Start and the result's new-game button share one path, and the two rate buttons share
        // another.
        switch (v.getId()) {
            case R.id.btn_result_main_menu:
                InitMainView();
                break;
            case R.id.btn_result_new_game:
                SwitchToGameScreen();
                break;
            case R.id.button_start:
                SwitchToGameScreen();
                break;
            case R.id.button_ad_prefs:
                consentUtils.showRevokeDialog();
                break;
            case R.id.btn_result_rate_app:
            case R.id.button_rate_app:
                ShowRateApp();

                break;
            case R.id.btn_result_follow_us:
                OpenTwitter();
                break;

            case R.id.button_high_score:
                showLeaderboards();
                break;
        }
    }

    private void ShowRateApp() {
        if (Utils.haveNetworkConnection(this)) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } else {
            Toast.makeText(this, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * getPackageInfo throws when the Twitter app is not installed, and the catch then picks the
     * web profile address.
     */
    private void OpenTwitter() {
        Intent intent = null;
        try {
            // get the Twitter app if possible
            this.getPackageManager().getPackageInfo("com.twitter.android", 0);
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?user_id=123456789"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } catch (Exception e) {
            // no Twitter app, revert to browser
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/PROFILENAME"));
        }
        this.startActivity(intent);

    }

    void stopKeepingScreenOn() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Splits the receiver's config at commas into a title, an image URL and a link, in that order,
     * so a title cannot contain a comma. An empty config leaves telveVoMessageDialog null, and
     * onBackPressed then uses the plain exit dialog.
     */
    public void createTelvevoMessageDialog() {
        if(Utils.haveNetworkConnection(this)) {
            if(telvevoMessageReceiver != null) {
                String message = telvevoMessageReceiver.getConfig();
                if (!message.equals("")) {
                    String[] messages = message.split(",");

                    final String messageTitle = messages[0];
                    final String messageImageUrl = messages[1];
                    final String playStoreLink = messages[2];

                    LayoutInflater layoutInflater = getLayoutInflater();
                    View dialogView = layoutInflater.inflate(R.layout.md_dialog, null);

                    final Button btnYes, btnNo;
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setView(dialogView);
                    // Not cancelable, so only the two buttons close it.
                    builder.setCancelable(false);
                    telveVoMessageDialog = builder.create();

                    WebCachedImageView imgPromo = dialogView.findViewById(R.id.imgPromo);
                    ((TextView)dialogView.findViewById(R.id.title)).setText(messageTitle);

                    imgPromo.setImageUrl(messageImageUrl);
                    btnYes = dialogView.findViewById(R.id.btnyes);
                    btnYes.setText(getString(R.string.yes).toUpperCase());
                    btnNo = dialogView.findViewById(R.id.btnno);
                    btnNo.setText(getString(R.string.no).toUpperCase());
                    // "No" closes the dialog and leaves the app.
                    btnNo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            telveVoMessageDialog.cancel();
                            finish();
                        }
                    });

                    // "Yes" opens the link only when online, and the activity stays open.
                    btnYes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            telveVoMessageDialog.cancel();
                            if (Utils.haveNetworkConnection(MainActivity.this)) {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                intent.setData(Uri.parse(playStoreLink));
                                startActivity(intent);
                            }
                        }
                    });
                }
            }
        }
    }

    public void ShowTelvevoMessageDialog(){
        if(telveVoMessageDialog != null) {
            telveVoMessageDialog.show();
        }
    }

    /**
     * nextInt(4) yields 0 to 3 and indexes the four titles; adding a title means raising the
     * bound.
     */
    public void ShowRatingDialog() {
        Random random = new Random();
        int rand = random.nextInt(4);

        String[] titles = new String[] {
                getString(R.string.exit_rate_title1),
                getString(R.string.exit_rate_title2),
                getString(R.string.exit_rate_title3),
                getString(R.string.exit_rate_title4)
        };

        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.star_on)
                .setTitle(titles[rand])
                .setMessage(getString(R.string.exit_rate_message))
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int arg1) {
                        dialog.cancel();
                        if(Utils.haveNetworkConnection(MainActivity.this)) {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + getPackageName())));
                        }
                    }

                })
                .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.cancel();
                        finish();
                    }

                })
                .show();
    }

    /**
     * Returns the stored turn before advancing it modulo 4, so a stored 3 returns 3 and saves 0.
     * commit writes synchronously, so the next back press sees the new value.
     */
    public int getAndUpdateMessageTurn(){
        SharedPreferences prefs =  getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);

        int messageTurn = prefs.getInt("message_turn", 0);
        prefs.edit().putInt("message_turn", (messageTurn+1)%4).commit();

        return messageTurn;
    }

}
