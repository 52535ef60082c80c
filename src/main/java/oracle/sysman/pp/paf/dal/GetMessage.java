/*
 * Loads all messages of a subsystem for a language and country into a HashMap keyed by message id.
 */
package oracle.sysman.pp.paf.dal;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

/**
 * Reads the messages of a subsystem in a language and country (message id to text).
 */
public class GetMessage extends DataAccessObject
{
  public HashMap getMessages(Connection conn, String subSystem, String language, String country) throws SQLException
  {
    // NVL turns null into '-' on both sides, so a null country matches exactly the rows that have
    // no country.
    List rows = query(conn, "SELECT msg_id, msg_text FROM mgmt_paf_messages " +
                      "WHERE subsystem = ? AND language = ? AND NVL(country, '-') = NVL(?, '-')",
                      new Object[] {subSystem, language, country});
    HashMap messages = new HashMap();
    // If a msg_id repeats, the text of the row read last is kept.
    for (int i = 0; i < rows.size(); i++)
      messages.put(((String[]) rows.get(i))[0], ((String[]) rows.get(i))[1]);
    return messages;
  }
}
