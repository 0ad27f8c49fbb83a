/*
 * Shows an animated splash screen, starts OneSignal push handling and calls
 * StringDecoder.verifyPackage. It also decodes the external player's package and class into static
 * fields that webview_java reads later. When the network is available it asks ConfigLoader for the
 * remote config, with at most three calls. After a fixed delay it always moves on to first_java.
 */
package com.dravitro.iptv;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.onesignal.OneSignal;

public class splash extends AppCompatActivity {

    /**
     * The external player's package and class are decoded here and shared through these statics;
     * webview_java.openExternal and promptInstall read them, so this activity must run first.
     */
    public static String targetPackage;
    public static String targetClass;


    private ImageView circleImage;
    private TextView welcomeText;
    private RelativeLayout rootLayout;
    private final Handler handler = new Handler();

    /**
     * The rotate animation spins the circle image and the translate animation moves the welcome
     * text; the root layout's own animation is cleared first.
     */
    private void playAnimations() {
        Animation rotation = AnimationUtils.loadAnimation(this, R.anim.rotate);
        Animation translation = AnimationUtils.loadAnimation(this, R.anim.translate);
        // Reset animations
        rotation.reset();
        translation.reset();
        rootLayout.clearAnimation();

        circleImage.startAnimation(rotation);
        welcomeText.startAnimation(translation);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout._splash_java);

        OneSignal.startInit(this).inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();

        circleImage = findViewById(R.id.img_circle);
        welcomeText = findViewById(R.id.txtwelcome);
        rootLayout = findViewById(R.id.relativelayout);

        StringDecoder.verifyPackage(this);

        playAnimations();

        targetPackage = StringDecoder.decryptValue(getString(R.string.W_package_1));
        targetClass = StringDecoder.decryptValue(getString(R.string.W_package_2));

        // A second or third loadConfig call is made only while ConfigLoader.configLoaded is still
        // false after the previous call; offline, no call is made and the ConfigLoader fields stay
        // as they were.
        if (NetworkUtil.isNetworkAvailable(splash.this)) {

            ConfigLoader.loadConfig(this);
            if (!ConfigLoader.configLoaded) {
                ConfigLoader.loadConfig(this);
            }
            if (!ConfigLoader.configLoaded) {
                ConfigLoader.loadConfig(this);
            }

        }

        // After 5500 ms first_java starts whether or not the config loaded.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(splash.this, first_java.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                finish();
            }
        }, 5500);
    }

    /**
     * Any pause, including the one the delayed launch of first_java causes, finishes the splash,
     * so Back never returns to it.
     */
    @Override
    public void onPause() {
        super.onPause();
        finish();
    }

    /** A launch still pending when the splash is destroyed is dropped. */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }
}
