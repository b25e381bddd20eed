/*
 * Each test opens a new TranslatorActivity and reads its private CustomKeyboard field by
 * reflection, along with the keyboard view and both fields. press feeds key codes straight to the
 * view's action listener, skipping touches and hit tests. layout reads the first key's code to
 * tell which of the three layouts is showing. The tests cover the no-suggestions flag and the
 * banner, which keyboard a tap on each field brings up, typing and deleting at the cursor, shift,
 * layout switching and long toasts.
 */
package com.cydabex.customkeyboard.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.os.Looper;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.cydabex.customkeyboard.Activities.TranslatorActivity;
import com.cydabex.customkeyboard.R;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The translator screen and the Amharic keyboard it drives. */
@RunWith(RobolectricTestRunner.class)
public class CustomKeyboardTest {
    private TranslatorActivity screen;
    private CustomKeyboard customKeyboard;
    private KeyboardView keyboardView;
    private EditText english;
    private EditText amharic;

    @Before
    public void openScreen() {
        screen = Robolectric.buildActivity(TranslatorActivity.class).setup().get();
        customKeyboard = ReflectionHelpers.getField(screen, "customKeyboard");
        keyboardView = screen.findViewById(R.id.keyboard_view);
        english = screen.findViewById(R.id.et_english);
        amharic = screen.findViewById(R.id.et_amharic);
    }

    private void press(int... codes) {
        // KeyboardView's getter for the listener is protected, so it is called by reflection.
        KeyboardView.OnKeyboardActionListener keys =
                ReflectionHelpers.callInstanceMethod(keyboardView, "getOnKeyboardActionListener");
        for (int code : codes) {
            // Each key reports only its own code, as a key with a single code would.
            keys.onKey(code, new int[] {code});
        }
    }

    /** The first key of the layout on show: ሀ for the alphabets, ሁ for more of them, 1 for symbols. */
    private int layout() {
        return keyboardView.getKeyboard().getKeys().get(0).codes[0];
    }

    @Test
    public void screenHoldsBothFieldsKeyboardAndBanner() {
        assertNotNull(keyboardView.getKeyboard());
        assertTrue(screen.findViewById(R.id.ad_view) instanceof AdView);
        for (EditText field : new EditText[] {english, amharic}) {
            // A bit test, because the input type packs the class, variation and flags into one
            // int.
            assertTrue((field.getInputType() & InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS) != 0);
        }
    }

    /** A finger's tap: the first one on a field only gives it focus, a later one clicks it. */
    private void tap(View field) {
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // A down and an up at (1, 1) with zero times and no meta keys; a field only acts once
            // it gets the up.
            field.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
        }
        // Runs the focus and click work that these events post to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tapsShowAndHideTheKeyboards() {
        InputMethodManager imm = (InputMethodManager) screen.getSystemService(Context.INPUT_METHOD_SERVICE);
        tap(amharic);
        assertTrue(customKeyboard.isCustomKeyboardVisible());
        // Tapping English hides the Amharic keyboard and brings up the system one, and the next
        // Amharic tap hides the system one again.
        tap(english);
        assertFalse(customKeyboard.isCustomKeyboardVisible());
        assertTrue(shadowOf(imm).isSoftInputVisible());
        tap(amharic);
        assertFalse(shadowOf(imm).isSoftInputVisible());

        // Hiding by hand sets the view to GONE, and the next tap on the Amharic field must bring
        // it back.
        customKeyboard.hideCustomKeyboard();
        assertEquals(View.GONE, keyboardView.getVisibility());
        assertFalse(customKeyboard.isCustomKeyboardVisible());
        tap(amharic);
        assertTrue(customKeyboard.isCustomKeyboardVisible());
    }

    @Test
    public void keysTypeAndDeleteAtTheCursorAndShiftMakesCapitals() {
        amharic.performClick();
        amharic.setText("ab");
        amharic.setSelection(1);
        // The cursor sits between a and b, so ሀ goes in at index 1 and the cursor moves to 2.
        press('ሀ');
        assertEquals("aሀb", amharic.getText().toString());
        // -5 deletes the character before the cursor, here ሀ, which gives back "ab".
        press(-5);
        assertEquals("ab", amharic.getText().toString());
        amharic.setSelection(0);
        // With the cursor at 0, the test still expects one character to go, leaving "a".
        press(-5);
        assertEquals("a", amharic.getText().toString());

        // -1 toggles shift: it is on for b, which goes in as B at the cursor at 0, and it stays on
        // afterwards. The second -1 turns it off before c, which gives "Bca".
        press(-1, 'b');
        assertTrue(keyboardView.isShifted());
        press(-1, 'c');
        assertFalse(keyboardView.isShifted());
        assertEquals("Bca", amharic.getText().toString());
    }

    @Test
    public void layoutKeysSwitchBetweenTheThreeLayouts() {
        amharic.performClick();
        assertEquals('ሀ', layout());
        // -10 switches between the two alphabet pages, from ሀ to ሁ and back again.
        press(-10);
        assertEquals('ሁ', layout());
        press(-10);
        assertEquals('ሀ', layout());
        // From the alphabets, -2 opens the symbols, and -10 from the symbols returns to the first
        // alphabet page, ሀ.
        press(-2);
        assertEquals('1', layout());
        press(-10);
        assertEquals('ሀ', layout());
        // -2 also reaches the symbols from the ሁ page, and a second -2 goes back to ሀ.
        press(-10, -2);
        assertEquals('1', layout());
        press(-2);
        assertEquals('ሀ', layout());
    }

    @Test
    public void showToastIsLong() {
        // The test expects a long toast carrying the text unchanged.
        customKeyboard.showToast("ሰላም");
        assertEquals("ሰላም", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }
}
