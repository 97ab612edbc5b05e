package com.xh.new_wenda.stu.bean.res;

import java.util.List;

/**
 * The permissions of the current user in the classroom.
 */
public class AuthorityDTO {

    /**
     * Look up a permission by type (115, for example) and check its code. This may be null when
     * the reply lists none.
     */
    private List<AuthoritiesBean> authorities;

    public List<AuthoritiesBean> getAuthorities() {
        return authorities;
    }

    public void setAuthorities(List<AuthoritiesBean> authorities) {
        this.authorities = authorities;
    }

    /**
     * One permission: its type (115 is asking with a photo) and code (1 granted).
     */
    public static class AuthoritiesBean {

        private int type;
        private int code;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }
    }
}
