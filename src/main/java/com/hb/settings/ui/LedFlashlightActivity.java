/*
 * Turns the camera LED on as a torch while the activity is in the foreground and off when it
 * pauses, with a dim screen that can show over the lock screen. createFlashlightIntent prefers a
 * flashlight activity from another package when one resolves, and otherwise targets this class.
 * hasTorch probes whether the device supports torch mode. The TorchControl is created lazily in
 * onResume and kept across pause/resume cycles.
 */
package com.hb.settings.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.hb.settings.R;

import java.util.List;

public class LedFlashlightActivity extends Activity {

	private TorchControl controller;

    public static Intent createFlashlightIntent(Context context) {
        Intent intent = new Intent();
        intent.setClassName("com.htc.flashlight", "com.htc.flashlight.FlashlightActivity");
        // Falls back to this activity when nothing on the device handles the explicit component.
        if (intent.resolveActivityInfo(context.getPackageManager(), 0) == null){
            intent = new Intent(context, LedFlashlightActivity.class);
        }
        return intent;
    }

    public static boolean hasTorch(Context context) {
        PackageManager packageManager = context.getPackageManager();
        // First check if device is supporting flashlight or not
        try {
            // Without the flash feature the method returns false without opening the camera.
            if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH))
            {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                {
                    Camera camera = Camera.open();
                    // A null camera skips the flash-mode query and falls through to the
                    // device-name check.
                    if (camera != null) {
                        try
                        {
                            Camera.Parameters params = camera.getParameters();
                            List<String> flashModes = params.getSupportedFlashModes();
                            // Check if camera flash exists
                            if (flashModes != null)
                            {
                                // The finally block still releases the camera on this return.
                                return flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH);
                            }
                        }
                        finally
                        {
                            camera.release();
                        }
                    }
                }
                // Reached when the camera could not be opened or reported no flash modes. On API 7
                // and above, a short list of Build.DEVICE values is then accepted as having a
                // torch.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1
                        && ("U20a".equals(Build.DEVICE)
                                || "E10a".equals(Build.DEVICE)
                                || "X10i".equals(Build.DEVICE)))
                {
                    return true;
                }
                return false;
            }
        } catch (Exception e) {
            // Any exception, for example Camera.open failing because the camera is in use, is
            // logged and treated as no torch.
            Log.e("hbs",  "", e);
        }

        return false;
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_led_flashlight);
		Window window = getWindow();
		WindowManager.LayoutParams attrs = window.getAttributes();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			// buttonBrightness exists only from API 8; 0 turns the key backlight off.
			attrs.buttonBrightness = 0f;
		}
		// 18/255 ≈ 0.07 of full brightness, keeping the display dim while the LED is lit.
		attrs.screenBrightness = 18f / 255f;
		// Lets the window show over and dismiss the keyguard, wake the screen, and keep it on
		// while visible.
		attrs.flags |= WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON;
		window.setAttributes(attrs);

	}

	@Override
	protected void onPause() {
		super.onPause();
		// controller is set by this point, because onResume always runs before onPause.
		controller.setTorch(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (controller == null) {
			// Built once on the first resume: FlashlightSceneCamera on API level 14 exactly,
			// TorchCamera otherwise.
			controller = Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH ? new FlashlightSceneCamera(
					this) : new TorchCamera(this);
		}
		controller.setTorch(true);
	}

}
