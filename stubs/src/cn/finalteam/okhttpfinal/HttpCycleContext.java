// Stand-in for okhttpfinal's HttpCycleContext (cn.finalteam:okhttpfinal, not served by Maven).
package cn.finalteam.okhttpfinal;

/** The owner of a request (an activity, fragment or dialog), named by its task key. */
public interface HttpCycleContext {
    String getHttpTaskKey();
}
