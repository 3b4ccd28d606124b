/*
 * Gathers static helpers: wildcard-to-regex conversion, host extraction from URLs, reading asset
 * text, saving and reading the app version through BOCLFSharedPreferencesUtils, and choosing an
 * environment config from a JSON asset. readConfig ties several of these together: it reads the
 * asset with getJson, parses it with Gson, then picks a bank by type and an Env by environment.
 * safeClose closes streams, readers and connections by type without throwing.
 */
package com.nortato.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.nortato.config.LaunchConfig;
import com.nortato.base.BankType;
import com.nortato.base.EnvType;
import com.nortato.bean.BOCLF;
import com.nortato.bean.Bank;
import com.nortato.bean.Env;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

public class BOCLFUtils {

    /**
     * 将通配符表达式（* 和 ?）转换为正则表达式
     *
     * @param wildcard
     * @return
     */
    public static String wildcardToRegex(String wildcard) {
        // Wraps the pattern in ^ and $ so it must match the whole string; * becomes .*, ? becomes
        // ., and the listed metacharacters are escaped. Example: a*.b? gives ^a.*\.b.$.
        StringBuffer sba = new StringBuffer(wildcard.length());
        sba.append("^");
        int i;
        int len = wildcard.length();
        for (i = 0; i < len; i++) {
            char c = wildcard.charAt(i);
            switch (c) {
                case '*':
                    sba.append(".*");
                    break;
                case '?':
                    sba.append(".");
                    break;
                case '(':
                case ')':
                case '+':
                case '[':
                case ']':
                case '.':
                case '^':
                case '$':
                case '|':
                case '}':
                case '\\':
                case '{':
                    sba.append("\\").append(c);
                    break;
                default:
                    sba.append(c);
                    break;
            }
        }
        sba.append('$');
        return sba.toString();
    }

    /**
     * Get the host from the validatedUrl. If the Url is invalid, return null
     *
     * @param validatedUrl
     * @return
     */
    public static String getDomainFromValidUrl(String validatedUrl) {
        // Null or empty input and malformed URLs both give null; a malformed URL also prints its
        // stack trace.
        if (!TextUtils.isEmpty(validatedUrl)) {
            try {
                URL url = new URL(validatedUrl);
                return url.getHost();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * get .json file from assets
     *
     * @param context
     * @param fileName
     * @return
     */
    public static String getJson(Context context, String fileName) {
        StringBuilder stringBuilder = new StringBuilder();
        AssetManager assetManager = context.getAssets();
        // try-with-resources closes the reader. Lines are joined without their line breaks, and on
        // a read error the text gathered so far, possibly empty, is returned.
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(assetManager.open(fileName)))) {
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }


    public static void saveAppVersion(Context context) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Stored through BOCLFSharedPreferencesUtils, so its init must have run;
        // getAppVersionFromSp reads the same key back.
        BOCLFSharedPreferencesUtils.setValue("preference_last_saved_version", packageInfo.versionName);
    }

    public static String getAppVersionFromSp() {
        // Returns null if no version has been saved yet.
        return BOCLFSharedPreferencesUtils.getValue("preference_last_saved_version", String.class);
    }

    public static final String APP_TAG = "NortaTo";

    /**
     * 读取config文件并返回Env对象
     *
     * @param context
     * @param env
     * @param type
     * @return
     */
    public static Env readConfig(Context context, String fileName, String type, String env) {
        Env result = null;
        // The env is stored in LaunchConfig before either type is checked, so it is set even when
        // null is returned.
        LaunchConfig.env = env;
        String raw = getJson(context, fileName);
        BOCLF boclf = new Gson().fromJson(raw, BOCLF.class);
        Bank bank = null;
        // An unknown bank type or env returns null.
        if (BankType.isType(type) == null || EnvType.isType(env) == null) {
            return null;
        }
        // The bank chosen by type then yields its SIT, UAT or PROD Env according to env.
        switch (BankType.isType(type)) {

            case BOC:
                bank = boclf.getBOC();
                break;
            case NCB:
                bank = boclf.getNCB();
                break;
            case CYB:
                bank = boclf.getCYB();
                break;
            default:
                bank = null;
                break;
        }
        switch (EnvType.isType(env)) {
            case SIT:
                result = bank.getSIT();
                break;
            case UAT:
                result = bank.getUAT();
                break;
            case PROD:
                result = bank.getPROD();
                break;
            default:
                break;
        }

        return result;
    }

    /**
     * Before close {@link BufferedReader} and {@link InputStream}, check whether the input is not null.
     */
    public static <T> void safeClose(T input) {
        // Null input is ignored. Types are tried in order, so a BufferedReader, which is a Reader
        // and not a stream, gets its own branch, and an HttpURLConnection is disconnected; an
        // IOException is logged, not thrown.
        if (input != null) {
            try {
                if (input instanceof InputStream)
                    ((InputStream) input).close();
                else if (input instanceof OutputStream)
                    ((OutputStream) input).close();
                else if (input instanceof BufferedReader)
                    ((BufferedReader) input).close();
                else if (input instanceof HttpURLConnection)
                    ((HttpURLConnection) input).disconnect();
                else
                    BOCLFLogUtil.d(BOCLFUtils.APP_TAG, "safeClose: input does not match any one of the type");
            } catch (IOException e) {
                BOCLFLogUtil.d(BOCLFUtils.APP_TAG, e.getMessage());
            }
        }
    }

    public static final boolean isUrlStartsWithHTTP(String url) {
        return url!=null && url.toLowerCase(Locale.ENGLISH).startsWith("http://");
    }
}
