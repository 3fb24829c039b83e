/*
 * Drives the camera flash as a torch through a preview surface found by R.id.surface. The camera
 * is opened when the surface is created and released when it is destroyed. Once the preview
 * starts, the torch is switched off and then on.
 */
package com.hb.settings.ui;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.hb.settings.R;

public final class FlashlightSceneCamera implements SurfaceHolder.Callback, TorchControl {

  private android.hardware.Camera mCamera;

  public FlashlightSceneCamera(Activity act) {
    SurfaceView view = (SurfaceView) act.findViewById(R.id.surface);
    SurfaceHolder holder = view.getHolder();
    holder.addCallback(this);
  }

  @Override
  public final void setTorch(boolean on) {
    // Calls made before the surface exists, or after it is destroyed, are ignored and not
    // remembered for later.
    if (mCamera == null) {
      return;
    }
    Camera.Parameters params = mCamera.getParameters();
    // Night scene mode is set again on every call, together with the requested flash mode.
    params.setSceneMode("night");
    params.setFlashMode(on ? "torch" : "off");
    mCamera.setParameters(params);
  }

  @Override
  public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    try {
      // Any failure here, and when the camera is opened, is printed and swallowed so the surface
      // callback does not throw.
      mCamera.startPreview();
      setTorch(false);
      // The preview is running by this point, and the torch is cycled off and then on.
      setTorch(true);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public final void surfaceCreated(SurfaceHolder holder) {
    try {
      mCamera = android.hardware.Camera.open();
      mCamera.setPreviewDisplay(holder);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public final void surfaceDestroyed(SurfaceHolder holder) {
    if (mCamera != null) {
      mCamera.stopPreview();
      mCamera.release();
      mCamera = null;
    }
  }
}
