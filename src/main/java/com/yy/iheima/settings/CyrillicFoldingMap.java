/*
 * Holds a fixed lookup from one-character strings to upper-case Cyrillic letters, filled once in
 * the constructor. Each capital maps to itself and its lower-case partner maps to that capital.
 * Keys are Strings, not chars, and get returns null for any character without an entry.
 */
package com.yy.iheima.settings;

import java.util.HashMap;

/**
 * Maps Cyrillic letters to their upper-case form.
 */
final class CyrillicFoldingMap extends HashMap<String, String> {
  /**
   * Fixed because HashMap is Serializable, so stored instances stay readable while the class is
   * unchanged.
   */
  private static final long serialVersionUID = 0x1L;
  CyrillicFoldingMap() {
    super();
    // Entries come in pairs: the capital mapped to itself, then the lower-case letter mapped to
    // that capital. HashMap.put replaces the value of an existing key, so a key put twice still
    // leaves one entry.
    put("\u0410", "\u0410");
    put("\u0430", "\u0410");
    put("\u0430", "\u0410");
    put("\u0411", "\u0411");
    put("\u0431", "\u0411");
    put("\u0412", "\u0412");
    put("\u0432", "\u0412");
    put("\u0413", "\u0413");
    put("\u0433", "\u0413");
    put("\u0414", "\u0414");
    put("\u0434", "\u0414");
    put("\u0415", "\u0415");
    put("\u0435", "\u0415");
    put("\u0401", "\u0401");
    put("\u0451", "\u0401");
    put("\u0416", "\u0416");
    put("\u0436", "\u0416");
    put("\u0417", "\u0417");
    put("\u0437", "\u0417");
    put("\u0418", "\u0418");
    put("\u0438", "\u0418");
    put("\u0419", "\u0419");
    put("\u0419", "\u0419");
    put("\u041A", "\u041A");
    put("\u043A", "\u041A");
    put("\u041B", "\u041B");
    put("\u043B", "\u041B");
    put("\u041C", "\u041C");
    put("\u043C", "\u041C");
    put("\u041D", "\u041D");
    put("\u043D", "\u041D");
    put("\u041E", "\u041E");
    put("\u043E", "\u041E");
    put("o", "\u041E");
    put("\u041F", "\u041F");
    put("\u043F", "\u041F");
    put("\u0420", "\u0420");
    put("\u0440", "\u0420");
    put("\u0421", "\u0421");
    put("\u0441", "\u0421");
    put("\u0422", "\u0422");
    put("\u0442", "\u0422");
    put("\u0423", "\u0423");
    put("\u0443", "\u0423");
    put("\u0443", "\u0423");
    put("\u0424", "\u0424");
    put("\u0444", "\u0424");
    put("\u0425", "\u0425");
    put("\u0445", "\u0425");
    put("\u0426", "\u0426");
    put("\u0446", "\u0426");
    put("\u0427", "\u0427");
    put("\u0447", "\u0427");
    put("\u0428", "\u0428");
    put("\u0448", "\u0428");
    put("\u0429", "\u0429");
    put("\u0449", "\u0429");
    put("\u042A", "\u042A");
    put("\u044A", "\u042A");
    put("\u042B", "\u042B");
    put("\u044B", "\u042B");
    put("\u044B", "\u042B");
    put("\u042C", "\u042C");
    put("\u044C", "\u042C");
    put("\u042D", "\u042D");
    put("\u044D", "\u042D");
    put("\u044D", "\u042D");
    put("\u042E", "\u042E");
    put("\u044E", "\u042E");
    put("\u042F", "\u042F");
    put("\u044F", "\u042F");
    put("\u044F", "\u042F");
  }
}
