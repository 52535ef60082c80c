package oracle.sysman.emSDK.emd.dtd;

import java.util.Hashtable;

/**
 * A target as the agent and the repository describe it: type, name and properties.
 */
public class TargetInstance
{
  private final String m_type;
  private final String m_name;
  private final Hashtable m_properties = new Hashtable();

  public TargetInstance(String type, String name)
  {
    m_type = type;
    m_name = name;
  }

  public String getType()
  {
    return m_type;
  }

  public String getName()
  {
    return m_name;
  }

  public String getProperty(String name)
  {
    return (String)m_properties.get(name);
  }

  public void setProperty(String name, String value)
  {
    if (value == null)
      m_properties.remove(name);
    else
      m_properties.put(name, value);
  }
}
