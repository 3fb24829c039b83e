/*
 * IOException whose message is built from a source string and an error code; the code is public
 * for callers.
 */
package com.hb.settings.weather;

import java.io.IOException;

public final class WeatherException extends IOException {

    private final String source;
    public final int code;

    public WeatherException(final String source, final int errorCode) {
        super();
        this.source = source;
        this.code = errorCode;
    }

    @Override
    public final String getMessage() {
        return "Error source: " + source + ", code: " + code;
    }
}
