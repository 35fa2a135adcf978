/*
 * Runs one round of a word-search puzzle as a single layout: it draws a square board of letters,
 * lists the words still to find in a three-column grid above it, shows elapsed time and score in a
 * header bar, and hosts a bottom banner ad. A drag on the board is snapped by GetLine to one of
 * eight directions and drawn as a preview line. On release, CheckWordExists reads the letters
 * under the line in both directions; if they form a word still in the list adapter, the line is
 * kept, points are added and the word leaves the list. A Handler ticks the clock once per second
 * until the last word is removed, which ends the game and passes score and time to the activity.
 */
package com.telvevo.wortsuchedeutsch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Locale;

public class GameView extends RelativeLayout {
    /**
     * Letters indexed as table[row][column]; every cell is drawn, and CheckWordExists reads them.
     */
    private char[][] table;
    private int numRows;
    private int numColumns;
    private ArrayList<String> words;
    /**
     * Lines of the words already found; onDraw redraws every one of them on each frame.
     */
    private ArrayList<Line> allLines;
    /**
     * Seconds elapsed, advanced by UpdateTimeTask; it is shown in the header and also lowers the
     * score bonus.
     */
    private int currentTime = 0;
    /**
     * Set once the word list is empty; from then on touches are ignored and the timer stops
     * reposting itself.
     */
    private boolean isGameFinished = false;
    private int point = 0;
    /**
     * Y pixel where the board starts; cell drawing and GetRow both offset by it.
     */
    private float topMargin;
    private Paint textPaint;
    private float cellWidth,cellHeight;
    private int width,height;
    private ArrayAdapter<String> listAdapter ;
    private MainActivity activity;
    private Locale locale;
    private TextView timeText, pointText;
    private  GridView gridView;
    private Typeface font;

