package androidx.databinding;

/** What the data-binding compiler generates: DataBindingUtil creates it and asks it for every binding. */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.zalratec.vmnovel.DataBinderMapperImpl());
    }
}
