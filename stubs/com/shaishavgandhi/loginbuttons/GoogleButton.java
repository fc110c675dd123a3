// Stand-in for Login Buttons' GoogleButton: a plain button reading "Sign in with Google".
package com.shaishavgandhi.loginbuttons;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class GoogleButton extends AppCompatButton {
    public GoogleButton(Context context) {
        super(context);
        setText("Sign in with Google");
    }

    public GoogleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Sign in with Google");
    }
}
