package com.game.util;

import android.content.Context;

import com.IxraRex.game.linebirds.R;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
  private static volatile boolean installed;
  private Context context;
  private String reportTitle;
  private Thread.UncaughtExceptionHandler defaultHandler;
  
  private CrashHandler(Context context) {
    this.context = context;
    this.reportTitle = context.getString(R.string.title_bug_report);
    // Keeps the handler that was set before installation so it can still run after the report.
    defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
  }
  
  public static synchronized void install(Context context) {
    // The flag makes install() run only once, so the handler never ends up wrapping itself.
    if (!installed) {
      installed = true;
      Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(context));
    }
  }

  @Override
  public void uncaughtException(Thread thread, Throwable ex) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    PrintStream p = new PrintStream(out);
    
    // Writes the stack trace into memory so it can be sent as text.
    ex.printStackTrace(p);
    try {
      FeedbackMailer.sendReport(context, reportTitle, out.toString());
    } finally {
      // Passes the crash on to the previous handler so normal crash handling still happens, also
      // when the report fails (a thread without a looper can make no toast).
      if (defaultHandler != null) {
        defaultHandler.uncaughtException(thread, ex);
      }
    }
  }
}
