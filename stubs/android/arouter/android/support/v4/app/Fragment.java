package android.support.v4.app;

import android.os.Bundle;

/**
 * Shim for arouter-api 1.5.2, compiled against the old support library: its fragment routes test
 * {@code instanceof android.support.v4.app.Fragment}. Nothing here is one (the code uses androidx).
 */
public class Fragment {
  private Bundle arguments;

  public void setArguments(Bundle args) {
    arguments = args;
  }

  public Bundle getArguments() {
    return arguments;
  }
}
