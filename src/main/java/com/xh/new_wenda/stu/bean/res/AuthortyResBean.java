/*
 * Wraps the permission reply: code and msg come from BaseResBean, and data holds the type and code
 * pairs.
 */
package com.xh.new_wenda.stu.bean.res;

import com.xh.common.base.BaseResBean;

/**
 * Reply of /api/v1/authority.
 */
public class AuthortyResBean extends BaseResBean {

    private AuthorityDTO data;

    public AuthorityDTO getData() {
        return data;
    }

    public void setData(AuthorityDTO data) {
        this.data = data;
    }
}
