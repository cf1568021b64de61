/*
 * Converts 8-bit sRGB components to CIE XYZ, scaled so white has Y of 100, and XYZ to xyY
 * chromaticity. White points and chromaticities for D50, D55, D65 and D75 are public reassignable
 * arrays; whitePoint and chromaticity default to D65.
 */
package ch.garsavel.timely.util;

public final class ColorConverter {
    public double[] whitePointD50 = {96.4212, 100.0, 82.5188};
    public double[] whitePointD55 = {95.6797, 100.0, 92.1481};
    public double[] whitePointD65 = {95.0429, 100.0, 108.89};
    public double[] whitePointD75 = {94.9722, 100.0, 122.6394};
    public double[] whitePoint = this.whitePointD65;
    public double[] chromaD50 = {0.3457, 0.3585, 100.0};
    public double[] chromaD55 = {0.3324, 0.3474, 100.0};
    public double[] chromaD65 = {0.3127, 0.329, 100.0};
    public double[] chromaD75 = {0.299, 0.3149, 100.0};
    public double[] chromaticity = this.chromaD65;
    /**
     * Linear-sRGB-to-XYZ matrix for a D65 white, applied row by row in rgbToXyz; xyzToRgbMatrix
     * holds the opposite direction.
     */
    public double[][] rgbToXyzMatrix = {
        {0.4124, 0.3576, 0.1805},
        {0.2126, 0.7152, 0.0722},
        {0.0193, 0.1192, 0.9505}
    };
    public double[][] xyzToRgbMatrix = {
        {3.2406, -1.5372, -0.4986},
        {-0.9689, 1.8758, 0.0415},
        {0.0557, -0.204, 1.057}
    };

    public ColorConverter() {
        this.whitePoint = this.whitePointD65;
        this.chromaticity = this.chromaD65;
    }

    /**
     * Components are expected in 0..255 and are not clamped. Each is scaled to 0..1, linearised,
     * multiplied by 100 and then by the matrix, so 255, 255, 255 gives about 95.05, 100, 108.9,
     * matching whitePointD65.
     */
    public final double[] rgbToXyz(int r, int g, int b) {
        double[] xyz = new double[3];
        double r2 = (double) r / 255.0;
        double g2 = (double) g / 255.0;
        double b2 = (double) b / 255.0;
        // Raw components 0 to 10 fall at or below 0.04045 and take the linear segment; higher ones
        // take the 2.4 power, so 128 becomes about 0.216.
        double r3 = r2 <= 0.04045 ? r2 / 12.92 : Math.pow((r2 + 0.055) / 1.055, 2.4);
        double g3 = g2 <= 0.04045 ? g2 / 12.92 : Math.pow((g2 + 0.055) / 1.055, 2.4);
        double b3 = b2 <= 0.04045 ? b2 / 12.92 : Math.pow((b2 + 0.055) / 1.055, 2.4);
        double r4 = r3 * 100.0;
        double g4 = g3 * 100.0;
        double b4 = b3 * 100.0;
        xyz[0] = (this.rgbToXyzMatrix[0][0] * r4) + (this.rgbToXyzMatrix[0][1] * g4) + (this.rgbToXyzMatrix[0][2] * b4);
        xyz[1] = (this.rgbToXyzMatrix[1][0] * r4) + (this.rgbToXyzMatrix[1][1] * g4) + (this.rgbToXyzMatrix[1][2] * b4);
        xyz[2] = (r4 * this.rgbToXyzMatrix[2][0]) + (this.rgbToXyzMatrix[2][1] * g4) + (this.rgbToXyzMatrix[2][2] * b4);
        return xyz;
    }

    /**
     * Returns x, y chromaticity plus Y; all-zero input returns the reference x, y with Y of 0, so
     * black gives 0.3127, 0.329, 0.
     */
    public final double[] toChromaticity(double[] xyz) {
        double x = xyz[0];
        double y = xyz[1];
        double z = xyz[2];
        double[] result = new double[3];
        // Only an exact zero sum lands here, and it uses whichever chromaticity array is set.
        // Otherwise the D65 white 95.05, 100, 108.9 sums to 303.95 and gives x 0.3127, y 0.329.
        if (x + y + z == 0.0d) {
            result[0] = this.chromaticity[0];
            result[1] = this.chromaticity[1];
            result[2] = y;
        } else {
            result[0] = x / (x + y + z);
            result[1] = y / (x + y + z);
            result[2] = y;
        }
        return result;
    }
}
