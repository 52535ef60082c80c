package oracle.sysman.emCLI;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * Reads a verb's options ("-name=value" or "-flag") against a spec: a comma list of option names,
 * each with a suffix: "=s" a required string, ":s" an optional string (an empty string when given
 * without a value, null when absent), "!" a flag, ":i" an optional integer (the defaults map's
 * value when absent or given without a value). The "=" form makes any type required.
 */
public class CommandOptions
{
  /** readOptions's code for a missing or malformed option: the verbs' syntax-error code. */
  public static final int SYNTAX_ERROR = 223;

  /** Option name to its suffix ("=s", ":s", "!", ":i"), in spec order. */
  private Map<String, String> m_spec = new LinkedHashMap<String, String>();
  private HashMap m_values;
  private StringBuffer m_msgs = new StringBuffer();

  public CommandOptions(String spec, HashMap defaults)
  {
    for (String opt : spec.split(","))
    {
      int cut = opt.endsWith("!") ? opt.length() - 1 : opt.length() - 2;
      m_spec.put(opt.substring(0, cut), opt.substring(cut));
    }
    m_values = new HashMap(defaults);
  }

  /**
   * Reads the options; returns 0, or SYNTAX_ERROR when one is unknown, malformed or missing
   * (the reasons are then in getOptionMessages).
   */
  public int readOptions(String[] options, Locale locale)
  {
    ResourceBundle rb = ResourceBundle.getBundle(CLIMsg.class.getName(), locale);
    for (String opt : options)
    {
      int eq = opt.indexOf('=');
      String name = opt.substring(opt.startsWith("-") ? 1 : 0, eq < 0 ? opt.length() : eq);
      String value = eq < 0 ? null : opt.substring(eq + 1);
      String type = m_spec.get(name);
      if (type == null || !opt.startsWith("-"))
        addMessage(rb, "OPTION_UNKNOWN_ERR", opt, null);
      else if (type.equals("!"))
      {
        if (value != null)
          addMessage(rb, "OPTION_FLAG_VALUE_ERR", name, null);
        else
          m_values.put(name, Boolean.TRUE);
      }
      else if (value == null || value.length() == 0)
      {
        if (type.startsWith("="))
          addMessage(rb, "OPTION_VALUE_MISSING_ERR", name, null);
        else if (type.endsWith("s"))
          m_values.put(name, "");
      }
      else if (type.endsWith("i"))
      {
        try
        {
          m_values.put(name, Integer.valueOf(value));
        }
        catch (NumberFormatException e)
        {
          addMessage(rb, "OPTION_INTEGER_ERR", name, value);
        }
      }
      else
        m_values.put(name, value);
    }
    for (Map.Entry<String, String> e : m_spec.entrySet())
      if (e.getValue().startsWith("=") && !m_values.containsKey(e.getKey()))
        addMessage(rb, "OPTION_REQUIRED_ERR", e.getKey(), null);
    return m_msgs.length() == 0 ? 0 : SYNTAX_ERROR;
  }

  private void addMessage(ResourceBundle rb, String key, String name, String value)
  {
    m_msgs.append(MessageUtil.getMessage(rb, key, new String[]{ name, value })).append("\n");
  }

  /** The messages of the last readOptions, one a line, or null if there were none. */
  public String getOptionMessages()
  {
    return m_msgs.length() == 0 ? null : m_msgs.toString();
  }

  public String getStringArg(String name)
  {
    return (String) m_values.get(name);
  }

  public boolean getBooleanArg(String name)
  {
    return Boolean.TRUE.equals(m_values.get(name));
  }

  public int getIntegerArg(String name)
  {
    Integer value = (Integer) m_values.get(name);
    return value == null ? 0 : value.intValue();
  }
}
