// Stand-in for the Google Sign-In SDK: only the members this project calls.
package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class SignInButton extends FrameLayout {
    public SignInButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A plain text label replaces the SDK's styled Google button.
        TextView label = new TextView(context);
        label.setText("Sign in with Google");
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
        setClickable(true);
    }
}
