/*
 * Owns four services, a business service and a file service for each of school mode and normal
 * basket mode, built from BasketConfig and registered with the ServiceManager base. The mode flag
 * chooses which pair the getters return, while the type lookups choose by class id, with class id
 * 0 meaning the school services. asyncCheckService sends two checks per class to a five-thread
 * pool, and each check writes into that class's AsyncChecked record. After each check,
 * checkedFinish runs under a lock on the AsyncChecked class and fires the caller's callback once
 * every record has both statuses set to 1.
 */
package com.zalnerex.basket;

import android.util.Log;

import com.xh.xhcore.common.http.XHMicroServer;
import com.zalnerex.service.BaseService;
import com.zalnerex.service.ServiceCallback;
import com.zalnerex.service.ServiceCluster;
import com.zalnerex.service.ServiceManager;
import com.zalnerex.service.ServiceObserver;
import com.zalnerex.service.ServiceRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * @description: 提供指定类型的业务微服务、文件微服务。主要功能有：服务器状态检测，状态订阅，订阅取消<br>
 */
public class BasketManager extends ServiceManager {
    private static final String TAG = "BasketManager";
    /**
     * 单例
     */
    private static BasketManager instance;

    /**
     * Creates the instance lazily on the first call. The constructor is also public, so other
     * instances can be built, each with its own four services.
     */
    public static BasketManager getInstance() {
        if (instance == null) {
            instance = new BasketManager();
        }
        return instance;
    }

    /**
     * 内置线程池，执行检测服务地址异步任务
     */
    private static Executor mostExecutor = Executors.newFixedThreadPool(5);
    /**
     * 篮子模式
     */
    public final BasketFileService schoolBasketFileServer;
    public final BasketFileService basketFileServer;
    public final SmartClassService smartClassService;
    public final SmartClassService schoolSmartClassService;

    /**
     * 是否是上课模式，true 使用学校服务，false 使用篮子原服务
     */
    private boolean isSchoolMode;

    public BasketManager() {
        BasketConfig basketConfig = BasketConfig.getBasketConfig();
        this.schoolSmartClassService = new SmartClassService(basketConfig.schoolBasketSmartClassConfig());
        this.schoolBasketFileServer = new BasketFileService(basketConfig.schoolBasketFileServiceConfig());
        this.basketFileServer = new BasketFileService(basketConfig.basketFileServiceConfig());
        this.smartClassService = new SmartClassService(basketConfig.basketSmartClassConfig());

        // Each service goes to addCustomService in the ServiceManager base and is also kept in a
        // final field for the mode and class-id lookups below.
        addCustomService(this.schoolSmartClassService);
        addCustomService(this.schoolBasketFileServer);
        addCustomService(this.basketFileServer);
        addCustomService(this.smartClassService);
    }

    /**
     * 设置当前是否为上课模式
     *
     * @param isSchoolMode 是否是上课模式
     */
    public void setSchoolMode(boolean isSchoolMode) {
        // Only changes which pair getBasketFileServer and getSmartClassService return; the
        // class-id type lookups and asyncCheckService ignore this flag.
        this.isSchoolMode = isSchoolMode;
    }

    /**
     * 获取当前篮子文件服务
     */
    public BasketFileService getBasketFileServer() {
        // Example: after setSchoolMode(true) this returns schoolBasketFileServer; before any call
        // the flag is false, giving basketFileServer.
        return isSchoolMode ? schoolBasketFileServer : basketFileServer;
    }

    /**
     * 获取当前篮子业务服务
     */
    public SmartClassService getSmartClassService() {
        return isSchoolMode ? schoolSmartClassService : smartClassService;
    }

    /**
     * 添加服务检测状态订阅
     *
     * @param observer 订阅者
     */
    public static void addObserver(ServiceObserver observer) {
        // Delegates to a static method on BaseService rather than to this instance.
        BaseService.addObserver(observer);
    }

    /**
     * 删除服务检测状态订阅者，建议不用时移除，避免内存泄露
     */
    public static void removeObserver(ServiceObserver observer) {
        BaseService.removeObserver(observer);
    }

    /**
     * 从异步检测结果中获取指定班级文件服务是否可用
     *
     * @param classId 班级id
     * @param asyncCheckedList 异步检测结果
     */
    public boolean isFileEnable(int classId, List<AsyncChecked> asyncCheckedList) {
        // Returns the flag of the first record whose class id matches. A null list, no match, or a
        // record whose file check has not finished yet all give false.
        if (asyncCheckedList != null) {
            for (AsyncChecked asyncChecked : asyncCheckedList) {
                if (asyncChecked.getClassId() == classId) {
                    return asyncChecked.isFileEnable();
                }
            }
        }
        return false;
    }

