/*
 * Stores settings and cached server answers in one private SharedPreferences file, read again on
 * each call. Plain values sit under their own keys, while objects go through one shared Gson as
 * JSON text. Getters fall back to a default or null when a key is absent, and setters write in the
 * background with apply.
 */
package com.zalratec.vmnovel.utils.manager

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.zalratec.vmnovel.XsApp
import com.zalratec.vmnovel.data.entity.BannerResp
import com.zalratec.vmnovel.data.entity.ClassifyResp
import com.zalratec.vmnovel.data.entity.LoginBean
import com.zalratec.vmnovel.data.entity.MultiBooksResp
import com.zalratec.vmnovel.data.entity.MyChannelResp
import com.zalratec.vmnovel.data.entity.UserInfoResp
import com.zalratec.vmnovel.utils.FunUtils

/** The app's settings and small caches, kept in SharedPreferences (objects as JSON). */
object PrefsManager {
    private val gson = Gson()

    /**
     * Fetched from the application on each call; Android returns the same instance for a name, so
     * SettingManager's keys live in this same file.
     */
    fun prefs(): SharedPreferences = XsApp.getInstance().getSharedPreferences("vmnovel", Context.MODE_PRIVATE)

    /**
     * Null is stored as the JSON text null, which get decodes back to null.
     */
    private fun put(key: String, value: Any?) = prefs().edit().putString(key, gson.toJson(value)).apply()

    private fun <T> get(key: String, type: Class<T>): T? = prefs().getString(key, null)?.let { gson.fromJson(it, type) }

    fun getUserToken(): String? = prefs().getString("token", null)
    fun setUserToken(token: String) = prefs().edit().putString("token", token).apply()

    /**
     * Never null: an absent or null entry becomes a fresh empty LoginBean.
     */
    fun getLoginInfo(): LoginBean = get("loginInfo", LoginBean::class.java) ?: LoginBean()
    fun setLoginInfo(info: LoginBean) = put("loginInfo", info)

    fun getUserInfo(): UserInfoResp.UserInfo? = get("userInfo", UserInfoResp.UserInfo::class.java)
    fun setUserInfo(info: UserInfoResp.UserInfo) = put("userInfo", info)

    fun getUserUid(): String? = prefs().getString("uid", null)
    /**
     * The id is stored as text, so getUserUid returns a string and is null until this is first
     * called.
     */
    fun setUserUid(uid: Long) = prefs().edit().putString("uid", uid.toString()).apply()

    /**
     * The empty default keeps the non-null assertion from failing when the key is missing.
     */
    fun getUserAlias(): String = prefs().getString("alias", "")!!
    fun setUserAlias(alias: String) = prefs().edit().putString("alias", alias).apply()

    fun getReadFont(): String = prefs().getString("readFont", "")!!
    fun setReadFont(font: String) = prefs().edit().putString("readFont", font).apply()

    /** 1 newspaper, 2 simulation, 3 scroll, 4 vertical page, else none. */
    fun getFlipStyle(): Int = prefs().getInt("flipStyle", FunUtils.getDefaultFlipStyle())
    fun setFlipStyle(style: Int) = prefs().edit().putInt("flipStyle", style).apply()

    fun isKeepScreenOn(): Boolean = prefs().getBoolean("keepScreenOn", false)
    fun setKeepScreenOn(on: Boolean) = prefs().edit().putBoolean("keepScreenOn", on).apply()

    fun isScreenRotationLock(): Boolean = prefs().getBoolean("screenRotationLock", false)
    fun setScreenRotationLock(lock: Boolean) = prefs().edit().putBoolean("screenRotationLock", lock).apply()

    /** The reader's preferred gender for book lists: 1 male, 2 female. */
    fun hasSetCateSex(): Boolean = prefs().contains("cateSex")
    /**
     * Defaults to 1 when unset, so only hasSetCateSex tells a real choice from the default.
     */
    fun getCateSex(): Int = prefs().getInt("cateSex", 1)
    fun setCateSex(sex: Int) = prefs().edit().putInt("cateSex", sex).apply()

    /**
     * Each type has its own key under the redDot/ prefix, and a type never set reads as hidden.
     */
    fun getRedDotNotify(type: String): Boolean = prefs().getBoolean("redDot/$type", false)
    fun setRedDotNotify(type: String, show: Boolean) = prefs().edit().putBoolean("redDot/$type", show).apply()

    fun getPlayerCache(): MultiBooksResp? = get("playerCache", MultiBooksResp::class.java)
    fun setPlayerCache(resp: MultiBooksResp) = put("playerCache", resp)

    /**
     * Keyed by gender and type, e.g. gender 2, type 5 uses classifyCache/2/5; a miss gives an
     * empty ClassifyResp.
     */
    fun getClassifyCache(gender: Int, type: Int): ClassifyResp =
        get("classifyCache/$gender/$type", ClassifyResp::class.java) ?: ClassifyResp()
    fun setClassifyCache(resp: ClassifyResp, gender: Int, type: Int) = put("classifyCache/$gender/$type", resp)

    fun getBanner(typeId: Int): BannerResp? = get("banner/$typeId", BannerResp::class.java)
    fun setBanner(resp: BannerResp, typeId: Int) = put("banner/$typeId", resp)

    fun getBookCityTitleCache(): MyChannelResp? = get("bookCityTitleCache", MyChannelResp::class.java)
    fun setBookCityTitleCache(resp: MyChannelResp) = put("bookCityTitleCache", resp)
}
