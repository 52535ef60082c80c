/*
 * Writes one execution state through a stored procedure call. It sends the state's GUID, instance,
 * parent, step, index, status and reason code, plus its runtime data GUID when that is requested.
 */
package oracle.sysman.pp.paf.dal;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.sysman.pp.paf.engine.impl.BaseStateImpl;
import oracle.sysman.pp.paf.engine.impl.ExecutionContextImpl;

/**
 * Stores a state of an instance: its place in the tree, step, status and reason.
 */
public class SaveState extends DataAccessObject
{
  public void saveState(Connection conn, BaseStateImpl state, boolean saveRuntimeData) throws SQLException
  {
    ExecutionContextImpl ctx = state.getExecutionContext();
    // A root state sends a null parent GUID, and a state without a step sends null step GUID and
    // name.
    execute(conn, "BEGIN MGMT_PAF_UTL.SAVE_STATE(?, ?, ?, ?, ?, ?, ?, ?, ?); END;",
            new Object[] {state.getGUID(), state.getInstanceGUID(),
                          state.getParent() == null ? null : state.getParent().getGUID(),
                          state.getStep() == null ? null : state.getStep().getGUID(),
                          state.getStep() == null ? null : state.getStep().getName(),
                          new Integer(state.getIndex()), String.valueOf(state.getStatus()),
                          state.getReasonCode() == null ? null : state.getReasonCode().toString(),
                          saveRuntimeData && ctx != null && ctx.getRuntimeData() != null ?
                            ctx.getRuntimeData().getGUID() : null});
  }
}
