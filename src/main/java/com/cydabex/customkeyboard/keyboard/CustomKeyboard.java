/*
 * Drives an in-app KeyboardView that types into whichever EditText has focus in the host activity.
 * It switches among three layouts: main alphabets, more alphabets and symbols. The constructor
 * loads the layouts, binds the view, installs the key handler, and keeps the system keyboard
 * hidden for the window. registerEditText wires each field's focus, click and touch listeners.
 * Fields flagged isAmharic use this keyboard through showCustomKeyboard and hideCustomKeyboard,
 * while others get the system keyboard. Key presses read the current focus and selection start on
 * every press, so no field is stored here.
 */
package com.cydabex.customkeyboard.keyboard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.InputType;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.cydabex.customkeyboard.Activities.TranslatorActivity;
import com.cydabex.customkeyboard.R;

public class CustomKeyboard {
    private Activity mHostActivity;
    /**
     * Shift state shared by all three layouts. It persists across layout switches and uppercases
     * typed letters while true.
     */
    private boolean caps = false;
    private Keyboard keyboard;
    private FragmentManager fragmentManager;
    private KeyboardView keyboardView;
    private Keyboard keyboard_alphabets;
    private Keyboard keyboard_more_alphabets;
    private KeyboardView mKeyboardView;
    private TranslatorActivity searchListener;
    private Keyboard keyboard_symbols;
    private TranslateSearchButton translateSearchButton;

