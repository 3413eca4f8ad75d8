package app.ads.signals;

/**
 * Listener for signal state changes.
 */
public interface SignalStateListener {
  /**
   * Called when signal state changes.
   */
  void onStateChanged(boolean isLandscape);
}
