/*
 * Shows the settings screen: a list of hyperlink options read from the application, plus two
 * buttons that switch to the other two display languages. initData rebuilds the options, initViews
 * binds views and a new adapter over them, and onDelayedLoad attaches row and button listeners;
 * reload runs the three in that order. A row opens OperateActivity for the demonstration entry, or
 * otherwise a pop-up with the localized title and URL or content. A language button changes the
 * language, notifies MainActivity and rebuilds the screen.
 */
package com.brilalix.life.setting;

import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brilalix.boclife.R;
import com.brilalix.life.activity.MainActivity;
import com.brilalix.life.activity.OperateActivity;
import com.brilalix.life.adpter.CommonViewHolder;
import com.brilalix.life.adpter.SyLinearLayoutManager;
import com.brilalix.life.adpter.TemplateAdapter;
import com.brilalix.life.base.BaseFragment;
import com.brilalix.life.bean.hyperlink.HyperLink;
import com.brilalix.life.constants.AppConstants;
import com.brilalix.life.utils.LanguageManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * <p>
 * 设置界面
 */
public class SettingFragment extends BaseFragment implements View.OnClickListener {

    private RecyclerView recyclerView;
    private AppCompatTextView titleText, leftLangButton, rightLangButton;
    private ImageView backButton;
    private TemplateAdapter adapter;
    private View rootView;
    /**
     * Passed to the adapter; initData clears and refills this same instance rather than replacing
     * it.
     */
    private List<HyperLink> options = new ArrayList<>();
    private List<String> optionNames = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in rootView so reload can re-run initViews on the same layout.
        rootView = inflater.inflate(R.layout.fragment_setting, null);
        return rootView;
    }


    /**
     * Always empty, so item clicks use the localized URL or content as returned.
     */
    private String urlPrefix = "";//额外的请求地址前缀

    @Override
    protected void initData() {
        options.clear();
        optionNames.clear();
        // Collections.sort reorders the application's own list in place by HyperLink's natural
        // order; options keep that order, minus entries whose Seq is null or empty.
        List<HyperLink> settingList = activity.getLifeApplication().getHyperLinks().getResult();
        // 排序后只保留有 Seq 的选项
        Collections.sort(settingList);
        for (HyperLink hyperLink : settingList) {
            if (!TextUtils.isEmpty(hyperLink.getSeq())) {
                options.add(hyperLink);
            }
        }
    }

    @Override
    protected void initViews(View rootView) {
        backButton = rootView.findViewById(R.id.ivBack);
        titleText = rootView.findViewById(R.id.tvTitle);

        leftLangButton = rootView.findViewById(R.id.tvLangLeft);
        rightLangButton = rootView.findViewById(R.id.tvLangRight);
        recyclerView = rootView.findViewById(R.id.rvOptions);

        // Labels are set before the adapter is built, so the buttons show the two languages not
        // currently in use.
        updateLangLabels();

        recyclerView.setLayoutManager(new SyLinearLayoutManager(activity));
        // A new adapter on every call; its item click listener is only set later, in
        // onDelayedLoad.
        adapter = new TemplateAdapter(activity, R.layout.item_setting, options) {

            @Override
            public void bindHolder(CommonViewHolder holder, final int position) {
                super.bindHolder(holder, position);

                final LinearLayout llOption = (LinearLayout) holder.findView(R.id.llOption);
                final AppCompatTextView tvOption = (AppCompatTextView) holder.findView(R.id.tvOption);

                tvOption.setText(LanguageManager.getInstance().getLocalizedTitle(options.get(position)));

                llOption.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (activity != null) {
                            // Row taps reach the listener from onDelayedLoad, and only while the
                            // fragment's activity is non-null.
                            itemClickListener.onItemClick(position);
                        }
                    }
                });
            }
        };
        recyclerView.setAdapter(adapter);
    }

    private void updateLangLabels() {
        titleText.setText(R.string.setting);

        // Each button shows one of the two languages not in use; e.g. for "EN" the left shows
        // provision_zht and the right provision_zhs. Any other code leaves the labels as they
        // were.
        switch (LanguageManager.getInstance().getLanguage()) {
            case "CN":
                leftLangButton.setText(R.string.provision_english);
                rightLangButton.setText(R.string.provision_zht);
                break;
            case "EN":
                leftLangButton.setText(R.string.provision_zht);
                rightLangButton.setText(R.string.provision_zhs);
                break;
            case "HK":
            case "TW":
                leftLangButton.setText(R.string.provision_english);
                rightLangButton.setText(R.string.provision_zhs);
                break;
        }
    }

    @Override
    protected void onDelayedLoad() {

        adapter.setItemClickListener(new TemplateAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {

                String uniq = options.get(position).getUniq();
                // Only the "Setting_Demonstration" entry opens OperateActivity; every other row
                // opens MainActivity's pop-up.
                if ("Setting_Demonstration".equals(uniq)) {
                    activity.callMe(OperateActivity.class);
                } else {
                    // A non-empty prefix is put before the URL, except when USE_MOCK_DATA is set.
                    if (!TextUtils.isEmpty(urlPrefix)) {
                        ((MainActivity) activity).showPopWindows(
                                LanguageManager.getInstance().getLocalizedTitle(options.get(position)),
                                (AppConstants.USE_MOCK_DATA ? "" : urlPrefix) + LanguageManager.getInstance().getLocalizedUrlOrContent(options.get(position)));
                    } else {
                        ((MainActivity) activity).showPopWindows(
                                LanguageManager.getInstance().getLocalizedTitle(options.get(position)),
                                LanguageManager.getInstance().getLocalizedUrlOrContent(options.get(position)));
                    }
                }


            }
        });

        backButton.setOnClickListener(this);
        leftLangButton.setOnClickListener(this);
        rightLangButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvLangLeft:
                // Button taps are ignored while MainActivity.clickable is false.
                if (((MainActivity) activity).clickable) {
                    // switchLanguage maps the tapped label's text back to a language code.
                    switchLanguage(((AppCompatTextView) view).getText().toString());
                    updateLangLabels();
                }
                break;
            case R.id.tvLangRight:
                if (((MainActivity) activity).clickable) {
                    switchLanguage(((AppCompatTextView) view).getText().toString());
                    updateLangLabels();
                }
                break;
            case R.id.ivBack:
                if (((MainActivity) activity).clickable) {
                    ((MainActivity) activity).goToHomePage();
                }
                break;
        }
    }

    private void switchLanguage(String language) {
        // Labels map to codes: provision_english to EN, provision_zhs to CN, provision_zht to HK,
        // so TW is never set here. E.g. from CN, tapping the right button (provision_zht) sets HK,
        // and the labels become provision_english and provision_zhs.
        if (language.equals(getResources().getString(R.string.provision_english))) {
            LanguageManager.getInstance().setLanguage(activity, "EN");
        } else if (language.equals(getResources().getString(R.string.provision_zhs))) {
            LanguageManager.getInstance().setLanguage(activity, "CN");
        } else if (language.equals(getResources().getString(R.string.provision_zht))) {
            LanguageManager.getInstance().setLanguage(activity, "HK");
        }
        // 刷新整个 APP
        ((MainActivity) activity).notifyApp();
        // An unmatched label still notifies the app and reloads, with the language unchanged.
        reload();
    }

    /**
     * Order matters: onDelayedLoad attaches listeners to the adapter and views that initViews has
     * just created.
     */
    public void reload() {
        initData();
        initViews(rootView);
        onDelayedLoad();
    }
}
