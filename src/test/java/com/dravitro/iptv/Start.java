package com.dravitro.iptv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start, run by Robolectric as the app's host: it starts the manifest's MAIN/LAUNCHER activity
 * as Android does, or the activity given as -Dactivity=NAME by explicit intent (like am start -n),
 * lets the main looper run past splash's delay and follows the activities started on the way. For
 * the activity reached it prints its visible texts and those of any dialog showing, prints the
 * exception when the start threw one, and writes target/start.png of the window.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String name = System.getProperty("activity", "");
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        if (name.isEmpty()) {
            ResolveInfo launcher = app.getPackageManager().resolveActivity(intent, 0);
            intent.setClassName(app, launcher.activityInfo.name);
        } else {
            intent = new Intent().setClassName(app, name.startsWith(".") ? app.getPackageName() + name : name);
        }
        Activity activity = null;
        while (intent != null && intent.getComponent() != null) {
            System.out.println("start: " + intent.getComponent().flattenToShortString());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
            activity = controller.get();
            try {
                controller.setup();
            } catch (RuntimeException e) {
                e.printStackTrace(System.out);
            }
            ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
            intent = shadowOf(activity).getNextStartedActivity();
        }
        View window = activity.getWindow().getDecorView();
        printTexts(window);
        if (window.getWidth() == 0) {
            // A start that threw never laid the window out: lay it out on the screen's size.
            DisplayMetrics screen = app.getResources().getDisplayMetrics();
            window.measure(View.MeasureSpec.makeMeasureSpec(screen.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(screen.heightPixels, View.MeasureSpec.EXACTLY));
            window.layout(0, 0, screen.widthPixels, screen.heightPixels);
        }
        Bitmap png = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(png);
        window.draw(canvas);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                View dialogWindow = dialog.getWindow().getDecorView();
                System.out.println("dialog:");
                printTexts(dialogWindow);
                canvas.save();
                canvas.translate((png.getWidth() - dialogWindow.getWidth()) / 2f, (png.getHeight() - dialogWindow.getHeight()) / 2f);
                dialogWindow.draw(canvas);
                canvas.restore();
            }
        }
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            png.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote target/start.png");
    }

    private static void printTexts(View view) {
        System.out.print(Jobs.texts(view).replaceAll("(?m)^", "  "));
    }
}
