package oracle.sql;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Stand-in for the vendor driver's descriptor of a named SQL object type
 * (e.g. MGMT_MNTR_POLICY): it holds the type's name.
 */
public class StructDescriptor
{
  private final String m_name;

  private StructDescriptor(String name)
  {
    m_name = name;
  }

  public static StructDescriptor createDescriptor(String name, Connection conn) throws SQLException
  {
    return new StructDescriptor(name);
  }

  /** The SQL type name. */
  public String getName()
  {
    return m_name;
  }
}
