/*
 * Shows a full-screen splash ad and finishes the activity once the ad is dismissed or fails to
 * load. onCreate hides the title bar and calls showSplashAd, which builds ad parameters from the
 * static Vivo.splashId, matches the ad orientation to the current screen, and starts loading. The
 * ad is kept in a static field so the listener can close and clear it before finishing.
 */
package com.pelsania;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;

import com.vivo.ad.model.AdError;
import com.vivo.ad.splash.SplashAdListener;
import com.vivo.mobilead.splash.SplashAdParams;
import com.vivo.mobilead.splash.VivoSplashAd;

public class VvSplashActivity extends Activity {

    /**
     * Static, so it is shared across instances; set in showSplashAd and reset to null by the
     * dismiss and no-ad callbacks.
     */
    private static VivoSplashAd s_splashAd = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Log.e("Vivo","VvSplashActivity onCreate");
        showSplashAd();
    }

    private void showSplashAd() {
        Log.e("Vivo","showSplashAd");
        // Without a splash id, no ad is requested and no listener is attached: the activity ends here.
        if (TextUtils.isEmpty(Vivo.splashId)) {
            Log.e("Vivo", "splashId is null.");
            finish();
            return;
        }

        SplashAdParams.Builder builder = new SplashAdParams.Builder(Vivo.splashId);
        builder.setFetchTimeout(4000);
        builder.setAppTitle("");
        builder.setAppDesc("");
        // splash orientation: 2 = landscape, 1 = portrait
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            builder.setSplashOrientation(2);
        } else {
            builder.setSplashOrientation(1);
        }

        s_splashAd = new VivoSplashAd(this, new SplashAdListener() {
            @Override
            public void onADDismissed() {
                Log.d("Vivo","Splash onADDismissed");
                // The null check stops close from running on an ad that is already cleared, while
                // finish runs either way.
                if (s_splashAd != null) {
                    s_splashAd.close();
                    s_splashAd = null;
                }
                finish();
            }

            @Override
            public void onNoAD(AdError adError) {
                Log.d("Vivo","Splash onNoAD: " + adError.getErrorMsg());
                if (s_splashAd != null) {
                    s_splashAd.close();
                    s_splashAd = null;
                }

                finish();
            }

            @Override
            public void onADPresent() {
                Log.d("Vivo","Splash onADPresent");
            }

            @Override
            public void onADClicked() {
                Log.d("Vivo","Splash onADClicked");
            }
        }, builder.build());
        // Loading starts only after s_splashAd is assigned, so the listener callbacks can find the
        // ad and close it.
        s_splashAd.loadAd();
    }
}
