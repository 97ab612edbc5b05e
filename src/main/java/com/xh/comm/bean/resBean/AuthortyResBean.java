package com.xh.comm.bean.resBean;

import com.xh.comm.bean.AuthorityDTO;
import com.xh.common.base.BaseResBean;

/**
 * Answer of the permission query.
 */
public class AuthortyResBean extends BaseResBean {
    private AuthorityDTO data;

    public AuthorityDTO getData() {
        return data;
    }
}
