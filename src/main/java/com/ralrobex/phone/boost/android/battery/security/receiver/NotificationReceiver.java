/*
 * Toggles the camera flash as a torch when the shortcut notification sends the torch action for
 * this app's own package. It reads the current state from the FlashlightManager singleton, and
 * redraws ShortcutNotification with the opposite state. It then either opens the camera with flash
 * mode torch, or sets the mode to off and releases the camera. The Camera and its Parameters sit
 * in fields of that singleton, so the camera opened by one broadcast is the one closed by the
 * next.
 */
package com.ralrobex.phone.boost.android.battery.security.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import com.ralrobex.phone.boost.android.battery.security.ptoer.ShortcutNotification;
import com.ralrobex.phone.boost.android.battery.security.util.FlashlightManager;

public class NotificationReceiver extends BroadcastReceiver
{
  @Override
  public void onReceive(Context context, Intent paramIntent)
  {
    // Intents from other packages, or with any other action, are dropped here.
    if ((paramIntent == null) || (paramIntent.getAction() == null) || (!paramIntent.getAction().equalsIgnoreCase("com.android.notification.shorcut.torch")) || (paramIntent.getStringExtra("pkg") == null) || (!paramIntent.getStringExtra("pkg").equals(context.getPackageName())))
      return;
    FlashlightManager localConfigManager = FlashlightManager.getInstance(context);
    boolean bool1 = localConfigManager.isTorchOn();
    // bool2 is the state after toggling: true when the torch was off.
    boolean bool2 = false;
    if (!bool1)
      bool2 = true;
    // The notification is redrawn before touching the hardware, so it shows the new state even if
    // the camera calls below fail.
    ShortcutNotification.show(context, bool2);
    // 手电筒关闭时打开，打开时关闭
    if (!localConfigManager.isTorchOn())
    {
      if (!localConfigManager.flashAvailable)
        return;
      // Camera.open throws RuntimeException when the camera cannot be opened, e.g. another app
      // holds it; camera then stays null and the next check returns.
      if (localConfigManager.camera == null)
        try
        {
          localConfigManager.camera = Camera.open();
          if (localConfigManager.cameraParameters == null)
            localConfigManager.cameraParameters = localConfigManager.camera.getParameters();
        }
        catch (RuntimeException localRuntimeException)
        {
        }
      if ((localConfigManager.camera == null) || (localConfigManager.cameraParameters == null))
        return;
      try
      {
        // Parameters are reread from the live camera so torch mode is set on its current settings.
        localConfigManager.cameraParameters = localConfigManager.camera.getParameters();
        localConfigManager.cameraParameters.setFlashMode("torch");
        localConfigManager.camera.setParameters(localConfigManager.cameraParameters);
        localConfigManager.camera.startPreview();
        localConfigManager.camera.setPreviewTexture(new SurfaceTexture(0));
        return;
      }
      catch (Exception localException2)
      {
        return;
      }
    }
    else
    {
      // Turning off needs an open camera; with none, there is nothing to release.
      if ((!localConfigManager.flashAvailable) || (localConfigManager.camera == null) || (localConfigManager.cameraParameters == null))
        return;
      try
      {
        localConfigManager.cameraParameters.setFlashMode("off");
        localConfigManager.camera.setParameters(localConfigManager.cameraParameters);
        localConfigManager.camera.stopPreview();
        localConfigManager.camera.release();
      }
      catch (Exception localException1)
      {
        localException1.printStackTrace();
      }
      // Cleared even if release threw, so the next toggle opens a fresh Camera.
      localConfigManager.camera = null;
    }
  }
}
