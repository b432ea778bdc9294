/*
 * A horizontal two-thumb range slider drawn on an image view. It stores the selection as two
 * fractions, normalizedMin and normalizedMax, and converts them to pixels for drawing and to
 * values of the generic number type for callers. On touch down a thumb is picked, trackTouchEvent
 * moves it through the clamping setters, and the listener is told on release, or on each move when
 * notifyWhileDragging is set. onDraw recomputes thumbInset from the label widths on every pass,
 * and all pixel conversions depend on it, so any conversion before the first draw uses an inset of
 * zero. Call setRange before setting selected values, because those are scaled against its bounds.
 */
package app.ui.controls;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.appcompat.widget.AppCompatImageView;

import app.util.CommonUtils;

import com.bramerel.animation.videomaker.song.music.movie.effect.R;

import java.math.BigDecimal;

public class RangeSeekBar<T extends Number> extends AppCompatImageView {

    /**
     * Colour of the bar between the thumbs whenever the selection differs from the full range;
     * otherwise that bar is drawn white.
     */
    public static final int ACTIVE_COLOR = Color.parseColor("#ff22cf19");

    public static final Integer DEFAULT_MAX = 100;

    public static final Integer DEFAULT_MIN = 0;

    public interface OnRangeChangeListener<T> {
        void onValuesChanged(RangeSeekBar<?> rangeSeekBar, T minValue, T maxValue);
    }

    public enum Thumb {
        MIN,
        MAX
    }

    public T absoluteMax;

    public T absoluteMin;

    /**
     * Id of the pointer whose x moves the thumb; replaced on pointer down and when that pointer
     * lifts while others stay.
     */
    public int activePointerId = 255;

    /**
     * X where the active pointer went down; ACTION_MOVE measures against it to decide whether the
     * finger has passed touchSlop.
     */
    public float downX;

    public boolean dragging;

    /**
     * When true the min thumb is not drawn, not moved by touch and has no value label.
     */
    public boolean hideMin;

    public OnRangeChangeListener<T> listener;

    /**
     * minValue and maxValue are double copies of the absolute bounds, refreshed by updateValueType
     * and used for all scaling.
     */
    public double maxValue;

    public double minValue;

    /**
     * With normalizedMin, holds the selection as fractions of the range; the two setters keep 0 <=
     * normalizedMin <= normalizedMax <= 1.
     */
    public double normalizedMax = 1.0d;

    public double normalizedMin = 0.0d;

    public float labelPadding;

    public int textSize;

    /**
     * Y of the top edge of the thumb bitmaps; the bar is centred on barTop plus half the thumb
     * height.
     */
    public int barTop;

    public int textOffset;

    public boolean notifyWhileDragging = false;

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Thumb pressedThumb = null;

    /**
     * Field initializers run before the constructor body, so these bitmaps are already decoded
     * when the constructor reads their size.
     */
    public final Bitmap thumbNormal = BitmapFactory.decodeResource(getResources(), R.drawable.cutter);
    public final Bitmap thumbPressed = BitmapFactory.decodeResource(getResources(), R.drawable.cutter);
    public final Bitmap thumbDefault = BitmapFactory.decodeResource(getResources(), R.drawable.cutter);
    public final float thumbHalfHeight;
    public final float thumbHalfWidth;
    /**
     * Distance from each view edge to the end of the track, set in onDraw as label width plus
     * padding plus half a thumb.
     */
    public float thumbInset;
    public final float thumbWidth;
    public int touchSlop;
    /**
     * Chosen from the class of absoluteMin and used by normalizedToValue to box results in that
     * same type.
     */
    public NumberType numberType;
    public RectF rect;

