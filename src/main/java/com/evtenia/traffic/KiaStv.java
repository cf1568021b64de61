/*
 * Draws its text with a moving highlight. The paint's shader is a horizontal gradient from the
 * base color to the light color and back, one view-width wide. Each draw shifts it right by a
 * twentieth of the width and schedules another frame 50 ms later. The shader is rebuilt when a
 * color changes or the first nonzero width is measured, and the animation runs only once a shader
 * exists.
 */
package com.evtenia.traffic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.fw.basemodules.view.RobotoTextView;

public class KiaStv extends RobotoTextView {
    private LinearGradient gradient;
    private Paint paint;
    private Matrix matrix;
    private int width = 0;
    private int offset = 0;
    private int lightColor = -1;
    private int baseColor = 1308622847;

    public KiaStv(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Both overloads append " >" to the text they set.
     */
    public void setTextWidthArrow(int textRes) {
        super.setText(this.getContext().getString(textRes) + " >");
    }

    public void setTextWidthArrow(CharSequence text) {
        super.setText(text + " >");
    }

    private void updateShader() {
        // The gradient spans x from -width to 0, left of the text, and CLAMP extends the base edge
        // color beyond it, so with no translation the text shows only the base color.
        this.gradient = new LinearGradient((float)(-this.width), 0f, 0f, 0f, new int[]{this.baseColor, this.lightColor, this.baseColor}, new float[]{0f, 0.5f, 1f}, Shader.TileMode.CLAMP);
        if (this.paint == null) {
            this.paint = this.getPaint();
        }

        if (this.matrix == null) {
            this.matrix = new Matrix();
        }

        this.paint.setShader(this.gradient);
    }

    /**
     * Overrides TextView's setter without calling it: the value becomes the gradient's edge color,
     * and passing the current value rebuilds nothing.
     */
    public void setTextColor(int newColor) {
        if (newColor != this.baseColor) {
            this.baseColor = newColor;
            this.updateShader();
        }
    }

    public void setLightColor(int color) {
        if (color != this.lightColor) {
            this.lightColor = color;
            this.updateShader();
        }
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Width is captured only once, at the first size change that gives a nonzero measured
        // width; later resizes keep that gradient width.
        if (this.width == 0) {
            this.width = this.getMeasuredWidth();
            if (this.width > 0) {
                this.updateShader();
            }
        }
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.matrix != null) {
            // Example: a width of 200 moves the band 10 px per frame and wraps when offset reaches
            // 400, which is 40 frames or about 2 s. Widths under 20 give a step of 0, so the band
            // never moves.
            this.offset += this.width / 20;
            if (this.offset >= this.width * 2) {
                this.offset = 0;
            }

            this.matrix.setTranslate((float)this.offset, 0f);
            this.gradient.setLocalMatrix(this.matrix);
            this.postInvalidateDelayed(50);
        }
    }
}
