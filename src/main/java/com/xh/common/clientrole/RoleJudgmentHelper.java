/*
 * Tells which client build and which classroom role the running app has. The client checks compare
 * the application package name with fixed package strings. The role flags are plain booleans on
 * one lazily created shared instance, which other code sets through the setters and reads back.
 * The product-variant checks return fixed values, and of them only isYunKeTangApp returns true.
 */
package com.xh.common.clientrole;

import com.xh.common.util.Utils;
import com.zalnerex.provider.core.db.CPVDUserData;
import com.zalnerex.provider.core.dto.CPVDUser;

public class RoleJudgmentHelper {

    private static RoleJudgmentHelper roleJudgmentHelper;

    /**
     * Creates the shared instance on the first call and returns that same object afterwards; the
     * role flags live on it, so callers must go through this instance for the setters to be seen.
     */
    public static synchronized RoleJudgmentHelper getInstance() {
        if (roleJudgmentHelper == null) {
            synchronized (RoleJudgmentHelper.class) {
                if (roleJudgmentHelper == null) {
                    roleJudgmentHelper = new RoleJudgmentHelper();
                }
            }
        }
        return roleJudgmentHelper;
    }

    public boolean isTeacherClient() {
        if ("com.xh.smartclasstch".equals(Utils.getContext().getPackageName())) {
            return true;
        }
        return false;

    }

    public boolean isStudentClient() {
        if ("com.xh.smartclassstu".equals(Utils.getContext().getPackageName())) {
            return true;
        }
        return false;
    }

    private boolean getCpvUserRole() {
        CPVDUser user = CPVDUserData.getUser(Utils.getContext());
        if(user != null) {
            user.getUserType();
        }
        return false;
    }

    /**
     * All three role flags start false and keep their values until a setter runs; nothing here
     * resets them.
     */
    private boolean simpleApp = false;
    private boolean presenter = false;
    private boolean assistant = false;

    public boolean isSimpleApp() {
        return simpleApp;
    }

    public void setSimpleApp(boolean simpleApp) {
        this.simpleApp = simpleApp;
    }

    public boolean isPresenter() {
        return presenter;
    }

    public void setPresenter(boolean presenter) {
        this.presenter = presenter;
    }

    public boolean isAssistant() {
        return assistant;
    }

    public void setAssistant(boolean assistant) {
        this.assistant = assistant;
    }


    public boolean isPresenterBigScreen() {
        // True only when both simpleApp and presenter were set; for example, setSimpleApp(true)
        // alone still gives false here.
        return getInstance().isSimpleApp() && getInstance().isPresenter();
    }

    public boolean isAssistantBigScreen() {
        return getInstance().isSimpleApp() && getInstance().isAssistant();
    }

    public boolean isBaiFenYunApp(){
        return false;
    }

    public boolean isLianYunKeApp(){
        return false;
    }
    public boolean isYunKeTangApp(){

        return true;
    }

    public boolean isCorrectCenter(){

        return false;
    }

    public boolean isCourseMakerCenter(){

        return false;
    }
}
