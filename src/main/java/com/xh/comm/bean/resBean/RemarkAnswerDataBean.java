package com.xh.comm.bean.resBean;

import com.xh.business_module.db.SimpleStuAnswersBean;
import java.util.List;

/**
 * The marked answers of a task and their ranking.
 */
public class RemarkAnswerDataBean {
    private AnswerSheetTypeBean answerSheetType;
    private List<Integer> rankList;

    public AnswerSheetTypeBean getAnswerSheetType() {
        return answerSheetType;
    }

    public List<Integer> getRankList() {
        return rankList;
    }

    public static class AnswerSheetTypeBean {
        private List<SimpleStuAnswersBean> content;

        public List<SimpleStuAnswersBean> getContent() {
            return content;
        }
    }
}
