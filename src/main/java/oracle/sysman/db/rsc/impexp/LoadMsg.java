package oracle.sysman.db.rsc.impexp;

import java.util.ListResourceBundle;

/**
 * Texts of the data load and unload pages.
 */
public class LoadMsg extends ListResourceBundle
{
  private static final Object[][] contents =
  {
    {"SPECIFY_INTEGER_GREATER_THAN_ZERO", "Specify an integer greater than zero."},
  };

  protected Object[][] getContents()
  {
    return contents;
  }
}
