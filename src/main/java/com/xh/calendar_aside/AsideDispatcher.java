package com.xh.calendar_aside;

import android.text.TextUtils;

import com.xh.business_module.socketmsg.MessageHandleForServerHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.GsonUtil;
import com.xh.narrator.bean.AsidePlayStatusBean;
import com.xh.narrator.bean.AsideRuleBean;
import com.xh.stusynplayer.stu.bean.MarkAside;
import com.xh.stusynplayer.stu.bean.MarkpointStuRes;
import com.xh.ws.socketrelation.bean.SocketMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Asides of the interaction at one dot of a recorded lesson (InteractionManager). A rule may ask
 * for a hand-in rate (at or above it for type 1, below it otherwise), that nobody has handed in,
 * that the most chosen content is a given one, and a time; they are joined as the rule's andOr
 * says, as in CloudBeanAsideDispatcher. The first aside whose rule is met plays once (message
 * 160003, as the other dispatchers send).
 */
public class AsideDispatcher {
    private static final String TAG = "AsideDispatcher";

    /**
     * The holder class is only initialised on the first getAsideDispatcher call, and class
     * initialisation makes that creation happen once.
     */
    private static class AsideDispatcherHolder {
        private static final AsideDispatcher INSTANCE = new AsideDispatcher();
    }

    public static AsideDispatcher getAsideDispatcher() {
        return AsideDispatcherHolder.INSTANCE;
    }

    private final List<MarkAside> asides = new ArrayList<>();
    private int eventType;

    private AsideDispatcher() {
    }

    /**
     * Drops the asides of the previous dot and takes this dot's.
     */
    public void init(int eventType, MarkpointStuRes markpointStuRes) {
        this.eventType = eventType;
        // The list is cleared even when the new dot has no asides, so the previous dot's asides
        // never play here.
        asides.clear();
        if (markpointStuRes != null && markpointStuRes.getCwpMarkAsides() != null) {
            for (MarkAside aside : markpointStuRes.getCwpMarkAsides()) {
                // Only asides that have a rule are kept, which lets update call getAsideRule
                // without a null check.
                if (aside != null && aside.getAsideRule() != null) {
                    asides.add(aside);
                }
            }
        }
    }

    /**
     * @param content the most chosen content so far
     * @param time    seconds since the interaction started
     */
    public void update(int submitNum, int totalNum, int choiceCount, String content, int choiceCountNum, long time) {
        if (asides.isEmpty()) {
            return;
        }
        // The hand-in rate is a percentage, for example 3 of 12 gives 25.0. A total of 0 gives 0
        // instead of dividing by zero.
        float submitRate = totalNum > 0 ? submitNum * 100f / totalNum : 0f;
        MarkAside matched = null;
        for (MarkAside aside : asides) {
            AsideRuleBean rule = aside.getAsideRule();
            boolean and = rule.getAndOr() == 1;
            int condition = 0;
            int result = 0;
            // A hand-in value of -1 means there is no hand-in condition.
            if (rule.getHandIn() != -1) {
                condition++;
                // Type 1 needs a rate at or above handIn, and any other type needs a rate below
                // it. With handIn 50 and a rate of 25, type 1 fails and the others pass.
                if ((submitRate >= rule.getHandIn()) == (rule.getHandInType() == 1)) {
                    result++;
                }
            }
            if (rule.isNoAnswer()) {
                condition++;
                // A no-answer rule is met only while nobody has handed in.
                if (submitNum == 0) {
                    result++;
                }
            }
            // An empty mostContent means there is no content condition.
            if (!TextUtils.isEmpty(rule.getMostContent())) {
                condition++;
                if (TextUtils.equals(rule.getMostContent(), content)) {
                    result++;
                }
            }
            if (rule.getOffset() != -1) {
                condition++;
                // The offset is in ms and time in seconds, so an offset of 5000 to 5999 matches
                // only at second 5.
                if (time == rule.getOffset() / 1000) {
                    result++;
                }
            }
            // This is the same and/or rule as AnswerAsideDispatcher. A rule with no conditions
            // matches at once under "and" and never under "or".
            if ((and && result == condition) || (!and && result != 0)) {
                matched = aside;
                break;
            }
        }
        if (matched == null) {
            return;
        }
        HLog.d(TAG, "submit:" + submitNum + "/" + totalNum + " content:" + content + " time:" + time + " aside:" + matched.getAsideId());
        // The loop has already ended, so taking the aside out is safe. It cannot match again until
        // the next init.
        asides.remove(matched);
        AsidePlayStatusBean asidePlayStatusBean = new AsidePlayStatusBean();
        asidePlayStatusBean.setAsideId(matched.getAsideId());
        asidePlayStatusBean.setAsideName(matched.getAsideName());
        asidePlayStatusBean.setAsideTime(matched.getAsideTime());
        asidePlayStatusBean.setAsideUrl(matched.getAsideUrl());
        asidePlayStatusBean.setTaskType(eventType);

        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setType(160003);
        socketMessage.setData(GsonUtil.toJsonStr(asidePlayStatusBean));
        MessageHandleForServerHelper.getInstance().doHandleMsg(socketMessage);
    }
}
