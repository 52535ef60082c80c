/*
 * Holds a job type record: its GUID, unique name, display name and whether it runs without a
 * target.
 */
package oracle.sysman.pp.paf.dal;

/**
 * A job type that procedure steps can run.
 */
public class JobTypeData
{
  private final String m_guid;
  private final String m_uniqueName;
  private final String m_displayName;
  private final boolean m_targetIndependent;

  /**
   * All four values are fixed at construction because every field is final.
   */
  public JobTypeData(String guid, String uniqueName, String displayName, boolean targetIndependent)
  {
    m_guid = guid;
    m_uniqueName = uniqueName;
    m_displayName = displayName;
    m_targetIndependent = targetIndependent;
  }
}
