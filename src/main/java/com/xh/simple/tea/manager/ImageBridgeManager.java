package com.xh.simple.tea.manager;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.ViewGroup;

import com.xh.player.widget.MakerHandWritingView;
import com.xh.player.widget.RecordPdfHandWritingView;

/**
 * 优教录屏与图层间数据传递管理者
 */
public class ImageBridgeManager {
    /**
     * Holds one recording bridge shared between the recording layer and the handwriting views.
     */
    private static ImageBridgeManager instance;

    private ImageBridgeManager() {
    }

    /**
     * Created lazily on the first call; every later call returns that same object.
     */
    public static ImageBridgeManager getInstance() {
        if (instance == null) {
            instance = new ImageBridgeManager();
        }
        return instance;
    }

    /**
     * Null until an implementation registers itself, so every caller of the getter must check for
     * null first. Setting a new one replaces the previous one, and there is no way to register a
     * second at the same time.
     */
    private IMicroRecordInterface microRecordInterface;

    public IMicroRecordInterface getMicroRecordInterface() {
        return microRecordInterface;
    }

    /**
     * Passing null clears the bridge; later getter calls then return null.
     */
    public void setMicroRecordInterface(IMicroRecordInterface microRecordInterface) {
        this.microRecordInterface = microRecordInterface;
    }

    /**
     * 录制状态监听
     */
    public interface OnRecordStatusListener {
        /**
         * Delivered to the listener given to setOnRecordStatusListener on the bridge.
         */
        void onStartRecord();

        void onStopRecord();
    }

    /**
     * 录屏与图层之间传递消息的接口
     */
    public interface IMicroRecordInterface {
        /**
         * 显示录屏图层
         */
        void show(boolean isShowRecord);

        /**
         * 初始化
         *
         * @param remarkFileConfigPath 批注文件配置文件路径,也是笔迹文件路径
         * @param isRecord             是否录制批注
         * @param root                 根布局
         * @param isTest               是否测试
         * @param isDraft              是否暂存
         */
        void initMicroRecord(String remarkFileConfigPath, boolean isRecord, ViewGroup root, boolean isTest, boolean isDraft);

        /**
         * 开始录制微课
         *
         * @param reMarkPath 批注文件路径
         */
        void startRecord(String reMarkPath);

        /**
         * 停止微课录制
         *
         * @param isStudentAnswer 是否是学生作答
         */
        void stopRecord(boolean isStudentAnswer);

        /**
         * 是否正在录制微课
         *
         * @return {@code true} 正在录制
         * {@code false} 没有录制
         */
        boolean isRecording();

        /**
         * 是否正在录制微课 暂停
         *
         * @return
         */
        boolean isRecordPausing();

        /**
         * 录制图片
         *
         * @param bitmap 图片
         * @param matrix 图片的区域
         * @param page
         */
        void recordImage(Bitmap bitmap, Rect matrix, int page);

        /**
         * 录制图片
         *
         * @param imagePath
         * @param matrix
         * @param page
         */
        void recordImage(String imagePath, Rect matrix, int page);

        /**
         * 撤销录屏动作
         */
        void recordRevoke();

        /**
         * 清空全部录屏动作
         */
        void recordClear(boolean isDraft);

        /**
         * 加载笔迹文件
         *
         * @param isDraft 是否是暂存
         * @param url
         */
        void recordStrokeLoad(boolean isDraft, String url);

        /**
         * 页面改变
         *
         * @param currentItem 页面索引
         */
        void onPageChanged(int currentItem);

        /**
         * 暂存时接口
         *
         * @param isCallBackDraft
         */
        void recordDraftAction(boolean isCallBackDraft);

        /**
         * No meaning is documented here; rely only on what the implementation returns.
         */
        boolean isEmpty();

        /**
         * 视图改变缩放参数
         *
         * @param left
         * @param top
         * @param width
         * @param height
         */
        void onHandWritingParamChange(int left, int top, int width, int height);

        /**
         * 绑定与录屏图层
         *
         * @param makerHandWritingView
         */
        void bindViews(MakerHandWritingView makerHandWritingView);

        /**
         * 绑定图层view
         *
         * @param makerHandWritingView
         */
        void bindViews(RecordPdfHandWritingView makerHandWritingView);

        /**
         * 设置资源本地路径
         *
         * @param path
         */
        void setResourceLocalPath(String path);

        /**
         * 绑定View来自暂存的内容
         *
         * @param makerHandWritingView
         */
        void binderDraftHandWritingView(MakerHandWritingView makerHandWritingView);

        /**
         * 来自暂存的内容
         *
         * @param makerHandWritingView
         */
        void binderDraftHandWritingView(RecordPdfHandWritingView makerHandWritingView);

        /**
         * 设置无笔画值
         */
        void setNoPathPen();

        /**
         * 销毁时
         */
        void onDestroy();

        /**
         * 缩放
         */
        void recordImageScale(float outScale, float offsetX, float offsetY);

        /**
         * 设置StatusListener
         */
        void setOnRecordStatusListener(OnRecordStatusListener onRecordStatusListener);

        /**
         * 录屏上传是否已删除
         */
        boolean isDeleted();

        /**
         * 录屏上传是否全部完成
         */
        boolean isAllUpload();

        /**
         * 设置showingConfirmDialog状态
         */
        void setShowingConfirmDialog(boolean showingConfirmDialog);

        /**
         * 获取showingConfirmDialog状态
         */
        boolean isShowingConfirmDialog();
    }
}
