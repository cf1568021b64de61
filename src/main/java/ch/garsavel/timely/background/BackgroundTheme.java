/*
 * Holds a background theme's colors and carries them through a Parcel. The three base colors
 * become a four-stop gradient in which the first color is repeated. computeAdjustedColors derives
 * a softened copy of that gradient, and both constructors run it. writeToParcel and the Parcel
 * constructor must keep the same order: base, gradient, adjusted, then id.
 */
package ch.garsavel.timely.background;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import ch.garsavel.timely.data.UserTheme;

public class BackgroundTheme implements Parcelable {
    public static final Parcelable.Creator<BackgroundTheme> CREATOR = new BackgroundThemeCreator();
    final int[] adjustedColors = new int[4];
    final int[] baseColors = new int[3];
    private final int[] finalColors = new int[3];
    final int[] gradientColors = new int[4];
    private final UserTheme.Id id;

    private void copyFinalColors() {
        finalColors[0] = this.baseColors[0];
        finalColors[1] = this.baseColors[1];
        finalColors[2] = this.baseColors[2];
    }

    public BackgroundTheme(Parcel source) {
        source.readIntArray(baseColors);
        source.readIntArray(gradientColors);
        source.readIntArray(adjustedColors);
        id = source.readParcelable(getClass().getClassLoader());
        // The adjusted colors just read are recomputed from the gradient, so they always match it.
        computeAdjustedColors();
        copyFinalColors();
    }

    public BackgroundTheme(UserTheme.Id id, int first, int second, int third) {
        this.id = id;
        baseColors[0] = first;
        baseColors[1] = second;
        baseColors[2] = third;
        gradientColors[0] = first;
        gradientColors[1] = first;
        gradientColors[2] = second;
        gradientColors[3] = third;
        computeAdjustedColors();
        copyFinalColors();
    }

    /**
     * Only gradient stops 1 to 3 go through HSV; stop 0 is copied unchanged. If stop 2's value is
     * brighter than both of its neighbours, it is pulled halfway toward the brighter one. For
     * example, values 0.4, 0.9 and 0.6 give the middle stop (0.9 + 0.6) / 2 = 0.75.
     */
    private void computeAdjustedColors() {
        int[] toAdjust = this.gradientColors.clone();
        float[][] hsv = new float[3][];
        for (int i = 0; i < 3; i++) {
            hsv[i] = new float[3];
            Color.colorToHSV(toAdjust[i + 1], hsv[i]);
        }
        if (hsv[1][2] > hsv[0][2] && hsv[1][2] > hsv[2][2]) {
            hsv[1][2] = (hsv[1][2] + Math.max(hsv[2][2], hsv[0][2])) / 2.0f;
        }
        for (int i2 = 0; i2 < 3; i2++) {
            toAdjust[i2 + 1] = Color.HSVToColor(hsv[i2]);
        }
        System.arraycopy(toAdjust, 0, adjustedColors, 0, 4);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeIntArray(this.baseColors);
        out.writeIntArray(this.gradientColors);
        out.writeIntArray(this.adjustedColors);
        out.writeParcelable(this.id, flags);
    }
}
