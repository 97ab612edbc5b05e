/*
 * Builds a full-screen dialog in which a teacher composes a message from template phrases. Each
 * top-level template entry becomes a titled ViewPager page whose RecyclerView lists that entry's
 * child phrases. Tapping a phrase inserts it at the cursor of the text box. The send button is
 * enabled only while the text differs from the empty class-name prefix, and it hands the text to
 * the registered listener. A layout listener scrolls the window up while the soft keyboard covers
 * the content.
 */
package com.xh.business_module.response.ui;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.R;
import com.xh.business_module.response.http.req.ResponseMessageTemplateResBean;
import com.xh.business_module.response.ui.adapter.ResponseMessageItemAdapter;
import com.xh.business_module.response.ui.adapter.ResponseMessageItemAdapter.MessageItem;
import com.xh.business_module.response.ui.widget.ViewPagerTitleView;
import com.xh.common.dialog.BaseDialog;
import com.xh.common.util.OneDrawableUnits;
import com.xh.player.util.ImageUtils;
import com.xh.player.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Callers in this feature call show, then setStuName and setClassName, then setData, and finally
 * setOnSendClickListener.
 */
public class ResponseMessageDialog {
    private Context mContext;

    private BaseDialog mDialog;
    private View container;
    private ViewPager viewPager;
    private ViewPagerTitleView viewTitle;
    private ImageView ivClose;
    private EditText etContent;
    private TextView tvSend;
    /**
     * Only stored; the student's name reaches the screen through the send button's label.
     */
    private String stuName;

    /**
     * Used only through getFormatClassName, which builds both the starting text and the "nothing
     * typed yet" value for the send button.
     */
    private String className;


    private OnSendClickListener onSendClickListener;

