/*
 * Applies a start-page payload on the IntentService worker thread. The response text is not
 * carried in the intent: it is read from CacheHelper's memory cache under the long "key" extra and
 * parsed into StartPageResponseBean. Its parts then go to process-wide singletons (classroom, VIP,
 * filter and sign-type settings), the disk cache, and the DAO helpers for students, classes,
 * relations and custom selections. The "tabversion" extra chooses between a full insert and an
 * insert-or-delete pass. The "className" extra names the table whose version is updated. Any
 * exception in the write-out is logged and ends the work for that intent, and steps already done
 * stay applied.
 */
package com.xh.intentservicehelper;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.xh.business_module.cache.DiskLruCacheHelper;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.classroomconfig.UserVipConfig;
import com.xh.business_module.db.ClassDetail;
import com.xh.business_module.db.ClassStudentRelation;
import com.xh.business_module.db.Student;
import com.xh.business_module.dbhelper.ClassDetailDaoHelper;
import com.xh.business_module.dbhelper.ClassStudentRelationDaoHelper;
import com.xh.business_module.dbhelper.CustomSelectionDaoHelper;
import com.xh.business_module.dbhelper.StudentDaoHelper;
import com.xh.business_module.dbhelper.TableVersionDaoHelper;
import com.xh.common.log.HLog;
import com.xh.common.log.ZhLog;
import com.xh.common.util.CacheHelper;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.communits.FilterItemsAbilitiesHelper;
import com.xh.communits.SignTypeHelper;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.responsebean.StartPageResponseBean;
import com.xh.xhcore.common.http.XHMicroServer;

import java.util.ArrayList;

/**
 * IntentService runs onHandleIntent for queued intents one at a time on a single worker thread, so
 * two payloads handled here never write the tables at the same moment.
 */
public class TeacherStartPageService extends IntentService
{
    public TeacherStartPageService(String name)
    {
        super(name);
    }

