// Stand-in for the model base class of the mvvmhabit MVVM framework (me.goldze.mvvmhabit, not on Maven Central).
package me.goldze.mvvmhabit.base;

public class BaseModel {
}
