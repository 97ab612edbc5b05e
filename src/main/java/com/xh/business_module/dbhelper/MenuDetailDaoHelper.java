/*
 * Keeps the menu table. insert replaces the whole table with a new list, and queryAllMenuList
 * reads the non-hidden entries ordered by ToolIndex. getInstance lazily creates one shared helper.
 */
package com.xh.business_module.dbhelper;

import com.xh.business_module.db.MenuDetail;
import com.xh.business_module.dbtool.DaoManager;
import com.xh.greendao.MenuDetailDao;

import java.util.ArrayList;
import java.util.List;

public class MenuDetailDaoHelper {
    private MenuDetailDao menuDetailDao;
    private static MenuDetailDaoHelper menuDetailDaoHelper;


    public MenuDetailDaoHelper() {
        menuDetailDao = DaoManager.getInstance().getDaoSession().getMenuDetailDao();
    }
    public static synchronized MenuDetailDaoHelper getInstance() {
        if (menuDetailDaoHelper == null) {
            synchronized (MenuDetailDaoHelper.class) {
                if (menuDetailDaoHelper == null) {
                    menuDetailDaoHelper = new MenuDetailDaoHelper();
                }
            }
        }
        return menuDetailDaoHelper;
    }

    /**
     * 清空后批量添加菜单
     */

    public void insert(List<MenuDetail> menuDetailList) {
        try {
            // The delete and the batch insert are separate calls. If insertInTx fails, the table
            // stays empty and the exception is only printed.
            menuDetailDao.deleteAll();
            menuDetailDao.insertInTx(menuDetailList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取所有的菜单
     */

    public ArrayList<MenuDetail> queryAllMenuList() {
        // In SQL, notEq("HIDDEN") is false for a NULL value, so rows whose Extend is NULL are left
        // out too.
        return (ArrayList<MenuDetail>)menuDetailDao.queryBuilder().where(MenuDetailDao.Properties.Extend.notEq("HIDDEN")).orderAsc(MenuDetailDao.Properties.ToolIndex).list();
    }
}
