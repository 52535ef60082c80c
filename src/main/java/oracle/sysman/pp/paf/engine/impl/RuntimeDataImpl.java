package oracle.sysman.pp.paf.engine.impl;

import java.util.HashMap;
import java.util.Map;

/**
 * The variables an instance runs with (name to value), stored under a GUID; step conditions
 * read them.
 */
public class RuntimeDataImpl
{
  private String m_guid;
  private final Map m_variables = new HashMap();

  public RuntimeDataImpl(String guid)
  {
    m_guid = guid;
  }

  public String getGUID()
  {
    return m_guid;
  }

  public void setGUID(String guid)
  {
    m_guid = guid;
  }

  public Map getVariables()
  {
    return m_variables;
  }
}
