/*
 * Shows a four-page pager of instruction images, picked by language, device type and orientation,
 * and closes when the user taps the button or presses back. initView hands the activity to
 * LanguageManager as a LanguageCallback. Each of the cnLanguage, hkLanguage and enLanguage
 * callbacks picks an image set and rebuilds the shared pageViews list, which the PageAdapter
 * displays. A start type of "1" marks a launch from the provision screen: leaving then opens
 * MainActivity, and confirming stores a preference that WebProvisionActivity checks before it
 * shows this screen again.
 */
package com.brilalix.life.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.brilalix.boclife.R;
import com.brilalix.life.base.BaseActivity;
import com.brilalix.life.language.LanguageCallback;
import com.brilalix.life.utils.LanguageManager;
import com.brilalix.life.utils.PrefsManager;

import java.util.ArrayList;
import java.util.List;

public class OperateActivity extends BaseActivity implements LanguageCallback {

    // Operation instruction page
    protected ViewPager viewPager;

    // Indicator
    protected RadioGroup indicatorGroup;

    // Confirm
    protected AppCompatButton confirmButton;

    // Data related
    private String startType;
    /**
     * The adapter wraps this same list object, and loadPageViews clears and refills it, so the
     * pager shows whatever the most recent language callback built.
     */
    private List<View> pageViews = new ArrayList<>();
    /**
     * Index of the last selected page, kept so it can be restored after a configuration change
     * rebuilds the pager.
     */
    private int currentPage = 0;
    private Configuration initialConfig;
    /**
     * Read in initData and used by the language callbacks to choose between the two tablet image
     * sets; it is refreshed each time initData runs.
     */
    private int initialOrientation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operate);
        setupStatusBar();
    }

    @Override
    public void onBackPressed() {
        // "1" is what WebProvisionActivity puts in the extra; a missing extra gives null, which
        // equals() simply treats as another start type.
        if ("1".equals(startType)) {
            super.onBackPressed();
        } else {
            finish();
        }
    }

    @Override
    public void initData() {
        startType = getIntent().getStringExtra("start_type.key");
        initialConfig = getResources().getConfiguration();
        initialOrientation = initialConfig.orientation;
    }

    @Override
    public void initView() {
        confirmButton = (AppCompatButton) findViewById(R.id.btnConfirm);
        viewPager = (ViewPager) findViewById(R.id.vpOperate);
        indicatorGroup = (RadioGroup) findViewById(R.id.rgPoint);

        // The activity passes itself as the callback; the language methods below fill pageViews
        // for the adapter created next.
        LanguageManager.getInstance().notifyLanguageListener(this);

        // A new adapter is made on every initView call, and the pager shows page 0 until
        // setCurrentItem is called again.
        viewPager.setAdapter(new PageAdapter(pageViews));
        // initView runs again on each configuration change, and without this clear the page-change
        // listeners would pile up.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Checks the indicator at the current index while scrolling, so indicatorGroup needs a
            // RadioButton child for each page index or the cast and lookup fail.
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                ((RadioButton) indicatorGroup.getChildAt(position)).setChecked(true);
            }

            @Override
            public void onPageSelected(int position) {
                if (position == 3) {
                    confirmButton.setText(R.string.i_know_prompt);
                } else {
                    confirmButton.setText(R.string.skip_over_prompt);
                }
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void initListener() {
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnConfirm:
                // Only the confirm button records "operate.key"; once it holds "1",
                // launchNextScreen in WebProvisionActivity goes straight to MainActivity.
                PrefsManager.getInstance().putValue(this, "operate.key", "1");
                break;
            default:
                break;
        }
        // Every click, confirm or not, ends the screen through the same path.
        finishOperate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 当前为横屏， 在此处添加额外的处理代码
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 当前为竖屏， 在此处添加额外的处理代码
        }
        // Repeats the whole setup after super has applied the new configuration, so
        // initialOrientation takes the new orientation before initView asks for the pages again;
        // initData must come first for that reason.
        initData();
        initView();
        initListener();

        // Puts the user back on the page they were viewing, e.g. page 2 stays on page 2 after
        // rotating.
        viewPager.setCurrentItem(currentPage);
    }


    @Override
    public void cnLanguage() {
        // Tablet portrait uses the tabv set, tablet landscape the tabh set, and phones use one set
        // whatever the orientation; each set holds four images in page order.
        int[] images;
        if (isTablet()) {
            if (initialOrientation == Configuration.ORIENTATION_PORTRAIT) {
                images = new int[]{R.mipmap.image_operation_page1_cn_tabv, R.mipmap.image_operation_page2_cn_tabv,
                        R.mipmap.image_operation_page3_cn_tabv, R.mipmap.image_operation_page4_cn_tabv};
            } else {
                images = new int[]{R.mipmap.image_operation_page1_cn_tabh, R.mipmap.image_operation_page2_cn_tabh,
                        R.mipmap.image_operation_page3_cn_tabh, R.mipmap.image_operation_page4_cn_tabh};
            }
        } else {
            images = new int[]{R.mipmap.image_operation_page1_cn, R.mipmap.image_operation_page2_cn,
                    R.mipmap.image_operation_page3_cn, R.mipmap.image_operation_page4_cn};
        }
        loadPageViews(images);
    }

    /**
     * Uses the same layout choice as cnLanguage, but with the "_tw" image sets.
     */
    @Override
    public void hkLanguage() {
        int[] images;
        if (isTablet()) {
            if (initialOrientation == Configuration.ORIENTATION_PORTRAIT) {
                images = new int[]{R.mipmap.image_operation_page1_tw_tabv, R.mipmap.image_operation_page2_tw_tabv,
                        R.mipmap.image_operation_page3_tw_tabv, R.mipmap.image_operation_page4_tw_tabv};
            } else {
                images = new int[]{R.mipmap.image_operation_page1_tw_tabh, R.mipmap.image_operation_page2_tw_tabh,
                        R.mipmap.image_operation_page3_tw_tabh, R.mipmap.image_operation_page4_tw_tabh};
            }
        } else {
            images = new int[]{R.mipmap.image_operation_page1_tw, R.mipmap.image_operation_page2_tw,
                    R.mipmap.image_operation_page3_tw, R.mipmap.image_operation_page4_tw};
        }
        loadPageViews(images);
    }

    /**
     * Same choice again, with the English image sets.
     */
    @Override
    public void enLanguage() {
        int[] images;
        if (isTablet()) {
            if (initialOrientation == Configuration.ORIENTATION_PORTRAIT) {
                images = new int[]{R.mipmap.image_operation_page1_en_tabv, R.mipmap.image_operation_page2_en_tabv,
                        R.mipmap.image_operation_page3_en_tabv, R.mipmap.image_operation_page4_en_tabv};
            } else {
                images = new int[]{R.mipmap.image_operation_page1_en_tabh, R.mipmap.image_operation_page2_en_tabh,
                        R.mipmap.image_operation_page3_en_tabh, R.mipmap.image_operation_page4_en_tabh};
            }
        } else {
            images = new int[]{R.mipmap.image_operation_page1_en, R.mipmap.image_operation_page2_en,
                    R.mipmap.image_operation_page3_en, R.mipmap.image_operation_page4_en};
        }
        loadPageViews(images);
    }

    /**
     * Builds one inflated page per image id, replacing any earlier pages so repeated calls never
     * duplicate them.
     */
    private void loadPageViews(int[] images) {
        pageViews.clear();
        for (int img : images) {
            try {
                // Inflated with no parent because the adapter attaches the view itself in
                // instantiateItem.
                View view = LayoutInflater.from(this).inflate(R.layout.layout_operate, null);
                ImageView ivView = (ImageView) view.findViewById(R.id.ivOperateImg);
                ivView.setImageResource(img);
                pageViews.add(view);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private void finishOperate() {
        // A start type of "1" means no screen of the app lies below, so MainActivity is opened
        // before finishing; otherwise finishing returns to the screen that started this one.
        if ("1".equals(startType)) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
        finish();
    }

    /**
     * Serves prebuilt views rather than inflating per position, so page views are reused as the
     * user pages back and forth.
     */
    private class PageAdapter extends PagerAdapter {
        private List<View> views;

        PageAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is the view itself, as returned by instantiateItem, so
            // identity is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes only the view; it stays in the list to be added again when its page returns.
            container.removeView(views.get(position));
        }
    }

    /**
     * Makes the layout draw under a translucent status bar; before KitKat nothing is changed.
     */
    private void setupStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            //设置透明状态栏,这样才能让 ContentView 向上
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
            window.setStatusBarColor(Color.rgb(255, 255, 255));
            // The platform content frame's first child is the root of activity_operate, so this
            // runs after setContentView in onCreate.
            ViewGroup mContentView = (ViewGroup) findViewById(Window.ID_ANDROID_CONTENT);
            View mChildView = mContentView.getChildAt(0);
            if (mChildView != null) {
                //注意不是设置 ContentView 的 FitsSystemWindows, 而是设置 ContentView 的第一个子 View . 使其不为系统 view 预留空间.
                ViewCompat.setFitsSystemWindows(mChildView, false);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {

            //设置透明状态栏,这样才能让 ContentView 向上
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // On KitKat the flag is applied to the content frame's parent too, and a first child
            // there whose height equals the status bar height is treated as a bar-sized spacer and
            // removed.
            ViewGroup mContentView = (ViewGroup) findViewById(Window.ID_ANDROID_CONTENT);
            ViewGroup contentView = (ViewGroup) mContentView.getParent();
            View first = contentView.getChildAt(0);
            if (first != null && first.getLayoutParams() != null && first.getLayoutParams().height
                    == getStatusBarHeight(this)) {
                contentView.removeView(first);
            }
            // After a possible removal, this is whichever child now sits first in the parent.
            if (contentView.getChildAt(0) != null) {
                ViewCompat.setFitsSystemWindows(contentView.getChildAt(0), false);
            }

            View mChildView = mContentView.getChildAt(0);
            if (mChildView != null) {
                //注意不是设置 ContentView 的 FitsSystemWindows, 而是设置 ContentView 的第一个子 View . 使其不为系统 view 预留空间.
                ViewCompat.setFitsSystemWindows(mChildView, false);
            }
        }
    }

    // Returns the status bar height in pixels, or -1 if unavailable
    private int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the platform has no such dimension, which leads to the -1
        // result.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return -1;
    }
}
