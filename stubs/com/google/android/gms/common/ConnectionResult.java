// Stand-in for Google Play services (the result of a failed connection), written from its callers.
// The stand-in client always connects, so it makes none.
package com.google.android.gms.common;

/**
 * Empty here, unlike the library's class, which carries an error code and a resolution.
 */
public final class ConnectionResult {
}
