package ir.renmeto.nahjfesah;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
