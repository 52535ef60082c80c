/*
 * Holds a procedure definition's top-level steps in the order they were added and finds a direct
 * child step by GUID. The GUID lookup is package-visible so StepImpl can reuse it for its own
 * child lists.
 */
package oracle.sysman.pp.paf.impl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.sysman.pp.paf.api.ContainerElement;
import oracle.sysman.pp.paf.api.Procedure;

/**
 * A procedure definition (one version of it): its top-level steps in order.
 */
public class ProcedureImpl implements Procedure, ContainerElement
{
  private final String m_guid;
  private final String m_name;
  private final String m_version;
  /**
   * Keeps insertion order, which is the order elements() hands the steps out in.
   */
  private final List m_steps = new ArrayList();

  public ProcedureImpl(String guid, String name, String version)
  {
    m_guid = guid;
    m_name = name;
    m_version = version;
  }

  public String getGUID()
  {
    return m_guid;
  }

  public String getName()
  {
    return m_name;
  }

  public String getVersion()
  {
    return m_version;
  }

  public void addStep(StepImpl step)
  {
    m_steps.add(step);
  }

  public Iterator elements()
  {
    return m_steps.iterator();
  }

  public Object getChildElement(String guid)
  {
    return find(m_steps, guid);
  }

  /**
   * Linear scan comparing each step's GUID; it returns the first match or null. Only the given
   * list is searched, so a step nested in a phase is not found from the procedure.
   */
  static StepImpl find(List steps, String guid)
  {
    for (int i = 0; i < steps.size(); i++)
      if (((StepImpl) steps.get(i)).getGUID().equals(guid))
        return (StepImpl) steps.get(i);
    return null;
  }
}
