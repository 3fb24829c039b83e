/*
 * Keeps distinct ints in ascending order in the first size slots of values, finding each insertion
 * point by binary search.
 */
package com.hb.settings.utils;

import java.util.Arrays;

public final class SortedIntSet {
  public int size;
  public int[] values = new int[10];

  public final void add(int i) {
    if (this.size == 0) {
      this.values[0] = i;
      this.size++;
    } else {
      int searchResult = Arrays.binarySearch(this.values, 0, this.size, i);

      if (searchResult < 0) {
        if (this.values.length == this.size) {
          // Grows by five slots whenever the array is full.
          int[] grown = new int[this.size + 5];

          System.arraycopy(this.values, 0, grown, 0, this.size);
          this.values = grown;
        }

        // A negative search result is -(insertion point) - 1. Adding 7 to [2, 5, 9] returns -3, so
        // 7 goes to index 2 and 9 shifts right; a value already present is ignored.
        int insertIndex = -searchResult - 1;
        if (insertIndex < this.size) {
          System.arraycopy(this.values, insertIndex, this.values, insertIndex + 1, this.size - insertIndex);
        }

        this.values[insertIndex] = i;
        this.size++;
      }
    }
  }
}
