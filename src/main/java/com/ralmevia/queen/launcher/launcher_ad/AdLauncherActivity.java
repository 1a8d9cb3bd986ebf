/*
 * Launch screen that shows a cached splash image before sending the user to the main or login
 * screen. onCreate shows a bundled background and asks the manager to refresh. onResume has the
 * manager look up the current splash on an IO thread, and its callback is posted to the main
 * thread. There the activity either moves on at once or shows the image with an optional tap link
 * and a countdown. Every exit goes through skipToLogin, which finishes the activity.
 */
package com.ralmevia.queen.launcher.launcher_ad;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.ralmevia.common.user.QueenUserManager;
import com.ralmevia.fresco.FrescoLoader;
import com.ralmevia.queen.R;
import com.ralmevia.queen.base.BaseActivity;
import com.ralmevia.queen.base.route.UrlRouter;
import com.ralmevia.queen.login.LoginNavigator;
import com.ralmevia.queen.login.activity.LoginActivity;
import com.ralmevia.queen.util.RxCountdown;
import com.quavatro.ingkee.base.utils.ObjectDumper;
import com.ralmevia.common.util.ClickUtils;
import com.quavatro.ingkee.base.utils.log.AppLogger;

import rx.Subscription;

public class AdLauncherActivity extends BaseActivity implements View.OnClickListener,LauncherAdManager.LauncherCallback{

    private  SimpleDraweeView launcherImage;
    private Button skipButton;
    /**
     * Manager callbacks arrive on an IO thread; posting through this handler moves the view work
     * onto the main thread.
     */
    private Handler mainHandler= new Handler(Looper.getMainLooper());
    private Subscription countdownSubscription;
    /**
     * Created together with the activity; its constructor reads the cached splash list from disk
     * and picks the current entry.
     */
    private LauncherAdManager adManager = new LauncherAdManager();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that it applies to the window.
        setTheme(R.style.launcher_theme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_launcher_layout);
        launcherImage = (SimpleDraweeView) findViewById(R.id.launcher);
        // Bundled background that stays visible until a splash image, if there is one, is loaded
        // over it.
        FrescoLoader.loadResource(this.launcherImage, R.drawable.splash_logo_bg);
        skipButton=(Button)findViewById(R.id.skipButton);
        skipButton.setOnClickListener(this);
        setupStatusBar();
    }

    /**
     * Registers this activity as the manager callback and starts a splash refresh.
     */
    private void setupStatusBar(){
        adManager.setCallback(this);
        adManager.refresh();
    }

    /**
     * Triggers one more refresh before opening the main screen.
     */
    public void startMainActivity(){
        if(adManager!=null){
            adManager.refresh();
        }
        LoginNavigator.openMain(this);
    }

    public void startLoginActivity(){
        startActivity(new Intent(this, LoginActivity.class));
    }
    
    private void skipToLogin() {
        // Logged-in users go to the main screen and others to the login screen; both branches
        // finish this activity.
        if (QueenUserManager.getInstance().isLogin()) {
            startMainActivity();
            finish();
        } else {
            startLoginActivity();
            finish();
        }
    }

    @Override
    protected void onRestart() {
        // Coming back to this activity after it was stopped moves straight on instead of showing
        // the splash again.
        super.onRestart();
        launcherImage.setClickable(false);
        skipToLogin();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the splash lookup and its callback can happen more than once in
        // this activity's life.
        adManager.dispatchSplashAsync();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping the countdown here means a paused activity never reaches tick 0; onRestart
        // moves on instead.
        if(countdownSubscription!=null){
            countdownSubscription.unsubscribe();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mainHandler!=null){
            // Drops any callback runnable still queued for the main thread, so it cannot touch
            // views after destroy.
            mainHandler.removeCallbacksAndMessages(null);
        }
        if(countdownSubscription!=null){
            countdownSubscription.unsubscribe();
        }

        if(adManager!=null){
            // Stops the manager from calling back into this destroyed activity from its IO thread.
            adManager.clearCallback();
        }
    }


    @Override
    protected boolean isAnimEnabled() {
        return false;
    }

    @Override
    public void onLauncherCallback(final SplashModel splashModel,final String imagePath,final boolean hasSplash) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                AppLogger.info(true, "onLauncherCallback  splashModel: %s", ObjectDumper.dump(splashModel));
                // No splash, no cached file or hasSplash false all mean there is nothing to show, so
                // go on to login.
                if(splashModel==null || TextUtils.isEmpty(imagePath)||!hasSplash){
                    skipToLogin();
                    return;
                }
                if(!TextUtils.isEmpty(imagePath)){
                    // Users who are not logged in go on to login without a skip button or the
                    // splash image.
                    if(!QueenUserManager.ins().isLogin()){
                        skipButton.setVisibility(View.GONE);
                        skipToLogin();
                        return;
                    }
                    if(TextUtils.isEmpty(splashModel.link)){
                        launcherImage.setClickable(false);
                    }
                    FrescoLoader.loadImage(launcherImage,imagePath,  ImageRequest.CacheChoice.DEFAULT);
                    launcherImage.setClickable(true);
                    launcherImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(ClickUtils.isCommonClick(view)){
                                // A splash without a link ignores taps.
                                if(TextUtils.isEmpty(splashModel.link)){
                                    return;
                                }
                                UrlRouter.openUrl(AdLauncherActivity.this, splashModel.link);
                            }
                        }
                    });
                    // delay_time is in milliseconds and is counted down in whole seconds, so 3500
                    // gives 3500 / 1000 = 3. Anything below 1000 leaves nothing to count, so the
                    // activity moves on at once.
                    if(splashModel.delay_time>=1000){
                        // The skip button appears only when the splash entry allows skipping.
                        skipButton.setVisibility(splashModel.skip ? View.VISIBLE : View.GONE);
                        // Any earlier countdown is cancelled so that only one countdown can reach
                        // zero and call skipToLogin.
                        if(countdownSubscription!=null){
                            countdownSubscription.unsubscribe();
                        }
                        countdownSubscription = RxCountdown.countdownWithTick(
                                splashModel.delay_time / 1000,
                                new RxCountdown.TickListener() {
                                    @Override
                                    public void onTick(Integer tick) {
                                        // Tick 0 ends the splash.
                                        if (tick == 0) {
                                            skipButton.setVisibility(View.GONE);
                                            skipToLogin();
                                        }
                                    }
                                });
                    }else{
                        skipButton.setVisibility(View.GONE);
                        skipToLogin();
                    }
                }else{
                    skipButton.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.skipButton:
                skipToLogin();
        }
    }
}
