package oracle.sysman.emo.perf.bean.hdm;

import java.sql.Timestamp;

/**
 * The latest ADDM (automatic database diagnostic) task of a database instance.
 */
public class HDMTaskCommonAttributes
{
  String m_taskId;
  String m_taskName;
  Timestamp m_endTime;
  int m_findingCount;

  public String getTaskId() { return m_taskId; }
  public String getTaskName() { return m_taskName; }
  public Timestamp getEndTime() { return m_endTime; }
  public int getFindingCount() { return m_findingCount; }
}
