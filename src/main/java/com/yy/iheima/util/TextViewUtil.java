package com.yy.iheima.util;

/** The text helpers under the name its callers use; every call is StringUtils'. */
public final class TextViewUtil extends StringUtils {
    private TextViewUtil() {
    }
}
