/*
 * Handles the student start-page response sent by IntentServiceHelper under "startJson". Once the
 * JSON is parsed, it saves the chat account and token, asks the micro-server for the box IP,
 * stores the network test URL that NetSpeedService later reads, and caches the classroom detail in
 * memory. For one client type it also stores the video lock expiry time and the intro video URL in
 * StudentClassRoomConfig. Empty input or a failed parse ends the work quietly.
 */
package com.xh.intentservicehelper;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.xh.business_module.cache.DiskLruCacheHelper;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.livechat.bean.SynAudioUserInfo;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.HLog;
import com.xh.common.log.ZhLog;
import com.xh.common.util.CacheHelper;
import com.xh.common.util.GsonUtil;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.responsebean.StuStartPageResponseBean;
import com.xh.responsebean.StuStartPageResponseDataBean;
import com.xh.xhcore.common.http.XHMicroServer;

/**
 * 学生端启动页信息处理
 */

public class StudentStartPageService extends IntentService {

    public StudentStartPageService(String name) {
        super(name);
    }

    public StudentStartPageService() {
        super("");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if(intent == null) {
            return;
        }
        String jsonContent = intent.getStringExtra("startJson");
        // 内容中含有登录令牌，只记录长度
        ZhLog.log("启动接口调用内容:" + (jsonContent == null ? 0 : jsonContent.length()));
        if(!TextUtils.isEmpty(jsonContent)) {
            StuStartPageResponseBean  bean = GsonUtil.fromJson(StuStartPageResponseBean.class, jsonContent);
            // A response that cannot be parsed ends handling here, before anything is saved.
            if(bean == null) {
                return;
            }
            StuStartPageResponseDataBean dataBean = bean.getData();
            if(dataBean != null) {
                try{
                    SynAudioUserInfo.saveUserAccount(dataBean.getAccid());
                    SynAudioUserInfo.saveUserToken(dataBean.getToken());

                    // The IP is resolved by the micro-server for the given service id and then
                    // stored as the box address.
                    String ipAddress = XHMicroServer.getInstance().getActualIp("SB103017");
                    String testNetUrl = dataBean.getNetTestUrl(); //获取测试地址
                    // Only a non-empty URL replaces the stored "extUrl", so an earlier value
                    // survives an empty one.
                    if(!TextUtils.isEmpty(testNetUrl)) {
                        DiskLruCacheHelper.getInstance().put("extUrl", testNetUrl);
                    }
                    ZhLog.logNoToSave("通过微服务获取:"+ ipAddress);
                    StudentClassRoomConfig.getInstance().setBoxIpAddress(ipAddress);
                    ClassRoomDetail classRoomDetail = dataBean.getClassroom();
                    if(classRoomDetail != null) {
                        // Stored under the fixed key 30000L; readers must use that same key to get
                        // the classroom back.
                        CacheHelper.getInstance().addDataToMemory(30000L, classRoomDetail);
                    }
                    StuStartPageResponseDataBean.ConfigBean configBean = dataBean.getConfigProertyMap();
                    // Both a present config block and a positive client-type check from
                    // RoleJudgmentHelper are needed before the video settings are applied.
                    if(configBean != null && RoleJudgmentHelper.getInstance().isBaiFenYunApp()) { //APP 开关和 百分云客户端判断
                        long videoLimitTime = configBean.getCwpLockExpireTime(); //微课限制期限时间
                        String noviceVideoUrl = configBean.getNoviceVideoUrl(); //微课说明url
                        HLog.e("cb", "微课限制期限时间是："+ videoLimitTime+" 听课说明url： "+noviceVideoUrl);
                        StudentClassRoomConfig.getInstance().videoLimitTime = videoLimitTime;
                        StudentClassRoomConfig.getInstance().setNoviceVideoUrl(noviceVideoUrl);
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
