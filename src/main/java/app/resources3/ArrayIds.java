package app.resources3;

import com.jalvolor.R;

/** The array resources the screens read by name, beside ResourceIds. */
public final class ArrayIds {
  public static int lead_archive_options = R.array.lead_archive_options;
}
