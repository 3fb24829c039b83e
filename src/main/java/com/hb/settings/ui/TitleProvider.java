/*
 * Implementers give a resource id rather than text, so each caller resolves the string itself.
 */
package com.hb.settings.ui;

/**
 * Gives the string resource id of the implementer's title.
 */
public interface TitleProvider {

  int getTitleId();
  
}
