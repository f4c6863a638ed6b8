/*
 * Builds a compound control from an inflated layout holding a label, a toggle button and an icon.
 * It keeps its own checked flag alongside the toggle's state. A tap on the toggle flips that flag
 * through setValue and then reports the new state to the single registered listener. Calling
 * setValue from code updates the flag and the toggle but never notifies the listener. Label text
 * and icon can come from XML attributes, read once in init, or be set later through the setters.
 */
package com.lannotor.pillpopper.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lannotor.pillpopper.R;

public class LabelledToggleViewLabel extends LinearLayout {
    private TextView labelText;
    private ToggleButton toggle;
    private ImageView icon;

    private CompoundButton.OnCheckedChangeListener checkedChangeListener;

    /**
     * Mirror of the toggle's state; the click handler derives the new state from this flag, not
     * from the toggle, so every change must go through setValue to keep the two in step.
     */
    private boolean checked = false;

    /**
     * Sets the flag and the toggle together without calling the outer listener, which is only
     * invoked from the toggle's click handler.
     */
    public void setValue(boolean value)
    {
        checked = value;
        toggle.setChecked(value);
    }

    public LabelledToggleViewLabel(Context context) {
        super(context);
        init(context, null);
    }

    public LabelledToggleViewLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public String getLabel() {
        return labelText.getText().toString();
    }

    public void setIcon(int id) {
        icon.setImageResource(id);
    }

    public void setLabel(CharSequence label) {
        labelText.setText(label);
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        checkedChangeListener = listener;
    }

    /**
     * Must finish before any setter is used, because the three view fields stay null until the
     * layout is inflated and they are looked up.
     */
    private void init(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.labelled_toggle_view, this);

        labelText = findViewById(R.id.toggle_label);
        toggle = findViewById(R.id.toggle_button);
        icon = findViewById(R.id.toggle_icon);

        toggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Whatever the toggle did on its own when tapped, it is then forced to the
                // negation of the mirrored flag, so both agree; e.g. checked false, tap,
                // setValue(true), listener receives true.
                setValue(!checked);
                if (checkedChangeListener != null) {
                    checkedChangeListener.onCheckedChanged(toggle, checked);
                }
            }
        });

        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(
                  attrs, R.styleable.LabelledToggleViewLabel);

            String label = a.getString(R.styleable.LabelledToggleViewLabel_label);
            if (label != null) {
                setLabel(label);
            }

            // A result of 0 means the attribute was absent, and the icon keeps whatever the layout
            // gives it.
            int iconId = a.getResourceId(R.styleable.LabelledToggleViewLabel_icon, 0);
            if (iconId != 0) {
                setIcon(iconId);
            }

            // A TypedArray must be recycled once its values are read.
            a.recycle();
        }
    }
}
