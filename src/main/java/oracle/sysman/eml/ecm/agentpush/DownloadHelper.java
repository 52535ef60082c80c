package oracle.sysman.eml.ecm.agentpush;

/**
 * Helpers for downloading agent software from the patch service.
 */
public class DownloadHelper
{
  /**
   * The platforms agent software is published for, by the patch service's platform id.
   */
  public static class Platform
  {
    private static final Object[][] PLATFORMS =
    {
      {new Integer(226), "Linux x86-64"},
      {new Integer(46), "Linux x86"},
      {new Integer(23), "Solaris on SPARC (64-bit)"},
      {new Integer(267), "Solaris on x86-64 (64-bit)"},
      {new Integer(212), "IBM AIX on POWER Systems (64-bit)"},
      {new Integer(197), "HP-UX Itanium"},
      {new Integer(233), "Microsoft Windows x64 (64-bit)"},
    };

    /** {display name} of the platform; IllegalArgumentException for an unknown id. */
    public static String[] getPlatformInfo(int platformId)
    {
      for (int i = 0; i < PLATFORMS.length; i++)
      {
        if (((Integer)PLATFORMS[i][0]).intValue() == platformId)
          return new String[]{(String)PLATFORMS[i][1]};
      }
      throw new IllegalArgumentException("Unknown platform id " + platformId);
    }
  }
}
