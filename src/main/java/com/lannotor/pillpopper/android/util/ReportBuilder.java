/*
 * Accumulates report text in a StringBuilder from string resources and caller values, and toString
 * returns the text built so far. Labeled values become "label: value" lines. Null values passed to
 * appendLabeledValue or appendFormatted become the nullPlaceholder resource.
 */
package com.lannotor.pillpopper.android.util;

import android.content.Context;

import com.lannotor.pillpopper.model.State;

import com.lannotor.pillpopper.R;

public class ReportBuilder {

	private StringBuilder buffer;
	private State state;
	private AppContext globalAppContext;
	private Context context;
	
	public ReportBuilder(AppContext globalAppContext) {
		buffer = new StringBuilder();
		this.globalAppContext = globalAppContext;
		this.context = globalAppContext.getAndroidContext();
		this.state = globalAppContext.getState();
	}
	
	/**
	 * For example, a label resource "Dose" and a null value produce "Dose: " followed by the
	 * placeholder text and a newline.
	 */
	public void appendLabeledValue(int labelKey, String value) {
		buffer.append(context.getString(labelKey));
		buffer.append( ": " );
		buffer.append(nullToPlaceholder(value));
		buffer.append("\n");
	}
	
	public void appendFormattedString(int formatStringKey) {
		// The formatTemplate resource supplies the pattern, and the resolved string fills its
		// argument.
		buffer.append(String.format(context.getString(R.string.formatTemplate), context.getString(formatStringKey)));
	}
	
	public void appendString(int stringKey) {
		buffer.append(context.getString(stringKey));
	}
	
	/**
	 * Appended as is. A null here becomes the text "null" through StringBuilder, not the
	 * placeholder.
	 */
	public void append(String value) {
		buffer.append(value);
	}
	
	public void appendFormatted(String value) {
		buffer.append(String.format(context.getString(R.string.formatTemplate), nullToPlaceholder(value) ));
	}

	public String nullToPlaceholder(String value) {
		return (value == null) ? context.getString(R.string.nullPlaceholder) : value;
	}
	
	public Context getContext() {
		return context;
	}

	public AppContext getGlobalAppContext() {
		return globalAppContext;
	}

	public State getState() {
		return state;
	}

	public boolean isFlagSet() {
		return globalAppContext.isFlagSet();
	}

	@Override
	public String toString() {
		return buffer.toString();
	}
}