    public GameView(Context context, char[][] table, int numRows, int numColumns, ArrayList<String> words) {
        super(context);
        // The context must be a MainActivity; any other context makes this cast throw
        // ClassCastException.
        activity = (MainActivity) context;
        this.table = table;
        this.numRows = numRows;
        this.numColumns = numColumns;
        this.words = words;
        allLines = new ArrayList<>();

        this.setKeepScreenOn(true);

        locale = Locale.GERMAN;
        // This changes the default locale for the whole process, not only for this view.
        Locale.setDefault(locale);
        this.setBackgroundColor(Color.WHITE);

        font = GameColors.GetFont(activity);
        // A ViewGroup skips onDraw by default, so without this the board and lines would never be
        // painted.
        setWillNotDraw(false);


        //get the window size
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        width = metrics.widthPixels;
        height = metrics.heightPixels;

        // Both cell sizes come from the screen width, so the board is a width-by-width square; for
        // example, 1080 px with 12 columns and 10 rows gives cells 90 px wide and 108 px tall.
        cellWidth = ((float) width / numColumns);
        cellHeight = ((float) width / numRows);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // 22 dp converted to pixels, because Paint text size is in raw pixels.
        textPaint.setTextSize(22 * getContext().getResources().getDisplayMetrics().density);
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setTypeface(font);

        gridView = new GridView(activity);
        gridView.setNumColumns(3);

        // The adapter holds uppercase copies, while CheckWordExists compares against the unchanged
        // words list, so the caller uppercases before looking up the adapter.
        ArrayList<String> upperCaseWords = new ArrayList<>();
        for(String word : words){
            upperCaseWords.add(word.toUpperCase(locale));
        }
        listAdapter = new GridViewAdapter(activity,R.layout.simple_row,upperCaseWords);
        gridView.setAdapter(listAdapter);
        gridView.setBackgroundColor(Color.parseColor("#19F04F44"));

        int gridHeight = width;
        // Splits the space left above the board: with width 1080 and height 1920, half the spare
        // height is 420, so the header is 168 px tall and the board starts at 462 px.
        int topSpace = (int) ((height - gridHeight)/2f * 0.4);
        topMargin = (float) ((height - gridHeight)/2f * 1.1);

        // The word grid fills the band between the header's bottom and the board's top, which is
        // 294 px in the example above.
        LayoutParams gridParams = new LayoutParams(gridHeight, (int)topMargin - topSpace);
        gridParams.topMargin = topSpace;
        gridParams.leftMargin = 0;
        addView(gridView,gridParams);

        // time view
        int viewWidth = width/8;
        LayoutParams timeImageParams = new LayoutParams(viewWidth, topSpace);
        timeImageParams.topMargin = 0;
        timeImageParams.leftMargin = 0;
        ImageView timeImageView = new ImageView(activity);
        timeImageView.setImageResource(R.drawable.clock256);
        timeImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        timeImageView.setBackgroundColor(Color.parseColor("#F04F44"));
        addView(timeImageView, timeImageParams);

        // time text
        viewWidth = (int) (width * 0.375);
        LayoutParams timeTextParams = new LayoutParams(viewWidth, topSpace);
        timeTextParams.topMargin = 0;
        timeTextParams.leftMargin = width/8;
        timeText = new TextView(activity);
        timeText.setText("0:00");
        timeText.setBackgroundColor(Color.parseColor("#F04F44"));
        timeText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        timeText.setTypeface(font);
        timeText.setTextColor(Color.WHITE);
        timeText.setTextSize(22);
        addView(timeText, timeTextParams);

        // Point view
        viewWidth = width/8;
        LayoutParams pointImageParams = new LayoutParams(viewWidth, topSpace);
        pointImageParams.topMargin = 0;
        pointImageParams.leftMargin = (int) (width * 0.875);
        ImageView pointImageView = new ImageView(activity);
        pointImageView.setImageResource(R.drawable.star256);
        pointImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        pointImageView.setBackgroundColor(Color.parseColor("#F04F44"));
        addView(pointImageView, pointImageParams);

        // point text
        viewWidth = (int) (width * 0.375);
        LayoutParams pointTextParams = new LayoutParams(viewWidth, topSpace);
        pointTextParams.topMargin = 0;
        pointTextParams.leftMargin = width/2;
        pointText = new TextView(activity);
        pointText.setText("0");
        pointText.setBackgroundColor(Color.parseColor("#F04F44"));
        pointText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        pointText.setTypeface(font);
        pointText.setTextColor(Color.WHITE);
        pointText.setTextSize(22);
        addView(pointText, pointTextParams);

        // The border fills from the board's bottom to the screen's bottom; the ad is added later,
        // so it is drawn over this border.
        int borderHeight = (int) (height - topMargin - width);
        LayoutParams borderParams = new LayoutParams(width,
                borderHeight);
        borderParams.topMargin = (int) (topMargin + width);
        borderParams.leftMargin = 0;
        LinearLayout borderView = new LinearLayout(activity);
        borderView.setBackgroundColor(Color.parseColor("#F04F44"));
        addView(borderView,borderParams);


        // bottom ad banner
        RelativeLayout.LayoutParams params;
        AdView adView;
        params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_HORIZONTAL);
        params.addRule(ALIGN_PARENT_BOTTOM);

        adView = new AdView(activity);
        adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        adView.setAdSize(AdSize.BANNER);
        this.addView(adView, params);

        // An ad is loaded only when ConsentUtils supplies a request; on null the banner stays
        // empty.
        AdRequest adRequest = ConsentUtils.getAdRequest(activity);
        if (adRequest != null)
            adView.loadAd(adRequest);

