/*
 * ColorProvider that reads BackgroundView colors with the final flag false and allows a null view.
 * With no view, sampleColor returns 0 and sampleRgb returns an Rgb left at zeros.
 */
package ch.garsavel.timely.background;

public final class SnapshotSampler implements ColorProvider {
    public BackgroundView view;
    private int[] scratch = new int[2];

    @Override
    public int sampleColor(int x, int y, int maxSize) {
        return this.view != null ? this.view.getGradientColor(x, y, maxSize, false) : 0;
    }

    @Override
    public Rgb sampleRgb(int rgba) {
        Rgb result = new Rgb();
        if (this.view != null) {
            this.view.updatePlanet(rgba, result, false);
        }
        return result;
    }
}
