package oracle.sql;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Stand-in for the vendor driver's descriptor of a named SQL collection type
 * (e.g. MGMT_TARGET_ARRAY): it holds the type's name.
 */
public class ArrayDescriptor
{
  private final String m_name;

  private ArrayDescriptor(String name)
  {
    m_name = name;
  }

  public static ArrayDescriptor createDescriptor(String name, Connection conn) throws SQLException
  {
    return new ArrayDescriptor(name);
  }

  /** The SQL type name. */
  public String getName()
  {
    return m_name;
  }
}
