/*
 * Shows a task's images in a pager where each page has a teacher remark handwriting layer, a
 * scratch-paper layer and at most one recorded small-class audio attachment. onCreate reads the
 * task from the arguments, initView asks the presenter for the task detail, and the presenter's
 * setImageMaterialData call builds the pager. On save, updateDate writes each page's strokes to
 * local files and queues the files whose MD5 changed in pathList. It then uploads them, and the
 * handler maps the returned addresses back onto the images before calling presenter.updateImage.
 * For small-class attachments, sendSmallClass and the delete dialog record the page and list in
 * mSmallClassPage and mSmallClassPageList, and the manager callbacks later write the JSON to that
 * page.
 */
package com.xh.tea.image.image.ui.impl;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.xh.business_module.R;
import com.xh.business_module.db.MaterialInfoDetailEntity;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.dbhelper.FileMD5DaoHelper;
import com.xh.business_module.dbhelper.MaterialInfoDetailEntityDaoHelper;
import com.xh.business_module.dbhelper.MaterialInfoEntityDaoHelper;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.comm.inter.IHandWritingStokesObserver;
import com.xh.comm.weiget.HandWritingToolsView;
import com.xh.comm.weiget.ViewPagerSlide;
import com.xh.common.base.BaseActivity;
import com.xh.common.base.BaseFragment;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.common.widget.ImageLongClickAssist;
import com.xh.common.widget.IndicatorView;
import com.xh.common.widget.MessageDialogFragment;
import com.xh.microclass.RecordManager;
import com.xh.tea.bean.req.ImageRecordReqBean;
import com.xh.tea.image.adapter.HandWritingViewPagerAdapter;
import com.xh.tea.image.bean.requestbean.ImageCreateReqBean;
import com.xh.tea.image.image.presenter.impl.TeacherImagePresenter;
import com.xh.tea.image.image.ui.ITeacherImageView;
import com.xh.tea.manager.ImageSmallClassPlayManager;
import com.xh.tea.manager.ImageTeaSmallClassManager;
import com.xh.tea.manager.SingleCorrectPagerClickListener;
import com.xh.tea.weiget.ImageHandwritingPagerGroup;
import com.xh.xhcore.common.util.JsonUtil;
import com.xh.xhcore.common.util.XHFileUtil;
import com.pelnotor.xh_handwriting.HandWritingView;

import frame.utils.FileUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 笔记浏览(老师端图片)
 */
