/*
 * Provides an edit text that keeps at most 30 characters and shows a cross icon on its right while
 * it holds text; tapping the cross clears the field. The touch listener, text watcher and initial
 * setup share one cross drawable, x, and use the presence of the right compound drawable as the
 * flag that the cross is showing. The editor action listener marks Enter key-down events as
 * handled.
 */
package com.obrirex.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.obrirex.R;

public class MyEditText extends AppCompatEditText {

    /**
     * Longer input is cut back to this length in afterTextChanged.
     */
    private static final int MAX_LENGTH = 30;

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            setBackgroundResource(android.R.drawable.edit_text);
        }

        setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public synchronized boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true reports the Enter key-down as handled. IME actions that arrive
                // with a null event return false and get default handling.
                if (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });

        String value = "";
        final Drawable x = getResources().getDrawable(R.drawable.cross_icon);

        // setBounds works in pixels, so the icon is 24 px on every screen density.
        int drawableSize=24;
        x.setBounds(0, 0, drawableSize, drawableSize);

        // The cross shows only while there is text, so with value empty the field starts without
        // it.
        Drawable drawable = value.equals("") ? null : x;
        setCompoundDrawables(null, null, drawable, null);

        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {


                // Index 2 is the right-hand drawable, so taps are checked only while the cross is
                // showing.
                if (getCompoundDrawables()[2] != null) {
                    // The hit area uses the drawable's intrinsic width, not the 24 px bound. For
                    // example, width 400, right padding 10 and intrinsic width 48 mean a touch
                    // lifted at x > 342 clears the field.
                    if (event.getAction() == MotionEvent.ACTION_UP &&
                            event.getX() > getWidth() - getPaddingRight() - x.getIntrinsicWidth()) {

                        // setText("") also fires onTextChanged, which removes the cross; the next
                        // line clears the compound drawables again.
                        setText("");
                        setCompoundDrawables(null, null, null, null);

                    }
                }
                // Returning false lets the edit text still handle the touch for focus and cursor
                // placement.
                return false;
            }
        });


        addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    int len = s.length();
                    if (len > MAX_LENGTH) {
                        // Chop off any characters over max length.
                        setText(s.subSequence(0, MAX_LENGTH));
                        // Move cursor to last position in EditText view.
                        setSelection(MAX_LENGTH);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Toggles the cross after each change: it is hidden when the field is empty and
                // shown otherwise.
                Drawable drawable = getText().toString().equals("") ? null : x;
                setCompoundDrawables(null, null, drawable, null);
            }

        });
    }
}
