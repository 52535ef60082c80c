/*
 * Wraps one JDBC connection that the constructor opens through DriverManager, and forwards every
 * shown Connection method to it. On top of that it keeps the URL, account and password it was
 * opened with, and adds helpers built on executeQuery: the database version, which is read from
 * v$instance and then cached, a version comparison, a licensed feature check and an integer
 * parameter lookup. getConnectionDescriptor works from the URL alone, without touching the
 * database. The driver is registered when the class loads, before any constructor can run.
 */
package oracle.sysman.util.jdbc;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.jdbc.OracleConnection;
import oracle.jdbc.driver.OracleDriver;
import oracle.sysman.util.jdk.VersionUtil;

/**
 * A connection to the repository or to a monitored database, opened from a JDBC
 * URL and an account. It is an OracleConnection (every JDBC call goes to the
 * driver's connection) that also knows its account, its database's version and
 * connect descriptor, and runs simple queries.
 */
public class EMConnection implements OracleConnection
{
  private static final Pattern HOST_PORT_DB = Pattern.compile("@(?://)?([^:/@]+):(\\d+)([:/])(.+)$");

  /**
   * Registration runs once per class load; if it fails, ExceptionInInitializerError leaves the
   * class unusable, so every later use fails too.
   */
  static
  {
    try
    {
      DriverManager.registerDriver(new OracleDriver());
    }
    catch (SQLException e)
    {
      throw new ExceptionInInitializerError(e);
    }
  }

  private final String m_url;
  private final String m_user;
  private final String m_password;
  /**
   * Opened in the constructor and never replaced, so all helpers and forwarded calls share this
   * one connection.
   */
  private final Connection m_conn;
  /**
   * Stays null until a query returns a row; until then each getDBVersion call queries again.
   */
  private String m_dbVersion;

  public EMConnection(String url, String user, String password) throws SQLException
  {
    m_url = url;
    m_user = user;
    m_password = password;
    // The fields are set before connecting, so a failed connect throws SQLException and no object
    // is created.
    m_conn = DriverManager.getConnection(url, user, password);
  }

  /** The account the connection was opened with. */
  public String getUsername()
  {
    return m_user;
  }

  /** The account the connection was opened with. */
  public String getUserName() throws SQLException
  {
    return m_user;
  }

  public String getPassword()
  {
    return m_password;
  }

  /** The database's version, e.g. 10.2.0.1.0; null when it cannot be read. */
  public String getDBVersion()
  {
    // A value is cached only once a row comes back; an empty result or an error leaves the field
    // null, so a later call tries again.
    if (m_dbVersion == null)
    {
      try
      {
        List rows = executeQuery("select version from v$instance", new String[0], 1);
        if (!rows.isEmpty())
          m_dbVersion = ((String[])rows.get(0))[0];
      }
      catch (SQLException e)
      {
        // A query error yields null without caching, so isVersionEqualOrHigher then answers false.
        return null;
      }
    }
    return m_dbVersion;
  }

  /**
   * Whether the database's version is at least the given one, compared number by
   * number (10.2.0.1.0 is at least 10.2.0); false when the version is unknown.
   */
  public boolean isVersionEqualOrHigher(String version)
  {
    String dbVersion = getDBVersion();
    // A null version short-circuits to false before the comparison is called.
    return dbVersion != null && VersionUtil.compareVersion(dbVersion, version) >= 0;
  }

  /**
   * The connect descriptor of the database, for use after user/password@ in
   * scripts, e.g. (DESCRIPTION=(ADDRESS=(PROTOCOL=TCP)(HOST=h)(PORT=1521))(CONNECT_DATA=(SID=orcl))).
   */
  public String getConnectionDescriptor()
  {
    // A URL that already holds a descriptor, such as thin:@(DESCRIPTION=...), is returned from the
    // parenthesis on.
    int at = m_url.indexOf("@(");
    if (at >= 0)
      return m_url.substring(at + 1);
    Matcher m = HOST_PORT_DB.matcher(m_url);
    // With no host:port match, everything after the first @ is returned, for example an alias; a
    // URL with no @ gives indexOf of -1, so the whole URL comes back.
    if (!m.find())
      return m_url.substring(m_url.indexOf('@') + 1);
    // A colon separator means a SID, a slash means a service name: @dbhost:1521:orcl becomes
    // (DESCRIPTION=(ADDRESS=(PROTOCOL=TCP)(HOST=dbhost)(PORT=1521))(CONNECT_DATA=(SID=orcl))).
    return "(DESCRIPTION=(ADDRESS=(PROTOCOL=TCP)(HOST=" + m.group(1) + ")(PORT=" + m.group(2) + "))(CONNECT_DATA=("
      + (m.group(3).equals(":") ? "SID=" : "SERVICE_NAME=") + m.group(4) + ")))";
  }

