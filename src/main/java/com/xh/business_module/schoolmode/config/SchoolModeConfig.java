/*
 * Switches the app's global service identifiers between the out-of-school and in-school
 * configurations, and checks which classes can reach in-school services. getClassServers resets to
 * out-of-school, remembers the user's class ids plus 0, and returns request beans for each
 * non-zero class; checkSchoolMode later passes those ids to asyncCheckStatus. That check keeps the
 * classes whose business and file services are both enabled, names them from the local class
 * table, stores the result for getUsefulClassIds and broadcasts it. openSchoolMode checks one
 * class and, on success, applies its configuration and registers an observer, while
 * closeSchoolMode reverts the configuration and removes the observer. All state is static.
 */
package com.xh.business_module.schoolmode.config;

import android.content.Context;
import android.util.SparseArray;

import com.xh.business_module.db.ClassDetail;
import com.xh.business_module.dbhelper.ClassDetailDaoHelper;
import com.xh.common.constants.CommonConstant;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.xhcore.common.http.XHMicroServerV2;
import com.xh.xhcore.common.http.microserver.v3.ClassServerTypesBean;
import com.zalnerex.basket.BasketManager;
import com.zalnerex.provider.core.db.CPVDUserData;
import com.zalnerex.provider.core.dto.CPVDUser;
import com.zalnerex.service.ServiceObserver;

