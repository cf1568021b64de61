/*
 * Mutable red, green and blue triple with value equality, hashed with the usual multiplier 31.
 * Because the fields are public, changing one after storing the object in a hash set changes its
 * hash.
 */
package ch.garsavel.timely.background;

public final class Rgb {
    public int red;
    public int green;
    public int blue;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Rgb rgb = (Rgb) o;

        if (red != rgb.red) return false;
        if (green != rgb.green) return false;
        return blue == rgb.blue;

    }

    @Override
    public int hashCode() {
        int result = red;
        result = 31 * result + green;
        result = 31 * result + blue;
        return result;
    }
}
