// Stand-in for Google Play services (the connection callbacks of a client), written from its callers.
package com.google.android.gms.common.api;

import android.os.Bundle;

public interface r {

    /** Connected. */
    void a(Bundle connectionHint);

    /** Connection suspended. */
    void a(int cause);
}
