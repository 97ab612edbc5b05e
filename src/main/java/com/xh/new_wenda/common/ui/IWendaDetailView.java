package com.xh.new_wenda.common.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.pelnotor.xh_handwriting.HandWritingView;
import com.xh.new_wenda.common.bean.WendaDetailBean;
import com.xh.player.presenter.PlayerView;
import com.xh.player.widget.MakerHandWritingView;

import java.util.List;

/**
 * A question's detail page (BaseWendaDetailActivity) as BaseWendaDetailPresenter and its student
 * and teacher subclasses drive it: the question picture and strokes, the answers with their .cwp
 * playback, likes, favourites and the answer writing board.
 */
public interface IWendaDetailView {

    PlayerView getPlayerView();

    MakerHandWritingView getMakerView();

    View getContainerView();

    ImageView getIvBaseMap();

    HandWritingView getHandWritingViewNotCanWrite();

    void setQuestionAndAllAnswers(List<WendaDetailBean.Data.Answer> answers);

    void setRecommendStatus(boolean recommend, String nickName);

    /**
     * The flag and count are the state after the request, as WendaStatusData's opResult and num
     * report it. setLikeStatus works the same way.
     */
    void setCollectStatus(boolean collected, int collectNum);

    void setLikeStatus(boolean praised, int praiseNum);

    void setNotCanDrawStrokes(String strokes);

    void setCanDrawStrokes(String strokes);

    void startAnswer();

    void stopAnswer();

    /**
     * setLastFramVisible is spelled this way; implementers must keep the name.
     */
    void loadLastFrame(Bitmap lastBitmap);

    void setLastFramVisible(boolean visible);

    void loadImageSuccess(Bitmap bitmap);

    /**
     * With a position, only that answer's row changes. The no-argument overload refreshes every
     * answer.
     */
    void answerDataChange(int position);

    void answerDataChange();

    void detailSuccess();

    void detailFail(int statusCode, String errorMsg);

    void setRefreshEnable(boolean refreshable);
}
