// Stand-in for Google Play services (the connection-failed listener of a client), written from its
// callers.
package com.google.android.gms.common.api;

import com.google.android.gms.common.ConnectionResult;

public interface s {

    void a(ConnectionResult result);
}
