/*
 * Builds and parses the comma-joined submit content string: appendSubmitContent joins list entries
 * from the second onward with commas, and splitSubmitContent reads the first two comma-separated
 * fields back as a pair.
 */
package com.xh.pdf.papercorrect.manager

/**
 * 学生端-批改-试卷 提交内容字段处理类
 * 字符格式 :"翻译,修改"
 */
object PagerStuSubmitContentHelper {

    fun appendSubmitContent(onlineFilePathList: MutableList<String>?):String{
        val sb = StringBuilder()
        onlineFilePathList?.forEachIndexed { index, onlineFilePath ->
            when(index){
                // Index 0 is skipped, so [a, b, c] becomes "b,c", and a one-element or null list
                // gives an empty string.
                0->{
                    //首项不参与拼接
                }
                1->{
                    sb.append(onlineFilePath)
                }
                else->{
                    sb.append(",")
                    sb.append(onlineFilePath)
                }
            }
        }
        return sb.toString()
    }

    /**
     * 拆分字符串
     * 字符格式 :"翻译,修改"
     */
    fun splitSubmitContent(submitContent: String?):Pair<String,String>{
        if (submitContent.isNullOrEmpty()){
            return Pair("","")
        }else{
            //优先判断是否包含","
            if (submitContent.contains(",")){
                val split = submitContent.split(",")
                // For example "x,y,z" yields (x, y); any fields past the second are dropped.
                if (split.size >= 2){
                    return Pair(split[0],split[1])
                }else{
                    return  Pair(split[0],"")
                }
            }else{
                return  Pair(submitContent,"")
            }
        }
    }
}
