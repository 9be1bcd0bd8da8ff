// Stand-in for the mvvmhabit MVVM framework (me.goldze.mvvmhabit, not on Maven Central): a list item's view
// model that carries the type an OnItemBind picks the row layout by.
package me.goldze.mvvmhabit.base;

public class MultiItemViewModel<VM extends BaseViewModel<?>> {
    protected VM viewModel;
    protected Object multiType;

    public MultiItemViewModel(VM viewModel) {
        this.viewModel = viewModel;
    }

    public Object getItemType() {
        return multiType;
    }

    public void multiItemType(Object multiType) {
        this.multiType = multiType;
    }
}
