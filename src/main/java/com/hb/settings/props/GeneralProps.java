/*
 * Stores three general switches packed into one long for the props table. writeTo sets them at
 * flag indexes 0, 1 and 2 with BitUtils.setFlag, and readFrom reads the same indexes back for
 * version 1; any other version reaches checkVersion, which throws IllegalStateException.
 */
package com.hb.settings.props;

import com.hb.settings.utils.BitUtils;
import com.hb.settings.utils.PropsStream;

@PropName(name = "general")
public class GeneralProps extends PropsBase {

	public boolean enabled;
	public boolean notifications;
	public boolean vibrate;

	@Override
	protected final void writeTo(final PropsStream stream) {
		long v = 0;
		v = BitUtils.setFlag(v, 0, enabled);
		v = BitUtils.setFlag(v, 1, notifications);
		v = BitUtils.setFlag(v, 2, vibrate);
		stream.writeLong(v);
	}

	@Override
	protected final void readFrom(final PropsStream stream) {
		switch (stream.version) {
		case 1:
			final long v = stream.readLong();
			enabled = BitUtils.isFlagSet(v, 0);
			notifications = BitUtils.isFlagSet(v, 1);
			vibrate = BitUtils.isFlagSet(v, 2);
			break;
		default:
			checkVersion(stream.version);
		}
	}

	@Override
	public String toString() {
		return "general: " + enabled + "/" + notifications + "/" + vibrate;
	};
}
