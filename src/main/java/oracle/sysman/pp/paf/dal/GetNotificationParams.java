/*
 * Reads the e-mail addresses of a notification rule as a String array, and the sender's two
 * settings through GetMGMTParam.
 */
package oracle.sysman.pp.paf.dal;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Reads the e-mail recipients of a notification rule and the sender's address and name.
 */
public class GetNotificationParams extends DataAccessObject
{
  public String[] getEmailRecipientList(Connection conn, String ruleName) throws SQLException
  {
    // A rule with no recipients gives an empty array.
    return (String[]) queryColumn(conn, "SELECT email_address FROM mgmt_notify_rule_recipients WHERE rule_name = ?",
                                  new Object[] {ruleName}).toArray(new String[0]);
  }

  public String[] getSenderInfo(Connection conn) throws SQLException
  {
    GetMGMTParam params = new GetMGMTParam();
    // Element 0 is em_email_address and element 1 em_from_name, each as getMGMTParam returns it.
    return new String[] {params.getMGMTParam(conn, "em_email_address"), params.getMGMTParam(conn, "em_from_name")};
  }
}
