/*
 * Toggles the camera flash as a torch when the shortcut notification's torch button is pressed,
 * using the camera and parameters held in the shared FlashlightManager instance.
 */
package com.ralrobex.phone.boost.android.battery.security.ptoer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import com.ralrobex.phone.boost.android.battery.security.util.FlashlightManager;

public class MnNR extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the torch broadcast carrying this app's own package name in "pkg", as
        // ShortcutNotification sends it, is acted on.
        if (intent != null && intent.getAction() != null && intent.getAction().equalsIgnoreCase("com.android.notification.shorcut.torch") && intent.getStringExtra("pkg") != null && intent.getStringExtra("pkg").equals(context.getPackageName())) {
            FlashlightManager instance = FlashlightManager.getInstance(context);
            // Refresh the shortcut notification with the torch state about to be set
            ShortcutNotification.show(context, !instance.isTorchOn());
            // The branch is chosen by isTorchOn as read before any change; turning off also needs
            // a flash, an open camera and stored parameters.
            if (instance.isTorchOn()) {
                if (instance.flashAvailable && instance.camera != null && instance.cameraParameters != null) {
                    try {
                        instance.cameraParameters.setFlashMode("off");
                        instance.camera.setParameters(instance.cameraParameters);
                        instance.camera.stopPreview();
                        instance.camera.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The camera is dropped even if turning it off threw, so the next press opens
                    // a fresh one; cameraParameters is kept.
                    instance.camera = null;
                }
            } else if (instance.flashAvailable) {
                if (instance.camera == null) {
                    try {
                        // If opening throws, camera stays null and the block below is skipped,
                        // leaving the torch off.
                        instance.camera = Camera.open();
                        if (instance.cameraParameters == null) {
                            instance.cameraParameters = instance.camera.getParameters();
                        }
                    } catch (RuntimeException e) {
                    }
                }
                if (instance.camera != null && instance.cameraParameters != null) {
                    try {
                        // Parameters are read again from the open camera before the flash mode is
                        // changed.
                        instance.cameraParameters = instance.camera.getParameters();
                        instance.cameraParameters.setFlashMode("torch");
                        instance.camera.setParameters(instance.cameraParameters);
                        instance.camera.startPreview();
                        // A new SurfaceTexture is set as the preview target after the preview has
                        // started.
                        instance.camera.setPreviewTexture(new SurfaceTexture(0));
                    } catch (Exception e) {
                    }
                }
            }
        }
    }
}
