/*
 * Keeps the last wifi state as flag 0 of a long, followed by volumeFlags as an int, written and
 * read in that order. Only version 1 is read; other versions throw through checkVersion.
 */
package com.hb.settings.props;

import com.hb.settings.utils.BitUtils;
import com.hb.settings.utils.PropsStream;

@PropName(name = "last")
public class LastProps extends PropsBase {

	public boolean wifiWasOn;
	public int volumeFlags;

	@Override
	protected final void writeTo(final PropsStream stream) {
		long v = 0;
		v = BitUtils.setFlag(v, 0, wifiWasOn);
		stream.writeLong(v);
		stream.writeInt(volumeFlags);
	}

	@Override
	protected final void readFrom(final PropsStream stream) {
		switch (stream.version) {
		case 1:
			// Version 1 layout: bit 0 of the first long, then volumeFlags.
			wifiWasOn = BitUtils.isFlagSet(stream.readLong(), 0);
			volumeFlags = stream.readInt();
			break;
		default:
			checkVersion(stream.version);
		}
	}

	@Override
	public String toString() {
		return "last: " + wifiWasOn + "," + volumeFlags;
	};
}
