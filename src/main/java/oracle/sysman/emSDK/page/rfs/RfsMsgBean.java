package oracle.sysman.emSDK.page.rfs;

import java.util.Hashtable;

/**
 * What a page hands to the remote file selector: the host and its login, the directory to start
 * in, the kind of entries to list (RFS_FILES, RFS_DIRS, RFS_ALL), the list of values to return
 * the choice to, and a message box to show instead when the host is unknown.
 */
public class RfsMsgBean
{
  private String m_hostName;
  private String m_hostUserName;
  private String m_hostPassword;
  private String m_curDir;
  private String m_lovName;
  private String m_fetchFileType;
  private String m_cacheKey;
  private Hashtable m_msgBoxData;

  public String getHostName() { return m_hostName; }
  public void setHostName(String hostName) { m_hostName = hostName; }
  public String getHostUserName() { return m_hostUserName; }
  public void setHostUserName(String hostUserName) { m_hostUserName = hostUserName; }
  public String getHostPassword() { return m_hostPassword; }
  public void setHostPassword(String hostPassword) { m_hostPassword = hostPassword; }
  public String getCurDir() { return m_curDir; }
  public void setCurDir(String curDir) { m_curDir = curDir; }
  public String getLovName() { return m_lovName; }
  public void setLovName(String lovName) { m_lovName = lovName; }
  public String getFetchFileType() { return m_fetchFileType; }
  public void setFetchFileType(String fetchFileType) { m_fetchFileType = fetchFileType; }
  public String getCacheKey() { return m_cacheKey; }
  public void setCacheKey(String cacheKey) { m_cacheKey = cacheKey; }
  public Hashtable getMsgBoxData() { return m_msgBoxData; }
  public void setMsgBoxData(Hashtable msgBoxData) { m_msgBoxData = msgBoxData; }
}
