package all.video.downloader.etm.videodownloader;

/** What the Android build would generate for the manifest's package. */
public final class BuildConfig {
    public static final String APPLICATION_ID = "all.video.downloader.etm.videodownloader";
}
