/*
 * Keeps one process-wide list of services, with at most one service per type, and checks them for
 * the classes a request names. Services join through addCustomService. syncCheckServiceStatus
 * finds the service for the request's type and calls its checkStatus once per class. For each
 * class it blocks until the callback answers or a deadline passes, then adds one ServiceStatus per
 * class to a ServiceCluster. asyncCheckServiceCluster runs the same check on a pooled thread and
 * hands the cluster to its callback there.
 */
package com.zalnerex.service;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The registered services; checks the services of a type for the classes a request names.
 */
public class ServiceManager {

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a half-built
     * instance to another thread.
     */
    private static volatile ServiceManager instance;

    private final List<BaseService> services = new ArrayList<>();
    /**
     * Cached pool: threads are made as async checks need them and reused while idle, so concurrent
     * checks never queue behind each other.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    protected ServiceManager() {
    }

    public static ServiceManager getInstance() {
        if (instance == null) {
            synchronized (ServiceManager.class) {
                // Checked again inside the lock because another thread may have created the
                // instance between the first check and taking the lock.
                if (instance == null) {
                    instance = new ServiceManager();
                }
            }
        }
        return instance;
    }

    public void addCustomService(BaseService service) {
        synchronized (services) {
            for (BaseService s : services) {
                // A second service with an already registered type is ignored, so the first one
                // registered for a type keeps answering.
                if (s == service || s.getServiceType().equals(service.getServiceType())) {
                    return;
                }
            }
            services.add(service);
        }
    }

    protected BaseService findService(String serviceType) {
        synchronized (services) {
            for (BaseService s : services) {
                if (s.getServiceType().equals(serviceType)) {
                    return s;
                }
            }
        }
        return null;
    }

    /** Checks each class of the request with the service of its type, waiting for each answer. */
    public ServiceCluster syncCheckServiceStatus(ServiceRequest request) {
        ServiceCluster cluster = new ServiceCluster();
        BaseService service = findService(request.getServiceType());
        for (int classId : request.getClassIds()) {
            if (service == null) {
                cluster.add(new ServiceStatus(classId, request.getServiceType(), false, "no service"));
                continue;
            }
            // The single-element array lets the anonymous callback hand its status back to this
            // thread, and the lock guards it and carries the wake-up.
            final ServiceStatus[] result = new ServiceStatus[1];
            final Object lock = new Object();
            try {
                service.checkStatus(classId, new ServiceCallback.ServerCheck() {
                    @Override
                    public void onFinish(ServiceStatus status) {
                        synchronized (lock) {
                            result[0] = status;
                            lock.notifyAll();
                        }
                    }
                });
                synchronized (lock) {
                    // Grace of one second past the service's own timeout. For example, a 5000 ms
                    // timeout waits at most 6000 ms before this class counts as timed out.
                    long deadline = System.currentTimeMillis() + service.getServiceConfig().getTimeoutMillis() + 1000;
                    // If the callback already ran inside checkStatus, result is set and no wait
                    // happens. The loop also resumes waiting after an early wake-up.
                    while (result[0] == null && System.currentTimeMillis() < deadline) {
                        // Never zero, because wait(0) would wait with no limit.
                        lock.wait(Math.max(1, deadline - System.currentTimeMillis()));
                    }
                }
            } catch (Exception e) {
                // Any failure here, including an interrupted wait, becomes a disabled status
                // carrying the exception's message, which may be the text "null".
                result[0] = new ServiceStatus(classId, request.getServiceType(), false, String.valueOf(e.getMessage()));
            }
            // No answer before the deadline gives a disabled status with the message "timeout".
            cluster.add(result[0] != null ? result[0]
                    : new ServiceStatus(classId, request.getServiceType(), false, "timeout"));
        }
        return cluster;
    }

    public void asyncCheckServiceCluster(final ServiceRequest request, final ServiceCallback.ServerClusterCheck callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                ServiceCluster cluster = syncCheckServiceStatus(request);
                if (callback != null) {
                    callback.onFinish(cluster);
                }
            }
        });
    }
}
