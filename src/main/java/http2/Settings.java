/*
 * Holds up to ten integer settings, ids 0 to 9, with a bitmask recording which ids have been set.
 * Each getter returns the stored value only when its bit is present, and otherwise falls back to a
 * default. merge copies only the other instance's set entries, so values the other lacks are kept.
 */
package http2;

import java.util.Arrays;

/** Up to ten integer settings, each marked as present by a bit in {@code flags}. */
public final class Settings {
  private final int[] values = new int[10];
  private int flags;

  void clear() {
    flags = 0;
    Arrays.fill(values, 0);
  }

  int getHeaderTableSize() {
    return ((flags & (1 << 1)) != 0) ? values[1] : -1;
  }

  int getMaxFrameSize(int defaultValue) {
    return ((flags & (1 << 4)) != 0) ? values[4] : defaultValue;
  }

  int getMaxHeaderListSize(int defaultValue) {
    return ((flags & (1 << 5)) != 0) ? values[5] : defaultValue;
  }

  int getInitialWindowSize() {
    return ((flags & (1 << 7)) != 0) ? values[7] : 65535;
  }

  int size() {
    return Integer.bitCount(flags);
  }

  int get(int id) {
    return values[id];
  }

  boolean isSet(int id) {
    int bit = 1 << id;
    return (flags & bit) != 0;
  }

  Settings set(int id, int value) {
    // Ids outside 0..9 are ignored and leave flags unchanged, so size never counts them.
    if (id < 0 || id >= values.length) return this;
    int bit = 1 << id;
    flags |= bit;
    values[id] = value;
    return this;
  }

  void merge(Settings other) {
    for (int i = 0; i < 10; i++) {
      if (other.isSet(i)) set(i, other.get(i));
    }
  }
}
