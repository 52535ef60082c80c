/*
 * Lists procedure definitions as ProcedureImpl objects built only from GUID, name and version. The
 * filtered list methods all reach the seven-argument getProcedureInfoList. getAllVersions collects
 * the rows that share a base_guid, oldest first, and getLatestVersion takes the last of them.
 */
package oracle.sysman.pp.paf.dal;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.pp.paf.api.Procedure;
import oracle.sysman.pp.paf.api.ProcedureType;
import oracle.sysman.pp.paf.impl.ProcedureImpl;

/**
 * Lists procedure definitions (without their steps) and their versions.
 */
public class GetProcedureListData extends DataAccessObject
{
  /**
   * Shared select list; procedures maps its three columns in this order.
   */
  private static final String COLUMNS =
    "SELECT procedure_guid, name, version FROM mgmt_paf_procedures ";

  public Vector getProcedureList(Connection conn) throws SQLException
  {
    // Every procedure, deleted or not, sorted by name then version.
    return procedures(query(conn, COLUMNS + "ORDER BY name, version", null));
  }

  public Vector getProcedureList(Connection conn, ProcedureType procedureType, String createdBy,
                                 String type, Boolean deleted, HttpServletRequest request)
    throws SQLException
  {
    // Reorders the arguments for the seven-argument form, which takes type before createdBy, and
    // searches by no name.
    return getProcedureInfoList(conn, procedureType, type, createdBy, null, deleted, request);
  }

  public Vector getProcedureInfoList(Connection conn, ProcedureType procedureType, String createdBy,
                                     String type, Boolean deleted, HttpServletRequest request)
    throws SQLException
  {
    // Same call as getProcedureList, with the same reordering.
    return getProcedureInfoList(conn, procedureType, type, createdBy, null, deleted, request);
  }

  /** Procedures of the type and creator (PAFDataSource.ORACLE_CORP_USER or not), optionally
   *  whose name contains searchString. */
  public Vector getProcedureInfoList(Connection conn, ProcedureType procedureType, String type,
                                     String createdBy, String searchString, Boolean deleted,
                                     HttpServletRequest request) throws SQLException
  {
    // A null procedureType or type matches any value, and a null kind is compared as '-'. DECODE
    // puts rows by ORACLE in ORACLE_CORP_USER and all others in NON_ORACLE_CORP_USERS, so
    // createdBy must be one of these or null for both. searchString is matched case-insensitively
    // anywhere in the name, so back finds Nightly Backup; null leaves the pattern as %%. Only
    // Boolean.TRUE selects deleted rows.
    return procedures(query(conn, COLUMNS +
      "WHERE procedure_type = NVL(?, procedure_type) AND NVL(kind, '-') = NVL(?, NVL(kind, '-')) " +
      "AND DECODE(created_by, 'ORACLE', 'ORACLE_CORP_USER', 'NON_ORACLE_CORP_USERS') = NVL(?, " +
      "DECODE(created_by, 'ORACLE', 'ORACLE_CORP_USER', 'NON_ORACLE_CORP_USERS')) " +
      "AND UPPER(name) LIKE '%' || UPPER(NVL(?, '')) || '%' AND deleted = ? ORDER BY name, version",
      new Object[] {procedureType == null ? null : procedureType.getName(), type, createdBy,
                    searchString, Boolean.TRUE.equals(deleted) ? "Y" : "N"}));
  }

  public Vector getAllVersions(Connection conn, String procedureGUID) throws SQLException
  {
    // Self-join on base_guid gives every version, including the given one, in ascending version
    // order.
    return procedures(query(conn,
      "SELECT p.procedure_guid, p.name, p.version FROM mgmt_paf_procedures p, mgmt_paf_procedures q " +
      "WHERE q.procedure_guid = ? AND p.base_guid = q.base_guid ORDER BY p.version", new Object[] {procedureGUID}));
  }

  public ProcedureImpl getLatestVersion(Connection conn, String procedureGUID) throws SQLException
  {
    Vector all = getAllVersions(conn, procedureGUID);
    // The last element is the highest version because the list is sorted ascending; an unknown
    // GUID gives null.
    return all.isEmpty() ? null : (ProcedureImpl) all.lastElement();
  }

  public Procedure getLatestVersion(Connection conn, String name, String createdBy) throws SQLException
  {
    // createdBy is compared to the DECODE category with =, so null matches nothing; pass
    // ORACLE_CORP_USER or NON_ORACLE_CORP_USERS.
    Vector all = procedures(query(conn, COLUMNS +
      "WHERE name = ? AND DECODE(created_by, 'ORACLE', 'ORACLE_CORP_USER', 'NON_ORACLE_CORP_USERS') = ? " +
      "ORDER BY version", new Object[] {name, createdBy}));
    // Null when no procedure has that name in that category; otherwise the highest version.
    return all.isEmpty() ? null : (Procedure) all.lastElement();
  }

  private static Vector procedures(List rows)
  {
    Vector procs = new Vector();
    for (int i = 0; i < rows.size(); i++)
    {
      String[] p = (String[]) rows.get(i);
      // Only the procedure row is used; steps are not loaded here, unlike
      // GetProcedure.getProcedure.
      procs.add(new ProcedureImpl(p[0], p[1], p[2]));
    }
    return procs;
  }
}
