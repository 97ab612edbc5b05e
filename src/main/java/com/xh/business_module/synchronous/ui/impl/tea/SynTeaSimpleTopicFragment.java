/*
 * Teacher-side screen for a simple-answer question that works in one of two modes chosen by
 * isHandWriting: a single HandWritingView over an image, or one SynSimpleKeyboardItemGroup per
 * child of mLlSynKeyboard. Nearly every method branches on that flag. It hands material display
 * and handwriting-tool resets to SynTeaActivity, and broadcasts pages, geometry strokes and image
 * zoom or pan through SynChannelManager. Notes are saved through SaveAnswerNoteManager and
 * recovered through StartServiceHelper. mScaleBean is shared state: stateToScale fills it from the
 * gesture controller, and it travels with every page sent and every image-touch message.
 */
package com.xh.business_module.synchronous.ui.impl.tea;

import android.view.View;

import com.alexvasilkov.gestures.GestureController;
import com.alexvasilkov.gestures.State;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.db.SimpleAnswerInfoBean;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.business_module.notemanager.bean.RecoverNoteCache;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.synchronous.bean.ChannelPageInfoBean;
import com.xh.business_module.synchronous.bean.SaveSynNoteBean;
import com.xh.business_module.synchronous.bean.SynScaleInfoBean;
import com.xh.business_module.synchronous.bean.SynchronousBean;
import com.xh.business_module.synchronous.manager.SaveAnswerNoteManager;
import com.xh.business_module.synchronous.manager.SynChannelManager;
import com.xh.business_module.synchronous.ui.impl.SynTeaActivity;
import com.xh.business_module.synchronous.ui.impl.base.SynSimpleTopicFragment;
import com.xh.comm.bean.channel.Gs;
import com.xh.comm.utils.Utils;
import com.xh.common.log.LLog;
import com.xh.stu.weiget.SynSimpleKeyboardItemGroup;
import com.xh.tea.bean.req.TeacherReplyReqBean;
import com.xh.tea.manager.RestoreStrokesManager;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.pelnotor.xh_handwriting.HandWritingView;

