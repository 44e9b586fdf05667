package config;

/**
 * Build constants that the code reads. This build targets production: no testbox and no
 * feature-flag testbox, so SessionConfig uses the production host and cookie name.
 */
public final class BuildConfig {
    public static final int TESTBOX_ID = 0;
    public static final int TEST_FEATURE_FLAGS_ID = 0;

    private BuildConfig() {
    }
}
