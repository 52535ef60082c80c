package oracle.sysman.emSDK.job;

/**
 * Marks a CommandExecutor whose step may run for a long time (downloads, collections).
 */
public interface LongRunningCommand
{
}
