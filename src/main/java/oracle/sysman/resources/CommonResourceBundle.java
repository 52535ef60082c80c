package oracle.sysman.resources;

import java.util.ListResourceBundle;

/**
 * Texts shared by all the console's pages (buttons, yes and no).
 */
public class CommonResourceBundle extends ListResourceBundle
{
  private static final Object[][] contents =
  {
    {"CANCEL_BUTTON", "Cancel"},
    {"CONTINUE", "Continue"},
    {"NO", "No"},
    {"YES", "Yes"},
  };

  protected Object[][] getContents()
  {
    return contents;
  }
}
