package com.hb.settings.ui;

/**
 * Gives the implementer's position.
 */
public interface ItemCounter {

  int getPosition();
  
}
