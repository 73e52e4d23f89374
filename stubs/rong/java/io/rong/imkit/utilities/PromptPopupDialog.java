// Stand-in for the RongCloud IM SDK (imkit): a prompt with a title, a message and OK/cancel buttons, drawn from
// a layout (default rc_dialog_popup_prompt) holding popup_dialog_title, popup_dialog_message,
// popup_dialog_button_ok and popup_dialog_button_cancel.
package io.rong.imkit.utilities;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import io.rong.imkit.R;

public class PromptPopupDialog extends AlertDialog {
    private final Context context;
    private final String title;
    private final String message;
    private final String positiveText;
    private int layoutRes = R.layout.rc_dialog_popup_prompt;
    private OnPromptButtonClickedListener listener;

    public interface OnPromptButtonClickedListener {
        void onPositiveButtonClicked();
    }

    public static PromptPopupDialog newInstance(Context context, String title, String message) {
        return new PromptPopupDialog(context, title, message, null);
    }

    public static PromptPopupDialog newInstance(Context context, String message) {
        return new PromptPopupDialog(context, null, message, null);
    }

    public static PromptPopupDialog newInstance(Context context, String title, String message, String positiveText) {
        return new PromptPopupDialog(context, title, message, positiveText);
    }

    public PromptPopupDialog(Context context, String title, String message, String positiveText) {
        super(context);
        this.context = context;
        this.title = title;
        this.message = message;
        this.positiveText = positiveText;
    }

    public PromptPopupDialog setLayoutRes(int resId) {
        this.layoutRes = resId;
        return this;
    }

    public PromptPopupDialog setPromptButtonClickedListener(OnPromptButtonClickedListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(context).inflate(layoutRes, null);
        TextView titleView = view.findViewById(R.id.popup_dialog_title);
        TextView messageView = view.findViewById(R.id.popup_dialog_message);
        TextView ok = view.findViewById(R.id.popup_dialog_button_ok);
        View cancel = view.findViewById(R.id.popup_dialog_button_cancel);
        if (titleView != null) {
            if (TextUtils.isEmpty(title)) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setText(title);
            }
        }
        if (messageView != null) messageView.setText(message);
        if (ok != null) {
            if (!TextUtils.isEmpty(positiveText)) ok.setText(positiveText);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (listener != null) listener.onPositiveButtonClicked();
                }
            });
        }
        if (cancel != null) {
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        setContentView(view);
    }
}
