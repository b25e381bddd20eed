package com.cydabex.customkeyboard.keyboard;

/**
 * What CustomKeyboard.initiate takes and keeps; nothing calls a member of it.
 */
public interface TranslateSearchButton {
}
