/*
 * Builds directory paths under a fixed subfolder, either on external storage or, when
 * Utils.hasSDcard() is false, under a relative "data/data/<package>" path. The create and
 * getArticleDir methods make the chosen directory with mkdirs and return its path. The get*Path
 * methods create nothing and only check whether the external directory exists. Free-space helpers
 * read StatFs for a path, and checkAvailable compares that against a recursive size of a source
 * tree.
 */
package vn.sysatix.manager;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

import vn.sysatix.utils.Utils;

public class PathManager {
  /**
   * ROOT_DIR ends with a slash but the two download constants do not, so callers add "/" before an
   * article id.
   */
  private static final String DOWNLOAD_DIR = "/thethao247/download";
  private static final String DOWNLOAD_ALL_DIR = "/thethao247/downloadall";
  private static final String ROOT_DIR = "/thethao247/";

  @SuppressWarnings("deprecation")
  public static long bytesAvailable(File f) {
    StatFs stat = new StatFs(f.getPath());
    // Both factors are widened to long before multiplying so the product cannot overflow int;
    // 4096-byte blocks times 3,000,000 free blocks is 12,288,000,000 bytes, past the int range.
    return (long)stat.getBlockSize() * (long)stat.getAvailableBlocks();
  }

  /**
   * Recursively compute dir size by adding the size of each file
   * 
   * @param dir: Dir which you want to calculate size
   * */
  public static long dirSize(File dir) {
    long result = 0;
    File[] fileList = dir.listFiles();
    // listFiles returns null for a missing path or a plain file, so such input yields 0.
    if (fileList == null) {
      return result;
    }
    for (int i = 0; i < fileList.length; i++) {
      // Recursive call if it's a
      // directory
      if (fileList[i].isDirectory()) {
        result += dirSize(fileList[i]);
      } else {
        result += fileList[i].length();
      }
    }
    return result;
  }

  public static boolean checkAvailable(File dirSrc, File dirDest) {
    long availByte = bytesAvailable(dirDest);
    long requestByte = dirSize(dirSrc);
    // The request may exceed free space by up to 1024 bytes; with 10,000 bytes free, 11,024 passes
    // and 11,025 fails.
    if (requestByte > availByte + (1 * 1024)) {
      return false;
    } else {
      return true;
    }
  }

  public static String createRootDir(String packageName) {
    String path = "";
    // Environment.getExternalStorageDirectory() prints without a trailing slash, and ROOT_DIR
    // supplies the separator.
    path = Environment.getExternalStorageDirectory() + ROOT_DIR;
    String interPath = "data/data/" + packageName + ROOT_DIR;
    if (Utils.hasSDcard()) {
      File dest = new File(path);
      if (!dest.exists()) {
        // The result of mkdirs is ignored, so the path is returned whether or not creation
        // succeeded.
        dest.mkdirs();
      }
    } else {
      File dest = new File(interPath);
      if (!dest.exists()) {
        dest.mkdirs();
      }
      path = interPath;
    }
    return path;
  }

  public static String createDownloadDir(String packageName) {
    String path = "";
    path = Environment.getExternalStorageDirectory() + getDownloadDir();
    String pathInner = "data/data/" + packageName + getDownloadDir();
    File file = new File(path);
    if (Utils.hasSDcard()) {
      if (!file.exists()) {
        file.mkdirs();
      }
    } else {
      File fileInner = new File(pathInner);
      if (!fileInner.exists()) {
        fileInner.mkdirs();
      }
      path = pathInner;
    }
    return path;
  }

  public static long getFreeDownloadAllMemory(Context mContext) {
    // Stays -1 when anything in the try block throws, since the exception is swallowed.
    long MemAvai = -1;
    try {
      // getDownloadAllPath picks the internal path when the external directory is absent, so this
      // probes whichever location that check selects.
      File path = new File(getDownloadAllPath(mContext.getPackageName()));
      @SuppressWarnings("deprecation")
      StatFs stat = new StatFs(path.getPath());
      @SuppressWarnings("deprecation")
      long blockSize = stat.getBlockSize();
      @SuppressWarnings("deprecation")
      long availableBlocks = stat.getAvailableBlocks();
      // The value is in whole MiB, truncated; 1000 blocks of 4096 bytes is 4,096,000 bytes, giving
      // 3.
      MemAvai = ((availableBlocks * blockSize) / 1024 / 1024);
    } catch (Exception e) {}
    return MemAvai;
  }

