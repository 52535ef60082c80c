package oracle.sysman.eml.ecm.track;

/**
 * Names shared by the configuration tracking classes: request parameters, the snapshot type
 * of a host's configuration, the agent metric it is collected from and the page that shows it.
 */
public interface Constants
{
    /** Request parameters naming the target. */
    public static final String TARGET_NAME_PARAM = "target";
    public static final String TARGET_TYPE_PARAM = "type";

    /** Snapshot type of a host's configuration in the repository. */
    public static final String HOST_CONFIG_SNAPSHOT_TYPE = "host_configuration";

    /** Agent metric holding a host's configuration: one row per component document. */
    public static final String HOST_CONFIG_METRIC = "host_configuration";
    public static final String HOST_CONFIG_COMPONENT_COLUMN = "component";
    public static final String HOST_CONFIG_XML_COLUMN = "xml";

    /** Page that shows a host's configuration snapshot. */
    public static final String HOST_CONFIG_PAGE = "ecm/track/hostConfig";
}
