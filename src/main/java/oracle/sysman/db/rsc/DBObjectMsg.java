package oracle.sysman.db.rsc;

import java.util.ListResourceBundle;

/** Messages of the database object pages: message box titles and the session timeout. */
public class DBObjectMsg extends ListResourceBundle
{
  private static final Object[][] CONTENTS =
  {
    {"ERRORS", "Errors"},
    {"INFORMATION", "Information"},
    {"WARNING", "Warning"},
    {"OBJECT_TIMEOUT_MSG", "The page has timed out or its data is no longer available. Start the task again."}
  };

  protected Object[][] getContents()
  {
    return CONTENTS;
  }
}
