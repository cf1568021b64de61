/*
 * Keeps one process-wide FlashlightManager that records at construction whether the device has a
 * camera flash. It reports the torch as on only when a camera and its parameters have been
 * assigned to the public fields and the flash mode is torch.
 */
package com.ralrobex.phone.boost.android.battery.security.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;

public final class FlashlightManager {

    /**
     * Created on the first getInstance call; contexts passed on later calls are ignored.
     */
    private static FlashlightManager instance = null;
    public Camera camera;
    public Camera.Parameters cameraParameters;
    public boolean flashAvailable;
    Context context;
    private FlashListener listener;

    private FlashlightManager(Context context) {
        this.context = context;
        // A null context makes the flash permanently unavailable for this instance.
        if (this.context == null) {
            flashAvailable = false;
        } else {
            flashAvailable = this.context.getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
        }
        listener = null;
    }

    public static FlashlightManager getInstance(Context context) {
        if (instance == null)
            instance = new FlashlightManager(context);
        return instance;
    }

    /**
     * Returns false until both camera and cameraParameters have been set from outside this class.
     */
    public final boolean isTorchOn() {
        return flashAvailable
                && camera != null
                && cameraParameters != null
                && Camera.Parameters.FLASH_MODE_TORCH.equals(cameraParameters.getFlashMode());
    }

    public interface FlashListener {
    }

}
