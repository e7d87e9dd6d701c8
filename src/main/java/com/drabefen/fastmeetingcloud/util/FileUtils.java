/*
 * File helpers: readable size strings, cache file paths, encrypted text storage, SHA-1 and Base64
 * of file contents, manifest meta-data lookup and saving a drawable as PNG. saveTextValue writes
 * text AES-encrypted through AESEncryptUtils as one Base64 line, and readFile decrypts it, so the
 * two must be used as a pair. setHstJsContent and getHstJsContent build the same external cache
 * path on top of that pair.
 */
package com.drabefen.fastmeetingcloud.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.drabefen.manager.application.BaseApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.security.MessageDigest;

public final class FileUtils {

    /**
     * Log tag
     */
    public static final String TAG = "FileUtils";

    //final kb 的进制还是1024
    public static final int BYTE = 1024;

    /**
     * Divides by 1024 at each step, stops at the first unit whose value is below 1, and rounds
     * half up to two decimals. For example, 1536 gives 1.5, shown as "1.50KB". 500 stays in bytes
     * and prints as "500.0B" because size is a double. Sizes of 1024^4 and above fall through to
     * TB.
     */
    public static String getFormatSize(double size) {
        double kiloByte = size / BYTE;
        if (kiloByte < 1) {
            return size + "B";
        }

        double megaByte = kiloByte / BYTE;
        if (megaByte < 1) {
            // Double.toString gives the shortest decimal form of the double, so rounding works on
            // the printed digits rather than on the full binary expansion.
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "KB";
        }

        double gigaByte = megaByte / BYTE;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "MB";
        }

