// Stand-in for Google Play services (an API a client is built with), written from its callers.
package com.google.android.gms.common.api;

/**
 * Empty and not generic, unlike the library's Api<O>.
 */
public final class Api {
}
