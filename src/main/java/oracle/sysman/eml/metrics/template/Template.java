package oracle.sysman.eml.metrics.template;

import oracle.sysman.eml.metrics.target.MonitoringSettings;

/**
 * A monitoring template being viewed or edited: its name, the target type it applies to, the
 * mode of the editing session (view, copyMode, create, createLike, edit) and its monitoring
 * settings.
 */
public class Template
{
    private String m_name;
    private String m_targetType;
    private String m_mode;
    private MonitoringSettings m_monitoringSettings;

    public Template(String name, String targetType, String mode, MonitoringSettings monitoringSettings)
    {
        m_name = name;
        m_targetType = targetType;
        m_mode = mode;
        m_monitoringSettings = monitoringSettings;
    }

    public String getName() { return m_name; }
    public String getTargetType() { return m_targetType; }
    public String getMode() { return m_mode; }
    public MonitoringSettings getMonitoringSettings() { return m_monitoringSettings; }
}
