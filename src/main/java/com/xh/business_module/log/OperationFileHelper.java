/*
 * Appends timestamped lines to a single operation log text file on external storage, through one
 * shared instance from getInstance. save returns at once unless external storage is mounted,
 * deletes the file once it has grown past MAX_FILE_SIZE so the next write starts a fresh file,
 * prefixes the current time and adds a newline, then hands the line to writeFile, which opens the
 * file in append mode on every call.
 */
package com.xh.business_module.log;

import android.os.Environment;

import com.xh.business_module.fileconfig.FilePathUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class OperationFileHelper {

    private static OperationFileHelper operationFileHelper;
    /**
     * 2 * 1024 * 1024 = 2,097,152 bytes; a file of 2,097,153 bytes is deleted before the next
     * write, while one of exactly 2,097,152 bytes is kept.
     */
    private static int MAX_FILE_SIZE=1024*1024*2;//2MB

    public static synchronized OperationFileHelper getInstance(){

        if(operationFileHelper==null){

            synchronized (OperationFileHelper.class){
                if(operationFileHelper==null){
                    operationFileHelper=new OperationFileHelper();
                }
            }

        }

        return operationFileHelper;

    }




    public void save(String content){

        boolean sdCardExist = Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED);   //判断sd卡是否存在
        if (!sdCardExist) {
            return;
        }


        String filePath = FilePathUtil.getOperationLogPath() + File.separator+"operlog.txt";
        File file=new File(filePath);

        if(file.exists() && file.length()>MAX_FILE_SIZE){
            file.delete();
        }

//  换行和时间戳添加在这里，方便使用
        content =getCurrentData()+ "  " +
                content + "\n";

        writeFile(filePath, content);


    }



    public void writeFile(String filePath, String content) {


        FileWriter fw = null;
        try {
            //以追加方式写入文件尾部
            fw = new FileWriter(filePath, true);
            fw.write(content);

        } catch (IOException e) {
            ZhLog.logNoToSave("错误了..."+e.getMessage());
            e.printStackTrace();
        } finally {
            if(fw != null) {
                try {
                    fw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    ZhLog.logNoToSave("错误了2..."+e.getMessage());
                }
            }
        }
    }


    //通过SimpleDateFormat来格式化时间
    public String getCurrentData() {
        SimpleDateFormat format3 = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        return format3.format(curDate);
    }



}
