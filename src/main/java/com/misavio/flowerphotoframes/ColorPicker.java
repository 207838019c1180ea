/*
 * Draws a square HSV color picker and turns touches into the current color. The picker has three
 * parts: a hue and saturation wheel in the middle, five hue segments on the left half of a ring,
 * and a brightness scale on the right half. onSizeChanged derives every radius and rectangle from
 * the width and prerenders the wheel bitmap, so it has to run before onDraw. Touches write into
 * the shared hsv array, updateSegmentHues recomputes the neighbouring hues from it, and invalidate
 * leads to onDraw, which reads both arrays for the segments, dots, brightness line and triangle.
 * setColor, getColor, getColors and the saved Bundle expose the same hsv state.
 */
package com.misavio.flowerphotoframes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.View;

public class ColorPicker extends View {
    /**
     * the width of the ring with the segments
     */
    private int segmentGap;

    /**
     * Each segment spans 36 degrees, so five of them fill exactly the 180 degree left half of the
     * ring.
     */
    private final int segmentCount = 5;

    /**
     * Index of the middle segment, 2 for five segments; that segment carries the current hue and
     * the others sit hueStep apart on either side.
     */
    private final int centerIndex = (segmentCount - 1) / 2;

    private final int hueSteps = segmentCount * 2;

    private final int dotCount = 4;

    private final int markerStep = 5;

    /**
     * how much hue is between neighbouring segments
     */
    private final float hueStep = 30f;

    /**
     * the hsv value of the color
     */
    private float[] hsv = {0, 0, 1};

    /**
     * the hue of the five segments in the outer ring
     */
    private float[] segmentHues = new float[segmentCount];

    /**
     * the gap between the segment ring and the color wheel
     */
    private int wheelInset;

    /**
     * the margin around the picker
     */
    private int borderWidth;

    /**
     * the size of the triangle which marks the brightness
     */
    private int triangleSize;

    /**
     * outer, inner radius of the segment ring
     */
    private int outerRadius, innerRadius;

    /**
     * radius of the color wheel
     */
    private int wheelRadius;

    private Paint bitmapPaint;
    private Paint huePaint;
    private Paint segmentPaint;
    /**
     * Half-transparent black (alpha 128), used for the five dots on the wheel.
     */
    private Paint shadowPaint;
    private Paint indicatorPaint;
    /**
     * Switches between fill and stroke within every triangle draw, so its style is set before each
     * pass.
     */
    private Paint trianglePaint;

    /**
     * The rectangles and paths are reused on every draw instead of being allocated in onDraw; the
     * two ring rectangles are only set in onSizeChanged.
     */
    private RectF dotRect;
    private RectF outerRect;
    private RectF innerRect;

    private Path segmentPath;
    private Path huePath;
    private Path trianglePath;

    private Bitmap wheelBitmap;

    /**
     * Turns the brightness sweep gradient by 270 degrees about the view center, so the gradient
     * starts at the top instead of at the right.
     */
    private Matrix rotationMatrix;

    public ColorPicker(Context context) {
        super(context);
        initPaints();
    }

    private void initPaints() {
        shadowPaint = new Paint();
        shadowPaint.setStrokeWidth(2);
        shadowPaint.setARGB(128, 0, 0, 0);

        indicatorPaint = new Paint();
        indicatorPaint.setStrokeWidth(2);

        trianglePaint = new Paint();

        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setDither(true);

        huePaint = new Paint();
        huePaint.setAntiAlias(true);
        huePaint.setDither(true);

        segmentPaint = new Paint();
        segmentPaint.setAntiAlias(true);

        segmentPath = new Path();
        huePath = new Path();
        trianglePath = new Path();

        outerRect = new RectF();
        innerRect = new RectF();
        dotRect = new RectF();
    }

    /**
     * Uses the smaller of the two offered sizes for both sides and ignores the spec modes, so the
     * picker is always square.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int size = Math.min(widthSize, heightSize);
        setMeasuredDimension(size, size);
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas c) {
        int cX = getWidth() / 2;
        int cY = getHeight() / 2;

        /**
         * color wheel
         */
        // draw bitmap
        c.drawBitmap(wheelBitmap, cX - wheelRadius, cY - wheelRadius, null);


