package oracle.sysman.emSDK.creds;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Hashtable;

import oracle.sysman.db.util.DBLoginUtil;
import oracle.sysman.emSDK.emd.comm.EMDClient;
import oracle.sysman.emSDK.emd.comm.RemoteOperationResult;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.eml.host.admin.HostAdminUtils;
import oracle.sysman.has.util.HASUtil;

/**
 * The host login of a database's host, as a credentials form gives it: user name, password and
 * whether to keep them as the host's preferred credentials. Left empty, the preferred
 * credentials are used.
 */
public class DBHostCredsBean
{
  private String m_targetName;
  private String m_targetType;
  private String m_hostName;
  private String m_userName;
  private String m_password;
  private boolean m_savePrefCreds;

  // userName, password and savePrefCreds are set by name from the posted form (BeanUtils.setPropertiesFromRequest).
  public String getTargetName() { return m_targetName; }
  public void setTargetName(String targetName) { m_targetName = targetName; }
  public String getTargetType() { return m_targetType; }
  public void setTargetType(String targetType) { m_targetType = targetType; }
  public String getHostName() { return m_hostName; }
  public void setHostName(String hostName) { m_hostName = hostName; }
  public String getUserName() { return m_userName; }
  public void setUserName(String userName) { m_userName = userName; }
  public String getPassword() { return m_password; }
  public void setPassword(String password) { m_password = password; }
  public boolean isSavePrefCreds() { return m_savePrefCreds; }
  public void setSavePrefCreds(boolean savePrefCreds) { m_savePrefCreds = savePrefCreds; }

  /** Whether a privilege delegation tool (sudo) runs the commands; this form does not offer one. */
  public boolean isPdpUsed()
  {
    return false;
  }

  public Hashtable getPdpValues()
  {
    return null;
  }

  /**
   * Checks the login by running a command on the host through its agent; returns the error
   * message, or null when the login works.
   */
  public String validateCreds(PageInfo pageInfo)
  {
    try
    {
      Connection repConn = DBLoginUtil.getRepositoryConnection(pageInfo.getServletRequest());
      if (!HASUtil.isProperString(m_userName) || !HASUtil.isProperString(m_password))
      {
        HostCredsRecord pref = (m_hostName == null) ? null : CredentialManager.getHostCredentials(repConn, m_hostName);
        if (pref == null)
          return "Give the user name and password of the host " + (m_hostName == null ? "" : m_hostName) + ".";
        m_userName = pref.getUserName();
        m_password = pref.getPassword();
      }
      EMDClient agent = (m_hostName == null) ? null : HostAdminUtils.getAgent(repConn, m_hostName);
      if (agent == null)
        return "The host " + m_hostName + " has no agent.";
      RemoteOperationResult result = agent.remoteOperation(m_userName, m_password, "/bin/true", null, null);
      return (result.getExitCode() == 0) ? null : "The host credentials are not valid: " + result.getOutput();
    }
    catch (Exception e)
    {
      return "The host credentials could not be checked: " + e.getMessage();
    }
  }

  /**
   * Keeps the login as the host's preferred credentials when asked to; returns the error message,
   * or null when they are kept or not to be kept.
   */
  public String saveCreds(PageInfo pageInfo)
  {
    if (!m_savePrefCreds || m_hostName == null)
      return null;
    try
    {
      CredentialManager.setHostCredentials(DBLoginUtil.getRepositoryConnection(pageInfo.getServletRequest()), m_hostName,
                                           new HostCredsRecord(m_userName, m_password));
      return null;
    }
    catch (SQLException e)
    {
      return "The host credentials could not be saved: " + e.getMessage();
    }
  }
}
