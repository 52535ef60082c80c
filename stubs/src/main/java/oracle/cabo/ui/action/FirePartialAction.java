/*
 * Stand-in for the UI framework's (oracle.cabo) partial page action: the event a component
 * fires and the components the partial page refresh re-renders.
 */
package oracle.cabo.ui.action;

public class FirePartialAction
{
  private final String m_event;
  private final boolean m_unvalidated;
  private final String[] m_partialTargets;

  public FirePartialAction(String event, boolean unvalidated, String[] partialTargets)
  {
    m_event = event;
    m_unvalidated = unvalidated;
    m_partialTargets = partialTargets;
  }

  public String getEvent()
  {
    return m_event;
  }

  public boolean isUnvalidated()
  {
    return m_unvalidated;
  }

  public String[] getPartialTargets()
  {
    return m_partialTargets;
  }
}
