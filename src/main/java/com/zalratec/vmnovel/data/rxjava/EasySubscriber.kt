/*
 * Turns an RxJava Subscriber into simpler callbacks. onNext stores the latest item, and completion
 * hands it to onSuccess and then onFinish. When the item is a BaseBean, its data field is decoded
 * with ChapterContentUtil on the IO scheduler and parsed by Gson into the getClassType type. That
 * result is then delivered on the Android main thread. Errors are logged and passed to onFail if
 * they carry a message, then onFinish is called with false.
 */
package com.zalratec.vmnovel.data.rxjava

import android.text.TextUtils
import com.google.gson.Gson
import com.zalratec.vmnovel.data.entity.BaseBean
import com.zalratec.vmnovel.data.entity.TokenFailedEvent
import com.zalratec.vmnovel.utils.ChapterContentUtil
import com.zalratec.vmnovel.utils.MLog
import me.goldze.mvvmhabit.bus.RxBus
import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * rx简易订阅器, BaseBean为后台返回的封装
 */
abstract class EasySubscriber<T:Any>:Subscriber<T>() {

    /**
     * Only the last emitted item is kept; onCompleted reads it, so earlier items are dropped.
     */
    protected var mT:T? = null

    abstract override fun onStart()

    override fun onNext(t: T) {
        mT=t
    }

    override fun onError(e: Throwable?) {
        MLog.e("======>>> 接口报错：${getClassType().simpleName}-->" + e?.message)
        // A throwable without a message skips onFail but still reaches onFinish.
        e?.message?.let {
            onFail(it)
        }

        try {
            onFinish(false,null,e)
        }catch (e:Exception){

        }
    }

    override fun onCompleted() {
        var suc=false
        if (mT is BaseBean) {
            Observable.just(mT).map {
                try {
                    val data= ChapterContentUtil.decode((mT as BaseBean).data,ChapterContentUtil.API_KEY)
                    // An empty decode result leaves mT unchanged, so onSuccess receives the
                    // undecoded bean.
                    if(TextUtils.isEmpty(data)){
                        //解密结果为空时保留原数据
                        mT
                    }else{
                        mT= Gson().fromJson(data,getClassType())
                    }
                }catch (e:Exception){
                    // A decode or parse failure clears the result, so onSuccess is skipped and
                    // onFinish gets false and null.
                    mT=null
                    MLog.e("===========>>> " + e.message)
                }
                mT
            }.subscribeOn(Schedulers.io())//在IO线程进行转化
                    .observeOn(AndroidSchedulers.mainThread())//在主线程中更新ui
                    .subscribe {
                        try {
                            if(it!=null){
                                onSuccess(it)
                                suc=true
                            }
                            // A code of 10009 posts a TokenFailedEvent on RxBus after onSuccess
                            // has run.
                            if(mT is BaseBean && (mT as BaseBean).code==10009){
                                RxBus.getDefault().post(TokenFailedEvent())
                            }
                        }catch (e:Exception){
                            onFail("数据解析失败")
                            MLog.e("===========>>> " + e.message)
                        }finally {
                            // This runs on the main thread after the IO step, so onFinish can fire
                            // after onCompleted has already returned.
                            onFinish(suc,mT,null)
                        }
                    }
        } else {
            try {
                if(this.mT!=null){
                    onSuccess(this.mT!!)
                    suc=true
                }
            }catch (e:Exception){

                MLog.e("===========>>> " + e.message)
            }finally {
                onFinish(suc,mT,null)
            }
        }
    }

    abstract fun getClassType():Class<T>

    abstract fun onSuccess(t:T)

    abstract fun onFail(reason:String)

    abstract fun onFinish(suc: Boolean,result:T?,throwable: Throwable?)
}
