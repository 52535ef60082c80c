package oracle.sysman.emSDK.creds;

/** A database login: user, password and role (NORMAL, SYSDBA). */
public class DBCredsRecord
{
  private final String m_userName;
  private final String m_password;
  private final String m_role;

  public DBCredsRecord(String userName, String password, String role)
  {
    m_userName = userName;
    m_password = password;
    m_role = role;
  }

  public String getUserName()
  {
    return m_userName;
  }

  public String getPassword()
  {
    return m_password;
  }

  public String getRole()
  {
    return m_role;
  }
}
