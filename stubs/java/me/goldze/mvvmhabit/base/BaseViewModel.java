// Stand-in for the mvvmhabit MVVM framework (me.goldze.mvvmhabit, not on Maven Central): the view model base.
// It is a lifecycle observer of its screen (BaseAt / BaseFg add it), keeps Rx subscriptions until it is cleared,
// and asks its screen through UI events to show or dismiss the loading dialog, start an activity or finish.
package me.goldze.mvvmhabit.base;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;

import java.io.Serializable;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import kotlin.jvm.functions.Function0;
import me.goldze.mvvmhabit.bus.event.SingleLiveEvent;

public class BaseViewModel<M extends BaseModel> extends AndroidViewModel implements LifecycleObserver {
    /**
     * Extra under which {@link #start} passes its value to the started activity
     * (read it with {@code intent.getStringExtra(BaseViewModel.START_ARG)} for a String).
     */
    public static final String START_ARG = "start_arg";

    private final CompositeDisposable subscriptions = new CompositeDisposable();
    private final UIChangeLiveData uc = new UIChangeLiveData();

    public BaseViewModel(@NonNull Application application) {
        super(application);
    }

    /** The events the screen observes (BaseAt / BaseFg do it). */
    public UIChangeLiveData getUC() {
        return uc;
    }

    /** Runs once the screen is created. */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
    }

    /** Keeps the subscription until this view model is cleared. */
    public void addSubscribe(Disposable disposable) {
        subscriptions.add(disposable);
    }

    public void showDialog() {
        emit(uc.showDialogEvent, true);
    }

    public void dismissDialog() {
        emit(uc.dismissDialogEvent, true);
    }

    public void startActivity(Class<?> clz, Bundle bundle) {
        emit(uc.startActivityEvent, new Pair<>(clz, bundle != null ? bundle : new Bundle()));
    }

    /** Starts the activity with the value of arg (of type argType) as the extra {@link #START_ARG}. */
    public <T> void start(Class<?> activity, Class<T> argType, Function0<? extends T> arg) {
        Bundle bundle = new Bundle();
        T value = arg.invoke();
        if (argType == String.class) bundle.putString(START_ARG, (String) value);
        else bundle.putSerializable(START_ARG, (Serializable) value);
        startActivity(activity, bundle);
    }

    public void finish() {
        emit(uc.finishEvent, true);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        subscriptions.clear();
    }

    private static <T> void emit(MutableLiveData<T> event, T value) {
        if (Looper.myLooper() == Looper.getMainLooper()) event.setValue(value);
        else event.postValue(value);
    }

    public static final class UIChangeLiveData {
        public final SingleLiveEvent<Boolean> showDialogEvent = new SingleLiveEvent<>();
        public final SingleLiveEvent<Boolean> dismissDialogEvent = new SingleLiveEvent<>();
        public final SingleLiveEvent<Pair<Class<?>, Bundle>> startActivityEvent = new SingleLiveEvent<>();
        public final SingleLiveEvent<Boolean> finishEvent = new SingleLiveEvent<>();
    }
}
