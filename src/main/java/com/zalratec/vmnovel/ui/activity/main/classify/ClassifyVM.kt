/*
 * Loads one block type for one gender and publishes it through blocks and noData. A successful
 * response is saved in PrefsManager for that gender and type, and a failed request shows that
 * saved copy instead. Both paths go through show(), and onFinish closes the dialog opened by load.
 */
package com.zalratec.vmnovel.ui.activity.main.classify

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.zalratec.vmnovel.data.entity.BlockBean
import com.zalratec.vmnovel.data.entity.ClassifyResp
import com.zalratec.vmnovel.data.network.BookApi
import com.zalratec.vmnovel.data.rxjava.SimpleEasySubscriber
import com.zalratec.vmnovel.utils.manager.PrefsManager
import me.goldze.mvvmhabit.base.BaseModel
import me.goldze.mvvmhabit.base.BaseViewModel

/** The classify page's blocks of one type for a gender, from the server (the last ones kept, for a failed request). */
class ClassifyVM(application: Application) : BaseViewModel<BaseModel>(application) {
    val blocks = MutableLiveData<List<BlockBean>>()
    val noData = MutableLiveData<Boolean>()

    fun load(type: Int, gender: Int) {
        showDialog()
        BookApi.getInstanceStatic().getClassify(type, gender).subscribe(object : SimpleEasySubscriber<ClassifyResp>() {
            override fun getClassType() = ClassifyResp::class.java

            override fun onSuccess(t: ClassifyResp) {
                // The cache key is the gender and type pair, so a boy list never stands in for a
                // girl list.
                PrefsManager.setClassifyCache(t, gender, type)
                show(t)
            }

            override fun onFail(reason: String) {
                super.onFail(reason)
                show(PrefsManager.getClassifyCache(gender, type))
            }

            override fun onFinish(suc: Boolean, result: ClassifyResp?, throwable: Throwable?) {
                dismissDialog()
            }
        })
    }

    private fun show(resp: ClassifyResp) {
        blocks.value = resp.result.orEmpty()
        // An empty or missing result publishes an empty list and turns noData true, which shows
        // the retry layout.
        noData.value = resp.result.isNullOrEmpty()
    }
}
