/*
 * Turns a radio-group change in a question row into a 1-based option number. It notifies the
 * adapter's listener and stores the number as the question's answer.
 */
package com.ralbemex.adapter;

import android.widget.RadioButton;
import android.widget.RadioGroup;

class OptionCheckedListener implements RadioGroup.OnCheckedChangeListener {

    final AuthQuestionAdapter adapter;
    final int position;

    OptionCheckedListener(final AuthQuestionAdapter adapter, final int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        RadioButton selected = (RadioButton) group.findViewById(group.getCheckedRadioButtonId());
        // Stays -1 when nothing is checked, for example after clearCheck, so the guard below drops
        // that change.
        int selectedOption = -1;
        if (selected != null) {
            selectedOption = (Integer) selected.getTag();
        }
        // With no listener set, the answer is not stored either.
        if (adapter.listener != null && selectedOption > 0) {
            adapter.listener.onOptionSelected(position, selectedOption);
            // Saving the answer lets a later rebind of this position restore the checked button.
            adapter.items.get(position).setAnswer(selectedOption);
        }
    }
}
