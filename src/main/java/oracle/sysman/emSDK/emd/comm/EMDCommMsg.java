/*
 * Holds the default texts of agent communication messages, which callers look up by key through
 * ResourceBundle.
 */
package oracle.sysman.emSDK.emd.comm;

import java.util.ListResourceBundle;

/**
 * Messages of the agent communication classes.
 */
public class EMDCommMsg extends ListResourceBundle
{
  /**
   * {0} in UNSUPPORTED_API takes the API name.
   */
  private static final Object[][] contents =
  {
    {"UNSUPPORTED_API", "The agent does not support {0}."},
  };

  protected Object[][] getContents()
  {
    return contents;
  }
}
