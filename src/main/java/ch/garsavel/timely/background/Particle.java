/*
 * Sprite with a bitmap that moves along a normalised direction. It keeps half its bitmap size for
 * centring and a rotation angle derived from the direction.
 */
package ch.garsavel.timely.background;

import android.graphics.Bitmap;
import android.graphics.PointF;

public final class Particle {
    PointF position;
    PointF direction = new PointF();
    PointF velocity = new PointF();
    float speed;
    int halfWidth;
    int halfHeight;
    Bitmap bitmap;
    float scale;
    float angle;

    public Particle(PointF position, PointF direction, Bitmap bitmap) {
        this.bitmap = bitmap;
        this.position = position;
        this.scale = 10;
        velocity.x = bitmap.getWidth() * scale;
        velocity.y = bitmap.getHeight() * scale;
        speed = 1.0f / scale;
        halfWidth = bitmap.getWidth() / 2;
        halfHeight = bitmap.getHeight() / 2;
        setDirection(direction);
    }

    public void setDirection(PointF resetDir) {
        float length = resetDir.length();
        // Vectors shorter than 1e-05 can't be normalised, so the direction falls back to (0, 1).
        if (length >= 1e-05) {
            direction.x = resetDir.x / length;
            direction.y = resetDir.y / length;
        } else {
            direction.x = 0;
            direction.y = 1;
        }
        // Rotation of the direction in degrees
        float a = (float) (Math.acos(direction.y) * 180 / Math.PI);
        // acos gives 0 to 180 degrees from the +y axis and the sign of x picks the side: direction
        // (1, 0) gives a = 90 and angle -90.
        if (direction.x > 0) {
            angle = -a;
        } else {
            angle = a;
        }
    }
}