  public static long getFreeDownloadMemory(Context mContext) {
    long MemAvai = -1;
    try {
      // Same computation as getFreeDownloadAllMemory, but for the location chosen by
      // getDownloadPath.
      File path = new File(getDownloadPath(mContext.getPackageName()));
      @SuppressWarnings("deprecation")
      StatFs stat = new StatFs(path.getPath());
      @SuppressWarnings("deprecation")
      long blockSize = stat.getBlockSize();
      @SuppressWarnings("deprecation")
      long availableBlocks = stat.getAvailableBlocks();
      MemAvai = ((availableBlocks * blockSize) / 1024 / 1024);
    } catch (Exception e) {}
    return MemAvai;
  }

  public static String createDownloadAllDir(String packageName) {
    String path = "";
    path = Environment.getExternalStorageDirectory() + DOWNLOAD_ALL_DIR;
    String pathInner = "data/data/" + packageName + DOWNLOAD_ALL_DIR;
    File file = new File(path);
    if (Utils.hasSDcard()) {
      if (!file.exists()) {
        file.mkdirs();
      }
    } else {
      File fileInner = new File(pathInner);
      if (!fileInner.exists()) {
        fileInner.mkdirs();
      }
      path = pathInner;
    }
    return path;
  }

  public static String createArticleDir(String packageName, String articleId) {
    String path = "";
    // articleId becomes one more path segment, appended unchanged.
    path = Environment.getExternalStorageDirectory() + getDownloadDir() + "/" + articleId;
    String pathInner = "data/data/" + packageName + getDownloadDir() + "/" + articleId;
    File file = new File(path);
    if (Utils.hasSDcard()) {
      if (!file.exists()) {
        file.mkdirs();
      }
    } else {
      File fileInner = new File(pathInner);
      if (!fileInner.exists()) {
        fileInner.mkdirs();
      }
      path = pathInner;
    }
    return path;
  }

  /**
   * Despite returning a file-like path, this creates a directory named after articleId with
   * mkdirs.
   */
  public static String createDownloadAllFile(String packageName, String articleId) {
    String path = "";
    path =
        Environment.getExternalStorageDirectory() + DOWNLOAD_ALL_DIR + "/" + articleId;
    String pathInner =
        "data/data/" + packageName + DOWNLOAD_ALL_DIR + "/" + articleId;
    File file = new File(path);
    if (Utils.hasSDcard()) {
      if (!file.exists()) {
        file.mkdirs();
      }
    } else {
      File fileInner = new File(pathInner);
      if (!fileInner.exists()) {
        fileInner.mkdirs();
      }
      path = pathInner;
    }
    return path;
  }

  /**
   * Behaves exactly like createDownloadDir: it creates the download directory if needed and
   * returns its path.
   */
  public static String getArticleDir(String packageName) {
    String path = "";
    path = Environment.getExternalStorageDirectory() + getDownloadDir();
    String pathInner = "data/data/" + packageName + getDownloadDir();
    File file = new File(path);
    if (Utils.hasSDcard()) {
      if (!file.exists()) {
        file.mkdirs();
      }
    } else {
      File fileInner = new File(pathInner);
      if (!fileInner.exists()) {
        fileInner.mkdirs();
      }
     path = pathInner;
    }
    return path;
  }

  public static String getNotificationPath(String packageName) {
    // Unlike the create methods, this ignores hasSDcard and switches to the internal path only
    // because the external one is absent; the fallback's existence is not checked.
    String rePath = Environment.getExternalStorageDirectory() + getRootDir();
    File f = new File(rePath);
    if (!f.exists()) {
      rePath = "data/data/" + packageName + getRootDir();
    }
    return rePath;
  }

  public static String getDownloadPath(String packageName) {
    String rePath = Environment.getExternalStorageDirectory() + getDownloadDir();
    File file = new File(rePath);
    if (!file.exists()) {
      rePath = "data/data/" + packageName + getDownloadDir();
    }
    return rePath;
  }


  public static String getDownloadAllPath(String packageName) {
    String rePath = Environment.getExternalStorageDirectory() + DOWNLOAD_ALL_DIR;
    File file = new File(rePath);
    if (!file.exists()) {
      rePath = "data/data/" + packageName + DOWNLOAD_ALL_DIR;
    }
    return rePath;
  }

  public static String getDownloadDir() {
    return DOWNLOAD_DIR;
  }

  public static String getRootDir() {
    return ROOT_DIR;
  }
}
