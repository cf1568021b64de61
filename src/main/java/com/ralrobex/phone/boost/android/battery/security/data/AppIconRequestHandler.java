/*
 * Lets Picasso load app icons. canHandleRequest claims URIs with the "pkg" scheme. load takes the
 * package name from the URI host, asks the package manager for its icon and returns it as a
 * bitmap. An unknown package fails the load with an IOException.
 */
package com.ralrobex.phone.boost.android.battery.security.data;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.ralrobex.phone.boost.android.battery.security.util.AppUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.IOException;

/**
 * Loads the icon of an installed app for the image URIs "pkg://<package name>" that the app's
 * screens hand to Picasso.
 */
public final class AppIconRequestHandler extends RequestHandler {
    private final PackageManager packageManager;

    public AppIconRequestHandler(Context context) {
        // Keeps the application context's package manager, so the handler holds no activity.
        this.packageManager = context.getApplicationContext().getPackageManager();
    }

    @Override
    public boolean canHandleRequest(Request data) {
        return "pkg".equals(data.uri.getScheme());
    }

    @Override
    public Result load(Request request, int networkPolicy) throws IOException {
        Drawable icon;
        try {
            icon = packageManager.getApplicationIcon(request.uri.getHost());
        } catch (PackageManager.NameNotFoundException e) {
            // Wrapping the error as an IOException makes Picasso report a failed load rather than
            // crash.
            throw new IOException(e);
        }
        // Icons that are no BitmapDrawable (adaptive icons) are drawn into a bitmap of their size.
        Bitmap bitmap = AppUtils.drawableToBitmap(icon);
        if (bitmap == null) {
            // Math.max guards icons with no intrinsic size. A width of -1 becomes a 1-pixel
            // bitmap, because createBitmap rejects zero or negative sizes.
            bitmap = Bitmap.createBitmap(Math.max(1, icon.getIntrinsicWidth()), Math.max(1, icon.getIntrinsicHeight()),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            icon.draw(canvas);
        }
        // Reports the bitmap as loaded from disk.
        return new Result(bitmap, Picasso.LoadedFrom.DISK);
    }
}
