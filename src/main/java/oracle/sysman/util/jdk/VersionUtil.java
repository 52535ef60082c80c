package oracle.sysman.util.jdk;

/**
 * Compares dotted release numbers such as 11.2.0.1.0.
 */
public class VersionUtil
{
  /**
   * Negative, zero or positive as v1 is below, equal to or above v2, number by number;
   * missing numbers count as 0 (11.2 equals 11.2.0.0.0). A null version is the lowest.
   */
  public static int compareVersion(String v1, String v2)
  {
    if (v1 == null || v2 == null)
      return (v1 == null ? 0 : 1) - (v2 == null ? 0 : 1);
    String[] a = v1.trim().split("\\.");
    String[] b = v2.trim().split("\\.");
    for (int i = 0; i < Math.max(a.length, b.length); i++)
    {
      int x = i < a.length ? Integer.parseInt(a[i].trim()) : 0;
      int y = i < b.length ? Integer.parseInt(b[i].trim()) : 0;
      if (x != y)
        return x < y ? -1 : 1;
    }
    return 0;
  }
}
