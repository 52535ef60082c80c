/*
 * Loads several procedure definitions by GUID, one lookup per GUID, through a single GetProcedure
 * reader reused for every call.
 */
package oracle.sysman.pp.paf.dal;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import oracle.sysman.pp.paf.impl.ProcedureImpl;

/**
 * Reads the procedure definitions of the given GUIDs.
 */
public class GetProcedures extends DataAccessObject
{
  public List getProcedures(Connection conn, String[] guids) throws SQLException
  {
    GetProcedure reader = new GetProcedure();
    List procs = new ArrayList();
    // Results keep the input order; a GUID whose procedure is not found is skipped, so three GUIDs
    // with one unknown give a list of two.
    for (int i = 0; i < guids.length; i++)
    {
      ProcedureImpl proc = reader.getProcedure(conn, guids[i]);
      if (proc != null)
        procs.add(proc);
    }
    return procs;
  }
}
