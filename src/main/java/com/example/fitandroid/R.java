package com.example.fitandroid;

public final class R {
  private R() {
  }

  public static final class string {
    public static final int app_name = 0x7f0e001e;

    private string() {
    }
  }

  public static final class xml {
    public static final int file_paths = 0x7f110002;

    private xml() {
    }
  }
}
