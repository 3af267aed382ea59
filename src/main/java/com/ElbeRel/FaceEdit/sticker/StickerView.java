/*
 * Keeps one bitmap and a Matrix that maps its pixels to view coordinates. Drawing, hit tests and
 * control positions are all derived from that matrix, and touches change only the matrix.
 * placeImage sets the first placement once the view has both a size and a bitmap. ACTION_DOWN
 * picks a mode from what was hit and records the start point, distance and angle. ACTION_MOVE
 * applies the change since the previous event, and ACTION_UP or ACTION_CANCEL ends the gesture.
 * The OperationListener is told about deletes, taps that start editing, and requests to come to
 * the front.
 */
package com.ElbeRel.FaceEdit.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * One sticker image over the photo. In edit mode it shows a frame, a delete control on its
 * top-left corner and a scale-and-turn control on its bottom-right corner. Dragging the image
 * moves it; dragging the second control scales and turns it about its centre. A touch that misses
 * the image and its controls is not consumed, so it reaches the views below.
 */
public class StickerView extends View {
    /**
     * Touch modes: NONE ignores moves, DRAG moves the image with the finger, and ZOOM scales and
     * turns it about its centre.
     */
    final int NONE = 0;
    final int DRAG = 1;
    final int ZOOM = 2;

    Bitmap bitmap;
    Matrix matrix = new Matrix();
    boolean inEdit;
    boolean placed;
    OperationListener operationListener;
    Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint controlPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Both the hit radius and the drawn radius of each control: 12 dp in pixels, so the target is
     * the same physical size on any screen density.
     */
    float controlRadius;
    int mode = NONE;
    /**
     * Previous touch point, plus, for ZOOM, the previous distance and angle in degrees from the
     * image centre. Each move applies only the change since these values.
     */
    float lastX, lastY, lastDistance, lastAngle;

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }

    public StickerView(Context context) {
        super(context);
        controlRadius = 12 * getResources().getDisplayMetrics().density;
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        controlPaint.setStrokeWidth(framePaint.getStrokeWidth());
    }

    public void setImageResource(int resId) {
        bitmap = BitmapFactory.decodeResource(getResources(), resId);
        // Clearing placed lets placeImage centre the new bitmap. If the view has no size yet,
        // onSizeChanged does this later.
        placed = false;
        placeImage(getWidth(), getHeight());
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        placeImage(w, h);
    }

    /**
     * Centres the image the first time the view has a size, scaled down to half of it if larger.
     */
    void placeImage(int w, int h) {
        if (placed || bitmap == null || w == 0 || h == 0) {
            return;
        }
        // Fits the longer side of the bitmap into half the view's shorter side and never enlarges
        // it. For a 1080x1920 view and an 800x400 bitmap: 540 / 800 = 0.675, giving a 540x270
        // image translated to (270, 825).
        float scale = Math.min(1f, Math.min(w, h) / 2f / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        matrix.setScale(scale, scale);
        matrix.postTranslate((w - bitmap.getWidth() * scale) / 2, (h - bitmap.getHeight() * scale) / 2);
        placed = true;
    }

    /**
     * The image's corners on screen: top-left, top-right, bottom-right, bottom-left.
     */
    float[] corners() {
        // Corners go in as bitmap pixels and come out mapped, so the frame follows a turned image.
        // Pairs 0-1 and 4-5 are the centres of the delete and zoom controls.
        float[] points = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    float[] center() {
        float[] point = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
        matrix.mapPoints(point);
        return point;
    }

    boolean onDeleteControl(float x, float y) {
        float[] c = corners();
        // The controls respond only in edit mode, and only to touches within controlRadius of
        // their mapped corner.
        return inEdit && Math.hypot(x - c[0], y - c[1]) <= controlRadius;
    }

    boolean onZoomControl(float x, float y) {
        float[] c = corners();
        return inEdit && Math.hypot(x - c[4], y - c[5]) <= controlRadius;
    }

    boolean onImage(float x, float y) {
        // Maps the touch back into bitmap pixels, so the hit test follows rotation and scale
        // rather than an axis-aligned box.
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, null);
        if (!inEdit) {
            return;
        }
        float[] c = corners();
        // Joins each corner to the next one; % 8 wraps the last corner back to the first to close
        // the frame.
        for (int i = 0; i < 8; i += 2) {
            canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], framePaint);
        }
        // Draws a red disc with a white cross at the top left for delete and a blue disc with a
        // white dot at the bottom right for scale and turn. The discs are filled because
        // controlPaint keeps the default fill style.
        controlPaint.setColor(Color.RED);
        canvas.drawCircle(c[0], c[1], controlRadius, controlPaint);
        controlPaint.setColor(Color.WHITE);
        float d = controlRadius / 2;
        canvas.drawLine(c[0] - d, c[1] - d, c[0] + d, c[1] + d, controlPaint);
        canvas.drawLine(c[0] - d, c[1] + d, c[0] + d, c[1] - d, controlPaint);
        controlPaint.setColor(Color.BLUE);
        canvas.drawCircle(c[4], c[5], controlRadius, controlPaint);
        controlPaint.setColor(Color.WHITE);
        canvas.drawCircle(c[4], c[5], d, controlPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The controls sit on the image's corners, so they are tested before the image
                // itself.
                if (onDeleteControl(x, y)) {
                    mode = NONE;
                    if (operationListener != null) {
                        operationListener.onDeleteClick();
                    }
                    // Returns before lastX and lastY are set; mode NONE makes the rest of this
                    // gesture's moves do nothing.
                    return true;
                } else if (onZoomControl(x, y)) {
                    mode = ZOOM;
                    float[] c = center();
                    lastDistance = (float) Math.hypot(x - c[0], y - c[1]);
                    lastAngle = (float) Math.toDegrees(Math.atan2(y - c[1], x - c[0]));
                } else if (onImage(x, y)) {
                    mode = DRAG;
                    if (operationListener != null) {
                        // Touching a sticker that is not yet in edit mode asks the listener to
                        // make it the one being edited. onTop is reported on every touch of the
                        // image.
                        if (!inEdit) {
                            operationListener.onEdit(this);
                        }
                        operationListener.onTop(this);
                    }
                } else {
                    // Leaving the down unconsumed makes Android send the rest of this gesture
                    // elsewhere, so the touch reaches the views below.
                    return false;
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == ZOOM) {
                    float[] c = center();
                    float distance = (float) Math.hypot(x - c[0], y - c[1]);
                    float angle = (float) Math.toDegrees(Math.atan2(y - c[1], x - c[0]));
                    // The scale is the ratio of the new distance from the centre to the old one;
                    // for example, 100 px to 150 px gives 1.5. The guard skips scaling when either
                    // distance is zero, which avoids dividing by zero or collapsing the image to
                    // nothing.
                    if (lastDistance > 0 && distance > 0) {
                        matrix.postScale(distance / lastDistance, distance / lastDistance, c[0], c[1]);
                    }
                    // The rotation is the change in angle; for example, 30° to 45° turns the image
                    // 15°. Crossing ±180° gives a change near ±360°, which is a full turn plus the
                    // small real change, so the image does not jump. Both scale and rotation pivot
                    // on the centre, so the centre stays fixed and recomputing it on each move
                    // stays consistent.
                    matrix.postRotate(angle - lastAngle, c[0], c[1]);
                    lastDistance = distance;
                    lastAngle = angle;
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                return true;
        }
        return true;
    }
}
