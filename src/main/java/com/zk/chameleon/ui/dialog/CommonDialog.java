/*
 * Shows a dialog fragment with a title, a body and two buttons, and passes a button tap to a
 * DialogCallback. The title, body and button labels are the values the setters stored before the
 * view was created. The layout and view ids are looked up by resource name through UIManager
 * inside onCreateView, and the four texts are copied into the views at that point, so setter calls
 * made after the view exists do not reach the views on screen.
 */
package com.zk.chameleon.ui.dialog;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zk.chameleon.res.UIManager;

/**
 * Dialog with a title, a content text and two buttons. The texts are set before show; a tap on
 * either button closes it and tells the callback.
 */
public class CommonDialog extends DialogFragment {
    private String title;
    private String content;
    private String positiveContent;
    private String cancelContent;
    /**
     * Must be set before either button can be tapped, because both click handlers call it without
     * a check.
     */
    private DialogCallback callback;

    public interface DialogCallback {
        void cancel();

        void positive();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPositiveContent(String positiveContent) {
        this.positiveContent = positiveContent;
    }

    public void setCancelContent(String cancelContent) {
        this.cancelContent = cancelContent;
    }

    public void setCallback(DialogCallback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();
        // This is done here because the window feature has to be requested before the dialog gets
        // its content view, and DialogFragment sets that content after onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and taps outside the dialog do not close it, so the user can leave it only
        // through the two buttons.
        setCancelable(false);
        View view = inflater.inflate(UIManager.getLayout(context, "zk_common_dialog"), container, false);
        TextView titleView = view.findViewById(UIManager.getID(context, "zk_common_dialog_title"));
        TextView contentView = view.findViewById(UIManager.getID(context, "zk_common_dialog_content"));
        Button positiveButton = view.findViewById(UIManager.getID(context, "zk_common_dialog_positive"));
        Button cancelButton = view.findViewById(UIManager.getID(context, "zk_common_dialog_cancel"));
        // If a setter was never called, its field is null and the view shows no text.
        titleView.setText(title);
        contentView.setText(content);
        positiveButton.setText(positiveContent);
        cancelButton.setText(cancelContent);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs, so a callback that opens
                // another dialog does so after this one has started closing.
                dismiss();
                callback.positive();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                callback.cancel();
            }
        });
        return view;
    }
}
