// Stand-in for the Google Mobile Ads SDK's AdRequest, which is not served here. It carries no
// targeting: an empty request is all that MainActivity builds.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
