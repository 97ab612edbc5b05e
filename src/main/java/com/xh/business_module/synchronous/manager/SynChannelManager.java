package com.xh.business_module.synchronous.manager;

import com.xh.business_module.synchronous.bean.ChannelPageInfoBean;
import com.xh.business_module.synchronous.bean.ChannelStokesBean;
import com.xh.business_module.synchronous.bean.StuAskNewestDataBean;
import com.xh.business_module.synchronous.bean.StudentScoreChannelBean;
import com.xh.business_module.synchronous.bean.SynAttachMaterialBean;
import com.xh.business_module.synchronous.bean.SynScaleInfoBean;
import com.xh.comm.bean.channel.AreaStrokes;
import com.xh.comm.bean.channel.Gs;
import com.xh.comm.bean.channel.SynScratchPaperVisible;
import com.xh.comm.bean.channel.SynScrollViewPosition;
import com.xh.handwritingtool.bean.HandWritingToolMoreConfig;

/**
 * 同步通道管理器,比如发送画笔状态,签到,etc...
 */
public class SynChannelManager {
    /**
     * 静态变量
     */
    private static SynChannelManager instance;

    /**
     * 构造函数私有化
     */
    private SynChannelManager() {
    }

    /**
     * The instance is created on first call. Every method below only forwards its arguments to
     * SynChannelManager2.INSTANCE.
     */
    public static SynChannelManager getInstance() {
        if (instance == null) instance = new SynChannelManager();
        return instance;
    }

    /**
     * 发送画笔状态,比如正在画图过程中和结束画图时
     *
     * @param what  执行类型,1:画图中  2:结束画图
     * @param isSys 是否系统身份发起
     * @param bean  画笔状态信息,只有画图中才有携带此参数
     */
    public void sendRealTimeAction(int what, boolean isSys, ChannelStokesBean bean) {
        // Arguments are forwarded unchanged. Per the doc above, bean is expected only while
        // drawing (what 1).
        SynChannelManager2.INSTANCE.sendRealTimeAction(what, isSys, bean);
    }

    /**
     * 发送ScrollView/ListView坐标信息
     *
     * @param what  ListView=1 ScrollView=2 DrawView=3
     * @param isSys 是否系统身份发起
     * @param bean  坐标点信息
     */
    public void sendScrollViewPosition(int what, boolean isSys, SynScrollViewPosition bean) {
        // what selects the view kind the coordinates belong to: 1 ListView, 2 ScrollView, 3
        // DrawView.
        SynChannelManager2.INSTANCE.sendScrollViewPosition(what, isSys, bean);
    }

    /**
     * 一个个发送全部的ScrollView坐标信息,用于一锁切换签到
     *
     * @param isSys 是否系统身份发起
     * @param bean  坐标点信息
     */
    public void sendAllScrollViewPosition(boolean isSys, SynScrollViewPosition bean) {
        SynChannelManager2.INSTANCE.sendAllScrollViewPosition(isSys, bean);
    }

    /**
     * 发送一页所有信息,用于已做同步退出班组时
     *
     * @param what    执行类型
     * @param isSys   是否系统身份发起
     * @param bean    同步的信息
     * @param content 同步的信息
     */
    public void sendOnePageInfo(int what, boolean isSys, ChannelPageInfoBean bean, String content) {
        // content is forwarded alongside bean as a separate argument, without changes.
        SynChannelManager2.INSTANCE.sendOnePageInfo(what, isSys, bean, content);
    }

    /**
     * 发送scaleView坐标信息,用于一锁切换签到
     *
     * @param what  执行类型  MODIFY-修改SCALEVIEW属性  BTN-修改left和right按钮的state
     * @param isSys 是否系统身份发起
     * @param bean  scaleView坐标点信息
     */
    public void sendScaleInfo(int what, boolean isSys, SynScaleInfoBean bean) {
        // The fourth argument is always null here. This method gives callers no way to supply it.
        SynChannelManager2.INSTANCE.sendScaleInfo(what, isSys, bean, null);
    }

    /**
     * 发送草稿纸是否可见
     *
     * @param what  执行类型  INIT-初始化时主动                    STATE-草稿纸状态改变时触发
     * @param isSys 是否系统身份发起
     * @param bean  草稿纸是否可见的实体类
     */
    public void sendScratchPaperVisible(int what, boolean isSys, SynScratchPaperVisible bean) {
        SynChannelManager2.INSTANCE.sendScratchPaperVisible(what, isSys, bean);
    }

    /**
     * 发送图形手势
     *
     * @param what  执行类型  ADD-增加图形手势  DELE-删除单个图形手势
     *                     DELELAST-删除最后的图形手势  DELEALL-删除全部图形手势
     * @param isSys 是否系统身份发起
     * @param bean  图形手势实体类,当what ==PAINTADD或PAINTDELE时不为null
     */
    public void sendGeometryStokes(int what, boolean isSys, Gs bean) {
        // Per the doc above, bean is only expected to be non-null for the add and single-delete
        // actions.
        SynChannelManager2.INSTANCE.sendGeometryStokes(what, isSys, bean);
    }

    /**
     * 笔友同步
     *
     * @param what  执行类型
     * @param isSys 是否系统身份发起
     * @param bean  笔友同步信息
     */
    public void sendAreaStokes(int what, boolean isSys, AreaStrokes bean) {
        SynChannelManager2.INSTANCE.sendAreaStokes(what, isSys, bean);
    }

    /**
     * 附加材料同步,是否是打开或者关闭状态
     *
     * @param what  执行类型
     * @param isSys 是否系统身份发起
     * @param bean  信息
     * @param type  类型  PERIOD-讲题时课件该信息  PERIODSEND-讲题时学生可收发
     */
    public void sendOpenOrCloseState(int what, boolean isSys, SynAttachMaterialBean bean, String type) {
        // type is forwarded unchanged, together with what and bean.
        SynChannelManager2.INSTANCE.sendOpenOrCloseState(what, isSys, bean, type);
    }

    /**
     * 一键清屏
     *
     * @param what   执行类型
     * @param isSys  是否系统身份发起
     * @param mode   模式
     */
    public void sendAllClear(int what, boolean isSys, String mode) {
        SynChannelManager2.INSTANCE.sendAllClear(what, isSys, mode);
    }

    /**
     * 单个学生向老师申请最新的所有数据
     *
     * @param bean 单个学生老师信息
     */
    public void studentAskNewestData(StuAskNewestDataBean bean) {
        // Unlike the other senders, this takes no what or isSys. Only the bean is forwarded.
        SynChannelManager2.INSTANCE.studentAskNewestData(bean);
    }

    /**
     * (主要是全勤评价)老师向单个学生发送他的分数汇总信息
     */
    public void teacherSendOneStudentFinalScore(int event, boolean isSys, StudentScoreChannelBean data, String areaCode) {
        // event and areaCode are forwarded as given.
        SynChannelManager2.INSTANCE.teacherSendOneStudentFinalScore(event, isSys, data, areaCode);
    }

    /**
     * 课堂讲对时画笔配置更改
     */
    public void sendToolConfigChangeExplain(HandWritingToolMoreConfig config) {
        // This is a separate path from sendToolConfigChange, used for pen config changes during
        // in-class explanation.
        SynChannelManager2.INSTANCE.sendToolConfigChangeExplain(config);
    }

    /**
     * 画笔配置更改
     */
    public void sendToolConfigChange(HandWritingToolMoreConfig config) {
        SynChannelManager2.INSTANCE.sendToolConfigChange(config);
    }
    

}