  /** Whether the repository records the licensable feature as enabled; false when it cannot be read. */
  public boolean isFeatureEnabled(int feature)
  {
    try
    {
      // The feature number is bound as a string; count(*) returns exactly one row, for example 0
      // or 2.
      List rows = executeQuery("select count(*) from mgmt_licensed_features where feature_id = ?",
                               new String[] {String.valueOf(feature)}, 1);
      // The count is trimmed before parsing, and any count above zero means enabled.
      return !rows.isEmpty() && Integer.parseInt(((String[])rows.get(0))[0].trim()) > 0;
    }
    catch (SQLException e)
    {
      // Any SQL error, such as a missing table or a closed connection, reads as not enabled.
      return false;
    }
  }

  /** The value of the database's initialization parameter as a number; null when it has none. */
  public Integer getDatabaseParameterInt(String name) throws SQLException
  {
    List rows = executeQuery("select value from v$parameter where name = ?", new String[] {name}, 1);
    // No matching parameter and a null value both give null.
    String value = rows.isEmpty() ? null : ((String[])rows.get(0))[0];
    // The value is trimmed before parsing; a non-numeric value throws NumberFormatException, which
    // is not caught here.
    return (value == null) ? null : Integer.valueOf(value.trim());
  }

  /**
   * Runs a query with string binds and returns its rows, each a String[] of the
   * first columnCount columns.
   */
  public List executeQuery(String sql, String[] binds, int columnCount) throws SQLException
  {
    List rows = new ArrayList();
    // Prepared outside the try, so if preparation fails there is nothing to close and the
    // SQLException passes straight up.
    PreparedStatement stmt = m_conn.prepareStatement(sql);
    ResultSet rs = null;
    try
    {
      // JDBC parameters are 1-based, so binds[0] fills the first ?; binds must not be null, and
      // new String[0] means no parameters.
      for (int i = 0; i < binds.length; i++)
        stmt.setString(i + 1, binds[i]);
      rs = stmt.executeQuery();
      while (rs.next())
      {
        // Only the first columnCount columns are read, each as a string; a columnCount larger than
        // the query's column count makes getString throw.
        String[] row = new String[columnCount];
        for (int i = 0; i < columnCount; i++)
          row[i] = rs.getString(i + 1);
        rows.add(row);
      }
    }
    finally
    {
      // Both the statement and the result set, which is null if execution failed, are handed to
      // JDBCUtil.close whether the query succeeded or threw.
      JDBCUtil.close(stmt, rs);
    }
    return rows;
  }

  // java.sql.Connection, passed to the driver's connection

