// Stand-in for the mvvmhabit MVVM framework (me.goldze.mvvmhabit, not on Maven Central): a command that a
// binding runs, e.g. on a click (ViewAdapter.onClickCommand) or once with the bound view (ViewAdapter.replyCurrentView).
package me.goldze.mvvmhabit.binding.command;

public class BindingCommand<T> {
    private BindingAction execute;
    private BindingConsumer<T> consumer;

    public BindingCommand(BindingAction execute) {
        this.execute = execute;
    }

    public BindingCommand(BindingConsumer<T> consumer) {
        this.consumer = consumer;
    }

    public void execute() {
        if (execute != null) execute.call();
    }

    /** Hands the parameter to a consumer command; an action command just runs. */
    public void execute(T parameter) {
        if (consumer != null) consumer.call(parameter);
        else execute();
    }
}
