package oracle.sysman.emCLI;

import java.util.Locale;

/**
 * One emcli command as typed: the verb's options (the arguments after the verb name, each
 * "-option=value" or "-flag") and the locale its messages are given in.
 */
public class Command
{
  private String[] m_options;
  private Locale m_locale;

  public Command(String[] options, Locale locale)
  {
    m_options = options;
    m_locale = locale;
  }

  public Locale getLocale()
  {
    return m_locale;
  }

  public String[] getOptions()
  {
    return m_options;
  }
}