        mHandler = new Handler();
        //Start the initial runnable task by posting through the handler
        mHandler.removeCallbacks(UpdateTimeTask);
        mHandler.postDelayed(UpdateTimeTask, 1000);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draw the table
        for (int i = 0; i < numRows; i++)
            for (int j = 0; j < numColumns; j++) {
                // Java uppercases ß to "SS", so a cell can hold two letters; the centering below
                // measures the actual string.
                String text = ("" + table[i][j]).toUpperCase(locale);
                Rect bounds = new Rect((int) (cellWidth * j),
                        (int) (cellHeight * i + topMargin),
                        (int) (cellWidth * (j + 1)),
                        (int) (cellHeight * (i + 1) + topMargin));
                RectF bounds2 = new RectF(bounds);
                // bounds2.right and bounds2.bottom are reused to hold the text's width and height,
                // and left/top then move by half the spare room to center the text in the cell.
                bounds2.right = textPaint.measureText(text, 0, text.length());
                bounds2.bottom = textPaint.descent() - textPaint.ascent();
                bounds2.left += (bounds.width() - bounds2.right) / 2.0f;
                bounds2.top += (bounds.height() - bounds2.bottom) / 2.0f;
                // The baseline is the top plus the font's ascent; ascent is negative, hence the
                // subtraction.
                canvas.drawText(text, bounds2.left, bounds2.top - textPaint.ascent(), textPaint);
            }

