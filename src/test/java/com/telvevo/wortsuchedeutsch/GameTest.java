package com.telvevo.wortsuchedeutsch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.gms.ads.AdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
    private static final int[][] DIRECTIONS = {{0, 1}, {0, -1}, {1, 0}, {-1, 0}, {1, 1}, {1, -1}, {-1, 1}, {-1, -1}};

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    private GameView startGame(boolean online) throws InterruptedException {
        TestSupport.setOnline(online);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        activity.findViewById(R.id.button_start).performClick();
        TestSupport.waitFor(() -> activity.gView != null);
        return activity.gView;
    }

    /** Start and end cell {row, column, row, column} of the word read forwards, or null. */
    private static int[] find(char[][] table, String word) {
        for (int r = 0; r < 10; r++)
            for (int c = 0; c < 10; c++)
                for (int[] d : DIRECTIONS) {
                    int n = 0;
                    while (n < word.length() && r + n * d[0] >= 0 && r + n * d[0] < 10 && c + n * d[1] >= 0
                            && c + n * d[1] < 10 && table[r + n * d[0]][c + n * d[1]] == word.charAt(n)) n++;
                    if (n == word.length())
                        return new int[]{r, c, r + (n - 1) * d[0], c + (n - 1) * d[1]};
                }
        return null;
    }

    private static void touch(GameView view, int action, int row, int column) {
        float cellWidth = ReflectionHelpers.getField(view, "cellWidth");
        float cellHeight = ReflectionHelpers.getField(view, "cellHeight");
        float topMargin = ReflectionHelpers.getField(view, "topMargin");
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
                (column + 0.5f) * cellWidth, topMargin + (row + 0.5f) * cellHeight, 0));
    }

    private static void drag(GameView view, int row1, int column1, int row2, int column2) {
        touch(view, MotionEvent.ACTION_DOWN, row1, column1);
        touch(view, MotionEvent.ACTION_MOVE, row2, column2);
        assertNotNull(ReflectionHelpers.getField(view, "lastLine"));
        touch(view, MotionEvent.ACTION_UP, row2, column2);
    }

    private static int points(GameView view) {
        return ReflectionHelpers.getField(view, "point");
    }

    private static void findAll(GameView view) {
        char[][] table = ReflectionHelpers.getField(view, "table");
        for (String word : new ArrayList<String>(ReflectionHelpers.getField(view, "words"))) {
            int[] cells = find(table, word);
            drag(view, cells[0], cells[1], cells[2], cells[3]);
        }
    }

    @Test
    public void newGameHidesEveryListedWord() throws InterruptedException {
        GameView view = startGame(false);
        char[][] table = ReflectionHelpers.getField(view, "table");
        List<String> words = ReflectionHelpers.getField(view, "words");

        assertTrue(words.size() > 0 && words.size() <= 12);
        for (String word : words) {
            assertTrue(Dictionary.Words.contains(word));
            assertNotNull(word, find(table, word));
        }
        for (char[] row : table)
            for (char letter : row)
                assertTrue(letter != '*');

        // filler letters left over after the words are marked cover the whole alphabet
        String filler = "";
        for (int n = 0; n < 20; n++) {
            WordSearchPuzzle puzzle = new WordSearchGenerator(10, 10, 4, 9, 12).GeneratePuzzle();
            char[][] cells = puzzle.Puzzle;
            List<int[]> placed = new ArrayList<>();
            for (String word : puzzle.Words) placed.add(find(cells, word));
            for (int[] ends : placed) {
                int length = Math.max(Math.abs(ends[2] - ends[0]), Math.abs(ends[3] - ends[1]));
                for (int i = 0; i <= length; i++)
                    cells[ends[0] + i * Integer.signum(ends[2] - ends[0])][ends[1] + i * Integer.signum(ends[3] - ends[1])] = '*';
            }
            for (char[] row : cells) filler += new String(row);
        }
        assertTrue(filler.contains("y") && filler.contains("z"));
    }

    @Test
    public void findingWordsScoresOnlyListedWordsOnce() throws InterruptedException {
        GameView view = startGame(false);
        char[][] table = ReflectionHelpers.getField(view, "table");
        List<String> words = ReflectionHelpers.getField(view, "words");
        GridViewAdapter adapter = ReflectionHelpers.getField(view, "listAdapter");
        String first = words.get(0), second = words.get(1);

        int[] cells = find(table, first);
        drag(view, cells[0], cells[1], cells[2], cells[3]);
        assertEquals(first.length() * 1110, points(view));
        assertEquals(-1, adapter.getPosition(first.toUpperCase(Locale.GERMAN)));
        assertEquals(adapter.getCount(), ((GridView) ReflectionHelpers.getField(view, "gridView")).getCount());

        drag(view, cells[0], cells[1], cells[2], cells[3]);
        assertEquals(first.length() * 1110, points(view));

        cells = find(table, second);
        drag(view, cells[2], cells[3], cells[0], cells[1]);
        assertEquals((first.length() + second.length()) * 1110, points(view));

        int row = 0;
        while (isListed(words, new String(table[row], 0, 4))) row++;
        drag(view, row, 0, row, 3);
        assertEquals((first.length() + second.length()) * 1110, points(view));

        // a drag that starts below the board has no start cell
        touch(view, MotionEvent.ACTION_DOWN, 10, 0);
        touch(view, MotionEvent.ACTION_MOVE, row, 3);
        assertNull(ReflectionHelpers.getField(view, "lastLine"));
        touch(view, MotionEvent.ACTION_UP, row, 3);
        assertEquals(words.size() - 2, adapter.getCount());
    }

    private static boolean isListed(List<String> words, String letters) {
        return words.contains(letters) || words.contains(new StringBuilder(letters).reverse().toString());
    }

    @Test
    public void timerCountsUntilActivityStops() throws InterruptedException {
        GameView view = startGame(false);
        TextView time = ReflectionHelpers.getField(view, "timeText");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("0:02", time.getText().toString());

        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("0:02", time.getText().toString());
    }

    @Test
    public void lastWordOfflineShowsResult() throws InterruptedException {
        GameView view = startGame(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));
        int expected = 0;
        for (String word : ReflectionHelpers.<List<String>>getField(view, "words"))
            expected += word.length() * (1.0 / 5) * 1110;
        findAll(view);

        assertEquals("" + expected, ((TextView) activity.findViewById(R.id.text_point)).getText().toString());
        assertEquals("1:05", ((TextView) activity.findViewById(R.id.text_time)).getText().toString());
    }

    @Test
    public void lastWordOnlineWithoutInterstitialShowsResultAtOnce() throws InterruptedException {
        findAll(startGame(true));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNotNull(activity.findViewById(R.id.text_point));
    }

    @Test
    public void lastWordOnlineShowsResultAfterInterstitial() throws InterruptedException {
        TestSupport.setOnline(true);
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.clickButton(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        first.finish();

        GameView view = startGame(true);
        findAll(view);
        assertEquals(AdActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(activity.findViewById(R.id.text_point));

        controller.pause().stop().start();
        assertEquals("" + points(view), ((TextView) activity.findViewById(R.id.text_point)).getText().toString());
    }

    @Test
    public void backKeyInGameAsksThenShowsMainMenu() throws InterruptedException {
        startGame(false);
        activity.onBackPressed();
        assertFalse(activity.findViewById(R.id.button_start) != null);

        TestSupport.clickButton(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertNotNull(activity.findViewById(R.id.button_start));
        assertNull(activity.gView);
    }
}
