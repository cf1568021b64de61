// Stand-in for the blur helper (blur.effect.core, a Blurry-style builder; no registry serves it): blurs a view's
// picture by scaling it down and up again, and shows it in the target ImageView.
package blur.effect.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

public final class Blur {
    private Bitmap captured;

    public static Blur with(Context context) {
        return new Blur();
    }

    public Blur prepare() {
        return this;
    }

    public Blur async() {
        return this;
    }

    public Blur capture(View view) {
        int w = view.getWidth();
        int h = view.getHeight();
        if (w > 0 && h > 0) {
            Bitmap full = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(full));
            Bitmap small = Bitmap.createScaledBitmap(full, Math.max(1, w / 8), Math.max(1, h / 8), true);
            captured = Bitmap.createScaledBitmap(small, w, h, true);
        }
        return this;
    }

    public void into(ImageView view) {
        if (captured != null) {
            view.setImageBitmap(captured);
        }
    }
}
