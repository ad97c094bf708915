// Stand-in for okhttpfinal's HttpTaskHandler (cn.finalteam:okhttpfinal, not served by Maven).
package cn.finalteam.okhttpfinal;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** The requests in flight per owner's task key; removing a key drops their replies, so no callback of a gone owner runs. */
public class HttpTaskHandler {
    private static final HttpTaskHandler INSTANCE = new HttpTaskHandler();
    private final Map<String, Set<Object>> tasks = new HashMap<>();

    public static HttpTaskHandler getInstance() {
        return INSTANCE;
    }

    synchronized void addTask(String key, Object task) {
        if (key != null) {
            tasks.computeIfAbsent(key, k -> new HashSet<>()).add(task);
        }
    }

    /** Ends a task; false when its key was removed meanwhile, so its reply is dropped. */
    synchronized boolean finishTask(String key, Object task) {
        if (key == null) {
            return true;
        }
        Set<Object> running = tasks.get(key);
        boolean live = running != null && running.remove(task);
        if (running != null && running.isEmpty()) {
            tasks.remove(key);
        }
        return live;
    }

    public synchronized void removeTask(String key) {
        tasks.remove(key);
    }
}
