/*
 * Reads device facts for display or checks: build strings, serial and IMEI, root traces, signed-in
 * system accounts, a remote lock status, lock-screen security, camera and biometric features, and
 * RAM and storage sizes. The object holds no state, and each public member stands alone. Most
 * members wrap platform calls in a try block and fall back to false or an empty string when a call
 * throws. Byte counts are scaled to gigabytes and passed through memFormat, which snaps them to a
 * nominal capacity label, while external storage is reported in raw megabytes. hasMiuiAccount
 * builds on getIMEI and performs blocking network I/O.
 */
package com.tordario.detect.tools.utils

import android.accounts.AccountManager
import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.KeyguardManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.provider.Settings
import android.telephony.TelephonyManager

import com.common.helper.json.JsonHelper
import com.tordario.detect.tools.smart.CloudCheck
import com.lzy.okgo.OkGo
import com.lzy.okgo.convert.StringConvert

import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader
import java.io.LineNumberReader

object DeviceUtil {

    /**
     * 主板品牌
     */
    val brand: String
        get() = Build.BRAND

    /**
     * 判断是否为Root设备
     */
    private fun isRootSystem2(): Boolean {
        try {
            // A null PATH throws on split and is caught, giving false. dropLastWhile removes empty
            // pieces left by trailing colons, and File(path, "su") adds the separator itself.
            val kSuSearchPaths = System.getenv("PATH").split(":".toRegex()).dropLastWhile { it.isEmpty() }
            for (path in kSuSearchPaths) {
                val f = File(path, "su")
                if (f.exists() && f.canExecute()) {
                    return true
                }
            }
        } catch (e: java.lang.Exception) {
        }
        return false
    }

    /**
     * 手机型号
     */
    val model: String
        get() = Build.MODEL

    /**
     * 判断是否为Root设备
     */
    val isRootSystem: Boolean
        get() = isRootSystem1 || isRootSystem2()

    /**
     * Each entry ends in a slash because the name is joined by plain string concatenation, e.g.
     * "/system/xbin/" + "su". The first existing executable returns true.
     */
    private val isRootSystem1: Boolean
        get() {
            val kSuSearchPaths = arrayOf(
                    "/system/bin/", "/system/xbin/", "/system/sbin/",
                    "/sbin/", "/vendor/bin/")
            try {
                for (path in kSuSearchPaths) {
                    val f = File(path + "su")
                    if (f.exists() && f.canExecute()) {
                        return true
                    }
                }
            } catch (e: java.lang.Exception) {
            }
            return false
        }

    /**
     * 获取总RAM大小
     */
    private val ramTotalSize: Int
        get() {
            var size = 0
            try {
                val fileInputStream = FileInputStream("/proc/meminfo")
                val inputStreamReader = InputStreamReader(fileInputStream)
                val reader = LineNumberReader(inputStreamReader)
                for (index in 1..9) {
                    val line = reader.readLine() ?: break
                    if (line.indexOf("MemTotal") > -1) {
                        var memTotal = line.substring(line.indexOf(":") + 1, line.length).trim { it <= ' ' }
                        memTotal = memTotal.substring(0, memTotal.indexOf(" ")).trim { it <= ' ' }
                        size = memTotal.toInt()
                        break
                    }
                }
                reader.close()
            } catch (localIOException: Exception) {
            }
            return size
        }

    /**
     * 返回Android版本号
     */
    val androidVersion: String
        get() = Build.VERSION.RELEASE

    /**
     * 获取设备SN码
     * @return 设备SN码
     */
    val serialNumber: String
        @SuppressLint("MissingPermission")
        get() {
            // Stays empty when the chosen branch throws, for example when getSerial is denied
            // permission on API 28 and up.
            var serialNumber = ""
            try {
                // API 25 to 27 read Build.SERIAL. API 24 and below call the static get of the
                // hidden SystemProperties class by reflection, reading the ro.boot.serialno
                // property.
                serialNumber = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    Build.getSerial()
                } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                    Build.SERIAL
                } else {
                    val c = Class.forName("android.os.SystemProperties")
                    val get = c.getMethod("get", String::class.java)
                    get.invoke(c, "ro.boot.serialno") as String
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
            return serialNumber
        }

