/*
 * Store-page helpers. A package name or URL becomes a web store URL, which opens in the store app
 * when that app is enabled and otherwise in the first activity that resolves the link. Starts are
 * wrapped so that a failure shows a toast instead of crashing. A package-installed check is also
 * provided.
 */
package com.dornelor.applock.li.chinastyle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Toast;

import java.util.List;

public class MarketLauncher {

    private static final String MARKET_URL_HEAD = "https://play.google.com/store/apps/details?id=";

    static final String MARKET_URL_HEAD_MARKET = "market://details?id=";
    private static final String VENDING = "com.android.vending";


    public static String toStoreUrl(final String store) {
        // Text starting with "http" is returned unchanged; anything else is treated as a package
        // id, so "com.example.app" becomes the web details URL ending in "?id=com.example.app".
        if (store.startsWith("http")) {
            return store;
        } else {
            return MARKET_URL_HEAD + store;
        }
    }

    public static void startIntentSafely(final Context context, final Intent intent) {
        try {
            if (context instanceof Activity) {
                context.startActivity(intent);
            } else {
                // A non-activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity;
                // setFlags replaces any flags the intent already had.
                context.startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        } catch (final Exception e) {
            e.printStackTrace();
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }


    public static void openInMarket(final Context context, final String marketUrl, final Intent intent) {
        // Swaps the web prefix for the market: scheme and pins the intent to the store app
        // package, so only that app handles it.
        final String marketString = marketUrl.replace(MARKET_URL_HEAD, MARKET_URL_HEAD_MARKET);
        intent.setPackage(VENDING);
        intent.setData(Uri.parse(marketString));
        startIntentSafely(context, intent);
    }

    public static boolean isMarketEnabled(final Context context) {
        try {
            final int state = context.getPackageManager().getApplicationEnabledSetting(VENDING);
            // Default or enabled counts as usable; any disabled state, or a missing package
            // (caught exception), counts as not usable.
            return (state == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT)
                    || (state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED);

        } catch (final Exception e) {
            return false;
        }
    }


    /**
     * 当前包名是否已安装
     *
     * @param context     上下文
     * @param packageName 包名
     * @return {@code true}: 是<br>{@code false}: 否
     */

    public static boolean isPackageInstalled(Context context, final String packageName) {
        // Null or empty names count as not installed; GET_UNINSTALLED_PACKAGES also matches
        // packages that were removed but kept their data.
        if (packageName == null || "".equals(packageName)) return false;
        try {
            final PackageManager packageManager = context.getPackageManager();
            packageManager.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (final PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String resolveActivityPackage(final Context context, final Intent intent) {
        final List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, 0);
        // Takes the first match, and returns null when nothing can handle the intent.
        if (resolveInfos.size() > 0) {
            return resolveInfos.get(0).activityInfo.packageName;
        }
        return null;
    }

    public static void openStorePage(Context context, final String store) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        final String storeUrl = toStoreUrl(store);
        // A web store URL goes to the store app only when that app is enabled; any other URL, or a
        // disabled store app, goes through launchWithPackage.
        if (isStoreUrl(storeUrl)) {
            if (isMarketEnabled(context)) {
                openInMarket(context, storeUrl, intent);
                return;
            }
            launchWithPackage(context, storeUrl, intent);
        } else {
            launchWithPackage(context, storeUrl, intent);
        }
    }

    public static void launchWithPackage(final Context context, String storeUrl, final Intent intent) {
        intent.setData(Uri.parse(storeUrl));
        String packageName = resolveActivityPackage(context, intent);
        if (packageName != null) {
            // Pinning to the resolved package skips the chooser; with no resolver the intent
            // starts unpinned, and startIntentSafely reports any failure.
            intent.setPackage(packageName);
        }
        startIntentSafely(context, intent);
    }

    public static boolean isStoreUrl(final String url) {
        return url.startsWith(MARKET_URL_HEAD);
    }
}
