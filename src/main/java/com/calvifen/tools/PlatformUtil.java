/*
 * Static Android helpers built around one Activity handed to Init. They read the app's package
 * info, manifest meta-data and device id, report storage space, and keep a small string key-value
 * store persisted as JSON. The store lives in _saveData. The first SaveCookieData or GetCookieData
 * call runs InitSavePath, which picks the internal files directory and, when it is writable,
 * external storage, and then loads the copy with the newest timestamp. Every save rewrites the
 * whole map and a fresh timestamp to each location. Init must come first, because the info,
 * meta-data, device-id and store methods dereference activity.
 */
package com.calvifen.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.blankj.utilcode.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * 平台相关接口
 */
public class PlatformUtil {

    static String TAG = "FJWL ERROR";
    /**
     * Stores the Activity used as Context by later calls. Nothing else is set up here; the cached
     * fields are filled lazily.
     */
    static public void Init( Activity activity ) {
        PlatformUtil.activity = activity;
    }

    static Activity activity;
    static String _appName;
    static String _appPackageName;
    static String _versionName;
    static int _versionCode;

    static String _deviceId;


    /**
     * Runs again on every getter call, so the values stay current. If activity is null or a lookup
     * fails, the exception is logged and the fields keep their previous values, which start as
     * null or 0.
     */
    private static void InitInfo() {
        try {

            _appPackageName = activity.getPackageName();

            PackageManager pm = activity.getPackageManager();
            _versionName = pm.getPackageInfo(_appPackageName, 0).versionName;
            _versionCode = pm.getPackageInfo(_appPackageName, 0).versionCode;

            PackageInfo info = pm.getPackageInfo(_appPackageName, 0);
            int labelRes = info.applicationInfo.labelRes;
            // The label is resolved as a string resource id. If getString throws, the catch leaves
            // _appName unchanged.
            _appName = activity.getResources().getString(labelRes);

        } catch (Exception ex) {
            Log.e(TAG, "PlatformUtil  Init Error" + ex.getMessage());
        }
    }

    public static String GetAppName() {
        InitInfo();
        return _appName;
    }

    public static String GetPackageName() {
        InitInfo();
        return _appPackageName;
    }

    public static String GetAppVersionName() {
        InitInfo();
        return _versionName;
    }

    public static int GetAppVersionCode() {
        InitInfo();
        return _versionCode;
    }

    @SuppressLint("MissingPermission")
    public static String GetDeviceId() {
        try {
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        _deviceId= tm.getDeviceId();
        } catch (Exception e) {
            Log.e(TAG, "GetDeviceId error:" + e.getMessage());
        }
        return _deviceId;
    }

    public static String GetMetaData(String name) {
        return GetMetaData(name, null);
    }

    public static String GetMetaData(String name, String defaultValue) {
        String value = defaultValue;
        try {
            ApplicationInfo ai = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            // A missing key makes get return null, so toString throws; an app with no meta-data
            // Bundle throws too. Both cases end in the catch, so defaultValue is returned.
            // Non-string values such as integers come back in their toString form.
            value = ai.metaData.get(name).toString();
        } catch (Exception e) {
            Log.e(TAG, "error string:" + e.getMessage());
        }
        return value;
    }

    public static int GetMetaDataInt(String name) {
        return GetMetaDataInt(name, 0);
    }

    public static int GetMetaDataInt(String name, int defaultValue) {
        int value = defaultValue;
        try {
            ApplicationInfo ai = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            // getInt returns defaultValue for a missing key. A null meta-data Bundle throws and is
            // caught, which also yields defaultValue.
            value = ai.metaData.getInt(name, defaultValue);
        } catch (Exception e) {
            Log.e(TAG, "error:" + e.getMessage());
        }
        return value;
    }

