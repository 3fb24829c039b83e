/*
 * Weather on/off setting that stores its single flag in one long through PropsStream.
 */
package com.hb.settings.weather.props;

import com.hb.settings.props.PropName;
import com.hb.settings.props.PropsBase;
import com.hb.settings.utils.BitUtils;
import com.hb.settings.utils.PropsStream;

@PropName(name = "weather")
public class WeatherSetting extends PropsBase {
    public boolean enabled;

    @Override
    protected final void writeTo(final PropsStream out) {
        // The value starts from 0L, so only the flag at index 0 can be set. ReadFrom checks that
        // same index.
        out.writeLong(BitUtils.setFlag(0L, 0, this.enabled));
    }

    @Override
    protected final void readFrom(final PropsStream in) {
        // Version 1 is accepted as is, and any other version goes to checkVersion. If that
        // returns, the same single-long layout is still read.
        switch (in.version) {
            case 1:
                break;
            default:
                checkVersion(in.version);
                break;
        }
        final long state = in.readLong();
        this.enabled = BitUtils.isFlagSet(state, 0);
    }

    @Override
    public String toString() {
        return "weather: " + this.enabled;
    }
}
