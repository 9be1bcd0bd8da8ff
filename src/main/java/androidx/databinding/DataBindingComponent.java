package androidx.databinding;

/**
 * What the data-binding compiler generates: one getter per class with instance binding adapters. This app's
 * binding adapters are all static (me.goldze.mvvmhabit.binding.viewadapter), so it is empty.
 */
public interface DataBindingComponent {
}
