package com.obrorel;

import android.content.Context;

/**
 * Ad switches and the database path. Ads of every kind are on from the day after the first
 * launch (SplashActivity sets installedEarlierDay) and off on that first day or when the privacy
 * dialog is refused; they all come from GDT.
 */
public class AdConfig {
    public static boolean installedEarlierDay = false;
    private static String dbPath;

    /** The switches are fixed here, so there is nothing to load. */
    public static void init(Context context) {
    }

    public static boolean isAdEnabled() {
        return installedEarlierDay;
    }

    public static boolean shouldShowAd() {
        return isAdEnabled();
    }

    public static boolean isShowAd() {
        return isAdEnabled();
    }

    public static boolean isNativeEnabled() {
        return isAdEnabled();
    }

    public static boolean isShowInterstitial() {
        return isAdEnabled();
    }

    public static boolean isInterstitialEnabled() {
        return isAdEnabled();
    }

    /** An interstitial is shown once one has been received. */
    public static boolean isAutoShowInterstitial() {
        return true;
    }

    public static boolean isInterstitialPreloaded() {
        return isAutoShowInterstitial();
    }

    public static AdPlatform getAdPlatform() {
        return AdPlatform.GDT;
    }

    public static AdPlatform getMainAdPlatform() {
        return getAdPlatform();
    }

    public static AdPlatform getBannerPlatform() {
        return getAdPlatform();
    }

    public static AdPlatform getInterstitialPlatform() {
        return getAdPlatform();
    }

    public static void setDbPath(String path) {
        dbPath = path;
    }

    public static String getDbPath() {
        return dbPath;
    }

    /** The database keeps these columns as plain text, so the stored text is handed back as it is. */
    public static String convertText(String text) {
        return text;
    }

    public static String decodeText(String text) {
        return convertText(text);
    }
}
