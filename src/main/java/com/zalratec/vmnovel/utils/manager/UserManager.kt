/*
 * Keeps the signed-in user's session and identity in PrefsManager and derives a per-device alias.
 * init and getUserAlias store an id built by getDeviceId when no alias is saved. userLogin writes
 * the token that isLogin tests, and logout blanks it and clears user data in DB. saveUserInfo
 * stores the profile and uid and registers a JPush alias, while the getters fall back to defaults
 * when preferences hold nothing.
 */
package com.zalratec.vmnovel.utils.manager

import android.annotation.SuppressLint
import android.content.Context
import android.net.wifi.WifiManager
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import cn.jpush.android.api.JPushInterface
import com.zalratec.vmnovel.XsApp
import com.zalratec.vmnovel.data.db.DB
import com.zalratec.vmnovel.data.entity.LoginBean
import com.zalratec.vmnovel.data.entity.UserInfoResp
import com.zalratec.vmnovel.utils.FunUtils
import java.util.UUID

object UserManager {

    /**获取设备id**/
    @SuppressLint("MissingPermission")
    private fun getDeviceId(): String {
        // The id starts with "a_", then a source tag and its value. Sources are tried in order
        // (IMEI, SIM serial, Android ID, Wi-Fi MAC, random UUID), and the first non-empty one is
        // returned.
        val sb = StringBuilder()
        sb.append("a_")
        try {
            val tm = XsApp.getInstance().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            var imei: String? = null
            try {
                // getImei exists only from Android O, so older releases use getDeviceId instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    imei = tm.imei
                } else {
                    imei = tm.deviceId //imei belong to device
                }
                if (!TextUtils.isEmpty(imei)) {
                    sb.append("imei")
                    sb.append(imei)
                    return sb.toString()
                }
            } catch (e: Exception) {
            }

            try {
                val sn = tm.simSerialNumber//depends on sim card
                if (!TextUtils.isEmpty(sn)) {
                    sb.append("sn")
                    sb.append(sn)
                    return sb.toString()
                }
            } catch (e: Exception) {
            }

            val androidId = Settings.Secure.getString(XsApp.getInstance().contentResolver,
                    Settings.Secure.ANDROID_ID)//Android ID
            if (!TextUtils.isEmpty(androidId)) {
                sb.append("aId")
                sb.append(androidId)
                return sb.toString()
            }
            //WLAN MAC 地址
            val wifi = XsApp.getInstance().applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            val info = wifi.connectionInfo
            val mac = info.macAddress
            if (!TextUtils.isEmpty(mac)) {
                sb.append("mac")
                sb.append(mac)
                return sb.toString()
            }
            // uuid yields a new random value on every read, so this id differs between calls; the
            // alias stays stable only because it is saved to preferences.
            val id = uuid
            if (!TextUtils.isEmpty(id)) {
                sb.append("_id")
                sb.append(id)
                return sb.toString()
            }
        } catch (e: Exception) {
            e.printStackTrace()

            // Any exception outside the inner try blocks appends a UUID after whatever the builder
            // already holds.
            sb.append("_id")
            sb.append(uuid)
        }

        // Reached only through the catch, because the UUID step returns otherwise; early returns
        // keep their dashes and colons, so a MAC keeps its colons.
        return sb.toString().replace("-".toRegex(), "").replace(":".toRegex(), "")
    }

    /**生成uuid**/
    private val uuid: String
        get() = UUID.randomUUID().toString()

    /** 获取手机信息 **/
    @SuppressLint("MissingPermission")
    fun getImei(): String {
        val sb = StringBuilder()
        try {
            val tm = XsApp.getInstance().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            var imei: String? = null
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                imei = tm.imei
            } else {
                imei = tm.deviceId //imei belong to device
            }
            if (!TextUtils.isEmpty(imei)) {
                sb.append(imei)
                return sb.toString()
            }
        } catch (e: Exception) {
        }

        // A failed lookup or an empty IMEI yields the literal "android".
        return "android"
    }

    /** 获取登陆信息 **/
    fun getLoginInfo(): LoginBean {
        return PrefsManager.getLoginInfo()
    }

    /** 获取用户id **/
    fun getUid(): Long {
        val userUid = PrefsManager.getUserUid()
        // -100 stands for no stored uid.
        return if(userUid!=null){userUid.toLong()}else{-100L}
    }

    /** 获取用户别名 **/
    fun getUserAlias(): String {
        val alias = PrefsManager.getUserAlias()//sp存储
        // A missing alias is generated, and one containing dashes is rewritten without them. The
        // alias is then reread from preferences, so the stored value is what is returned.
        if(TextUtils.isEmpty(alias)){
            PrefsManager.setUserAlias(getDeviceId())
        }else if(alias.contains('-')){
            PrefsManager.setUserAlias(alias.replace("-",""))
        }
        return PrefsManager.getUserAlias()
    }

    /** 获取用户信息 **/
    fun getUserInfo(): UserInfoResp.UserInfo {
        val userInfo: UserInfoResp.UserInfo? = PrefsManager.getUserInfo()
        return if(userInfo==null){ UserInfoResp.UserInfo()}else{userInfo}
    }

    /** 获取用户登录token **/
    fun getUserToken(): String {
        val userToken: String? = PrefsManager.getUserToken()
        return if(userToken==null){""}else{userToken}
    }

    /** 初始化用户数据 **/
    fun init() {
        /**获取用户别名**/
        val userAlias = PrefsManager.getUserAlias()//从sp中获取别名
        if(TextUtils.isEmpty(userAlias)) {//上一步未获取到别名
            PrefsManager.setUserAlias(getDeviceId())//使用唯一设备id作为别名写入
        }
    }

    /** 是否登录 **/
    fun isLogin() = !TextUtils.isEmpty(getUserToken())

    /** 是否密码登录（登录方式） **/
    fun isPsdLogin(): Boolean {
       // Elvis binds tighter than ==, so a missing login type becomes -1 and compares false; only
       // type 2 returns true.
       return PrefsManager.getLoginInfo()?.login_type?:-1 == 2
    }

    /** 登出后清除用户token **/
    fun logout() {
        // An empty token makes isLogin return false.
        PrefsManager.setUserToken("")
        DB.clearUserData()
    }

    /** 保存用户信息 **/
    fun saveUserInfo(mUserInfo: UserInfoResp.UserInfo?) {
        if(mUserInfo!=null) {
            PrefsManager.setUserInfo(mUserInfo)
            PrefsManager.setUserUid(mUserInfo.user_id)
            /**给用户设置别名**/
            val user_id = mUserInfo.user_id
            // The JPush alias is FunUtils.pushAlias followed by the uid, and the uid converted to
            // Int is passed as the int argument.
            JPushInterface.setAlias(XsApp.getInstance(), user_id.toInt(), FunUtils.pushAlias + user_id)
        }
    }

    /** 用户登录 **/
    fun userLogin(mLoginBean: LoginBean?) {
        // A null bean leaves the existing token and login info unchanged.
        if(mLoginBean!=null) {
            PrefsManager.setUserToken(mLoginBean.token)//写入登录token
            PrefsManager.setLoginInfo(mLoginBean)//账户信息
        }
    }
}
