/*
 * Gives each of the 33 upper-case Cyrillic letters its 1-based place in the alphabet. The keys are
 * exactly the capitals that CyrillicFoldingMap yields as values, so lower-case input must be
 * folded first; get returns null for anything unlisted.
 */
package com.yy.iheima.settings;

import java.util.HashMap;

/**
 * Position of each upper-case Cyrillic letter in the alphabet, starting at 1.
 */
final class CyrillicOrderMap extends HashMap<String, Integer> {
  private static final long serialVersionUID = 0x1L;
  CyrillicOrderMap() {
    super();
    put("\u0410", 1);
    put("\u0411", 2);
    put("\u0412", 3);
    put("\u0413", 4);
    put("\u0414", 5);
    put("\u0415", 6);
    put("\u0401", 7);
    put("\u0416", 8);
    put("\u0417", 9);
    put("\u0418", 10);
    put("\u0419", 11);
    put("\u041A", 12);
    put("\u041B", 13);
    put("\u041C", 14);
    put("\u041D", 15);
    put("\u041E", 16);
    put("\u041F", 17);
    put("\u0420", 18);
    put("\u0421", 19);
    put("\u0422", 20);
    put("\u0423", 21);
    put("\u0424", 22);
    put("\u0425", 23);
    put("\u0426", 24);
    put("\u0427", 25);
    put("\u0428", 26);
    put("\u0429", 27);
    put("\u042A", 28);
    put("\u042B", 29);
    put("\u042C", 30);
    put("\u042D", 31);
    put("\u042E", 32);
    put("\u042F", 33);
  }
}
