package android.databinding;

/**
 * The mapper that DataBindingUtil loads by this name: it hands layouts to the app's mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {

    DataBinderMapperImpl() {
        addMapper(new com.fenvitix.lidoexpress.DataBinderMapperImpl());
    }
}
