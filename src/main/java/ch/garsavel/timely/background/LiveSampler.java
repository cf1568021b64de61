/*
 * ColorProvider that reads colors from a BackgroundView, passing true as the final flag on both
 * calls. Neither method checks view, so it must be set before any call.
 */
package ch.garsavel.timely.background;

public final class LiveSampler implements ColorProvider {
    public BackgroundView view;
    private int[] scratch = new int[2];

    @Override
    public int sampleColor(int x, int y, int maxSize) {
        return this.view.getGradientColor(x, y, maxSize, true);
    }

    @Override
    public Rgb sampleRgb(int rgba) {
        Rgb result = new Rgb();
        this.view.updatePlanet(rgba, result, true);
        return result;
    }
}
