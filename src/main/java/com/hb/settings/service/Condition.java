/*
 * Single-method check that reports whether some condition currently holds.
 */
package com.hb.settings.service;

public interface Condition {
    boolean isMet();
}
