package oracle.sysman.emo.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Helpers for the scripts sent to a database's host: file contents and quoting.
 */
public class DBVerify
{
  /** The value with each single quote escaped by a backslash, for a Perl q'...' literal. */
  public static String escapeSingleQuotes(String value)
  {
    return value.replace("'", "\\'");
  }

  /** The text of the file (in the platform's encoding). */
  public static String getFileContent(String fileName) throws IOException
  {
    return new String(Files.readAllBytes(new File(fileName).toPath()));
  }
}
