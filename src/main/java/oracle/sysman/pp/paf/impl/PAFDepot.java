package oracle.sysman.pp.paf.impl;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.sysman.emSDK.conf.ConfigManager;
import oracle.sysman.emSDK.svc.cache.CacheManager;
import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.pp.paf.api.PAFContext;
import oracle.sysman.pp.paf.api.ProcedureManager;
import oracle.sysman.pp.paf.dal.DALException;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

/**
 * The procedure framework of this OMS: its GUID (setting oms.guid), the repository connection
 * of the current thread's context, and the cache of procedure definitions.
 */
public class PAFDepot
{
  private static final Category LOGGER = Category.getInstance(PAFDepot.class);
  private static final PAFDepot s_instance = new PAFDepot();

  private final CacheManager m_cacheManager = new CacheManager();

  public static PAFDepot instance()
  {
    return s_instance;
  }

  /** The repository connection of the current thread's context, or null without a context. */
  public Connection getRepoConnection() throws DALException
  {
    PAFContext ctx = ProcedureManager.instance().getPAFContext();
    try
    {
      return ctx == null ? null : ctx.getRepositoryConnection();
    }
    catch (SQLException e)
    {
      throw new DALException(e);
    }
  }

  public String getOmsGUID()
  {
    return ConfigManager.getInstance(null).getProperty("oms.guid");
  }

  public CacheManager getCacheManager()
  {
    return m_cacheManager;
  }

  public void debug(String msg, Throwable t)
  {
    LOGGER.debug(msg, t);
  }

  /**
   * The context of code that runs by itself in the OMS (the provisioning daemon): it opens its
   * own repository connection, and opens a new one after closeConnection.
   */
  public static class AutoPAFContext implements PAFContext
  {
    private Connection m_conn;

    public synchronized Connection getRepositoryConnection() throws SQLException
    {
      if (m_conn == null)
        m_conn = ConnectionService.getRepositoryConnection();
      return m_conn;
    }

    public synchronized void closeConnection()
    {
      JDBCUtil.close(m_conn);
      m_conn = null;
    }
  }
}
