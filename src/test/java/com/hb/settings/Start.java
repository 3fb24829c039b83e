/*
 * Launches the app on the host as one Robolectric test and saves screenshots of what it shows. It
 * finds the launcher activity through the package manager instead of naming it, runs that activity
 * through setup, then creates the service the activity asked for and renders that service's
 * foreground notification. Worker queues are drained before each screenshot so pending database
 * and UI work shows in the picture. For the length of the run, weather requests go to a local
 * server, which is stopped at the end.
 */
package com.hb.settings;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;

import com.hb.settings.service.SettingsService;
import com.hb.settings.weather.openweather.OpenWeatherClient;

import localserver.WeatherServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Starts the program under Robolectric, its host: the app the manifest names, its launcher
 * activity, and the notification service that activity starts. Writes screenshots of the screen
 * and of the notification to target/screens/. Run with: mvn -q test -Pstart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        SettingsApp app = (SettingsApp) RuntimeEnvironment.getApplication();
        // weather toggles fetch from the local stand-in of the weather API's server
        WeatherServer weather = WeatherServer.start();
        // The URL is a static field, so it is set before the activity starts and any weather
        // request is made.
        OpenWeatherClient.url = weather.url();
        File out = new File("target/screens");
        out.mkdirs();

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(launch, 0);
        // The first resolved launcher is used; get(0) throws if the manifest declares none.
        Class<? extends Activity> launcher = Class.forName(launchers.get(0).activityInfo.name)
                .asSubclass(Activity.class);
        // setup runs the activity through create, start and resume.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        TestSupport.drain(app.worker);
        save(activity.getWindow().getDecorView(), new File(out, "launcher.png"));
        System.out.println("Started " + launcher.getName());

        // Only the first service the activity started is picked up; if it started none, no
        // notification screenshot is written.
        Intent started = shadowOf(app).getNextStartedService();
        if (started != null) {
            ServiceController<SettingsService> service =
                    Robolectric.buildService(SettingsService.class, started).create().startCommand(0, 1);
            // The notification depends on work on both the app worker and the service's own
            // worker, so both are drained.
            TestSupport.drain(app.worker, service.get().worker);
            Notification notification = shadowOf(service.get()).getLastForegroundNotification();
            if (notification != null) {
                save(apply(app, notification.contentView), new File(out, "notification.png"));
                System.out.println("The service posted its notification");
            }
        }
        System.out.println("Screenshots: " + out.getAbsolutePath());
        weather.stop();
    }

    private static View apply(SettingsApp app, RemoteViews views) {
        // Wrapping the inflated RemoteViews in a FrameLayout gives save a parent it can measure
        // and draw.
        FrameLayout parent = new FrameLayout(app);
        View view = views.apply(app, parent);
        parent.addView(view);
        return parent;
    }

    private static void save(View view, File file) throws IOException {
        // A view that has a width but no height falls back to 1920 tall without a new layout; a
        // view with no width is measured at 1080 wide with unbounded height and laid out at its
        // measured height, at least 1 pixel.
        int width = view.getWidth() > 0 ? view.getWidth() : 1080;
        int height = view.getHeight() > 0 ? view.getHeight() : 1920;
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height = Math.max(1, view.getMeasuredHeight());
            view.layout(0, 0, width, height);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The dark grey fill shows through wherever the view draws nothing.
        bitmap.eraseColor(Color.DKGRAY);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream stream = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }
}
