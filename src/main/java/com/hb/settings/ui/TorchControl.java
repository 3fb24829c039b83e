/*
 * A single switch for the torch implementations in this package.
 */
package com.hb.settings.ui;

interface TorchControl {
  void setTorch(boolean on);
}
