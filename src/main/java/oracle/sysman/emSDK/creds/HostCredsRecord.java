package oracle.sysman.emSDK.creds;

/** A host login: operating system user and password. */
public class HostCredsRecord
{
  private final String m_userName;
  private final String m_password;

  public HostCredsRecord(String userName, String password)
  {
    m_userName = userName;
    m_password = password;
  }

  public String getUserName()
  {
    return m_userName;
  }

  public String getPassword()
  {
    return m_password;
  }
}