    /**
     * The system instantiates a declared service through this no-argument constructor; it passes
     * an empty worker-thread name.
     */
    public TeacherStartPageService()
    {
        super("");
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        // A null intent has no cache key, so there is nothing to apply.
        if (intent == null)
        {
            return;
        }
        // A missing extra gives key 0, which is looked up like any other key; a miss leaves
        // content empty and the method does nothing.
        long key = intent.getLongExtra("key",0L);
        Object cache = CacheHelper.getInstance().getDataFromMemCache(key);
        String content = "";
        if (cache != null)
        {
            // Whatever object is cached is turned into text with toString, and GsonUtil then
            // parses that text as JSON.
            content = cache.toString();
        }

        // A missing "tabversion" extra reads as 0 and therefore selects the full-insert branch
        // below.
        long version = intent.getLongExtra("tabversion",0L);
        String className = intent.getStringExtra("className");
        ZhLog.operLogToSave("启动接口调用版本version:"+version);
        // With no content, nothing is applied at all, not even the table version update.
        if (!TextUtils.isEmpty(content))
        {
            //解析用户课程关系
            StartPageResponseBean startPageResponseBean = GsonUtil.fromJson(StartPageResponseBean.class,content);
            // A null parse result stops processing before any setting is touched.
            if (startPageResponseBean==null)
            {
                return;
            }
            StartPageResponseBean.StartPageDetailDataBean startPageDetailDataBean = startPageResponseBean.getData();
            if(startPageDetailDataBean!=null)
            {
                // Nothing in this block is rolled back. A failure at, say, the relation insert
                // leaves the classroom cache, the settings, the version change and the student and
                // class inserts already made.
                try
                {
                    if (startPageDetailDataBean.getClassroom()!=null)
                    {
                        ClassRoomDetail classRoomDetail = startPageDetailDataBean.getClassroom();
                        //缓存课堂记录
                        CacheHelper.getInstance().addDataToMemory(40000L, classRoomDetail);
                        // The classroom record is stored in memory under the fixed key 40000
                        // before the message is sent, so it is already cached when the message
                        // goes out.
                        ContextMessage.sendMsg("teacher_start_success_recoverclassroom", classRoomDetail);
                    }
                    UserVipConfig.getInstance().setLevel(startPageDetailDataBean.getLevel());
                    if (!TextUtils.isEmpty(startPageDetailDataBean.getGetNetTestUrl()))
                    {
                        // "extUrl" is only overwritten when the payload has a non-empty URL; an
                        // empty one keeps the value already on disk.
                        DiskLruCacheHelper.getInstance().put("extUrl", startPageDetailDataBean.getGetNetTestUrl());
                    }
                    ClassRoomConfig.getInstance().setServiceMacId(startPageDetailDataBean.getServiceMacId());
                    ClassRoomConfig.getInstance().setNickName(startPageDetailDataBean.getNickName());
                    // The box address is resolved through XHMicroServer by a service code rather
                    // than taken from the payload.
                    String boxIp = XHMicroServer.getInstance().getActualIp("SB103017");
                    ZhLog.logNoToSave("通过微服务获取:"+boxIp);
                    //盒子ip取自微服务，取不到时置空
                    ClassRoomConfig.getInstance().setBoxIpAddress(!TextUtils.isEmpty(boxIp)?boxIp:"");
                    FilterItemsAbilitiesHelper.getInstance().setFilterItems(startPageDetailDataBean.getFilterItems());
                    SignTypeHelper.getInstance().setSignTypes(startPageDetailDataBean.getCallTheRollTypes());
                    //更新表版本号
                    TableVersionDaoHelper.getInstance().tabVersionChange(className,startPageDetailDataBean.getTimeStamp());
                    // The three lists are read once and written below in the order students,
                    // classes, relations.
                    ArrayList<Student> students = startPageDetailDataBean.getStuList();
                    ArrayList<ClassDetail> classDetails = startPageDetailDataBean.getClassList();
                    ArrayList<ClassStudentRelation> classStudentRelations = startPageDetailDataBean.getRelationList();
                    long current = System.currentTimeMillis();
                    ZhLog.logNoToSave("开始操作用户关系数据开始时间:"+current);
                    // Example: version 0 with 300 students calls StudentDaoHelper.insert once with
                    // all 300, and version 5 sends the same list to insertOrDelete instead. A null
                    // or empty list is skipped in both branches, so it never clears a table.
                    if (version==0)
                    {
                        if (students!=null&&students.size()>0)
                        {
                            StudentDaoHelper.getInstance().insert(students);
                        }
                        if (classDetails!=null&&classDetails.size()>0)
                        {
                            ClassDetailDaoHelper.getInstance().insert(classDetails);
                        }
                        if (classStudentRelations!=null&&classStudentRelations.size()>0)
                        {
                            ClassStudentRelationDaoHelper.getInstance().insert(classStudentRelations);
                        }
                    }else
                    {
                        ZhLog.operLogToSave("增量操作");
                        if (students!=null&&students.size()>0)
                        {
                            StudentDaoHelper.getInstance().insertOrDelete(students);
                        }
                        if (classDetails!=null&&classDetails.size()>0)
                        {
                            ClassDetailDaoHelper.getInstance().insertOrDelete(classDetails);
                        }

                        if (classStudentRelations!=null&&classStudentRelations.size()>0)
                        {
                            ClassStudentRelationDaoHelper.getInstance().insertOrDelete(classStudentRelations);
                        }
                    }
                    // The elapsed time covers only the three list writes timed from current above.
                    ZhLog.logNoToSave("结束操作用户关系数据 共耗时:"+(System.currentTimeMillis()-current));

                    // Selector models are inserted whenever present, whichever branch ran above.
                    if (startPageDetailDataBean.getSelectorModels()!=null)
                    {
                        CustomSelectionDaoHelper.newInstance().insert(startPageDetailDataBean.getSelectorModels());
                    }
                    StartPageResponseBean.StartPageDetailDataBean.ConfigBean configProertyMap = startPageDetailDataBean.getConfigProertyMap();
                    if(configProertyMap!=null)
                    {
                        // The lock expiry is copied unchanged into the public videoLimitTime
                        // field; it is only replaced when the payload has a config map.
                        long time = configProertyMap.getCwpLockExpireTime();
                        HLog.e("cb","微课限制期限时间是："+time);
                        ClassRoomConfig.getInstance().videoLimitTime = time;
                    }
                }catch (Exception e)
                {
                    // Only the exception message is logged, without the stack trace.
                    ZhLog.operLogToSave("老师端处理用户关系发生了异常:"+e.getMessage());
                }
            }
        }
    }
}
