package com.hb.settings.props;

import com.hb.settings.utils.BitUtils;
import com.hb.settings.utils.PropsStream;

@PropName(name = "service")
public class ServiceProps extends PropsBase {

	public boolean enabled;
    public boolean notifications;
    public boolean vibrate;
    public boolean wifiOnly;
    public int retryCount;
	public boolean ledEnabled;
	public boolean silent;

	public long interval;

	/**
	 * getProps uses these defaults when loadProperty returns null and the instance comes from
	 * newInstance.
	 */
	public ServiceProps() {
        enabled = true;
		notifications = true;
		vibrate = false;
		ledEnabled = true;
		silent = false;
		interval = 0;
		retryCount = 3;
		wifiOnly = false;
	}

    /**
     * Copies every field including id, but not manager. save() on the copy therefore throws
     * NullPointerException.
     */
    public ServiceProps(final ServiceProps p) {
        id = p.id;
        enabled = p.enabled;
        notifications = p.notifications;
        vibrate = p.vibrate;
        ledEnabled = p.ledEnabled;
        silent = p.silent;
        interval = p.interval;
        retryCount = p.retryCount;
        wifiOnly = p.wifiOnly;
    }

	@Override
	protected final void writeTo(final PropsStream stream) {
		long v = 0;
		v = BitUtils.setFlag(v, 0, enabled);
        v = BitUtils.setFlag(v, 1, notifications);
        v = BitUtils.setFlag(v, 2, vibrate);
		v = BitUtils.setFlag(v, 3, ledEnabled);
		v = BitUtils.setFlag(v, 4, silent);
		v = BitUtils.setFlag(v, 5, wifiOnly);

		// Layout: a flag long using bits 0 to 5, then interval as a long, then retryCount as an
		// int. Adding a field means appending it here and in readFrom in the same order.
		stream.writeLong(v);
		stream.writeLong(interval);
		stream.writeInt(retryCount);
	}

	@Override
	protected final void readFrom(final PropsStream stream) {
		switch (stream.version) {
		case 1:
			final long v = stream.readLong();
			enabled = BitUtils.isFlagSet(v, 0);
            notifications = BitUtils.isFlagSet(v, 1);
            vibrate = BitUtils.isFlagSet(v, 2);
            ledEnabled = BitUtils.isFlagSet(v, 3);
            silent = BitUtils.isFlagSet(v, 4);
            wifiOnly = BitUtils.isFlagSet(v, 5);
            interval = stream.readLong();
            retryCount = stream.readInt();
            break;
		default:
			checkVersion(stream.version);
		}
	}

	@Override
	public String toString() {
		return "service: "
                + enabled + ","
                + notifications + ","
                + vibrate + ","
                + wifiOnly + ","
                + retryCount + ","
                + ledEnabled + ","
                + silent;
	}
}
