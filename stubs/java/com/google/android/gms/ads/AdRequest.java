// Stand-in for Google Play services' ad request: the app's calls and nothing behind them.
package com.google.android.gms.ads;

public final class AdRequest {
    public static final int GENDER_MALE = 1;
    public static final int GENDER_FEMALE = 2;

    private AdRequest() {
    }

    public static final class Builder {
        public Builder setGender(int gender) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
