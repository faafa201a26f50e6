// Stand-in of the host platform: the jobs that the host's part started, and whether each still runs.
package kd.bos.algox;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AlgoX {

    static final Map<String, Boolean> JOBS = new ConcurrentHashMap<>();

    /** Records a job of the host's part as running or as already ended. */
    public static void putJob(String jobId, boolean running) {
        JOBS.put(jobId, running);
    }

    public static boolean isRunning(String jobId) {
        return JOBS.getOrDefault(jobId, false);
    }

    public static JobSession createSession(String name, String description) {
        return new JobSession();
    }
}
