/*
 * Abstract base for ad module controllers: static helpers log module events and forward them to an
 * optional listener, and instances track failure, readiness and close state. A click schedules a
 * delayed fallback on the handler that destroys the module and opens the URL externally unless
 * onClosed runs first and cancels it. Failures are reported through AppModuleLoader using the
 * static listener and name, which all subclasses share.
 */
package com.apptracker.android.module;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.ViewGroup;

import com.apptracker.android.listener.AppModuleControllerListener;
import com.apptracker.android.listener.AppModuleListener;
import com.apptracker.android.request.AppRequest;
import com.apptracker.android.track.AppTracker;
import com.apptracker.android.util.AppEncryption;
import com.apptracker.android.util.AppExceptionHandler;
import com.apptracker.android.util.AppLog;

public abstract class AppModuleControllerBase
  implements AppModuleControllerListener
{
  /**
   * Static, so every controller instance shares one listener and name, and the last value assigned
   * wins for all of them.
   */
  protected static AppModuleListener moduleListener = null;
  protected static String moduleName;
  protected AppAd appAd;
  protected Activity activity = null;
  protected Handler handler;
  protected boolean closed = false;
  protected boolean failed = false;
  protected boolean moduleToCache = false;
  protected boolean ready = false;

  public static void onCached(AppModuleListener listener, String name)
  {
    AppLog.ui(new StringBuilder().insert(0, AppEncryption.m("")).append(name)
        .append(AppExceptionHandler.d("")).toString());
    if (listener != null)
      listener.onModuleCached(name);
  }

  public static void onLoaded(AppModuleListener listener, String name)
  {
    AppLog.ui(new StringBuilder().insert(0, AppEncryption.m("")).append(name)
        .append(AppExceptionHandler.d("")).toString());
    if (listener != null)
      listener.onModuleLoaded(name);
  }

  /**
   * Sends the action as a batch request with the tracker's API key; the callbacks are empty, so
   * any result or failure is ignored.
   */
  public static void trackClick(Context context, String action)
  {
    AppRequest.requestBatchAction(context, action, null, AppTracker.getApiKey(), true, new AppRequest.Listener()
    {
      public void onAppRequestComplete()
      {
      }

      public void onAppRequestFailure(Exception exception)
      {
      }

      public void onAppRequestSuccess()
      {
      }
    });
  }

  public static void trackUrl(String url)
  {
    AppRequest.launchTask(new AppRequest.AppTrackTask(), new String[] { url });
  }

  /**
   * Returns margin params with only left and top margins set; for example, (100, 50, 10, 20) gives
   * a 100x50 box offset 10 right and 20 down, with right and bottom margins at 0.
   */
  public ViewGroup.LayoutParams createLayoutParams(int width, int height, int left, int top)
  {
    ViewGroup.MarginLayoutParams marginParams = new ViewGroup.MarginLayoutParams(width, height);
    marginParams.setMargins(left, top, 0, 0);
    return marginParams;
  }

  public abstract void destroyModule();

  @Override
  public boolean isModuleFailed()
  {
    return this.failed;
  }

  public abstract void loadingModule(Context context, String name, AppAd ad);

  @Override
  public void onAppModuleFailed(String error)
  {
    // Marked before reporting so isModuleFailed already returns true inside any listener callback.
    this.failed = true;
    AppModuleLoader.onFailed(moduleListener, moduleName, error, false);
  }

  public void onClicked(AppModuleListener listener, String name, final String url)
  {
    AppLog.ui(new StringBuilder().insert(0, AppEncryption.m("")).append(name)
        .append(AppExceptionHandler.d("")).toString());
    // If the module is not closed within 15 seconds, open the click URL externally
    if ((this.activity != null) && (this.handler != null) && (url != null))
      this.handler.postDelayed(new Runnable()
      {
        public void run()
        {
          AppLog.i("", new StringBuilder()
              .insert(0, AppExceptionHandler.d("")).append(AppModuleControllerBase.this.closed)
              .toString());
          // The closed flag is read when the task runs, not when it is posted, so a close at any
          // point in the delay suppresses the fallback.
          if (!AppModuleControllerBase.this.closed)
          {
            AppModuleControllerBase.this.destroyModule();
            AppModuleLoader.openExternalURL(AppModuleControllerBase.this.activity, url);
          }
        }
      }
      , 15000L);
    if (listener != null)
      listener.onModuleClicked(name);
  }

  public void onClosed(AppModuleListener listener, String name)
  {
    this.closed = true;
    // The null token removes every pending callback and message on this handler, not only the
    // click fallback.
    if ((this.activity != null) && (this.handler != null))
      this.handler.removeCallbacksAndMessages(null);
    AppLog.ui(new StringBuilder().insert(0, AppEncryption.m("")).append(name)
        .append(AppExceptionHandler.d("")).toString());
    if (listener != null)
      listener.onModuleClosed(name);
  }

  /**
   * No-op hooks that subclasses may override.
   */
  public void pause()
  {
  }

  public void resume()
  {
  }

  public abstract void setListener(AppModuleListener listener);

  /**
   * Only stores the flag; any use of it is left to subclasses.
   */
  public void setModuleToCacheRequest(boolean toCache)
  {
    this.moduleToCache = toCache;
  }
}
