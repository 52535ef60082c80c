/*
 * Acts as an Oracle connection that reaches no server: a dynamic proxy routes each call to invoke,
 * statements are answered from the loaded data, and unhandled methods throw
 * SQLFeatureNotSupportedException where the real driver would carry them out.
 */
package oracle.jdbc.driver;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleConnection;
import oracle.jdbc.OracleTypes;

/**
 * Part of the JDBC stand-in (see OracleDriver): a connection to the repository
 * or a monitored database, and its statements, which are answered from the data.
 */
final class StubConnection implements InvocationHandler
{
  private static final Pattern DB = Pattern.compile("(?i)\\((?:SID|SERVICE_NAME)\\s*=\\s*([^)\\s]+)\\s*\\)");

  private final String m_db;
  private boolean m_autoCommit = true;
  private boolean m_closed;
  private OracleConnection m_proxy;

  private StubConnection(String db)
  {
    m_db = db;
  }

  static OracleConnection create(String url, String user) throws SQLException
  {
    OracleDriver.data();
    Matcher m = DB.matcher(url);
    String db = m.find() ? m.group(1) : url.substring(Math.max(url.lastIndexOf(':'), url.lastIndexOf('/')) + 1);
    StubConnection c = new StubConnection(db);
    c.m_proxy = (OracleConnection)Proxy.newProxyInstance(StubConnection.class.getClassLoader(),
        new Class<?>[] {OracleConnection.class}, c);
    OracleDriver.log("connect " + db + " as " + user + " (" + url + ")");
    return c.m_proxy;
  }

  public Object invoke(Object proxy, Method m, Object[] args) throws Throwable
  {
    String name = m.getName();
    int n = args == null ? 0 : args.length;
    if (name.equals("close"))
      return m_closed = true;
    if (name.equals("isClosed"))
      return m_closed;
    // isValid ignores its timeout and only reports whether close was called, without contacting a
    // database as the real driver does.
    if (name.equals("isValid"))
      return !m_closed;
    if (m_closed && m.getDeclaringClass() != Object.class)
      throw new SQLException("Closed Connection", "08003", 17008);
    switch (name)
    {
      case "prepareStatement":
      case "prepareCall":
        return new Statement(this, (String)args[0]).m_proxy;
      case "createStatement":
        return new Statement(this, null).m_proxy;
      // commit and rollback only write a log line, so no changes are held back or undone.
      case "commit":
      case "rollback":
        OracleDriver.log(name + " " + m_db);
        return null;
      case "setAutoCommit":
        m_autoCommit = (Boolean)args[0];
        return null;
      case "getAutoCommit":
        return m_autoCommit;
      case "getWarnings":
        return null;
      case "clearWarnings":
        return null;
      case "isWrapperFor":
        return ((Class<?>)args[0]).isInstance(proxy);
      // unwrap returns the proxy for any class asked, whereas JDBC requires an SQLException when
      // the object is not a wrapper for it.
      case "unwrap":
        return proxy;
      case "toString":
        return "stand-in connection to " + m_db;
      case "hashCode":
        return System.identityHashCode(proxy);
      case "equals":
        return proxy == args[0];
      default:
        throw new SQLFeatureNotSupportedException("JDBC stand-in: Connection." + name + " (" + n + " args)");
    }
  }

  /** A statement (plain, prepared or callable). */
  static final class Statement implements InvocationHandler
  {
    private final StubConnection m_conn;
    private final OracleCallableStatement m_proxy;
    private String m_sql;
    private final Map<Integer, Object> m_binds = new TreeMap<Integer, Object>();
    private final Map<Integer, Object[]> m_outTypes = new TreeMap<Integer, Object[]>();
    private Map<Integer, Object> m_outs = new TreeMap<Integer, Object>();
    private ResultSet m_result;
    private int m_updateCount = -1;
    private boolean m_wasNull;

    Statement(StubConnection conn, String sql)
    {
      m_conn = conn;
      m_sql = sql;
      m_proxy = (OracleCallableStatement)Proxy.newProxyInstance(StubConnection.class.getClassLoader(),
          new Class<?>[] {OracleCallableStatement.class}, this);
    }

