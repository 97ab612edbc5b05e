/*
 * Student explain screen for a big-screen layout that moves the handwriting tool bar into a
 * drag-and-fold container and binds it to the drawing view mTeaHandView. Tool setting changes and
 * clear-all actions go to channel send managers. In the simple app role, each touch event and each
 * saved geometry shape on mTeaHandView is also sent, together with the student's real width and
 * height. Drawing is allowed only while the tool bar is visible. When
 * ScreenConfig.isShowWxQrCode() is true, setup turns the gesture switch off, and closeExplain
 * turns it back before the parent closes.
 */
package com.xh.explain.stu.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.xh.business_module.customview.DragFoldLayout;
import com.xh.business_module.synchronous.manager.SynChannelManager;
import com.xh.comm.bean.channel.Gs;
import com.xh.common.base.ScreenConfig;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.explain.common.StrokesSendManager;
import com.xh.explain.stu.manager.StuExplainChannelSendManager;
import com.xh.explain.tea.manager.TutorTeaChannelSendManager;
import com.xh.explain_module.R;
import com.xh.handwritingtool.bean.HandWritingToolMoreConfig;
import com.xh.handwritingtool.listener.HandToolObserver;
import com.xh.handwritingtool.uils.InitialPenColor;
import com.pelnotor.xh_handwriting.HandWritingView;
import com.pelnotor.xh_handwriting.HandWritingViewHelper;

public class SimpleExplainLayout extends ExplainStuLayout {

    private DragFoldLayout mDragFoldLayout;
    private LinearLayout llDragLayout;
    /**
     * Gesture switch state to restore in closeExplain; it is set only in the non-assistant
     * isShowWxQrCode branch and stays false otherwise.
     */
    private boolean specialDevice;

    public SimpleExplainLayout(int mRealWidth, int mRealHeight) {
        super(mRealWidth, mRealHeight);
    }

    @Override
    protected int getLayout() {
        return R.layout.tutor_explain_big_screen_layout;
    }


    @Override
    protected void initHandView() {
        super.initHandView();
        // An Android view can have only one parent, so the tool view must be removed from where
        // super.initHandView() placed it before llDragLayout.addView will accept it.
        ViewGroup parent = (ViewGroup) mHandToolsView.getParent();
        parent.removeView(mHandToolsView);

        mDragFoldLayout = contentView.findViewById(R.id.drag_fold_layout);
        mDragFoldLayout.setVisibility(View.VISIBLE);
        llDragLayout = contentView.findViewById(R.id.ll_drag_layout);
        llDragLayout.addView(mHandToolsView);
        mHandToolsView.setLayoutStyle(2);
        // Assistants on these screens get no tool bar at all. Other roles keep it, with the
        // gesture switch off until closeExplain.
        if(RoleJudgmentHelper.getInstance().isAssistant() && ScreenConfig.isShowWxQrCode()){
            mDragFoldLayout.setVisibility(View.GONE);
        }else if(ScreenConfig.isShowWxQrCode()){
            specialDevice = HandWritingViewHelper.isSpecialDevice();
            mHandToolsView.toggleSwitchGesture(false);
        }

        mHandToolsView.setHandWritingView(mTeaHandView);
        // The simple app role draws in COLOR_FF9797 by default, and every other role draws in
        // COLOR_006FFE.
        InitialPenColor penColor = RoleJudgmentHelper.getInstance().isSimpleApp() ? InitialPenColor.COLOR_FF9797 : InitialPenColor.COLOR_006FFE;
        mHandToolsView.setDefaultPenColor(penColor);
        mHandToolsView.registerToolConfigChangeObserver(new HandToolObserver.IToolConfigChangeObserver() {
            @Override
            public void onConfigChange(HandWritingToolMoreConfig config) {

                SynChannelManager.getInstance().sendToolConfigChangeExplain(config);

            }
        });
        mHandToolsView.registerClearStrokesObserver(TutorTeaChannelSendManager::sendClearAllStokes);
        setBigScreenMotionEventCallback();
    }


    /**
     * Does nothing unless the role is the simple app; in that role it makes the view drawable and
     * streams its input.
     */
    private void setBigScreenMotionEventCallback() {
        if (!RoleJudgmentHelper.getInstance().isSimpleApp()) {
            return;
        }
        mTeaHandView.setCanDraw(true);
        // Every motion event is passed on with the rubber state, draw type code, pen color and
        // paint size current at that moment.
        mTeaHandView.setMotionEventCallback(motionEvent -> {
            StrokesSendManager.getInstance().obtainMotionAction(motionEvent, mTeaHandView.isRubber(),
                    mTeaHandView.getDrawType().getCode(), mTeaHandView.getPenColor(), mTeaHandView.getPaintSizeThreshold(),
                    true, mStuRealWidth, mStuRealHeight, false);
        });

        mTeaHandView.setGeometryViewListener(new HandWritingView.IGeometryViewListener() {
            @Override
            public void onSaveGeometry(HandWritingView handWritingView) {
                String sto = handWritingView.getGeometryStrokesOnly();
                // One Gs is created on the first save and reused after that. Later saves
                // replace its stroke string and its width and height before it is sent again.
                if (mGs == null) {
                    mGs = new Gs(sto, mStuRealWidth, mStuRealHeight);
                } else {
                    mGs.setSto(sto);
                    mGs.setWidth(mStuRealWidth);
                    mGs.setHeight(mStuRealHeight);
                }
                StuExplainChannelSendManager.sendRealGeometryStokesToPad(mGs);
            }

            @Override
            public void onCancelGeometry(HandWritingView handWritingView) {
            }
        });
    }

    @Override
    protected void setHandWriteToolViewVisible(int visible) {
        super.setHandWriteToolViewVisible(visible);
        // Hiding the tool bar also stops drawing, so no strokes can be made while the tools are
        // not shown.
        mTeaHandView.setCanDraw(visible == View.VISIBLE);
    }

    @Override
    public void restoreHandWritingConfig(HandWritingToolMoreConfig handWritingToolMoreConfig) {
        mHandToolsView.restoreHandWritingConfig(handWritingToolMoreConfig);
    }

    @Override
    public void closeExplain() {
        // Assistants need nothing undone here, since their tool bar was hidden and their gesture
        // switch was never changed.
        if(RoleJudgmentHelper.getInstance().isAssistant() && ScreenConfig.isShowWxQrCode()){
        }else if(ScreenConfig.isShowWxQrCode()){
            // Turns the gesture switch back on unless the device was reported special, reversing
            // the false set in initHandView.
            mHandToolsView.toggleSwitchGesture(!specialDevice);
        }
        super.closeExplain();
    }
}
