/*
 * An immutable database login that CredentialManager.getDBCredentials fills from the user name and
 * password columns of a credential row.
 */
package oracle.sysman.emSDK.creds;

/** A database login: user and password. */
public class DBCredsRecord
{
  private final String m_userName;
  private final String m_password;

  public DBCredsRecord(String userName, String password)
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