        // draw segments
        int[] cols = getColors();
        // Each segment is a closed ring slice: an outer arc sweeping 36 degrees counterclockwise
        // from 270 - 36i, then an inner arc back clockwise. For example, i = 0 covers 270 to 234
        // at the top and i = 4 covers 126 to 90 at the bottom, so the hues run from top to bottom.
        // Segment i is filled with cols[i], which is segmentHues[i] at the current saturation and
        // brightness.
        for (int i = 0; i < segmentCount; i++) {
            segmentPath.reset();
            segmentPath.arcTo(outerRect, 270 - i * 36f, -36f);
            segmentPath.arcTo(innerRect, 90 + (segmentCount - i - 1) * 36f, 36f);
            segmentPaint.setColor(cols[i]);
            c.drawPath(segmentPath, segmentPaint);
        }

        // draw hue position
        float[] fullHsv = {hsv[0], hsv[1], 1};
        // The three colors are spread evenly around the sweep: black at the start, the fully
        // bright current color halfway round, and white back at the start. After the 270 degree
        // rotation, black sits at the top and the full color at the bottom, which matches the
        // brightness angles. huePath limits the gradient to the right half of the ring.
        Shader shader = new SweepGradient(cX, cY, new int[]{Color.BLACK, Color.HSVToColor(fullHsv), Color.WHITE}, null);
        shader.setLocalMatrix(rotationMatrix);
        huePaint.setShader(shader);
        c.drawPath(huePath, huePaint);

        //draw dots
        for (int i = 0; i < segmentCount; i++) {
            // segmentHues holds degrees, while drawSegmentDot takes radians.
            drawSegmentDot(c, (float) Math.toRadians(segmentHues[i]));
        }

        /**
         * draw brightness
         */
        // draw indicator
        indicatorPaint.setColor(Color.HSVToColor(new float[]{0, 0, 1 - hsv[2]}));
        // Brightness 0 to 1 maps to -90 to +90 degrees, running from straight up through the right
        // side to straight down; 0.5 points right. The line's gray is the inverse of the
        // brightness, so a bright selection gets a dark line.
        double rad = (hsv[2] - 0.5f) * Math.PI;
        float cosv = (float) Math.cos(rad);
        float sinv = (float) Math.sin(rad);
        c.drawLine(cX + cosv * innerRadius, cY + sinv * innerRadius, cX + cosv * outerRadius, cY + sinv * outerRadius, indicatorPaint);

