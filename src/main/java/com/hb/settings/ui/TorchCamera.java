/*
 * Drives the camera flash as a torch through the surface view R.id.surface. Unlike the scene
 * variant, it remembers the requested state in mTorchOn even while no camera is open.
 * surfaceChanged then applies that state when the preview starts, and the camera is released when
 * the surface is destroyed.
 */
package com.hb.settings.ui;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.hb.settings.R;

public final class TorchCamera implements SurfaceHolder.Callback, TorchControl {

  private android.hardware.Camera mCamera;
  /**
   * The last requested torch state, kept between surface lifecycles.
   */
  private boolean mTorchOn;

  public TorchCamera(Activity act) {
    SurfaceView view = (SurfaceView) act.findViewById(R.id.surface);
    SurfaceHolder holder = view.getHolder();
    holder.addCallback(this);
    // Push-buffer surfaces are required by older platform versions for a camera preview.
    holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
  }

  @Override
  public final void setTorch(boolean on) {
    // A repeated request with the current state returns at once without touching the camera.
    if (on == mTorchOn) {
      return;
    }

    // The state is stored before the null check, so a request made with no camera is applied later
    // in surfaceChanged.
    mTorchOn = on;

    if (mCamera == null) {
      return;
    }

    Camera.Parameters params = mCamera.getParameters();
    params.setFlashMode(on ? "torch" : "off");
    mCamera.setParameters(params);
  }

  @Override
  public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    try {
      Camera.Parameters params = mCamera.getParameters();
      // Only "torch" is set explicitly; when the torch is off, the flash mode is left as the
      // camera reports it.
      if (mTorchOn) {
        params.setFlashMode("torch");
      }
      mCamera.setParameters(params);
      mCamera.startPreview();
    } catch (Exception e) {
      // Any failure, including one from opening the camera, is printed and not rethrown.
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
