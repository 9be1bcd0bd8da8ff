// Stand-in for the mvvmhabit MVVM framework (me.goldze.mvvmhabit, not on Maven Central).
package me.goldze.mvvmhabit.binding.command;

/** A command body that takes no argument. */
public interface BindingAction {
    void call();
}
