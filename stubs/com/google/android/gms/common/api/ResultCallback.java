// Stand-in for Google Play services (the callback of a pending result), written from its callers.
package com.google.android.gms.common.api;

/**
 * Not generic, unlike the library's ResultCallback<R>.
 */
public interface ResultCallback {

    void onResult(Result result);
}