    public ResponseMessageDialog(Context context) {
        // With a null context no dialog or views are created, so show and cancel do nothing and
        // the setters must not be called.
        if (context == null) {
            return;
        }

        mContext = context;
        mDialog = new BaseDialog(context, R.style.dialogFullScreen);
        mDialog.setContentView(R.layout.dialog_response_message);
        // Sizing the content to the whole screen lets the keyboard listener compare it against the
        // full root-view height.
        mDialog.setContentSize(ScreenUtils.getScreenWidth(mContext), ScreenUtils.getScreenHeight(mContext));

        container = mDialog.findViewById(R.id.container);
        viewPager = mDialog.findViewById(R.id.view_pager);
        viewTitle = mDialog.findViewById(R.id.view_title);
        ivClose = mDialog.findViewById(R.id.iv_close);
        etContent = mDialog.findViewById(R.id.et_content);
        tvSend = mDialog.findViewById(R.id.tv_send);

        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = etContent.getText().toString();
                // For a class "Math" the prefix is "《Math》：", so that exact text keeps send
                // disabled and "《Math》：Good" enables it.
                tvSend.setEnabled(!TextUtils.isEmpty(content) && !getFormatClassName().equals(content));
            }
        });

        // The watcher only fires on later edits, so the initial state is set here by hand.
        tvSend.setEnabled(false);
        ivClose.setOnClickListener(v -> {
            cancel();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        tvSend.setOnClickListener(v -> {
            if (onSendClickListener != null) {
                onSendClickListener.onSendClick(etContent.getText().toString());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        tvSend.setBackground(OneDrawableUnits.getInstance().createDrawable(R.drawable.shape_bt_response_message_dialog));
    }

    public void setData(List<ResponseMessageTemplateResBean.DataBean.ListValueBean> preCommentList) {
        List<String> titleList = new ArrayList<>();
        List<View> viewList = new ArrayList<>();
        // One title and one pre-inflated page view are made per top-level entry. The page views
        // are reused, so a page leaves and rejoins the pager as the same view object.
        for (ResponseMessageTemplateResBean.DataBean.ListValueBean bean : preCommentList) {
            titleList.add(bean.getContent());
            viewList.add(LayoutInflater.from(mContext).inflate(R.layout.item_view_page_response_message, null));
        }

        viewTitle.setTitleList(titleList);
        PagerAdapter pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return preCommentList.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
                return view == o;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // A new item adapter is built each time the pager instantiates a page, so a phrase
                // selection is not kept after the page has been destroyed and recreated.
                View view = viewList.get(position);
                RecyclerView rvResponseMessage = view.findViewById(R.id.rv_response_message);
                List<MessageItem> lstData = new ArrayList<>();
                for (ResponseMessageTemplateResBean.DataBean.ListValueBean bean : preCommentList.get(position).getChildren()) {
                    lstData.add(new MessageItem(bean.getContent()));
                }
                ResponseMessageItemAdapter responseMessageItemAdapter = new ResponseMessageItemAdapter(lstData);
                responseMessageItemAdapter.setOnItemClickListener((adapter, view1, position1) -> {
                    MessageItem messageItem = responseMessageItemAdapter.getData().get(position1);
                    // The phrase goes in at the cursor rather than replacing the text, and the
                    // cursor is then moved to the end so that further typing appends.
                    insertContent(etContent, messageItem.getContent());
                    responseMessageItemAdapter.select(position1);
                    etContent.setSelection(etContent.getText().length());
                });
                rvResponseMessage.setAdapter(responseMessageItemAdapter);

                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // Only detaches the view; it stays in viewList for the next instantiateItem at
                // this position.
                container.removeView(viewList.get(position));
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return titleList.get(position);
            }
        };
        viewPager.setAdapter(pagerAdapter);
        // Title taps and page swipes keep each other in step in both directions, with the title
        // strip following the scroll offset.
        viewTitle.setOnItemClickListener(position -> viewPager.setCurrentItem(position, true));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                viewTitle.onPageScrolled(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                viewTitle.select(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void show() {
        try {
            if (mDialog != null) {
                mDialog.show();
                // The layout listener needs the decor view, which is read only after the dialog
                // has been shown.
                addLayoutListener(mDialog.getWindow().getDecorView(), container);
            }
        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    public void cancel() {
        if (mDialog != null) {
            mDialog.cancel();
        }
        // After cancel the instance cannot be shown again, but its views stay referenced, so
        // setters still run without error.
        mContext = null;
        mDialog = null;
    }

    public void setOnSendClickListener(OnSendClickListener onSendClickListener) {
        this.onSendClickListener = onSendClickListener;
    }

    public interface OnSendClickListener {
        void onSendClick(String content);
    }

    public void setStuName(String stuName) {
        this.stuName = stuName;
        // For example, the name "Li" produces the label "发送给Li".
        tvSend.setText(String.format("发送给%s", stuName));
    }

    public void setClassName(String className) {
        this.className = className;
        etContent.setText(getFormatClassName());
        // Putting the cursor after the prefix makes inserted phrases and typed text follow the
        // class name.
        etContent.setSelection(etContent.getText().toString().length());
    }

    private String getFormatClassName(){
        return String.format("《%s》：",className);
    }

    private void insertContent(EditText editText, String content) {
        // The text is inserted at the selection start, and any selected text is kept rather than
        // replaced.
        int index = editText.getSelectionStart();
        Editable editable = editText.getText();
        editable.insert(index, content);
    }

    // Scrolls the root view up so the given view stays visible above the soft keyboard
    private void addLayoutListener(final View main, final View scroll2) {
        // A root view at 1080 px with a visible bottom of 680 hides 400 px (above the 100 px
        // keyboard threshold). If the container ends at y 900, the content scrolls up by 220 px.
        // When the hidden part is 100 px or less, the scroll is reset to 0.
        main.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect rect = new Rect();
            main.getWindowVisibleDisplayFrame(rect);
            int mainInvisibleHeight = main.getRootView().getHeight() - rect.bottom;
            if (mainInvisibleHeight > 100) {
                int[] location = new int[2];
                scroll2.getLocationInWindow(location);
                int srollHeight = (location[1] + scroll2.getHeight()) - rect.bottom;
                main.scrollTo(0, srollHeight);
            } else {
                main.scrollTo(0, 0);
            }
        });
    }
}
