/*
 * Lets the user enter or edit a dependant's name and return it to the calling screen. When the
 * launching intent carries a non-empty name under the dependant-name key, the screen switches to
 * edit labels and prefills that name. Saving a non-blank name sets RESULT_OK with the name under
 * the same key; saving a blank one finishes without setting a result. The help icon shows an
 * explanation dialog.
 */
package com.lannotor.pillpopper.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannotor.pillpopper.android.util.AppUtils;
import com.lannotor.pillpopper.android.util.PremiumViewController;
import com.lannotor.pillpopper.android.view.DialogHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import com.lannotor.pillpopper.R;

public class AddDependantActivity extends BaseActivity implements View.OnClickListener
{

	private Button saveButton;
	private ImageButton backButton;
	private EditText nameInput;
	private CircleImageView avatarView;

	private TextView titleView, subtitleView, hintView;
	private ImageView helpIcon;

	private PremiumViewController activeStateObserver;

	private String originalName = "";
	private String generatedId = "";
	private String initialName;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The observer is created with an empty callback, so premium state changes do not alter
		// this screen.
		this.activeStateObserver = new PremiumViewController(this)
		{
			@Override
			public void onPremiumStateChanged()
			{

			}
		};

		this.setContentView(R.layout.activity_add_dependant);
		TextView titletv = this.findViewById(R.id.header_title);
		titletv.setVisibility(View.VISIBLE);
		titletv.setText(this.getString(R.string.add_dependant_title));
		saveButton = this.findViewById(R.id.save_button);
		saveButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Blankness is tested on the trimmed text, but the untrimmed text is returned; "
				// Sam " passes the check and is returned with its spaces. Whitespace-only input
				// such as "   " returns no result.
				if(!nameInput.getText().toString().trim().equalsIgnoreCase(""))
				{
					Intent intent = new Intent();
					intent.putExtra("KEY_INTENT_DEPENDANT_MEMBER_NAME", nameInput.getText().toString());
					setResult(Activity.RESULT_OK, intent);
				}
				// The screen closes either way, so a blank name returns to the caller with the
				// default result, RESULT_CANCELED.
				finish();
			}
		});
		helpIcon = this.findViewById(R.id.help_icon);
		helpIcon.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				DialogHelper.showAlertWithoutTitle(context, getResources().getString(R.string.dependant_help_message), null);
			}
		});
		this.backButton = this.findViewById(R.id.back_image_button);

		this.nameInput = this.findViewById(R.id.dependant_name_input);
		this.avatarView = this.findViewById(R.id.avatar_image);
		this.titleView = this.findViewById(R.id.header_title);
		this.subtitleView = this.findViewById(R.id.subtitle_text);
		this.hintView = this.findViewById(R.id.hint_text);

		this.setBackButton(R.id.back_button);

		this.generatedId = AppUtils.randomGuid();
		// The incoming name uses the same extra key that the save handler writes, so the caller
		// can pass back a name it received.
		this.initialName = getIntent().getStringExtra("KEY_INTENT_DEPENDANT_MEMBER_NAME");

		// A null or empty extra keeps the add-mode labels from the layout; any other value
		// switches to edit mode.
		if (this.initialName != null && !this.initialName.equalsIgnoreCase(""))
		{
			titleView.setText(getResources().getString(R.string.edit_dependant_title));
			subtitleView.setText(getResources().getString(R.string.edit_dependant_title));
			saveButton.setText(getString(R.string.update_button_label));
			hintView.setText(getResources().getString(R.string.edit_dependant_hint));

			this.nameInput.setText(initialName);
		}
	}

	@Override
	public void onClick(View view)
	{

	}
}
