/*
 * Downloads a file over HTTP on a background thread, saves it as appUpdate.apk in external
 * storage, and reports back through the owner's Handler. The request and stream are kept in fields
 * of the shared ApkUpdater, so the dialog's cancel listener can abort or close them from the UI
 * thread. On success it posts DismissAndInstallRunnable; on any exception it posts
 * DownloadErrorRunnable instead.
 */
package com.melnero.gpad.util;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

final class ApkDownloadThread extends Thread
{
  final ApkUpdater owner;
  private final String url;

  ApkDownloadThread(ApkUpdater apkUpdater, String url)
  {
    this.owner = apkUpdater;
    this.url = url;
  }

  public final void run()
  {
    HttpClient httpClient = new DefaultHttpClient();
    // Stored on the owner rather than in a local so DownloadCancelListener can abort this request
    // while execute or read is blocked.
    this.owner.request = new HttpGet(this.url);
    try
    {
      HttpResponse response = httpClient.execute(this.owner.request);
      HttpEntity entity = response.getEntity();
      entity.getContentLength();
      this.owner.input = entity.getContent();
      File apkFile = null;
      FileOutputStream output = null;
      if (this.owner.input != null)
      {
        apkFile = new File(Environment.getExternalStorageDirectory(), "/appUpdate.apk");
        output = new FileOutputStream(apkFile);
        // Copies in 1 KB chunks until read returns -1; a read can return fewer than 1024 bytes, so
        // only the first count bytes are written.
        byte[] buffer = new byte[1024];
        while (true)
        {
          int count;
          if ((count = this.owner.input.read(buffer)) == -1)
            break;
          output.write(buffer, 0, count);
        }
      }
      output.flush();
      if (output != null)
        output.close();
      Logger.clearLog();
      // Posted rather than called directly so the dialog and install intent run on the Handler's
      // thread, not on this worker.
      this.owner.handler.post(new DismissAndInstallRunnable(this.owner));
    }
    catch (ClientProtocolException e)
    {
      e.printStackTrace();
      this.owner.handler.post(new DownloadErrorRunnable(this.owner));
    }
    catch (IOException e)
    {
      e.printStackTrace();
      this.owner.handler.post(new DownloadErrorRunnable(this.owner));
    }
    catch (Exception e)
    {
      e.printStackTrace();
      this.owner.handler.post(new DownloadErrorRunnable(this.owner));
    }
    finally
    {
      // Runs after success or failure; exceptions from abort or close are swallowed so cleanup
      // cannot replace the result already posted.
      try
      {
        if (this.owner.request != null)
          this.owner.request.abort();
        if (this.owner.input != null)
          this.owner.input.close();
      }
      catch (Exception e)
      {
      }
    }
  }
}
