package com.lannotor.pillpopper.android;

/**
 * Common base for simple content activities built on TemplateActivity.
 */
public abstract class ContentActivity
		extends TemplateActivity {
}
