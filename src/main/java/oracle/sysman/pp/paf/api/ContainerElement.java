package oracle.sysman.pp.paf.api;

import java.util.Iterator;

/**
 * An element of a procedure that holds steps: the procedure itself or a phase.
 */
public interface ContainerElement
{
  /** The steps (StepImpl) in container order. */
  Iterator elements();

  /** The step with the given GUID, or null. */
  Object getChildElement(String guid);
}
