/*
 * Folds single Latin letters to one of the plain capitals A to Z, filled once in the constructor.
 * Each capital maps to itself, its lower-case form maps to it, and the listed accented forms of
 * either case map to the base letter. Every value here is in A to Z, while keys are one-character
 * strings; anything unlisted, such as a digit, gives null from get.
 */
package com.yy.iheima.settings;

import java.util.HashMap;

/**
 * Maps Latin letters, including accented forms, to their base upper-case letter.
 */
final class LatinFoldingMap extends HashMap<String, String> {
  /**
   * Fixed because HashMap is Serializable, so stored instances stay readable while the class is
   * unchanged.
   */
  private static final long serialVersionUID = 0x1L;
  /**
   * Insertion order has no effect on lookups, because HashMap keeps no order and a key put again
   * keeps only its last value.
   */
  LatinFoldingMap() {
    super();
    put("A", "A");
    put("a", "A");
    put("\u00C1", "A");
    put("\u00C0", "A");
    put("\u00C2", "A");
    put("\u00C3", "A");
    put("\u0102", "A");
    put("\u0104", "A");
    put("\u00C5", "A");
    put("\u00C6", "A");
    put("\u0100", "A");
    put("\u00C4", "A");
    put("\u00E0", "A");
    put("\u00E1", "A");
    put("\u00E3", "A");
    put("\u00E4", "A");
    put("\u00E5", "A");
    put("\u00E6", "A");
    put("\u00E2", "A");
    put("B", "B");
    put("b", "B");
    put("C", "C");
    put("c", "C");
    put("\u00E7", "C");
    put("D", "D");
    put("d", "D");
    put("E", "E");
    put("e", "E");
    put("\u00C8", "E");
    put("\u00C9", "E");
    put("\u00CA", "E");
    put("\u00CB", "E");
    put("\u00E8", "E");
    put("\u00EA", "E");
    put("\u00EB", "E");
    put("\u00E9", "E");
    put("F", "F");
    put("f", "F");
    put("G", "G");
    put("g", "G");
    put("H", "H");
    put("h", "H");
    put("I", "I");
    put("i", "I");
    put("\u00CD", "I");
    put("\u00CC", "I");
    put("\u00CE", "I");
    put("\u00CF", "I");
    put("\u00EC", "I");
    put("\u00ED", "I");
    put("\u00EE", "I");
    put("\u00EF", "I");
    put("J", "J");
    put("j", "J");
    put("K", "K");
    put("k", "K");
    put("L", "L");
    put("l", "L");
    put("M", "M");
    put("m", "M");
    put("N", "N");
    put("n", "N");
    put("\u00D1", "N");
    put("\u00F1", "N");
    // Both cases of the accented O forms fold to "O", so names differing only in these marks
    // compare equal after folding.
    put("O", "O");
    put("o", "O");
    put("\u00D2", "O");
    put("\u00D4", "O");
    put("\u00D6", "O");
    put("\u00D3", "O");
    put("\u00D5", "O");
    put("\u00D8", "O");
    put("\u00F2", "O");
    put("\u00F3", "O");
    put("\u00F4", "O");
    put("\u00F5", "O");
    put("\u00F6", "O");
    put("P", "P");
    put("p", "P");
    put("Q", "Q");
    put("q", "Q");
    put("R", "R");
    put("r", "R");
    put("S", "S");
    put("s", "S");
    put("T", "T");
    put("t", "T");
    put("U", "U");
    put("u", "U");
    put("\u00D9", "U");
    put("\u00DA", "U");
    put("\u00DA", "U");
    put("\u00DB", "U");
    put("\u00DC", "U");
    put("\u00B5", "U");
    put("\u00F9", "U");
    put("\u00FA", "U");
    put("\u00FB", "U");
    put("\u00FC", "U");
    put("V", "V");
    put("v", "V");
    put("W", "W");
    put("w", "W");
    put("X", "X");
    put("x", "X");
    put("Y", "Y");
    put("y", "Y");
    put("\u00DD", "Y");
    put("\u00FD", "Y");
    put("\u00FF", "Y");
    put("Z", "Z");
    put("z", "Z");
  }
}
