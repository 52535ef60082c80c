package oracle.sql;

import java.sql.Array;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Types;
import java.util.Map;

/**
 * Stand-in for the vendor driver's value of a named SQL collection type: it
 * holds the elements (Strings, nulls, STRUCTs or nested arrays) it was built with.
 */
public class ARRAY implements Array
{
  private final ArrayDescriptor m_descriptor;
  private final Object[] m_elements;

  /** elements: an Object[] (e.g. STRUCT[] or String[][]). */
  public ARRAY(ArrayDescriptor descriptor, Connection conn, Object elements) throws SQLException
  {
    m_descriptor = descriptor;
    m_elements = elements == null ? new Object[0] : (Object[])elements;
  }

  /** The elements as an Object[]. */
  public Object getArray() throws SQLException
  {
    return m_elements.clone();
  }

  /** The elements as numbers; a null element gives 0. */
  public int[] getIntArray() throws SQLException
  {
    int[] values = new int[m_elements.length];
    for (int i = 0; i < values.length; i++)
    {
      Object e = m_elements[i];
      try
      {
        values[i] = e == null ? 0 : (e instanceof Number ? ((Number)e).intValue()
                                                         : new java.math.BigDecimal(e.toString().trim()).intValue());
      }
      catch (NumberFormatException ex)
      {
        throw new SQLException("not a number: " + e);
      }
    }
    return values;
  }

  /** The collection's SQL type name (e.g. MGMT_TARGET_ARRAY). */
  public String getBaseTypeName() throws SQLException
  {
    return m_descriptor == null ? null : m_descriptor.getName();
  }

  public int getBaseType() throws SQLException
  {
    return Types.JAVA_OBJECT;
  }

  public Object getArray(Map<String, Class<?>> map) throws SQLException
  {
    return getArray();
  }

  public Object getArray(long index, int count) throws SQLException
  {
    throw new SQLFeatureNotSupportedException();
  }

  public Object getArray(long index, int count, Map<String, Class<?>> map) throws SQLException
  {
    throw new SQLFeatureNotSupportedException();
  }

  public ResultSet getResultSet() throws SQLException
  {
    throw new SQLFeatureNotSupportedException();
  }

  public ResultSet getResultSet(Map<String, Class<?>> map) throws SQLException
  {
    throw new SQLFeatureNotSupportedException();
  }

  public ResultSet getResultSet(long index, int count) throws SQLException
  {
    throw new SQLFeatureNotSupportedException();
  }

  public ResultSet getResultSet(long index, int count, Map<String, Class<?>> map) throws SQLException
  {
    throw new SQLFeatureNotSupportedException();
  }

  public void free()
  {
  }
}