import frame.utils.PLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SchoolModeConfig {
    private static final String TAG = "SchoolModeConfig";
    /**
     * True from the start of asyncCheckStatus until its callback has stored a result.
     */
    private static boolean isCheckClassId;
    /**
     * Maps each usable class id to a display name. It is null before the first check finishes,
     * after clearData, and while a new check is running.
     */
    private static SparseArray<String> usefulClassIdList;
    /**
     * Set by getClassServers. It is null until then, so checkSchoolMode called earlier only clears
     * the stored result.
     */
    private static int[] needCheckClassIds;

    public static List<ClassServerTypesBean> getClassServers(Context context) {
        // Each fetch first reverts the global constants to the out-of-school values.
        closeSchoolMode(null);

        CPVDUser user = CPVDUserData.getUser(context);
        // Stays empty when there is no user or the user has no class ids, so no beans are returned
        // and the later check runs over no classes.
        int[] classIds = new int[0];
        if (user != null) {
            int[] userClassIds = user.getClassIds();
            if (userClassIds != null) {
                // class id 0 stands for the school box itself
                classIds = new int[userClassIds.length + 1];
                classIds[0] = 0;
                System.arraycopy(userClassIds, 0, classIds, 1, userClassIds.length);
            }
            PLog.d(TAG, "getClassServers: schoolId = " + user.getSchoolId() + " userId = " + user.getUserId());
        }
        needCheckClassIds = classIds;
        List<ClassServerTypesBean> list = new ArrayList<>();
        PLog.d(TAG, "getClassServers: classIds = " + Arrays.toString(classIds));
        // Example: user classes [12, 34] give classIds [0, 12, 34] and two beans, each listing the
        // four class server types; 0 is checked later but is not requested here.
        for (int classId : classIds) {
            if (classId == 0) continue;
            list.add(genClassServerTypesBean(classId));
        }
        return list;
    }

    private static ClassServerTypesBean genClassServerTypesBean(int classId) {
        ClassServerTypesBean classServerTypesBean = new ClassServerTypesBean();
        classServerTypesBean.setClassId(classId);
        classServerTypesBean.setServerTypes(genAllServerTypeList());
        return classServerTypesBean;
    }

    public static void checkSchoolMode() {
        asyncCheckStatus(needCheckClassIds);
    }

    public static void clearData() {
        usefulClassIdList = null;
    }

    public static void closeSchoolMode(ServiceObserver serviceObserver) {
        HLog.d(TAG, "closeSchoolMode: ");
        // Resets the identifiers and sets CLASS_ID to 0, but leaves BasketManager's school-mode
        // flag as it was last set.
        setSchoolModelConfig(false, 0);
        BasketManager.removeObserver(serviceObserver);
    }

    public static void openSchoolMode(int classId, ServiceObserver serviceObserver, final OnCheckClassIdListener onCheckClassIdListener) {
        HLog.d(TAG, "openSchoolMode: 开启校内模式 classId = " + classId);
        // Only a class whose business and file services are both enabled switches the
        // configuration and gets the observer; the listener hears the result either way.
        BasketManager.getInstance().asyncCheckService(new int[]{classId}, serverList -> {
            boolean isBusinessEnable = BasketManager.getInstance().isBusinessEnable(classId, serverList);
            boolean isFileEnable = BasketManager.getInstance().isFileEnable(classId, serverList);
            HLog.d(TAG, "openSchoolMode: classId = " + classId + " isBusinessEnable = " + isBusinessEnable + " isFileEnable = " + isFileEnable);
            boolean result = isBusinessEnable && isFileEnable;
            if (result) {
                setSchoolModelConfig(true, classId);
                BasketManager.addObserver(serviceObserver);
            }
            if (onCheckClassIdListener != null) {
                onCheckClassIdListener.onResult(result);
            }
        });
    }

    /**
     * Three cases: in-school with class 0 uses the school box identifiers and turns
     * BasketManager's school mode on; in-school with another class uses the class identifiers and
     * turns it off; out-of-school restores the default identifiers and sets CLASS_ID to 0.
     */
    public static void setSchoolModelConfig(boolean isInnerSchool, int classId) {
        PLog.d(TAG, "setSchoolModelConfig: isInnerSchool = " + isInnerSchool + " classId = " + classId);
        if (isInnerSchool) {
            if (classId == 0) {
                CommonConstant.APP_FILE_SERVICE_ID = "SB103013";
                CommonConstant.APP_SERVICE_ID = "BSB301004";
                CommonConstant.APP_SERVER_TYPE_IM = "BSB301002";
                CommonConstant.APP_SERVER_TYPE_USER = "BSB301001";
                BasketManager.getInstance().setSchoolMode(true);
            } else {
                CommonConstant.APP_FILE_SERVICE_ID = "BSB301008";
                CommonConstant.APP_SERVICE_ID = "BSB301005";
                CommonConstant.APP_SERVER_TYPE_IM = "BSB301006";
                CommonConstant.APP_SERVER_TYPE_USER = "BSB301007";
                BasketManager.getInstance().setSchoolMode(false);
            }
            CommonConstant.CLASS_ID = classId;
        } else {
            CommonConstant.APP_FILE_SERVICE_ID = "SB103013";
            CommonConstant.APP_SERVICE_ID = "SA104009";
            CommonConstant.APP_SERVER_TYPE_IM = "SB103017";
            CommonConstant.APP_SERVER_TYPE_USER = "SB102002";
            CommonConstant.CLASS_ID = 0;
        }
        // The mode flag is written after the identifiers and class id that go with it.
        CommonConstant.IS_SCHOOL_MODEL = isInnerSchool;
    }

    public static void asyncCheckStatus(int[] classIds) {
        // Cleared before the null check, so getUsefulClassIds returns null until this check's
        // callback completes.
        usefulClassIdList = null;
        if (classIds == null) return;
        PLog.d(TAG, "asyncCheckStatus: classIds = " + Arrays.toString(classIds));
        isCheckClassId = true;
        BasketManager.getInstance().asyncCheckService(classIds, serverList -> {
            List<Integer> usefulClassIds = new ArrayList<>();
            for (int classId : classIds) {
                boolean isBusinessEnable = BasketManager.getInstance().isBusinessEnable(classId, serverList);
                boolean isFileEnable = BasketManager.getInstance().isFileEnable(classId, serverList);
                PLog.d(TAG, "onFinish: classId: " + classId + " " + BasketManager.getInstance().getBusinessServerType(classId) + " isBusinessEnable: " + isBusinessEnable + " ip: " + BasketManager.getInstance().getBusinessServerIp(classId));
                PLog.d(TAG, "onFinish: classId: " + classId + " " + BasketManager.getInstance().getFileServerType(classId) + " isFileEnable: " + isFileEnable + " ip: " + BasketManager.getInstance().getFileServerIp(classId));
                if (isBusinessEnable && isFileEnable) {
                    usefulClassIds.add(classId);
                }
            }

            // Names come from the local class table, and only entries with class type 0 qualify,
            // so a usable id with no such entry is dropped; id 0 gets a fixed label instead.
            ArrayList<ClassDetail> allClassDetailList = ClassDetailDaoHelper.getInstance().queryClassList(true);
            ArrayList<ClassDetail> classDetailList = new ArrayList<>();
            if (allClassDetailList != null) {
                for (ClassDetail classDetail : allClassDetailList) {
                    if (classDetail.getClassType() == 0) {
                        classDetailList.add(classDetail);
                    }
                }
            }
            // Example: checked ids [0, 12, 34] where 0 and 12 pass, with 12 and 34 in the table,
            // yield {0: fixed label, 12: its class name}.
            usefulClassIdList = new SparseArray<>();
            if (usefulClassIds.contains(0)) {
                usefulClassIdList.put(0, "学校盒子");
            }
            for (ClassDetail classDetail : classDetailList) {
                if (usefulClassIds.contains((int) classDetail.getClassId())) {
                    PLog.d(TAG, "班级信息: classDetail = " + classDetail);
                    usefulClassIdList.put((int) classDetail.getClassId(), classDetail.getClassName());
                }
            }
            isCheckClassId = false;
            // The flag is cleared before the broadcast, so listeners that query isCheckClassId see
            // the check as finished.
            ContextMessage.sendMsg("notifi_classid_update_ui", usefulClassIdList);
        });
    }

    public static SparseArray<String> getUsefulClassIds() {
        return usefulClassIdList;
    }

    public static boolean isCheckClassId() {
        return isCheckClassId;
    }

    /**
     * Builds a new list on each call, holding the same four identifiers that setSchoolModelConfig
     * assigns for a non-zero class.
     */
    private static List<XHMicroServerV2.MicroServerReqBeanV2.ServerTypeBean> genAllServerTypeList() {
        List<XHMicroServerV2.MicroServerReqBeanV2.ServerTypeBean> serverTypes = new ArrayList<>();
        String[] types = new String[] {
                "BSB301007",
                "BSB301006",
                "BSB301008",
                "BSB301005"};
        for (String serverType : types) {
            XHMicroServerV2.MicroServerReqBeanV2.ServerTypeBean serverTypeBean = new XHMicroServerV2.MicroServerReqBeanV2.ServerTypeBean();
            serverTypeBean.setServerType(serverType);
            serverTypes.add(serverTypeBean);
        }
        return serverTypes;
    }

    public interface OnCheckClassIdListener {
        void onResult(boolean isSuccess);
    }
}
