package oracle.sql;

/**
 * Stand-in for the vendor driver's RAW (binary) value, e.g. a GUID: it holds
 * its bytes.
 */
public class RAW
{
  private final byte[] m_bytes;

  public RAW(byte[] bytes)
  {
    m_bytes = bytes == null ? new byte[0] : bytes.clone();
  }

  public byte[] getBytes()
  {
    return m_bytes.clone();
  }
}
