/*
 * Gives an EditText, built from layout attributes, whose getContentText drops leading and trailing
 * spaces and control characters, while setContentText stores text unchanged.
 */
package com.weldeno.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 输入框，取内容时去掉首尾空格
 */
public class CHEditText extends EditText {

    public CHEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContentText(String text) {
        setText(text);
    }

    public String getContentText() {
        return getText().toString().trim();
    }
}
