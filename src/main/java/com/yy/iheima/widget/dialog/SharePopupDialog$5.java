/*
 * Maps package-name strings to integer type codes, filling the map once through an instance
 * initializer. The codes run 1 to 10, then 21 to 27, then 30 and 31, and each key appears once, so
 * a lookup by package name returns one code, or null if the name is absent.
 */
package com.yy.iheima.widget.dialog;

import java.util.HashMap;

final class SharePopupDialog$5 extends HashMap<String, Integer> {
	private static final long serialVersionUID = 1L;
    {
        // packagename,type
        put("com.facebook.katana",1);
        put("com.twitter.android",2);
        // The key with a trailing underscore is separate from the plain key mapped to 22 below, so
        // an exact package-name lookup only reaches 22.
        put("com.tencent.mm_",3);
        put("com.sina.weibo",4);
        put("com.qzone",5);
        put("com.vkontakte.android",6);
        put("com.linkedin.android",7);
        put("com.google.android.apps.plus",8);
        put("com.badoo.mobile",9);
        put("ru.ok.android",10);
        put("jp.naver.line.android", 21);
        put("com.tencent.mm" , 22);
        put("com.tencent.mobileqq" , 23);
        put("com.bbm" , 24);
        put("com.path" , 25);
        put("com.facebook.orca" , 26);
        put("com.whatsapp" , 27);
        put("com.android.mms" , 30);
        put("com.android.contacts" , 31);
    }
}
