package com.telvevo.wortsuchedeutsch;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;

/**
 * The game's font and the colours of the lines on the board.
 */
public class GameColors {
    public static final int PREVIEW_COLOR = Color.argb(110, 120, 120, 120);

    // colours of found words' lines, taken in turn
    private static final int[] LINE_COLORS = {
            Color.argb(110, 240, 79, 68),
            Color.argb(110, 33, 150, 243),
            Color.argb(110, 76, 175, 80),
            Color.argb(110, 255, 193, 7),
            Color.argb(110, 156, 39, 176),
            Color.argb(110, 0, 188, 212)
    };

    private static int nextColor = 0;
    private static Typeface font;

    /** Starts the sequence of line colours again. */
    public static void Initialize() {
        nextColor = 0;
    }

    public static int NextLineColor() {
        int color = LINE_COLORS[nextColor % LINE_COLORS.length];
        nextColor++;
        return color;
    }

    public static Typeface GetFont(Context context) {
        if (font == null) {
            font = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
        }
        return font;
    }
}
