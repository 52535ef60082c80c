package oracle.sysman.db.adm;

import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * The lists of values of the database pages. A page may register a repository connection of its
 * own (the special connection) that its lists use for the rest of the user's session.
 */
public class LovController
{
  private static final String SPECIAL_CONNECTION = LovController.class.getName() + ".connection";

  /** The session's special connection, or null. */
  public static EMConnection getSpecialEMConnection(PageInfo pageInfo)
  {
    return (EMConnection) pageInfo.getServletRequest().getSession().getAttribute(SPECIAL_CONNECTION);
  }

  public static void setSpecialEMConnection(PageInfo pageInfo, EMConnection conn)
  {
    pageInfo.getServletRequest().getSession().setAttribute(SPECIAL_CONNECTION, conn);
  }
}