    public RangeSeekBar(Context context) {
        super(context);
        this.thumbWidth = (float) this.thumbNormal.getWidth();
        this.thumbHalfWidth = 0.5f * this.thumbWidth;
        this.thumbHalfHeight = 0.5f * ((float) this.thumbNormal.getHeight());
        // The casts are unchecked; the defaults make an Integer range of 0 to 100, so numberType
        // starts as INTEGER.
        this.absoluteMin = (T) DEFAULT_MIN;
        this.absoluteMax = (T) DEFAULT_MAX;
        updateValueType();
        setRange(this.absoluteMin, this.absoluteMax);
        this.labelPadding = (float) dpToPx(context, 8);
        this.textSize = dpToPx(context, 14);
        this.textOffset = dpToPx(context, 8);
        // Room for the value labels above the bar: text size, text offset and an 8dp gap; at
        // density 2 this is 28 + 16 + 16 = 60px.
        this.barTop = this.textSize + this.textOffset + dpToPx(context, 8);
        float lineHeight = (float) dpToPx(context, 1);
        // Only the vertical extent matters here, a 1dp line centred on the thumbs; left and right
        // are computed with zero inset and width and are reset in onDraw.
        this.rect = new RectF(this.thumbInset, ((float) this.barTop) + this.thumbHalfHeight - (lineHeight / 2.0f), (float) (getWidth() - this.thumbInset), ((float) this.barTop) + this.thumbHalfHeight + (lineHeight / 2.0f));
        setFocusable(true);
        setFocusableInTouchMode(true);
        this.touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    // Density-independent pixels to whole screen pixels.
    public static int dpToPx(Context context, int dp) {
        // Example: 14dp at density 2.75 is 38.5, which rounds to 39px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public final void drawThumb(float screenCoord, boolean pressed, Canvas canvas, boolean areSelectedValuesDefault) {
        Bitmap buttonToDraw;
        // The default bitmap wins over the pressed one, so a pressed thumb keeps its default look
        // while the selection is the full range.
        if (areSelectedValuesDefault) {
            buttonToDraw = this.thumbDefault;
        } else if (pressed) {
            buttonToDraw = this.thumbPressed;
        } else {
            buttonToDraw = this.thumbNormal;
        }
        // The bitmap is placed so its horizontal centre falls on screenCoord.
        canvas.drawBitmap(buttonToDraw, screenCoord - this.thumbHalfWidth, (float) this.barTop, this.paint);
    }

    // Rounds to two decimals, then converts to the number type of the range.
    public final T normalizedToValue(double normalized) {
        // Example: range 0 to 100 with normalized 0.12345 gives v = 12.345, Math.round(1234.5) =
        // 1235, so v = 12.35; INTEGER then truncates to 12.
        double v = this.minValue + (normalized * (this.maxValue - this.minValue));
        double r = (double) Math.round(100.0d * v);
        v = r / 100.0d;
        switch (this.numberType) {
            case LONG:
                return (T) Long.valueOf((long) v);
            case DOUBLE:
                return (T) Double.valueOf(v);
            case INTEGER:
                return (T) Integer.valueOf((int) v);
            case FLOAT:
                return (T) Float.valueOf((float) v);
            case SHORT:
                return (T) Short.valueOf((short) ((int) v));
            case BYTE:
                return (T) Byte.valueOf((byte) ((int) v));
            case BIG_DECIMAL:
                return (T) BigDecimal.valueOf(v);
            default:
                throw new InstantiationError("can't convert " + this.numberType + " to a Number object");
        }
    }

    public final double valueToNormalized(T value) {
        // An empty range would divide by zero, so every value maps to the start.
        if (0.0d == this.maxValue - this.minValue) {
            return 0.0d;
        }
        return (value.doubleValue() - this.minValue) / (this.maxValue - this.minValue);
    }

    public final double pixelToNormalized(float screenCoord) {
        int width = getWidth();
        // No room for a track once the two insets use up the width.
        if (((float) width) <= this.thumbInset * 2.0f) {
            return 0.0d;
        }
        // Example: width 500, inset 50, x = 150 gives 100 / 400 = 0.25; touches past either end
        // clamp to 0 or 1.
        return Math.min(1.0d, Math.max(0.0d, (double) ((screenCoord - this.thumbInset) / (((float) width) - (2.0f * this.thumbInset)))));
    }

    public final float normalizedToPixel(double normalizedCoord) {
        double thumbInset = (double) this.thumbInset;
        double ax = (double) (((float) getWidth()) - (this.thumbInset * 2.0f));
        // Inverse of pixelToNormalized, without clamping.
        return (float) (thumbInset + (normalizedCoord * ax));
    }

    private void setNormalizedMinValue(double value) {
        // Example: with normalizedMax 0.4, a request of 0.7 becomes 0.4, so the min thumb stops at
        // the max thumb.
        this.normalizedMin = Math.max(0.0d, Math.min(1.0d, Math.min(value, this.normalizedMax)));
        invalidate();
    }

    private void setNormalizedMaxValue(double value) {
        // Clamped below by normalizedMin, so the max thumb cannot pass the min thumb.
        this.normalizedMax = Math.max(0.0d, Math.min(1.0d, Math.max(value, this.normalizedMin)));
        invalidate();
    }

    public final void trackTouchEvent(MotionEvent event) {
        // Only the active pointer's x counts, so other fingers on the screen do not move the
        // thumb.
        float x = event.getX(event.findPointerIndex(this.activePointerId));
        if (Thumb.MIN.equals(this.pressedThumb) && !this.hideMin) {
            setNormalizedMinValue(pixelToNormalized(x));
        } else if (Thumb.MAX.equals(this.pressedThumb)) {
            setNormalizedMaxValue(pixelToNormalized(x));
        }
    }

    public final void updateValueType() {
        this.minValue = this.absoluteMin.doubleValue();
        this.maxValue = this.absoluteMax.doubleValue();
        // Throws IllegalArgumentException through typeOf if the bound is not one of the supported
        // Number classes.
        this.numberType = NumberType.typeOf(this.absoluteMin);
    }

    public final boolean isInThumbRange(float touchX, double normalizedThumbValue) {
        // A touch counts as on a thumb when it lies within half a thumb width of that thumb's
        // centre.
        return Math.abs(touchX - normalizedToPixel(normalizedThumbValue)) <= this.thumbHalfWidth;
    }

    public void setNotifyWhileDragging(boolean flag) {
        this.notifyWhileDragging = flag;
    }

    public void setOnRangeSeekBarChangeListener(OnRangeChangeListener<T> listener) {
        this.listener = listener;
    }

    public T getAbsoluteMaxValue() {
        return this.absoluteMax;
    }

    public T getAbsoluteMinValue() {
        return this.absoluteMin;
    }

    public T getSelectedMaxValue() {
        return normalizedToValue(this.normalizedMax);
    }

    public T getSelectedMinValue() {
        return normalizedToValue(this.normalizedMin);
    }

    public void setRange(T minValue, T maxValue) {
        this.absoluteMin = minValue;
        this.absoluteMax = maxValue;
        updateValueType();
    }

    public void setSelectedMaxValue(T value) {
        // With an empty range the max thumb is pinned to the end, and setSelectedMinValue pins the
        // min thumb to the start.
        if (0.0d == this.maxValue - this.minValue) {
            setNormalizedMaxValue(1.0d);
        } else {
            setNormalizedMaxValue(valueToNormalized(value));
        }
    }

    public void setSelectedMinValue(T value) {
        if (0.0d == this.maxValue - this.minValue) {
            setNormalizedMinValue(0.0d);
        } else {
            setNormalizedMinValue(valueToNormalized(value));
        }
    }

    public void startDragging() {
        this.dragging = true;
    }

    public void stopDragging() {
        this.dragging = false;
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Paint state is reset on every pass because the colour is changed further down in the
        // same pass.
        this.paint.setTextSize((float) this.textSize);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(Color.WHITE);
        this.paint.setAntiAlias(true);
        String minLabel = getContext().getString(R.string.demo_min_label);
        String maxLabel = getContext().getString(R.string.demo_max_label);
        float minMaxLabelSize = Math.max(this.paint.measureText(minLabel), this.paint.measureText(maxLabel));
        // Label baseline is the bar's centre line plus a third of the text size, which brings the
        // text's middle near the bar.
        float minMaxLabelOffset = (((float) this.barTop) + this.thumbHalfHeight) + ((float) (this.textSize / 3));
        canvas.drawText(minLabel, 0.0f, minMaxLabelOffset, this.paint);
        canvas.drawText(maxLabel, getWidth() - minMaxLabelSize, minMaxLabelOffset, this.paint);
        // Uses the wider of the two labels for both ends, so the track is symmetric and never runs
        // under a label.
        this.thumbInset = minMaxLabelSize + this.labelPadding + this.thumbHalfWidth;
        this.rect.left = this.thumbInset;
        this.rect.right = getWidth() - this.thumbInset;
        canvas.drawRect(this.rect, this.paint);
        // Compared with equals on the boxed values; with the Integer defaults, normalized 0 and 1
        // give 0 and 100, so the selection counts as default.
        boolean areSelectedValuesDefault = getSelectedMinValue().equals(getAbsoluteMinValue()) && getSelectedMaxValue().equals(getAbsoluteMaxValue());
        int colorToUseForButtonsAndHighlightedLine = areSelectedValuesDefault ? Color.WHITE : ACTIVE_COLOR;
        // rect is reused for the highlighted bar, which spans only the distance between the two
        // thumbs.
        this.rect.left = normalizedToPixel(this.normalizedMin);
        this.rect.right = normalizedToPixel(this.normalizedMax);
        this.paint.setColor(colorToUseForButtonsAndHighlightedLine);
        canvas.drawRect(this.rect, this.paint);
        if (!this.hideMin) {
            drawThumb(normalizedToPixel(this.normalizedMin), Thumb.MIN.equals(this.pressedThumb), canvas, areSelectedValuesDefault);
        }
        // The max thumb is drawn after the min thumb, so it covers it where they overlap.
        drawThumb(normalizedToPixel(this.normalizedMax), Thumb.MAX.equals(this.pressedThumb), canvas, areSelectedValuesDefault);
        // Value labels appear only after the selection leaves the full range, each centred over
        // its thumb with 3dp added to its measured width.
        if (!areSelectedValuesDefault) {
            this.paint.setTextSize((float) this.textSize);
            this.paint.setColor(Color.WHITE);
            int minMax = dpToPx(getContext(), 3);
            String valueMin = String.valueOf(getSelectedMinValue());
            String valueMax = String.valueOf(getSelectedMaxValue());
            float minLabelWidth = this.paint.measureText(valueMin) + ((float) minMax);
            float maxLabelWidth = this.paint.measureText(valueMax) + ((float) minMax);
            if (!this.hideMin) {
                canvas.drawText(valueMin, normalizedToPixel(this.normalizedMin) - (0.5f * minLabelWidth), (float) (this.textOffset + this.textSize), this.paint);
            }
            canvas.drawText(valueMax, normalizedToPixel(this.normalizedMax) - (0.5f * maxLabelWidth), (float) (this.textOffset + this.textSize), this.paint);
        }
    }

    @Override
    public synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Falls back to 200px when the parent sets no width limit.
        int width = 200;
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        }
        int height = this.thumbNormal.getHeight() + dpToPx(getContext(), 30);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            // Height is thumb height plus 30dp, cut down to the parent's size under AT_MOST or
            // EXACTLY, even if that clips the content.
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void onRestoreInstanceState(Parcelable parcelable) {
        Bundle bundle = (Bundle) parcelable;
        // Keys match those written by onSaveInstanceState, which wraps the parent state under
        // "SUPER".
        super.onRestoreInstanceState(bundle.getParcelable("SUPER"));
        this.normalizedMin = bundle.getDouble("MIN");
        this.normalizedMax = bundle.getDouble("MAX");
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("SUPER", super.onSaveInstanceState());
        bundle.putDouble("MIN", this.normalizedMin);
        bundle.putDouble("MAX", this.normalizedMax);
        return bundle;
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar returns false, so the event goes on to other views.
        if (!isEnabled()) {
            return false;
        }
        int pointerIndex;
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // The newest pointer in the event becomes the active one.
                this.activePointerId = event.getPointerId(event.getPointerCount() - 1);
                this.downX = event.getX(event.findPointerIndex(this.activePointerId));
                float touchX = this.downX;
                boolean minThumbPressed = isInThumbRange(touchX, this.normalizedMin);
                boolean maxThumbPressed = isInThumbRange(touchX, this.normalizedMax);
                if (minThumbPressed && maxThumbPressed) {
                    // When both thumbs lie under the finger, a touch in the right half takes the
                    // min thumb and one in the left half takes the max thumb; on a 400px view, x =
                    // 300 gives 0.75 and picks MIN.
                    if (touchX / ((float) getWidth()) > 0.5F) {
                        this.pressedThumb = Thumb.MIN;
                    } else {
                        this.pressedThumb = Thumb.MAX;
                    }
                } else if (minThumbPressed) {
                    this.pressedThumb = Thumb.MIN;
                } else if (maxThumbPressed) {
                    this.pressedThumb = Thumb.MAX;
                } else {
                    this.pressedThumb = null;
                }

                if (this.pressedThumb == null) {
                    // A touch away from both thumbs is handed to the image view's own handling.
                    return super.onTouchEvent(event);
                }

                setPressed(true);
                invalidate();
                startDragging();
                // Tracked at once, so the chosen thumb jumps to the finger on touch down.
                trackTouchEvent(event);
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the gesture while a thumb is being
                    // dragged.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (this.dragging) {
                    // The release position is applied before the listener fires, and the listener
                    // fires once on every release whatever notifyWhileDragging says.
                    trackTouchEvent(event);
                    stopDragging();
                    setPressed(false);
                } else {
                    // Covers an up that arrives while dragging is off; if no thumb is pressed,
                    // trackTouchEvent moves nothing.
                    startDragging();
                    trackTouchEvent(event);
                    stopDragging();
                }

