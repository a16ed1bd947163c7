/*
 * Cordova plugin that maps action names to KZAppApi calls. It parses every argument on the calling
 * thread before posting the call to the UI thread. It also widens Cordova's URL policy so http and
 * https pages may load, navigate and use the bridge. Actions whose API method takes no
 * CallbackContext get success from the plugin after the call runs; the others leave the reply to
 * the activity.
 */
package org.apache.cordova.plugins.sdk;

import com.sohu.kuaizhan.wrapper.plugins.module.KZDrawerMenuItem;
import com.sohu.kuaizhan.wrapper.plugins.module.KZPopMenuItem;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cordova plugin "KZApp": each action calls the KZAppApi method of the same name on the activity,
 * on the UI thread. Args are read first, so bad args end in Cordova's JSON_EXCEPTION.
 */
public class KZAppPlugin extends CordovaPlugin {

    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {
        // Throws ClassCastException when the hosting activity does not implement KZAppApi; every
        // action depends on this cast.
        final KZAppApi api = (KZAppApi) cordova.getActivity();
        switch (action) {
            case "setActionBarTitle": {
                // The lambdas capture these effectively final locals, and each case is braced so
                // names like title and state can repeat across cases.
                String title = str(args, 0);
                return onUi(() -> api.setActionBarTitle(title), callbackContext);
            }
            case "setActionBarColor": {
                String color = str(args, 0);
                return onUi(() -> api.setActionBarColor(color), callbackContext);
            }
            case "setBackClick": {
                boolean intercept = args.getBoolean(0);
                // A null answer here because the activity receives callbackContext and replies
                // itself.
                return onUi(() -> api.setBackClick(intercept, callbackContext), null);
            }
            case "setWebPopMenu": {
                List<KZPopMenuItem> menus = new ArrayList<>();
                JSONArray items = args.getJSONArray(0);
                // Each item needs a string id and name. One bad item fails the whole action before
                // anything reaches the UI thread.
                for (int i = 0; i < items.length(); i++) {
                    JSONObject o = items.getJSONObject(i);
                    KZPopMenuItem item = new KZPopMenuItem();
                    item.id = o.getString("id");
                    item.name = o.getString("name");
                    menus.add(item);
                }
                return onUi(() -> api.setWebPopMenu(menus, callbackContext), null);
            }
            case "setActionMoreClick": {
                boolean visible = args.getBoolean(0);
                return onUi(() -> api.setActionMoreClick(visible, callbackContext), null);
            }
            case "setNewMessage": {
                boolean visible = args.getBoolean(0);
                return onUi(() -> api.setNewMessage(visible, callbackContext), null);
            }
            case "setPageType": {
                int type = args.getInt(0);
                return onUi(() -> api.setPageType(type), callbackContext);
            }
            case "setLeftDrawerMenu": {
                List<KZDrawerMenuItem> menus = new ArrayList<>();
                JSONArray items = args.getJSONArray(0);
                for (int i = 0; i < items.length(); i++) {
                    JSONObject o = items.getJSONObject(i);
                    KZDrawerMenuItem item = new KZDrawerMenuItem();
                    item.id = o.getString("id");
                    item.name = o.getString("name");
                    menus.add(item);
                }
                return onUi(() -> api.setLeftDrawerMenu(menus, callbackContext), null);
            }
            case "wxLogin": {
                String scope = str(args, 0);
                String state = str(args, 1);
                return onUi(() -> api.wxLogin(scope, state), callbackContext);
            }
            case "logout": {
                String state = str(args, 0);
                return onUi(() -> api.logout(state), callbackContext);
            }
            case "share": {
                String title = str(args, 0);
                String desc = str(args, 1);
                String imgUrl = str(args, 2);
                String kzUrl = str(args, 3);
                // getBoolean accepts true or false, or the strings "true" or "false"; any other
                // value throws.
                boolean trigger = args.getBoolean(4);
                return onUi(() -> api.share(title, desc, imgUrl, kzUrl, trigger), callbackContext);
            }
            case "exit":
                // Method references fit here because exit and reset take no arguments and match
                // Runnable.
                return onUi(api::exit, callbackContext);
            case "reset":
                return onUi(api::reset, callbackContext);
            default:
                // Returning false makes Cordova report an invalid action to the page.
                return false;
        }
    }

    // Stock 4.1.1 without the whitelist plugin admits only file:// pages: let the site's http(s)
    // pages load, navigate and reach the bridge (the feature is loaded at startup, see config.xml).
    @Override
    public Boolean shouldAllowRequest(String url) {
        return isWeb(url);
    }

    @Override
    public Boolean shouldAllowNavigation(String url) {
        return isWeb(url);
    }

    @Override
    public Boolean shouldAllowBridgeAccess(String url) {
        return isWeb(url);
    }

    private static Boolean isWeb(String url) {
        // Returning null rather than FALSE leaves other schemes to other plugins and Cordova's
        // default policy; only http and https get an explicit yes.
        return url.startsWith("http://") || url.startsWith("https://") ? Boolean.TRUE : null;
    }

    /** A JSON null or missing argument is null, not "null". */
    private static String str(JSONArray args, int index) throws JSONException {
        // Example: for [null, "a"], index 0 gives null and index 1 gives "a". An index past the
        // end also gives null, since isNull is true there.
        return args.isNull(index) ? null : args.getString(index);
    }

    /** Runs call on the UI thread; answer (the context of a method that takes none) gets success(). */
    private boolean onUi(final Runnable call, final CallbackContext answer) {
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If call throws on the UI thread, success is never sent.
                call.run();
                if (answer != null) {
                    answer.success();
                }
            }
        });
        // true tells Cordova the action was accepted; the actual call runs later, after execute
        // has already returned.
        return true;
    }
}
