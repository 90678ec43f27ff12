/*
 * Reports back-key releases to an optional listener through onKeyPreIme, which sees the key before
 * the input method does.
 */
package com.calvitra.catalog.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

/**
 * This EditText notifies when back button is pressed
 */
public class BackAwareEditText extends FontedEditText {

    public interface BackPressedListener {
        void onBackPressed(BackAwareEditText editText);
    }

    private BackPressedListener backPressedListener;

    public BackAwareEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {

        // Only ACTION_UP fires the callback, so a single back press gives one call rather than one
        // for the press and another for the release.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && backPressedListener != null) {
            backPressedListener.onBackPressed(this);
        }

        // Hand the event on to the default pre-IME handling
        return super.onKeyPreIme(keyCode, event);
    }

    /**
     * Passing null turns the callback off.
     */
    public void setBackPressedListener(BackPressedListener backPressedListener) {
        this.backPressedListener = backPressedListener;
    }


}