    /**
     * 获取IMEI
     * @param context    上下文
     * @return IMEI码
     */
    @SuppressLint("MissingPermission")
    fun getIMEI(context: Context): String {
        // API 26 and up use imei, older releases deviceId. A null result or any exception, such as
        // a missing permission, yields an empty string, never null.
        return try {
            val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            val deviceId: String?
            deviceId = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                tm.imei
            } else {
                @Suppress("DEPRECATION")
                tm.deviceId
            }
            deviceId ?: ""
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * Returns true as soon as any account's type contains one of a fixed list of account-type
     * substrings. Matching uses contains, so a longer type holding a substring also matches. With
     * no accounts the result is false.
     */
    fun hasAccount(context: Context): Boolean {
        val mAccountManager = context.getSystemService(Context.ACCOUNT_SERVICE) as AccountManager
        @Suppress("DEPRECATION")
        val accounts = mAccountManager.accounts
        for (account in accounts) {
            if (account.type.contains("BBKOnLineService")) {
                return true;
            } else if (account.type.contains("com.huawei.hwid")) {
                return true;
            } else if (account.type.contains("com.huawei.hidisk")) {
                return true;
            } else if (account.type.contains("com.huawei.android.ds")) {
                return true;
            } else if (account.type.contains("com.osp.app")) {
                return true;
            } else if (account.type.contains("miui.system")) {
                return true;
            } else if (account.type.contains("com.oppo.usercenter")) {
                return true;
            } else if (account.type.contains("com.bbk.account")) {
                return true;
            } else if (account.type.contains("com.meizu.compaign")) {
                return true;
            } else if (account.type.contains("com.meizu.account")) {
                return true;
            } else if (account.type.contains("com.xiaomi.account")) {
                return true;
            }
        }
        return false
    }

    fun hasMiuiAccount(context: Context): Boolean {
        return try {
            // execute runs the request synchronously on the calling thread, so callers must stay
            // off the main thread. An empty IMEI still sends the request, with an empty id.
            val response = OkGo.get<String>("https://i.mi.com/support/anonymous/status?id=${getIMEI(context)}")
                    .converter(StringConvert()).adapt().execute()
            val result = JsonHelper.fromJson<CloudCheck.MResult>(response.body(), CloudCheck.MResult::class.java)
            // A missing level of the parsed reply, or any Throwable from the network or from
            // parsing, yields false.
            result?.data?.locked ?: false
        } catch (e: Throwable) {
            false
        }
    }

    fun getRamSize(context: Context): String {
        val aManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val mi = ActivityManager.MemoryInfo()
        aManager.getMemoryInfo(mi)
        // totalMem is in bytes, and dividing by 1024 three times gives gigabytes. For example, 5.6
        // GB falls in the step above 4 and up to 6 in memFormat and prints "6GB".
        return memFormat(mi.totalMem / 1024.0 / 1024.0 / 1024.0)
    }

    fun getInnerSDCardSize(context: Context): String {
        // totalSpace is the size of the whole partition holding the app's files directory, not the
        // free space, so 110.3 GB is shown as "128GB".
        return memFormat(context.filesDir.totalSpace / 1024.0 / 1024.0 / 1024.0)
    }

    fun getSDSize(context: Context): String {
        // Prints available, then total, external storage in megabytes with one decimal, unlike the
        // GB labels of the other size methods.
        return String.format("%.01f / %.01f MB", GetSDCardAvailableSize(), GetSDCardTotalSize())
    }

    fun isSupportCamera(context: Context): Boolean {
        return context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)
    }