    public Object invoke(Object proxy, Method m, Object[] args) throws Throwable
    {
      String name = m.getName();
      int n = args == null ? 0 : args.length;
      if (name.startsWith("execute") && n >= 1 && args[0] instanceof String)
        m_sql = (String)args[0];
      switch (name)
      {
        case "execute":
          return run();
        case "executeQuery":
          run();
          return m_result != null ? m_result : StubResultSet.create(null);
        case "executeUpdate":
          run();
          return Math.max(m_updateCount, 0);
        case "registerOutParameter":
          m_outTypes.put((Integer)args[0], new Object[] {args[1], n > 2 && args[2] instanceof String ? args[2] : null});
          return null;
        case "setNull":
          m_binds.put((Integer)args[0], null);
          return null;
        case "clearParameters":
          m_binds.clear();
          return null;
        case "getResultSet":
          return m_result;
        case "getUpdateCount":
          return m_updateCount;
        case "getMoreResults":
          return false;
        case "wasNull":
          return m_wasNull;
        case "getConnection":
          return m_conn.m_proxy;
        // Statement close records nothing, so isClosed stays false and the statement stays usable,
        // unlike the real driver.
        case "close":
        case "getWarnings":
        case "clearWarnings":
          return null;
        case "isClosed":
          return false;
        case "isWrapperFor":
          return ((Class<?>)args[0]).isInstance(proxy);
        case "unwrap":
          return proxy;
        case "toString":
          return "stand-in statement " + m_sql;
        case "hashCode":
          return System.identityHashCode(proxy);
        case "equals":
          return proxy == args[0];
      }
      if (name.startsWith("set") && n >= 2 && args[0] instanceof Integer)
      {
        m_binds.put((Integer)args[0], args[1]);
        return null;
      }
      if (name.startsWith("set") && n == 1)
        return null; // setFetchSize, setQueryTimeout ...
      if (name.startsWith("get") && n == 1 && args[0] instanceof Integer)
      {
        Integer i = (Integer)args[0];
        Object[] type = m_outTypes.get(i);
        Object v = m_outs.get(i);
        if (v == null && !m_outs.containsKey(i) && type != null && ((Integer)type[0]).intValue() == OracleTypes.CURSOR)
          v = new StubData.Table();
        m_wasNull = v == null;
        return StubResultSet.convert(v, m.getReturnType(), type == null ? null : (String)type[1]);
      }
      throw new SQLFeatureNotSupportedException("JDBC stand-in: Statement." + name + " (" + n + " args)");
    }

    /** Answers the statement from the data; true when it gives a result set. */
    private boolean run() throws SQLException
    {
      boolean[] isCall = new boolean[1];
      String key = StubData.key(m_sql, isCall);
      boolean isQuery = !isCall[0] && m_sql.trim().matches("(?is)(select|with)\\b.*");
      StubData.Entry e = OracleDriver.data().find(key, m_conn.m_db, m_binds);
      StringBuilder log = new StringBuilder("[").append(key).append("] ").append(m_conn.m_db).append(": ")
          .append(m_sql.replaceAll("\\s+", " ").trim()).append(" -- binds");
      for (Map.Entry<Integer, Object> b : m_binds.entrySet())
        log.append(' ').append(b.getKey()).append('=').append(StubData.format(b.getValue()));
      StubData.Answer a = null;
      if (e == null)
        log.append(" -- no entry matched");
      else
      {
        log.append(" -- answer ").append(Math.min(e.served, e.answers.size() - 1) + 1).append(" of ")
            .append(e.header).append(" (").append(e.where).append(")");
        a = StubData.next(e);
      }
      OracleDriver.log(log.toString());
      if (a != null && a.errorCode != null)
        throw new SQLException(a.errorMessage, "72000", a.errorCode.intValue());
      m_outs = a == null ? new TreeMap<Integer, Object>() : new TreeMap<Integer, Object>(a.outs);
      m_result = a != null && a.rows != null ? StubResultSet.create(a.rows) : isQuery ? StubResultSet.create(null) : null;
      m_updateCount = a != null && a.update != null ? a.update.intValue() : m_result != null || isCall[0] ? -1 : 0;
      return m_result != null;
    }
  }
}
