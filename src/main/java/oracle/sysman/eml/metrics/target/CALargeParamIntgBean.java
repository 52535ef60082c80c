package oracle.sysman.eml.metrics.target;

import java.sql.Connection;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emSDK.job.MultiTaskJob;

/**
 * Carries the large parameters of a corrective action, which can only be stored once the job
 * exists: after the job is created or edited, the job id is set and the callbacks that store
 * them run on the same connection. The pages of this console register no large parameters.
 */
public class CALargeParamIntgBean
{
    /** The multitask job the parameters belong to, when the action is a multitask job. */
    public static class MTJobMetaInfo
    {
        private MultiTaskJob m_multiTaskJob;

        public void setMultiTaskJob(MultiTaskJob multiTaskJob) { m_multiTaskJob = multiTaskJob; }
    }

    private String m_jobId;
    private final MTJobMetaInfo m_mtJobMetaInfo = new MTJobMetaInfo();

    public void setJobId(String jobId) { m_jobId = jobId; }
    public MTJobMetaInfo getMTJobMetaInfo() { return m_mtJobMetaInfo; }

    /** Stores the registered large parameters under the job id; none are registered here. */
    public void performCallbacks(HttpServletRequest request, Connection conn)
    {
    }
}
