package oracle.sysman.emo.util;

/**
 * The connect parameters of a database (host, listener port, SID or service) and the
 * network connect descriptors made from them.
 */
public class DBParamsObject
{
  /** The connect descriptor of the instance with the SID, through the listener at host:port. */
  public static String getTNSDescriptor(String host, String port, String sid)
  {
    return getDescriptor(host, port, "SID", sid);
  }

  /** The connect descriptor of a cluster database: its service, through the listener at host:port. */
  public static String getTNSDescriptorForRac(String host, String port, String serviceName)
  {
    return getDescriptor(host, port, "SERVICE_NAME", serviceName);
  }

  private static String getDescriptor(String host, String port, String key, String value)
  {
    return "(DESCRIPTION=(ADDRESS_LIST=(ADDRESS=(PROTOCOL=TCP)(HOST=" + host + ")(PORT=" + port
           + ")))(CONNECT_DATA=(" + key + "=" + value + ")))";
  }
}
