package oracle.sysman.pp.paf.dal;

/**
 * A function for another OMS to run (executeServerCmd): its name and argument text.
 */
public class AQFunction
{
  private final String m_name;
  private final String m_arguments;

  public AQFunction(String name, String arguments)
  {
    m_name = name;
    m_arguments = arguments;
  }

  public String getName()
  {
    return m_name;
  }

  public String getArguments()
  {
    return m_arguments;
  }
}