import frame.utils.FileUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SynTeaSimpleTopicFragment extends SynSimpleTopicFragment {

  private static final String TAG = "SynTeaSimpleTopicFragment";

  /**
   * Holds the pan ratios and zoom written by stateToScale; the same instance is attached to each
   * ChannelPageInfoBean and to image-touch messages.
   */
  protected SynScaleInfoBean mScaleBean = new SynScaleInfoBean();

  @Override
  public void showMaterialInfo(MaterialInfoEntity materialEntity) {
    if (getActivity() == null)
      return;

    if (materialEntity == null)
      return;

    SynTeaActivity synTeaActivity = ((SynTeaActivity) getActivity());
    if (synTeaActivity == null)
      return;

    synTeaActivity.showMaterialInfo(materialEntity);

    // Posting defers the reset until the view's queued work has run. The fragment may be detached
    // by then, so the lambda checks the activity and view again, then resets the tool for
    // whichever views the current mode uses.
    mHandWritingView.post(() -> {
      if (getActivity() == null || mHandWritingView == null)
        return;

      if (isHandWriting) {
        synTeaActivity.resetHandwritingTool(mHandWritingView, false);
      } else {
        synTeaActivity.resetHandwritingTool(mKeyboardHandWritingViews, false);
      }
    });
  }

  /**
   * After the base class builds the layout from the answers, the tool is reset for the views it
   * just created, with the same deferred re-check as in showMaterialInfo.
   */
  @Override
  public void initDataLayoutByTea(List<SimpleAnswerInfoBean> simpleAnswerInfos) {
    super.initDataLayoutByTea(simpleAnswerInfos);

    if (mHandWritingView == null)
      return;

    mHandWritingView.post(() -> {
      if (getActivity() == null || mHandWritingView == null)
        return;

      if (isHandWriting) {
        ((SynTeaActivity) getActivity()).resetHandwritingTool(mHandWritingView, false);
      } else {
        ((SynTeaActivity) getActivity()).resetHandwritingTool(mKeyboardHandWritingViews, false);
      }
    });
  }

  /**
   * true means the student data has finished loading; false asks the activity to switch student
   * data. Both calls are skipped while the fragment is detached.
   */
  @Override
  public void notifyStuSyn(boolean isSyn) {
    if (isSyn) {
      if (getActivity() != null)
        ((SynTeaActivity) getActivity()).loadDataDone();
    } else {
      if (getActivity() != null)
        ((SynTeaActivity) getActivity()).changeStuData();
    }
  }

  /**
   * Image mode sends one page with index 0 holding all strokes of the single view. Keyboard mode
   * sends one page per row with that row's reply and revise strokes; for example three rows give
   * three sends with indexes 0, 1 and 2. mFavoPageCount is passed through unchanged.
   */
  @Override
  public void sendPageAnswerInfo(int mFavoPageCount) {
    if (isHandWriting) {
      ChannelPageInfoBean mChannelPageInfoBean = new ChannelPageInfoBean(mTaskId, false, 0, mHandWritingView.getStrokes(), 0, 0, false);
      mChannelPageInfoBean.setScaleBean(mScaleBean);
      LogUtils.e("cb", mChannelPageInfoBean.toString());
      SynChannelManager.getInstance().sendOnePageInfo(mChannelPageInfoBean, mFavoPageCount);
    } else {
      SynSimpleKeyboardItemGroup mSynSimpleKeyboardItemGroup;
      for (int i = 0; i < mLlSynKeyboard.getChildCount(); i++) {
        mSynSimpleKeyboardItemGroup = (SynSimpleKeyboardItemGroup) mLlSynKeyboard.getChildAt(i);
        ChannelPageInfoBean mChannelPageInfoBean = new ChannelPageInfoBean(
                mTaskId,
                false,
                i,
                mSynSimpleKeyboardItemGroup.getReplyStokes(),
                mSynSimpleKeyboardItemGroup.getReviseStokes(),
                0,
                0,
                false);
        mChannelPageInfoBean.setScaleBean(mScaleBean);
        SynChannelManager.getInstance().sendOnePageInfo(mChannelPageInfoBean, mFavoPageCount);
      }
    }
  }

  @Override
  protected void initHandWriting() {
    // Every touch on the main view is forwarded to an intent service together with the current pen
    // state: rubber flag, draw-type code, colour and size threshold.
    mHandWritingView.setMotionEventCallback(motionEvent -> {
      LLog.d(TAG, "drawTeaStrokes: motionEvent=" + motionEvent.getAction());
      StartServiceHelper.getInstance().startHandWritingIntentService(motionEvent,
              mHandWritingView.isRubber(),
              mHandWritingView.getDrawType().getCode(),
              mHandWritingView.getPenColor(),
              mHandWritingView.getPaintSizeThreshold());
    });

    mHandWritingView.setGeometryViewListener(new HandWritingView.IGeometryViewListener() {

      // Created on the first save and reused afterwards, so later saves only replace the strokes
      // and the task id stays the one read at the first save.
      Gs mGs;

      @Override
      public void onSaveGeometry(HandWritingView handWritingView) {
        String geometryStrokesOnly = handWritingView.getGeometryStrokesOnly();

        if (mGs == null) {
          mGs = new Gs(mTaskId, geometryStrokesOnly);
        } else {
          mGs.setSto(geometryStrokesOnly);
        }

        SynChannelManager.getInstance().sendGeometryStokes(mGs);
      }

      @Override
      public void onCancelGeometry(HandWritingView handWritingView) {

      }
    });
  }


  /**
   * After the base fit, the gesture state is forced to origin, zoom 1 and rotation 0. updateState
   * applies it, and sendScale then tells the other side about the reset view.
   */
  @Override
  protected void fitImageToWidth(int mImageWidth, int mImageHeight) {
    super.fitImageToWidth(mImageWidth, mImageHeight);
    final State state = mGestureFrameLayout.getController().getState();
    state.set(0, 0, 1,0);
    mGestureFrameLayout.getController().updateState();
    LogUtils.v("ggg","state.getZoom() " + state.getZoom() +" imageRawWidth "+imageRawWidth+" mImageWidth "+imageViewWidth);
    sendScale();
  }

  @Override
  public void initView() {
    super.initView();
    // Identical consecutive states are dropped. A copy is kept so that later changes to the passed
    // object cannot alter the saved one.
    mGestureFrameLayout.getController().addOnStateChangeListener(new GestureController.OnStateChangeListener() {
      @Override
      public void onStateChanged(State state) {
        if(lastState.equals(state)){
          return;
        }
        lastState = state.copy();

        LogUtils.v("ggg","height  " +mGestureFrameLayout.getHeight());
        if(mScaleBean==null){
          return;
        }
        stateToScale();
        SynChannelManager.getInstance().sendImageTouch(mScaleBean);
      }

      @Override
      public void onStateReset(State oldState, State newState) {

      }
    });

  }
  /**
   * Starts as a default State, so a first notification equal to the default is skipped.
   */
  State lastState = new State();
  /**
   * Converts absolute translation into fractions of the gesture layout size; for example x = 150
   * on a width of 600 gives a ratio of 0.25. Zoom is copied as it is. While mFlContainer has zero
   * height the previous values are kept.
   */
  private void stateToScale(){
    if(mFlContainer.getHeight()==0){
      return;
    }
    final State state = mGestureFrameLayout.getController().getState();
    float x = state.getX() / ((float) mGestureFrameLayout.getWidth());
    float y = state.getY() / ((float) mGestureFrameLayout.getHeight());
    mScaleBean.setRatioX(x);
    mScaleBean.setRatioY(y);
    mScaleBean.setScale(state.getZoom());
  }
  /**
   * Saves one note per page, with index 0 in image mode or row index i in keyboard mode, each with
   * its own change flag. After all pages are saved it starts the service that uploads the cache,
   * passing the classroom name and area size.
   */
  public void saveCollectStroke() {
    if (isHandWriting) {
      SaveAnswerNoteManager.saveCollectNote(mTaskId,
              mFavoId,
              mHandWritingView.isStrokeChange(),
              mHandWritingView.getStrokes(),
              0);
    } else {
      SynSimpleKeyboardItemGroup mSynSimpleKeyboardItemGroup;
      for (int i = 0; i < mLlSynKeyboard.getChildCount(); i++) {
        mSynSimpleKeyboardItemGroup = (SynSimpleKeyboardItemGroup) mLlSynKeyboard.getChildAt(i);
        SaveAnswerNoteManager.saveCollectNote(mTaskId,
                mFavoId,
                mSynSimpleKeyboardItemGroup.isStrokeChange(),
                mSynSimpleKeyboardItemGroup.getReplyStokes(),
                i);
      }
    }
    StartServiceHelper.getInstance().startCollectStopSyncUploadCacheService(mTaskId,
            mFavoId,
            ClassRoomConfig.getInstance().getClassroomName(),
            mAreaHeight,
            mAreaWidth,
            isFromCollect);
  }

  /**
   * Collects index beans only for pages whose strokes changed, so unchanged pages are left out and
   * the list can be empty. The bean, carrying the send flag, and the thumbnail view from
   * getThumbView are handed to SaveAnswerNoteManager.
   */
  public void saveUpLocalReplyCache(boolean send) {
    List<TeacherReplyReqBean.ReplyListBean.IndexesBean> indexesBeanLis = new ArrayList<>();
    SynSimpleKeyboardItemGroup mSynSimpleKeyboardItemGroup;

    SaveSynNoteBean saveSynNoteBean = new SaveSynNoteBean();
    saveSynNoteBean.setTaskId(mTaskId);
    saveSynNoteBean.setStuId(mStuId);
    saveSynNoteBean.setSend(send);
    if (isHandWriting) {
      if(mHandWritingView.isStrokeChange()){
        indexesBeanLis.add(getImageReply());
      }
    } else {
      for (int i = 0; i < mLlSynKeyboard.getChildCount(); i++) {
        mSynSimpleKeyboardItemGroup = (SynSimpleKeyboardItemGroup) mLlSynKeyboard.getChildAt(i);
        if(mSynSimpleKeyboardItemGroup.isStrokeChange()){
          indexesBeanLis.add(mSynSimpleKeyboardItemGroup.getIndexBean());
        }
      }
    }
    saveSynNoteBean.setIndexesBeans(indexesBeanLis);
    SaveAnswerNoteManager.saveUpNoteAndThumbPath(getThumbView(), saveSynNoteBean);
  }

  /**
   * 图片作答时，先取消几何图形，再把笔迹写入本地文件，返回对应的回复信息
   */
  public TeacherReplyReqBean.ReplyListBean.IndexesBean getImageReply() {
    // Without an image answer bean nothing is written and null is returned.
    if (mImageAnswerUrlBean == null) {
      return null;
    }
    mHandWritingView.cancelGeometryView();
    // The file path is derived from task, student, answer index and the answer's time, so each
    // reply time gets its own stroke file.
    String strokes_answer = FilePathUtil.getAnswerLocalStrokesFile(mTaskId, mStuId, mImageAnswerIndex, mImageAnswerUrlBean.getTime());
    LogUtils.e("cb","清空后的笔迹是："+mHandWritingView.getStrokes());
    FileUtil.writeFile(strokes_answer, mHandWritingView.getStrokes(), false);
    LogUtils.e("cb","读取清空的笔迹是："+FileUtil.readFile(strokes_answer));
    // The result holds a single time entry: the local stroke path, the online reply, the answer
    // time and an empty string.
    TeacherReplyReqBean.ReplyListBean.IndexesBean result = new TeacherReplyReqBean.ReplyListBean.IndexesBean(mImageAnswerIndex,
            Collections.singletonList(new TeacherReplyReqBean.ReplyListBean.IndexesBean.TimesBean(strokes_answer, mImageAnswerUrlBean.getReply(), mImageAnswerUrlBean.getTime(), "")));
    return result;
  }

  /**
   * Copies the current answers into mSynchronousBean before another student's data is shown. Image
   * mode yields one reply and an empty revise list. Keyboard mode yields one reply and one revise
   * entry per row.
   */
  public void changeStuAnswer(SynchronousBean mSynchronousBean) {
    int count;
    List<String> strokes;
    List<String> reviseStokesList;
    strokes = new ArrayList<>();
    reviseStokesList = new ArrayList<>();
    if (isHandWriting) {
      if (mHandWritingView == null)
        return;
      // For image answers, the newer of the local and online reply is used, chosen by comparing
      // their timestamps. Without an image answer bean the reply is empty.
      strokes.add(mImageAnswerUrlBean == null ? "" : mImageAnswerUrlBean.getLocalTime()>mImageAnswerUrlBean.getOnlineTime()?Utils.readLocalFileContent(mImageAnswerUrlBean.getLocalReply()):Utils.readOnlineFileContent(mImageAnswerUrlBean.getReply(),mImageAnswerUrlBean.getDownloadReply()));
    } else {
      count = mLlSynKeyboard.getChildCount();
      SynSimpleKeyboardItemGroup mSynSimpleKeyboardItemGroup;
      SynTeaActivity mSynTeaActivity=(SynTeaActivity)getActivity();
      for (int i = 0; i < count; i++) {
        mSynSimpleKeyboardItemGroup = (SynSimpleKeyboardItemGroup) mLlSynKeyboard.getChildAt(i);
        // A missing row ends the method early, leaving the bean's reply and revise lists
        // untouched.
        if (mSynSimpleKeyboardItemGroup == null) {
          return;
        }
        strokes.add(mSynSimpleKeyboardItemGroup.getReplyStokes());
        reviseStokesList.add(mSynSimpleKeyboardItemGroup.getReviseStokes());
        // Each row's drawing view is taken out of the activity's view set so it no longer belongs
        // to the set once the answers are copied.
        if(mSynTeaActivity.getViewSet().contains(mSynSimpleKeyboardItemGroup.getHandWritingView())){
          ((SynTeaActivity) getActivity()).getViewSet().remove(mSynSimpleKeyboardItemGroup.getHandWritingView());
        }
      }
    }

    // Both lists are replaced even when empty.
    mSynchronousBean.setReply(strokes);
    mSynchronousBean.setReviseStokes(reviseStokesList);
  }

  @Override
  public void onMsgEvent(String tag, Object msg) {
    super.onMsgEvent(tag, msg);
    // Once the note cache is recovered, one recover service is started per page: page 0 in image
    // mode, or each keyboard view index.
    if (tag.equals("recover_note_cache_success")) {
      if (isHandWriting) {
        StartServiceHelper.getInstance().startCollectRecoverOnePageNoteService(mTaskId, mFavoId, 0, false,isFromCollect);
      } else {
        for (int i = 0; i < mKeyboardHandWritingViews.size(); i++) {
          StartServiceHelper.getInstance().startCollectRecoverOnePageNoteService(mTaskId, mFavoId, i, false,isFromCollect);
        }
      }
    } else if (tag.equals("recover_current_page_handwriting")) {
      // msg must be a RecoverNoteCache for this tag. In image mode pageNo is ignored and the
      // strokes are scaled to the image view size. In keyboard mode pageNo selects the view and
      // the area size is used.
      RecoverNoteCache mRecoverNoteCache = (RecoverNoteCache) msg;
      int pageNo = mRecoverNoteCache.getPageNo();
      String handWrite = mRecoverNoteCache.getHandWrite();
      if (isHandWriting) {
        mHandWritingView.cancelGeometryView();
        RestoreStrokesManager.getInstance().imgRestoreTotalStrokes(mHandWritingView, handWrite, imageViewWidth, imageViewHeight);
      } else {
        // This local variable shadows the field and refers to the row view chosen by pageNo.
        HandWritingView mHandWritingView = mKeyboardHandWritingViews.get(pageNo);
        RestoreStrokesManager.getInstance().imgRestoreTotalStrokes(mHandWritingView, handWrite, mAreaWidth, mAreaHeight);
      }
    }
  }
  /**
   * Gives the image container in image mode and the keyboard list otherwise; saveUpLocalReplyCache
   * uses it as the thumbnail source.
   */
  public View getThumbView(){
    return isHandWriting?mFlContainer:mLlSynKeyboard;
  }
}
