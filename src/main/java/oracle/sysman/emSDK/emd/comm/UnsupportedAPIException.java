package oracle.sysman.emSDK.emd.comm;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * The agent is too old for the operation asked of it.
 */
public class UnsupportedAPIException extends Exception
{
  private final String m_apiName;

  public UnsupportedAPIException(String apiName)
  {
    super("The agent does not support " + apiName + ".");
    m_apiName = apiName;
  }

  /** The message in the given locale, from EMDCommMsg. */
  public String getTranslatedMessage(Locale locale)
  {
    ResourceBundle rb = ResourceBundle.getBundle(EMDCommMsg.class.getName(), locale);
    return MessageFormat.format(rb.getString("UNSUPPORTED_API"), new Object[]{m_apiName});
  }
}
