package oracle.sysman.pp.paf.api;

/**
 * Summary of a procedure instance, as the lists show it.
 */
public class ProcedureInstanceInfo
{
  private final String m_guid;
  private final String m_name;
  private final String m_procedureGUID;
  private final StatusCode m_status;

  public ProcedureInstanceInfo(String guid, String name, String procedureGUID, StatusCode status)
  {
    m_guid = guid;
    m_name = name;
    m_procedureGUID = procedureGUID;
    m_status = status;
  }
}
