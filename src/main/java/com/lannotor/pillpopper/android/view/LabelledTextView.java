/*
 * A row with a label, a value, a leading icon, a status icon and a card, inflated from
 * labelled_text_view into this LinearLayout. initView looks up the children first and only then
 * applies the XML attributes, so every setter it calls already has its view. Clicks are forwarded
 * to the inner container, and the enabled state is applied to both this view and the container. In
 * the layout editor nothing is inflated, and the child fields stay null.
 */
package com.lannotor.pillpopper.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.lannotor.pillpopper.R;

public class LabelledTextView extends LinearLayout {
	
	private TextView labelView;
	private TextView valueView;
	private ImageView icon;
	private View container;
	private ImageView statusIcon;
	private CardView card;
	
	public LabelledTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!isInEditMode()) {
			initView(context, attrs);
		}
	}

	public LabelledTextView(Context context) {
		super(context);
		if (!isInEditMode()) {
			initView(context, null);
		}
	}

	private void initView(Context c, AttributeSet attrs) {
		LayoutInflater inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.labelled_text_view, this);
		
		container = findViewById(R.id.labelled_container);
		valueView = findViewById(R.id.labelled_value);
		labelView = findViewById(R.id.labelled_label);
		statusIcon = findViewById(R.id.labelled_status_icon);
		icon = findViewById(R.id.labelled_icon);
		card = findViewById(R.id.labelled_card);

		// attrs is null when the view is built from code, and the layout's own texts and images
		// then stay in place.
		if (attrs != null) {
			TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.LabelledTextView);
			String l = a.getString(R.styleable.LabelledTextView_label);
			if (l != null) {
				setLabel(l);
			}
			String v = a.getString(R.styleable.LabelledTextView_value);
			if (v != null){
				setValue(v);
			}
			// Applied after the value attribute, so emptyValue wins: value "5" with emptyValue
			// true ends with no text.
			if(a.getBoolean(R.styleable.LabelledTextView_emptyValue, false)){
				setValue(null);
			}
			if(a.getBoolean(R.styleable.LabelledTextView_valueOnly, false)){
				showValueOnly();
			}

			int ic = a.getResourceId(R.styleable.LabelledTextView_icon, 0);
			if (ic != 0) {
				setIcon(ic);
			}

			// Defaults to true, so elevation is removed only when the attribute is explicitly
			// false.
			if(!a.getBoolean(R.styleable.LabelledTextView_cardElevation,true)){
				removeCardElevation();
			}

			// The TypedArray must be recycled once it has been read.
			a.recycle();
		}
	}

	public void setLabelAndValue(CharSequence label, CharSequence value) {
		setLabel(label);
		setValue(value);
	}

	/**
	 * Each of the three show methods also resets the status icon image to R.drawable.status_icon.
	 */
	public void showValueOnly() {
		labelView.setVisibility(View.GONE);
		valueView.setVisibility(View.VISIBLE);
		statusIcon.setImageResource(R.drawable.status_icon);
	}

	public void showLabelOnly() {
		labelView.setVisibility(View.VISIBLE);
		valueView.setVisibility(View.GONE);
		statusIcon.setImageResource(R.drawable.status_icon);
	}

	public void showLabelAndValue() {
		labelView.setVisibility(View.VISIBLE);
		valueView.setVisibility(View.VISIBLE);
		statusIcon.setImageResource(R.drawable.status_icon);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		container.setEnabled(enabled);
		// When disabled, the status icon is GONE, so it takes no space.
		statusIcon.setVisibility( enabled ? View.VISIBLE: View.GONE);
	}

	public void removeCardElevation(){
		card.setCardElevation(0);
	}
	
	public String getLabel() {
		return labelView.getText().toString();
	}

	/**
	 * The value is trimmed, unlike getLabel: a value of " 5 mg " reads as "5 mg".
	 */
	public String getValue() {
		return valueView.getText().toString().trim();
	}
	
	public void setIcon(int resID) {
		icon.setImageResource(resID);
	}
	
	public void setLabel(CharSequence value) {
		labelView.setText(value);
	}

	/**
	 * Maps true to the on string and false to the off string.
	 */
	public void setValue(boolean enabled){
		if(enabled){
			setValue(getResources().getString(R.string.on));
		}else{
			setValue(getResources().getString(R.string.off));
		}
	}

	public void setValue(CharSequence value) {
		valueView.setText(value);
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		container.setOnClickListener(l);
	}

}
