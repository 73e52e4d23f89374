/*
 * A confirm/cancel dialog with one text field that hands non-empty text to a listener. The layout
 * is inflated and wired in onStart rather than at construction. The shared watcher is attached to
 * the field there and detached in onDetachedFromWindow, and the confirm button always dismisses
 * the dialog before any callback runs.
 */
package com.valvatro.second.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.valvatro.second.R;
import com.valvatro.second.secondui.util.EditTextWatcher;

public class InputDialog extends AlertDialog implements View.OnClickListener {
    private OnPromptButtonClickedListener mListener;
    private AppCompatEditText et;
    /**
     * One watcher instance lives as long as the dialog; each onStart points it at the newly
     * inflated field and adds it as that field's text listener.
     */
    private EditTextWatcher watcher = new EditTextWatcher(5);

    public InputDialog(Context context, InputDialog.OnPromptButtonClickedListener listener) {
        super(context);
        this.mListener = listener;
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window != null) {
            // AlertDialog windows can carry this flag, which keeps the soft keyboard from serving
            // the window; clearing it lets the field added below take typed input.
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.input_dialog, null);
        et = (AppCompatEditText) layout.findViewById(R.id.et_input_content);
        watcher.setEditText(et);
        et.addTextChangedListener(watcher);
        layout.findViewById(R.id.btn_dialog_cancel).setOnClickListener(this);
        layout.findViewById(R.id.btn_dialog_confirm).setOnClickListener(this);
        setContentView(layout);
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btn_dialog_cancel) {
            dismiss();
        } else if (v.getId() == R.id.btn_dialog_confirm) {
            dismiss();
            // Blank input closes the dialog without calling the listener, so
            // onPositiveButtonClicked never receives an empty string.
            if (et != null && mListener != null) {
                String string = et.getEditableText().toString();
                if (!TextUtils.isEmpty(string)) {
                    mListener.onPositiveButtonClicked(string);
                }
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        if (et != null)
            et.removeTextChangedListener(watcher);
        super.onDetachedFromWindow();
    }

    public interface OnPromptButtonClickedListener {
        void onPositiveButtonClicked(String string);

    }
}
