/*
 * Sets up app-wide state at process start: the preferences file name, an image-upload map read
 * from an XML resource, the language, and global AppConstants flags chosen by BuildInfo.ENV_NAME.
 * Three config objects, the menu, hyperlinks and share data, are parsed from JSON files whose
 * names depend on the same environment name. Getters read and cache each file on first use,
 * setters replace the cache and write it back on a background task, and loadConfigAsync reloads
 * all of them off the main thread before calling back on it.
 */
package com.brilalix.life.base;

import android.app.Application;
import android.os.AsyncTask;

import com.alibaba.fastjson.JSON;
import com.brilalix.boclife.R;
import com.brilalix.life.BuildInfo;
import com.brilalix.life.bean.hyperlink.HyperLinks;
import com.brilalix.life.bean.menu.LifeMenu;
import com.brilalix.life.bean.share.ShareResponse;
import com.brilalix.life.constants.AppConstants;
import com.brilalix.life.utils.FileUtils;
import com.brilalix.life.utils.LanguageManager;
import com.brilalix.life.utils.LifeHelper;
import com.brilalix.life.utils.PrefsManager;

import java.util.HashMap;
import java.util.Map;

public class BaseApplication extends Application {
    private boolean prodEnvFlag;
    private Map<String, String> imageUploadMap;
    private LifeMenu lifeMenu;
    private HyperLinks hyperLinks;
    private ShareResponse shareResponse;
    private String logTag = "BaseApplication.class";

    @Override
    public void onCreate() {
        super.onCreate();

        // Setup all necessary const when first create app
        PrefsManager.getInstance().setPrefsName(AppConstants.lifeConfigFileName);
        // The map may end up null; getImageUploadMap guards against that.
        imageUploadMap = LifeHelper.getInstance().readStringMap(this, R.xml.img_upload);
        LanguageManager.getInstance().initLanguage(this);

        // The build environment is fixed to prod
        switch (BuildInfo.ENV_NAME) {
            case AppConstants.envSit:
            case AppConstants.envUat:
            case AppConstants.envEcs:
                AppConstants.USE_MOCK_DATA = true;
                AppConstants.ENABLE_ASYNC_LOAD = false;
                prodEnvFlag = false;
                break;
            case AppConstants.envSit3:
            case AppConstants.envUatk:
            case AppConstants.envProd:
                AppConstants.USE_MOCK_DATA = false;
                AppConstants.ENABLE_ASYNC_LOAD = true;
                prodEnvFlag = true;
                break;
        }
    }

    /**
     * Kills the app's own process, then exits the VM.
     */
    public void killApp() {
        int pid = android.os.Process.myPid();
        android.os.Process.killProcess(pid);
        System.exit(0);
    }

    public void loadConfigAsync(OnConfigLoadedListener callback) {
        LoadConfigTask task = new LoadConfigTask(callback);
        task.execute();
    }

    /**
     * The first call reads and parses the file on the caller's thread, and later calls return the
     * cached object. If parsing gives null, the next call reads the file again.
     */
    public LifeMenu getLifeMenu() {
        if (lifeMenu != null)
            return lifeMenu;

        String menuConfig = FileUtils.readFile(this, getMenuFileName());
        lifeMenu = JSON.parseObject(menuConfig, LifeMenu.class);
        return lifeMenu;
    }

    /**
     * The cache changes at once, but the file is written later on a background thread, so a read
     * of the file before that task runs still sees the old contents.
     */
    public void setLifeMenu(LifeMenu lifeMenu) {
        this.lifeMenu = lifeMenu;

        // Save to text file for later
        SaveConfigTask task = new SaveConfigTask();
        task.execute(lifeMenu);
    }

    public HyperLinks getHyperLinks() {
        if (hyperLinks != null)
            return hyperLinks;

        String linkConfig = FileUtils.readFile(this, getHyperLinksFileName());
        hyperLinks = JSON.parseObject(linkConfig, HyperLinks.class);
        return hyperLinks;
    }

    public void setHyperLinks(HyperLinks hyperLinks) {
        this.hyperLinks = hyperLinks;

        // Save to text file for later
        SaveConfigTask task = new SaveConfigTask();
        task.execute(hyperLinks);
    }

    public Map<String, String> getImageUploadMap() {
        // When no map was loaded, each call returns a new empty map, so entries put into it are
        // not kept.
        return imageUploadMap != null ? imageUploadMap : new HashMap<>();
    }

    public ShareResponse getShareResponse() {
        if (shareResponse != null)
            return shareResponse;

        String shareConfig = FileUtils.readFile(this, getShareFileName());
        shareResponse = JSON.parseObject(shareConfig, ShareResponse.class);
        return shareResponse;
    }

    public void setShareResponse(ShareResponse shareResponse) {
        this.shareResponse = shareResponse;

        // Save to text file for later
        SaveConfigTask task = new SaveConfigTask();
        task.execute(shareResponse);
    }

