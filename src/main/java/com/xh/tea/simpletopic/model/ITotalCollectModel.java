/*
 * Model contract for fetching a collected-work list from a request bean.
 */
package com.xh.tea.simpletopic.model;

import com.xh.tea.bean.req.CollectListReqBean;

public interface ITotalCollectModel {

    void getCollectWorkList(CollectListReqBean bean);
}
