/*
 * Appends one timestamped line, a yyyy-MM-dd HH:mm:ss time, a colon and the text, to MPTT.txt in
 * the MPTTLog folder on external storage, only while that storage is mounted. The folder and file
 * are created when absent. Once the file exceeds 10,000,000 bytes it is deleted and recreated
 * empty before the write. Any Exception is caught and logged, so callers get none.
 */
package com.mirelio.mppt.view;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

//写日记
public class SaveLog {

    public static void SaveLog(String contents) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String line = formatter.format(new Date()) + ":" + contents + "\n";
        try {
            // 仅在SD卡已挂载时写入
            if (android.os.Environment.getExternalStorageState()
                    .equals(Environment.MEDIA_MOUNTED)) {
                File logDir = new File("/sdcard/MPTTLog");
                if (!logDir.exists()) {
                    logDir.mkdir();
                }
                File file = new File("/sdcard/MPTTLog" + File.separator + "MPTT.txt");
                if (!file.exists()) {
                    file.createNewFile();
                }

                if (file.length() > 10000000) {// 10M
                    try {
                        file.delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        file = new File("/sdcard/MPTTLog" + File.separator + "MPTT.txt");
                        if (!file.exists()) {
                            file.createNewFile();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                //true+前面的内容，false 覆盖前面内容
                try (FileWriter fw = new FileWriter(file, true)) {
                    fw.write(line);
                }
            }
        } catch (Exception e) {
            Log.e("xxx", "d:" + e.getLocalizedMessage());
        }

    }
}
