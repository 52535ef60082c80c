package oracle.sysman.emSDK.util.jdk;

/**
 * Compares release numbers of agents and products.
 */
public class VersionUtil
{
    /** Negative, zero or positive as v1 is below, equal to or above v2 (10.2 equals 10.2.0). */
    public static int compareVersions(String v1, String v2)
    {
        return oracle.sysman.util.jdk.VersionUtil.compareVersion(v1, v2);
    }
}
