/*
 * Accepts text only when it is non-null and not blank after trim.
 */
package com.alredex.view;

public class TextValidator {

    public static boolean isValid(String text) {
        return text != null && text.trim().length() > 0;
    }
}
