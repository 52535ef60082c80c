package oracle.sysman.emo.smap;

import oracle.sysman.emo.adm.DBMonitoringObject;

/**
 * The data of a database's home page.
 */
public class DBInstance extends DBMonitoringObject
{
  /** Database Vault status code from the latest configuration snapshot. */
  public String m_DVStatus;

  /** The icon of an alert severity: 25 critical, 20 warning, else clear. */
  public static String getSeverityImage(int severity)
  {
    if (severity == 25)
      return "/images/critical.gif";
    if (severity == 20)
      return "/images/warning.gif";
    return "/images/clear.gif";
  }

  public String getDVStatus()
  {
    return m_DVStatus;
  }
}
