// Stand-in for com.hbb20.CountryCodePicker (com.hbb20:ccp). The registry serves it only in
// versions built on androidx, which clash with this app's android.support library, so this is a
// small replacement of our own: a TextView showing the chosen country's dialling code; a tap
// opens a list of countries (name and code) from a small built-in table, India (+91) first
// chosen. Constructible from a layout (Context, AttributeSet).
package com.hbb20;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class CountryCodePicker extends TextView {

    /** Told when the user picks a country from the list. */
    public interface OnCountryChangeListener {
        void onCountrySelected();
    }

    // name code, name, dialling code (digits). Order is the order of the list.
    private static final String[][] COUNTRIES = {
            {"IN", "India", "91"},
            {"AU", "Australia", "61"},
            {"BD", "Bangladesh", "880"},
            {"CA", "Canada", "1"},
            {"CN", "China", "86"},
            {"FR", "France", "33"},
            {"DE", "Germany", "49"},
            {"JP", "Japan", "81"},
            {"MY", "Malaysia", "60"},
            {"NP", "Nepal", "977"},
            {"SG", "Singapore", "65"},
            {"LK", "Sri Lanka", "94"},
            {"AE", "United Arab Emirates", "971"},
            {"GB", "United Kingdom", "44"},
            {"US", "United States", "1"},
    };
    private static final int DEFAULT = 0; // India

    private int selected = DEFAULT;
    private OnCountryChangeListener listener;

    public CountryCodePicker(Context context) {
        this(context, null);
    }

    public CountryCodePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountryCodePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
        setFocusable(true);
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showCountryList();
            }
        });
        showSelected();
    }

    public void setOnCountryChangeListener(OnCountryChangeListener onCountryChangeListener) {
        listener = onCountryChangeListener;
    }

    /** The chosen country's dialling code, digits only (e.g. "91"). */
    public String getSelectedCountryCode() {
        return COUNTRIES[selected][2];
    }

    /** Opens the list dialog, as a tap does; the user's pick changes the country. */
    private void showCountryList() {
        String[] items = new String[COUNTRIES.length];
        for (int i = 0; i < COUNTRIES.length; i++) {
            items[i] = COUNTRIES[i][1] + "  +" + COUNTRIES[i][2];
        }
        new AlertDialog.Builder(getContext())
                .setTitle("Select country")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selected = which;
                        showSelected();
                        if (listener != null) {
                            listener.onCountrySelected();
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void showSelected() {
        setText(COUNTRIES[selected][0] + " +" + COUNTRIES[selected][2] + " \u25BE");
        setContentDescription(COUNTRIES[selected][1] + " +" + COUNTRIES[selected][2]);
    }
}
