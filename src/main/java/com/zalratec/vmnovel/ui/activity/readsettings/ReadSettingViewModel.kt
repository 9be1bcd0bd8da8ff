package com.zalratec.vmnovel.ui.activity.readsettings

import android.app.Application
import me.goldze.mvvmhabit.base.BaseModel
import me.goldze.mvvmhabit.base.BaseViewModel

/** ReadSettingsAt's view model: the screen keeps its settings in PrefsManager and SettingManager itself. */
class ReadSettingViewModel(application: Application) : BaseViewModel<BaseModel>(application)
