// Stand-in for the mvvmhabit MVVM framework (me.goldze.mvvmhabit, not on Maven Central): the data-binding
// fragment base (the framework's BaseFragment, renamed in this project), with a lazy first-visible load.
package me.goldze.mvvmhabit.base;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

/**
 * The binding is inflated in onCreateView; in onViewCreated the view model (ViewModelProvider, the class's VM type
 * argument) is bound to variable {@link #initVariableId}, added as a lifecycle observer (its onCreate runs at once),
 * its UI events are observed (the loading dialog goes to the host BaseAt), then {@link #initViewObservable} and
 * {@link #initData} run. {@link #lazyLoad} runs once, the first time the fragment is visible (user-visible hint
 * set, as a ViewPager's FragmentPagerAdapter does, and not hidden); {@link #lazyLoaded} records it.
 */
public abstract class BaseFg<V extends ViewDataBinding, VM extends BaseViewModel<?>> extends Fragment {
    public V binding;
    /** Null until onViewCreated. */
    public VM viewModel;
    /** Set once {@link #lazyLoad} has run (a subclass that loads by itself sets it too). */
    public boolean lazyLoaded;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, initContentView(inflater, container, savedInstanceState), container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel = ViewModelProviders.of(this).get(BaseAt.viewModelClass(getClass(), BaseFg.class));
        binding.setVariable(initVariableId(), viewModel);
        binding.setLifecycleOwner(getViewLifecycleOwner());
        getLifecycle().addObserver(viewModel);
        BaseViewModel.UIChangeLiveData uc = viewModel.getUC();
        uc.showDialogEvent.observe(getViewLifecycleOwner(), b -> {
            if (getActivity() instanceof BaseAt) ((BaseAt<?, ?>) getActivity()).showDialog();
        });
        uc.dismissDialogEvent.observe(getViewLifecycleOwner(), b -> {
            if (getActivity() instanceof BaseAt) ((BaseAt<?, ?>) getActivity()).dismissDialog();
        });
        uc.startActivityEvent.observe(getViewLifecycleOwner(), p -> startActivity(new Intent(getContext(), p.first).putExtras(p.second)));
        uc.finishEvent.observe(getViewLifecycleOwner(), b -> requireActivity().finish());
        initViewObservable();
        initData();
        loadIfFirstVisible();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (binding != null) binding.unbind();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        loadIfFirstVisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        loadIfFirstVisible();
    }

    private void loadIfFirstVisible() {
        if (viewModel != null && !lazyLoaded && getUserVisibleHint() && !isHidden()) {
            lazyLoaded = true;
            lazyLoad();
        }
    }

    /** The layout id. */
    public abstract int initContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    /** The binding variable the view model is bound to. */
    public abstract int initVariableId();

    public void initViewObservable() {
    }

    public void initData() {
    }

    /** Loads the fragment's data the first time it is visible. */
    public void lazyLoad() {
    }

    public Drawable getResDrawable(@DrawableRes int id) {
        return ContextCompat.getDrawable(requireContext(), id);
    }
}
