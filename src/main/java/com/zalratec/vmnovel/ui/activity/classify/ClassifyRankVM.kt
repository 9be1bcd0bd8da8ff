package com.zalratec.vmnovel.ui.activity.classify

import android.app.Application
import me.goldze.mvvmhabit.base.BaseModel
import me.goldze.mvvmhabit.base.BaseViewModel

/** ClassifyRankAt's view model: the page it hosts does the work. */
class ClassifyRankVM(application: Application) : BaseViewModel<BaseModel>(application)
