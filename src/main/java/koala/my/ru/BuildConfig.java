package koala.my.ru;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
