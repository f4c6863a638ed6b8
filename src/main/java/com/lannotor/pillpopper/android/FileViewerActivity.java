/*
 * Shows a read-only text file stored as a raw resource, either as plain text or rendered from
 * HTML. launch puts the title, resource id, HTML flag and addendum into the intent; onCreate reads
 * them back and fills the text view through readContentText.
 */
package com.lannotor.pillpopper.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import com.lannotor.pillpopper.R;

/**
 * Display a non-editable text file to the user.
 */
public class FileViewerActivity extends BaseActivity {
  private static final String EXTRA_TITLE = "TITLE";
  private static final String EXTRA_CONTENT_ID = "CONTENT_ID";
  private static final String EXTRA_IS_HTML = "KEY_IS_HTML";
  private static final String EXTRA_ADDENDUM = "KEY_ADDENDUM";

  /**
   * Lines are joined with a newline because readLine strips line ends, so "a\nb" stays "a\nb".
   * The addendum parameter is not read here.
   */
  public static CharSequence readContentText(Context context, int contentId,
      boolean isHtml, String addendum) {
    // This fallback text is returned when the resource is missing or reading fails, because both
    // exceptions are caught and ignored.
    String contents = "Unable to view file.";
    try {
      BufferedReader in = new BufferedReader(
          new InputStreamReader(context.getResources().openRawResource(contentId), StandardCharsets.UTF_8));
      StringBuilder buffer = new StringBuilder();
      String line;
      while (null != (line = in.readLine())) {
        buffer.append(line).append('\n');
      }
      in.close();
      contents = buffer.toString().trim();
    } catch (IOException | Resources.NotFoundException e) {}
    // The second trim also covers the fallback path, where the text was never trimmed inside the
    // try block.
    contents = contents.trim();
    if (isHtml)
      return Html.fromHtml(contents);
    return contents;
  }

  public static void launch(Activity callingActivity, CharSequence title,
      Integer contentId, boolean isHtml, String addendum) {
    Intent startIntent = new Intent(callingActivity.getApplicationContext(), FileViewerActivity.class);
    startIntent.putExtra(EXTRA_TITLE,  title);
    // contentId is unboxed here, so callers must pass a non-null Integer.
    startIntent.putExtra(EXTRA_CONTENT_ID, (int) contentId);
    startIntent.putExtra(EXTRA_IS_HTML, isHtml);
    startIntent.putExtra(EXTRA_ADDENDUM, addendum);
    callingActivity.startActivity(startIntent);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.file_viewer);

    int id = getIntent().getIntExtra(EXTRA_CONTENT_ID, -1);
    boolean isHtml = getIntent().getBooleanExtra(EXTRA_IS_HTML, false);
    String addendum = getIntent().getStringExtra(EXTRA_ADDENDUM);
    // -1 is the default when no resource id was supplied. The rest of onCreate still runs, and
    // readContentText shows its fallback text because resource -1 is not found.
    if (id == -1)
      finish();
    initToolbar(R.id.action_bar);
    TextView title = findViewById(R.id.ActionBarText);

    title.setVisibility(View.VISIBLE);
    title.setText(getIntent().getStringExtra(EXTRA_TITLE));

    TextView text = findViewById(R.id.fvm_text);

    text.setText(readContentText(this, id, isHtml, addendum));
  }


  /**
   * Same as launch with a null addendum.
   */
  public static void launchWithoutAddendum(
      Activity callingActivity, CharSequence title, Integer contentId, boolean isHtml) {
    launch(callingActivity, title, contentId, isHtml, null);
  }
}
