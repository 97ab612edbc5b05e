/*
 * Holds one process-wide list of roll-call types. setSignTypes replaces its contents (null empties
 * it) and getSignTypes returns a new list, so later changes to either caller's list leave the
 * stored one unchanged.
 */
package com.xh.communits;

import com.xh.responsebean.SignTypeResponseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The kinds of roll call the teacher start call gave.
 */
public class SignTypeHelper {
    private static final SignTypeHelper INSTANCE = new SignTypeHelper();
    private final List<SignTypeResponseBean> mSignTypes = new ArrayList<>();

    public static SignTypeHelper getInstance() {
        return INSTANCE;
    }

    public void setSignTypes(List<SignTypeResponseBean> signTypes) {
        mSignTypes.clear();
        if (signTypes != null) {
            mSignTypes.addAll(signTypes);
        }
    }

    public List<SignTypeResponseBean> getSignTypes() {
        return new ArrayList<>(mSignTypes);
    }
}
