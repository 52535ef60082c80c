package oracle.sysman.eml.jobs.create;

/**
 * A target property that job and procedure parameters may refer to.
 */
public class TargetProperty
{
  private final String m_name;

  public TargetProperty(String name)
  {
    m_name = name;
  }
}
