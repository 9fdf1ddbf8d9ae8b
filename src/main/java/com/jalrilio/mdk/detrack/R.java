package com.jalrilio.mdk.detrack;

public final class R {

  private R() {
  }
}
