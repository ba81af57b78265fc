/*
 * Full-screen splash that initialises Mobile Ads and creates the static interstitial, ad request
 * and 60-second timer that Recording later reads. After an 800 ms delay a background thread raises
 * progress from 0 to 100, posting each step to the main thread, which updates the bar and text and
 * resets the ad listener. The first ad that loads is shown and closing it opens
 * StartActivity_main; if none has been shown when progress reaches 100, StartActivity_main opens
 * directly. Home or recent-apps presses before 100 end the process, and back is ignored.
 */
package com.velnelin.statussaverforwhatsapp.status.saver.whatsapp.downloader.statussaver;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.velnelin.statussaverforwhatsapp.status.saver.whatsapp.downloader.R;
import com.velnelin.statussaverforwhatsapp.status.saver.whatsapp.downloader.StartActivity_main;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import me.grantland.widget.AutofitTextView;

public class SplashScreenActivity extends AppCompatActivity {

    private ViewFlipper mViewFlipper;
    private ProgressBar progressBar;
    /**
     * Written by the worker thread and read on the main thread by the posted runnables and the
     * home listener.
     */
    volatile int progress = 0;
    private Handler handler = new Handler();
    private TextView progress_status;
    DisplayMetrics displayMetrics;
    int sleepDuration;

    AutofitTextView titleText;
    AutofitTextView subtitleText;
    ImageView topImage;
    ImageView bottomImage;
    /**
     * Cleared either when the ad is shown or when progress 100 navigates, so only one of those two
     * paths starts StartActivity_main.
     */
    boolean shouldShowAd = true;

    public static InterstitialAd interstitial;
    public static AdRequest adRequest;
    /**
     * False while the timer is ticking and true once it finishes; it starts false before the timer
     * ever runs.
     */
    public static boolean timeCompleted;
    /**
     * Incremented each time an interstitial is closed, here or in Recording.
     */
    public static int adCount = 0;
    public static CountDownTimer mCountDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_splash_screen);

        MobileAds.initialize(this, getString(R.string.admob_app_id));

        adRequest = new AdRequest.Builder().addTestDevice(getResources().getString(R.string.test_device)).build();
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.intertitial_id));
        interstitial.loadAd(adRequest);

        // Runs 60000 ms with 50 ms ticks, keeping timeCompleted false until it finishes; it is
        // started only after an ad closes.
        mCountDownTimer = new CountDownTimer(60000, 50) {

            @Override
            public void onTick(long millisUntilFinished) {

                timeCompleted = false;
            }

            @Override
            public void onFinish() {
                timeCompleted = true;
            }
        };

        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // Per-step sleep: 100 steps at 40 ms take about 4 s when a network is active, and 22 ms
        // take about 2.2 s otherwise, on top of the 800 ms delay.
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            sleepDuration = 40;
        } else {
            sleepDuration = 22;
        }

        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        titleText = findViewById(R.id.tv1);
        titleText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/f6.ttf"));
        subtitleText = findViewById(R.id.tv2);
        subtitleText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/f6.ttf"));

        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.t21);
        // One mirrored bitmap shader fills the text of both titles.
        final BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);

        titleText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        titleText.getPaint().setShader(shader);

        subtitleText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        subtitleText.getPaint().setShader(shader);

        HomeWatcher mHomeWatcher;
        mHomeWatcher = new HomeWatcher(this);

        topImage = findViewById(R.id.iv1);
        ViewGroup.LayoutParams params_top = topImage.getLayoutParams();
        // Each image takes 40% of screen height, e.g. 1920 px gives 768 px.
        params_top.height = (int) (displayMetrics.heightPixels * 0.40);

        bottomImage = findViewById(R.id.iv2);
        ViewGroup.LayoutParams params_bottom = bottomImage.getLayoutParams();
        params_bottom.height = (int) (displayMetrics.heightPixels * 0.40);

        mViewFlipper = findViewById(R.id.view_flipper);
        mViewFlipper.setAutoStart(true);
        mViewFlipper.setFlipInterval(1500);
        mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.in_from_right));
        mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.out_from_left));
        mViewFlipper.startFlipping();

        progressBar = findViewById(R.id.progressbar);
        progress_status = findViewById(R.id.progress_status);

        // Progress starts 800 ms after onCreate.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // Start long running operation in a background thread
                new Thread(new Runnable() {
                    public void run() {
                        // One step per loop: increment, post a UI update to the main thread, then
                        // sleep.
                        while (progress < 100) {

                            progress += 1;
                            // Update the progress bar and display the
                            //current value in the text view
                            handler.post(new Runnable() {
                                public void run() {
                                    progressBar.setProgress(progress);
                                    // The runnable reads progress when it runs, which can be later
                                    // than the increment that posted it.
                                    progress_status.setText(progress + " %");
                                    // Replaced on every step with an identical listener, so the
                                    // one set last is the one in effect when the ad loads or
                                    // closes.
                                    interstitial.setAdListener(new AdListener() {

                                        @Override
                                        public void onAdLoaded() {
                                            super.onAdLoaded();

                                            if (shouldShowAd){
                                                interstitial.show();
                                                shouldShowAd = false;
                                            }
                                        }

                                        @Override
                                        public void onAdClosed() {
                                            super.onAdClosed();

                                            // After the ad closes: open the start screen, finish
                                            // the splash, count the ad, start the cool-down timer
                                            // and preload the next ad with a new request for
                                            // Recording to use.
                                            Intent intent = new Intent(SplashScreenActivity.this, StartActivity_main.class);
                                            startActivity(intent);
                                            finish();
                                            adCount+=1;
                                            mCountDownTimer.start();
                                            adRequest = new AdRequest.Builder().
                                                    addTestDevice(getString(R.string.test_device)).
                                                    build();
                                            interstitial.loadAd(adRequest);
                                        }

                                    });

                                    // The flipper stops for the last ten percent.
                                    if (progress >= 90) {
                                        mViewFlipper.stopFlipping();
                                    }

                                            // Reached only if no ad was shown; clearing the flag
                                            // keeps later steps or a late-loading ad from
                                            // navigating again.
                                            if(progress ==100 && shouldShowAd) {

                                                shouldShowAd = false;
                                                Intent intent = new Intent(SplashScreenActivity.this, StartActivity_main.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                        }
                            });
                            try {
                                Thread.sleep(sleepDuration);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).start();
            }
        }, 800);

        // Before progress reaches 100, home or recent-apps presses terminate the process.
        mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {

            @Override
            public void onHomePressed() {
                if (progress < 100) {
                    System.exit(0);
                }
            }
            @Override
            public void onRecentAppPressed() {
                if (progress < 100) {
                    System.exit(0);
                }
            }
        });

        mHomeWatcher.startWatch();

    }

    /**
     * Empty body, so the back button does nothing on the splash.
     */
    @Override
    public void onBackPressed() {

    }
}
