/*
 * Reads, inserts and deletes proxy rows keyed by protocol in either the agent table or the
 * support-site table. Each statement is built from the table name and the shared column list, with
 * values bound by position. The public delete methods fix the table, while select and insert take
 * it from callers in the package, such as Util's fetch methods. Every statement is closed in a
 * finally block, so a failing query still releases it.
 */
package oracle.sysman.eml.admin.rep.proxy;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * The proxies stored in the repository, one row per protocol in each of two tables: the proxies
 * through which the console reaches the agents and those through which it reaches the support
 * site (metalink).
 */
public class ProxySelector
{
  static final String AGENT_TABLE = "mgmt_agent_proxies";
  static final String METALINK_TABLE = "mgmt_metalink_proxies";

  /**
   * The order matters: select reads these columns by position 1 to 7 and insert binds its seven
   * placeholders in the same order, so adding or moving a column means changing both.
   */
  private static final String COLUMNS =
    "protocol, proxy_host, proxy_port, dont_proxy_for, proxy_realm, proxy_user, proxy_password";

  public void deleteAgentTable(Connection conn, String protocol) throws SQLException
  {
    delete(conn, AGENT_TABLE, protocol);
  }

  public void deleteMetalinkTable(Connection conn, String protocol) throws SQLException
  {
    delete(conn, METALINK_TABLE, protocol);
  }

  /** The table's proxy of the protocol, or null when none is stored. */
  Proxy select(Connection conn, String table, String protocol) throws SQLException
  {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = conn.prepareStatement("SELECT " + COLUMNS + " FROM " + table + " WHERE protocol = ?");
      stmt.setString(1, protocol);
      rs = stmt.executeQuery();
      // Only the first matching row is read; no row gives null rather than an exception.
      if (!rs.next())
        return null;
      // The port is read as an int, so a NULL port comes back as 0. The four optional texts pass
      // through strValid, so NULL becomes "" and blanks are trimmed; protocol and host are
      // returned as stored.
      return new Proxy(rs.getString(1), rs.getString(2), rs.getInt(3), Util.strValid(rs.getString(4)),
                       Util.strValid(rs.getString(5)), Util.strValid(rs.getString(6)),
                       Util.strValid(rs.getString(7)));
    }
    finally
    {
      // Runs on both the early null return and a thrown SQLException.
      JDBCUtil.close(stmt, rs);
    }
  }

  void insert(Connection conn, String table, Proxy proxy) throws SQLException
  {
    PreparedStatement stmt = null;
    try
    {
      stmt = conn.prepareStatement("INSERT INTO " + table + " (" + COLUMNS + ") VALUES (?, ?, ?, ?, ?, ?, ?)");
      stmt.setString(1, proxy.getProtocol());
      stmt.setString(2, proxy.getHost());
      stmt.setInt(3, proxy.getPort());
      stmt.setString(4, proxy.getDontProxyFor());
      stmt.setString(5, proxy.getProxyRealm());
      stmt.setString(6, proxy.getProxyUser());
      stmt.setString(7, proxy.getProxyPasswd());
      stmt.executeUpdate();
    }
    finally
    {
      JDBCUtil.close(stmt);
    }
  }

  private void delete(Connection conn, String table, String protocol) throws SQLException
  {
    PreparedStatement stmt = null;
    try
    {
      // Removes every row of the protocol; finding none is not an error.
      stmt = conn.prepareStatement("DELETE FROM " + table + " WHERE protocol = ?");
      stmt.setString(1, protocol);
      stmt.executeUpdate();
    }
    finally
    {
      JDBCUtil.close(stmt);
    }
  }
}
