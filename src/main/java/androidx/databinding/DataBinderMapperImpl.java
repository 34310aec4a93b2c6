package androidx.databinding;

/** What the data binding compiler generates: DataBindingUtil's entry to the app's mappers. */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        // DataBindingUtil looks up each layout's binding in the added mappers. The app's generated
        // mapper is the only one added.
        addMapper(new free.video.downloader.converter.music.DataBinderMapperImpl());
    }
}
