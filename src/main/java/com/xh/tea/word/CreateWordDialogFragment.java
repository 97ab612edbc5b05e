/*
 * Shows a dialog where the user types text, lists saved text history from a local database
 * filtered by what is typed, and submits the text to create a task. Each edit goes to
 * afterTextChanged, which posts a delayed message to TextChangeHandler. When 400 ms pass with no
 * further edit, the handler calls doSearch, which reloads the history and keeps the entries
 * containing the text. The IME send action and the send button both go to doSendContent, which
 * checks the text and the ids read in onCreate, then builds a WordCreateReqBean and calls
 * CreateTaskHelper. On success the text is saved to history and the dialog closes, and every
 * dismiss path clears the input.
 */
package com.xh.tea.word;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.R;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.db.WordRecordEntity;
import com.xh.business_module.dbhelper.WordRecordDaoHelper;
import com.xh.business_module.helper.CreateTaskHelper;
import com.xh.common.base.BaseActivity;
import com.xh.common.base.BaseDialogFragment;
import com.xh.common.util.InputFilterHelper;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.common.widget.ClearEditText;
import com.xh.tea.word.requestbean.WordCreateReqBean;
import com.xh.xhcore.common.util.XHKeyBoardUtil;
import com.xh.xhcore.common.util.XHSPUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CreateWordDialogFragment extends BaseDialogFragment implements TextView.OnEditorActionListener, TextWatcher, BaseQuickAdapter.OnItemClickListener, View.OnClickListener {
    private static final String TAG = CreateWordDialogFragment.class.getSimpleName();
    /**
     * Created as the fragment is built and shared by afterTextChanged, which posts messages, and
     * handleMessage, which receives them.
     */
    private TextChangeHandler mTextChangeHandler = new TextChangeHandler(this);
    private static final int MESSAGE_SEND = 1001;//文字搜索
    /**
     * Debounce delay in milliseconds between the last edit and the history search.
     */
    private static final long INTERVAL = 400;

    private ImageView mBackIv;
    private ClearEditText mSearchEt;
    private RecyclerView mRecyclerView;
    private WordHistoryAdapter mHistoryAdapter;
    private TextView mSendTv;

    //根据文字生成案例所需的参数
    private String mClassroomId;//教室Id【必传】
    private String mDesktopId;//桌面Id【必传】
    private int mUserId;//用户id【必传】

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The ids are read only once, at creation. doSendContent rejects an empty classroom or
        // desktop id and a user id of 0.
        mClassroomId = ClassRoomConfig.getInstance().getClassRoomId();
        mDesktopId = ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition();
        mUserId = XHSPUtil.getInt("teacher_userId");
    }

    @Override
    protected int getDialogWidth() {
        return Utils.getDimension(R.dimen.dp_620);
    }

    @Override
    protected int getDialogHeight() {
        return Utils.getDimension(R.dimen.dp_440);
    }

    @Override
    protected int getDialogGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected boolean getOnCancelTouchOutside() {
        return false;
    }

    @Override
    protected int getWindowAnimations() {
        return R.style.image_folder_dialog_fragment;
    }

    @Override
    public void dismissAllowingStateLoss() {
        // clear runs after the dialog has been dismissed. Its setText("") fires afterTextChanged,
        // which schedules a search with empty text.
        super.dismissAllowingStateLoss();
        clear();
    }

    @Override
    public void dismiss() {
        // Same cleanup as dismissAllowingStateLoss, so the next time the dialog is shown it opens
        // with an empty input.
        super.dismiss();
        clear();
    }

    //清除数据
    private void clear(){
        ((BaseActivity)getActivity()).hideSoftKeyboard();
        mSearchEt.setText("");
    }

    @Override
    protected boolean isNeedHeadView() {
        return false;
    }

    @Override
    protected int getRootViewLayout() {
        return R.layout.fragment_word_function;
    }

    @Override
    protected void netWorkChange(boolean connected, int networkTypeCode) {

    }

    //获取文字信息
    public List<WordRecordEntity> getData() {
        // Queries the database on every call, so doSearch filters fresh records rather than the
        // rows the adapter currently holds.
        return WordRecordDaoHelper.newInstance().queryData();
    }

    @Override
    protected void initView() {
        mBackIv = (ImageView) generateFindViewById(R.id.word_create_back_iv);
        mBackIv.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.close_dialog_button));
        mBackIv.setOnClickListener(this);
        mSendTv = (TextView) generateFindViewById(R.id.word_send_tv);
        mSendTv.setBackground(OneDrawableUnits.getInstance().createDrawable(R.drawable.choice_bg_btn_radius_8_selector));
        mSendTv.setOnClickListener(this);
        mSearchEt = (ClearEditText) mRootView.findViewById(R.id.word_tv_search);
        mSearchEt.setFilters(InputFilterHelper.getInstance().editFilter(30));
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.word_recycle_view);

        mSearchEt.addTextChangedListener(this);
        mSearchEt.setOnEditorActionListener(this);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mHistoryAdapter = new WordHistoryAdapter(getData());
        mRecyclerView.setAdapter(mHistoryAdapter);

        mHistoryAdapter.setOnItemClickListener(this);
        // The record is deleted from the database first and then from the adapter list. The
        // position comes from getAdapterPosition at click time, so it tracks earlier removals.
        mHistoryAdapter.setOnViewClickListener((position, bean) -> {
            WordRecordDaoHelper.newInstance().delete(bean);
            mHistoryAdapter.getData().remove(bean);
            mHistoryAdapter.notifyItemRemoved(position);
        });
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        String text = charSequence.toString();
        // Fires on every change while the text is 30 characters or longer, not only when the
        // length first reaches 30.
        if (text.length() >= 30) {
            ToastUtils.showShort("已输入30个字符！");
        }
    }

    /**
     * 输入完了后
     *
     * @param editable
     */
    @Override
    public void afterTextChanged(Editable editable) {
        String text = editable.toString().trim();

        // Dropping the pending message restarts the debounce. If "a", "b" and "c" are typed less
        // than 400 ms apart, only the last message, carrying "abc", is delivered.
        if (mTextChangeHandler.hasMessages(MESSAGE_SEND)) {
            mTextChangeHandler.removeMessages(MESSAGE_SEND);
        }
        Message message = new Message();
        message.what = MESSAGE_SEND;
        // The text is trimmed before it is posted, so input made only of spaces searches as empty
        // and shows the whole history.
        message.obj = text;
        mTextChangeHandler.sendMessageDelayed(message, INTERVAL);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
        // Only the send action triggers a submit. Returning false still lets the editor run its
        // default handling.
        boolean isAction = actionId == EditorInfo.IME_ACTION_SEND;

        if (isAction) {
            XHKeyBoardUtil.closeKeybord(mSearchEt, getContext());
            String text = mSearchEt.getText().toString().trim();
            doSendContent(text);
        }
        return false;
    }

    //发送文字内容，生成案例
    private void doSendContent(String content) {
        // The caller passes the text already trimmed, so blank input stops here with a toast.
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showShort("请输入文字!");
            return;
        }

        //参数校验
        if (TextUtils.isEmpty(mClassroomId) ||
                TextUtils.isEmpty(mDesktopId) ||
                mUserId == 0) {
            ToastUtils.showShort("参数错误!" + "mClassroomId:" + mClassroomId + " mDesktopId: " + mDesktopId + " mUserId: " + mUserId);
            return;
        }

        // The current time is stored in the request. On success the same value becomes the history
        // entry's timestamp.
        final WordCreateReqBean wordCreateReqBean = new WordCreateReqBean(mClassroomId, content, mDesktopId, mUserId, System.currentTimeMillis());

        //生成案例
        showProgress();
        CreateTaskHelper.getInstance().createTask(1,
                wordCreateReqBean,
                new CreateTaskHelper.ICreateTaskCallBackListener() {
                    @Override
                    public void createTaskSuccess(TaskDetail data) {
                        // The callback can arrive after the dialog has been removed. In that case
                        // nothing is saved and the progress indicator is left alone.
                        if (!CreateWordDialogFragment.this.isAdded()) {
                            return;
                        }
                        //添加历史记录
                        WordRecordDaoHelper.newInstance().insert(new WordRecordEntity(wordCreateReqBean.getCreateTime(), wordCreateReqBean.getContent(), ""));
                        // The dialog is dismissed before the progress indicator is hidden.
                        dismissAllowingStateLoss();
                        hideProgress();
                    }

                    @Override
                    public void createTaskFailed(int code, String msg) {
                        if (!CreateWordDialogFragment.this.isAdded()) {
                            return;
                        }
                        hideProgress();
                        ToastUtils.showShort("msg: " + msg + " code: " + code);
                    }
                });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        WordRecordEntity bean = (WordRecordEntity) adapter.getItem(position);
        if (bean != null) {
            // Setting the text fires afterTextChanged, so after the delay the list is narrowed to
            // entries containing the chosen text. The selection puts the cursor at the end.
            mSearchEt.setText(bean.getContent());
            try{
                mSearchEt.setSelection(bean.getContent().length());
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // A click arriving too soon after the last one is swallowed. Every exit path still reports
        // the click to the Sensors Data tracker.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }

        if (view == mBackIv) {
            dismissAllowingStateLoss();
        } else if (view == mSendTv) {
            // With no network the send is skipped. noNetWorkCheck returns true in that case.
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }

            doSendContent(mSearchEt.getText().toString().trim());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void handleMessage(Message msg) {
        // Only MESSAGE_SEND is handled. Any other message is ignored.
        switch (msg.what) {
            case MESSAGE_SEND://文字搜索
                String text = (String) msg.obj;

                doSearch(text);
                break;
            default:
                break;
        }
    }

    /**
     * 执行搜索：按输入文字过滤历史记录，输入为空时显示全部
     *
     * @param text
     */
    private void doSearch(String text) {
        List<WordRecordEntity> data = getData();
        // Empty text shows every record. Otherwise a new list is built so the database result
        // itself is left unchanged.
        if (TextUtils.isEmpty(text)) {
            mHistoryAdapter.setNewData(data);
        } else {
            List<WordRecordEntity> list = new ArrayList<>();
            for (WordRecordEntity bean : data) {
                // The match is a case-sensitive substring test: "cat" matches "concatenate" but
                // not "Cat". Null entries and entries with null content are skipped.
                if (bean != null && bean.getContent() != null && bean.getContent().contains(text)) {
                    list.add(bean);
                }
            }
            mHistoryAdapter.setNewData(list);
        }
    }

    /**
     * 弱引用持有Fragment，避免内存泄漏
     */
    private static class TextChangeHandler extends Handler {
        /**
         * Only a weak reference is held, so pending messages do not keep a dismissed fragment
         * alive.
         */
        WeakReference<CreateWordDialogFragment> mWeakReference;

        TextChangeHandler(CreateWordDialogFragment fragment) {
            // The no-argument Handler constructor binds to the looper of the thread creating the
            // fragment, which is where handleMessage runs.
            super();
            mWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The message is dropped once the fragment has been garbage-collected.
            CreateWordDialogFragment fragment = mWeakReference.get();
            if (fragment != null) {
                fragment.handleMessage(msg);
            }
        }
    }

    /**
     * A non-static inner class, so each adapter is tied to its dialog instance. Its rows show the
     * text and a delete icon.
     */
    public class WordHistoryAdapter extends BaseQuickAdapter<WordRecordEntity, BaseViewHolder> {
        private OnViewClickListener mOnViewClickListener;

        void setOnViewClickListener(OnViewClickListener onViewClickListener) {
            mOnViewClickListener = onViewClickListener;
        }

        WordHistoryAdapter(List<WordRecordEntity> data) {
            super(R.layout.word_function_item_layout, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, WordRecordEntity bean) {
            helper.setText(R.id.word_text_item_tv, bean.getContent());

            ImageView deleteIv = helper.getView(R.id.word_delete_item_iv);
            deleteIv.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.mipmap.word_history_delete_icon));
            // The listener is reattached on every bind. The position is read when the icon is
            // clicked, not when the row is bound.
            helper.setOnClickListener(R.id.word_delete_item_iv, v -> {
                if (mOnViewClickListener != null) {
                    mOnViewClickListener.click(helper.getAdapterPosition(), bean);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
    }

    /**
     * 处理item点击删除的回调接口
     */
    public interface OnViewClickListener {
        /**
         * Receives the row position at click time and the record shown in that row, so the
         * receiver can remove both.
         */
        void click(int position, WordRecordEntity itemBean);
    }
}