    fun isSupportCameraFront(context: Context): Boolean {
        return context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)
    }

    @SuppressLint("MissingPermission")
    fun isSupportFingerPrint(context: Context): Boolean {
        // Fingerprint hardware is checked only from API 23, and older releases always return
        // false.
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            false
        } else context.packageManager.hasSystemFeature(PackageManager.FEATURE_FINGERPRINT);
    }

    @SuppressLint("MissingPermission")
    fun isSupportFace(context: Context): Boolean {
        // Face hardware is checked only from API 29, and older releases always return false.
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            false
        } else context.packageManager.hasSystemFeature(PackageManager.FEATURE_FACE);
    }

    private fun GetSDCardAvailableSize(): Double {
        val path = Environment.getExternalStorageDirectory().absolutePath
        return getAvaliableSize(path)
    }

    private fun GetSDCardTotalSize(): Double {
        val path = Environment.getExternalStorageDirectory().absolutePath
        return getTotalSize(path)
    }

    private fun getAvaliableSize(path: String): Double {
        val stat = StatFs(path)
        val blockSize = stat.blockSize.toLong()
        val availableBlocks = stat.availableBlocks.toLong()
        // The byte product is divided by 1024 as a Long first, which drops any remainder below a
        // kilobyte, and then by 1024 as a Double to give megabytes. For example, 1000 blocks of
        // 4096 bytes give 4000 KB and 3.90625 MB.
        return ((availableBlocks * blockSize / 1024).toDouble() / 1024)
    }

    /**
     * Same arithmetic as getAvaliableSize, but uses blockCount, so the result covers the whole
     * volume.
     */
    private fun getTotalSize(path: String): Double {
        val stat = StatFs(path)
        val blockSize = stat.blockSize.toLong()
        val totalBlocks = stat.blockCount.toLong()
        return ((totalBlocks * blockSize / 1024).toDouble() / 1024)
    }

    /**
     * The checks run newest API first, and the first branch that applies decides the result. An
     * exception in any branch returns false.
     */
    fun checkPassword(context: Context): Boolean {
        try {
            val km = context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // From API 23, isDeviceSecure counts only a PIN, pattern or password; unlike isKeyguardSecure,
                // it does not count a locked SIM.
                return km.isDeviceSecure
            } else if (Settings.System.getInt(context.contentResolver, Settings.System.LOCK_PATTERN_ENABLED, 0) == 1) {
                // Before API 23, an enabled pattern-lock setting counts as secure without asking
                // the keyguard.
                return true
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                return km.isKeyguardSecure
            } else {
                return isSecured(context)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            return false
        }
    }

    /**
     * Reached only below API 16. It builds the internal LockPatternUtils through its Context
     * constructor and calls isSecure by reflection, and any failure in lookup or invocation
     * returns false.
     */
    private fun isSecured(context: Context): Boolean {
        try {
            val lockPatternUtilsClass = Class.forName("com.android.internal.widget.LockPatternUtils")
            val lockPatternUtilsObject = lockPatternUtilsClass.getConstructor(Context::class.java)
                    .newInstance(context.applicationContext)

            val isSecured = lockPatternUtilsClass.getMethod("isSecure")
            return isSecured.invoke(lockPatternUtilsObject) as Boolean;
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            return false
        }
    }

    /**
     * Rounds a size in gigabytes up to the next step of a fixed ladder and returns that step's
     * label, e.g. 2.7 gives "3GB" and 0.3 gives "512MB". Above 1024 the labels switch to
     * terabytes, and above 4096 the raw number is printed with a GB suffix. Zero or a negative
     * value gives "0GB".
     */
    private fun memFormat(mem: Double): String {
        if (mem > 4096.0) {
            return mem.toString() + "GB"
        } else if (mem > 3584.0) {
            return "4TB"
        } else if (mem > 3072.0) {
            return "3.5TB"
        } else if (mem > 2560.0) {
            return "3TB"
        } else if (mem > 2048.0) {
            return "2.5TB"
        } else if (mem > 1536.0) {
            return "2TB"
        } else if (mem > 1024.0) {
            return "1.5TB"
        } else if (mem > 896.0) {
            return "1TB"
        } else if (mem > 768.0) {
            return "896GB"
        } else if (mem > 512.0) {
            return "768GB"
        } else if (mem > 256.0) {
            return "512GB"
        } else if (mem > 128.0) {
            return "256GB"
        } else if (mem > 64.0) {
            return "128GB"
        } else if (mem > 32.0) {
            return "64GB"
        } else if (mem > 24.0) {
            return "32GB"
        } else if (mem > 20.0) {
            return "24GB"
        } else if (mem > 18.0) {
            return "20GB"
        } else if (mem > 16.0) {
            return "18GB"
        } else if (mem > 12.0) {
            return "16GB"
        } else if (mem > 10.0) {
            return "12GB"
        } else if (mem > 8.0) {
            return "10GB"
        } else if (mem > 6.0) {
            return "8GB"
        } else if (mem > 4.0) {
            return "6GB"
        } else if (mem > 3.0) {
            return "4GB"
        } else if (mem > 2.0) {
            return "3GB"
        } else if (mem > 1.0) {
            return "2GB"
        } else if (mem > 0.5) {
            return "1GB"
        } else if (mem > 0.25) {
            return "512MB"
        } else if (mem > 0) {
            return "256MB"
        } else {
            return "0GB"
        }
    }

}
