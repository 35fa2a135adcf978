package com.telvevo.wortsuchedeutsch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A line on the board from one cell to another: the preview while dragging, or a found word.
 */
public class Line {
    public int startRow, startColumn, endRow, endColumn;
    private Paint paint;

    public Line(Context context, int startRow, int startColumn, int endRow, int endColumn, boolean preview) {
        this.startRow = startRow;
        this.startColumn = startColumn;
        this.endRow = endRow;
        this.endColumn = endColumn;

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(preview ? GameColors.PREVIEW_COLOR : GameColors.NextLineColor());
    }

    public void Draw(Canvas canvas, float cellWidth, float cellHeight, float topMargin) {
        paint.setStrokeWidth(Math.min(cellWidth, cellHeight) * 0.8f);
        canvas.drawLine(cellWidth * (startColumn + 0.5f), cellHeight * (startRow + 0.5f) + topMargin,
                cellWidth * (endColumn + 0.5f), cellHeight * (endRow + 0.5f) + topMargin, paint);
    }
}
