package com.hb.settings.ui;

public class HostingFragmentActivity$NoDimDialogActivity extends HostingFragmentActivity {

}
