package oracle.sysman.emo.util.workload;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * What the workload capture and replay beans share: numbers shown in the user's locale.
 */
public class CaptureReplayBaseBean
{
  /** The number with the locale's grouping, e.g. 1,234. */
  public static String formatNumber(int number, Locale locale)
  {
    return NumberFormat.getIntegerInstance(locale).format(number);
  }
}
