package oracle.sysman.eml.metrics.target;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.sysman.emSDK.creds.JobCredRecord;
import oracle.sysman.emSDK.job.MultiTaskJob;
import oracle.sysman.emSDK.job.dtd.Parameter;

/**
 * A corrective action (a job run when a threshold is crossed): either a multitask job, or a
 * single job of a job type with its parameters and overridden credentials. It counts how many
 * thresholds refer to it, and carries the bean that stores its large parameters once the job
 * exists.
 */
public class CorrectiveAction
{
    private String m_name;
    private String m_description;
    private String m_jobType;
    private String m_owner;
    private List m_parameters = new ArrayList();
    private List m_overriddenCreds = new ArrayList();
    private String m_jobID;
    private MultiTaskJob m_multiTaskJob;
    private CALargeParamIntgBean m_cALargeParamIntgBean;
    private int m_caReferenceCount = 0;

    public CorrectiveAction(MultiTaskJob multiTaskJob, String jobID, CALargeParamIntgBean cALargeParamIntgBean)
    {
        m_multiTaskJob = multiTaskJob;
        m_jobID = jobID;
        m_cALargeParamIntgBean = cALargeParamIntgBean;
    }

    public CorrectiveAction(String name, String description, String jobType, String owner,
                            Parameter[] parameters, JobCredRecord[] overriddenCreds, String jobID,
                            CALargeParamIntgBean cALargeParamIntgBean)
    {
        m_name = name;
        m_description = description;
        m_jobType = jobType;
        m_owner = owner;
        m_parameters.addAll(Arrays.asList(parameters));
        m_overriddenCreds.addAll(Arrays.asList(overriddenCreds));
        m_jobID = jobID;
        m_cALargeParamIntgBean = cALargeParamIntgBean;
    }

    /** The job's name; a multitask action is named by its multitask job. */
    public String getName()
    {
        return (m_multiTaskJob != null) ? m_multiTaskJob.getName() : m_name;
    }

    public String getDescription() { return m_description; }
    public String getJobType() { return m_jobType; }
    public String getOwner() { return m_owner; }

    public Parameter[] getParameters()
    {
        return (Parameter[])m_parameters.toArray(new Parameter[m_parameters.size()]);
    }

    public void addParameter(Parameter parameter)
    {
        m_parameters.add(parameter);
    }

    public JobCredRecord[] getOverriddenCreds()
    {
        return (JobCredRecord[])m_overriddenCreds.toArray(new JobCredRecord[m_overriddenCreds.size()]);
    }

    public void addOverriddenCred(JobCredRecord cred)
    {
        m_overriddenCreds.add(cred);
    }

    /** Drops the overridden credentials, so the job runs with the preferred ones. */
    public void stripOverrideCredentials()
    {
        m_overriddenCreds.clear();
    }

    public String getJobID() { return m_jobID; }
    public void setJobID(String jobID) { m_jobID = jobID; }
    public MultiTaskJob getMultiTaskJob() { return m_multiTaskJob; }
    public CALargeParamIntgBean getCALargeParamIntgBean() { return m_cALargeParamIntgBean; }
    public int getCaReferenceCount() { return m_caReferenceCount; }
    public void setCaReferenceCount(int caReferenceCount) { m_caReferenceCount = caReferenceCount; }
}
