package oracle.sysman.emSDK.job.dtd;

/**
 * A job parameter: a scalar value, a vector of values, or a name without value.
 */
public class Parameter
{
  private final String m_name;
  private final String m_value;
  private final String[] m_values;

  public Parameter(String name, String value)
  {
    m_name = name;
    m_value = value;
    m_values = null;
  }

  public Parameter(String name, String[] values)
  {
    m_name = name;
    m_value = null;
    m_values = values;
  }

  public Parameter(String name)
  {
    this(name, (String)null);
  }

  public String getName()
  {
    return m_name;
  }

  /** The scalar value, or null. */
  public String getValue()
  {
    return m_value;
  }

  /** The vector values, or null. */
  public String[] getValues()
  {
    return m_values;
  }
}
