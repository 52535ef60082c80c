package oracle.sysman.has.util;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Small text helpers of the high-availability (cluster) pages.
 */
public class HASUtil
{
  /** Whether the text is set and not blank. */
  public static boolean isProperString(String s)
  {
    return s != null && s.trim().length() > 0;
  }

  /** The trimmed items of a delimited list, e.g. "inst1, inst2" gives [inst1, inst2]; null gives []. */
  public static Vector constructVectorFromString(String s, String delimiter)
  {
    Vector v = new Vector();
    if (s == null)
      return v;
    for (StringTokenizer t = new StringTokenizer(s, delimiter); t.hasMoreTokens();)
    {
      String item = t.nextToken().trim();
      if (item.length() > 0)
        v.add(item);
    }
    return v;
  }
}