        // draw triangle
        if (triangleSize > 0)
            drawTriangle(c);
    }

    /**
     * Places a dot where the given hue sits at the current saturation. Both directions are negated
     * because the wheel puts hue 0 on the left: hue 0 at saturation 1 gives (-1, 0), a dot
     * wheelRadius to the left of center. At saturation 0 every dot lands on the center. The dot's
     * diameter is 7.5 percent of wheelRadius.
     */
    private void drawSegmentDot(Canvas c, float radians) {
        int cX = getWidth() / 2;
        int cY = getHeight() / 2;

        // direction to the dot (segment hue), scaled by the saturation
        double udX = -Math.cos(radians) * hsv[1];
        double udY = -Math.sin(radians) * hsv[1];

        // position of the dot
        int dotX = cX + (int) (udX * wheelRadius);
        int dotY = cY + (int) (udY * wheelRadius);

        // size of the dot
        float size = wheelRadius * 0.075f;

        int x1 = (int) (dotX - size / 2f);
        int y1 = (int) (dotY - size / 2f);

        this.dotRect.set(x1, y1, x1 + size, y1 + size);

        // draw translucent black dot
        c.drawOval(dotRect, shadowPaint);
    }

    /**
     * The tip lies on the outer radius at the brightness angle, and the two base corners lie
     * triangleSize farther out, a small fixed angle to either side. The triangle is filled with
     * the current color, then outlined in black.
     */
    private void drawTriangle(Canvas c) {
        int cX = getWidth() / 2;
        int cY = getHeight() / 2;

        double rad = (hsv[2] - 0.5f) * Math.PI;
        // half the opening angle of the triangle, in radians
        double rad1 = rad + 0.032724923474893676;
        double rad2 = rad - 0.032724923474893676;

        // points of the triangle pointing to brightness
        double x1 = Math.cos(rad) * outerRadius;
        double y1 = Math.sin(rad) * outerRadius;
        double x2 = Math.cos(rad1) * (outerRadius + triangleSize);
        double y2 = Math.sin(rad1) * (outerRadius + triangleSize);
        double x3 = Math.cos(rad2) * (outerRadius + triangleSize);
        double y3 = Math.sin(rad2) * (outerRadius + triangleSize);

        trianglePath.reset();
        trianglePath.moveTo((float) x1 + cX, (float) y1 + cY);
        trianglePath.lineTo((float) x2 + cX, (float) y2 + cY);
        trianglePath.lineTo((float) x3 + cX, (float) y3 + cY);
        trianglePath.lineTo((float) x1 + cX, (float) y1 + cY);
        // The style is set explicitly because the outline pass leaves the paint in STROKE from the
        // previous draw.
        trianglePaint.setStyle(Paint.Style.FILL);
        trianglePaint.setColor(Color.HSVToColor(hsv));
        c.drawPath(trianglePath, trianglePaint);

        // border triangle
        trianglePaint.setStyle(Paint.Style.STROKE);
        trianglePaint.setStrokeJoin(Paint.Join.ROUND);
        trianglePaint.setColor(Color.BLACK);
        c.drawPath(trianglePath, trianglePaint);
    }

    /**
     * Every size is a percentage of the width, computed with integer division; onMeasure makes the
     * height equal to it. For w = 1000: the inset is 50, the border 20, the triangle 40 and the
     * gap 100. That gives outerRadius 440, innerRadius 340, wheelRadius 290 and a 580 square wheel
     * bitmap. outerRadius leaves room for both the border and the triangle outside the ring.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        int centerX = w / 2;
        int centerY = h / 2;
        wheelInset = 5 * w / 100;
        borderWidth = 2 * w / 100;
        triangleSize = w * 4 / 100;
        segmentGap = w * 10 / 100;
        outerRadius = w / 2 - borderWidth - triangleSize;
        innerRadius = outerRadius - segmentGap;
        wheelRadius = innerRadius - wheelInset;
        outerRect.set(centerX - outerRadius, centerY - outerRadius, centerX + outerRadius, centerY + outerRadius);
        innerRect.set(centerX - innerRadius, centerY - innerRadius, centerX + innerRadius, centerY + innerRadius);
        wheelBitmap = createWheelBitmap(wheelRadius * 2, wheelRadius * 2);

        // prepare paths and matrices
        rotationMatrix = new Matrix();
        rotationMatrix.preRotate(270, w / 2, h / 2);
        // The outer arc runs from 270 clockwise through the right side to 90, then the inner arc
        // runs back, forming the right half of the ring.
        huePath.reset();
        huePath.arcTo(outerRect, 270, 180);
        huePath.arcTo(innerRect, 90, -180);
    }

    /**
     * Creates the wheel bitmap for the given size.
     */
    private Bitmap createWheelBitmap(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        // Thirteen stops sit 30 degrees apart, starting with hue 180 at the sweep's start on the
        // right, so hue 0 lands on the left. The last stop repeats the first so the gradient
        // closes without a seam.
        int[] colors = new int[13];
        float[] tempHsv = {0f, 1.f, 1.f};

        for (int i = 0; i < colors.length; ++i) {
            tempHsv[0] = (i * 30 + 180) % 360;
            colors[i] = Color.HSVToColor(tempHsv);
        }
        colors[colors.length - 1] = colors[0];

        // sweep gradient for angular color change
        Shader s1 = new SweepGradient(width / 2, height / 2, colors, null);

        // radial white -> transparent gradient
        Shader s2 = new RadialGradient(width / 2, height / 2, wheelRadius, 0xFFFFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP);
        // The radial gradient is drawn over the sweep: opaque white at the center fading to
        // transparent at wheelRadius. Saturation therefore rises from 0 at the center to 1 at the
        // rim, matching d / wheelRadius in onTouchEvent.
        Shader s3 = new ComposeShader(s1, s2, PorterDuff.Mode.SRC_OVER);

        bitmapPaint.setShader(s3);

        Canvas c = new Canvas(bitmap);
        c.drawCircle(width / 2, height / 2, wheelRadius, bitmapPaint);

        return bitmap;
    }

    /**
     * Only down and move events change the color; every other action goes to View.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x, y, cX, cY;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                x = (int) event.getX();
                y = (int) event.getY();

                cX = x - getWidth() / 2;
                cY = y - getHeight() / 2;

                double d = Math.sqrt(cX * cX + cY * cY);

                // Inside the wheel, hue is the touch angle plus 180 degrees and saturation is the
                // distance over wheelRadius. A touch straight above center gives atan2 = -90, so
                // hue 90; halfway out gives saturation 0.5.
                if (d <= wheelRadius) {
                    hsv[0] = (float) (Math.toDegrees(Math.atan2(cY, cX)) + 180f);
                    hsv[1] = Math.max(0f, Math.min(1f, (float) (d / wheelRadius)));
                    updateSegmentHues();
                    invalidate();
                } else if (x >= getWidth() / 2 && d >= innerRadius) {
                    hsv[2] = (float) Math.max(0, Math.min(1, Math.atan2(cY, cX) / Math.PI + 0.5));
                    updateSegmentHues();
                    invalidate();
                }
                break;
            default:
                return super.onTouchEvent(event);
        }

        // Returning true for the down event keeps move events arriving for the rest of the drag.
        return true;
    }

    /**
     * Puts the current hue in the middle and steps hueStep away on each side. Java % keeps the
     * sign of its operand, so negative results get 360 added. For hue 20 the segments are 320,
     * 350, 20, 50 and 80.
     */
    private void updateSegmentHues() {
        for (int i = 0; i < segmentCount; i++) {
            segmentHues[i] = ((hsv[0] - hueStep * (centerIndex - i)) % 360);
            segmentHues[i] = segmentHues[i] < 0 ? segmentHues[i] + 360 : segmentHues[i];
        }
        // The middle segment keeps hsv[0] unchanged, where the modulo would turn 360 into 0.
        segmentHues[centerIndex] = hsv[0];
    }

    /**
     * Set the color of the selector for this view
     */
    public void setColor(int color) {
        // colorToHSV writes into the existing hsv array in place.
        Color.colorToHSV(color, hsv);
        updateSegmentHues();
        invalidate();
    }

    /**
     * Get the color value that this view represents
     */
    public int getColor() {
        return Color.HSVToColor(hsv);
    }

    /**
     * Get the colors of the outer ring segments
     */
    public int[] getColors() {
        // Each segment uses its own hue with the selected saturation and brightness, so the
        // segments differ only in hue.
        int[] cols = new int[segmentCount];
        float[] tmp = new float[3];
        for (int i = 0; i < segmentCount; i++) {
            tmp[0] = segmentHues[i];
            tmp[1] = hsv[1];
            tmp[2] = hsv[2];
            cols[i] = Color.HSVToColor(tmp);
        }
        return cols;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // hsv is saved under "color", with the superclass state nested under "super".
        Bundle bundle = new Bundle();
        bundle.putFloatArray("color", hsv);
        bundle.putParcelable("super", super.onSaveInstanceState());
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            // The restored array replaces hsv, and segmentHues is rebuilt from it because it is
            // not saved.
            hsv = bundle.getFloatArray("color");
            updateSegmentHues();
            super.onRestoreInstanceState(bundle.getParcelable("super"));
        } else {
            super.onRestoreInstanceState(state);
        }
    }

}
