/*
 * Holds the three language codes, their indices, and the shared current-language index, English by
 * default.
 */
package com.fenbetec.throughtrain.language;

public class Language {

    public static final String[] LANG = {"EN", "SC", "TC"};
    public static final int LANG_EN = 0;
    public static final int LANG_SC = 1;
    public static final int LANG_TC = 2;
    public static int current_lang = LANG_EN;

}
