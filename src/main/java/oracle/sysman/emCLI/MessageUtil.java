package oracle.sysman.emCLI;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Message text from a bundle; with arguments the text is a MessageFormat pattern whose {0}, {1}
 * ... are filled by position.
 */
public class MessageUtil
{
  public static String getMessage(ResourceBundle rb, String key)
  {
    return rb.getString(key);
  }

  public static String getMessage(ResourceBundle rb, String key, String[] args)
  {
    return new MessageFormat(rb.getString(key), rb.getLocale()).format(args);
  }
}
