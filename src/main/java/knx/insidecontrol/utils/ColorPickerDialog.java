/*
 * Shows a dialog around a custom view for picking a color: a hue ring, a center disc holding the
 * current pick, and a row of four stored swatches under the ring. Dragging on the ring sets the
 * center color, and pressing then releasing inside the disc reports it; a short tap on a swatch
 * reports that swatch, while holding one for a second stores the center color into it under a
 * COLOR1 to COLOR4 preference key. Each report passes through a listener made in onCreate that
 * forwards the color and dismisses the dialog.
 */
package knx.insidecontrol.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import knx.insidecontrol.R;

public class ColorPickerDialog extends Dialog {

    public interface OnColorChangedListener {
        void colorChanged(int color);
    }

    private final OnColorChangedListener mListener;
    private final int mInitialColor;

    /**
     * Draws and handles touches in a frame whose origin is the ring center, (240, 240) in view
     * pixels, shared by onDraw through canvas.translate and by onTouchEvent by subtracting the
     * same offsets.
     */
    private static class ColorPickerView extends View {
        private final Paint mPaint;
        private final Paint mCenterPaint;
        private final int[] mColors;
        private final Paint mCustom1;
        private final Paint mCustom2;
        private final Paint mCustom3;
        private final Paint mCustom4;

        /**
         * Swatch colors, loaded from preferences in the constructor with red, green, blue and
         * white as defaults, and written back when a long press stores into one.
         */
        private int color1;
        private int color2;
        private int color3;
        private int color4;

        private final OnColorChangedListener mListener;
        private Context mContext;
        /**
         * The down time of the last press that began in the swatch row. A press that began on the
         * ring has another down time, so moving it into the row neither stores nor picks a swatch.
         */
        private long start_press = -1;
        /**
         * Re-armed on each swatch press and cleared after the first buzz, so a long press vibrates
         * once even though every later move event stores again.
         */
        private boolean vibrate = true;
        private int center_color;

        ColorPickerView(Context c, OnColorChangedListener l, int color) {
            super(c);
            mContext = c;
            center_color = color;
            mListener = l;
            // Stops of the ring gradient; the first and last are equal, so the sweep meets itself
            // without a seam at the start angle.
            mColors = new int[] {
                    0xFFFFFFFF,0x00000000, 0xFFFF00FF, 0xFF0000FF, 0xFF00FFFF, 0xFF00FF00,
                    0xFFFFFF00, 0xFFFF0000, 0xFFFFFFFF
            };
            // Centered at 0,0 because onDraw translates the canvas to the ring center first; the
            // sweep runs clockwise from the positive x axis, matching atan2 on the y-down touch
            // offsets.
            Shader s = new SweepGradient(0, 0, mColors, null);

            mCustom1 = new Paint(Paint.ANTI_ALIAS_FLAG);
            mCustom2 = new Paint(Paint.ANTI_ALIAS_FLAG);
            mCustom3 = new Paint(Paint.ANTI_ALIAS_FLAG);
            mCustom4 = new Paint(Paint.ANTI_ALIAS_FLAG);

            PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(c);

            color1 = preferenceUtil.getInt("COLOR1",Color.RED);
            color2 = preferenceUtil.getInt("COLOR2",Color.GREEN);
            color3 = preferenceUtil.getInt("COLOR3",Color.BLUE);
            color4 = preferenceUtil.getInt("COLOR4",Color.WHITE);

            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaint.setShader(s);
            mPaint.setStyle(Paint.Style.STROKE);
            // With this 80 wide stroke and the radius set in onDraw, the ring covers 160 to 240
            // pixels from the center.
            mPaint.setStrokeWidth(80);

            mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mCenterPaint.setColor(color);
            mCenterPaint.setStrokeWidth(5);
        }

        /**
         * True while a press that began inside the center disc is still down; mHighlightCenter
         * says whether the finger is inside the disc right now.
         */
        private boolean mTrackingCenter;
        private boolean mHighlightCenter;

