package oracle.sysman.emSDK.util.mtrx;

/**
 * Icons and texts of metric values and availability states.
 */
public class MetricUtil
{
  /** The small availability icon of a status: 1 up, 0 down, other states unknown. */
  public static String getAvailShortIconSource(int status)
  {
    return "/images/" + availIconName(status) + "_short.gif";
  }

  /** The clickable variant of the small availability icon. */
  public static String getAvailClickableShortIconSource(int status)
  {
    return "/images/" + availIconName(status) + "_short_clickable.gif";
  }

  /**
   * The key value under which the repository keeps a row of a metric with several key
   * columns: the MD5 digest of the key parts (each followed by ';'), in upper-case hex.
   */
  public static String getCompositeKeyGuid(String[] keyParts)
  {
    try
    {
      java.security.MessageDigest md5 = java.security.MessageDigest.getInstance("MD5");
      for (int i = 0; i < keyParts.length; i++)
        md5.update(((keyParts[i] == null ? " " : keyParts[i]) + ";").getBytes("UTF-8"));
      StringBuffer hex = new StringBuffer();
      byte[] digest = md5.digest();
      for (int i = 0; i < digest.length; i++)
        hex.append(Character.toUpperCase(Character.forDigit((digest[i] >> 4) & 0xF, 16)))
           .append(Character.toUpperCase(Character.forDigit(digest[i] & 0xF, 16)));
      return hex.toString();
    }
    catch (java.security.NoSuchAlgorithmException e)
    {
      throw new IllegalStateException(e);
    }
    catch (java.io.UnsupportedEncodingException e)
    {
      throw new IllegalStateException(e);
    }
  }

  private static String availIconName(int status)
  {
    switch (status)
    {
      case 1: return "up";
      case 0: return "down";
      case 5: return "blackout";
      default: return "unknown";
    }
  }
}
