package com.lannotor.pillpopper.android;

import android.app.Fragment;

/**
 * A section of the legacy home screen (HomeActivity2), shown in its fragment container through the
 * framework fragment manager. The sections themselves are activities now, so none extends it.
 */
public class ContentFragment extends Fragment {
}
