package com.hb.settings.ui;

public class HostingFragmentActivity$DialogActivity extends HostingFragmentActivity {}
