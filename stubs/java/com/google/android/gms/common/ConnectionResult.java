// Stand-in for Google Play services' connection result, which the app only receives.
package com.google.android.gms.common;

public final class ConnectionResult {
}
