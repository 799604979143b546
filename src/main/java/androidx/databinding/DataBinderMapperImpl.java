package androidx.databinding;

/**
 * The app's mapper list that DataBindingUtil loads by this name (what the data-binding compiler
 * generates): the mapper of net.ixtetra.subway's binding layouts.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new net.ixtetra.subway.DataBinderMapperImpl());
    }
}