    public void setImageUploadMap(Map<String, String> imageUploadMap) {
        this.imageUploadMap = imageUploadMap;
    }

    public boolean isProdEnv() {
        return prodEnvFlag;
    }

    /**
     * The saved app version lives in the launch flow's preferences, which only the launch flow
     * sets up, and LoadingActivity runs that flow only in the prod environments.
     */
    public boolean shouldSaveAppVersion() {
        return prodEnvFlag;
    }

    /**
     * The file name has to match between the getter, LoadConfigTask and SaveConfigTask so that
     * saved data is read back.
     */
    public String getMenuFileName() {
        // Because the build environment is fixed, this always returns the prod file. default also
        // covers any name that matches no case.
        switch (BuildInfo.ENV_NAME) {
            case AppConstants.envSit:
                return AppConstants.menuBpSitJson;
            case AppConstants.envUat:
                return AppConstants.menuBpUatJson;
            case AppConstants.envEcs:
                return AppConstants.menuEcsJson;
            case AppConstants.envSit3:
                return AppConstants.menuSit3Json;
            case AppConstants.envUatk:
                return AppConstants.menuHkUatJson;
            case AppConstants.envProd:
            default:
                return AppConstants.menuProdJson;
        }
    }

    /**
     * Same environment-to-file mapping as getMenuFileName, applied to the hyperlinks config.
     */
    public String getHyperLinksFileName() {
        switch (BuildInfo.ENV_NAME) {
            case AppConstants.envSit:
                return AppConstants.hyperlinksBpSitJson;
            case AppConstants.envUat:
                return AppConstants.hyperlinksBpUatJson;
            case AppConstants.envEcs:
                return AppConstants.hyperlinksEcsJson;
            case AppConstants.envSit3:
                return AppConstants.hyperlinksSit3Json;
            case AppConstants.envUatk:
                return AppConstants.hyperlinksHkUatJson;
            case AppConstants.envProd:
            default:
                return AppConstants.hyperlinksProdJson;
        }
    }

    /**
     * Same environment-to-file mapping, applied to the share config.
     */
    public String getShareFileName() {
        switch (BuildInfo.ENV_NAME) {
            case AppConstants.envSit:
                return AppConstants.shareBpSitJson;
            case AppConstants.envUat:
                return AppConstants.shareBpUatJson;
            case AppConstants.envEcs:
                return AppConstants.shareEcsJson;
            case AppConstants.envSit3:
                return AppConstants.shareSit3Json;
            case AppConstants.envUatk:
                return AppConstants.shareHkUatJson;
            case AppConstants.envProd:
            default:
                return AppConstants.shareProdJson;
        }
    }

    public interface OnConfigLoadedListener {

        void onConfigLoaded();
    }

    /**
     * Reloads the configs unconditionally, replacing any cached objects from a background thread.
     * onPostExecute then calls the listener on the main thread, so callers must wait for
     * onConfigLoaded before using the fields.
     */
    private class LoadConfigTask extends AsyncTask<Void, Void, Void> {

        private OnConfigLoadedListener callback;

        public LoadConfigTask(OnConfigLoadedListener callback) {
            this.callback = callback;
        }

        protected Void doInBackground(Void... params) {
            String menuConfig = FileUtils.readFile(BaseApplication.this, getMenuFileName());
            lifeMenu = JSON.parseObject(menuConfig, LifeMenu.class);

            String linkConfig = FileUtils.readFile(BaseApplication.this, getHyperLinksFileName());
            hyperLinks = JSON.parseObject(linkConfig, HyperLinks.class);

            // With mock data on, the share config is not read here, so shareResponse keeps its
            // value until getShareResponse reads it on demand.
            if (!AppConstants.USE_MOCK_DATA) {
                String shareConfig = FileUtils.readFile(BaseApplication.this, getShareFileName());
                shareResponse = JSON.parseObject(shareConfig, ShareResponse.class);
            }
            return null;
        }

        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (callback != null) {
                callback.onConfigLoaded();
            }
        }
    }

    /**
     * Picks the target file by the runtime type of the first argument and writes its JSON form;
     * any other type is ignored.
     */
    private class SaveConfigTask extends AsyncTask<Object, Void, Void> {

        protected Void doInBackground(Object... objects) {
            if (objects[0] instanceof HyperLinks) {
                FileUtils.writeFile(BaseApplication.this, getHyperLinksFileName(), JSON.toJSONString(objects[0]));
            } else if (objects[0] instanceof LifeMenu) {
                FileUtils.writeFile(BaseApplication.this, getMenuFileName(), JSON.toJSONString(objects[0]));
            } else if (objects[0] instanceof ShareResponse) {
                FileUtils.writeFile(BaseApplication.this, getShareFileName(), JSON.toJSONString(objects[0]));
            }
            return null;
        }
    }
}
