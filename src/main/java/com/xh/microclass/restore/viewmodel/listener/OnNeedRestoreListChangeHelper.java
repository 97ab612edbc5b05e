/*
 * Sends each result of loading the pending-restore lesson list to every registered listener.
 * Listeners live in a list that is created on the first add, and add skips nulls and duplicates.
 * doRestoreClassListChange loops over a copy of that list, so listeners may add or remove
 * listeners from inside onResult. clearListenerList drops the whole list, so later changes reach
 * no one until a listener is added again.
 */
package com.xh.microclass.restore.viewmodel.listener;

import com.xh.business_module.db.MicroRestoreEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 待还原课 列表数据变化监听
 */
public class OnNeedRestoreListChangeHelper
{
    /**
     * Null until the first add and again after clearListenerList; every method checks for null
     * before using it.
     */
    private List<OnNeedRestoreListChangeListener> onNeedRestoreListChangeListenerList;

    /**
     * @description 待还原课列表数据变化
     */
    public void doRestoreClassListChange( boolean isSuccess, List<MicroRestoreEntity> microRestoreEntityList )
    {
        if( null != onNeedRestoreListChangeListenerList )
        {
            // Copying first means a listener that removes itself or adds another inside onResult
            // cannot cause a ConcurrentModificationException on the live list.
            List<OnNeedRestoreListChangeListener> tempList = new ArrayList<>(onNeedRestoreListChangeListenerList);
            for( OnNeedRestoreListChangeListener onNeedRestoreListChangeListener : tempList )
            {
                onNeedRestoreListChangeListener.onResult( isSuccess, microRestoreEntityList );
            }
        }
    }

    /**
     * @description 待还原课列表数据变化监听
     */
    public interface OnNeedRestoreListChangeListener
    {
        void onResult(boolean isSuccess, List<MicroRestoreEntity> microRestoreEntityList);
    }

    public void addOnNeedRestoreListChangeListener(OnNeedRestoreListChangeListener onNeedRestoreListChangeListener )
    {
        if ( null == onNeedRestoreListChangeListenerList )
            onNeedRestoreListChangeListenerList = new ArrayList<>();

        // contains uses equals, so adding the same listener twice leaves one entry, and that
        // listener is called once per change.
        if( null != onNeedRestoreListChangeListener && !onNeedRestoreListChangeListenerList.contains( onNeedRestoreListChangeListener ) )
            onNeedRestoreListChangeListenerList.add( onNeedRestoreListChangeListener );
    }

    public void removeOnNeedRestoreListChangeListener( OnNeedRestoreListChangeListener l )
    {
        if ( null != onNeedRestoreListChangeListenerList && null != l )
            onNeedRestoreListChangeListenerList.remove( l );
    }

    public void clearListenerList()
    {
        onNeedRestoreListChangeListenerList = null;
    }

}
