/*
 * Keeps one shared list of record strings in a companion object; isPackage returns true while any
 * added entry has not been removed.
 */
package com.xh.recordscreen.record

/**
Desc : 录屏标志
 **/
class RecordPackageStatusHelper {
    companion object{
        /**
         * Duplicates are kept, and each remove call drops only one matching entry.
         */
        private val packageRecords=ArrayList<String>()

        fun addPackageRecord(packageRecord:String){
            packageRecords.add(packageRecord)
        }
        fun removePackageRecord(packageRecord:String){
            packageRecords.remove(packageRecord)
        }

        fun isPackage():Boolean{
            return packageRecords.isNotEmpty()
        }
    }
}
