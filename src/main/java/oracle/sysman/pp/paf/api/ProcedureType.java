package oracle.sysman.pp.paf.api;

/**
 * A procedure type (application) with the URL of its pages.
 */
public class ProcedureType
{
  private final String m_name;
  private final String m_appURL;

  public ProcedureType(String name, String appURL)
  {
    m_name = name;
    m_appURL = appURL;
  }

  public String getName()
  {
    return m_name;
  }

  public String getAppURL()
  {
    return m_appURL;
  }
}
