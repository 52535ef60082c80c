/*
 * Stand-in for the vendor security library's checksum routines: the MD5 digest, computed with
 * the JDK's java.security.MessageDigest.
 */
package oracle.security.misc;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Checksum
{
  /** The MD5 digest (16 bytes) of data, followed by more when not null. */
  public static byte[] MD5(byte[] data, byte[] more) throws NoSuchAlgorithmException
  {
    MessageDigest md5 = MessageDigest.getInstance("MD5");
    md5.update(data);
    if (more != null)
      md5.update(more);
    return md5.digest();
  }
}