        // Draw lines
        for (Line line : allLines) {
            line.Draw(canvas,cellWidth,cellHeight,topMargin);
        }
        // Draw last pressed line
        if(lastLine != null)
            lastLine.Draw(canvas,cellWidth,cellHeight,topMargin);
    }

    // Check which kind of line is being pressed: Vertical, Horizontal or Diagonal then return the correct line
    private Line GetLine(int startRow, int startColumn, int endRow, int endColumn, boolean preview) {

        Line result;
        // Rows grow downward, so a positive angle means the drag went down. Each 45° sector snaps
        // to one direction; the larger of the two offsets sets the diagonal length. For example,
        // start (2,2) and finger (3,5) give 18.4°, which is horizontal, ending at (2,5); finger
        // (4,5) gives 33.7°, ending at (5,5).
        double angle = Math.atan2(endRow - startRow, endColumn - startColumn) * 180.0 / Math.PI;

        if ((angle >= -22.5 && angle < 22.5) ||
                angle >= 157.5 && angle <= 180 ||
                angle >= -180 && angle < -157.5)
            result = new Line(activity,startRow, startColumn, startRow, (endColumn), preview); // horizontal
        else if ((angle >= 22.5 && angle < 45) ||
                (angle >= -157.5 && angle < -135))
            result = new Line(activity,startRow, startColumn, (startRow - (startColumn - endColumn)), endColumn, preview);
        else if ((angle >= 45 && angle < 67.5) ||
                (angle >= -135 && angle < -112.5))
            result = new Line(activity, startRow, startColumn, endRow, (startColumn + (endRow - startRow)), preview); // diagonal
        else if ((angle >= 67.5 && angle < 112.5) ||
                (angle >= -112.5 && angle < -67.5))
            result = new Line(activity, startRow, startColumn, endRow, startColumn, preview); // vertical
        else if ((angle >= 112.5 && angle < 135) ||
                (angle >= -67.5 && angle < -45))
            result = new Line(activity, startRow, startColumn, endRow, (startColumn - (endRow - startRow)), preview); // diagonal
        else if ((angle >= 135 && angle < 157.5) ||
                (angle >= -45 && angle < -22.5))
            result = new Line(activity, startRow, startColumn, (startRow + (startColumn - endColumn)), endColumn, preview);
        else
            result = new Line(activity, startRow, startColumn, 0, 0, preview);
        return result;
    }

    // use for storing the first pressed point
    int startRow, startColumn;
    boolean touchDown = false;
    private int oldRow = -1 , oldColumn = -1;
    private Line lastLine;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isGameFinished) {
            int action = event.getAction();
            int cx = (int) event.getX();
            int cy = (int) event.getY();

            // Convert the touch pixel to a board cell before any range checks.
            int rowIndex = GetRow(cy);
            int columnIndex = GetColumn(cx);

            // Leaving the board drops the preview line but keeps the start cell, so returning to
            // the board during the same drag restores a preview; a drag that starts off the board
            // has no start cell.
            if(rowIndex < 0 || columnIndex < 0 || rowIndex >= numRows || columnIndex >= numColumns){
                if (action == MotionEvent.ACTION_DOWN)
                    startRow = startColumn = -1;
                lastLine = null;
                invalidate();
                return true;
            }

            if (touchDown && oldRow == rowIndex && oldColumn == columnIndex){
                invalidate();
                return true;
            }

            switch (action) {
                // A down on the board only records the anchor cell; nothing is drawn until a move.
                case MotionEvent.ACTION_DOWN:
                    // start first point touch
                    startRow = rowIndex;
                    startColumn = columnIndex;
                    touchDown = true;

                    break;

                case MotionEvent.ACTION_MOVE:

                    // A preview exists only while the snapped end lies inside the grid; a start of
                    // -1 from an off-board down fails this check.
                    if(CheckLineValid(startRow,startColumn,rowIndex,columnIndex))
                        lastLine = GetLine(startRow, startColumn, rowIndex, columnIndex, true);
                    else
                        lastLine = null;
                    break;
                case MotionEvent.ACTION_UP:

                    // The release uses the snapped end of the last preview, not the cell under the
                    // finger, so the scored word matches the line the player saw.
                    if(lastLine != null){

                        if (CheckLineValid(startRow, startColumn, lastLine.endRow, lastLine.endColumn)) {

                            String word = CheckWordExists(startRow, startColumn, lastLine.endRow, lastLine.endColumn);
                            if (!word.equals("")) {
                                // Found words were removed from the adapter, so tracing the same
                                // word again scores nothing.
                                boolean found = listAdapter.getPosition(word.toUpperCase(locale)) >= 0;
                                if (found) {
                                    // The stored line ends where the preview and the scored word
                                    // end.
                                    allLines.add(GetLine(startRow, startColumn,
                                            lastLine.endRow, lastLine.endColumn, false));

                                    // The integer division drops the bonus every 15 seconds; for a
                                    // 5-letter word, 10 s gives 5 × 1110 = 5550, while 40 s gives
                                    // 1/3 of that, 1850. The += casts the sum back to int.
                                    double ratioBonus = 1.0 / (currentTime / 15 + 1);
                                    point += word.length() * ratioBonus * 1110;
                                    pointText.setText("" + point);
                                    listAdapter.remove(word.toUpperCase(locale));

                                    // isEmpty reads getCount, which GridViewAdapter answers from
                                    // its own list.
                                    if (listAdapter.isEmpty()) {
                                        isGameFinished = true;
                                        activity.SwitchToResultScreen(point,CalculateTime(currentTime));
                                    }
                                }
                            }

                        }
                    }

                    // Every release clears the preview and drag state, whether or not a word
                    // matched.
                    lastLine = null;
                    touchDown = false;
                    oldRow = oldColumn = -1;
                    break;
            }
            invalidate();
        }

        return true;
    }

    /**
     * Removes the top offset and divides by cell height; for example, y = 552 with topMargin 462
     * and cellHeight 90 gives row 1.
     */
    private int GetRow(int cy) {
        return (int) ((cy - topMargin) / cellHeight);
    }

    private int GetColumn(int cx) {
        return (int) (cx / cellWidth);
    }

    /**
     * Snapping can push the end outside the grid even when the finger is inside: on a 10-row
     * board, start row 8 dragged 3 columns at 30° snaps to row 11 and is rejected.
     */
    private boolean CheckLineValid(int startRow, int startColumn, int endRow, int endColumn) {
        Line line = GetLine(startRow, startColumn, endRow, endColumn, true);
        if (line != null) {
            // both ends of the line must lie inside the grid
            if (line.startRow < 0 || line.startColumn < 0 || line.endRow < 0 || line.endColumn < 0)
                return false;
            else if (line.startRow >= numRows || line.endRow >= numRows ||
                    line.startColumn >= numColumns || line.endColumn >= numColumns)
                return false;
        } else
            return false;
        return true;
    }

    /**
     * Lines covering at most two cells return "" at once, so only words of three or more letters
     * can be matched.
     */
    private String CheckWordExists(int startRow, int startColumn, int endRow, int endColumn) {

        String result = "";
        String reverse = "";

        int deltaRows = startRow - endRow;
        int deltaColumns = startColumn - endColumn;

        // horizontal neighbour cell
        if (deltaRows == 0 && Math.abs(deltaColumns) <= 1)
            return result;
            // vertical neighbour cell
        else if (deltaColumns == 0 && Math.abs(deltaRows) <= 1)
            return result;
        // diagonal neighbour cell
        else if (Math.abs(deltaRows) == Math.abs(deltaColumns) && Math.abs(deltaRows) <= 1)
            return result;

        // Each diagonal case walks from the upper end down to the lower one; for example, start
        // (1,4) and end (3,2) read cells (1,4), (2,3) and (3,2).
        if (Math.abs(deltaRows) == Math.abs(deltaColumns)) {
            if (startRow > endRow && startColumn > endColumn) {
                while (endRow <= startRow) {
                    result += table[endRow][endColumn];
                    endRow++;
                    endColumn++;
                }
            } else if (startRow < endRow && startColumn < endColumn) {
                while (startRow <= endRow) {
                    result += table[startRow][startColumn];
                    startRow++;
                    startColumn++;
                }
            } else if (startRow > endRow && startColumn < endColumn) {
                while (endRow <= startRow) {
                    result += table[endRow][endColumn];
                    endRow++;
                    endColumn--;
                }
            } else if (startRow < endRow && startColumn > endColumn) {
                while (startRow <= endRow) {
                    result += table[startRow][startColumn];
                    startRow++;
                    startColumn--;
                }
            }
        } else if (deltaRows == 0) {
            if (startColumn > endColumn)
                for (int i = endColumn; i <= startColumn; i++)
                    result += table[startRow][i];
            else
                for (int i = startColumn; i <= endColumn; i++)
                    result += table[startRow][i];
        } else if (deltaColumns == 0) {
            if (startRow > endRow)
                for (int i = endRow; i <= startRow; i++)
                    result += table[i][startColumn];
            else
                for (int i = startRow; i <= endRow; i++)
                    result += table[i][startColumn];
        }

        // The reversed string lets a word be found whichever way it was dragged.
        for (int i = result.length() - 1; i >= 0; i--)
            reverse += result.charAt(i);

        // The entry from words is returned in its own case, and the first match wins when entries
        // repeat; the comparison is case-sensitive, so table letters must match the case of the
        // words.
        for (String word : words)
            if (word.equals(result) || word.equals(reverse)) {
                return word;
            }
        return "";
    }

    private Handler mHandler;

    /**
     * Each run adds a second and reposts itself for one second later; once the game is finished it
     * stops reposting.
     */
    private Runnable UpdateTimeTask = new Runnable() {
        public void run() {
            if (!isGameFinished) {
                currentTime++;
                timeText.setText(CalculateTime(currentTime));
                mHandler.postDelayed(UpdateTimeTask, 1000);
                invalidate();
            } else {
                mHandler.removeCallbacks(UpdateTimeTask);
            } // end if 

        } // end public void run
    };

    /**
     * Lets the owner stop the clock, for example when the view is left, since the ticks would
     * otherwise keep being posted.
     */
    public void RemoveHandler(){
        mHandler.removeCallbacks(UpdateTimeTask);
    }

    /**
     * Formats seconds as m:ss; for example, 75 gives "1:15" and 65 gives "1:05".
     */
    public String CalculateTime(int seconds) {
        int min = seconds / 60;
        int sec = seconds % 60;
        if(sec < 10)
            return min + ":0" + sec;
        else
            return min + ":" + sec;
    }

}
