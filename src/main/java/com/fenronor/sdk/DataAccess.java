/*
 * Gathers device, locale, app, install-referrer, orientation and screen-size values once in the
 * constructor and exposes each through a getter marked @JavascriptInterface, so a script in a
 * WebView given this object can read them. Every string field starts as "NoValue" until a setter
 * fills it. The advertising ID and the referrer arrive asynchronously, on a worker thread and in a
 * service callback, so a getter called right after construction can still see the starting value.
 * DeviceId, UniqueKey, Oreintation, Width and height are static, so all instances share one copy
 * and the last writer wins. setScreenSize reads gameadzonesdk.Get_Current_Activity, so that
 * activity must be set before any instance is built.
 */
package com.fenronor.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerClient.InstallReferrerResponse;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.Locale;

public class DataAccess {
    public String SdkVersion = "1.0";
    public static String DeviceId = "NoValue", UniqueKey = "NoValue", Oreintation="NoValue";
    public boolean LimitAdTracking = false;
    public String DeviceOSVersion = "NoValue", DeviceModel = "NoValue", DeviceLanguage = "NoValue", DeviceCountry = "NoValue" ;
    public int AppVersionCode = 1;
    public String AppVersionName = "NoValue", AppPackageName = "NoValue";
    public String ReferrerSource = "NoValue", ReferrerMedium = "NoValue", ReferrerContent = "NoValue", ReferrerCampaign = "NoValue", ReferrerKeyWord = "NoValue";
    /**
     * Sizes in density-independent pixels, written by setScreenSize; both stay 0 until it has run.
     */
    public static int Width,height;
    /**
     * Kept as a field because the connection callback reads the referrer through this same client
     * after setup finishes.
     */
    public InstallReferrerClient referrerClient;
    public final Context mContext;

    /**
     * Only setDeviceId and setInstallReferrer finish later; the rest complete here in order. A
     * null current activity makes setScreenSize throw a NullPointerException out of this
     * constructor.
     */
    public DataAccess(final Context mContext) {
        this.mContext = mContext;
        setDeviceId();
        setDeviceModel();
        setDeviceOSVersion();
        setDeviceLanguage();
        setDeviceCountry();
        setAppVersionCode();
        setAppVersionName();
        setAppPackageName();
        setInstallReferrer();
        setOreintation();
        setScreenSize();
    }

    @JavascriptInterface
    public String getSdkVersion() {
        return SdkVersion;
    }

    /**
     * Stays false until the worker thread in setDeviceId has finished the lookup.
     */
    @JavascriptInterface
    public boolean getLimitAdTracking() {
        return LimitAdTracking;
    }

    @JavascriptInterface
    public String getDeviceId() {
        return DeviceId;
    }
    @JavascriptInterface
    public String getUniqueKey() {
        return UniqueKey;
    }
    @JavascriptInterface
    public String getDeviceOSVersion() {
        return DeviceOSVersion;
    }
    @JavascriptInterface
    public String getDeviceModel() {
        return DeviceModel;
    }

    @JavascriptInterface
    public String getDeviceLanguage(){
        return DeviceLanguage;
    }

    @JavascriptInterface
    public String getDeviceCountry(){
        return DeviceCountry;
    }

    @JavascriptInterface
    public int getAppVersionCode(){
        return AppVersionCode;
    }

    @JavascriptInterface
    public String getAppVersionName(){
        return AppVersionName;
    }

    @JavascriptInterface
    public String getAppPackageName(){
        return AppPackageName;
    }

    @JavascriptInterface
    public String getReferrerSource(){
        return ReferrerSource;
    }
    @JavascriptInterface
    public String getReferrerMedium(){
        return ReferrerMedium;
    }
    @JavascriptInterface
    public String getReferrerContent(){
        return ReferrerContent;
    }
    @JavascriptInterface
    public String getReferrerCampaign(){
        return ReferrerCampaign;
    }
    @JavascriptInterface
    public String getReferrerKeyword(){
        return ReferrerKeyWord;
    }

    @JavascriptInterface
    public String getOreintation(){
        return Oreintation;
    }


    @JavascriptInterface
    public String getApplovin() {
        return GAZSdkChecker.isApplovin;
    }