        @Override protected void onDraw(Canvas canvas) {
            // r is 240 - 40 = 200, so the stroke, centered on the oval, reaches exactly the view's
            // left, right and top edges.
            float r = CENTER_X - mPaint.getStrokeWidth()*0.5f;

            canvas.translate(CENTER_X, CENTER_X);
            canvas.drawOval(new RectF(-r, -r, r, r), mPaint);
            canvas.drawCircle(0, 0, CENTER_RADIUS, mCenterPaint);

            mCustom1.setColor(color1);
            // The swatches are centered at x = -180, -120, -60 and 0, and y = 250 from the center.
            // Each is drawn over the right part of the one before, so onTouchEvent picks a swatch
            // using their visible right edges, x boundaries -160, -100, -40 and 40.
            canvas.drawCircle(-180, CENTER_X + 10, OPTION_RADIUS, mCustom1);

            mCustom2.setColor(color2);
            canvas.drawCircle(-120, CENTER_X + 10, OPTION_RADIUS, mCustom2);

            mCustom3.setColor(color3);
            canvas.drawCircle(-60, CENTER_X + 10, OPTION_RADIUS, mCustom3);

            mCustom4.setColor(color4);
            canvas.drawCircle(0, CENTER_X + 10, OPTION_RADIUS, mCustom4);

            // Draws the halo by briefly turning the center paint into a stroke with full or half
            // alpha; the color is saved first because setAlpha changes it, and FILL plus setColor
            // restore the paint afterwards.
            if (mTrackingCenter) {
                center_color = mCenterPaint.getColor();
                mCenterPaint.setStyle(Paint.Style.STROKE);

                if (mHighlightCenter) {
                    mCenterPaint.setAlpha(0xFF);
                } else {
                    mCenterPaint.setAlpha(0x80);
                }
                canvas.drawCircle(0, 0,
                        CENTER_RADIUS + mCenterPaint.getStrokeWidth(),
                        mCenterPaint);

                mCenterPaint.setStyle(Paint.Style.FILL);
                mCenterPaint.setColor(center_color);
            }
        }

        @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Ignores the measure specs: 480 wide and 620 high, the extra 140 below the ring
            // square holding the swatches, whose bottoms sit at 490 + 40 = 530 pixels.
            setMeasuredDimension(CENTER_X*2, CENTER_Y*2+140);
        }

        private static final int CENTER_X = 240;
        private static final int CENTER_Y = 240;
        private static final int CENTER_RADIUS = 64;
        private static final int OPTION_RADIUS = 40;

        private static final float PI = 3.1415925f;

        /**
         * Linear blend of one channel, e.g. s = 0, d = 255, p = 0.5 gives 0 + round(127.5) = 128.
         */
        private int ave(int s, int d, float p) {
            return s + Math.round(p * (d - s));
        }

        /**
         * With nine stops and unit 0.3, p = 2.4, so i = 2 and each ARGB channel is blended 40
         * percent of the way from colors[2] to colors[3]. The early returns keep i + 1 inside the
         * array.
         */
        private int interpColor(int colors[], float unit) {
            if (unit <= 0) {
                return colors[0];
            }
            if (unit >= 1) {
                return colors[colors.length - 1];
            }

            float p = unit * (colors.length - 1);
            int i = (int)p;
            p -= i;

            int c0 = colors[i];
            int c1 = colors[i+1];
            int a = ave(Color.alpha(c0), Color.alpha(c1), p);
            int r = ave(Color.red(c0), Color.red(c1), p);
            int g = ave(Color.green(c0), Color.green(c1), p);
            int b = ave(Color.blue(c0), Color.blue(c1), p);

            return Color.argb(a, r, g, b);
        }

        @Override public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX() - CENTER_X;
            float y = event.getY() - CENTER_Y;
            boolean inCenter = Math.sqrt(x*x + y*y) <= CENTER_RADIUS;

