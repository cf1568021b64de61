// Stand-in for the blur helper (image.effect.core, a Blurry-style builder; no registry serves it): draws the
// bitmap into the target ImageView without blurring it.
package image.effect.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

public final class BitmapEffect {
    private Bitmap bitmap;

    public static BitmapEffect with(Context context) {
        return new BitmapEffect();
    }

    public BitmapEffect configure() {
        return this;
    }

    public BitmapEffect prepare() {
        return this;
    }

    public BitmapEffect from(Bitmap bitmap) {
        this.bitmap = bitmap;
        return this;
    }

    public void into(ImageView view) {
        view.setImageBitmap(bitmap);
    }
}
