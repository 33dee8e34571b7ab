/**
 * Reports a running task's fraction complete and current stage description.
 */
public interface Process {
	public double getProgress();
	public String getStatus();
}
