/*
 * Stores and reads a device hid string in a file named by COMMON_HID inside a hidden directory on
 * external storage. getRootDir finds or creates the directory and getTempFile finds or creates the
 * file in it. writeHid and readHid build on those two with the generic writeContent and
 * readContent.
 */
package com.taobao.dp.service;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 文件管理
 * 
 */
public class CommonFileManager {
  public static final String COMMON_HID = "hid.dat";
  private static final String ROOT_DIR = ".com.taobao.dp";

  /**
   * 获取sdcard目录
   * 
   * @return 目录文件对象
   */
  public static File getExternalStorageDir() {
    return Environment.getExternalStorageDirectory();
  }


  /**
   * 取得根目录全文件名，根目录放在外部存储目录下
   * 
   * @return 根目录的全文件名
   */
  public static String getRootDir() {

    // Gives null when storage is not mounted or the directory cannot be made, and getTempFile then
    // returns "".
    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
      File rootDir = new File(getExternalStorageDir().getAbsolutePath() + "/" + ROOT_DIR);

      if (rootDir.exists() || rootDir.mkdir()) {
        return rootDir.getAbsolutePath();
      }

    }
    return null;

  }



  /**
   * 在根目录下面新建临时文件
   * 
   * @param fileName 文件名
   * @return 临时文件全文件名
   */
  public static String getTempFile(String fileName) throws IOException {
    String rootFile = getRootDir();
    if (rootFile != null) {
      File tmpFile = new File(rootFile, fileName);
      // An existing file is reused as it is. When there is no root or creation fails, the path is
      // "", and writing to "" then fails inside writeContent, where the exception is only printed.
      if (tmpFile.exists() || tmpFile.createNewFile()) {
        return tmpFile.getAbsolutePath();
      }
    }
    return "";

  }

  /**
   * 写文本内容
   * 
   * @param file 文件名
   * @param content 内容
   * @param append true:append mode false:trunc mode
   */
  public static void writeContent(String file, String content, boolean append) {

    try {

      // With append false the file is truncated before writing; the bytes use the platform default
      // charset.
      FileOutputStream fos = new FileOutputStream(new File(file), append);
      fos.write(content.getBytes());
      fos.flush();
      fos.close();

    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }

  }

  /**
   * 读文件内容
   * 
   * @param file 要读取的文件
   * @param firstOnly true:只读取第一行内容 false:读取全部行
   * @return 文件内容
   */
  public static String readContent(String file, boolean firstOnly) {

    StringBuilder content = new StringBuilder();

    try {
      BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(
          new File(file))));
      String line = reader.readLine();
      // Lines are joined without separators. A missing file or a read error returns whatever was
      // read so far, often "".
      content.append(line == null ? "" : line);
      if (!firstOnly) {
        while ((line = reader.readLine()) != null) {
          content.append(line);
        }
      }

      reader.close();
    } catch (IOException e) {

    }

    return content.toString();
  }

  /**
   * 写hid编码到文件
   * 
   * @param hid 设备hid编码
   */
  public static void writeHid(String hid) {
    try {
      writeContent(getTempFile(COMMON_HID), hid, false);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * 读取hid编码
   * 
   * @return hid
   */
  public static String readHid() {
    String hid = "";
    try {
      // Only the first line is read, so the hid must be a single line.
      hid = readContent(getTempFile(COMMON_HID), true);
    } catch (IOException e) {
      e.printStackTrace();
    }
    return hid;
  }

}
