/*
 * Service settings: six switches packed into flag bits 0 to 5, plus a timestamp long and a status
 * bar icon int. The no-argument constructor sets the defaults a record keeps when PropsManager
 * finds no stored row or the blob is null. The copy constructor copies id and all eight fields.
 * writeTo and readFrom follow one version 1 layout, and other versions throw through checkVersion.
 */
package com.hb.settings.props;

import com.hb.settings.utils.BitUtils;
import com.hb.settings.utils.PropsStream;

@PropName(name = "service")
public class ServiceProps extends PropsBase {

	public boolean enabled;
    public boolean notifications;
    public boolean vibrate;
    public boolean weatherLog;
    public int statusBarIcon;
	public boolean usageStatistics;
	public boolean hideOnLockScreen;

	public long togglesSavedAt;

	public ServiceProps() {
        enabled = true;
		notifications = true;
		vibrate = false;
		usageStatistics = true;
		hideOnLockScreen = false;
		togglesSavedAt = 0;
		statusBarIcon = 3;
		weatherLog = false;
	}

    /**
     * The manager field is not copied, so save on the copy needs a manager set first, as getProps
     * does.
     */
    public ServiceProps(final ServiceProps p) {
        id = p.id;
        enabled = p.enabled;
        notifications = p.notifications;
        vibrate = p.vibrate;
        usageStatistics = p.usageStatistics;
        hideOnLockScreen = p.hideOnLockScreen;
        togglesSavedAt = p.togglesSavedAt;
        statusBarIcon = p.statusBarIcon;
        weatherLog = p.weatherLog;
    }

	@Override
	protected final void writeTo(final PropsStream stream) {
		long v = 0;
		v = BitUtils.setFlag(v, 0, enabled);
        v = BitUtils.setFlag(v, 1, notifications);
        v = BitUtils.setFlag(v, 2, vibrate);
		v = BitUtils.setFlag(v, 3, usageStatistics);
		v = BitUtils.setFlag(v, 4, hideOnLockScreen);
		v = BitUtils.setFlag(v, 5, weatherLog);

		// Layout: a flag long using bits 0 to 5, then togglesSavedAt as a long, then statusBarIcon as an
		// int. Adding a field means appending it here and in readFrom in the same order.
		stream.writeLong(v);
		stream.writeLong(togglesSavedAt);
		stream.writeInt(statusBarIcon);
	}

	@Override
	protected final void readFrom(final PropsStream stream) {
		switch (stream.version) {
		case 1:
			// Every flag index here must match the one used in writeTo, or a saved switch comes
			// back as a different setting.
			final long v = stream.readLong();
			enabled = BitUtils.isFlagSet(v, 0);
            notifications = BitUtils.isFlagSet(v, 1);
            vibrate = BitUtils.isFlagSet(v, 2);
            usageStatistics = BitUtils.isFlagSet(v, 3);
            hideOnLockScreen = BitUtils.isFlagSet(v, 4);
            weatherLog = BitUtils.isFlagSet(v, 5);
            togglesSavedAt = stream.readLong();
            statusBarIcon = stream.readInt();
            break;
		default:
			checkVersion(stream.version);
		}
	}

	@Override
	public String toString() {
		// Lists the fields in an order unlike the stored layout; it is only for display.
		return "service: "
                + enabled + ","
                + notifications + ","
                + vibrate + ","
                + weatherLog + ","
                + statusBarIcon + ","
                + usageStatistics + ","
                + hideOnLockScreen;
	}
}
