/*
 * Builds a ProcedureImpl from its procedure row, then attaches its steps in step_order. Steps
 * without a parent go on the procedure, and the rest go on their already-built parent step. Also
 * finds the newest version sharing a base GUID, and supplies first, the single-row helper the
 * other readers use.
 */
package oracle.sysman.pp.paf.dal;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.sysman.pp.paf.impl.ProcedureImpl;
import oracle.sysman.pp.paf.impl.StepImpl;

/**
 * Reads a procedure definition: the procedure row and its steps, phases holding their steps.
 */
public class GetProcedure extends DataAccessObject
{
  public ProcedureImpl getProcedure(Connection conn, String guid) throws SQLException
  {
    String[] p = (String[]) first(query(conn,
      "SELECT procedure_guid, name, version FROM mgmt_paf_procedures WHERE procedure_guid = ?",
      new Object[] {guid}));
    // An unknown GUID gives null, and no steps are read.
    if (p == null)
      return null;
    ProcedureImpl proc = new ProcedureImpl(p[0], p[1], p[2]);
    // Every step is indexed by GUID, not only phases, so any step can be a parent.
    Map phases = new HashMap();
    List steps = query(conn,
      "SELECT step_guid, parent_step_guid, name, step_type, condition, enabled FROM mgmt_paf_steps " +
      "WHERE procedure_guid = ? ORDER BY step_order", new Object[] {guid});
    // A parent must come before its children in step_order; otherwise phases.get returns null and
    // addStep throws NullPointerException.
    for (int i = 0; i < steps.size(); i++)
    {
      String[] s = (String[]) steps.get(i);
      // enabled is false only for exactly 'N'; null or any other value counts as enabled.
      StepImpl step = new StepImpl(s[0], s[2], s[3], s[4], !"N".equals(s[5]));
      phases.put(s[0], step);
      if (s[1] == null)
        proc.addStep(step);
      else
        ((StepImpl) phases.get(s[1])).addStep(step);
    }
    return proc;
  }

  public String getLatestProcedureGUID(Connection conn, String guid) throws SQLException
  {
    // Self-join: q finds the given procedure and p every row with its base_guid, newest first, so
    // the first row is the latest version.
    return queryString(conn,
      "SELECT p.procedure_guid FROM mgmt_paf_procedures p, mgmt_paf_procedures q " +
      "WHERE q.procedure_guid = ? AND p.base_guid = q.base_guid ORDER BY p.version DESC",
      new Object[] {guid});
  }

  public String getLatestProcedureGUIDWithBaseGUID(Connection conn, String baseGUID) throws SQLException
  {
    // Newest first, so the first row is the latest version of that base.
    return queryString(conn,
      "SELECT procedure_guid FROM mgmt_paf_procedures WHERE base_guid = ? ORDER BY version DESC",
      new Object[] {baseGUID});
  }

  static Object first(List rows)
  {
    // Null for an empty list, otherwise the first row; package-private for the other readers here.
    return rows.isEmpty() ? null : rows.get(0);
  }
}
