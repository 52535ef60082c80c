/*
 * Holds a fixed target name and type pair, which JobManager joins as name:type when it submits a
 * job.
 */
package oracle.sysman.emSDK.job.dtd;

/**
 * A target a job runs against.
 */
public class Target
{
  private final String m_name;
  private final String m_type;

  public Target(String name, String type)
  {
    m_name = name;
    m_type = type;
  }

  public String getName()
  {
    return m_name;
  }

  public String getType()
  {
    return m_type;
  }
}
