package com.lannotor.pillpopper.android;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

/**
 * Base activity that sets its layout and initializes its views in onCreate().
 */
public abstract class TemplateActivity
		extends BaseActivity
{
	/**
	 * setContentView must come before initViews so that findViewById in subclasses finds the
	 * layout's views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(layoutId());
		initViews(savedInstanceState);
	}

	/**
	 * Layout ID for this activity.
	 */
	protected abstract int layoutId();

	/**
	 * Initialize main view components. Called from onCreate().
	 */
	protected abstract void initViews(Bundle savedInstanceState);

	/**
	 * Required even without a menu. The subclasses here leave it empty.
	 */
	protected abstract void populateMenu(Menu menu);

	protected void prepareMenu(Menu menu)
	{
		/* default implementation does nothing */
	}

	/**
	 * Options menus of subclasses that use them are filled by populateMenu.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		if (!usesOptionsMenu())
			return false;
		populateMenu(menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		prepareMenu(menu);
		return usesOptionsMenu();
	}

	/**
	 * Menu inflater for this activity.
	 */
	protected MenuInflater createMenuInflater() { return getMenuInflater(); }

	/**
	 * Subclasses return true if they use options menus.
	 */
	protected boolean usesOptionsMenu() { return false; }
}
