/*
 * Shows a dialog listing who liked a student, with the likers grouped under letter headings.
 * onCreateView reads the liked student's name and the liker ids from the arguments before handing
 * off to the base class, and initView then uses them for the header and for the background
 * grouping. On the background call, each id is resolved to a name and a group letter, the names
 * are collected per letter, and the groups are sorted. onResult then passes the list, shared
 * through mStudentListBeanList, to the adapter.
 */
package com.xh.simple.comm.weiget;

import android.os.Bundle;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.promeg.pinyinhelper.Pinyin;
import com.jaeger.recyclerviewdivider.RecyclerViewDivider;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.Student;
import com.xh.business_module.dbhelper.StudentDaoHelper;
import com.xh.common.base.BaseDialogFragment;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.Utils;
import com.xh.simple.comm.bean.StudentNameDetailBean;
import com.xh.simple.comm.manager.StudentNameDetailAdapter;
import com.xh.simple_module.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StudentLikeDetailDialog extends BaseDialogFragment {

    //被点赞的学生
    public static final String BY_LIKE_STU_NAME = "by_like_stu_name";
    //点赞的学生列表
    public static final String LIKE_STU_ID_LIST = "like_stu_id_list";

    private TextView mTvHead;
    private RecyclerView mRecyclerView;

    private List<StudentNameDetailBean> mStudentListBeanList;
    private StudentNameDetailAdapter mStudentNameDetailAdapter;
    private String byLikeStuName;
    private List<Integer> mLikeStuIdList;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Tapping outside the dialog or pressing back dismisses it.
        getDialog().setCanceledOnTouchOutside(true);
        setCancelable(true);
        // Without arguments both fields stay null, so the header is formatted with null and no
        // groups are built.
        Bundle data = getArguments();
        if (data != null) {
            byLikeStuName = data.getString(BY_LIKE_STU_NAME);
            // The caller must store an ArrayList<Integer> under LIKE_STU_ID_LIST for this read to
            // find it.
            mLikeStuIdList = data.getIntegerArrayList(LIKE_STU_ID_LIST);
        }
        return super.onCreateView(inflater,container,savedInstanceState);

    }

    @Override
    protected int getRootViewLayout() {
        return R.layout.layout_student_like_detail_dialog;
    }

    @Override
    protected void initView() {
        mTvHead = mRootView.findViewById(R.id.tv_head_student_like_detail);
        mRecyclerView = mRootView.findViewById(R.id.rv_content_student_like_detail);
        mTvHead.setText(Utils.getString(R.string.student_like_detail_list, byLikeStuName));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter starts empty and receives its data only in onResult.
        mStudentNameDetailAdapter = new StudentNameDetailAdapter(null);
        mRecyclerView.setAdapter(mStudentNameDetailAdapter);
        mRecyclerView.addItemDecoration(new RecyclerViewDivider.Builder(getContext())
                .setOrientation(1)
                .setStyle(2)
                .setColorRes(R.color.color_E4E4E4)
                .setSize(1.0F)
                .build());

        // The load starts only after the adapter exists, because onResult writes straight into it.
        disposeLikeListData();
    }

    @Override
    protected boolean isNeedHeadView() {
        return false;
    }

    @Override
    protected int getWindowAnimations() {
        return R.style.image_folder_dialog_fragment;
    }

    @Override
    protected int getDialogWidth() {
        return Utils.getDimension(com.xh.business_module.R.dimen.dp_600);
    }

    @Override
    protected int getDialogHeight() {
        return Utils.getDimension(com.xh.business_module.R.dimen.dp_560);
    }

    /**
     * Nothing here reacts to network changes, since all names come from local config and the local
     * student table.
     */
    @Override
    protected void netWorkChange(boolean isNetworkAvailable, int networkType) {

    }


    /**
     * 处理点赞数据
     */
    private void disposeLikeListData() {
        // The String result carries no data; the groups reach onResult through
        // mStudentListBeanList.
        new AbstractRxAsyncTask<String>() {

            @Override
            protected String call() {
                if (mLikeStuIdList != null) {
                    ArrayMap<String,List<StudentNameDetailBean.StudentNameBean>> arrayMap = new ArrayMap<>();
                    Student student;
                    for (Integer likeStuId : mLikeStuIdList) {
                        /*
                        当前登录用户本人点赞，用昵称拼音首字母分组
                         */
                        if (likeStuId == ClassRoomConfig.getInstance().getUserId()) {
                            // The current user is not looked up in the local student table. Their
                            // nickname's pinyin initial becomes the group key; an empty nickname
                            // is grouped under "#".
                            String nickName = ClassRoomConfig.getInstance().getNickName();
                            String pyNickName = Pinyin.toPinyin(nickName,"");
                            String firstLetter = pyNickName.isEmpty() ? "#" : String.valueOf(pyNickName.toCharArray()[0]);
                            addToList(arrayMap,likeStuId,firstLetter,nickName);
                        }else {
                            // An id with no row in the local table is skipped, so the dialog can
                            // show fewer names than there are ids.
                            student = StudentDaoHelper.getInstance().queryStudentByStudentId(likeStuId);
                            if (student != null) {
                                addToList(arrayMap,likeStuId,student.getLetters(),student.getUserName());
                            }
                        }


                    }
                    mStudentListBeanList = new ArrayList<>();
                    // ArrayMap iteration order is not alphabetical, so the sort below puts the
                    // groups in order.
                    for (String key : arrayMap.keySet()) {
                        mStudentListBeanList.add(new StudentNameDetailBean(key,arrayMap.get(key)));
                    }
                    // Only the first character of each key is compared, so "#" (0x23) comes before
                    // the capital letters (0x41 and up). Keys "W", "#", "A" end up as "#", "A",
                    // "W".
                    Collections.sort(mStudentListBeanList,(o1,o2) -> Character.compare(o1.getFirstLetter().toCharArray()[0],o2.getFirstLetter().toCharArray()[0]));
                }
                return "";
            }

            // Adds the name to the list of an existing letter, or starts a new one-element list
            // for a new letter. An id that appears twice is listed twice.
            private void addToList(ArrayMap<String,List<StudentNameDetailBean.StudentNameBean>> arrayMap, Integer likeStuId, String firstLetter,String stuName) {
                if (arrayMap.containsKey(firstLetter)) {
                    List<StudentNameDetailBean.StudentNameBean> list = arrayMap.get(firstLetter);
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    list.add(new StudentNameDetailBean.StudentNameBean(likeStuId,stuName));
                } else {
                    List<StudentNameDetailBean.StudentNameBean> list = new ArrayList<>();
                    list.add(new StudentNameDetailBean.StudentNameBean(likeStuId,stuName));
                    arrayMap.put(firstLetter,list);
                }
            }

            @Override
            protected void onResult(String ResultEntity) {

                // Receives the sorted groups built in call(), or null if no id list was passed in.
                mStudentNameDetailAdapter.setNewData(mStudentListBeanList);
            }
        }.execute();
    }
}
