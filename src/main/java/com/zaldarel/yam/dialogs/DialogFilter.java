/*
 * Shows a filter sheet anchored to the bottom of the screen. In it the user toggles three beach
 * attributes, asks the host to pick a city, and then commits or clears the choices. The host
 * context becomes the listener only if it implements DialogFilterListener. The city row only asks
 * that listener to start city selection, and the host later writes the chosen name back through
 * setCityText. Each whole row toggles its checkbox, and confirm packs the current city text and
 * checkbox states into a FilterBeaches for the listener.
 */
package com.zaldarel.yam.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zaldarel.yam.R;
import com.zaldarel.yam.listeners.DialogFilterListener;
import com.zaldarel.yam.utils.FilterBeaches;

/**
 * this class is responsible to display dialog with all filters options
 */
public class DialogFilter extends Dialog implements View.OnClickListener {
    /**
     * Null when the context passed to the constructor does not implement DialogFilterListener;
     * then the city row and the confirm button do nothing.
     */
    private DialogFilterListener listener;
    private TextView cityTextView;
    private CheckBox handicappedCheckBox, blueFlagCheckBox, separatedBeachCheckBox;
    private ImageView handicappedImageView, separatedBeachImageView;
    private RelativeLayout cityButton, handicappedButton, blueFlagButton, separatedBeach;
    private Button confirmButton, clearButton;

    /**
     * constructor
     *
     * @param context of parent activity
     */
    public DialogFilter(@NonNull Context context) {
        super(context, R.style.MaterialDialogSheet);
        // The check runs on the exact object passed in, so that object itself must implement the
        // interface for its callbacks to be reached.
        if (context instanceof DialogFilterListener) {
            listener = (DialogFilterListener) context;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_filter);
        Window window = getWindow();

        if (window != null) {
            // Full width and content height with bottom gravity make the dialog sit like a sheet
            // along the lower edge of the screen.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }

        // These views exist only after setContentView, so both these lookups and setCityText
        // depend on onCreate having run.
        cityButton = findViewById(R.id.city_button);
        handicappedButton = findViewById(R.id.handicapped_button);
        blueFlagButton = findViewById(R.id.blue_flag_button);
        separatedBeach = findViewById(R.id.seppeted_beach);
        handicappedCheckBox = findViewById(R.id.handicapped_checkBox);
        blueFlagCheckBox = findViewById(R.id.blue_flag_checkBox);
        separatedBeachCheckBox = findViewById(R.id.seppeted_beach_checkBox);
        cityTextView = findViewById(R.id.city_textView);
        confirmButton = findViewById(R.id.button_confirm);
        clearButton = findViewById(R.id.button_clear);

        cityButton.setOnClickListener(this);
        handicappedButton.setOnClickListener(this);
        blueFlagButton.setOnClickListener(this);
        separatedBeach.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
    }


    /*
     * Handle click events of all the items there.
     */
    @Override
    public void onClick(View view) {
        // Each branch compares view identity with a stored row; a city-row click with no listener
        // matches no later branch and is ignored.
        if ((view == cityButton) && listener != null) {
            listener.onSelectFilterByCity();
        } else if (view == handicappedButton) {
            // A tap anywhere on the row flips its checkbox: unchecked becomes checked, and a
            // second tap unchecks it again.
            handicappedCheckBox.setChecked(!handicappedCheckBox.isChecked());
        } else if (view == blueFlagButton) {
            blueFlagCheckBox.setChecked(!blueFlagCheckBox.isChecked());
        } else if (view == separatedBeach) {
            separatedBeachCheckBox.setChecked(!separatedBeachCheckBox.isChecked());
        } else if (view == confirmButton && listener != null) {
            // Argument order is city, handicapped, separated, blue flag, which differs from the
            // order the checkboxes are declared in. The dialog stays open after committing.
            listener.onCommitFilter(new FilterBeaches(cityTextView.getText().toString(), handicappedCheckBox.isChecked(), separatedBeachCheckBox.isChecked(), blueFlagCheckBox.isChecked()));
        } else if (view == clearButton) {
            //clear
            cityTextView.setText("");
            // Clearing resets only the dialog's own views and does not notify the listener.
            handicappedCheckBox.setChecked(false);
            blueFlagCheckBox.setChecked(false);
            separatedBeachCheckBox.setChecked(false);
        }
    }

    /***
     * setter to text view that has name of the current city that was selected
     * @param text
     */
    public void setCityText(String text) {
        // Precondition: the dialog must already have been created, otherwise cityTextView is still
        // null.
        cityTextView.setText(text);
    }

}
