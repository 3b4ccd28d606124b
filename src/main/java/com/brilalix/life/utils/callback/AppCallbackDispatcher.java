/*
 * Parses a bridge url into a method name and a decoded argument, finds a matching public method on
 * the action by reflection and runs it. Replies go the other way, as javascript: urls loaded into
 * the WebView. Both directions switch to the main looper when called from another thread, and
 * every failure goes to the ExceptionCallback instead of being thrown. The dispatcher keeps no
 * state besides its singleton, so one instance serves all pages.
 */
package com.brilalix.life.utils.callback;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.brilalix.life.actions.BaseAction;
import com.brilalix.life.actions.LifeAction;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Bridge between the H5 pages and the native actions.
 * A page calls native code by requesting "https://apps.callbackapps/METHOD?ARGUMENT": METHOD names a
 * public method of the action, ARGUMENT (percent-encoded, usually JSON) is handed to it as a String.
 * Native code answers the page through callJs.
 */
public class AppCallbackDispatcher {

    private static final String CALLBACK_HOST = "apps.callbackapps";

    private static AppCallbackDispatcher instance;

    /**
     * synchronized on the class, so concurrent first calls still create only one instance.
     */
    public static synchronized AppCallbackDispatcher getInstance() {
        if (instance == null) {
            instance = new AppCallbackDispatcher();
        }
        return instance;
    }

    /**
     * Calls the action method the url names, on the main thread: methods with no parameter get
     * nothing, (String) gets the argument, (Context, String) the action's context and the argument.
     * Unknown methods and exceptions thrown by the method go to the callback.
     */
    public void dispatch(String url, final BaseAction action, final ExceptionCallback callback) {
        // Everything after the host: "/METHOD?ARGUMENT" (or "://METHOD?ARGUMENT" as a scheme).
        String call = url.substring(url.toLowerCase().indexOf(CALLBACK_HOST) + CALLBACK_HOST.length());
        int query = call.indexOf('?');
        // Strips leading ':' and '/' and trailing '/', so "/getInfo/" and "://getInfo" both give
        // "getInfo".
        final String name = (query < 0 ? call : call.substring(0, query)).replaceAll("^[:/]+|/+$", "");
        // Uri.decode turns %7B%7D into {}; a url without '?' passes null, and "getInfo?" passes an
        // empty string.
        final String argument = query < 0 ? null : Uri.decode(call.substring(query + 1));
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    invoke(action, name, argument);
                } catch (InvocationTargetException e) {
                    // Reflection wraps whatever the method throws; the cause is unwrapped so the
                    // callback sees the method's own exception, or the wrapper itself when the
                    // cause is an Error.
                    callback.onException(e.getCause() instanceof Exception ? (Exception) e.getCause() : e);
                } catch (Exception e) {
                    // Catches NoSuchMethodException from invoke as well as reflection errors such
                    // as IllegalAccessException or a failed cast.
                    callback.onException(e);
                }
            }
        });
    }

    private void invoke(BaseAction action, String name, String argument) throws Exception {
        // getMethods lists public methods, inherited ones included, and the first one with the
        // right name and a supported parameter list is called, so among overloads the order from
        // reflection decides.
        for (Method method : action.getClass().getMethods()) {
            // Skips methods declared by Object itself, such as wait or notify; a name that matches
            // only those ends in NoSuchMethodException.
            if (!method.getName().equals(name) || method.getDeclaringClass() == Object.class) {
                continue;
            }
            Class<?>[] types = method.getParameterTypes();
            if (types.length == 0) {
                method.invoke(action);
                return;
            } else if (types.length == 1 && types[0] == String.class) {
                method.invoke(action, argument);
                return;
            } else if (types.length == 2 && types[0] == Context.class && types[1] == String.class) {
                // This parameter shape requires the action to be a LifeAction; any other
                // BaseAction throws ClassCastException, which reaches the callback.
                method.invoke(action, ((LifeAction) action).getContext(), argument);
                return;
            }
        }
        // Also reached when the name matches but no overload has a supported parameter list.
        throw new NoSuchMethodException("No bridge method " + name);
    }

    /**
     * Runs "javascript:function(data)" on the WebView: a String is sent as it is, a map (or any other
     * object) as JSON and null as no argument.
     */
    public void callJs(final WebView webView, String function, Object data, final ExceptionCallback callback) {
        // A String is inserted as raw script: data "'ok'" gives javascript:f('ok'), while "ok"
        // gives javascript:f(ok), a variable reference, and a map {"a":1} gives
        // javascript:f({"a":1}).
        String argument = data == null ? "" : data instanceof String ? (String) data : JSON.toJSONString(data);
        final String js = "javascript:" + function + "(" + argument + ")";
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Loading a javascript: url runs the script in the current page instead of
                    // navigating away.
                    webView.loadUrl(js);
                } catch (Exception e) {
                    callback.onException(e);
                }
            }
        });
    }

    private void runOnMainThread(Runnable task) {
        // On the main thread the task runs at once and finishes before the caller returns; from
        // any other thread it is queued and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            // A new Handler per call, but all of them post to the main looper's queue, so tasks
            // run in the order they were posted.
            new Handler(Looper.getMainLooper()).post(task);
        }
    }
}
