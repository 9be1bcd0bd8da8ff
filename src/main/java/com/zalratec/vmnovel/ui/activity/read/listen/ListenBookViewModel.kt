/*
 * View model for the listen-book screen: it keeps one loading dialog and exposes three click
 * commands bound from the layout. The dialog is created on first show and reused afterwards, and
 * dismissDialog only hides it. The timer and exit commands post a SpeakEvent over EventBus: 0
 * before opening the timer dialog, and 1 before returning to the reading screen and finishing this
 * activity. The settings command only opens a dialog.
 */
package com.zalratec.vmnovel.ui.activity.read.listen

import android.app.Activity
import android.app.Application
import android.view.View
import androidx.databinding.ObservableField
import com.zalratec.vmnovel.XsApp
import com.zalratec.vmnovel.data.entity.SpeakEvent
import com.zalratec.vmnovel.ui.activity.read.ReadAt
import com.zalratec.vmnovel.ui.commonViews.loading.CustomDg
import me.goldze.mvvmhabit.base.BaseModel
import me.goldze.mvvmhabit.base.BaseViewModel
import me.goldze.mvvmhabit.binding.command.BindingCommand
import me.goldze.mvvmhabit.binding.command.BindingConsumer
import org.greenrobot.eventbus.EventBus

class ListenBookViewModel(application: Application) : BaseViewModel<BaseModel>(application) {

    lateinit var dialog: CustomDg
    var timerView: ObservableField<String> = ObservableField("view")
    var readSettingView: ObservableField<String> = ObservableField("view")
    var exitReadingView: ObservableField<String> = ObservableField("view")

    //定时器时钟
    var tvClock: ObservableField<String> = ObservableField("")

    /**
     * Tap-outside cancelling is set to true only when the dialog is first created, so a later call
     * keeps whatever showDialogCancelable last set.
     */
    fun showDialog(activity: ListenBookAt) {
        try {
            if (!::dialog.isInitialized) {
                dialog = CustomDg.instance(activity)
                dialog.setCanceledOnTouchOutside(true)
            }
            if (!dialog.isShowing) dialog.show()
        } catch (e: Exception) {
        }
    }

    /**
     * Unlike showDialog, this applies closeStatus on every call, including when it reuses an
     * existing dialog.
     */
    fun showDialogCancelable(activity: ListenBookAt,closeStatus:Boolean) {
        try {
            if (!::dialog.isInitialized) {
                dialog = CustomDg.instance(activity)
            }
            dialog.setCanceledOnTouchOutside(closeStatus)
            if (!dialog.isShowing) dialog.show()
        } catch (e: Exception) {
        }
    }

    override fun onCreate() {
        super.onCreate()
        XsApp.getInstance().recordPageView("听书页")
    }

    /**
     * If no show method has run yet, reading the lateinit dialog throws
     * UninitializedPropertyAccessException, which is caught here, so the call does nothing.
     */
    override fun dismissDialog() {
        try {
            if (dialog.isShowing) dialog.dismiss()
        } catch (e: Exception) {
        }
    }

    /*****************定时任务********************/
    var onTimerClickCommand: BindingCommand<View> = BindingCommand(TimerClickAction)

    private object TimerClickAction : BindingConsumer<View> {
        override fun call(view: View) {
            var context = view.context
            // The command acts only when the view's context is itself an Activity; any other
            // context ignores the click.
            if (context is Activity) {
                EventBus.getDefault().post(SpeakEvent(0))
                TimerCloseDg(context).show()
            }
        }
    }

    /*****************阅读设置********************/
    var onReadSettingClickCommand: BindingCommand<View> = BindingCommand(ReadSettingClickAction)

    private object ReadSettingClickAction : BindingConsumer<View> {
        override fun call(view: View) {
            var context = view.context
            if (context is Activity) {
                ListenSettingsDg(context).show()
            }
        }
    }

    /*****************退出阅读********************/
    var onExitReadingCommand: BindingCommand<View> = BindingCommand(ExitReadingAction)

    private object ExitReadingAction : BindingConsumer<View> {
        override fun call(view: View) {
            var context = view.context
            if (context is Activity) {
                // The event is posted before ReadAt starts and before this activity finishes.
                EventBus.getDefault().post(SpeakEvent(1))
                ReadAt.startFromListen(context)
                context.finish()
            }
        }
    }

}
