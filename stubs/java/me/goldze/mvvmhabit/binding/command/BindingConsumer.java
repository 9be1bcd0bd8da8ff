// Stand-in for the mvvmhabit MVVM framework (me.goldze.mvvmhabit, not on Maven Central).
package me.goldze.mvvmhabit.binding.command;

/** A command body that takes the bound value (for view commands: the view). */
public interface BindingConsumer<T> {
    void call(T t);
}
