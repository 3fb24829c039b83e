// Stand-in for Google Play services (the result of a call), written from its callers.
package com.google.android.gms.common.api;

/**
 * Declares no getStatus(), unlike the library's Result.
 */
public interface Result {
}