    /**
     * 从异步检测结果中获取指定班级业务服务是否可用
     *
     * @param classId 班级id
     * @param asyncCheckedList 异步检测结果
     */
    public boolean isBusinessEnable(int classId, List<AsyncChecked> asyncCheckedList) {
        // Same lookup as isFileEnable but reads the business flag; with duplicate class ids, the
        // first match wins.
        if (asyncCheckedList != null) {
            for (AsyncChecked asyncChecked : asyncCheckedList) {
                if (asyncChecked.getClassId() == classId) {
                    return asyncChecked.isBusinessEnable();
                }
            }
        }
        return false;
    }

    /**
     * 根据classId获取当前文件服务ip
     *
     * @param classId classId
     * @return 文件服务ip
     */
    public String getFileServerIp(int classId) {
        // The type is chosen by class id, not by the school-mode flag, and XHMicroServer then
        // resolves the address for that type and class.
        String fileServerType = getFileServerType(classId);
        return XHMicroServer.getInstance().getActualIp(fileServerType, classId);
    }

    /**
     * 根据classId获取当前业务服务ip
     *
     * @param classId classId
     * @return 业务服务ip
     */
    public String getBusinessServerIp(int classId) {
        String businessServerType = getBusinessServerType(classId);
        return XHMicroServer.getInstance().getActualIp(businessServerType, classId);
    }

    /**
     * 获取当前班级文件服务器服务类型
     */
    public String getFileServerType(int classId) {
        // Class id 0 picks the school file service; every other id, negative ones included, picks
        // the basket file service.
        if (classId == 0) {
            return schoolBasketFileServer.getServiceType();
        } else {
            return basketFileServer.getServiceType();
        }
    }

    /**
     * 获取当前班级业务服务器服务类型
     */
    public String getBusinessServerType(int classId) {
        // Same class-id rule as getFileServerType, applied to the business services.
        if (classId == 0) {
            return schoolSmartClassService.getServiceType();
        } else {
            return smartClassService.getServiceType();
        }
    }

    /**
     * 异步检测服务是否可用。对每个班级分别检测业务服务和文件服务<br>
     *
     * @param classIds 班级id列表
     * @param basketCheckedCallBack 异步回调，会携带数据返回
     */
    public void asyncCheckService(int[] classIds, BasketCheckedCallBack basketCheckedCallBack) {

        // A null array does nothing and never calls back. An empty array builds an empty list and
        // schedules no checks, so it also never calls back.
        if (classIds != null) {
            // All records are created before any check is scheduled, so checkedFinish, which scans
            // the whole list, cannot see a partial list and report completion early.
            final List<AsyncChecked> asyncCheckedList = new ArrayList<>();
            for (int classId : classIds) {
                AsyncChecked asyncChecked = new AsyncChecked();
                asyncChecked.classId = classId;
                asyncCheckedList.add(asyncChecked);
            }

            for (AsyncChecked asyncChecked : asyncCheckedList) {
                final int classId = asyncChecked.getClassId();
                // Two tasks per class go to the pool, the business check here and the file check
                // below, so n class ids give 2n tasks that may finish in any order on different
                // threads.
                asyncCheckServiceCluster(
                        new ServiceRequest.Builder().classIds(new int[] { classId }).serviceType(getBusinessServerType(classId)).build(),
                        new ServiceCallback.ServerClusterCheck() {
                            @Override
                            public void onFinish(ServiceCluster serviceCluster) {
                                // The cluster and enable flag are written before the status, so by
                                // the time checkedFinish sees status 1, this half's results are
                                // already set.
                                asyncChecked.setBusinessCluster(serviceCluster);
                                asyncChecked.setBusinessEnable(
                                        serviceCluster.isServerEnable(getBusinessServerType(classId), classId));
                                // Setting the status and scanning for completion happen under one
                                // lock on the AsyncChecked class, so only the task that sets the
                                // last missing status sees every record complete and invokes the
                                // callback.
                                synchronized (AsyncChecked.class) {
                                    asyncChecked.setBusinessStatus(1);
                                    checkedFinish(asyncCheckedList, basketCheckedCallBack);
                                }
                            }
                        });
                asyncCheckServiceCluster(
                        new ServiceRequest.Builder().classIds(new int[] { classId }).serviceType(getFileServerType(classId)).build(),
                        new ServiceCallback.ServerClusterCheck() {
                            @Override
                            public void onFinish(ServiceCluster serviceCluster) {
                                // Mirror of the business callback above, filling the file fields
                                // of the same record.
                                asyncChecked.setFileCluster(serviceCluster);

                                asyncChecked.setFileEnable(serviceCluster.isServerEnable(getFileServerType(classId), classId));
                                synchronized (AsyncChecked.class) {
                                    asyncChecked.setFileStatus(1);
                                    checkedFinish(asyncCheckedList, basketCheckedCallBack);
                                }
                            }
                        });
            }
        }
    }

