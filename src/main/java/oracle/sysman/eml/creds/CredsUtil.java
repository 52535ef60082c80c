package oracle.sysman.eml.creds;

import java.sql.Connection;
import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emSDK.creds.CredentialManager;

/**
 * The credentials kept in the repository for a target, by credential set
 * (HostCredsNormal, DBCredsNormal ...).
 */
public class CredsUtil
{
  /** {user name, password, role} of the target's credential set, or null when none is kept. */
  public static String[] getCreds(Connection conn, String targetName, String targetType, String credSet,
                                  HttpServletRequest request) throws SQLException
  {
    return CredentialManager.getCredentials(conn, targetName, targetType, credSet);
  }
}
