/*
 * Runs the profile screen where a signed-in user views and edits their nickname, gender and
 * avatar. loadUserInfo fills the fields and records the server's nickname and gender in nickName
 * and gender. Edits from the nickname screen or the gender picker call updateSureButton, which
 * enables the confirm button only while a field differs from those recorded values. An avatar
 * change goes from camera or album through cropping, compression and upload, and then into
 * updateUserInfo with the new url. A successful save replaces the recorded values, so the confirm
 * button turns grey again.
 */
package com.zalratec.vmnovel.ui.activity.userinfo

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.baidu.tts.tools.FileTools
import com.bigkoo.pickerview.OptionsPickerView
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.gyf.immersionbar.ImmersionBar
import com.zalratec.vmnovel.BaseActivity
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.data.entity.UploadImgResp
import com.zalratec.vmnovel.data.entity.UserInfoResp
import com.zalratec.vmnovel.data.network.BookApi
import com.zalratec.vmnovel.data.rxjava.SimpleEasySubscriber
import com.zalratec.vmnovel.ui.activity.login.LoginAt
import com.zalratec.vmnovel.ui.activity.settings.SettingsItemView
import com.zalratec.vmnovel.ui.commonViews.TitleView
import com.zalratec.vmnovel.ui.dialog.BottomDg
import com.zalratec.vmnovel.utils.CircleView
import com.zalratec.vmnovel.utils.CropImageUtils
import com.zalratec.vmnovel.utils.FunUtils
import com.zalratec.vmnovel.utils.MLog
import com.zalratec.vmnovel.utils.imgloader.ImgLoader
import com.zalratec.vmnovel.utils.manager.EventManager
import com.zalratec.vmnovel.utils.manager.UserManager

import id.zelory.compressor.Compressor

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.File

class UserInfoAt : BaseActivity(), View.OnClickListener, BottomDg.OnBottomMenuItemClickListener {
    companion object Factory {
        /**
         * 未登录时跳转登录页，否则打开个人资料页
         */
        fun start(context: Context){
            // Users who are not signed in with a password are sent to LoginAt instead, and the
            // profile screen is not opened.
            if(!UserManager.isPsdLogin()) {
                context.startActivity(Intent(context, LoginAt::class.java))
                return
            }
            context.startActivity(Intent(context, UserInfoAt::class.java))
        }
    }

    /**
     * Holds the path of the last cropped image, set in cropPictureFinish.
     */
    private var imgUrl: String? = null
    /**
     * Request codes passed to requestPermissions; onRequestPermissionsResult tells the camera and
     * album flows apart by these two values.
     */
    private val PERMISSION_STORAGE = 1
    private val PERMISSION_CAMERA = 2

    /**
     * nickName and gender hold the last values the server confirmed, as display text.
     * updateSureButton compares the on-screen fields against them.
     */
    var nickName = ""
    var gender = ""
    /**
     * The default empty avatarUrl leaves "pic" out of the request, so the confirm button saves
     * only nickname and gender. The nickname check runs before showLoading, so an empty nickname
     * stops the call without showing a loading indicator.
     */
    private fun updateUserInfo(avatarUrl: String = "") {
        val button = findViewById<TextView>(R.id.mSureBtn)
        MLog.e("===============>>> ${button.isClickable}")
        val params = mutableMapOf<String,String>()
        if (TextUtils.isEmpty(findViewById<SettingsItemView>(R.id.mNickNameTv).desc)) {
            ToastUtils.showShort("昵称不能为空")
            return
        }
        params["nickname"] =findViewById<SettingsItemView>(R.id.mNickNameTv).desc

        if (!TextUtils.isEmpty(avatarUrl)) {
            params["pic"] = avatarUrl
        }

        // Maps the displayed gender text to a request code: "女" gives 2, "男" gives 1 and "未设置"
        // gives 0. Any other text sends no "gender" key at all.
        when(findViewById<SettingsItemView>(R.id.mSexTv).desc){
            "女"->{
                params["gender"] = "2"
            }
            "男"->{
                params["gender"] = "1"
            }
            "未设置"->{
                params["gender"] = "0"
            }
        }


        showLoading()
        BookApi.getInstance().updateUserInfo(params).subscribe(object : SimpleEasySubscriber<UserInfoResp>() {
            override fun onSuccess(resp: UserInfoResp) {
                // A response without a result returns here with no toast, even when the code means
                // success.
                val result = resp.result ?: return

                if (FunUtils.isSuccess(resp.code)) {
                    // The baseline is rebuilt from the server's answer, not from the fields. If
                    // the user changed "A" to "B" and the server returns "B", the field and
                    // baseline now match, and updateSureButton disables the button.
                    nickName = resp.result?.nickname ?: "未设置"
                    gender = when(resp.result?.gender){
                        1->{
                            "男"
                        }
                        2->{
                            "女"
                        }
                        else->{
                            "未设置"
                        }
                    }
                    ToastUtils.showShort("修改成功")
                    updateSureButton()
                    // Saves the returned profile through UserManager, so other screens reading it
                    // see the new values.
                    UserManager.saveUserInfo(result)

                    // The avatar-change event is posted only when this call carried a new pic url,
                    // which happens on the uploadAvatar path.
                    if (!TextUtils.isEmpty(avatarUrl)) {
                        EventManager.postAccChangeEvent(avatarUrl)
                    }
                } else {
                    ToastUtils.showShort(resp.message)
                }

            }

            override fun getClassType(): Class<UserInfoResp> {
                return UserInfoResp::class.java
            }

            // Closes the indicator opened at showLoading above, whether the request succeeded or
            // not.
            override fun onFinish(success: Boolean, resp: UserInfoResp?, throwable: Throwable?) {
                super.onFinish(success, resp, throwable)
                dismissLoading()
            }
        })


    }



