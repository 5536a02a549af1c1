/*
 * Mutable holder pairing an int number with a String text.
 */
package com.yy.iheima.datatypes;

public class IntStringPair {

    public int number;

    public String text;
}
