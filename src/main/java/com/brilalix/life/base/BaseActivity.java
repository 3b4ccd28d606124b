/*
 * Base screen that wires every subclass into one startup path: a fresh start runs the subclass
 * hooks from setContentView, while a screen recreated from saved state sends the user to
 * LoadingActivity and finishes itself. On top of that it locks phones to portrait on each resume,
 * makes back need two presses within a timeout to end the process, and hands volume key presses to
 * an optional listener. Permission results go through PermissionHelper with this activity as the
 * callback. Helpers set up toolbars and start other BaseActivity screens, optionally for a result.
 */
package com.brilalix.life.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.brilalix.boclife.R;
import com.brilalix.life.activity.LoadingActivity;
import com.brilalix.life.constants.AppConstants;
import com.brilalix.life.utils.MessageToaster;
import com.brilalix.life.utils.permission.PermissionHelper;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener, PermissionHelper.PermissionCallback {

    /**
     * Protected, so subclasses can read and set it; it starts as an empty string.
     */
    protected String domainHtml = "";
    /**
     * True only inside the window after a first back press; the timer thread clears it again.
     */
    private boolean exitPending;
    private Timer exitTimer;
    public OnVolumeKeyListener volumeClickListener;
    private BaseApplication application;
    private boolean restoredFromState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so it is set even for a restored screen that is about to
        // finish; the cast throws unless the app's Application class is a BaseApplication.
        application = (BaseApplication) getApplication();
        super.onCreate(savedInstanceState);

        // A non-null bundle means the system is recreating this screen, as after a configuration
        // change or process death. Instead of rebuilding its own state, the screen restarts the
        // app from LoadingActivity and closes itself.
        if (savedInstanceState != null) {
            restoredFromState = true;

            Intent intent = new Intent(BaseActivity.this, LoadingActivity.class);
            startActivity(intent);
            finish();
        } else {
            restoredFromState = false;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);

        // A restored screen is already finishing, so the hooks are skipped. Data comes before
        // views so views can use parsed fields, and listeners come last because they attach to the
        // found views. Subclasses must call setContentView after super.onCreate so the flag is
        // set.
        if (!restoredFromState) {
            initData();
            initView();
            initListener();
        }
    }

    @Override
    protected void onResume() {

        super.onResume();

        // Lock phones to portrait orientation
        if (!checkTabletLayout(this))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public boolean isTablet() {
        return checkTabletLayout(this);
    }

    /**
     * Masks the configuration down to its size bits, so both large and xlarge count as tablets;
     * for example, a normal-size phone falls below SCREENLAYOUT_SIZE_LARGE and is then locked to
     * portrait.
     */
    private boolean checkTabletLayout(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    @Override
    public void onBackPressed() {
        // A first press shows the prompt and opens a window of AppConstants.RETRY_TIMEOUT ms. A
        // second press inside that window cancels the timer and ends the whole process rather than
        // just this screen.
        if (!exitPending) {
            MessageToaster.showMessage(this, getString(R.string.exit_app_prompt));

            exitTimer = new Timer();
            // The timer thread clears the flag, so a press after the window starts over with the
            // prompt, and then ends itself.
            exitTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    exitTimer.cancel();
                    exitPending = false;
                }
            }, AppConstants.RETRY_TIMEOUT);
            exitPending = true;
        } else {
            if (exitTimer != null) {
                exitTimer.cancel();
            }
            System.exit(0);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both volume keys read the current music stream volume and pass it, with the
        // AudioManager, to the listener. They return false, reporting the key as not handled, and
        // skip super.onKeyDown; every other key goes to super.
        AudioManager am;
        am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP: {
                int currentVol = am.getStreamVolume(AudioManager.STREAM_MUSIC);
                if (volumeClickListener != null) {
                    volumeClickListener.onVolUpClick(am, currentVol);
                }
                return false;
            }
            case KeyEvent.KEYCODE_VOLUME_DOWN: {
                int currentVol = am.getStreamVolume(AudioManager.STREAM_MUSIC);
                if (volumeClickListener != null) {
                    volumeClickListener.onVolDownClick(am, currentVol);
                }
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes this activity as the PermissionCallback, so subclasses react through
        // onPermissionsGranted and onPermissionsDenied instead of overriding this method.
        PermissionHelper.handleRequestResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Init all the data of activity
     * such as Intent data parsing, initialization of member variable, etc.
     */
    public abstract void initData();

    /**
     * Find all the views
     * and initialize their default values
     */
    public abstract void initView();

    /**
     * For impl custom listener of activity widget
     */
    public abstract void initListener();

    /**
     * Empty defaults, so a subclass overrides only the outcome it cares about.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }


    /**
     * The one flag sets both the home button and the up arrow; a null toolbar leaves the action
     * bar untouched.
     */
    public void initToolbar(Toolbar toolbar, boolean init) {
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setHomeButtonEnabled(init);
                getSupportActionBar().setDisplayHomeAsUpEnabled(init);
            }
        }
    }

    /**
     * Returns the inflated custom view so the caller can find views inside it, or null when the
     * toolbar is null or no action bar exists. setDisplayOptions replaces every option with
     * DISPLAY_SHOW_CUSTOM alone, hiding the title and home items.
     */
    public View initCustomToolbar(Toolbar toolbar, int resource) {
        View view = null;
        if (toolbar != null) {
            setSupportActionBar(toolbar);

            // to use custom ActionBar
            if (getSupportActionBar() != null) {
                android.support.v7.app.ActionBar.LayoutParams params = new android.support.v7.app.ActionBar.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
                LayoutInflater inflator = LayoutInflater.from(this);
                view = inflator.inflate(resource, null);
                getSupportActionBar().setCustomView(view, params);
                getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            }
        }
        return view;
    }

    public BaseApplication getLifeApplication() {
        return application;
    }

    /**
     * GoActivity : with intent
     */
    public void callMe(Class<? extends BaseActivity> targetActivityClass) {
        callMe(targetActivityClass, null);
    }

    /**
     * GoActivity : with intent
     */
    public void callMe(Class<? extends BaseActivity> targetActivityClass, Bundle extra) {
        // Extras are added only when a bundle is given.
        Intent intent = new Intent(this, targetActivityClass);
        if (extra != null)
            intent.putExtras(extra);
        startActivity(intent);
    }

    public void callMeForBack(Class<? extends BaseActivity> targetActivityClass, int requestCode) {
        callMeForBack(targetActivityClass, null, requestCode);
    }

    /**
     * GoActivity : with intent
     */
    public void callMeForBack(Class<? extends BaseActivity> targetActivityClass, Bundle extra, int requestCode) {
        // Result comes back in onActivityResult with this requestCode.
        Intent intent = new Intent(this, targetActivityClass);
        if (extra != null)
            intent.putExtras(extra);
        // Only request codes >= 0 reach onActivityResult, and this activity type rejects codes
        // above 16 bits.
        startActivityForResult(intent, requestCode);
    }

    public OnVolumeKeyListener getOnVolumeClickListener() {
        return volumeClickListener;
    }

    public void setOnVolumeClickListener(OnVolumeKeyListener listener) {
        volumeClickListener = listener;
    }

    /**
     * Gets the AudioManager and the music volume read at the key press, so the listener itself
     * decides the new volume.
     */
    public interface OnVolumeKeyListener {
        void onVolUpClick(AudioManager audioManager, int currentVol);

        void onVolDownClick(AudioManager audioManager, int currentVol);
    }
}
