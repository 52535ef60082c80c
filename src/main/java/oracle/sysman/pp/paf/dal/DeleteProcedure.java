package oracle.sysman.pp.paf.dal;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Marks procedures deleted or not, and removes them for good.
 */
public class DeleteProcedure extends DataAccessObject
{
  public void deleteProcedure(Connection conn, String guid) throws SQLException
  {
    execute(conn, "UPDATE mgmt_paf_procedures SET deleted = 'Y' WHERE procedure_guid = ?", new Object[] {guid});
  }

  /** A procedure can be removed when no instance runs it. */
  public boolean isProcedureDeleteable(Connection conn, String guid) throws SQLException
  {
    return "0".equals(queryString(conn,
      "SELECT COUNT(*) cnt FROM mgmt_paf_instances WHERE procedure_guid = ?", new Object[] {guid}));
  }

  /** Removes the procedure; with validate only when it is deleteable. */
  public boolean deleteProcedurePerm(Connection conn, String guid, boolean validate) throws SQLException
  {
    if (validate && !isProcedureDeleteable(conn, guid))
      return false;
    execute(conn, "BEGIN MGMT_PAF_UTL.DELETE_PROCEDURE(?); END;", new Object[] {guid});
    return true;
  }

  public void deleteProceduresPerm(Connection conn, String[] guids, boolean validate) throws SQLException
  {
    for (int i = 0; i < guids.length; i++)
      deleteProcedurePerm(conn, guids[i], validate);
  }

  public void undeleteProcedures(Connection conn, String[] guids) throws SQLException
  {
    for (int i = 0; i < guids.length; i++)
      execute(conn, "UPDATE mgmt_paf_procedures SET deleted = 'N' WHERE procedure_guid = ?", new Object[] {guids[i]});
  }
}
