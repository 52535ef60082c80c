/*
 * Builds the root state of a procedure instance from its stored row. It looks up the state whose
 * parent is null for the instance, loads the instance's procedure, and combines the two into a
 * ProcedureStateImpl carrying the stored GUID and status.
 */
package oracle.sysman.pp.paf.dal;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.sysman.pp.paf.api.StatusCode;
import oracle.sysman.pp.paf.engine.impl.BaseStateImpl;
import oracle.sysman.pp.paf.engine.impl.ProcedureInstance;
import oracle.sysman.pp.paf.engine.impl.ProcedureStateImpl;
import oracle.sysman.pp.paf.impl.ProcedureImpl;

/**
 * Reads the procedure (root) state of an instance, with its status.
 */
public class GetProcedureState extends DataAccessObject
{
  public BaseStateImpl getProcedureState(Connection conn, ProcedureInstance instance) throws SQLException
  {
    // Only the first matching row is used; its columns arrive in select order, so s[0] is the
    // state GUID and s[1] the status text.
    String[] s = (String[]) GetProcedure.first(query(conn,
      "SELECT state_guid, status FROM mgmt_paf_states WHERE instance_guid = ? AND parent_state_guid IS NULL",
      new Object[] {instance.getGUID()}));
    // The procedure is read even when no root state row was found.
    ProcedureImpl proc = new GetProcedure().getProcedure(conn, instance.getProcedureGUID());
    // Either lookup coming back null yields null rather than a partly built state.
    if (s == null || proc == null)
      return null;
    // The third argument, the parent, is null because this is the root.
    ProcedureStateImpl state = new ProcedureStateImpl(proc, instance, null);
    state.setGUID(s[0]);
    state.setStatus(StatusCode.valueOf(s[1]));
    return state;
  }
}
