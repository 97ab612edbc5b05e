/*
 * Runs the teacher's answer screen, picking its layout by screen size and registering itself as
 * the observer for the content view's floating-image state, the handwriting tool's photo button
 * and the write-type switcher. The photo path opens the image gallery, and the chosen picture
 * comes back through the event bus as a floating image. While that floating image or the
 * navigation bar is showing, the tool and save buttons are disabled. Saving collects images,
 * handwriting strokes, keyboard text, view size and edit-text parameters into the presenter, which
 * can then submit. Going back saves the answer without submitting it.
 */
package com.xh.simple.tea.ui.impl

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import com.xh.comm.bean.UploadTempStrokesFileBean
import com.xh.common.base.ScreenConfig
import com.xh.common.constants.PictureProcessActivityHelper
import com.xh.common.log.HLog
import com.xh.common.util.ToastUtils
import com.xh.handwritingtool.listener.HandToolObserver
import com.xh.handwritingtool.weiget.HandWritingToolView
import com.xh.simple.comm.presenter.impl.SimpleTeaAnswerPresenter
import com.xh.simple.comm.ui.impl.BaseSimpleTeaAnswerActivity
import com.xh.simple.comm.weiget.EditAnswerViewGroup
import com.xh.simple.tea.weiget.ChoiceWriteTypeViewGroup
import com.xh.simple_module.R

/**
 * 教师答题界面实现类
 */
class SimpleTeaAnswerTeaActivity : BaseSimpleTeaAnswerActivity(),HandToolObserver.ITakePhotoObserver, EditAnswerViewGroup.FloatImageViewStateObserver, ChoiceWriteTypeViewGroup.IChangeWriteTypeObserver{

    /**
     * 获取到xml的布局文件，强制子类必须实现
     *
     * @return Int
     */
    override fun getLayoutResId(): Int {
        // Large screens get the layout variant whose name ends in float; all other screens get the
        // plain layout.
        return if (ScreenConfig.isBigScreen()){
            R.layout.activity_simple_topic_tea_answer_float
        }else{
            R.layout.activity_simple_topic_tea_answer
        }
    }

    /**
     * 初始化view
     */
    override fun initView() {
        // Runs first so the base class can prepare the members used below, such as mContentView
        // and mBtnSave.
        super.initView()
        //注册浮动图片百宝箱出现时的监听器
        mContentView?.registerFloatImageViewStateObserver(this)

        //保存答案的事件监听
        mBtnSave?.setOnClickListener(this)

        //点击时的监听器
        mContentView?.onContentClickListener = { startHeadAnim() }

        //拍照时的监听器
        mHandWritingToolView?.registerTakePhotoObserver(this)

        //设置编辑区可以添加照片的最大数量
        mContentView?.maxImageSize = 3

        //写字类型变化类型回调监听器
        mWriteTypeViewGroup?.registerChangeWriteTypeObserver(this)

        //默认是键盘输入法
        mWriteTypeViewGroup?.changeInputMode(false,true)

    }

    /**
     * 切换Student和Teacher用户类型
     * 设置默认输入法为手写
     */
    override fun setTeacherOrStudentUI() {
        // Called after initView, so it replaces the input mode set there and shows the handwriting
        // tool and the save button.
        mWriteTypeViewGroup?.changeInputMode(false,false)
        mHandWritingToolView?.visibility = View.VISIBLE
        mBtnSave?.visibility = View.VISIBLE
    }

    /**
     * 保存答案，isSubmit为true时同时提交
     */
    override fun saveAndSubmitTeacherAnswer(isSubmit:Boolean) {
        // Hiding the keyboard and saving the floating image come before getAddImageList, so the
        // collected list reflects the state after the floating image is saved.
        mContentView?.apply {
            //隐藏软键盘
            this@SimpleTeaAnswerTeaActivity.hideInput(this@SimpleTeaAnswerTeaActivity, this)
            //保存浮动中的图片,同时隐藏百宝箱
            saveFloatingImageView()
            //保存图片列表
            val addImageList = getAddImageList()
            //保存到本地字段中
            (presenter as SimpleTeaAnswerPresenter).saveLocalAnswer(addImageList,getTeaHandWritingStokes(),this.getTeaKeyBoardContent(),this.height,this.width,getEditTextParams())
            // Passing false only stores the answer locally, as onBackPressed does; passing true
            // also asks the presenter to submit.
            if (isSubmit){
                presenter.submitTeacherAnswer()
            }
        }
    }

