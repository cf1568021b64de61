/*
 * A tile that switches the camera torch on and off through the legacy Camera API. It keeps the
 * camera open while the torch is on and releases it when switched off or when switching on fails.
 * The icon depends on type and the on state. After each click, type 1 dismisses the swipe menu,
 * and every click logs a stats event.
 */
package com.fw.si.applock;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.view.View;
import android.widget.Toast;

import com.fw.res.R;

import java.util.List;

public final class FlashlightTile implements AppInfo {

    /**
     * Tracks the requested state; it is flipped first, then reset only when opening the camera
     * throws.
     */
    private boolean enabled = false;
    /**
     * Non-null only while the torch is held on.
     */
    private Camera camera;
    private int type = 1;

    protected Context context;

    public FlashlightTile(Context c, int type) {
        context = c;
        this.type = type;
    }

    @Override
    public final String getTitle() {
        return context.getString(R.string.swipy_item_flashlight);
    }

    @Override
    public final Drawable getIcon() {
        if (type == 1) {
            return enabled
                    ? context.getResources().getDrawable(R.drawable.tile_flaishlight_on)
                    : context.getResources().getDrawable(R.drawable.tile_flaishlight_off);
        } else {
            return enabled
                    ? context.getResources().getDrawable(R.drawable.eg_tile_flaishlight_on)
                    : context.getResources().getDrawable(R.drawable.eg_tile_flaishlight_off);
        }
    }

    @Override
    public final boolean isEnabled() {
        return false;
    }

    @Override
    public final void onClick(View v) {
        enabled = !enabled;
        if (enabled) {
            if (camera == null) {
                try {
                    camera = Camera.open();
                    // A texture with no screen gives the preview a target, so startPreview can run
                    // without a visible surface.
                    final SurfaceTexture surfaceTexture = new SurfaceTexture(0);
                    camera.setPreviewTexture(surfaceTexture);
                    camera.startPreview();
                    Camera.Parameters parameters = camera.getParameters();
                    List<String> modes = parameters.getSupportedFlashModes();
                    if (modes != null && modes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                        camera.setParameters(parameters);
                    } else {
                        // Without torch support the camera is released but enabled stays true. The
                        // next click then takes the off branch with a null camera and only flips
                        // the flag.
                        camera.stopPreview();
                        camera.release();
                        camera = null;
                    }
                } catch (Exception e) {
                    Toast.makeText(context, R.string.swipy_toast_flashLigt_used_by_other, Toast.LENGTH_SHORT)
                            .show();
                    // Resets the state so the icon shows off and the next click tries to switch on
                    // again.
                    enabled = false;
                    if (camera != null) {
                        camera.release();
                        camera = null;
                    }
                }
            }
        } else {
            if (camera != null) {
                try {
                    Camera.Parameters parameter = camera.getParameters();
                    List<String> modes = parameter.getSupportedFlashModes();
                    // Turning the flash off is skipped when FLASH_MODE_OFF is not listed; the
                    // camera is still stopped and released.
                    if (modes != null && modes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                        parameter.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                        camera.setParameters(parameter);
                    }
                    camera.stopPreview();
                    camera.release();
                    camera = null;
                } catch (Throwable e) {
                    Logger.logException("FlashlightContentItem", "turnOffFlashLight", e);
                }
            }
        }
        if (type == 1) {
            SwipeManager.getInstance().dismissIfVisible();
        }
        StatsLogger.logSwitch("ds_ssc", "ds_ssfc");
    }

    @Override
    public final Object getKey() {
        return "flashlight";
    }

}
