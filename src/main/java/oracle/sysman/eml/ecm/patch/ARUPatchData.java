package oracle.sysman.eml.ecm.patch;

/**
 * One file of a patch as the patch service's search lists it.
 */
public class ARUPatchData
{
  private final String m_patchUrl;

  public ARUPatchData(String patchUrl)
  {
    m_patchUrl = patchUrl;
  }

  /** The file's download path (URL-encoded), relative to the service's base URL. */
  public String getPatchUrl()
  {
    return m_patchUrl;
  }
}
