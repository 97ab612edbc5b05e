package com.xh.tea.choice.bean.responsebean;

import java.util.List;

/**
 * The answer chart of one choice question: how many students answered and did not, and per
 * option how many chose it.
 */
public class ChoiceDetailAnswerDataBean {

    /**
     * The field names are the JSON keys of the answer's data. Renaming one leaves it at 0 or null
     * after parsing.
     */
    private int completeNumber;

    private int uncompleteNumber;

    /**
     * Null when the answer carries no options key, so check before drawing the bars.
     */
    private List<OptionsBean> options;

    public int getCompleteNumber() {
        return completeNumber;
    }

    public void setCompleteNumber(int completeNumber) {
        this.completeNumber = completeNumber;
    }

    public int getUncompleteNumber() {
        return uncompleteNumber;
    }

    public void setUncompleteNumber(int uncompleteNumber) {
        this.uncompleteNumber = uncompleteNumber;
    }

    public List<OptionsBean> getOptions() {
        return options;
    }

    public void setOptions(List<OptionsBean> options) {
        this.options = options;
    }

    @Override
    public String toString() {
        return "ChoiceDetailAnswerDataBean{completeNumber=" + completeNumber + ", uncompleteNumber="
                + uncompleteNumber + ", options=" + options + "}";
    }

    /**
     * One option (bar) of the chart: its text, its index in the question, how many students chose
     * it, and status 1 when it is the right answer.
     */
    public static class OptionsBean {

        /**
         * The index, not the list position, says which option of the question this bar stands for.
         */
        private int index;

        private String content;

        private int number;

        private int status;

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        @Override
        public String toString() {
            return "OptionsBean{index=" + index + ", content='" + content + "', number=" + number
                    + ", status=" + status + "}";
        }
    }
}
