package com.zalnerex.service;

/**
 * Callbacks of the service checks and requests.
 */
public class ServiceCallback {

    /** The result of checking one service. */
    public interface ServerCheck {
        void onFinish(ServiceStatus status);
    }

    /** The result of checking the services a ServiceRequest names. */
    public interface ServerClusterCheck {
        void onFinish(ServiceCluster serviceCluster);
    }

    /** A raw request: the answer body, or an error code and message. */
    public interface Request {
        /**
         * From UploadCall, errorCode is either a negative ServiceError code or the HTTP status of
         * a failed answer.
         */
        void onError(int errorCode, String errorMsg);

        void onSuccess(String resultJson);
    }
}