    /**
     * The host's current layout must contain a KeyboardView with id viewid, because it is used
     * immediately. The alphabet layout is shown first.
     */
    public CustomKeyboard(Activity host, int viewid, int layoutid, TranslatorActivity searchListener) {
        this.keyboard_symbols = new Keyboard(host, R.xml.symbols);
        this.keyboard_alphabets = new Keyboard(host, R.xml.keyboard_amharic);
        this.keyboard_more_alphabets = new Keyboard(host, R.xml.more_alphabets);
        this.mHostActivity = host;
        this.mKeyboardView = host.findViewById(viewid);
        this.mKeyboardView.setKeyboard(this.keyboard_alphabets);
        this.mKeyboardView.bringToFront();
        this.mKeyboardView.setPreviewEnabled(false);
        this.mKeyboardView.setOnKeyboardActionListener(new KeyboardView.OnKeyboardActionListener() {
            @Override
            public void onPress(int primaryCode) {
            }

            @Override
            public void onRelease(int primaryCode) {
            }

            @Override
            public void onKey(int primaryCode, int[] keyCodes) {
                try {
                    // With nothing focused, the key press is ignored.
                    View focusCurrent = CustomKeyboard.this.mHostActivity.getWindow().getCurrentFocus();
                    if (focusCurrent == null) {
                        return;
                    }
                    // The cast assumes the focused view is an EditText. Any exception in this
                    // handler is caught below and printed, so a failed key press changes nothing
                    // further.
                    EditText edittext = (EditText) focusCurrent;
                    Editable editable = edittext.getText();
                    // Text goes in at the selection start without replacing a selection. With
                    // "hello" and 1..3 selected, typing x gives "hxello".
                    int start = edittext.getSelectionStart();
                    switch (primaryCode) {
                        // Custom code -10 switches from main alphabets to more alphabets. From
                        // either other layout it returns to main alphabets.
                        case -10:
                            if (CustomKeyboard.this.mKeyboardView.getKeyboard() == CustomKeyboard.this.keyboard_alphabets) {
                                CustomKeyboard.this.mKeyboardView.setKeyboard(CustomKeyboard.this.keyboard_more_alphabets);
                            } else {
                                CustomKeyboard.this.mKeyboardView.setKeyboard(CustomKeyboard.this.keyboard_alphabets);
                            }
                            CustomKeyboard.this.mKeyboardView.setShifted(false);
                            break;
                        case Keyboard.KEYCODE_DELETE:
                            if (editable != null && start > 0) {
                                // For example, "abc" with the cursor at 3 deletes range 2..3 and
                                // leaves "ab".
                                editable.delete(start - 1, start);
                                break;
                            } else if (editable != null && start <= 0) {
                                // With the cursor at the start, the last character is removed instead
                                String strInput = edittext.getText().toString();
                                int len = strInput.length();
                                editable.delete(len - 1, len);
                                break;
                            }
                            // A null editable leaves the text untouched.
                            break;
                        case Keyboard.KEYCODE_MODE_CHANGE:
                            Keyboard current = CustomKeyboard.this.mKeyboardView.getKeyboard();
                            // This condition reduces to current being the symbols layout. Symbols
                            // go back to main alphabets, and either alphabet layout goes to
                            // symbols.
                            if (current != CustomKeyboard.this.keyboard_alphabets && current == CustomKeyboard.this.keyboard_symbols) {
                                CustomKeyboard.this.mKeyboardView.setKeyboard(CustomKeyboard.this.keyboard_alphabets);
                            } else {
                                CustomKeyboard.this.mKeyboardView.setKeyboard(CustomKeyboard.this.keyboard_symbols);
                            }
                            CustomKeyboard.this.mKeyboardView.setShifted(false);
                            break;
                        case Keyboard.KEYCODE_SHIFT:
                            // Toggles the shared caps flag, marks only the current layout as
                            // shifted and redraws its keys.
                            CustomKeyboard.this.caps = !CustomKeyboard.this.caps;
                            CustomKeyboard.this.mKeyboardView.getKeyboard().setShifted(CustomKeyboard.this.caps);
                            CustomKeyboard.this.mKeyboardView.invalidateAllKeys();
                            break;
                        default:
                            // The key code is taken as a single char. Characters with no uppercase
                            // form come back unchanged from toUpperCase, so caps only affects
                            // cased letters.
                            char code = (char) primaryCode;
                            if (Character.isLetter(code) && CustomKeyboard.this.caps) {
                                code = Character.toUpperCase(code);
                            }
                            editable.insert(start, Character.toString(code));
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onText(CharSequence text) {
            }

            @Override
            public void swipeLeft() {
            }

            @Override
            public void swipeRight() {
            }

            @Override
            public void swipeDown() {
            }

            @Override
            public void swipeUp() {
            }
        });
        this.searchListener = searchListener;
        // Always-hidden stops the system keyboard from opening on its own. Adjust-pan shifts the
        // window instead of resizing it.
        this.mHostActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    public boolean isCustomKeyboardVisible() {
        return this.mKeyboardView.getVisibility() == View.VISIBLE;
    }

    /**
     * Also closes the system keyboard for v's window when a view is given, so the two keyboards do
     * not show together.
     */
    public void showCustomKeyboard(View v) {
        this.mKeyboardView.setVisibility(View.VISIBLE);
        this.mKeyboardView.setEnabled(true);
        if (v != null) {
            ((InputMethodManager) this.mHostActivity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    public void hideCustomKeyboard() {
        // GONE, so the keyboard also gives up its layout space.
        this.mKeyboardView.setVisibility(View.GONE);
        this.mKeyboardView.setEnabled(false);
    }

    @SuppressLint({"ClickableViewAccessibility"})
    public void registerEditText(final EditText edittext, final boolean isAmharic) {
        edittext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus shows the custom keyboard for isAmharic fields and forces the
                // system keyboard open for the rest.
                if (hasFocus) {
                    if (isAmharic) {
                        CustomKeyboard.this.showCustomKeyboard(v);
                    } else {
                        try {
                            ((InputMethodManager) CustomKeyboard.this.mHostActivity.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return;
                }
                // On losing focus, isAmharic fields hide the custom keyboard and other fields the
                // system keyboard.
                if (isAmharic) {
                    CustomKeyboard.this.hideCustomKeyboard();
                    return;
                }
                try {
                    ((InputMethodManager) CustomKeyboard.this.mHostActivity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        });
        // Clicks on isAmharic fields open the custom keyboard. Other fields switch the window to
        // adjust-pan, dropping the always-hidden state, and force the system keyboard.
        if (isAmharic) {
            edittext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Focus is requested first so that onKey finds this field as the window's
                    // current focus.
                    edittext.requestFocus();
                    CustomKeyboard.this.showCustomKeyboard(v);
                }
            });
        } else {
            edittext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    edittext.requestFocus();
                    CustomKeyboard.this.mHostActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                    ((InputMethodManager) CustomKeyboard.this.mHostActivity.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                }
            });
        }
        edittext.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Handle the touch with input type cleared so the system keyboard stays closed
                EditText edittext2 = (EditText) v;
                int inType = edittext2.getInputType();
                edittext2.setInputType(0);
                edittext2.onTouchEvent(event);
                edittext2.setInputType(inType);
                // Returning true stops the view's default handling from processing the event
                // again. The forwarded onTouchEvent already moves the cursor, takes focus and runs
                // the click listener.
                return true;
            }
        });
        // Adds the no-suggestions flag to the field's existing input type bits.
        edittext.setInputType(edittext.getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    }

    /**
     * Only stores the button.
     */
    public void initiate(TranslateSearchButton translateSearchButton) {
        this.translateSearchButton = translateSearchButton;
    }

    public void showToast(String text) {
        Toast.makeText(this.mHostActivity, text, Toast.LENGTH_LONG).show();
    }

    /**
     * Shown at the bottom and cancelled after the given delay on a handler of the calling thread.
     * For example, 1000 ends it after one second.
     */
    private void showShortToast(String text, final int milliseconds) {
        final Toast toast = Toast.makeText(this.mHostActivity, text, Toast.LENGTH_SHORT);
        // At the bottom, raised 300 px from the edge.
        toast.setGravity(Gravity.BOTTOM, 0, 300);
        toast.show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                toast.cancel();
            }
        }, milliseconds);
    }
}
