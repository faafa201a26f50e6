// Stand-in of the host platform: a session that cancels jobs known to AlgoX.
package kd.bos.algox;

import java.util.concurrent.TimeUnit;

public class JobSession {

    public void cancel(String jobId, long timeout, TimeUnit unit) {
        Boolean running = AlgoX.JOBS.get(jobId);
        if (running == null) {
            throw new IllegalStateException("Could not find Flink job " + jobId);
        }
        if (!running) {
            throw new IllegalStateException("Job " + jobId + " has already ended.");
        }
        AlgoX.JOBS.put(jobId, false);
    }
}
