package oracle.sysman.util.jdbc;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import oracle.sql.ARRAY;
import oracle.sql.ArrayDescriptor;

/**
 * JDBC helpers: closing that never throws (for finally blocks), a forced
 * rollback, and building collection values.
 */
public class JDBCUtil
{
  public static void close(ResultSet rs)
  {
    try
    {
      if (rs != null)
        rs.close();
    }
    catch (SQLException e)
    {
    }
  }

  public static void close(Statement stmt)
  {
    try
    {
      if (stmt != null)
        stmt.close();
    }
    catch (SQLException e)
    {
    }
  }

  public static void close(Connection conn)
  {
    try
    {
      if (conn != null)
        conn.close();
    }
    catch (SQLException e)
    {
    }
  }

  public static void close(Statement stmt, ResultSet rs)
  {
    close(rs);
    close(stmt);
  }

  public static void close(Connection conn, Statement stmt)
  {
    close(stmt);
    close(conn);
  }

  public static void close(Connection conn, Statement stmt, ResultSet rs)
  {
    close(rs);
    close(stmt);
    close(conn);
  }

  /** Rolls back the connection's open transaction, ignoring any failure. */
  public static void forceTransactionRollback(Connection conn)
  {
    try
    {
      if (conn != null)
        conn.rollback();
    }
    catch (SQLException e)
    {
    }
  }

  /** A value of the named collection type (e.g. MGMT_MNTR_POLICY_ARRAY) holding the elements. */
  public static ARRAY getArray(Connection conn, String typeName, Object[] elements) throws SQLException
  {
    return new ARRAY(ArrayDescriptor.createDescriptor(typeName, conn), conn, elements);
  }
}
