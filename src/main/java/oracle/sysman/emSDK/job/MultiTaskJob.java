package oracle.sysman.emSDK.job;

/**
 * A job made of several tasks (a multitask job), as the job manager loads it.
 */
public class MultiTaskJob
{
  private final String m_name;

  public MultiTaskJob(String name)
  {
    m_name = name;
  }

  public String getName()
  {
    return m_name;
  }
}
