/*
 * Connects the web page shown in MainActivity with native code. Request methods either forward a
 * JSON string to the matching MainActivity method or act directly, as for language, user role and
 * the demo screen. Reply methods build a HashMap whose "method" entry names the request being
 * answered, plus "state", "errorMessage" and a payload, and hand it to
 * AppCallbackDispatcher.callJs for the page function fsNativeCallBack. Request and reply pairs
 * share that method name, such as fileUpload_getImageFromPhone with uploadPic. Every callJs call
 * passes the one shared callBack, so page-call errors are only logged.
 */
package com.brilalix.life.actions;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.brilalix.life.activity.MainActivity;
import com.brilalix.life.activity.OperateActivity;
import com.brilalix.life.utils.LanguageManager;
import com.brilalix.life.utils.Logger;
import com.brilalix.life.utils.PrefsManager;
import com.brilalix.life.utils.callback.AppCallbackDispatcher;
import com.brilalix.life.utils.callback.ExceptionCallback;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LifeAction extends BaseAction {

    /**
     * Shared error handler passed to every callJs below; it only writes the exception message to
     * the log.
     */
    private ExceptionCallback callBack = new ExceptionCallback() {
        @Override
        public void onException(Exception e) {
            Logger.error(e.getMessage());
        }
    };

    private MainActivity mainActivity;

    public LifeAction(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    /**
     * The context AppCallbackDispatcher hands to bridge methods such as changeLang.
     */
    public Context getContext() {
        return mainActivity;
    }

    /**
     * @回到首页
     */
    public void backHome() {
        mainActivity.goToHomePage();
    }

    /**
     * @param 切换语言
     */
    public void changeLang(Context context, String msg) {
        // Default used when msg is not valid JSON or lacks a "language" key: getString throws
        // JSONException in both cases, which is logged, and lang stays "EN". For msg
        // {"language":"ZHT"} the value passed on is "ZHT".
        String lang = "EN";
        try {
            JSONObject obj = new JSONObject(msg);
            lang = obj.getString("language");
        } catch (JSONException e) {
            Logger.error(e.getMessage());
        }
        // Runs even when parsing failed, so a malformed message switches the app to English.
        LanguageManager.getInstance().setLanguage(context, lang);
        if (mainActivity != null)
            mainActivity.notifyApp();
    }

    /**
     * @回调H5当前语言版本
     */
    public void getLang() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("method", "getLang");
        // State "00" is sent unconditionally here and in uploadBigPic; other replies pass the
        // caller's code through as state.
        map.put("state", "00");
        map.put("errorMessage", "");
        map.put("lang", LanguageManager.getInstance().getLanguage());
        AppCallbackDispatcher.getInstance().callJs(mainActivity.getWvWebView(), "fsNativeCallBack", map, callBack);
    }

    /**
     * @param 返回通讯录数据
     */
    public void sendContactsData(String code, Object contactsData) {
        HashMap<String, Object> map = new HashMap<>();
        // The method entry is getContactsData, the request name, rather than this method's own
        // name.
        map.put("method", "getContactsData");
        map.put("state", code);
        map.put("errorMessage", "");
        map.put("contactsData", contactsData);
        AppCallbackDispatcher.getInstance().callJs(mainActivity.getWvWebView(), "fsNativeCallBack", map, callBack);
    }

    /**
     * @操作演示
     */
    public void showOperatingDemonstration() {
        Intent intent = new Intent(mainActivity, OperateActivity.class);
        // Extra key start_type.key equals AppConstants.startTypeKey; OperateActivity receives the
        // value "0".
        intent.putExtra("start_type.key", "0");
        mainActivity.startActivity(intent);
    }

    /**
     * @param 切换用户角色
     */
    public void changeUserRole(String role) {
        // Key equals AppConstants.userRoleKey; the role string is stored as given, with no check.
        PrefsManager.getInstance().putValue(mainActivity, "user_role.key", role);
    }

    /**
     * @隐藏HTML内容
     */
    public void hideWeb() {
        // Calls the page function hidebody with no payload, on MainActivity's WebView.
        AppCallbackDispatcher.getInstance().callJs(mainActivity.getWvWebView(), "hidebody", null, callBack);
    }

    /**
     * @param 加载loading画面
     */
    public void loadImg(WebView wv) {
        // Unlike most replies, this targets the WebView passed in rather than MainActivity's.
        AppCallbackDispatcher.getInstance().callJs(wv, "imageLoading", null, callBack);
    }

    /**
     * @关闭loading画面
     */
    public void stopLoading() {
        mainActivity.closeLoading();
    }

    /**
     * @param 从手机选取图片
     */
    public void fileUpload_getImageFromPhone(String json) {
        if (mainActivity != null)
            mainActivity.fileUpload_getImageFromPhone(json);
    }

    /**
     * Reply for fileUpload_getImageFromPhone: code is sent as state.
     */
    public void uploadPic(String imgSize, WebView wv, String imgBase64, String appFid, String code) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("method", "fileUpload_getImageFromPhone");
        map.put("state", code);
        map.put("errorMessage", "");
        map.put("imgBase64", imgBase64);
        map.put("appFid", appFid);
        map.put("imgSize", imgSize);
        AppCallbackDispatcher.getInstance().callJs(wv, "fsNativeCallBack", map, callBack);
    }

    /**
     * @param 显示大图
     */
    public void fileUpload_displayBigImage(String json) {
        if (mainActivity != null)
            mainActivity.fileUpload_displayBigImage(json);
    }

    /**
     * Reply for fileUpload_displayBigImage, always with state "00".
     */
    public void uploadBigPic(WebView wv, String imgBase64) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("method", "fileUpload_displayBigImage");
        map.put("state", "00");
        map.put("errorMessage", "");
        map.put("imgBase64", imgBase64);
        AppCallbackDispatcher.getInstance().callJs(wv, "fsNativeCallBack", map, callBack);
    }

    /**
     * @param 删除图片
     */
    public void fileUpload_deleteImage(String json) {
        if (mainActivity != null)
            mainActivity.fileUpload_deleteImage(json);
    }

    public void fileUpload_uploadImages(String json) {
        if (mainActivity != null)
            mainActivity.fileUpload_uploadImages(json);
    }

    public void uploadImg(WebView wv, String json, String code) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("method", "fileUpload_uploadImages");
        map.put("state", code);
        map.put("errorMessage", "");
        // The caller's JSON string is nested as the "result" value of the reply map.
        map.put("result", json);
        AppCallbackDispatcher.getInstance().callJs(wv, "fsNativeCallBack", map, callBack);
    }

    public void uploadImg(WebView wv, String json) {
        // Sends the caller's JSON string itself as the payload, with no method or state wrapper
        // added here.
        AppCallbackDispatcher.getInstance().callJs(wv, "fsNativeCallBack", json, callBack);
    }

    /**
     * @param 显示地图
     */
    public void showMap(String json) {
        if (mainActivity != null)
            mainActivity.showMap(json);
    }

    public void callEmail(String json) {
        if (mainActivity != null)
            mainActivity.callEmail(json);
    }

    /**
     * @展示悬浮窗口
     */
    public void showOverLay(String json) {
        // Forwards to MainActivity.showOverlay; the bridge method name keeps the capital L.
        if (mainActivity != null)
            mainActivity.showOverlay(json);
    }

    /**
     * @加载指定WebView地址
     */
    public void loadWebViewUrl(String json) {
        if (mainActivity != null)
            mainActivity.loadWebViewUrl(json);
    }

}