    /**
     * 异步检测班级服务集群地址
     */
    @Override
    public void asyncCheckServiceCluster(final ServiceRequest request, final ServiceCallback.ServerClusterCheck callBack) {
        // Each check runs on the shared five-thread pool, so at most five checks are in progress
        // at once and the rest wait in the pool's queue.
        mostExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The blocking status check from the ServiceManager base runs on the pool thread,
                // and the callback is then invoked on that same thread, not on the caller's
                // thread.
                ServiceCluster serviceCluster = syncCheckServiceStatus(request);
                // With a null callback the check still runs, but its result is dropped.
                if (callBack != null) {
                    callBack.onFinish(serviceCluster);
                }
            }
        });
    }

    /**
     * 单个检测完成，会判断当前集合中所有数据是否完成，如没有，则不执行任何操作。如果集合中的所有数据已经完成，会触发回调，将list返回给调用者。
     *
     * @param asyncCheckedList 异步 checked list
     * @param basketCheckedCallBack 篮子检测回调
     */
    private void checkedFinish(List<AsyncChecked> asyncCheckedList, BasketCheckedCallBack basketCheckedCallBack) {
        // This is the same class lock the callers already hold; re-entering it is allowed and
        // keeps the scan consistent with their status writes.
        synchronized (AsyncChecked.class) {
            for (AsyncChecked asyncChecked : asyncCheckedList) {
                // Statuses start at 0 as field defaults, so any unfinished half ends the scan with
                // no action. Example: for two class ids, four tasks run; the first three return
                // here and only the fourth passes the scan.
                if (asyncChecked.getBusinessStatus() != 1 || asyncChecked.getFileStatus() != 1) {
                    return;
                }
            }
            Log.d(TAG, "checkedFinish: 全部检测结束");
            // The callback runs on the pool thread that finished last, while the class lock is
            // still held.
            basketCheckedCallBack.callBack(asyncCheckedList);
        }
    }

    /**
     * 获取IM服务类型   classId为0：BSB301002  其他：BSB301006
     *
     * @param classId cls
     * @return 服务类型
     */
    public String getIMServerType(int classId) {
        // Unlike the other type lookups, the IM type is a fixed code chosen right here, with no
        // service object behind it: class id 0 gives one code and any other id gives the other.
        if (classId == 0) {
            return "BSB301002";
        } else {
            return "BSB301006";
        }
    }

    /**
     * Per-class result record shared by the two check tasks for that class. Statuses stay 0 until
     * a check finishes and then become 1, and both enable flags default to false.
     */
    public static class AsyncChecked {
        /**
         * 班级
         */
        private int classId;
        /**
         * 篮子业务服务状态
         */
        private int businessStatus;
        /**
         * 篮子文件(存储）服务状态
         */
        private int fileStatus;
        private ServiceCluster businessCluster;
        private ServiceCluster fileCluster;

        // 是否篮子业务可用
        private boolean isBusinessEnable;
        // 是否篮子文件存储可用
        private boolean isFileEnable;

        /**
         * The class id, status and cluster accessors synchronize on the record itself, while the
         * enable-flag accessors below do not.
         */
        public synchronized int getClassId() {
            return classId;
        }

        public synchronized void setClassId(int classId) {
            this.classId = classId;
        }

        public synchronized int getBusinessStatus() {
            return businessStatus;
        }

        public synchronized void setBusinessStatus(int businessStatus) {
            this.businessStatus = businessStatus;
        }

        public synchronized int getFileStatus() {
            return fileStatus;
        }

        public synchronized void setFileStatus(int fileStatus) {
            this.fileStatus = fileStatus;
        }

        public synchronized ServiceCluster getBusinessCluster() {
            return businessCluster;
        }

        public synchronized void setBusinessCluster(ServiceCluster businessCluster) {
            this.businessCluster = businessCluster;
        }

        public synchronized ServiceCluster getFileCluster() {
            return fileCluster;
        }

        public synchronized void setFileCluster(ServiceCluster fileCluster) {
            this.fileCluster = fileCluster;
        }

        public boolean isBusinessEnable() {
            return isBusinessEnable;
        }

        public void setBusinessEnable(boolean businessEnable) {
            isBusinessEnable = businessEnable;
        }

        public boolean isFileEnable() {
            return isFileEnable;
        }

        public void setFileEnable(boolean fileEnable) {
            isFileEnable = fileEnable;
        }
    }

    /**
     * 篮子检测回调
     */
    public interface BasketCheckedCallBack {
        /**
         * Receives the same list built in asyncCheckService, ordered like the given class ids,
         * once every check has finished.
         */
        void callBack(List<BasketManager.AsyncChecked> asyncCheckedList);
    }
}