  public Statement createStatement() throws SQLException { return m_conn.createStatement(); }
  /**
   * Like every forwarded method below, this returns the driver's own object, so statements made
   * here run on the same connection as executeQuery.
   */
  public PreparedStatement prepareStatement(String a) throws SQLException { return m_conn.prepareStatement(a); }
  public CallableStatement prepareCall(String a) throws SQLException { return m_conn.prepareCall(a); }
  public String nativeSQL(String a) throws SQLException { return m_conn.nativeSQL(a); }
  /**
   * Commit behaviour set here also applies to anything run through the helper queries, since they
   * share this connection.
   */
  public void setAutoCommit(boolean a) throws SQLException { m_conn.setAutoCommit(a); }
  public boolean getAutoCommit() throws SQLException { return m_conn.getAutoCommit(); }
  public void commit() throws SQLException { m_conn.commit(); }
  public void rollback() throws SQLException { m_conn.rollback(); }
  /**
   * Closes the shared connection: afterwards getDBVersion returns the cached value or null,
   * isFeatureEnabled returns false, and getDatabaseParameterInt throws.
   */
  public void close() throws SQLException { m_conn.close(); }
  public boolean isClosed() throws SQLException { return m_conn.isClosed(); }
  public DatabaseMetaData getMetaData() throws SQLException { return m_conn.getMetaData(); }
  public void setReadOnly(boolean a) throws SQLException { m_conn.setReadOnly(a); }
  public boolean isReadOnly() throws SQLException { return m_conn.isReadOnly(); }
  public void setCatalog(String a) throws SQLException { m_conn.setCatalog(a); }
  public String getCatalog() throws SQLException { return m_conn.getCatalog(); }
  public void setTransactionIsolation(int a) throws SQLException { m_conn.setTransactionIsolation(a); }
  public int getTransactionIsolation() throws SQLException { return m_conn.getTransactionIsolation(); }
  public SQLWarning getWarnings() throws SQLException { return m_conn.getWarnings(); }
  public void clearWarnings() throws SQLException { m_conn.clearWarnings(); }
  public Statement createStatement(int a, int b) throws SQLException { return m_conn.createStatement(a, b); }
  public PreparedStatement prepareStatement(String a, int b, int c) throws SQLException { return m_conn.prepareStatement(a, b, c); }
  public CallableStatement prepareCall(String a, int b, int c) throws SQLException { return m_conn.prepareCall(a, b, c); }
  public Map<String, Class<?>> getTypeMap() throws SQLException { return m_conn.getTypeMap(); }
  public void setTypeMap(Map<String, Class<?>> a) throws SQLException { m_conn.setTypeMap(a); }
  public void setHoldability(int a) throws SQLException { m_conn.setHoldability(a); }
  public int getHoldability() throws SQLException { return m_conn.getHoldability(); }
  public Savepoint setSavepoint() throws SQLException { return m_conn.setSavepoint(); }
  public Savepoint setSavepoint(String a) throws SQLException { return m_conn.setSavepoint(a); }
  public void rollback(Savepoint a) throws SQLException { m_conn.rollback(a); }
  public void releaseSavepoint(Savepoint a) throws SQLException { m_conn.releaseSavepoint(a); }
  public Statement createStatement(int a, int b, int c) throws SQLException { return m_conn.createStatement(a, b, c); }
  public PreparedStatement prepareStatement(String a, int b, int c, int d) throws SQLException { return m_conn.prepareStatement(a, b, c, d); }
  public CallableStatement prepareCall(String a, int b, int c, int d) throws SQLException { return m_conn.prepareCall(a, b, c, d); }
  public PreparedStatement prepareStatement(String a, int b) throws SQLException { return m_conn.prepareStatement(a, b); }
  public PreparedStatement prepareStatement(String a, int[] b) throws SQLException { return m_conn.prepareStatement(a, b); }
  public PreparedStatement prepareStatement(String a, String[] b) throws SQLException { return m_conn.prepareStatement(a, b); }
  public Clob createClob() throws SQLException { return m_conn.createClob(); }
  public Blob createBlob() throws SQLException { return m_conn.createBlob(); }
  public NClob createNClob() throws SQLException { return m_conn.createNClob(); }
  public SQLXML createSQLXML() throws SQLException { return m_conn.createSQLXML(); }
  public boolean isValid(int a) throws SQLException { return m_conn.isValid(a); }
  public void setClientInfo(String a, String b) throws SQLClientInfoException { m_conn.setClientInfo(a, b); }
  public void setClientInfo(Properties a) throws SQLClientInfoException { m_conn.setClientInfo(a); }
  public String getClientInfo(String a) throws SQLException { return m_conn.getClientInfo(a); }
  public Properties getClientInfo() throws SQLException { return m_conn.getClientInfo(); }
  public Array createArrayOf(String a, Object[] b) throws SQLException { return m_conn.createArrayOf(a, b); }
  public Struct createStruct(String a, Object[] b) throws SQLException { return m_conn.createStruct(a, b); }
  public void setSchema(String a) throws SQLException { m_conn.setSchema(a); }
  public String getSchema() throws SQLException { return m_conn.getSchema(); }
  public void abort(Executor a) throws SQLException { m_conn.abort(a); }
  public void setNetworkTimeout(Executor a, int b) throws SQLException { m_conn.setNetworkTimeout(a, b); }
  public int getNetworkTimeout() throws SQLException { return m_conn.getNetworkTimeout(); }
  /**
   * unwrap and isWrapperFor are answered by the driver's connection, not by this wrapper class.
   */
  public <T> T unwrap(Class<T> a) throws SQLException { return m_conn.unwrap(a); }
  public boolean isWrapperFor(Class<?> a) throws SQLException { return m_conn.isWrapperFor(a); }
}
