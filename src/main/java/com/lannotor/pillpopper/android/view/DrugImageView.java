/*
 * Shows a drug's picture as the background of a TextView inflated from drug_image_view. When
 * Drug.getImageDrawable returns null, it falls back to a technician picture or a default picture.
 */
package com.lannotor.pillpopper.android.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannotor.pillpopper.model.Drug;

import com.lannotor.pillpopper.R;

public class DrugImageView extends RelativeLayout {
	
	private TextView imageView;

	public DrugImageView(Context context) {
		super(context);
		initView(context);
	}

	public DrugImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);		
	}	
	
	private void initView(Context context) {
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.drug_image_view, this);		
		// Looked up inside the inflated child: the rows give this view itself the id drug_image.
		imageView = getChildAt(0).findViewById(R.id.drug_image);
        // Starts with the default picture until a drug is set.
        setDrug(null);
	}

    /**
     * A null drug gets the default picture. A drug with no drawable gets the technician picture
     * when getAddByTechnitianActive() is true, and the default otherwise. The text is cleared in
     * both branches, so only the background shows.
     */
    public void setDrug(Drug drug){
        Drawable d = Drug.getImageDrawable(drug, getContext());

        if(d==null){
            if(drug != null && drug.getAddByTechnitianActive()){
                d = getContext().getResources().getDrawable(R.drawable.technician_drug_image);
            }else{
                d = getContext().getResources().getDrawable(R.drawable.default_drug_image);
            }

            imageView.setText(null);
            imageView.setBackgroundDrawable(d);
        }else{
            imageView.setBackgroundDrawable(d);
            imageView.setText(null);
        }
    }
	
}