        double teraBytes = gigaByte / BYTE;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "GB";
        }
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
    }

    /**
     * 取得登录缓存文件
     */
    public static String getEcpLoginCacheFile(Context context) {
        // These cache files live in the app's internal cache directory, which the system may clear
        // when storage runs low.
        return context.getCacheDir() + "/login.cache";
    }

    /**
     * 取得用户信息缓存文件
     */
    public static String getEcpUserCacheFile(Context context) {
        return context.getCacheDir() + "/user.cache";
    }

    /**
     * 取得分校列表缓存文件
     */
    public static String getEcpSchoolCacheFile(Context context) {
        return context.getCacheDir() + "/school.cache";
    }

    public static String getEduMenuInfoCacheFile(Context context) {
        return context.getCacheDir() + "/menu.cache";
    }

    /**
     * 文本文件读取,AES解密
     *
     * @param file     对象。
     * @param encoding 文件编码格式。
     * @return 指定编码格式的文件内容。
     */
    public static String readFile(File file, String encoding) {
        // Lines are joined with "\n", so a final line break is dropped and "\r\n" becomes "\n". A
        // file written by saveTextValue is a single Base64 line, so this joining does not change
        // it.
        String str = "";
        if (file.exists()) {
            try (FileInputStream fis = new FileInputStream(file)) {
                InputStreamReader isr = new InputStreamReader(fis, encoding);
                BufferedReader br = new BufferedReader(isr);
                int count = 0;
                String line = "";
                while ((line = br.readLine()) != null) {
                    if (count == 0) {
                        str = line;
                    } else {
                        str = str + "\n" + line;
                    }
                    count++;
                }
                isr.close();
            } catch (Exception e) {
                Log.e(TAG, e.toString());
                return null;
            }
        } else {
            return null;
        }
        // Decrypts the whole joined text. A failed decryption returns null, just as a missing or
        // unreadable file does above.
        return AESEncryptUtils.decrypt(str);
    }

    /**
     * 文本文件读取。
     *
     * @param file 对象。
     * @return 字符串型文本，默认的编码格式是UTF-8。
     */
    public static String readFile(File file) {
        return readFile(file, "UTF-8");
    }

    /**
     * 取得文件的SH1值 sha1值为校验相同的凭据
     */
    public static String getSHA1ByFile(File file) {
        // Streams the file in 1024-byte chunks, so the whole file is never held in memory. Returns
        // the 40-character lowercase hex digest, or null for a null or missing file or any read
        // error.
        if (file == null || !file.exists()) {
            return null;
        }

        InputStream is = null;

        try {
            is = new FileInputStream(file);
            byte[] buffer = new byte[1024];
            MessageDigest messagedigest = MessageDigest.getInstance("SHA-1");
            int len = 0;
            while (len != -1) {
                len = is.read(buffer);
                if (len > 0) {
                    messagedigest.update(buffer, 0, len);
                }
            }
            return convertHashToString(messagedigest.digest());
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        } finally {

            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Log.e(TAG, e.toString());
                }
            }
        }
        return null;
    }

    private static String convertHashToString(byte[] hashBytes) {
        String returnVal = "";
        for (int i = 0; i < hashBytes.length; i++) {
            // Adding 0x100 forces three hex digits, and substring(1) drops the leading 1 so each
            // byte keeps its leading zero. For example, byte 0x0a becomes 0x10a, then "10a", then
            // "0a".
            returnVal += Integer.toString((hashBytes[i] & 0xff) + 0x100, 16)
                    .substring(1);
        }
        return returnVal.toLowerCase();
    }

    /**
     * 创建一个指定路径的文件
     *
     * @param file 文件路径
     * @return 返回创建结构
     */
    public static boolean createFile(File file) {

        // Returns false both when the file already exists and when creation fails, so false alone
        // does not say which happened.
        if (!file.exists()) {
            try {
                return file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }


    /**
     * 保存string值到缓存文件夹,AES加密.
     *
     * @param fileName 文件路径
     * @param value：保存数据
     * @return 返回文件创建结构
     */
    public static boolean saveTextValue(String fileName, String value, boolean append) {
        try {
            File file = new File(fileName);

            if (!append) {
                if (file.exists()) {
                    file.delete();
                }
            }
            try (FileOutputStream fos = new FileOutputStream(file)) {
                // If encryption fails, encrypt returns null and getBytes throws
                // NullPointerException, which the outer catch turns into false.
                byte[] data = AESEncryptUtils.encrypt(value).getBytes("UTF-8");

                fos.write(data);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 将javascript数据以字符串格式保存
     *
     * @param context  上下文
     * @param filename 文件名(保存在 dirName 目录下，内容由 saveTextValue 加密)
     * @param value    要保存的字符串
     */
    public static void setHstJsContent(Context context, String filename, String dirName,
                                       String value) {
        // The target path is external cache/dirName/filename. The directory is created if needed
        // and checked again, so nothing is written when mkdirs fails, and the result of
        // saveTextValue is ignored.
        StringBuilder sb = new StringBuilder(context.getExternalCacheDir().getAbsolutePath());
        sb.append(File.separator).append(dirName);
        File dir = new File(sb.toString());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        if (dir.exists()) {
            saveTextValue(sb.append(File.separator)
                    .append(filename).toString(), value, false);
        }
    }

    /**
     * 取得javascript保存的数据
     *
     * @return 返回数据
     */
    public static String getHstJsContent(Context context, String filename, String dirName) {
        // Builds the same path as setHstJsContent and decrypts through readFile with UTF-8,
        // returning null when the file is absent.
        StringBuilder sb = new StringBuilder(context.getExternalCacheDir().getAbsolutePath());
        sb.append(File.separator).append(dirName);
        sb.append(File.separator).append(filename);
        File file = new File(sb.toString());
        if (file.exists()) {
            return FileUtils.readFile(file);
        } else {
            return null;
        }
    }

    public static String fileToBase64String(String fileName) {
        String base64ToString = null;
        FileInputStream fis = null;
        try {
            File file = new File(fileName);
            fis = new FileInputStream(file);
            // Base64.DEFAULT inserts line breaks into the output, unlike the NO_WRAP text that
            // saveTextValue stores. The method returns null when the file cannot be opened or
            // read.
            byte[] buffer = new byte[fis.available()];
            fis.read(buffer);
            base64ToString = Base64.encodeToString(buffer, Base64.DEFAULT);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return base64ToString;
    }

    /**
     * 删除指定的文件
     *
     * @param filePath 文件路径
     */
    public static void deleteFile(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 清除缓存中的文件
     *
     * @param context 上下文
     */
    public static void clearCache(Context context) {
        // Deletes the user, login and menu cache files; the school list file from
        // getEcpSchoolCacheFile is not deleted here.
        deleteFile(FileUtils.getEcpUserCacheFile(context));
        deleteFile(FileUtils.getEcpLoginCacheFile(context));

        deleteFile(FileUtils.getEduMenuInfoCacheFile(context));
    }

    /**
     * 获得系统空闲内存大小
     */
    public static long getAvailMem() {
        // Uses the application context rather than a caller's context; availMem is given in bytes.
        ActivityManager manager = (ActivityManager) BaseApplication.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(memoryInfo);
        return memoryInfo.availMem;
    }

    /**
     * 根据键值 从AndroidManifest.xml的meta-data中获取对应的值
     */
    public static String getMetaValue(Context context, String metaKey) {
        Bundle metaData = null;
        String value = null;
        if (context == null || metaKey == null) {
            return null;
        }

        try {
            ApplicationInfo applicationInfo = context
                    .getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);

            if (null != applicationInfo) {
                metaData = applicationInfo.metaData;
            }

            if (null != metaData) {
                // getString returns null when the key is absent or its value is not a string, such
                // as meta-data declared with an integer value, so those cases also return null.
                value = metaData.getString(metaKey);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return value;
    }

    public static File drawableToFile(Context context, int drawable, File savedName) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), drawable);
        //创建文件目录
        File fileDir = new File(context.getFilesDir().getAbsolutePath() + "/defaultGoodInfo");
        // The directory sits under the app's internal files dir; null is returned only when the
        // directory neither exists nor can be created.
        if (fileDir.exists() || fileDir.mkdirs()) {
            // savedName is a File, so its toString path is appended after the directory.
            File newFile = new File(fileDir.getAbsolutePath() + "/" + savedName);
            try {
                newFile.createNewFile();
                try (FileOutputStream out = new FileOutputStream(newFile)) {
                    // PNG is lossless, so the quality value 20 does not affect the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 20, out);
                    out.flush();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return newFile;
        }
        return null;
    }

}
