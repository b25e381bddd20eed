/*
 * Holds a single string constant naming a custom C2D_MESSAGE permission.
 */
package com.cydabex.customkeyboard;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.amharic.translator.text.languagetranslator.engtoamh.permission.C2D_MESSAGE";
    }
}
