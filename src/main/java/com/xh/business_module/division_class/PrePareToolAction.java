/*
 * Defines string keys for prepare-tool messages and a small model that carries a task id with a
 * sync flag. PrePareToolManager sends this model under PREPARE_TOOL_CLASS_SYN through
 * ContextMessage, and classSynFinish compares its task id with a newly received one.
 */
package com.xh.business_module.division_class;

public class PrePareToolAction {

    /**
     * 点击备课
     */
    public static final String PREPARE_OPEN_CLICK = "prepare_click";
    /**
     * 点击备课ACTION
     */
    public static final String PREPARE_TOOL_CLICK_ACTION = "prepare_tool_action";
    /**
     * 点击签名ACTION
     */
    public static final String PREPARE_TOOL_SIGN_ACTION = "prepare_tool_sign_action";
    /**
     * 是否存在同步
     */
    public static final String PREPARE_EXISTENCE_SYN = "prepare_existence_syn";

    /**
     * 是否状态管理开启
     */
    public static final String PREPARE_CHANGE_STATE = "prepare_change_state";

    /**
     * 是否停止同步PPT
     */
    public static final String PREPARE_SYN_OFFICE = "prepare_syn_office";
    /**
     * 是否停止同步视频
     */
    public static final String PREPARE_SYN_VIDEO = "prepare_syn_video";

    /**
     * 开始请求讲评数据
     */
    public static final String SIMPLE_REQUEST_GET_START = "simple_request_get_start";

    /**
     * 请求班级同步信息
     */
    public static final String PREPARE_TOOL_CLASS_SYN = "prepare_tool_class_syn";

    /**
     * 监听关闭视频备课
     */
    public static final String PREPARE_TOOL_DISMISS = "prepare_tool_dismiss";

    /**
     * 跳课堂
     */
    public static final String PREPARE_TOOL_JUMP_DESKTOP = "prepare_tool_jump_desktop";

    /**
     * 跳同步课
     */
    public static final String PREPARE_TOOL_JUMP_SYN = "prepare_tool_jump_syn";


    /**
     * 课堂维度备课备课信息模型类
     */
    public static class PrePareToolTaskModule {

        private String taskId;

        /**
         * Sync flag for the task; false after reset or the no-argument constructor.
         */
        private boolean isSyn;

        /**
         * Both values are taken as given, so taskId may be null.
         */
        public PrePareToolTaskModule(String taskId, boolean isSyn) {
            this.taskId = taskId;
            this.isSyn = isSyn;
        }

        /**
         * Leaves taskId null and isSyn false, whereas reset sets taskId to "", a difference that
         * callers of getTaskId can see.
         */
        public PrePareToolTaskModule() {
        }

        /**
         * After reset, classSynFinish treats any non-null, non-empty task id as different from
         * this model.
         */
        public void reset() {
            taskId = "";
            isSyn = false;
        }

        public String getTaskId() {
            return taskId;
        }

        @Override
        public String toString() {
            return "PrePareToolTaskModule{" +
                "taskId='" + taskId + '\'' +
                ", isSyn=" + isSyn +
                '}';
        }

        public boolean isSyn() {
            return isSyn;
        }
    }
}
