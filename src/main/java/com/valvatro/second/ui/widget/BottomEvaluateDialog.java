/*
 * Builds a bottom-sheet rating dialog from an optional list of per-score items. Each star change
 * calls showScore, which looks up the item for that score, sets the description and rebuilds the
 * label check boxes. Submit reads the stars, checked labels, solved choice and trimmed suggestion
 * and passes them to the listener after dismissing. Cancel dismisses and calls onCancel. The sheet
 * opens at 5 stars and is pinned full width to the bottom.
 */
package com.valvatro.second.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.valvatro.second.R;
import com.valvatro.second.model.SealCSEvaluateItem;

import io.rong.imlib.CustomServiceConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The customer-service rating sheet at the bottom of the chat: 1 to 5 stars, the labels the agent
 * offers for the chosen score, whether the question was solved, and a free suggestion. Without
 * choices from the agent the stars carry plain descriptions and no labels.
 */
public class BottomEvaluateDialog extends Dialog {

    /**
     * Indexed by score minus one: score 1 reads entry 0 and score 5 entry 4.
     */
    private static final String[] DEFAULT_DESCRIPTIONS = {"非常不满意", "不满意", "一般", "满意", "非常满意"};

    public interface OnEvaluateDialogBehaviorListener {
        /**
         * @param score         1 to 5
         * @param inviteMsg     the chosen labels, joined by ","
         * @param resolveStatus whether the question was solved
         * @param knowledge     the suggestion typed in
         */
        void onSubmit(int score, String inviteMsg, CustomServiceConfig.CSEvaSolveStatus resolveStatus, String knowledge);

        void onCancel();
    }

    /**
     * Never null after the constructor, so itemOf can loop without a check.
     */
    private final List<SealCSEvaluateItem> items;
    private OnEvaluateDialogBehaviorListener listener;
    private RatingBar ratingBar;
    private TextView description;
    private LinearLayout labels;
    private RadioGroup solved;
    private EditText suggestion;
    /**
     * Mirrors the check boxes currently in the labels layout; rebuilt on each score change and
     * read by chosenLabels.
     */
    private final List<CheckBox> labelBoxes = new ArrayList<>();

    public BottomEvaluateDialog(Context context, List<SealCSEvaluateItem> items) {
        super(context);
        // A null list becomes empty, so every score falls back to the default descriptions and
        // shows no labels.
        this.items = items == null ? new ArrayList<SealCSEvaluateItem>() : items;
    }

    public void setEvaluateDialogBehaviorListener(OnEvaluateDialogBehaviorListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; Android refuses window features once content has been
        // added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_bottom_evaluate);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Outside taps are ignored, but the dialog stays cancelable, so the back key closes it
        // without calling onSubmit or onCancel.
        setCanceledOnTouchOutside(false);
        ratingBar = findViewById(R.id.rb_evaluate_score);
        description = findViewById(R.id.tv_evaluate_desc);
        labels = findViewById(R.id.ll_evaluate_labels);
        solved = findViewById(R.id.rg_evaluate_solved);
        suggestion = findViewById(R.id.et_evaluate_suggest);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar bar, float rating, boolean fromUser) {
                // Dragging down to 0 is pushed back to 1. That setRating fires this listener again
                // with 1, which then shows score 1.
                if (rating < 1) {
                    bar.setRating(1);
                    return;
                }
                // Half stars are cut down, e.g. 3.5 shows score 3.
                showScore((int) rating);
            }
        });
        findViewById(R.id.btn_evaluate_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    // Math.max keeps the score at least 1. Only the unsolved button gives
                    // UNRESOLVED; anything else, even no choice, gives RESOLVED.
                    listener.onSubmit(Math.max(1, (int) ratingBar.getRating()), chosenLabels(),
                            solved.getCheckedRadioButtonId() == R.id.rb_evaluate_unsolved
                                    ? CustomServiceConfig.CSEvaSolveStatus.UNRESOLVED
                                    : CustomServiceConfig.CSEvaSolveStatus.RESOLVED,
                            suggestion.getText().toString().trim());
                }
            }
        });
        findViewById(R.id.btn_evaluate_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        // showScore is also called directly, because the listener may not fire when the rating
        // already equals 5.
        ratingBar.setRating(5);
        showScore(5);
    }

    /** Shows the description and the labels of a score. */
    private void showScore(int score) {
        SealCSEvaluateItem item = itemOf(score);
        // The item's description wins when non-empty. Otherwise the clamped score picks a default,
        // e.g. score 4 with no item gives "满意".
        String text = item != null && !TextUtils.isEmpty(item.getDescription()) ? item.getDescription()
                : DEFAULT_DESCRIPTIONS[Math.min(Math.max(score, 1), 5) - 1];
        description.setText(text);
        // Old boxes are removed, so checks made under another score are dropped when the score
        // changes.
        labels.removeAllViews();
        labelBoxes.clear();
        if (item != null && item.getLabels() != null) {
            for (String label : item.getLabels()) {
                CheckBox box = new CheckBox(getContext());
                box.setText(label);
                labels.addView(box);
                labelBoxes.add(box);
            }
        }
        labels.setVisibility(labelBoxes.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private SealCSEvaluateItem itemOf(int score) {
        // The first item whose score matches is used; later duplicates are never seen.
        for (SealCSEvaluateItem item : items) {
            if (item.getScore() == score) {
                return item;
            }
        }
        return null;
    }

    /**
     * Joins the checked labels in display order with bare commas, e.g. "A,C". Nothing checked
     * gives "".
     */
    private String chosenLabels() {
        StringBuilder sb = new StringBuilder();
        for (CheckBox box : labelBoxes) {
            if (box.isChecked()) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(box.getText());
            }
        }
        return sb.toString();
    }
}
