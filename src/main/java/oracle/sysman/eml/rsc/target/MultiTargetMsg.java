package oracle.sysman.eml.rsc.target;

import java.util.ListResourceBundle;

/**
 * Texts of the pages that act on several targets at once.
 */
public class MultiTargetMsg extends ListResourceBundle
{
  private static final Object[][] contents =
  {
    {"EXECUTE_CMD_CRUMB", "Execute Host Command"},
  };

  protected Object[][] getContents()
  {
    return contents;
  }
}