    private fun hideInput(context: Context, view: View) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm!!.hideSoftInputFromWindow(view.windowToken, 0)
    }

    override fun onBackPressed() {
        // The answer is saved before the base class handles back, so local edits are stored each
        // time the user leaves this way.
        saveAndSubmitTeacherAnswer(false)
        super.onBackPressed()
    }

    /**
     * 重写EventBus
     */
    override fun onMsgEvent(action: String?, obj: Any?) {
        super.onMsgEvent(action, obj)
        // A bad cast of obj throws here, and the catch below only prints it, so the event is
        // dropped.
        try {
            if ("simple_teacher_set_answer_crop_image_path" == action) {
                HLog.d(TAG, "onMsgEvent: 从相册来的获取的底图")
                val imageList: ArrayList<String>? = obj as ArrayList<String>?
                if (imageList == null || imageList.size == 0) {
                    // A null or empty list is ignored; otherwise only the first path is used,
                    // which matches the gallery request for one image.
                    return
                }
                //添加准备的底图
                addFloatingPicView(imageList[0])
            } else if ("action_temp_strokes_file_all_upload_success" == action) {
                HLog.d(TAG, "onMsgEvent: 笔迹上传成功...")
                val uploadTempStrokesFileBean = obj as UploadTempStrokesFileBean
                // This hands the upload result to the presenter once every stroke file has been
                // uploaded.
                presenter.teacherUploadAnswerSuccess(uploadTempStrokesFileBean)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onPause() {
        hideSoftKeyboard2()
        super.onPause()
    }

    /**
     * 拍照响应函数
     */
    override fun onTakePhotoClicked() {
        //默认最多能添加3张图片
        if ((mContentView?.getNumberOfExistingPictures()?:0)>=3){
            // The limit of 3 matches maxImageSize set in initView. A null content view counts as 0
            // pictures.
            ToastUtils.showShort("每页最多3张图哦~")
            return
        }

        if (mContentView?.hasFloatingImageView()!=null){
            ToastUtils.showShort("先确认已有图片后再继续添加哦~")
            return
        }

        //拍照相关
        val intent = Intent()
        // The gallery is asked for one image, which comes back through the crop event in
        // onMsgEvent.
        intent.putExtra("max_selected_image_count", 1)
        intent.putExtra("from_type", 1)
        PictureProcessActivityHelper.jump("ImageGalleryActivity", intent)
    }

    /**
     * 导航栏显示的回调事件 和 百宝箱显示的回调事件合并  拍照时会回调这里
     * 页面跳转完成后，设置一些显示值
     */
    override fun showStateChanged(isShowing: Boolean) {
        // Called when the gallery returns and the toolbox appears. While isShowing is true, the
        // tool buttons and the save button are disabled, so the answer cannot be saved
        // mid-placement.
        hideProgress()
        //是否隐藏切换键盘的按钮、手写拍照百宝箱的按钮等UI
        mWriteTypeViewGroup?.setButtonEnable(isShowing)
        mHandWritingToolView?.setToolButtonsClickEnable(!isShowing)
        mBtnSave?.isEnabled = (!isShowing)
    }

    /**
     * 切换键盘的回调
     * @param isKeyboardMode Boolean
     */
    override fun onChangeWriteType(isKeyboardMode: Boolean) {
        // In keyboard mode the handwriting tool is hidden. In handwriting mode the tool is shown
        // and the soft keyboard is hidden, and the content view is switched to match either way.
        if (isKeyboardMode){
            //切换成键盘
            mHandWritingToolView?.visibility = View.GONE
        }else{
            mHandWritingToolView?.visibility = View.VISIBLE
            hideSoftKeyboard()
        }
        //改变输入模式
        mContentView?.setInputMode(isKeyboardMode)
    }

}
