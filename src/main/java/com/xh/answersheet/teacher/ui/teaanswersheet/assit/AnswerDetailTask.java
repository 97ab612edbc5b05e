/*
 * Fetches per-sub-question answer statistics for an answer card and submits one score for a chosen
 * group of answers. getSmallTopicStatic shows a progress dialog and GETs the detail URL. It then
 * rebuilds each tab's display list, which holds an optional header row plus the detail rows, each
 * carrying a joined names string and an adapter item type. The finished data goes to the callback
 * on Utils.sHandler. startCorrect builds its request body on Utils.mostExecutor, choosing a DTO
 * list or a map body by whether the client role is the correction center, and POSTs it.
 */
package com.xh.answersheet.teacher.ui.teaanswersheet.assit;

import com.xh.answersheet.common.config.AnswerCardRequestConfig;
import com.xh.answersheet.teacher.ui.teaanswersheet.adapter.StuAnswerNameAdapter;
import com.xh.answersheet.teacher.ui.teaanswersheet.bean.SmallTopicStatisticsResBean;
import com.xh.answersheet.teacher.ui.teaanswersheet.bean.StatisticsResBean;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.Utils;
import com.xh.networkclient.HttpRequest;

import frame.utils.TextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnswerDetailTask {
    private static final String TAG = "AnswerDetailTask";

    /**
     * 获取小题统计
     */
    public static void getSmallTopicStatic(String answerCardId, StatisticsResBean.StatisticsDataTopicBean continueBean,
                                           OnGetSmallTopicStatisticsCallBack callBack) {
        // The dialog is shown before the request. The success path posts a hide at its start, and
        // the failure path hides it inside its own posted block.
        CommonDialogHelper.getInstance().showProgress(false);
        String url = AnswerCardRequestConfig.getAnswerDetailUrl(answerCardId, continueBean);
        HLog.d(TAG, "获取小题统计url: " + url);
        HttpBusinessBaseReq.baseHttpMapRequest("", HttpRequest.RequestMethod.GET, url, null, false,
                new BaseRequestCallBack<SmallTopicStatisticsResBean>() {
                    @Override
                    public void successCallBack(SmallTopicStatisticsResBean resBean) {
                        // The hide is posted before the response code is checked. A non-200
                        // response therefore hides the dialog here and again in failedCallBack.
                        Utils.sHandler.post(() -> CommonDialogHelper.getInstance().hideProgress());
                        // A non-200 code or missing data is sent to failedCallBack with a fixed
                        // message, so onGetFailed receives the server's code.
                        if (resBean.getCode() == 200 && resBean.getData() != null) {
                            SmallTopicStatisticsResBean.SmallTopicStatisticsDataBean dataBean = resBean.getData();
                            List<SmallTopicStatisticsResBean.SmallTopicStatisticsTabBean> tabBeans =
                                    dataBean.getTabList();
                            int topicType = dataBean.getTopicType();
                            if (!Utils.isListEmpty(tabBeans)) {
                                int tabSize = tabBeans.size();
                                for (int i = 0; i < tabSize; i++) {
                                    //设置数据
                                    SmallTopicStatisticsResBean.SmallTopicStatisticsTabBean tabBean = tabBeans.get(i);
                                    // Every tab in the response gets its own new result list
                                    // before any rows are added, including tabs whose detail list
                                    // is empty.
                                    ArrayList<SmallTopicStatisticsResBean.SmallTopicStatisticsTabDetailBean> tabResults =
                                            new ArrayList<>();
                                    tabBean.setTabResults(tabResults);
                                    // Hidden tabs get no header row. For topic types 1 and 3 they
                                    // show the size count instead of the answer text.
                                    boolean isHide = !tabBean.isShow();
                                    // Only visible tabs of topic type 1 or 3 get a header row. For
                                    // example, a visible type 2 tab starts directly with its first
                                    // detail row.
                                    if ((topicType == 1 || topicType == 3) && !isHide) {
                                        //设置头部
                                        SmallTopicStatisticsResBean.SmallTopicStatisticsTabDetailBean headBean =
                                                new SmallTopicStatisticsResBean.SmallTopicStatisticsTabDetailBean();
                                        headBean.setItemType(StuAnswerNameAdapter.ITEM_TYPE_HEADER);
                                        headBean.setAnswerHeadStr(tabBean.getAnswerHeaderStr(topicType));
                                        tabResults.add(headBean);
                                    }
                                    List<SmallTopicStatisticsResBean.SmallTopicStatisticsTabDetailBean> tabDetailBeans =
                                            tabBean.getDetailList();

                                    if (!Utils.isListEmpty(tabDetailBeans)) {
                                        for (SmallTopicStatisticsResBean.SmallTopicStatisticsTabDetailBean detailBean : tabDetailBeans) {
                                            // The names string is a type-dependent prefix followed
                                            // by the student names joined with "、". For example,
                                            // prefix P and names [A, B, C] give "PA、B、C".
                                            StringBuilder names = new StringBuilder();
                                            // Prefix rules: type 1 uses the answer-and-count text
                                            // when visible and the size count when hidden. Type 3
                                            // gets the size count only when hidden. Types 2, 7, 8
                                            // and 10 always get the size count. Any other type
                                            // gets the names alone.
                                            if (topicType == 1) {
                                                if (!isHide) {
                                                    names.append(detailBean.getAnswerAndNum());
                                                } else {
                                                    names.append(detailBean.getSizeNum());
                                                }
                                            }
                                            if (topicType == 3 && isHide) {
                                                names.append(detailBean.getSizeNum());
                                            }
                                            if (2 == topicType ||
                                                    8 == topicType ||
                                                    10 == topicType ||
                                                    7 == topicType) {
                                                names.append(detailBean.getSizeNum());
                                            }
                                            List<String> showNames = detailBean.getStuNames();
                                            if (!Utils.isListEmpty(showNames)) {
                                                int size = showNames.size();
                                                for (int m = 0; m < size; m++) {
                                                    names.append(showNames.get(m));
                                                    // The separator goes only between names. One name
                                                    // has no separator, and an empty name list leaves
                                                    // only the prefix.
                                                    if (m != size - 1) {
                                                        names.append("、");
                                                    }
                                                }
                                            }
                                            // Item type: type 2 is NAME when hidden and COMMON
                                            // when visible. Types 8 and 10 are COMMON only in
                                            // auto-correct mode on a visible tab, otherwise NAME.
                                            // Type 7 is always NAME. Types 1 and 3 keep whatever
                                            // item type the bean already had.
                                            if (2 == topicType) {
                                                detailBean.setItemType(isHide ? StuAnswerNameAdapter.ITEM_TYPE_NAME :
                                                        StuAnswerNameAdapter.ITEM_TYPE_COMMON);
                                            } else if (8 == topicType ||
                                                    10 == topicType) {
                                                detailBean.setItemType(dataBean.isCorrectModeAuto() && !isHide ? StuAnswerNameAdapter.ITEM_TYPE_COMMON :
                                                        StuAnswerNameAdapter.ITEM_TYPE_NAME);
                                            } else if (7 == topicType) {
                                                detailBean.setItemType(StuAnswerNameAdapter.ITEM_TYPE_NAME);
                                            }
                                            detailBean.setShowNamesStr(names.toString());
                                        }
                                        // Detail rows are appended after the header, so when a
                                        // header exists it sits at index 0 of tabResults.
                                        tabResults.addAll(tabDetailBeans);
                                    }
                                }
                            }
                            // The callback receives the same dataBean, now with tabResults filled
                            // in. A null callback just skips delivery, since the progress dialog
                            // was already hidden.
                            if (callBack != null) {
                                Utils.sHandler.post(() -> callBack.onGetSmallTopicStatisticsSuccess(dataBean));
                            }
                        } else {
                            failedCallBack(resBean.getCode(), "获取数据失败");
                        }
                    }

                    @Override
                    public void failedCallBack(int errorCode, String desCription) {
                        HLog.d(TAG, "答题卡小题统计获取失败： code: " + errorCode + " msg: " + desCription);
                        Utils.sHandler.post(() -> {
                            CommonDialogHelper.getInstance().hideProgress();
                            if (callBack != null) {
                                callBack.onGetFailed(errorCode, desCription);
                            }
                        });
                    }
                });
    }

    /**
     * 开始批改
     */
    public static void startCorrect(String answerCardId, StatisticsResBean.StatisticsDataTopicBean continueBean,
                                    List<SmallTopicStatisticsResBean.SmallTopicStatisticsTabDetailBean> requestBeans,
                                    float score, OnStartCorrectCallBack callBack) {
        // The dialog is shown on the calling thread. Building the payload and issuing the request
        // then run on mostExecutor.
        CommonDialogHelper.getInstance().showProgress(false);

        Utils.mostExecutor.execute(() -> {
            // continueBean is dereferenced here, so it must be non-null. Its item and sub-item ids
            // are stamped onto every entry of the payload.
            String itemId = continueBean.getItemId();
            String smallItemId = continueBean.getSmallItemId();
            BaseRequestCallBack requestCallBack;
            List<SmallTopicStatisticsResBean.CorrectDetailBean> detailBeans = null;
            Map<String, Object> params = null;
            String url = AnswerCardRequestConfig.getCorrectUrl(answerCardId, continueBean);
            //是否是批改中心
            boolean isDailyCorrect = RoleJudgmentHelper.getInstance().isCorrectCenter();
            if (isDailyCorrect) {
                // Correction-center body: every request bean's detailAnswerDTOS are flattened into
                // one list. Each entry has its mark, itemId and subItemId set first. For example,
                // beans holding 2 and 1 DTOs with score 5 give a list of 3 DTOs, each with mark 5.
                detailBeans = new ArrayList<>();
                for (SmallTopicStatisticsResBean.SmallTopicStatisticsTabDetailBean tabDetailBean : requestBeans) {
                    List<SmallTopicStatisticsResBean.CorrectDetailBean> detailAnswerDTOS =
                            tabDetailBean.getDetailAnswerDTOS();
                    if (!Utils.isListEmpty(detailAnswerDTOS)) {
                        for (SmallTopicStatisticsResBean.CorrectDetailBean detailAnswerDTO : detailAnswerDTOS) {
                            detailAnswerDTO.setMark(score);
                            detailAnswerDTO.setItemId(itemId);
                            detailAnswerDTO.setSubItemId(smallItemId);
                            detailBeans.add(detailAnswerDTO);
                        }
                    }
                }
            } else {
                // Map body: itemId, plus subItemId only when it is non-empty, and a scores list
                // with one {stuId, mark} entry per student id across all request beans. For
                // example, ids [a, b] and [c] with score 2.5 give 3 entries; a repeated id yields
                // a repeated entry.
                params = new HashMap<>();
                params.put("itemId", itemId);
                if (!TextUtil.isEmpty(smallItemId)) {
                    params.put("subItemId", smallItemId);
                }
                List<Map<String, Object>> scoreList = new ArrayList<>();
                int size = requestBeans.size();
                for (int i = 0; i < size; i++) {
                    List<String> stuId = requestBeans.get(i).getStuIds();
                    if (!Utils.isListEmpty(stuId)) {
                        for (String id : stuId) {
                            Map<String, Object> temp = new HashMap<>();
                            temp.put("stuId", id);
                            temp.put("mark", score);
                            scoreList.add(temp);
                        }
                    }
                }
                params.put("scores", scoreList);
            }
            // Unlike getSmallTopicStatic, this callback hides the dialog and notifies the caller
            // directly rather than posting to sHandler. A non-200 code is sent to failedCallBack
            // with a fixed message.
            requestCallBack = new BaseRequestCallBack<SmallTopicStatisticsResBean>() {
                @Override
                public void successCallBack(SmallTopicStatisticsResBean resBean) {
                    CommonDialogHelper.getInstance().hideProgress();
                    if (resBean.getCode() == 200) {
                        callBack.onCorrectCallBack(true, resBean.getMsg());
                    } else {
                        failedCallBack(resBean.getCode(), "批改失败");
                    }
                }

                @Override
                public void failedCallBack(int errorCode, String desCription) {
                    HLog.d(TAG, "答题卡小题统计获取失败： code: " + errorCode + " msg: " + desCription);
                    CommonDialogHelper.getInstance().hideProgress();
                    if (callBack != null) {
                        callBack.onCorrectCallBack(false, desCription);
                    }
                }
            };
            // The DTO list is sent as the request body through baseHttpBusinessRequest. The map is
            // sent through baseHttpMapRequest.
            if (isDailyCorrect) {
                HttpBusinessBaseReq.baseHttpBusinessRequest("",
                        HttpRequest.RequestMethod.POST, url, detailBeans, requestCallBack);
            } else {
                HttpBusinessBaseReq.baseHttpMapRequest("", HttpRequest.RequestMethod.POST,
                        url, params, true, requestCallBack);
            }
        });
    }

    /**
     * Both methods of this callback are invoked through Utils.sHandler.
     */
    public interface OnGetSmallTopicStatisticsCallBack {

        void onGetSmallTopicStatisticsSuccess(SmallTopicStatisticsResBean.SmallTopicStatisticsDataBean dataBea);

        void onGetFailed(int code, String msg);
    }

    /**
     * Receives true with the server message when the code is 200, and false with the failure
     * description otherwise.
     */
    public interface OnStartCorrectCallBack {
        void onCorrectCallBack(boolean isSuccess, String msg);
    }
}
