package com.hb.settings.ui;

public class HostingFragmentActivity$DialogActivityOneShot extends HostingFragmentActivity {}