    @JavascriptInterface
    public String getFacebook() {
        // Logs the value before returning it unchanged.
        Log.e("getFacebook",String.valueOf(GAZSdkChecker.isFacebook));
        return GAZSdkChecker.isFacebook;
    }


    /**
     * getAdvertisingIdInfo throws IllegalStateException on the main thread, so it runs on a new
     * thread. Any failure leaves DeviceId at "NoValue" and LimitAdTracking at false.
     */
    private void setDeviceId(){
        Thread thread = new Thread(new Runnable()
        {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(mContext);
                    DeviceId = adInfo.getId();
                    Log.e("ContentValues",DeviceId);
                    LimitAdTracking = adInfo.isLimitAdTrackingEnabled();
                } catch (Exception e) {

                }

            }
        });
        thread.start();
    }

    private void setDeviceOSVersion(){
        DeviceOSVersion = Build.VERSION.RELEASE;
    }

    private void setDeviceModel(){
        DeviceModel = Build.MODEL;
    }

    /**
     * Gives the language name in the default locale's language, e.g. "English" for en_US, not the
     * code "en".
     */
    private void setDeviceLanguage(){
        DeviceLanguage = Locale.getDefault().getDisplayLanguage();
    }

    private void setDeviceCountry(){
        // Gives the country name, e.g. "United States" for en_US.
        DeviceCountry = Locale.getDefault().getDisplayCountry();
    }

    /**
     * This method and the next two set fixed values rather than reading them from the
     * PackageManager.
     */
    private void setAppVersionCode(){
        AppVersionCode = 1;
    }

    private void setAppVersionName(){
        AppVersionName = "1.0";
    }

    private void setAppPackageName(){
        AppPackageName = "com.fenronor.sdk";
    }
    /**
     * The connection is asynchronous. Only an OK response stores anything, and then the whole raw
     * referrer string goes into ReferrerSource; other response codes leave it at "NoValue".
     */
    private void setInstallReferrer() {
        try {
            referrerClient = InstallReferrerClient.newBuilder(mContext).build();
            referrerClient.startConnection(new InstallReferrerStateListener() {
                @Override
                public void onInstallReferrerSetupFinished(int responseCode) {
                    switch (responseCode) {
                        case InstallReferrerResponse.OK:
                            try {
                                // Throws RemoteException if the service link drops; it is caught
                                // and printed, so the field keeps its old value.
                                ReferrerDetails response = referrerClient.getInstallReferrer();
                                ReferrerSource = response.getInstallReferrer(); Log.e("ContentValues",ReferrerSource);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                }

                // Nothing reconnects after a disconnect, so the referrer is fetched at most once
                // per instance.
                @Override
                public void onInstallReferrerServiceDisconnected() {
                }
            });
        }catch (Exception e){
            // A failure to build or connect the client is printed and leaves the referrer fields
            // unchanged.
            e.printStackTrace();
        }
    }
    /**
     * Uses Resources.getSystem(), so the whole display is measured, not the activity window.
     * Example: 1080x2340 gives "portrait". When width equals height, neither branch runs and the
     * previous value stays.
     */
    public static void setOreintation(){
        int width = Resources.getSystem().getDisplayMetrics().widthPixels;
        int height = Resources.getSystem().getDisplayMetrics().heightPixels;

        if(width>height){
            Oreintation = "landscape";
        }else if(width<height){
            Oreintation = "portrait";
        }
    }


    /**
     * Divides pixels by density and truncates toward zero. Example: 1080x2340 at density 2.75
     * gives Width 392 (from 392.7) and height 850 (from 850.9).
     */
    public static void setScreenSize(){
        Activity activity = gameadzonesdk.Get_Current_Activity;
        DisplayMetrics dm=  activity.getResources().getDisplayMetrics();
        float  height1=dm.heightPixels;
        float  dpi=dm.density;
        height=(int) (height1 / dpi);
        Width=(int) (dm.widthPixels/dpi);
    }
    /**
     * Lower-case "w"; a script must call getwidth by exactly this name.
     */
    @JavascriptInterface
    public int getwidth(){return Width;}

    @JavascriptInterface
    public int getHeight(){return height;}
}
