package oracle.sysman.emSDK.emd.dtd;

/**
 * One row of a MetricResult.
 */
public class ValueRow
{
  private final MetricResult m_result;
  private final String[] m_values;

  public ValueRow(MetricResult result, String[] values)
  {
    m_result = result;
    m_values = values;
  }

  /** The column's value as a number; a missing column or empty value counts as 0. */
  public float getNumValue(String column)
  {
    int pos = m_result.findColPos(column);
    if (pos < 0 || pos >= m_values.length || m_values[pos] == null || m_values[pos].trim().length() == 0)
      return 0;
    return Float.parseFloat(m_values[pos].trim());
  }

  /** The column's value as text, or null if the metric has no such column. */
  public Object getValue(String column)
  {
    int pos = m_result.findColPos(column);
    return (pos < 0 || pos >= m_values.length) ? null : m_values[pos];
  }
}
