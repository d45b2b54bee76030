/*
 * Keeps an underline view's selected state in step with whether its text field holds any text.
 */
package com.zk.chameleon.ui.dialog;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Marks the given underline view selected while its field holds text.
 */
public class CommonTextWatcher implements TextWatcher {
    private View mLine;

    public CommonTextWatcher(View line) {
        mLine = line;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // A null line makes the watcher do nothing; when the field is cleared to length 0, the
        // line is deselected again.
        if (mLine != null) {
            mLine.setSelected(s.length() > 0);
        }
    }
}