    public static boolean hasSDCard() {
        // True when external storage is mounted, or when it is built in (not removable) even
        // though it is not reported as mounted.
        return Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())
                || !Environment.isExternalStorageRemovable();
    }

    /**
     * Available bytes are computed as available blocks times block size, e.g. 1000 blocks of 4096
     * bytes gives 4,096,000. The result is 0 when storage is not mounted. The method also logs
     * total and free size in KB.
     */
    public static long readSDCard() {
        String state = Environment.getExternalStorageState();
        long availableSize = 0;
        if (Environment.MEDIA_MOUNTED.equals(state)) {

        File sdcardDir = Environment.getExternalStorageDirectory();
        StatFs sf = new StatFs(sdcardDir.getPath());

        long blockSize = sf.getBlockSize();
        long blockCount = sf.getBlockCount();
        long availCount = sf.getAvailableBlocks();

        long size = blockCount * blockSize;
        Log.e(TAG, "block大小:" + blockSize + ",block数目:" + blockCount
                + ",总大小:" + size / 1024 + "KB");
        Log.e(TAG, "可用的block数目：:" + availCount + ",剩余空间:" + availCount
                * blockSize / 1024 + "KB");
        availableSize = availCount * blockSize;
        }
        return availableSize;
    }

    public static boolean isFull() {
        // The threshold is 1024^3 = 1,073,741,824 bytes. Unmounted storage reads as 0 available,
        // so it also counts as full.
        return readSDCard() < 1024 * 1024 * 1024;
    }

    /**
     * Only logs block size, block count and free space of the system partition; it returns
     * nothing.
     */
    public static void readSystem() {
        File root = Environment.getRootDirectory();
        StatFs sf = new StatFs(root.getPath());
        long blockSize = sf.getBlockSize();
        long blockCount = sf.getBlockCount();
        long availCount = sf.getAvailableBlocks();
        Log.e(TAG, "block大小:" + blockSize + ",block数目:" + blockCount
                + ",总大小:" + blockSize * blockCount / 1024 + "KB");
        Log.e(TAG, "可用的block数目：:" + availCount + ",可用大小:" + availCount
                * blockSize / 1024 + "KB");
    }


    private static void CreateDir(String path) {
        File f = new File(path);
        f.mkdirs();
    }

    /**
     * Returns the whole file decoded as UTF-8, or "" on any error. Callers treat "" the same as an
     * empty file.
     */
    private static String ReadFile(File f) {
        try (FileInputStream fin = new FileInputStream(f)) {
            byte[] buffer = new byte[fin.available()];
            fin.read(buffer);
            return new String(buffer, "UTF-8");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * Overwrites the file. Exceptions propagate, so SaveData can skip that location and go on to
     * the next.
     */
    private static void SaveFile(String file, String value) throws Exception {
        File f = new File(file);
        try (FileOutputStream fout = new FileOutputStream(f)) {
            fout.write(value.getBytes("UTF-8"));
            fout.flush();
        }
    }

    /**
     * File names are built by appending these names to each location path, which ends with a
     * separator.
     */
    private static String PLAT_DIR = "funjoy_game";
    private static String COOKIE_FILE_NAME = "__cookie";
    private static String COOKIE_TIME_FILE_NAME = "__write";



    /**
     * Store locations in order: the internal files directory first, then the external one if it
     * passed the write probe.
     */
    private static ArrayList<String> _savePath = new ArrayList<String>();


    private static HashMap<String, String> _saveData = new HashMap<String, String>();
    /**
     * Set only once InitSavePath finishes, so locations are added once. An exception escaping
     * earlier, such as from a null activity, leaves it false, and the next call tries again.
     */
    private static boolean _initPath = false;

    private static void InitSavePath() {
        if (_initPath) {
            return;
        }

        // Relative path /funjoy_game/<package>/cookie_data/ with a trailing separator, so file
        // names can be appended directly.
        String filePath = File.separator + PLAT_DIR + File.separator + activity.getPackageName() + File.separator + "cookie_data" + File.separator;

        String inAppDir = activity.getFilesDir().getAbsolutePath() + filePath;
        Logger.e("init save data");
        Logger.e(inAppDir);
        if (!FileUtil.IsExistsDir(inAppDir)) {
            CreateDir(inAppDir);
        }

        _savePath.add(inAppDir);
        if( hasSDCard()){
            try{
                String exSdDir = Environment.getExternalStorageDirectory() + filePath;
                if (!FileUtil.IsExistsDir(exSdDir)) {
                    CreateDir(exSdDir);
                }
                // Writing one byte to __tmp checks that external storage can be written. If that
                // throws, the external location is not added.
                File tmp = new File(exSdDir + "__tmp");
                try (FileOutputStream ts = new FileOutputStream(tmp)) {
                    ts.write(0);
                    ts.flush();
                }
                _savePath.add(exSdDir);
                Logger.e(exSdDir);
            }catch(Exception ex){
                Logger.e( ex.getMessage());
            }
        }

        // pick the save location with the newest write timestamp; a location whose files can't be read is skipped
        long maxTime = -1;
        String timePath = null;
        String readFromPath = null;
        JSONObject jb = new JSONObject();
        // Example: internal __write holds 1000 and external holds 2000, so the external __cookie
        // is loaded. On equal timestamps the strict comparison keeps the first location, the
        // internal one. A non-numeric timestamp or invalid cookie JSON throws before maxTime
        // changes, so that location is skipped.
        for (int i = 0; i < _savePath.size(); i++) {
            String path = _savePath.get(i);
            try {
                File tmp = new File(path + COOKIE_TIME_FILE_NAME);
                if (tmp.exists() && tmp.isFile()) {
                    String ts = ReadFile(tmp);
                    if (StringUtils.isEmpty(ts)) {
                        Logger.e(ts);
                        continue;
                    }
                    long tempTime = Long.parseLong(ts);

                    if (tempTime > maxTime) {
                        ts = ReadFile(new File(path + COOKIE_FILE_NAME));
                        jb = StringUtils.isEmpty(ts) ? new JSONObject() : new JSONObject(ts);
                        maxTime = tempTime;
                        readFromPath = path;
                        timePath = path;
                    }
                }
            } catch (Exception ex) {
                Logger.e(ex.getMessage());
            }
        }
        Logger.e( maxTime,  timePath);
        // With no readable timestamp the map stays empty, and every lookup returns its default.
        if (readFromPath != null) {
            Logger.e("read path => " + readFromPath);
            Iterator<String> keys = jb.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = jb.optString(key);
                _saveData.put(key, value);
            }
        }

        Logger.e("read save data \n" + new JSONObject(_saveData));
        _initPath = true;
    }

    /**
     * All locations get the same data and the same timestamp. The cookie is written before the
     * timestamp, so a failed data write leaves that location's old timestamp in place.
     */
    private static void SaveData() {
        String time = System.currentTimeMillis() + "";
        String data = new JSONObject(_saveData).toString();
        for (int i = 0; i < _savePath.size(); i++) {
            String path = _savePath.get(i);
            try {
                SaveFile(path + COOKIE_FILE_NAME, data);
                SaveFile(path + COOKIE_TIME_FILE_NAME, time);
                Logger.e("save suc => " + path + "; datas" + data + "; time " + time);
            } catch (Exception ex) {
                Logger.e( ex.getMessage());
            }
        }
    }

    /**
     * Each call serializes the whole map and rewrites every location.
     */
    static public void SaveCookieData(String key, String value) {
        InitSavePath();
        _saveData.put(key, value);
        SaveData();
    }

    /**
     * Loads the store on first use. A key is found only if it was stored in this process or loaded
     * from the newest location.
     */
    static public String GetCookieData(String key, String defValue) {
        InitSavePath();
        if (_saveData.containsKey(key)) {
            return _saveData.get(key);
        }
        return defValue;
    }
}
