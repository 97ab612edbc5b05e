/*
 * Binds question-and-answer list rows from the shared adapter_wenda_list layout. convert fills the
 * common views from a WendaListBean: a rounded thumbnail, the anonymity, collected and recommended
 * badges, the name, the time and a view, like and answer count line. It then hands the row to the
 * subclass through setData. loadImg is a helper that subclasses can use to load other images,
 * showing a toast when loading fails.
 */
package com.xh.new_wenda.adapter;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.business_module.glide.SmartGlideUtil;
import com.xh.business_module.glide.observer.ILoadResultObserver;
import com.xh.common.log.HLog;
import com.xh.common.util.Utils;
import com.xh.new_wenda.common.bean.WendaListBean;
import com.xh.new_wenda_module.R;
import com.xh.view.ToastUtil;

public abstract class BaseWendaListAdapter extends BaseQuickAdapter<WendaListBean, BaseViewHolder> {

    public BaseWendaListAdapter() {
        super(R.layout.adapter_wenda_list);
    }

    @Override
    protected void convert(BaseViewHolder holder, WendaListBean wendaListBean) {
        ImageView ivThumbnail = holder.getView(R.id.iv_thumbnail);
        ImageView ivAnonymity = holder.getView(R.id.iv_anonymity);
        TextView tvName = holder.getView(R.id.tv_name);
        TextView tvTime = holder.getView(R.id.tv_time);
        CheckBox cbAnonymous = holder.getView(R.id.cb_anonymous);
        ImageView ivRecommend = holder.getView(R.id.iv_recommend);
        ImageView ivCollect = holder.getView(R.id.iv_collect);
        TextView tvContent = holder.getView(R.id.tv_content);

        if (wendaListBean != null) {
            String thumbnailUrl = wendaListBean.getThumbnailUrl();
            // A resize query is added only when the URL does not already carry one, so the resize
            // instruction is never doubled.
            if (!TextUtils.isEmpty(thumbnailUrl) && !thumbnailUrl.contains("?x-oss-process=")) {
                thumbnailUrl += "?x-oss-process=" + "image/resize,m_mfit,h_308,w_480";
            }
            SmartGlideUtil.getInstance().loadImageRound(thumbnailUrl, 4, ivThumbnail);
            ivAnonymity.setVisibility(wendaListBean.getAnonymousStatus() == 0 ? View.GONE : View.VISIBLE);
            tvName.setText(wendaListBean.getStuName());
            ivCollect.setVisibility(wendaListBean.getCollectStatus() == 0 ? View.GONE : View.VISIBLE);
            tvTime.setText(wendaListBean.getTimeMark());
            // The badge is hidden unless the question is marked or recommended. When both are set,
            // the recommended icon is shown.
            if (wendaListBean.getMarkStatus() != 1 && wendaListBean.getRecommendStatus() != 1) {
                ivRecommend.setVisibility(View.GONE);
            } else {
                ivRecommend.setVisibility(View.VISIBLE);
                ivRecommend.setImageDrawable(ContextCompat.getDrawable(Utils.getContext(), wendaListBean.getRecommendStatus() == 1 ? R.drawable.icon_recommended : R.drawable.icon_remark));
            }
            tvContent.setText(wendaListBean.getViewNum() + "查看·" + wendaListBean.getLikeNum() + "点赞·" + wendaListBean.getAnswerNum() + "回答");
        }
        // Runs even when the bean is null, so setData implementations must handle a null bean.
        setData(holder, wendaListBean);
    }

    /**
     * 设置列表数据
     */
    protected abstract void setData(final BaseViewHolder holder, final WendaListBean bean);

    /**
     * 加载图片
     */
    protected void loadImg(final String url, ImageView iv) {
        // Nothing is done on success. A failed load shows a toast asking the user to retry and
        // logs the URL under the xhhyj tag.
        SmartGlideUtil.getInstance().
                loadImage(url, DiskCacheStrategy.RESOURCE, DecodeFormat.PREFER_ARGB_8888, 0.1f, 235, 180, new ILoadResultObserver() {
                            @Override
                            public void onLoadSuccess(Bitmap resource, Object[] widthHeightValues) {

                            }

                            @Override
                            public void onLoadFailed(String str) {
                                ToastUtil.showShort(Utils.getContext(), "图片加载失败，请重试！");
                                HLog.d("xhhyj", "老师端问答图片加载失败，url：" + url);
                            }
                        },
                        iv);
    }
}
