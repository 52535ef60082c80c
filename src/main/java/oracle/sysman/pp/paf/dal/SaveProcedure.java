/*
 * Writes a procedure and then its whole step tree. Each step is saved with its parent step's GUID
 * and a number giving its position in a depth-first walk of the tree.
 */
package oracle.sysman.pp.paf.dal;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Iterator;

import oracle.sysman.pp.paf.impl.ProcedureImpl;
import oracle.sysman.pp.paf.impl.StepImpl;

/**
 * Stores a procedure definition: the procedure, then each step with its parent and order.
 */
public class SaveProcedure extends DataAccessObject
{
  public void saveProcedure(Connection conn, ProcedureImpl impl) throws SQLException
  {
    // The procedure row is written before any step.
    execute(conn, "BEGIN MGMT_PAF_UTL.SAVE_PROCEDURE(?, ?, ?); END;",
            new Object[] {impl.getGUID(), impl.getName(), impl.getVersion()});
    // Top-level steps have a null parent, and numbering starts at 0.
    saveSteps(conn, impl.getGUID(), null, impl.elements(), 0);
  }

  /**
   * Returns the next unused order number, so a sibling saved after a subtree continues from it.
   */
  private int saveSteps(Connection conn, String procGuid, String parent, Iterator steps, int order)
    throws SQLException
  {
    while (steps.hasNext())
    {
      StepImpl step = (StepImpl) steps.next();
      // order++ stores the current number, then advances it; with steps A(A1, A2), B the numbers
      // are A=0, A1=1, A2=2, B=3.
      execute(conn, "BEGIN MGMT_PAF_UTL.SAVE_STEP(?, ?, ?, ?, ?, ?, ?, ?); END;",
              new Object[] {procGuid, step.getGUID(), parent, step.getName(), step.getType(),
                            step.getCondition(), step.isEnabled() ? "Y" : "N", new Integer(order++)});
      // Children are saved right after their parent, before the parent's next sibling.
      order = saveSteps(conn, procGuid, step.getGUID(), step.elements(), order);
    }
    return order;
  }
}
