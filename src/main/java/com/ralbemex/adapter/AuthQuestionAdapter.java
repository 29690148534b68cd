/*
 * Binds each authentication question to a row with a numbered title and a radio group with one
 * button per option. Buttons are reused when a recycled row has the same number of options and are
 * rebuilt otherwise. Each button's tag holds its 1-based option number. OptionCheckedListener
 * reads that tag, reports it through OnOptionSelectedListener and writes it back as the question's
 * answer.
 */
package com.ralbemex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralbemex.data.AuthenticationOptionsData;
import com.ralbemex.data.AuthenticationQuestionData;
import com.huishuakapa33.credit.R;

import java.util.List;

public class AuthQuestionAdapter extends BaseListAdapter<AuthenticationQuestionData> {

    /**
     * Both view fields point at the row being bound right now; addOption appends to optionsGroup,
     * so it only works during or after a getItemView call.
     */
    private TextView questionView;
    private RadioGroup optionsGroup;
    OnOptionSelectedListener listener;

    public AuthQuestionAdapter(Context context) {
        super(context);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.question_list_item, parent, false);
        }
        optionsGroup = ViewFinder.find(convertView, R.id.options_group);
        questionView = ViewFinder.find(convertView, R.id.question);
        AuthenticationQuestionData question = items.get(position);
        questionView.setText(question.getIndex() + "." + question.getQuestion());
        List<AuthenticationOptionsData> options = question.getOptions();
        // A group that already has children is a recycled row. Its listener is removed first so
        // resetting texts and checks doesn't report a choice against the new position, and its
        // buttons are dropped when the new question has a different number of options.
        optionsGroup.setOnCheckedChangeListener(null);
        // After this step the group holds either zero children or exactly as many as there are
        // options, so a child count above zero below means the buttons can be reused.
        if (optionsGroup.getChildCount() != options.size()) {
            optionsGroup.removeAllViews();
        }
        // A question with no options returns here, and its group keeps no listener.
        if (options.isEmpty()) {
            return convertView;
        }
        int childCount = optionsGroup.getChildCount();
        if (childCount > 0) {
            // Reuse path: only texts and the checked state change, and the existing tags already
            // hold 1 to n in order.
            if (childCount == options.size()) {
                for (int i = 0; i < childCount; i++) {
                    RadioButton optionView = (RadioButton) optionsGroup.getChildAt(i);
                    optionView.setText(options.get(i).getOption());
                }
                // Answers are 1-based option numbers, and zero or less means unanswered; for
                // example, answer 2 checks the child at index 1.
                if (question.getAnswer() <= 0) {
                    //                    没有选中项
                    optionsGroup.clearCheck();
                } else {
                    optionsGroup.check(optionsGroup.getChildAt(question.getAnswer() - 1).getId());
                }
            }
        } else {
            // Fresh build: option i gets tag i + 1 and is checked when it matches the stored
            // answer, so answer 3 checks the third button.
            for (int i = 0; i < options.size(); i++) {
                addOption(options.get(i).getOption(), i + 1, question.getAnswer() == i + 1);
            }
        }

        // The listener is attached only after the checked state is restored, so restoring a saved
        // answer never reports a new selection.
        optionsGroup.setOnCheckedChangeListener(new OptionCheckedListener(this, position));
        return convertView;
    }

    /**
     * option is stored as the button's tag and must be a positive Integer, because
     * OptionCheckedListener casts the tag and ignores values of zero or less.
     */
    public void addOption(String content, int option, boolean checked) {
        RadioButton optionView = new RadioButton(context);
        optionView.setText(content);
        optionView.setTextColor(context.getResources().getColorStateList(R.color.radiobutton_selector));
        optionView.setTextSize(16);
        optionView.setButtonDrawable(context.getResources().getDrawable(R.drawable.radiobutton_selector));
        optionView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        optionView.setCompoundDrawablePadding((int) context.getResources().getDimension(R.dimen.credit_info_options_margin));
        optionView.setTag(option);
        if (checked) {
            optionView.setChecked(true);
        }
        RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        int defaultMargin = (int) context.getResources().getDimension(R.dimen.default_margin);
        int optionsMargin = (int) context.getResources().getDimension(R.dimen.credit_info_options_margin);
        lp.setMargins(defaultMargin, optionsMargin, defaultMargin, optionsMargin);
        optionsGroup.addView(optionView, lp);
    }

    public void setListener(OnOptionSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * position is the adapter row and option is the 1-based number from the chosen button's tag.
     */
    public interface OnOptionSelectedListener {

        public void onOptionSelected(int position, int option);
    }

}
