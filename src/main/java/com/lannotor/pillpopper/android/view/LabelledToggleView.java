/*
 * A row with a label, an icon and a toggle button, inflated from labelled_toggle_view and
 * configured with the LabelledTextView label and icon attributes. The checked field mirrors the
 * button. A tap flips it through setValue and then calls the registered listener, whereas setValue
 * called from code changes the state without notifying anyone. Unlike the labelled text rows, this
 * view inflates even in the layout editor.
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

public class LabelledToggleView extends LinearLayout {
	
	private TextView labelView;
	private ToggleButton toggle;
	private ImageView icon;

	/**
	 * Holds the state that taps flip and that the listener receives.
	 */
	private boolean checked = false;
	private CompoundButton.OnCheckedChangeListener checkedChangeListener;



	public LabelledToggleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	public LabelledToggleView(Context context) {
		super(context);
		initView(context, null);
	}

	private void initView(Context c, AttributeSet attrs) {
		LayoutInflater inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.labelled_toggle_view, this);
		
		labelView = findViewById(R.id.toggle_label);
		toggle = findViewById(R.id.toggle_button);
		icon = findViewById(R.id.labelled_icon);

		// A ToggleButton toggles itself before its click listener runs. setValue(!checked) then
		// sets both the field and the button to that same new state, provided the two started in
		// step.
		toggle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setValue(!checked);
				if(checkedChangeListener != null){
					// Passes the toggle button and the new state.
					checkedChangeListener.onCheckedChanged(toggle,checked);
				}
			}
		});



		if (attrs != null) {
			TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.LabelledTextView);
			String l = a.getString(R.styleable.LabelledTextView_label);
			if (l != null) {
				setLabel(l);
			}
			int ic = a.getResourceId(R.styleable.LabelledTextView_icon, 0);
			if (ic != 0) {
				setIcon(ic);
			}
			a.recycle();
		}
	}
	
	public String getLabel() {
		return labelView.getText().toString();
	}
	
	public void setIcon(int resID) {
		icon.setImageResource(resID);
	}
	
	public void setLabel(CharSequence value) {
		labelView.setText(value);
	}
	
	public void setValue(boolean value){
		checked = value;
		this.toggle.setChecked(value);
	}

	/**
	 * Holds a single listener: a new call replaces the previous one, and null stops notifications.
	 */
	public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener){
		this.checkedChangeListener = listener;
	}
}
