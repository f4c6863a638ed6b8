package com.lannotor.pillpopper.android;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lannotor.pillpopper.android.util.AppContext;
import com.lannotor.pillpopper.model.State;

/**
 * Base of every screen: it hands its subclasses the app context (state, preferences and intent
 * extras) and wires the header buttons of their layouts.
 */
public abstract class BaseActivity extends AppCompatActivity implements ActivityHost {
	/**
	 * This screen, under the names its subclasses use for it.
	 */
	public final BaseActivity activity = this, context = this, self = this, baseActivity = this,
			hostActivity = this, thisActivity = this, currentActivity = this, activityContext = this;

	/**
	 * The app context, under the names its subclasses use for it. Set in onCreate, before any
	 * subclass code runs.
	 */
	public AppContext appContext, intentExtras, appSession, runtime, appRuntime;

	/**
	 * This screen's layout inflater, for the row views its subclasses build.
	 */
	public LayoutInflater inflater, layoutInflater;

	/**
	 * When false, the back key does nothing.
	 */
	private boolean backAllowed = true;

	/**
	 * Runs instead of finishing when the back key is pressed; null finishes the screen.
	 */
	private View.OnClickListener backListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		appContext = AppContext.getInstance(this);
		intentExtras = appSession = runtime = appRuntime = appContext;
		inflater = layoutInflater = getLayoutInflater();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onBackPressed() {
		if (!backAllowed)
			return;
		if (backListener != null)
			backListener.onClick(null);
		else
			super.onBackPressed();
	}

	/**
	 * Whether the back key may leave this screen.
	 */
	public void setBackAllowed(boolean allowed) {
		backAllowed = allowed;
	}

	@Override
	public AppContext getPreferences() {
		return appContext;
	}

	public AppContext getAppContext() {
		return appContext;
	}

	public AppContext getIntentExtras() {
		return appContext;
	}

	public AppContext getSyncContext() {
		return appContext;
	}

	public AppContext getStateContext() {
		return appContext;
	}

	public AppContext getAppSession() {
		return appContext;
	}

	@Override
	public State getState() {
		return appContext.getState();
	}

	@Override
	public String getCurrentTag() {
		return getClass().getSimpleName();
	}

	@Override
	public BaseActivity getContext() {
		return this;
	}

	@Override
	public BaseActivity getActivity() {
		return this;
	}

	public BaseActivity getActivityContext() {
		return this;
	}

	public BaseActivity getHostActivity() {
		return this;
	}

	public BaseActivity getCurrentActivity() {
		return this;
	}

	public BaseActivity getActivityInstance() {
		return this;
	}

	/**
	 * The host that the started screen returns its result to.
	 */
	public ActivityHost getActivityForResult() {
		return this;
	}

	/**
	 * Wires a header's back (first id) and done (second id) buttons to the listener and shows
	 * them; an id of 0 means no such button. With both, back leaves like the back key and only
	 * done runs the listener. A toolbar gets its listener on its navigation icon.
	 */
	public void setupButton(int backId, int doneId, View.OnClickListener listener) {
		for (int id : new int[] { backId, doneId }) {
			if (id == 0)
				continue;
			View button = findViewById(id);
			button.setVisibility(View.VISIBLE);
			View.OnClickListener onClick = id == backId && doneId != 0 ? v -> onBackPressed() : listener;
			if (button instanceof Toolbar)
				((Toolbar) button).setNavigationOnClickListener(onClick);
			else
				button.setOnClickListener(onClick);
		}
	}

	/**
	 * Like setupButton, and the listener also runs for the back key instead of finishing.
	 */
	public void setBackClickListener(int backId, View.OnClickListener listener) {
		setupButton(backId, 0, listener);
		backListener = listener;
	}

	/**
	 * Shows the button and lets it leave the screen like the back key.
	 */
	public void setupBackButton(int id) {
		setupButton(id, 0, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	public void showToolbarButton(int id) {
		setupBackButton(id);
	}

	public void setBackButton(int id) {
		setupBackButton(id);
	}

	/**
	 * Shows the screen's title bar; a toolbar's navigation icon acts as the back key.
	 */
	public void initToolbar(int id) {
		View bar = findViewById(id);
		bar.setVisibility(View.VISIBLE);
		if (bar instanceof Toolbar && ((Toolbar) bar).getNavigationIcon() != null)
			setupBackButton(id);
	}

	/**
	 * Gives a text view the bold face used for labels and buttons.
	 */
	public void applyTypeface(int id) {
		TextView view = findViewById(id);
		view.setTypeface(view.getTypeface(), Typeface.BOLD);
	}

	/**
	 * Scrolls so that the view, a descendant of the scroll view, is at the top.
	 */
	public void scrollToView(final ScrollView scrollView, final View view) {
		scrollView.post(new Runnable() {
			@Override
			public void run() {
				int top = 0;
				for (View v = view; v != null && v != scrollView; v = (View) v.getParent())
					top += v.getTop();
				scrollView.smoothScrollTo(0, top);
			}
		});
	}
}
