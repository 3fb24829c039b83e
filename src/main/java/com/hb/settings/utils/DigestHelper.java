/*
 * Wraps a MessageDigest so doubles can be fed in as bytes and the hash read out as hex text
 * through BitUtils2.toHex.
 */
package com.hb.settings.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class DigestHelper {
  public MessageDigest digest;

  public DigestHelper(String algorithm) {
    try {
      this.digest = MessageDigest.getInstance(algorithm);
    } catch (NoSuchAlgorithmException e) {
      // An unknown algorithm name fails at construction with an unchecked exception.
      throw new RuntimeException(e);
    }
  }

  public final void updateWithDouble(double value) {
    // Feeds the eight bytes most significant first; doubleToLongBits maps every NaN to one
    // pattern, so all NaNs hash alike.
    long doubleBits = Double.doubleToLongBits(value);

    this.digest.update((byte) (doubleBits >>> 56));
    this.digest.update((byte) (doubleBits >>> 48));
    this.digest.update((byte) (doubleBits >>> 40));
    this.digest.update((byte) (doubleBits >>> 32));
    this.digest.update((byte) (doubleBits >>> 24));
    this.digest.update((byte) (doubleBits >>> 16));
    this.digest.update((byte) (doubleBits >>> 8));
    this.digest.update((byte) (doubleBits >>> 0));
  }

  @Override
  public final String toString() {
    // digest() also resets the digest, so each call covers only what was added since the last one.
    return new String(BitUtils2.toHex(this.digest.digest()));
  }
}
