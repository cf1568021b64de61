/*
 * Samples a color at a point, or an Rgb from a packed color.
 */
package ch.garsavel.timely.background;

public interface ColorProvider {
    int sampleColor(int x, int y, int maxSize);
    Rgb sampleRgb(int rgba);
}
