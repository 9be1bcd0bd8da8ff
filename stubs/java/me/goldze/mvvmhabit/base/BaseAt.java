// Stand-in for the mvvmhabit MVVM framework (me.goldze.mvvmhabit, not on Maven Central): the data-binding
// activity base (the framework's BaseActivity, renamed in this project).
package me.goldze.mvvmhabit.base;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.ColorRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProviders;

import com.gyf.immersionbar.ImmersionBar;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * onCreate runs, in this order: the layout from {@link #initContentView} through DataBindingUtil (so the binding
 * classes' mapper applies), {@link #initStatusBar} (status bar and intent parameters), the view model
 * ({@link #initViewModel}, else the ViewModelProvider one of the class's VM type argument), the view model bound to
 * variable {@link #initVariableId} and added as a lifecycle observer (its onCreate follows), its UI events observed,
 * then {@link #initViewObservable} and last {@link #initData}.
 */
public abstract class BaseAt<V extends ViewDataBinding, VM extends BaseViewModel<?>> extends AppCompatActivity {
    public V binding;
    public VM viewModel;
    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, initContentView(savedInstanceState));
        initStatusBar();
        viewModel = initViewModel();
        if (viewModel == null) viewModel = ViewModelProviders.of(this).get(viewModelClass(getClass(), BaseAt.class));
        binding.setVariable(initVariableId(), viewModel);
        binding.setLifecycleOwner(this);
        getLifecycle().addObserver(viewModel);
        BaseViewModel.UIChangeLiveData uc = viewModel.getUC();
        uc.showDialogEvent.observe(this, b -> showDialog());
        uc.dismissDialogEvent.observe(this, b -> dismissDialog());
        uc.startActivityEvent.observe(this, p -> startActivity(p.first, p.second));
        uc.finishEvent.observe(this, b -> finish());
        initViewObservable();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (binding != null) binding.unbind();
    }

    /** The layout id. */
    public abstract int initContentView(Bundle savedInstanceState);

    /** The binding variable the view model is bound to. */
    public abstract int initVariableId();

    /** The page name (for page statistics). */
    public String getPageTitle() {
        return getClass().getSimpleName();
    }

    /** Status bar set-up and intent parameters; the default is a status bar with dark text. */
    public void initStatusBar() {
        ImmersionBar.with(this).reset().statusBarDarkFont(true).init();
    }

    /** A view model made elsewhere (e.g. by a factory), or null for the default one. */
    public VM initViewModel() {
        return null;
    }

    public void initViewObservable() {
    }

    public void initData() {
    }

    public void showDialog() {
        if (loadingDialog == null) loadingDialog = new ProgressDialog(this);
        if (!loadingDialog.isShowing() && !isFinishing()) loadingDialog.show();
    }

    /** Safe when nothing is showing. */
    public void dismissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
    }

    public void startActivity(Class<?> clz) {
        startActivity(new Intent(this, clz));
    }

    /** Also where the view model's startActivity(clz, bundle) lands. */
    public void startActivity(Class<?> clz, Bundle bundle) {
        startActivity(new Intent(this, clz).putExtras(bundle));
    }

    public int getResColor(@ColorRes int id) {
        return ContextCompat.getColor(this, id);
    }

    /** The VM type argument that the subclass gave to base (BaseAt or BaseFg). */
    @SuppressWarnings("unchecked")
    static <T> Class<T> viewModelClass(Class<?> cls, Class<?> base) {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            Type t = c.getGenericSuperclass();
            if (t instanceof ParameterizedType && ((ParameterizedType) t).getRawType() == base) {
                return (Class<T>) ((ParameterizedType) t).getActualTypeArguments()[1];
            }
        }
        throw new IllegalStateException(cls + " gives no view model type to " + base.getSimpleName());
    }
}
