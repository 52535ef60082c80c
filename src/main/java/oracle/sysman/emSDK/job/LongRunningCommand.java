package oracle.sysman.emSDK.job;

/**
 * Marks a CommandExecutor whose step may run for a long time (downloads, collections), so the
 * job system does not time it out like a short step.
 */
public interface LongRunningCommand
{
}
