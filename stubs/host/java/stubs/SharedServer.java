package stubs;

import com.sun.net.httpserver.HttpServer;

import java.lang.management.ManagementFactory;
import java.util.concurrent.Executors;

import javax.management.JMX;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.StandardMBean;

/**
 * Runs each stand-in's server once per JVM. Every Robolectric sandbox loads its own copy of a
 * stand-in class, so the running server's control object is kept in the platform MBean server,
 * where every copy reaches it.
 */
final class SharedServer {

    /** Creates and starts a server, and gives its control object. */
    interface Starter<T> {
        T start() throws Exception;
    }

    private SharedServer() {
    }

    static <T> void startOnce(String type, Class<T> controlType, Starter<T> starter) {
        MBeanServer beans = ManagementFactory.getPlatformMBeanServer();
        try {
            synchronized (beans) {
                if (!beans.isRegistered(name(type))) {
                    beans.registerMBean(new StandardMBean(starter.start(), controlType), name(type));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(type + " did not start", e);
        }
    }

    static boolean running(String type) {
        return ManagementFactory.getPlatformMBeanServer().isRegistered(name(type));
    }

    static <T> T control(String type, Class<T> controlType) {
        return JMX.newMBeanProxy(ManagementFactory.getPlatformMBeanServer(), name(type), controlType);
    }

    static void unregister(String type) {
        try {
            ManagementFactory.getPlatformMBeanServer().unregisterMBean(name(type));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Serves on daemon threads, so a test JVM ends while the server runs. */
    static void serve(HttpServer server, String threadName) throws InterruptedException {
        server.setExecutor(Executors.newCachedThreadPool(runnable -> daemon(runnable, threadName)));
        // the dispatcher thread takes the daemon flag of the thread that starts it
        Thread starter = daemon(server::start, threadName);
        starter.start();
        starter.join();
    }

    private static Thread daemon(Runnable runnable, String threadName) {
        Thread thread = new Thread(runnable, threadName);
        thread.setDaemon(true);
        return thread;
    }

    private static ObjectName name(String type) {
        try {
            return new ObjectName("stubs:type=" + type);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
