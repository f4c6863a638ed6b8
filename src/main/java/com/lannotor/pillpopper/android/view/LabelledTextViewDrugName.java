/*
 * A label-only row with a status icon and a card, inflated from labelled_text_view_drug_name and
 * configured from the LabelledTextView attribute set. Here the valueOnly attribute only puts the
 * placeholder image into the status icon. The icon attribute and setIcon also write to the status
 * icon. Clicks and the enabled state are forwarded to the inner container, disabling hides the
 * status icon, and nothing is inflated in the layout editor.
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

public class LabelledTextViewDrugName extends LinearLayout {
	
	private TextView labelView;
	private ImageView icon;
	private View container;
	private ImageView statusIcon;
	private CardView card;
	
	public LabelledTextViewDrugName(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!isInEditMode()) {
			initView(context, attrs);
		}
	}

	public LabelledTextViewDrugName(Context context) {
		super(context);
		if (!isInEditMode()) {
			initView(context, null);
		}
	}

	private void initView(Context c, AttributeSet attrs) {
		LayoutInflater inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.labelled_text_view_drug_name, this);
		
		container = findViewById(R.id.labelled_container);
		labelView = findViewById(R.id.labelled_label);
		statusIcon = findViewById(R.id.labelled_status_icon);
		icon = findViewById(R.id.labelled_icon);
		card = findViewById(R.id.labelled_card);

		if (attrs != null) {
			TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.LabelledTextView);
			String l = a.getString(R.styleable.LabelledTextView_label);
			if (l != null) {
				setLabel(l);
			}
			// Runs before the icon attribute. Both target statusIcon, so a given icon replaces the
			// placeholder image.
			if(a.getBoolean(R.styleable.LabelledTextView_valueOnly, false)){
				showPlaceholderIcon();
			}

			int ic = a.getResourceId(R.styleable.LabelledTextView_icon, 0);
			if (ic != 0) {
				setIcon(ic);
			}
			// Defaults to true, so only an explicit false flattens the card.
			if(!a.getBoolean(R.styleable.LabelledTextView_cardElevation,true)){
				removeCardElevation();
			}

			a.recycle();
		}
	}

	/**
	 * Sets only the label.
	 */
	public void setLabelOnly(CharSequence label, CharSequence value) {
		setLabel(label);
	}

	public void showPlaceholderIcon() {
		statusIcon.setImageResource(R.drawable.status_icon);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		container.setEnabled(enabled);
		statusIcon.setVisibility( enabled ? View.VISIBLE: View.GONE);
	}

	public void removeCardElevation(){
		card.setCardElevation(0);
	}
	
	public String getLabel() {
		return labelView.getText().toString();
	}
	
	/**
	 * Targets statusIcon, the same view that the placeholder and setEnabled use.
	 */
	public void setIcon(int resID) {
		statusIcon.setImageResource(resID);
	}
	
	public void setLabel(CharSequence value) {
		labelView.setText(value);
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		container.setOnClickListener(l);
	}

}