    /**
     * 带权限申请的拍照
     */
    private fun takePhotoWithPermission() {
        // Only the camera permission is checked, but the request asks for both camera and storage.
        // The result handler then looks only at the first grant, which is the camera.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            //申请相机和读取存储权限
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE),
                    PERMISSION_CAMERA)
        } else {
            //调起相机
            CropImageUtils.getInstance().takePhoto(this)
        }
    }

    /**
     * 带权限申请的打开相册
     */
    private fun openAlbumWithPermission() {
        // When storage read access is already granted, the album opens at once. Otherwise the
        // album opens from onRequestPermissionsResult after the user allows access.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            //申请READ_EXTERNAL_STORAGE权限
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                    PERMISSION_STORAGE)
        } else {
            //打开相册
            CropImageUtils.getInstance().openAlbum(this)
        }
    }


    override fun initView() {
        if (FunUtils.isDarkTheme()) {
            // In the dark theme the status bar is set up without fitsSystemWindows, so the title
            // bar gets a top margin equal to the status bar height to stay below it.
            findViewById<LinearLayout>(R.id.layout).setBackgroundResource(R.color._21272E)
            findViewById<TitleView>(R.id.mTitleBar).setLeftSrc(R.drawable.ic_login_back)
            findViewById<TitleView>(R.id.mTitleBar).setBackgroundColor(getResColor(R.color._2A313A))
            val layoutParams = findViewById<TitleView>(R.id.mTitleBar).layoutParams as LinearLayout.LayoutParams
            layoutParams.topMargin = BarUtils.getStatusBarHeight()
        }


        findViewById<SettingsItemView>(R.id.mSexTv).setOnClickListener(this)
        findViewById<SettingsItemView>(R.id.mNickNameTv).setOnClickListener(this)
        findViewById<TextView>(R.id.mSureBtn).setOnClickListener(this)
        // This must come after setOnClickListener, because registering a listener makes a view
        // clickable. Swapping the two lines would leave the button enabled before anything has
        // changed.
        findViewById<TextView>(R.id.mSureBtn).isClickable = false
        findViewById<RelativeLayout>(R.id.mHeadLayout).setOnClickListener(this)

        findViewById<TitleView>(R.id.mTitleBar).setOnClickLeftListener(object : TitleView.OnClickLeftListener {
            override fun onClick() {
                finish()
            }
        })

    }

    /**
     * 更新确定按钮的状态
     */
    private fun updateSureButton() {
        // The button is enabled when either field differs from the saved baseline. Example: with
        // baseline "A" and "男", picking "女" enables it, and picking "男" again greys it out.
        if (findViewById<SettingsItemView>(R.id.mNickNameTv).desc != nickName
                || gender != findViewById<SettingsItemView>(R.id.mSexTv).desc) {
            findViewById<TextView>(R.id.mSureBtn).isClickable = true
            findViewById<TextView>(R.id.mSureBtn).setBackgroundResource(R.drawable.sp_primary_corner)
        } else {
            findViewById<TextView>(R.id.mSureBtn).isClickable = false
            findViewById<TextView>(R.id.mSureBtn).setBackgroundResource(R.drawable.sp_corner_grey)
        }
    }





    /**
     * CropImageUtils turns the activity results into callbacks. A picked or captured photo is sent
     * to cropping, and only the cropped result reaches cropPictureFinish and the upload.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        CropImageUtils.getInstance().onActivityResult(this, requestCode, resultCode, data, object : CropImageUtils.OnResultListener {
            override fun selectPictureFinish(imgPath: String?) {
                CropImageUtils.getInstance().cropPicture(this@UserInfoAt, imgPath)
            }

            override fun takePhotoFinish(imgPath: String?) {
                CropImageUtils.getInstance().cropPicture(this@UserInfoAt, imgPath)
            }

            override fun cropPictureFinish(cropImgPath: String?) {
                imgUrl = cropImgPath
                val mFile = File(imgUrl)
                // The preview and the upload run only when the cropped file exists on disk.
                if (mFile.exists()) {
                    if (!TextUtils.isEmpty(imgUrl)  && FileTools.isFileExist(imgUrl)) {
                        ImgLoader.loadAvatar(findViewById<CircleView>(R.id.mHeadImg), imgUrl)
                    }
                    compressAndUpload(mFile)
                }
            }
        })
        //修改昵称页返回的结果
        if (requestCode == 11 && resultCode == 11) {
            val nickName = data?.getStringExtra("content")
            // The new name only fills the field here. It is not sent until the user presses the
            // confirm button.
            findViewById<SettingsItemView>(R.id.mNickNameTv).desc=nickName
            updateSureButton()
        }
    }

    /**
     * Views are matched by comparing the clicked view with fresh findViewById lookups, so each
     * branch handles one of the four views registered in initView.
     */
    override fun onClick(v: View?) {
        if (v == findViewById<SettingsItemView>(R.id.mNickNameTv)) {
            ChangeNickNameAt.start(this,11,findViewById<SettingsItemView>(R.id.mNickNameTv).desc)
        } else if (v == findViewById<SettingsItemView>(R.id.mSexTv)) {
            showGenderPicker()
        } else if (v == findViewById<TextView>(R.id.mSureBtn)) {
            updateUserInfo()
        } else if (v == findViewById<RelativeLayout>(R.id.mHeadLayout)) {
            // The sheet lists three items: camera, album and close. Taps on them come back through
            // onBottomMenuItemClick, which is set just below.
            val dg = BottomDg(this, R.layout.dg_bottom_layout, intArrayOf(R.id.tv_open_phone, R.id.tv_open_gallery, R.id.tv_close))
            dg.setOnBottomMenuItemClickListener(this)
            dg.show()
        }
    }

    override fun onBottomMenuItemClick(dialog: BottomDg?, v: View?) {
        // Only the close item dismisses the dialog in this method. The camera and album items
        // start their permission-checked flows.
        when(v?.id){
            R.id.tv_open_phone->{
                takePhotoWithPermission()
            }
            R.id.tv_open_gallery->{
                openAlbumWithPermission()
            }
            R.id.tv_close->{
                dialog?.dismiss()
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.at_userinfo


    override fun getPageTitle(): String = "个人资料页面"


    /**
     * The hidden soft keyboard keeps the picker from opening under it.
     */
    private fun showGenderPicker() {
        KeyboardUtils.hideSoftInput(this)
        // The picker offers only "男" and "女", so a gender of "未设置" cannot be chosen again once it
        // has been changed.
        val genderList = ArrayList<String>()
        genderList.clear()
        genderList.add("男")
        genderList.add("女")

        val build = OptionsPickerView.Builder(this, object : OptionsPickerView.OnOptionsSelectListener {
            override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
                // options1 is the selected row: 0 gives "男" and 1 gives "女".
                val gender = genderList[options1]
                findViewById<SettingsItemView>(R.id.mSexTv).desc = gender
                updateSureButton()
            }

        }).setTitleText("请选择性别").setSubmitColor(getResColor(R.color.colorPrimary)).setCancelColor(getResColor(R.color.colorPrimary)).setSubCalSize(15).setTitleSize(20).setTitleColor(0xFF000000.toInt()).build()
        build.setPicker(genderList)
        build.show()
    }

    @SuppressLint("CheckResult")
    fun compressAndUpload(file: File) {
        // This loading indicator stays up through compression and upload and is hidden in
        // uploadAvatar's onFinish. A successful upload then opens a second one in updateUserInfo.
        showLoading()
        // Compression runs on the io scheduler and its result arrives on the main thread. If
        // compression fails, the original file is uploaded instead, so an avatar change is still
        // attempted.
        Compressor(this).compressToFileAsFlowable(file).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer { compressFile ->

            uploadAvatar(compressFile)

        }, Consumer { throwable ->
            MLog.e("=======>>> " + throwable.message)
            uploadAvatar(file)
        })
    }

    @SuppressLint("CheckResult")
    fun uploadAvatar(file: File) {
        // The file is uploaded first, and only the returned url is passed on to the profile
        // update.
        BookApi.getInstance().uploadImg(file, 2).subscribe(object : SimpleEasySubscriber<UploadImgResp>() {
            override fun getClassType(): Class<UploadImgResp> {
                return UploadImgResp::class.java
            }

            // On failure only a toast is shown; the preview set in cropPictureFinish stays on
            // screen.
            override fun onFail(reason: String) {
                ToastUtils.showShort("头像上传失败")
            }

            override fun onSuccess(resp: UploadImgResp) {
                if (FunUtils.isSuccess(resp.code)) {
                    // A success response without a url ends here without a toast or a profile
                    // update.
                    val url = resp.result?.url ?: return
                    // The new pic is saved together with the current nickname and gender.
                    // updateUserInfo still refuses an empty nickname, so the url is only stored
                    // when the nickname field has text.
                    updateUserInfo(url)
                } else {
                    ToastUtils.showShort(resp.message)
                }
            }

            // Hides the indicator opened in compressAndUpload. updateUserInfo may already have
            // opened its own by then.
            override fun onFinish(success: Boolean, t: UploadImgResp?, e: Throwable?) {
                dismissLoading()
            }


        })
    }

    /**
     * 请求权限回调
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first grant result is checked. For the camera request this is the camera
        // permission, so the camera opens even if storage access was refused.
        if (requestCode == PERMISSION_CAMERA) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //打开相机权限被授权，调取相机
                CropImageUtils.getInstance().takePhoto(this)
            } else {
                //打开相机权限未被授权
                com.zalratec.vmnovel.utils.ToastUtils.showSingleToast("打开相机权限授予失败")
            }
        } else if (requestCode == PERMISSION_STORAGE) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //打开手机sd卡的权限被授权，调用相册
                CropImageUtils.getInstance().openAlbum(this)
            } else {
                //打开手机sd卡的权限未被授权
                com.zalratec.vmnovel.utils.ToastUtils.showSingleToast("手机sd卡权限授予失败")
            }
        }
    }

    override fun initData() {

        // The screen's data comes only from this request.
        loadUserInfo()
    }


    /**
     * 加载用户信息
     */
    private fun loadUserInfo() {
        // Fills each field and its baseline from the same response, so the confirm button starts
        // disabled. No loading indicator or failure handling is attached here.
        BookApi.getInstance().userInfo.subscribe(object : SimpleEasySubscriber<UserInfoResp>() {
            override fun onSuccess(resp: UserInfoResp) {
                val resultNew = resp.result
                resultNew ?: return
                if (FunUtils.isSuccess(resp.code)) {
                    nickName = resp.result?.nickname ?: "未设置"
                    findViewById<SettingsItemView>(R.id.mNickNameTv).desc = resp.result?.nickname ?: "未设置"
                    findViewById<SettingsItemView>(R.id.sivId).desc = resp.result?.user_id.toString()
                    // The gender code maps as 1 to "男" and 2 to "女", and any other value or null
                    // maps to "未设置". This matches the reverse mapping in updateUserInfo.
                    gender = when(resp.result?.gender){
                        1->{
                            "男"
                        }
                        2->{
                            "女"
                        }
                        else->{
                            "未设置"
                        }
                    }
                    findViewById<SettingsItemView>(R.id.mSexTv).desc = gender
                    ImgLoader.loadAvatar(findViewById<CircleView>(R.id.mHeadImg),resp.result?.pic)
                }
            }

            override fun getClassType(): Class<UserInfoResp> {
                return UserInfoResp::class.java
            }
        })
    }

    override fun initStatusBar() {
        // The dark theme uses a dark bar with light icons. The light theme uses a white bar with
        // dark icons and fitsSystemWindows, which is why initView adds a top margin only in the
        // dark theme.
        if (FunUtils.isDarkTheme()) {
            ImmersionBar.with(this).reset().statusBarDarkFont(false).statusBarColor(R.color._2A313A).init()
        } else {
            ImmersionBar.with(this).reset().navigationBarEnable(false).statusBarColor(R.color.white)
                    .fitsSystemWindows(true)
                    .statusBarDarkFont(true).init()
        }
    }
}
