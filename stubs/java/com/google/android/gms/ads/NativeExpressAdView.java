// Stand-in for the Google Mobile Ads SDK: a native ad view that, like the banner, never loads an ad.
package com.google.android.gms.ads;

import android.content.Context;

public class NativeExpressAdView extends AdView {
    public NativeExpressAdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }
}