            // Touches above the top of the swatches, 210 below the center, go to the ring and
            // center. Everything lower counts as the swatch row, which is drawn over the bottom
            // of the ring.
            if ( y < CENTER_X + 10 - OPTION_RADIUS ) {
                switch (event.getAction()) {
                    // A down outside the disc has no break and falls through to ACTION_MOVE, so
                    // touching the ring sets the color at once.
                    case MotionEvent.ACTION_DOWN:
                        mTrackingCenter = inCenter;
                        if (inCenter) {
                            mHighlightCenter = true;
                            invalidate();
                            break;
                        }
                    case MotionEvent.ACTION_MOVE:
                        // While a center press is held, moving only toggles the highlight; the
                        // color does not change even when the finger crosses the ring.
                        if (mTrackingCenter) {
                            if (mHighlightCenter != inCenter) {
                                mHighlightCenter = inCenter;
                                invalidate();
                            }
                        } else {
                            // Only the angle counts, not the distance, so any touch in this region
                            // outside a center press sets a color. Example: straight up gives
                            // angle -PI/2, unit -0.25, then 0.75.
                            float angle = (float) Math.atan2(y, x);
                            // need to turn angle [-PI ... PI] into unit [0....1]
                            float unit = angle / (2 * PI);
                            if (unit < 0) {
                                unit += 1;
                            }
                            center_color = interpColor(mColors, unit);
                            mCenterPaint.setColor(center_color);
                            invalidate();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Reports only when the press both began and ended in the disc; the
                        // wrapper listener then dismisses the dialog.
                        if (mTrackingCenter) {
                            if (inCenter) {
                                mListener.colorChanged(mCenterPaint.getColor());
                            }
                            mTrackingCenter = false;    // so we draw w/o halo
                            invalidate();
                        }
                        break;
                }
            } else {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        start_press = event.getDownTime();
                        vibrate =  true;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        long mills = event.getEventTime() - start_press;
                        // Once a second has passed since the down, each move stores the center
                        // color into the swatch under the finger and saves it, using the same x
                        // bands as a tap. Example: a hold at x = -130 writes color2.
                        if(start_press == event.getDownTime() && mills >= 1000) {
                            if(x < -160) {
                                color1 = center_color;
                                PreferenceUtil.getInstance(mContext).setInt("COLOR1",color1);
                                mCustom1.setColor(color1);
                            } else if (x < -100) {
                                color2 = center_color;
                                PreferenceUtil.getInstance(mContext).setInt("COLOR2",color2);
                                mCustom2.setColor(color2);
                            } else if (x < -40) {
                                color3 = center_color;
                                PreferenceUtil.getInstance(mContext).setInt("COLOR3",color3);
                                mCustom3.setColor(color3);
                            } else if ( x < 40 ) {
                                color4 = center_color;
                                PreferenceUtil.getInstance(mContext).setInt("COLOR4",color4);
                                mCustom4.setColor(color4);
                            }
                            invalidate();
                            if(vibrate) {
                                AppUtils.UIUtils.vibrate(mContext, 300);
                                vibrate = false;
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        mills = event.getEventTime() - start_press;
                        // Releasing after a long press only redraws. A short tap with x of 40 or
                        // more matches no swatch.
                        if(start_press == event.getDownTime() && mills < 1000){
                            if(x < -160) {
                                mListener.colorChanged(mCustom1.getColor());
                            } else if (x < -100) {
                                mListener.colorChanged(mCustom2.getColor());
                            } else if (x < -40) {
                                mListener.colorChanged(mCustom3.getColor());
                            } else if ( x < 40 ) {
                                mListener.colorChanged(mCustom4.getColor());
                            }
                        }
                        invalidate();
                        break;
                }
            }
            return true;
        }
    }

    public ColorPickerDialog(Context context, int initialColor, OnColorChangedListener listener) {
        super(context);

        mListener = listener;
        mInitialColor = initialColor;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Wraps the caller's listener so that every reported color also closes the dialog.
        OnColorChangedListener l = new OnColorChangedListener() {
            public void colorChanged(int color) {
                mListener.colorChanged(color);
                dismiss();
            }
        };

        LinearLayout ll = new LinearLayout(getContext());
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setGravity(Gravity.CENTER);
        ll.setPadding(10, 10, 10, 10);
        ll.addView(new ColorPickerView(getContext(), l, mInitialColor),
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(ll);

        setTitle(R.string.color_picker_title);
    }
}
