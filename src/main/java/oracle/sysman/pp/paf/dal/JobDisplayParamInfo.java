package oracle.sysman.pp.paf.dal;

/**
 * How a job type's internal parameter is shown: its display name and description.
 */
public class JobDisplayParamInfo
{
  private final String m_displayName;
  private final String m_description;

  public JobDisplayParamInfo(String displayName, String description)
  {
    m_displayName = displayName;
    m_description = description;
  }
}