                this.pressedThumb = null;
                invalidate();
                if (this.listener != null) {
                    this.listener.onValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (this.pressedThumb != null) {
                    if (this.dragging) {
                        trackTouchEvent(event);
                    } else if (Math.abs(event.getX(event.findPointerIndex(this.activePointerId)) - this.downX) > ((float) this.touchSlop)) {
                        setPressed(true);
                        invalidate();
                        startDragging();
                        trackTouchEvent(event);
                        if (getParent() != null) {
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                    }
                    // Moves are consumed either way; the listener hears each move only when
                    // notifyWhileDragging is set and a listener exists.
                    if (!this.notifyWhileDragging || this.listener == null) {
                        return true;
                    }
                    this.listener.onValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue());
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (this.dragging) {
                    stopDragging();
                    setPressed(false);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                pointerIndex = event.getPointerCount() - 1;
                this.downX = event.getX(pointerIndex);
                this.activePointerId = event.getPointerId(pointerIndex);
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The index of the lifted pointer is packed into the action bits.
                pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                if (event.getPointerId(pointerIndex) == this.activePointerId) {
                    int i;

                    // If the active pointer lifts, the thumb passes to pointer 0, or to pointer 1
                    // when pointer 0 is the one lifting.
                    if (pointerIndex == 0) {
                        i = 1;
                    } else {
                        i = 0;
                    }

                    this.downX = event.getX(i);
                    this.activePointerId = event.getPointerId(i);
                }
                invalidate();
                break;
        }
        // Every branch that falls through here consumes the event.
        return true;
    }

    /**
     * Supported boxed types, used to convert doubles back into the range's own type.
     */
    public enum NumberType {
        LONG,
        DOUBLE,
        INTEGER,
        FLOAT,
        SHORT,
        BYTE,
        BIG_DECIMAL;

        /**
         * Tried in a fixed order; a null argument fails every test and then throws
         * NullPointerException at getClass.
         */
        public static <E extends Number> NumberType typeOf(E number) {
            if (number instanceof Long) {
                return LONG;
            }
            if (number instanceof Double) {
                return DOUBLE;
            }
            if (number instanceof Integer) {
                return INTEGER;
            }
            if (number instanceof Float) {
                return FLOAT;
            }
            if (number instanceof Short) {
                return SHORT;
            }
            if (number instanceof Byte) {
                return BYTE;
            }
            if (number instanceof BigDecimal) {
                return BIG_DECIMAL;
            }
            // Any other Number subclass, such as BigInteger, is rejected here.
            throw new IllegalArgumentException(CommonUtils.startBuilder("Number class '").append(number.getClass().getName()).append("' is not supported").toString());
        }
    }
}
