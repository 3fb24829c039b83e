// Stand-in for Google Play services (the status result of a call), written from its callers.
package com.google.android.gms.common.api;

public final class Status implements Result {

    private final int code;

    public Status(int code) {
        this.code = code;
    }

    /** True for a successful call. */
    public boolean isSuccess() {
        return code <= 0;
    }
}
