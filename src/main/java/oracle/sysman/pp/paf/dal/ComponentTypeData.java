package oracle.sysman.pp.paf.dal;

/**
 * A component type of the software library data model.
 */
public class ComponentTypeData
{
  private final String m_guid;
  private final String m_name;
  private final String m_description;

  public ComponentTypeData(String guid, String name, String description)
  {
    m_guid = guid;
    m_name = name;
    m_description = description;
  }
}
