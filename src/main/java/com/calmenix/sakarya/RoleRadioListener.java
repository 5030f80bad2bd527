/*
 * Sets NewPostActivity.postType from the radio selection: 1 when the checked button's text
 * contains "Grup", otherwise 0.
 */
package com.calmenix.sakarya;

import android.widget.RadioButton;
import android.widget.RadioGroup;

class RoleRadioListener implements RadioGroup.OnCheckedChangeListener {
    final NewPostActivity activity;

    RoleRadioListener(NewPostActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int radioId) {
        // Reads the checked id from the activity's groupRadio field, not from the radioId
        // argument.
        int selectId = activity.groupRadio.getCheckedRadioButtonId();
        RadioButton radioButton = (RadioButton) activity.findViewById(selectId);
        String selectedText = radioButton.getText().toString();
        if (selectedText.contains("Grup")) {
            activity.postType = 1;
        } else {
            activity.postType = 0;
        }

    }
}
