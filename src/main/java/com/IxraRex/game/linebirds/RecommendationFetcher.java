/*
 * Runs on its own thread to download a recommendation picked by the owner's index. It splits the
 * six '+'-separated fields into RecommendationLoader's shared static fields and then loads the
 * image they name. Each of the three stages catches its own failure and clears the shared
 * available flag. Later stages still run after an earlier one fails, and the flag is only ever
 * cleared here.
 */
package com.IxraRex.game.linebirds;

import android.graphics.drawable.Drawable;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;

import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;

final class RecommendationFetcher extends Thread
{
  final RecommendationLoader owner;

  RecommendationFetcher(RecommendationLoader loader)
  {
    this.owner = loader;
  }

  @Override
  public final void run()
  {
    try
    {
      // index comes from RecommendationLoader.fetch, which picks 0 to 20 before starting this
      // thread.
      URL url = new URL("http://game.promo.example/Recommendation/" + this.owner.index + ".txt");
      BufferedInputStream input = new BufferedInputStream(url.openConnection().getInputStream());
      // The buffer grows past its starting 80 bytes as needed; bytes are read one at a time until
      // the stream ends.
      ByteArrayBuffer buffer = new ByteArrayBuffer(80);
      while (true)
      {
        int read = input.read();
        if (read == -1)
          break;
        buffer.append(read);
      }
      input.close();
      // The whole body is decoded as UTF-8 only after the stream is fully read.
      this.owner.text = EncodingUtils.getString(buffer.toByteArray(), "UTF-8");
    }
    catch (Exception e)
    {
      RecommendationLoader.available = false;
    }
    // The response holds six fields separated by '+'.
    try
    {
      this.owner.text = this.owner.text.trim();
      // Fewer than six fields makes an index access throw, and the catch below clears the flag.
      String[] fields = this.owner.text.split("\\+");
      RecommendationLoader.title = fields[0];
      RecommendationLoader.packageName = fields[1];
      RecommendationLoader.imageUrl = fields[2];
      RecommendationLoader.linkUrl = fields[3];
      RecommendationLoader.description = fields[4];
      RecommendationLoader.extra = fields[5];
      // A recommendation whose package is this app's own is turned off.
      if (RecommendationLoader.packageName.equals(this.owner.appPackage))
        RecommendationLoader.available = false;
    }
    catch (Exception e)
    {
      RecommendationLoader.available = false;
    }
    try
    {
      URL imageLocation = new URL(RecommendationLoader.imageUrl);
      InputStream content = (InputStream)imageLocation.getContent();
      RecommendationLoader.image = Drawable.createFromStream(content, "src name");
      content.close();
    }
    catch (Exception e)
    {
      RecommendationLoader.available = false;
    }
    System.err.println(RecommendationLoader.available);
  }
}
