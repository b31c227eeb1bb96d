/*
 * Stand-in for the BubbleSeekBar library (com.xw.repo.BubbleSeekBar), which no registry serves any
 * more. It is written from this app's callers and has only the members the app calls: a config
 * builder, setProgress, custom section texts and the progress listener. It draws a horizontal
 * track with section marks, the part up to the progress in the second track color, a round thumb
 * and, when asked, the section texts below the marks. It has no bubble.
 *
 * Touch sets the progress and reports it with fromUser true: onProgressChanged on down and move,
 * getProgressOnActionUp and then getProgressOnFinally on up and cancel. setProgress from code only
 * moves the thumb and reports nothing, so binding a row never sends a value.
 */
package com.xw.repo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

public class BubbleSeekBar extends View {

    private float min = 0;
    private float max = 100;
    private float progress = 0;
    private int sectionCount = 0;
    private int sectionTextColor = Color.BLACK;
    private int trackColor = Color.GRAY;
    private int secondTrackColor = Color.BLUE;
    private boolean autoAdjustSectionMark;
    private boolean seekStepSection;
    private boolean showSectionText;
    private CustomSectionTextArray customSectionTextArray;
    private OnProgressChangedListener listener;

    private final SparseArray<String> sectionTexts = new SparseArray<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public BubbleSeekBar(Context context) {
        this(context, null);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Custom XML attributes in attrs are never read here, unlike the library view, which takes its
     * settings from them; only a built ConfigBuilder changes the defaults in the fields above.
     */
    public BubbleSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
        paint.setTextSize(14 * density);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public ConfigBuilder getConfigBuilder() {
        return new ConfigBuilder();
    }

    public void setProgress(float progress) {
        this.progress = clamp(progress);
        invalidate();
    }

    public void setCustomSectionTextArray(CustomSectionTextArray customSectionTextArray) {
        this.customSectionTextArray = customSectionTextArray;
        updateSectionTexts();
        requestLayout();
        invalidate();
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    private float clamp(float value) {
        return Math.max(min, Math.min(max, value));
    }

    private float sectionValue(int section) {
        return min + (max - min) * section / sectionCount;
    }

    private float snapToSection(float value) {
        if (sectionCount <= 0 || max <= min) {
            return value;
        }
        return sectionValue(Math.round((value - min) * sectionCount / (max - min)));
    }

    private void updateSectionTexts() {
        sectionTexts.clear();
        for (int i = 0; i <= sectionCount && sectionCount > 0; i++) {
            float value = sectionValue(i);
            sectionTexts.put(i, value == (int) value ? String.valueOf((int) value) : String.format("%.1f", value));
        }
        if (customSectionTextArray != null) {
            SparseArray<String> texts = customSectionTextArray.onCustomize(sectionCount, sectionTexts);
            if (texts != sectionTexts) {
                sectionTexts.clear();
                for (int i = 0; texts != null && i < texts.size(); i++) {
                    sectionTexts.put(texts.keyAt(i), texts.valueAt(i));
                }
            }
        }
    }

    private float thumbRadius() {
        return 8 * density;
    }

    /** The track ends leave room for the thumb and for half of the first and last section text. */
    private float trackLeft() {
        float inset = thumbRadius();
        if (showSectionText && sectionTexts.get(0) != null) {
            inset = Math.max(inset, paint.measureText(sectionTexts.get(0)) / 2);
        }
        return getPaddingLeft() + inset;
    }

    private float trackRight() {
        float inset = thumbRadius();
        if (showSectionText && sectionTexts.get(sectionCount) != null) {
            inset = Math.max(inset, paint.measureText(sectionTexts.get(sectionCount)) / 2);
        }
        return getWidth() - getPaddingRight() - inset;
    }

    private float xOf(float value) {
        float left = trackLeft();
        return max <= min ? left : left + (trackRight() - left) * (value - min) / (max - min);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float height = getPaddingTop() + 2 * thumbRadius() + getPaddingBottom();
        if (showSectionText) {
            height += 4 * density + paint.getFontSpacing();
        }
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) Math.ceil(height), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getPaddingTop() + thumbRadius();
        float left = trackLeft();
        float thumbX = xOf(progress);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(trackColor);
        paint.setStrokeWidth(2 * density);
        canvas.drawLine(left, y, trackRight(), y, paint);
        paint.setColor(secondTrackColor);
        paint.setStrokeWidth(3 * density);
        canvas.drawLine(left, y, thumbX, y, paint);
        for (int i = 0; i <= sectionCount && sectionCount > 0; i++) {
            float x = xOf(sectionValue(i));
            paint.setColor(x <= thumbX ? secondTrackColor : trackColor);
            canvas.drawCircle(x, y, 3 * density, paint);
            String text = sectionTexts.get(i);
            if (showSectionText && text != null) {
                paint.setColor(sectionTextColor);
                canvas.drawText(text, x, y + thumbRadius() + 4 * density - paint.ascent(), paint);
            }
        }
        paint.setColor(secondTrackColor);
        canvas.drawCircle(thumbX, y, thumbRadius(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                float left = trackLeft();
                float width = trackRight() - left;
                float value = width <= 0 ? min : min + (max - min) * (event.getX() - left) / width;
                setProgress(seekStepSection ? snapToSection(clamp(value)) : value);
                if (listener != null) {
                    listener.onProgressChanged(this, Math.round(progress), progress, true);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (autoAdjustSectionMark) {
                    setProgress(snapToSection(progress));
                }
                if (listener != null) {
                    listener.getProgressOnActionUp(this, Math.round(progress), progress);
                    listener.getProgressOnFinally(this, Math.round(progress), progress, true);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    /** Starts from the view's current settings and applies them all to the view in build(). */
    public class ConfigBuilder {

        private float min = BubbleSeekBar.this.min;
        private float max = BubbleSeekBar.this.max;
        private float progress = BubbleSeekBar.this.progress;
        private int sectionCount = BubbleSeekBar.this.sectionCount;
        private int sectionTextColor = BubbleSeekBar.this.sectionTextColor;
        private int trackColor = BubbleSeekBar.this.trackColor;
        private int secondTrackColor = BubbleSeekBar.this.secondTrackColor;
        private boolean autoAdjustSectionMark = BubbleSeekBar.this.autoAdjustSectionMark;
        private boolean seekStepSection = BubbleSeekBar.this.seekStepSection;
        private boolean showSectionText = BubbleSeekBar.this.showSectionText;

        public ConfigBuilder min(float min) {
            this.min = min;
            return this;
        }

        public ConfigBuilder max(float max) {
            this.max = max;
            return this;
        }

        public ConfigBuilder progress(float progress) {
            this.progress = progress;
            return this;
        }

        public ConfigBuilder sectionCount(int sectionCount) {
            this.sectionCount = sectionCount;
            return this;
        }

        public ConfigBuilder sectionTextColor(int color) {
            this.sectionTextColor = color;
            return this;
        }

        public ConfigBuilder trackColor(int color) {
            this.trackColor = color;
            return this;
        }

        public ConfigBuilder secondTrackColor(int color) {
            this.secondTrackColor = color;
            return this;
        }

        /** On release the thumb moves to the nearest section mark. */
        public ConfigBuilder autoAdjustSectionMark() {
            this.autoAdjustSectionMark = true;
            return this;
        }

        /** While dragging the value only takes the section mark values. */
        public ConfigBuilder seekStepSection() {
            this.seekStepSection = true;
            return this;
        }

        public ConfigBuilder showSectionText() {
            this.showSectionText = true;
            return this;
        }

        /** The app only uses 2, below the section marks, which is where the texts are drawn. */
        public ConfigBuilder sectionTextPosition(int position) {
            // The argument is ignored and texts are always drawn under the marks, unlike the
            // library, where this value picks the placement of the section texts, for example at
            // the track sides.
            return this;
        }

        /** This stand-in has no bubble. */
        public ConfigBuilder hideBubble() {
            return this;
        }

        public void build() {
            BubbleSeekBar.this.min = min;
            BubbleSeekBar.this.max = max;
            BubbleSeekBar.this.sectionCount = sectionCount;
            BubbleSeekBar.this.sectionTextColor = sectionTextColor;
            BubbleSeekBar.this.trackColor = trackColor;
            BubbleSeekBar.this.secondTrackColor = secondTrackColor;
            BubbleSeekBar.this.autoAdjustSectionMark = autoAdjustSectionMark;
            BubbleSeekBar.this.seekStepSection = seekStepSection;
            BubbleSeekBar.this.showSectionText = showSectionText;
            BubbleSeekBar.this.progress = clamp(progress);
            updateSectionTexts();
            requestLayout();
            invalidate();
        }
    }

    public interface CustomSectionTextArray {
        SparseArray<String> onCustomize(int sectionCount, SparseArray<String> array);
    }

    public interface OnProgressChangedListener {
        void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);

        void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);

        void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);
    }
}
