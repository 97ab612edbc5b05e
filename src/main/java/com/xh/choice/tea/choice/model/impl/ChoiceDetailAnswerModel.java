/*
 * Loads per-question answer statistics and paged lists of the students who chose an option, and
 * converts 1 to 20 into Chinese numerals. The teacher, classroom and desktop ids are captured once
 * from ClassRoomConfig in the constructor and reused in every v1 selector URL, so an instance
 * keeps the ids it was built with. Both requests report to the presenter passed at construction,
 * but only the statistics request shows and hides progress.
 */
package com.xh.choice.tea.choice.model.impl;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.choice.tea.choice.model.IChoiceDetailAnswerModel;
import com.xh.choice.tea.choice.presenter.IChoiceDetailAnswerPresenter;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.networkclient.HttpRequest;
import com.xh.tea.choice.bean.responsebean.ChoiceDetailAnswerDataBean;
import com.xh.tea.choice.bean.responsebean.ChoiceDetailAnswerResponseBean;
import com.xh.tea.choice.bean.responsebean.ChoiceStudentNameDataBean;
import com.xh.tea.choice.bean.responsebean.ChoiceStudentNameResponseBean;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ChoiceDetailAnswerModel implements IChoiceDetailAnswerModel {

    private final String TAG = "ChoiceDetailAnswerModel";

    private IChoiceDetailAnswerPresenter mChoiceDetailAnswerPresenter;
    /**
     * Filled once by initMap during construction and read only by numberConvert.
     */
    private Map<Integer, String> mNumberConverterMap = new HashMap<>();
    private int teacherId;
    private String classRoomId;
    private String desktopId;

    /**
     * Fixed size sent as the size query parameter for every student-name page.
     */
    private final int PAGE_SIZE = 50;

    public ChoiceDetailAnswerModel(IChoiceDetailAnswerPresenter choiceDetailAnswerPresenter) {
        // These ids are snapshotted here rather than read per request, so later ClassRoomConfig
        // changes do not reach this instance.
        teacherId = ClassRoomConfig.getInstance().getUserId();
        classRoomId = ClassRoomConfig.getInstance().getClassRoomId();
        desktopId = ClassRoomConfig.getInstance().getUnDividerClassDesktopId();
        this.mChoiceDetailAnswerPresenter = choiceDetailAnswerPresenter;
        initMap();
    }

    /**
     * Maps the keys 1 through 20 to Chinese numerals. No other keys exist, which is why
     * numberConvert checks the range first.
     */
    private void initMap() {
        mNumberConverterMap.put(1, "一");
        mNumberConverterMap.put(2, "二");
        mNumberConverterMap.put(3, "三");
        mNumberConverterMap.put(4, "四");
        mNumberConverterMap.put(5, "五");
        mNumberConverterMap.put(6, "六");
        mNumberConverterMap.put(7, "七");
        mNumberConverterMap.put(8, "八");
        mNumberConverterMap.put(9, "九");
        mNumberConverterMap.put(10, "十");
        mNumberConverterMap.put(11, "十一");
        mNumberConverterMap.put(12, "十二");
        mNumberConverterMap.put(13, "十三");
        mNumberConverterMap.put(14, "十四");
        mNumberConverterMap.put(15, "十五");
        mNumberConverterMap.put(16, "十六");
        mNumberConverterMap.put(17, "十七");
        mNumberConverterMap.put(18, "十八");
        mNumberConverterMap.put(19, "十九");
        mNumberConverterMap.put(20, "二十");
    }

    //TODO 1-20的数字转换为中文的接口数据
    @Override
    public String numberConvert(int number) {
        // Input outside 1 to 20, including 0 and negative numbers, returns an empty string instead
        // of null. For example, 21 gives "" while 12 gives 十二.
        if (number < 1 || number > 20) {
            return "";
        }
        return mNumberConverterMap.get(number);
    }


    /**
     * 获取选择图表数据的接口
     */
    @Override
    public void getSelectDetail(String selectTaskId, int questionId) {
        // Progress is shown before sending and hidden first in both callbacks, so every outcome
        // clears it.
        mChoiceDetailAnswerPresenter.showProgress();

        // This path ends with a trailing slash. For example, teacher 7, classroom c1, desktop d2,
        // task t9 and question 3 give
        // /api/v1/selector/teachers/7/classrooms/c1/desktops/d2/tasks/t9/questions/3/.
        String url = String.format(Locale.getDefault(), "/api/v1/selector/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/questions/%s/",
                teacherId,
                classRoomId,
                desktopId,
                selectTaskId,
                questionId);

        HLog.d(TAG, "选择图表数据请求URL：" + url);
        HttpBusinessBaseReq.baseHttpBusinessRequest(
                "",
                HttpRequest.RequestMethod.GET,
                url,
                null,
                new BaseRequestCallBack<ChoiceDetailAnswerResponseBean>() {
                    @Override
                    public void successCallBack(ChoiceDetailAnswerResponseBean choiceDetailAnswerResponseBean) {
                        mChoiceDetailAnswerPresenter.hideProgress();

                        // Success requires both code 200 and non-null data. Anything else forwards
                        // the server's own code and message to getSelectDetailFailed.
                        if (choiceDetailAnswerResponseBean.getCode() == 200 && choiceDetailAnswerResponseBean.getData() != null) {
                            // 获取数据成功
                            ChoiceDetailAnswerDataBean choiceDetailAnswerDataBean = choiceDetailAnswerResponseBean.getData();
                            mChoiceDetailAnswerPresenter.getSelectDetailSuccess(choiceDetailAnswerDataBean);

                        } else {
                            // 获取数据失败逻辑处理
                            mChoiceDetailAnswerPresenter.getSelectDetailFailed(choiceDetailAnswerResponseBean.getCode(), choiceDetailAnswerResponseBean.getMsg());
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        HLog.d(TAG, "选择图表数据请求失败: code：" + code + "msg:" + msg);

                        mChoiceDetailAnswerPresenter.hideProgress();
                        // Transport failures use the same presenter method as rejected responses,
                        // so the presenter can tell them apart only by the code and message.
                        mChoiceDetailAnswerPresenter.getSelectDetailFailed(code, msg);
                    }
                }
        );
    }

    /**
     * 获取选择的学生名单的信息
     *
     * @param selectTaskId 任务ID
     * @param questionId   题目ID
     * @param index        选项
     * @param page         当前页
     */
    @Override
    public void getStudentNames(String selectTaskId, int questionId, int index, int page) {
        // The index fills the options segment as given, with no range check here. With task t9,
        // question 3, index 1 and page 2, the final URL ends in
        // /tasks/t9/questions/3/options/1?page=2&size=50.
        String url = String.format(Locale.getDefault(), "/api/v1/selector/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/questions/%s/options/%s",
                teacherId,
                classRoomId,
                desktopId,
                selectTaskId,
                questionId,
                index);
        // 添加分页参数
        url = url + "?page=" + page + "&size=" + PAGE_SIZE;

        HLog.d(TAG, "请求学生名单的url:" + url);

        HttpBusinessBaseReq.baseHttpBusinessRequest(
                "",
                HttpRequest.RequestMethod.GET,
                url,
                null,
                new BaseRequestCallBack<ChoiceStudentNameResponseBean>() {
                    @Override
                    public void successCallBack(ChoiceStudentNameResponseBean choiceStudentNameResponseBean) {
                        // This uses the same acceptance rule as the statistics request (code 200
                        // and non-null data) but does no progress handling.
                        if (choiceStudentNameResponseBean.getCode() == 200 && choiceStudentNameResponseBean.getData() != null) {
                            ChoiceStudentNameDataBean choiceStudentNameDataBean = choiceStudentNameResponseBean.getData();
                            mChoiceDetailAnswerPresenter.getStudentNamesSuccess(choiceStudentNameDataBean);

                        } else {
                            mChoiceDetailAnswerPresenter.getStudentNamesFailed(
                                    choiceStudentNameResponseBean.getCode(),
                                    choiceStudentNameResponseBean.getMsg());
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        HLog.d(TAG, "学生名单请求失败:code:" + code + "msg:" + msg);
                        // Transport failures go to the same getStudentNamesFailed method as
                        // rejected responses.
                        mChoiceDetailAnswerPresenter.getStudentNamesFailed(code, msg);
                    }
                }
        );
    }
}
