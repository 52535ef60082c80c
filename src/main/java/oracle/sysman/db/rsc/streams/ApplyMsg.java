/*
 * Maps the key of the streams apply pages' error title and read-failure message to English text.
 */
package oracle.sysman.db.rsc.streams;

import java.util.ListResourceBundle;

/** Messages of the streams apply pages. */
public class ApplyMsg extends ListResourceBundle
{
  private static final Object[][] CONTENTS =
  {
    {"ERROR", "Error"},
    {"EXCEPTION", "An error occurred while reading the database."}
  };

  protected Object[][] getContents()
  {
    return CONTENTS;
  }
}
