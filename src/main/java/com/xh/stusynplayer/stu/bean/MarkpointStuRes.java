/*
 * Holds one mark point of a dot-list reply, plus a nested holder for the point's attachment, with
 * no logic beyond getters, setters and toString. No field is computed from another: each getter
 * returns exactly what the matching setter or the parser stored. Unset numbers read 0, unset flags
 * read false, and unset strings and lists read null, so callers must check the lists before
 * iterating.
 */
package com.xh.stusynplayer.stu.bean;

import java.util.List;

/**
 * One mark point of a course player task (the dot list): where it stands (offset, ms), what
 * event it starts, and the narration (asides) to play for it, its attachment and its rest.
 */
public class MarkpointStuRes {
    private String cwpMarkpointId;
    /**
     * Stays 0 when the reply omits it, which cannot be told apart from a point placed at the very
     * start.
     */
    private int offset;
    private int eventType;
    private String eventId;
    private int pointMode;
    private String explainUrl;
    private String explainRule;
    /**
     * False unless set. Nothing in this class ties it to cwpMarkRestAsides, so either may be set
     * without the other.
     */
    private boolean hasRest;
    /** Set once the dot has been started on this device, so the progress check fires it once. */
    private boolean sended;
    /**
     * The three asides lists and the attachment list are separate fields, each null until set. The
     * getters hand back the stored list itself, so changes made through a getter show up in this
     * bean.
     */
    private List<MarkAside> cwpMarkAsides;
    private List<MarkAside> cwpMarkAttacthmentAsides;
    private List<MarkAside> cwpMarkRestAsides;
    private List<MarkAttacthmentRes> cwpMarkAttacthmentResList;

    public String getCwpMarkpointId() {
        return cwpMarkpointId;
    }

    public void setCwpMarkpointId(String cwpMarkpointId) {
        this.cwpMarkpointId = cwpMarkpointId;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public int getPointMode() {
        return pointMode;
    }

    public void setPointMode(int pointMode) {
        this.pointMode = pointMode;
    }

    public String getExplainUrl() {
        return explainUrl;
    }

    public void setExplainUrl(String explainUrl) {
        this.explainUrl = explainUrl;
    }

    public String getExplainRule() {
        return explainRule;
    }

    public void setExplainRule(String explainRule) {
        this.explainRule = explainRule;
    }

    public boolean isHasRest() {
        return hasRest;
    }

    public void setHasRest(boolean hasRest) {
        this.hasRest = hasRest;
    }

    /**
     * A fresh bean returns false here, because Java starts boolean fields as false.
     */
    public boolean isSended() {
        return sended;
    }

    public void setSended(boolean sended) {
        this.sended = sended;
    }

    public List<MarkAside> getCwpMarkAsides() {
        return cwpMarkAsides;
    }

    public void setCwpMarkAsides(List<MarkAside> cwpMarkAsides) {
        this.cwpMarkAsides = cwpMarkAsides;
    }

    public List<MarkAside> getCwpMarkAttacthmentAsides() {
        return cwpMarkAttacthmentAsides;
    }

    public void setCwpMarkAttacthmentAsides(List<MarkAside> cwpMarkAttacthmentAsides) {
        this.cwpMarkAttacthmentAsides = cwpMarkAttacthmentAsides;
    }

    public List<MarkAside> getCwpMarkRestAsides() {
        return cwpMarkRestAsides;
    }

    public void setCwpMarkRestAsides(List<MarkAside> cwpMarkRestAsides) {
        this.cwpMarkRestAsides = cwpMarkRestAsides;
    }

    public List<MarkAttacthmentRes> getCwpMarkAttacthmentResList() {
        return cwpMarkAttacthmentResList;
    }

    public void setCwpMarkAttacthmentResList(List<MarkAttacthmentRes> cwpMarkAttacthmentResList) {
        this.cwpMarkAttacthmentResList = cwpMarkAttacthmentResList;
    }

    @Override
    public String toString() {
        // Prints every field except sended, so two beans that differ only in that flag log the
        // same text. Null strings and lists print as null, and lists print their elements through
        // each element's own toString; for example, offset 1500 with no asides gives offset=1500
        // and cwpMarkAsides=null.
        return "MarkpointStuRes{" + "cwpMarkpointId=" + cwpMarkpointId + ", " + "offset=" + offset + ", " + "eventType=" + eventType + ", " + "eventId=" + eventId + ", " + "pointMode=" + pointMode + ", " + "explainUrl=" + explainUrl + ", " + "explainRule=" + explainRule + ", " + "hasRest=" + hasRest + ", " + "cwpMarkAsides=" + cwpMarkAsides + ", " + "cwpMarkAttacthmentAsides=" + cwpMarkAttacthmentAsides + ", " + "cwpMarkRestAsides=" + cwpMarkRestAsides + ", " + "cwpMarkAttacthmentResList=" + cwpMarkAttacthmentResList + "}";
    }

    /** The attachment of a mark point: its own event and explanation files. */
    public static class MarkAttacthmentRes {
        /**
         * Mirrors the outer point's eventId, eventType, explainUrl and explainRule but has no
         * offset, mode or asides of its own.
         */
        private String eventId;
        private int eventType;
        private String explainUrl;
        private String explainRule;

        public String getEventId() {
            return eventId;
        }

        public void setEventId(String eventId) {
            this.eventId = eventId;
        }

        public int getEventType() {
            return eventType;
        }

        public void setEventType(int eventType) {
            this.eventType = eventType;
        }

        public String getExplainUrl() {
            return explainUrl;
        }

        public void setExplainUrl(String explainUrl) {
            this.explainUrl = explainUrl;
        }

        public String getExplainRule() {
            return explainRule;
        }

        public void setExplainRule(String explainRule) {
            this.explainRule = explainRule;
        }

        @Override
        public String toString() {
            // Prints all four fields; a missing explainUrl prints as explainUrl=null.
            return "MarkAttacthmentRes{" + "eventId=" + eventId + ", " + "eventType=" + eventType + ", " + "explainUrl=" + explainUrl + ", " + "explainRule=" + explainRule + "}";
        }
    }
}
