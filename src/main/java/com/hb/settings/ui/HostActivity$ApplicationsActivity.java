package com.hb.settings.ui;

public class HostActivity$ApplicationsActivity extends HostActivity {}
