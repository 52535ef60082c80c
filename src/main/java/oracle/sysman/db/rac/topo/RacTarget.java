/*
 * Holds one cluster member target as plain get/set properties with no logic. These cover its
 * identity, host, type label, availability status, alert counts, alert list, property table,
 * parent, ASM target and Streams flag. Each value is whatever the filler last set, and nothing is
 * checked or derived here.
 */
package oracle.sysman.db.rac.topo;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * A member target of a cluster as the topology shows it.
 */
public class RacTarget
{
  private String m_name;
  private String m_displayName;
  private String m_type;
  private String m_hostName;
  private String m_typeDisplayName;
  private String m_guid;
  /**
   * Starts at 0 until setCurrentStatus is called.
   */
  private int m_currentStatus;
  /**
   * Like m_criticalCount, starts at 0 until set.
   */
  private int m_warningCount;
  private int m_criticalCount;
  /**
   * getAlerts and getProperties return the stored objects themselves, not copies, so a caller's
   * changes show in this target. Both are null until set.
   */
  private ArrayList m_alerts;
  private Hashtable m_properties;
  private String m_parent;
  private String m_asmTarget;
  /**
   * False until setIsStreams is called.
   */
  private boolean m_isStreams;

  public String getName() { return m_name; }
  public void setName(String name) { m_name = name; }
  public String getDisplayName() { return m_displayName; }
  public void setDisplayName(String displayName) { m_displayName = displayName; }
  public String getType() { return m_type; }
  public void setType(String type) { m_type = type; }
  public String getHostName() { return m_hostName; }
  public void setHostName(String hostName) { m_hostName = hostName; }
  public String getTypeDisplayName() { return m_typeDisplayName; }
  public void setTypeDisplayName(String typeDisplayName) { m_typeDisplayName = typeDisplayName; }
  public String getGuid() { return m_guid; }
  public void setGuid(String guid) { m_guid = guid; }
  public int getCurrentStatus() { return m_currentStatus; }
  public void setCurrentStatus(int currentStatus) { m_currentStatus = currentStatus; }
  public int getWarningCount() { return m_warningCount; }
  public void setWarningCount(int warningCount) { m_warningCount = warningCount; }
  public int getCriticalCount() { return m_criticalCount; }
  public void setCriticalCount(int criticalCount) { m_criticalCount = criticalCount; }
  public ArrayList getAlerts() { return m_alerts; }
  public void setAlerts(ArrayList alerts) { m_alerts = alerts; }
  public Hashtable getProperties() { return m_properties; }
  public void setProperties(Hashtable properties) { m_properties = properties; }
  public String getParent() { return m_parent; }
  public void setParent(String parent) { m_parent = parent; }
  public String getASMTarget() { return m_asmTarget; }
  public void setASMTarget(String asmTarget) { m_asmTarget = asmTarget; }
  /**
   * Under JavaBeans naming this getter exposes the boolean as property isStreams.
   */
  public boolean getIsStreams() { return m_isStreams; }
  public void setIsStreams(boolean isStreams) { m_isStreams = isStreams; }
}
