package expo.modules.gotennasdk;

public final class R {
  private R() {}
}
