package main.org_alone1412738928217;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
