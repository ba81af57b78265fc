/*
 * Holds one advertised app: its display name, icon URL, local icon file path, store link and a
 * version number, as plain fields reached through getters and setters. The exit-ads screen fills
 * instances either from the saved JSON file or from its built-in list, then binds them to its
 * grid. Because it is Serializable, instances can be put into a Bundle or Intent.
 */
package com.velnelin.statussaverforwhatsapp.status.saver.whatsapp.downloader.exit_adds;

import java.io.Serializable;

public class AdsData implements Serializable {
    String appName;
    String appIconServerLink;

    String phonePathForAppIcon; // path on phone where this icon of app is saved
    String appPlayStoreLink;
    int versionNumber;

    public String getPhonePathForAppIcon() {
        return phonePathForAppIcon;
    }

    public void setPhonePathForAppIcon(String phonePathForAppIcon) {
        this.phonePathForAppIcon = phonePathForAppIcon;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppIconServerLink(String appIconServerLink) {
        this.appIconServerLink = appIconServerLink;
    }

    public void setAppPlayStoreLink(String appPlayStoreLink) {
        this.appPlayStoreLink = appPlayStoreLink;
    }

    public void setVersionNumber(int versionNumber) {
        this.versionNumber = versionNumber;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppIconServerLink() {
        return appIconServerLink;
    }

    public String getAppPlayStoreLink() {
        return appPlayStoreLink;
    }

    public int getVersionNumber() {
        return versionNumber;
    }

    /**
     * Builds a new instance copied field by field from the argument, not from this object, so the
     * instance it is called on does not matter. The String fields end up shared between the two
     * instances, which has no effect because strings are immutable.
     */
    public AdsData clone(AdsData adsData) {
        AdsData newAdsData = new AdsData();
        newAdsData.setAppName(adsData.appName);
        newAdsData.setAppIconServerLink(adsData.appIconServerLink);
        newAdsData.setAppPlayStoreLink(adsData.appPlayStoreLink);
        newAdsData.setPhonePathForAppIcon(adsData.phonePathForAppIcon);
        newAdsData.setVersionNumber(adsData.versionNumber);
        return newAdsData;
    }
}
