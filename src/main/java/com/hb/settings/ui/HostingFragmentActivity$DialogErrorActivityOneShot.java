package com.hb.settings.ui;

public class HostingFragmentActivity$DialogErrorActivityOneShot extends
	HostingFragmentActivity {

}
