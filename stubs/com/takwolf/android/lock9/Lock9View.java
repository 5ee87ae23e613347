/*
 * Stand-in for the Lock9View pattern library, which no registry here serves: a working 3x3
 * pattern view written for this project. The user drags across the nine points, they are drawn
 * joined, and on lifting the finger CallBack.onFinish gets the points touched, in order, as their
 * numbers 1 to 9 (for example "14789").
 */
package com.takwolf.android.lock9;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class Lock9View extends View {

    public interface CallBack {
        void onFinish(String password);
    }

    private final Paint nodePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Integer> touched = new ArrayList<>();
    private float fingerX, fingerY;
    private CallBack callBack;

    public Lock9View(Context context) {
        this(context, null);
    }

    public Lock9View(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Layout attributes are not read; the colour and width of the line are fixed here, unlike
        // the library, which takes its node and line styling from XML attributes.
        linePaint.setColor(Color.rgb(0x4D, 0xD0, 0xE1));
        linePaint.setStrokeWidth(8 * getResources().getDisplayMetrics().density);
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    private float cell() {
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    // Centre of point n (0 to 8), the grid centred in the view.
    private float nodeX(int n) {
        return (getWidth() - 3 * cell()) / 2 + cell() * (n % 3 + 0.5f);
    }

    private float nodeY(int n) {
        return (getHeight() - 3 * cell()) / 2 + cell() * (n / 3 + 0.5f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        fingerX = event.getX();
        fingerY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new draw starts; the first touch counts as a move, so no break.
                touched.clear();
            case MotionEvent.ACTION_MOVE:
                for (int n = 0; n < 9; n++) {
                    if (!touched.contains(n) && Math.hypot(fingerX - nodeX(n), fingerY - nodeY(n)) < cell() / 3) {
                        touched.add(n);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!touched.isEmpty() && callBack != null) {
                    StringBuilder password = new StringBuilder();
                    for (int n : touched) {
                        password.append(n + 1);
                    }
                    callBack.onFinish(password.toString());
                }
                touched.clear();
                break;
            case MotionEvent.ACTION_CANCEL:
                touched.clear();
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < touched.size(); i++) {
            int n = touched.get(i);
            float toX = i + 1 < touched.size() ? nodeX(touched.get(i + 1)) : fingerX;
            float toY = i + 1 < touched.size() ? nodeY(touched.get(i + 1)) : fingerY;
            canvas.drawLine(nodeX(n), nodeY(n), toX, toY, linePaint);
        }
        for (int n = 0; n < 9; n++) {
            nodePaint.setColor(touched.contains(n) ? linePaint.getColor() : Color.LTGRAY);
            canvas.drawCircle(nodeX(n), nodeY(n), cell() / 6, nodePaint);
        }
    }
}
