package com.zalratec.vmnovel;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.blankj.utilcode.util.Utils;
import com.zalratec.vmnovel.data.db.DB;
import com.zalratec.vmnovel.data.entity.Books;
import com.zalratec.vmnovel.data.entity.InitConfig;
import com.zalratec.vmnovel.data.entity.SysInitBean;
import com.zalratec.vmnovel.data.entity.TokenFailedEvent;
import com.zalratec.vmnovel.data.entity.WakeUpEvent;
import com.zalratec.vmnovel.data.network.BookApi;
import com.zalratec.vmnovel.ui.activity.launch.LaunchAt;
import com.zalratec.vmnovel.ui.activity.main.bookrack.ApiLogoutSubscriber;
import com.zalratec.vmnovel.utils.MLog;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;
import me.goldze.mvvmhabit.bus.RxBus;

/** The application: app-wide state, statistics and the guest login after a token failure. */
public class XsApp extends Application {
    private static XsApp instance;
    /** The re-login on token failures: one a process (a test host makes an application per test). */
    private static Disposable tokenFailed;

    private SysInitBean sysInitBean = new SysInitBean();
    private InitConfig initConfig = new InitConfig();
    private List<Books.Book> shuJiaList = new ArrayList<>();
    /** True until InitializeService has run in this process. */
    private boolean needInit = true;
    /** Remaining ad-free time: seconds, or an epoch second it lasts until. */
    private long freeTime;
    /** Activities started and not stopped: none while the app is in the background. */
    private int startedActivities;
    private boolean wasInBackground;

    public static XsApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Utils.init(this);
        DB.INSTANCE.init(this);
        // A token the server did not issue: log in again as a guest.
        if (tokenFailed != null) tokenFailed.dispose();
        tokenFailed = RxBus.getDefault().toObservable(TokenFailedEvent.class)
                .subscribe(event -> BookApi.getInstance().logout().subscribe(new ApiLogoutSubscriber()));
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                if (startedActivities++ == 0 && wasInBackground) backToForeground(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (--startedActivities == 0 && !activity.isChangingConfigurations()) wasInBackground = true;
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle state) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle state) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /** The app came back from the background over activity: the splash shows again, then closes. */
    private void backToForeground(Activity activity) {
        wasInBackground = false;
        LaunchAt.Companion.start(activity, "backToForeground");
        RxBus.getDefault().post(new WakeUpEvent());
    }

    /** The server's app config; empty until it is loaded. */
    public SysInitBean getSysInitBean() {
        return sysInitBean;
    }

    public void setSysInitBean(SysInitBean sysInitBean) {
        this.sysInitBean = sysInitBean;
    }

    public InitConfig getInitConfig() {
        return initConfig;
    }

    public void setInitConfig(InitConfig initConfig) {
        this.initConfig = initConfig;
    }

    /** The bookshelf as last read from the database. */
    public List<Books.Book> getShuJiaList() {
        return shuJiaList;
    }

    public void setShuJiaList(List<Books.Book> shuJiaList) {
        this.shuJiaList = shuJiaList;
    }

    public boolean getNeedInit() {
        return needInit;
    }

    public void setNeedInit(boolean needInit) {
        this.needInit = needInit;
    }

    public long getFreeTime() {
        return freeTime;
    }

    public void setFreeTime(long freeTime) {
        this.freeTime = freeTime;
    }

    /** The distribution channel, from the manifest's "CHANNEL" meta-data. */
    public String getChannelId() {
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta != null && meta.getString("CHANNEL") != null) return meta.getString("CHANNEL");
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return "official";
    }

    /** Statistics: an event and its value (logged). */
    public void trackEvent(String event, String value) {
        MLog.e("event " + event + ": " + value);
    }

    /** Statistics: a page the user opened (logged). */
    public void recordPageView(String page) {
        MLog.e("page " + page);
    }
}
