package com.yy.iheima.settings;

import java.util.HashSet;

/**
 * Symbol strings given special handling when sorting names.
 */
final class SymbolSet extends HashSet<String> {
  /**
   * Only membership is tested on this set, so insertion order carries no meaning.
   */
  private static final long serialVersionUID = 0x1L;
  SymbolSet() {
    super();
    add("\u2191");
    add("\u2606");
    add("]");
    add("[");
    add("@");
  }
}
