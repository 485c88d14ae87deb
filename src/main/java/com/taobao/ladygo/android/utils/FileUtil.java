/*
 * Builds file paths under a per-package folder, checks external storage state, creates files and
 * formats byte counts for display. The static block picks the base directory once, when the class
 * loads: the external storage root when it is mounted, otherwise the app cache directory. Paths
 * are composed as base + package name + folder + name + postfix, and callers use createFile to
 * make the file along with any missing parent folders.
 */
package com.taobao.ladygo.android.utils;

import android.os.Environment;

import com.taobao.ladygo.android.LadygoApp;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

public class FileUtil {

    private static final String TAG = FileUtil.class.getSimpleName();
    /**
     * Chosen once in the static block and not re-evaluated, so a storage change after class load
     * does not move the base; it stays null if neither source is available.
     */
    public static String BASE_FILECACHE_PATH;

    /*
     * 目录名
     */
    /** tabbar 图标 */
    public static final String FOLDER_TABBAR = "tabbar";
    /** icon 图标 */
    public static final String FOLDER_ICON = "icon";
    /** 闪屏 */
    public static final String FOLDER_SPLASH = "splash";
    /** APK 文件目录 */
    public static final String FOLDER_APK = "apk";
    
    /*
     * 文件后缀名
     */
    /** 默认后缀名 */
    public static final String POSTFIX_DEFAULT = ".ju";
    /** png 后缀名 */
    public static final String POSTFIX_PNG = ".png";
    /** jpg 后缀名 */
    public static final String POSTFIX_JPG = ".jpg";
    /** apk 后缀名 */
    public static final String POSTFIX_APK = ".apk";

    static {
        // Runs when the class is first used; it needs LadygoApp.getApp() ready when external
        // storage is not mounted.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            BASE_FILECACHE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + File.separator;
        } else {
            if (null != LadygoApp.getApp().getCacheDir()) {
                // Concatenating a File with a String uses File.toString(), which is the cache
                // directory path.
                BASE_FILECACHE_PATH = LadygoApp.getApp().getCacheDir()
                        + File.separator;
            }
        }
    }
    
    /**
     * 组装文件名
     * @param fileName 文件名
     * @return
     */
    public static String buildFileName(String fileName) {
        // Appends the default .ju postfix, so 'logo' becomes 'logo.ju'.
        return buildFileName(fileName, FileUtil.POSTFIX_DEFAULT);
    }
    
    /**
     * 组装文件名
     * @param fileName 文件名
     * @param postfix 文件后缀名，例如：FileUtil.POSTFIX_PNG
     * @return
     */
    public static String buildFileName(String fileName, String postfix) {
        return fileName + postfix;
    }

    /**
     * get tabbar image file path
     *
     * @param fileName
     * @return
     */
    public static String getTabbarFilePath(String fileName) {
        return getFilePath(FOLDER_TABBAR, fileName);
    }

    /**
     * get icon image file path
     * 
     * @param fileName
     * @return
     */
    public static String getIconFilePath(String fileName) {
        return getFilePath(FOLDER_ICON, fileName);
    }
    
    /**
     * get apk file path
     * 
     * @param fileName
     * @return
     */
    public static String getApkFilePath(String fileName) {
    	return getFilePath(FOLDER_APK, fileName);
    }

    /**
     * get file path
     * 
     * @param folderName
     * @param fileName
     * @return
     */
    public static String getFilePath(String folderName, String fileName) {
        // Without an explicit postfix the .ju default is appended.
        return getFilePath(folderName, fileName, FileUtil.POSTFIX_DEFAULT);
    }

    /**
     * get file path
     * 
     * @param folderName
     * @param fileName
     * @return
     */
    public static String getFilePath(String folderName, String fileName, String filePostfix) {
        // For example, folder apk, name JuApp_1 and postfix .apk give
        // <base><package>/apk/JuApp_1.apk.
        return getFolderPath(folderName) + fileName + filePostfix;
    }

    /**
     * get folder path
     * 
     * @param folderName
     * @return
     */
    public static String getFolderPath(String folderName) {
        // The result always ends with a separator, so a file name can be appended directly.
        return BASE_FILECACHE_PATH + LadygoApp.getApp().getPackageName()
                + File.separator + folderName + File.separator;
    }

    /**
     * 判断SDCard是否可读写
     * 
     * @return boolean
     */
    public static boolean isSdcardWritable() {
        String state = Environment.getExternalStorageState();
        // Writable here only means mounted; read-only media return false.
        return Environment.MEDIA_MOUNTED.equals(state);
    }
    
    /**
     * 判断SDCard是否可读
     *  
     * @return boolean
     */
    public static boolean isSdcardReadable() {
        String state = Environment.getExternalStorageState();
        // Read-only mounted media also count as readable.
        return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }
    
    /**
     * 获取sdcard的路径
     * @return
     */
    public static String getSdcardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * 功能：创建一个文件
     * 
     * @param filepath
     *            文件的路径
     * @param recursion
     *            如果为true，则创建父目录
     * @return boolean 创建的文件是否为一个新的文件 *
     */
    public static boolean createFile(String filepath, boolean recursion)
            throws IOException {
        boolean result = false;
        File f = new File(filepath);

        // An existing file is left alone, and false is returned.
        if (!f.exists()) {
            try {
                // The first attempt does not touch the parents; an IOException leads to the branch
                // that creates parent folders when recursion is true.
                result = f.createNewFile();
            } catch (IOException e) {
                if (recursion) {
                    File parent = f.getParentFile();
                    // The mkdirs result is not checked; if the folders could not be made, the
                    // second createNewFile throws to the caller.
                    if (!parent.exists())
                        parent.mkdirs();
                    try {
                        result = f.createNewFile();
                    } catch (IOException e1) {
                        throw e1;
                    }
                } else {
                    throw e;
                }
            }
        }
        return result;
    }

    /**
     * 转换文件大小
     * 
     * @param fileS
     * @return
     */
    public static String formetFileSize(long fileS) {
        // The pattern '#.00' always prints two decimals: 1536 bytes gives 1536 / 1024 = 1.5,
        // printed as '1.50K'.
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        // Zero is special-cased because the pattern would otherwise print '.00B'.
        if (fileS == 0) {
           return "0B";
        } else if (fileS < 1024) {
            fileSizeString = df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {
            fileSizeString = df.format((double) fileS / 1024) + "K";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576) + "M";
        } else if (fileS < 1099511627776L){
            fileSizeString = df.format((double) fileS / 1073741824) + "G";
        } else {
            fileSizeString = df.format((double) fileS / 1099511627776L) + "T";
        }
        return fileSizeString;
    }
}
