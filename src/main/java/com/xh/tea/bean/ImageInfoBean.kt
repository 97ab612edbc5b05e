package com.xh.tea.bean

/**
 * 主管去筛选的数据
 */
data class ImageInfoBean (val screenWidth:Int,// 屏幕宽度
                          val screenHeight:Int,// 屏幕高度
                          var imageUrl:String,// 图片的URL
                          val width:Int, // 图片显示的宽度
                          val height:Int, // 图片显示的高度
                          val left:Int,  // 显示的左偏移量
                          val top:Int,)  // 显示的上偏移量