public class TeacherImageFragment extends BaseFragment<ITeacherImageView, TeacherImagePresenter>
        implements ITeacherImageView, ViewPager.OnPageChangeListener, HandWritingToolsView.AddScratchPaperObserver,
        SingleCorrectPagerClickListener.RecordItemClickListener, SingleCorrectPagerClickListener.ImageItemClickListener,
        IHandWritingStokesObserver, HandWritingToolsView.ClearStrokesObserver {

    final String TAG = TeacherImageFragment.class.getSimpleName();

    ViewPagerSlide mExtViewPager;
    /**
     * Cached pager size taken from the root view on the first initViewPager call; 0 means not yet
     * taken, and once nonzero it is kept for later rebuilds.
     */
    private int mViewPagerHeight;
    private int mViewPagerWidth;
    HandWritingViewPagerAdapter mHandWritingViewPagerAdapter;

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the fragment. doUploadFileSuc and doUploadFileFail post here: what 1 carries the returned
     * address list in obj, what 2 carries the error code in arg1 and the error text in obj.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (null != msg && msg.what == 1) {
                try {
                    hideProgress();
                    // Address i answers pathList entry i, so the sizes must match or the mapping
                    // below would pair files with the wrong addresses.
                    List<String> responList = (List<String>) msg.obj;
                    //按上传顺序把返回的地址赋给对应的笔迹和草稿
                    if (null == responList || null == pathList || responList.size() != pathList.size()) {
                        showToast("笔迹上传错误！");
                    } else {
                        if (pathList != null && pathList.size() > 0) {
                            // Example: pathList [remarkA, paperA, remarkB] with responses [u0, u1,
                            // u2] gives image A imgHandwriting u0 and draftHandwriting u1, and
                            // image B imgHandwriting u2. Images are matched by equal temp paths
                            // set in updateDate.
                            for (int i = 0; i < pathList.size(); i++) {
                                String path = pathList.get(i);
                                for (MaterialInfoDetailEntity infoDetailEntity : mImageInfoList) {
                                    if (!TextUtils.isEmpty(path)) {
                                        if (path.equals(infoDetailEntity.getTempRemarkStokes())) {
                                            infoDetailEntity.setImgHandwriting(responList.get(i));
                                        }
                                        if (path.equals(infoDetailEntity.getTempScratchPaperStokes())) {
                                            infoDetailEntity.setDraftHandwriting(responList.get(i));
                                        }
                                    }
                                }
                            }
                        }
                        // Every image of the task is sent in one request, changed or not, with the
                        // task type passed through to the presenter.
                        ImageCreateReqBean reqBean = new ImageCreateReqBean(mImageInfoList, mTaskId);
                        presenter.updateImage(reqBean, mTaskType);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    HLog.d("xhhyj", e.getMessage());
                }
            }
            // Checked apart from what 1; only the error code and text are shown.
            if (msg.what == 2) {
                showToast("笔迹上传失败，errorCode:" + msg.arg1 + ",errorStr:" + msg.obj);
            }
        }
    };

    @Override
    public int layoutId() {
        return R.layout.fragment_teacher_image;
    }

    private IndicatorView mIndicatorView;

    /**
     * Images of the loaded material, replaced by each setImageMaterialData call and never null
     * after it. Entities are changed in place by updateDate and the upload handler.
     */
    List<MaterialInfoDetailEntity> mImageInfoList;

    /**
     * Read from the arguments and used as the key for every local database query and server
     * request here; it stays null when no arguments were given.
     */
    String mTaskId;
    private int mTaskType;

    private boolean mIsFromAnswerList;

    @Override
    public void initView() {
        // initViewPager uses mImageTeaSmallClassManager, so the task detail that triggers
        // setImageMaterialData must arrive after this method has created the manager below.
        presenter.getCurrentRelation();

        mExtViewPager = (ViewPagerSlide) generateFindViewById(R.id.image_check_view_pager);
        mIndicatorView = (IndicatorView) generateFindViewById(R.id.image_image_check_indicator);

        presenter.getTaskDetail(mTaskId, mIsFromAnswerList);

        //向小班课注册业务类
        registerSmallClass();

        //老师端小班课管理
        mImageTeaSmallClassManager = new ImageTeaSmallClassManager((BaseActivity) getActivity(), mTaskId);
        //批改小班课播放
        mImageSmallClassPlayManager = new ImageSmallClassPlayManager();

        //小班课和图片的点击事件
        SingleCorrectPagerClickListener.newInstance().setOnItemClickListener(this);
        SingleCorrectPagerClickListener.newInstance().setImageItemClickListener(this);

        // Owns the floating menu for image long clicks; it is cleared in onDestroy.
        mImageLongClickAssist = new ImageLongClickAssist((BaseActivity) getActivity());
    }

    @Override
    public TeacherImagePresenter initPresenter() {
        return new TeacherImagePresenter();
    }

    @Override
    protected void getBundleData() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing keys fall back to task type 0 and a false answer-list flag.
        Bundle bundle = getArguments();
        if (null != bundle) {
            mTaskId = bundle.getString("taskId");
            mTaskType = bundle.getInt("taskType", 0);
            mIsFromAnswerList = bundle.getBoolean("is_from_answer_list", false);
        }
    }

    private MaterialInfoEntity mMaterialInfoEntity;

    @Override
    public void setImageMaterialData(MaterialInfoEntity materialInfoEntity) {
        this.mMaterialInfoEntity = materialInfoEntity;

        // A null image list becomes an empty one, so the size-based pager and indicator code below
        // can run without null checks.
        mImageInfoList = materialInfoEntity.getImages();
        if (null == mImageInfoList) {
            mImageInfoList = new ArrayList<MaterialInfoDetailEntity>();
        }

        initViewPager();
    }

    /**
     * Reloads the current material from the local database by its id and feeds it back through
     * setImageMaterialData, which rebuilds the pager. It does nothing until a material has been
     * loaded once.
     */
    public void getImageMaterialData() {
        if (null != mMaterialInfoEntity) {
            new AbstractRxAsyncTask<MaterialInfoEntity>() {

                @Override
                protected MaterialInfoEntity call() {
                    return MaterialInfoEntityDaoHelper.newInstance().query(mMaterialInfoEntity.getMaterialId());
                }

                @Override
                protected void onResult(MaterialInfoEntity localData) {
                    setImageMaterialData(localData);
                }
            };
        }
    }

    /**
     * Builds the pager adapter from the entities stored for the task in the local database, not
     * from mImageInfoList. The two are matched later by entity index.
     */
    private void initViewPager() {
        if (mViewPagerHeight == 0) {
            mViewPagerHeight = mRootView.getHeight();
        }
        if (mViewPagerWidth == 0) {
            mViewPagerWidth = mRootView.getWidth();
        }

        mExtViewPager.setEnabled(false);

        mHandWritingViewPagerAdapter = new HandWritingViewPagerAdapter(getContext(), MaterialInfoDetailEntityDaoHelper.newInstance().query(mTaskId), mViewPagerWidth, mViewPagerHeight, TeacherImageFragment.this, mExtViewPager);
        mExtViewPager.setAdapter(mHandWritingViewPagerAdapter);
        // Keeping as many off-screen pages as there are images keeps every page view alive.
        // updateDate, stokesChanged and saveTempStokes rely on this, because they walk only the
        // pager's child views.
        mExtViewPager.setOffscreenPageLimit(mImageInfoList.size());
        mExtViewPager.setCurrentItem(0);
        mExtViewPager.addOnPageChangeListener(this);
        // An empty image list shows the indicator, and the small class list below is then not
        // loaded.
        if (mImageInfoList.size() == 1) {
            mIndicatorView.setVisibility(View.INVISIBLE);
        } else {
            mIndicatorView.setVisibility(View.VISIBLE);
            mIndicatorView.setTotalCount(mImageInfoList.size());
        }

        // The group may not exist yet if the page has not been created; the toolbar is then left
        // as it was.
        ImageHandwritingPagerGroup handwritingViewPagerGroup = mHandWritingViewPagerAdapter.getHandwritingViewPagerGroup(mExtViewPager.getCurrentItem());
        if (null != handwritingViewPagerGroup && getActivity() != null) {
            ((TeacherImageActivity) getActivity()).resetHandWritingToolsView(handwritingViewPagerGroup.getTeaRemarkHandWriting(), handwritingViewPagerGroup.isScratchPaperVisible());
        }

        //取当前页的小班课列表
        int currentIndex = mExtViewPager.getCurrentItem();
        if (currentIndex < mImageInfoList.size()) {
            MaterialInfoDetailEntity detailEntity = mImageInfoList.get(currentIndex);
            mSmallClassList = mImageTeaSmallClassManager.getImageSmallClassInfos(detailEntity);
        }
    }

    @Override
    public void showTaskDeleted() {
        CommonDialogHelper.getInstance().setMsgContent(getResources().getString(R.string.task_has_delete))
                .setFirstButtonText(getResources().getString(R.string.exit_buttom_sure))
                .setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }

                    @Override
                    public void secButtonClick() {

                    }
                }).showSingleDialog(false);
    }

    @Override
    public void doUploadFileSuc(List<String> responList) {
        Message msg = Message.obtain();
        msg.what = 1;
        msg.obj = responList;
        if (null != handler) {
            handler.sendMessage(msg);
        }
    }

    @Override
    public void doUploadFileFail(int errorCode, String errorStr) {
        Message msg = Message.obtain();
        msg.what = 2;
        msg.arg1 = errorCode;
        msg.obj = errorStr;
        if (null != handler) {
            handler.sendMessage(msg);
        }
    }

    /**
     * Set true by onLocalStrokesChanged and onClearAll, and set to any value through
     * setStorkeChanged. stokesChanged reports a change only while this is true.
     */
    private boolean isStrokesChanged = false;

    @Override
    public void setStorkeChanged(boolean isChanged) {
        isStrokesChanged = isChanged;
    }

    @Override
    public void setFileMd5() {
        FileMD5DaoHelper.newInstance().insertFileMd5(pathList);
    }

    public MaterialInfoEntity getMaterialInfoEntity() {
        return mMaterialInfoEntity;
    }

    @Override
    public void onPageSelected(int position) {
        TeacherImageActivity activity = (TeacherImageActivity) getActivity();
        if (activity == null) {
            return;
        }
        ImageHandwritingPagerGroup handwritingViewPagerGroup = mHandWritingViewPagerAdapter.getHandwritingViewPagerGroup(mExtViewPager.getCurrentItem());
        //按草稿是否显示重置工具栏
        HandWritingView handWritingView = handwritingViewPagerGroup.getTeaScratchHandwritingView();
        if (handWritingView.getVisibility() == View.VISIBLE) {
            activity.resetHandWritingToolsView(handWritingView, true);
        } else {
            activity.resetHandWritingToolsView(handwritingViewPagerGroup.getTeaRemarkHandWriting(), false);
        }

        mIndicatorView.setSelectedIndex(position);

        //取当前页的小班课列表
        int currentIndex = mExtViewPager.getCurrentItem();
        // Refreshes the attachment list for the new page, so the one-attachment check in
        // sendSmallClass and a later delete act on this page.
        MaterialInfoDetailEntity detailEntity = mImageInfoList.get(currentIndex);
        mSmallClassList = mImageTeaSmallClassManager.getImageSmallClassInfos(detailEntity);
    }

    public void onPageScrollStateChanged(int state) {
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Upload queue filled by updateDate. Its order defines which returned address belongs to which
     * file, and it is also read by the handler and setFileMd5.
     */
    private List<String> pathList = new ArrayList<>();

    /**
     * 写入本地笔迹和草稿文件，md5有变化的上传
     */
    public void updateDate() {
        showProgress();
        int count = mExtViewPager.getChildCount();

        // The list is reused between saves, so entries from the previous save are dropped first.
        pathList.clear();
        for (int i = 0; i < count; i++) {
            ImageHandwritingPagerGroup handwritingViewPagerGroup = (ImageHandwritingPagerGroup) mExtViewPager.getChildAt(i);
            // The page's index is matched against entity indexes; the first matching entity is
            // written and the loop breaks.
            int index = handwritingViewPagerGroup.getIndex();
            for (MaterialInfoDetailEntity infoDetailEntity : mImageInfoList) {
                String imgPath = "";
                String imgPathLocal = "";
                if (index == infoDetailEntity.getIndex()) {
                    imgPath = FilePathUtil.getTeacherLocalImageStrokePath(infoDetailEntity.getMaterialId(), "remark_strokes_local", index);
                    //更新前笔迹文件md5
                    String beforeModfyMd5 = FileMD5DaoHelper.newInstance().getFileMd5(imgPath);
                    HLog.d("xhhyj", "更新前笔迹文件md5：" + beforeModfyMd5);
                    if (FileUtil.writeFile(imgPath, handwritingViewPagerGroup.getTeaRemarkStrokes())) {
                        //更新后笔迹文件md5
                        String afterModifyMd5 = XHFileUtil.getFileMD5ToString(imgPath);
                        HLog.d("xhhyj", "更新后笔迹文件md5：" + afterModifyMd5);
                        // With no recorded MD5, only non-empty strokes are queued. Example: a
                        // first save of an untouched page writes the file but queues nothing.
                        if (TextUtils.isEmpty(beforeModfyMd5)) {
                            //没有记录的md5，笔迹不为空时认为有更新
                            if (!TextUtils.isEmpty(handwritingViewPagerGroup.getTeaRemarkStrokes())) {
                                infoDetailEntity.setTempRemarkStokes(imgPath);
                                pathList.add(imgPath);
                                HLog.d("xhhyj", "上传md5为空，需要上传笔迹文件路径：" + imgPath);
                            }
                        } else {
                            // Example: recorded MD5 abc and new MD5 abd queue the path; equal
                            // values skip it, so an unchanged page is not uploaded again.
                            if (!TextUtils.isEmpty(afterModifyMd5) && !afterModifyMd5.equals(beforeModfyMd5)) {
                                infoDetailEntity.setTempRemarkStokes(imgPath);
                                pathList.add(imgPath);
                                HLog.d("xhhyj", "需要上传笔迹文件路径：" + imgPath);
                            }
                        }

                        // The scratch layer is handled only after the remark file was written; a
                        // failed remark write skips both.
                        imgPathLocal = FilePathUtil.getTeacherLocalImageStrokePath(infoDetailEntity.getMaterialId(), "paper_strokes_local", index);
                        //更新前草稿文件md5
                        String beforeModfyScratchMd5 = FileMD5DaoHelper.newInstance().getFileMd5(imgPathLocal);
                        HLog.d("xhhyj", "更新前草稿文件md5：" + beforeModfyScratchMd5);
                        if (FileUtil.writeFile(imgPathLocal, handwritingViewPagerGroup.getTeaScratchStrokes())) {
                            //更新后草稿文件md5
                            String afterModifyScratchMd5 = XHFileUtil.getFileMD5ToString(imgPathLocal);
                            HLog.d("xhhyj", "更新后草稿文件md5：" + afterModifyScratchMd5);
                            if (TextUtils.isEmpty(beforeModfyScratchMd5)) {
                                if (!TextUtils.isEmpty(handwritingViewPagerGroup.getTeaScratchStrokes())) {
                                    infoDetailEntity.setTempScratchPaperStokes(imgPathLocal);
                                    pathList.add(imgPathLocal);
                                    HLog.d("xhhyj", "上传md5为空，需要上传草稿文件路径：" + imgPathLocal);
                                }
                            } else {
                                if (!TextUtils.isEmpty(afterModifyScratchMd5) && !afterModifyScratchMd5.equals(beforeModfyScratchMd5)) {
                                    infoDetailEntity.setTempScratchPaperStokes(imgPathLocal);
                                    pathList.add(imgPathLocal);
                                    HLog.d("xhhyj", "需要上传草稿文件路径：" + imgPathLocal);
                                }
                            }

                            // The stored row gets both temp paths whether or not anything was
                            // queued, so later reads of the temp files find them; the row is only
                            // updated when both writes succeed.
                            MaterialInfoDetailEntity detailEntity = MaterialInfoDetailEntityDaoHelper.newInstance().query(mTaskId, index);
                            if (null != detailEntity) {
                                detailEntity.setTempRemarkStokes(imgPath);
                                detailEntity.setTempScratchPaperStokes(imgPathLocal);
                                MaterialInfoDetailEntityDaoHelper.newInstance().update(detailEntity);
                            }
                        } else {
                            Toast.makeText(getContext(), "草稿文件写入失败", Toast.LENGTH_LONG).show();
                            HLog.d("xhhyj", "草稿文件写入失败,paperStokePath:" + imgPathLocal);
                        }
                    } else {
                        Toast.makeText(getContext(), "笔迹文件写入失败", Toast.LENGTH_LONG).show();
                        HLog.d("xhhyj", "笔迹文件写入失败,remarkStokePath:" + imgPath);
                    }
                    break;
                }
            }
        }

        // The whole queue goes up in one presenter call; the result comes back through
        // doUploadFileSuc or doUploadFileFail.
        if (null != pathList && pathList.size() > 0) {
            presenter.uploadStorkes(pathList);
        } else {
            hideProgress();
        }
    }

    /**
     * 草稿纸是否被点击，更新按钮状态
     */
    @Override
    public void onScratchClicked(boolean isScratchVisible) {
        if (getActivity() == null) {
            return;
        }

        TeacherImageActivity activity = (TeacherImageActivity) getActivity();
        if (activity == null) {
            return;
        }
        // Visibility is stored on the current page's group so that onPageSelected can later choose
        // the matching layer.
        ImageHandwritingPagerGroup handwritingViewPagerGroup = mHandWritingViewPagerAdapter.getHandwritingViewPagerGroup(mExtViewPager.getCurrentItem());
        //设置草稿的显示状态
        handwritingViewPagerGroup.setScratchVisible(isScratchVisible);

        HandWritingView handWritingView = handwritingViewPagerGroup.getTeaScratchHandwritingView();

        // The boolean passed here matches the one in onPageSelected for the same visibility.
        if (isScratchVisible) {
            activity.resetHandWritingToolsView(handWritingView, true);
        } else {
            activity.resetHandWritingToolsView(handwritingViewPagerGroup.getTeaRemarkHandWriting(), false);
        }

        // Refreshes the pager so the page redraws with the new scratch visibility.
        mHandWritingViewPagerAdapter.notifyDataSetChanged();
    }

    /**
     * 笔迹是否有改变
     */
    public boolean stokesChanged() {
        // Returns true only while isStrokesChanged is set and some page has non-empty remark or
        // scratch strokes, either in the view or in its saved temp file. Content is not compared,
        // so any non-empty layer counts. Example: the flag is true, the view is empty, but the
        // temp file holds strokes, so the result is true.
        int count = mExtViewPager.getChildCount();

        for (int i = 0; i < count; i++) {
            ImageHandwritingPagerGroup handwritingViewPagerGroup = (ImageHandwritingPagerGroup) mExtViewPager.getChildAt(i);
            int index = handwritingViewPagerGroup.getIndex();

            // The stored row for this page index is used without a null check, so a row must exist
            // for each page shown.
            MaterialInfoDetailEntity detailEntity = MaterialInfoDetailEntityDaoHelper.newInstance().query(mTaskId, index);

            String imgStrokes = handwritingViewPagerGroup.getTeaRemarkStrokes();
            String localImageStrokePath = detailEntity.getImgHandwritingLocal();
            String imgTempStrookesPath = detailEntity.getTempRemarkStokes();

            if (isStrokesChanged) {
                if (!TextUtils.isEmpty(imgStrokes)) {
                    return true;
                }
                String imgTempStrokes = FileUtil.readFile(imgTempStrookesPath);
                if (!TextUtils.isEmpty(imgTempStrokes)) {
                    return true;
                }
            }


            String scratchStrokes = handwritingViewPagerGroup.getTeaScratchStrokes();
            String scratchLocal = detailEntity.getDraftHandwritingLocal();
            String scratchTempPath = detailEntity.getTempScratchPaperStokes();
            if (isStrokesChanged) {
                if (!TextUtils.isEmpty(scratchStrokes)) {
                    return true;
                }
                String scratchTempStrokes = FileUtil.readFile(scratchTempPath);
                if (!TextUtils.isEmpty(scratchTempStrokes)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 保存临时笔迹和草稿文件
     */
    public void saveTempStokes() {
        // Writes both layers to the same local files as updateDate and records the paths in the
        // stored row, without MD5 checks or upload. Because updateDate compares against the
        // recorded MD5 table, these writes do not hide changes from it.
        int count = mExtViewPager.getChildCount();

        for (int i = 0; i < count; i++) {
            ImageHandwritingPagerGroup handwritingViewPagerGroup = (ImageHandwritingPagerGroup) mExtViewPager.getChildAt(i);
            int index = handwritingViewPagerGroup.getIndex();
            for (MaterialInfoDetailEntity detailEntity : mImageInfoList) {
                if (detailEntity.getIndex() != index) {
                    continue;
                }

                MaterialInfoDetailEntity infoDetailEntity = MaterialInfoDetailEntityDaoHelper.newInstance().query(mTaskId, index);
                // The stored row is updated only when both files were written; a failed write is
                // only logged.
                if (null != infoDetailEntity) {
                    String remarkStokePath = FilePathUtil.getTeacherLocalImageStrokePath(detailEntity.getMaterialId(), "remark_strokes_local", index);
                    if (FileUtil.writeFile(remarkStokePath, handwritingViewPagerGroup.getTeaRemarkStrokes())) {
                        infoDetailEntity.setTempRemarkStokes(remarkStokePath);
                        String paperStokePath = FilePathUtil.getTeacherLocalImageStrokePath(detailEntity.getMaterialId(), "paper_strokes_local", index);
                        if (FileUtil.writeFile(paperStokePath, handwritingViewPagerGroup.getTeaScratchStrokes())) {
                            infoDetailEntity.setTempScratchPaperStokes(paperStokePath);
                            MaterialInfoDetailEntityDaoHelper.newInstance().update(infoDetailEntity);
                        } else {
                            HLog.d("xhhyj", "保存临时草稿文件写入失败,paperStokePath:" + paperStokePath);
                        }
                    } else {
                        HLog.d("xhhyj", "保存临时笔迹文件写入失败,remarkStokePath:" + remarkStokePath);
                    }
                }

                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        // Releases both small-class managers and the menu helper, removes the record listener
        // registered under this activity, and clears the shared click listener. It also drops
        // pending handler messages, so an upload result that arrives late is not processed after
        // destroy.
        super.onDestroy();
        if (null != mImageTeaSmallClassManager) {
            mImageTeaSmallClassManager.clear();
        }

        if (null != mImageSmallClassPlayManager) {
            mImageSmallClassPlayManager.clear();
        }

        if (mImageLongClickAssist != null) {
            mImageLongClickAssist.clear();
        }

        RecordManager.getInstance().removeOnRecordListener(getActivity());
        SingleCorrectPagerClickListener.newInstance().clear();

        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    //小班课

    /**
     * 批改小班课管理类,删除、新增方法都在这个类里面
     */
    ImageTeaSmallClassManager mImageTeaSmallClassManager;

    /**
     * Plays recorded attachments when an uploaded item is clicked.
     */
    private ImageSmallClassPlayManager mImageSmallClassPlayManager;

    /**
     * 开始录制小班课时的页码
     */
    int mStartRecordIndex = 0;

    /**
     * 正在上传或删除的小班课所属页码及列表
     */
    int mSmallClassPage;
    /**
     * Holds the same list object as mSmallClassList at the moment of assignment, not a copy. After
     * a page change, mSmallClassList can be reassigned while this still refers to the list of the
     * page being uploaded or deleted.
     */
    List<ImageRecordReqBean.ImageSmallClassInfo> mSmallClassPageList;

    /**
     * 小班课录制回调
     */
    private RecordManager.OnRecordListener mOnRecordListener = new TeacherImageRecordListener(this);

    /**
     * 小班课上传接口
     *
     * @param fid  文件唯一标识
     * @param path 文件路径
     * @param time 时间
     * @param page 发送小班课的页码
     */
    final void sendSmallClass(String fid, String path, int time, int page) {
        //发送时记录所属图片
        MaterialInfoDetailEntity detailEntity = mImageInfoList.get(page);
        // The page is zero-based and indexes mImageInfoList, so an index past the end throws; the
        // null check only covers a null entry.
        if (null == detailEntity) {
            return;
        }

        //判断是否已经有小班课了(只能录制一条小班课)
        if (null != mSmallClassList && mSmallClassList.size() >= 1) {
            // Any existing entry blocks the send, so a page holds at most one attachment.
            ToastUtils.showShort("只能有一个微课附件!");
            return;
        }

        //文件上传
        if (null != mSmallClassList) {
            // The entry starts as uploaded and is marked not uploaded only by the failure
            // callback.
            ImageRecordReqBean.ImageSmallClassInfo smallClassInfo = new ImageRecordReqBean.ImageSmallClassInfo(path, time, fid);
            smallClassInfo.setUnUpload(false);
            mSmallClassList.clear();
            mSmallClassList.add(smallClassInfo);
            String audioUrl = JsonUtil.toJsonString(mSmallClassList);
            // The server page is one-based. Example: page 2 here is sent as page 3, with the
            // one-element list as JSON in the audio field.
            ImageRecordReqBean imageRecordReqBean = new ImageRecordReqBean(mTaskId, page + 1, 0, audioUrl);
            // Page and list are kept for the callbacks, which may arrive after the user has moved
            // to another page.
            mSmallClassPage = page;
            mSmallClassPageList = mSmallClassList;
            mImageTeaSmallClassManager.uploadTeaImageSmallClass(imageRecordReqBean, smallClassInfo, mUploadSmallClassListener);
        }
    }

    /**
     * Called on upload success and on delete success. A non-empty list is stored as JSON on that
     * page in both the adapter and the database; an empty list stores an empty string, which
     * removes the attachment.
     */
    private void updateImageRecordUrl() {
        // The result is written to the page the attachment was sent or deleted from, so a page
        // change during upload does not file it under another page.
        int page = mSmallClassPage;
        MaterialInfoDetailEntity detailEntity = mImageInfoList.get(page);
        //将小班课数据转成json
        String smallClipJson = "";
        if (!Utils.isListEmpty(mSmallClassPageList)) {
            //只有1条小班课
            mSmallClassPageList.get(0).setUnUpload(false);
            smallClipJson = JsonUtil.toJsonString(mSmallClassPageList);
            mHandWritingViewPagerAdapter.updateSmallClassData(page, smallClipJson);
        } else {
            smallClipJson = "";
            mHandWritingViewPagerAdapter.updateSmallClassData(page, "");
        }
        mHandWritingViewPagerAdapter.notifyDataSetChanged();
        //更新本地数据
        detailEntity.setWkJson(smallClipJson);
        MaterialInfoDetailEntityDaoHelper.newInstance().update(detailEntity);
    }

    private ImageLongClickAssist mImageLongClickAssist;
    /**
     * 小班课上传回调
     */
    ImageTeaSmallClassManager.UploadSmallClassListener mUploadSmallClassListener = new ImageTeaSmallClassManager.UploadSmallClassListener() {
        @Override
        public void onUploadSuccess(ImageRecordReqBean imageRecordReqBean) {
            updateImageRecordUrl();
        }

        @Override
        public void onUploadFailed(ImageRecordReqBean imageRecordReqBean, ImageRecordReqBean.ImageSmallClassInfo smallClassInfo) {
            // On failure the entry is marked not uploaded and saved to the database only;
            // onItemClick then offers to send it again.
            int position = mSmallClassPage;
            MaterialInfoDetailEntity detailEntity = mImageInfoList.get(position);
            //标记为未上传并保存
            if (!Utils.isListEmpty(mSmallClassPageList)) {
                mSmallClassPageList.get(0).setUnUpload(true);
                String smallClipJson = JsonUtil.toJsonString(mSmallClassPageList);
                detailEntity.setWkJson(smallClipJson);
                MaterialInfoDetailEntityDaoHelper.newInstance().update(detailEntity);
            }
        }
    };

    /**
     * 小班课删除回调
     */
    public ImageTeaSmallClassManager.DeleteSmallClassListener mDeleteSmallClassListener = new ImageTeaSmallClassManager.DeleteSmallClassListener() {
        @Override
        public void onDeleteSuccess(ImageRecordReqBean imageRecordReqBean) {
            // Clearing first makes updateImageRecordUrl take its empty branch and store an empty
            // string for the page.
            mSmallClassPageList.clear();
            updateImageRecordUrl();
        }

        @Override
        public void onDeleteFailed(ImageRecordReqBean imageRecordReqBean, ImageRecordReqBean.ImageSmallClassInfo smallClassInfo, int errorCode) {

        }
    };

    /**
     * Attachments of the current page, refreshed by initViewPager and onPageSelected; it may be
     * null when the manager returns none.
     */
    List<ImageRecordReqBean.ImageSmallClassInfo> mSmallClassList;

    /**
     * 小班课项点击
     *
     * @param index             点击的列表位置
     * @param imageSmallClassId 小班课信息
     */
    @Override
    public void onItemClick(int index, ImageRecordReqBean.ImageSmallClassInfo imageSmallClassId) {
        // An entry marked not uploaded is sent again from its local file and address; any other
        // entry is played.
        if (imageSmallClassId.isUnUpload()) {
            ToastUtils.showShort("重新上传!");
            RecordManager.getInstance().reSendToNet(getActivity(), imageSmallClassId.getFilePath(), imageSmallClassId.getFileUrl());
        } else {
            //播放小班课
            mImageSmallClassPlayManager.playRecord(index, imageSmallClassId, null);
        }
    }

    /**
     * 小班课项长按，弹出删除确认框
     */
    @Override
    public void onItemLongClick(int index, ImageRecordReqBean.ImageSmallClassInfo imageSmallClassId) {
        // The item and index are stored before the activity check, so the confirm handler below
        // deletes this item.
        mSmallClassInfo = imageSmallClassId;
        mIndex = index;

        if (getActivity() == null) {
            return;
        }

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        // A dialog left under the same tag is removed first, so only one delete prompt is shown at
        // a time.
        Fragment fragment = fragmentManager.findFragmentByTag("DeleteRecordDialog");
        if (fragment != null) {
            fragmentManager.beginTransaction().remove(fragment).commit();
        }
        final MessageDialogFragment messageDialog = MessageDialogFragment.newInstance(R.dimen.dp_340, R.dimen.dp_190);
        messageDialog.setIsSingleButton(false)
                .setContentInfo("确定删除微课附件？", R.color.color_333333, R.dimen.dp_24)
                .setOnDoubleBtnTextInfo(R.string.confirm, R.color.comm_btn_menu_text_color, R.dimen.dp_24,
                        R.string.cancel, R.color.color_666666, R.dimen.dp_24)
                .setOnConfirmClickListener(() -> {
                    messageDialog.dismiss();
                    // When the network check returns true, the delete is dropped after the dialog
                    // closes.
                    if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                        return;
                    }
                    // The page is read when the user confirms, not at the long press, and is
                    // recorded with its list for the delete callback.
                    int position = mExtViewPager.getCurrentItem();
                    MaterialInfoDetailEntity detailEntity = mImageInfoList.get(position);
                    mSmallClassPage = position;
                    mSmallClassPageList = mSmallClassList;
                    mImageTeaSmallClassManager.confirmDeleteTeaRecord(detailEntity, mSmallClassInfo, mIndex, mDeleteSmallClassListener);
                });
        // Committed allowing state loss, so the add still goes through after the activity's state
        // has been saved.
        fragmentManager.beginTransaction().add(messageDialog, "DeleteRecordDialog").commitAllowingStateLoss();
    }

    private ImageRecordReqBean.ImageSmallClassInfo mSmallClassInfo;
    private int mIndex;

    private void registerSmallClass() {
        // Registered under the hosting activity; onDestroy removes it with the same activity.
        RecordManager.getInstance().addOnRecordListener(getActivity(), mOnRecordListener);
    }

    @Override
    public void onImageLongClick(float x, float y, int clickType, int fileType, String materialId, boolean showDelete) {
        if (null != mImageLongClickAssist) {
            // Coordinates are truncated to whole pixels before the menu is placed.
            mImageLongClickAssist.showFloatMenu((int) x, (int) y, clickType, fileType, materialId, showDelete);
        }
    }

    @Override
    public void onMsgEvent(String key, Object object) {
        super.onMsgEvent(key, object);
        try {
            if ("online_handwriting_download_complete".equals(key)) {
                refreshAdapter();
            } else if ("image_note_update".equals(key)) {
                MaterialInfoEntity materialInfoEntity = (MaterialInfoEntity) object;
                mHandWritingViewPagerAdapter.refreshMaterialData(materialInfoEntity.getImages());
            }
        } catch (Exception e) {
            e.printStackTrace();
            HLog.d("xhhyj", e.getMessage());
        }
    }

    private void refreshAdapter() {
        // Events can arrive before the pager has been built, when there is no adapter to refresh.
        if (null != mHandWritingViewPagerAdapter) {
            mHandWritingViewPagerAdapter.refreshMaterialData(MaterialInfoDetailEntityDaoHelper.newInstance().query(mTaskId));
        }
    }

    @Override
    public void onLocalStrokesChanged() {
        // Any local stroke edit marks the note as changed; nothing here resets the flag.
        isStrokesChanged = true;
    }

    @Override
    public void onClearAll() {
        // Clearing all strokes counts as a change too, so a note emptied by clear-all still
        // reports as modified.
        isStrokesChanged = true;
    }
}
