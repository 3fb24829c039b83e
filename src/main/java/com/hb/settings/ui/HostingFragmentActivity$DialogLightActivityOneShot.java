package com.hb.settings.ui;

public class HostingFragmentActivity$DialogLightActivityOneShot extends
	HostingFragmentActivity {

}
