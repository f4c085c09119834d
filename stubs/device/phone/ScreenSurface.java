/*
 * Two bitmaps swap roles on each post: the holder's canvas draws into back, which is resized to
 * the view when needed, and dispatchDraw paints shown, both under the holder's lock.
 */
package phone;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Stand-in for the phone's display surface behind a SurfaceView: its holder hands out a real
 * canvas of the view's size once the surface exists, and the last frame posted is what the view
 * shows on screen. Phone creates and destroys the surface as the view is shown and removed.
 */
@Implements(SurfaceView.class)
public class ScreenSurface extends ShadowSurfaceView
{
	private final Set<SurfaceHolder.Callback> callbacks = new CopyOnWriteArraySet<SurfaceHolder.Callback>();
	private final Holder holder = new Holder();
	private Bitmap back, shown;
	private volatile boolean created;

	@Override
	@Implementation
	protected SurfaceHolder getHolder()
	{
		return holder;
	}

	@Implementation
	protected void dispatchDraw(Canvas canvas)
	{
		synchronized(holder)
		{
			if(shown != null) canvas.drawBitmap(shown, 0, 0, null);
		}
	}

	boolean isCreated()
	{
		return created;
	}

	void create()
	{
		created = true;
		for(SurfaceHolder.Callback callback : callbacks)
		{
			callback.surfaceCreated(holder);
			callback.surfaceChanged(holder, PixelFormat.RGBA_8888, realView.getWidth(), realView.getHeight());
		}
	}

	void destroy()
	{
		created = false;
		for(SurfaceHolder.Callback callback : callbacks) callback.surfaceDestroyed(holder);
	}

	private final class Holder implements SurfaceHolder
	{
		@Override
		public void addCallback(Callback callback){ callbacks.add(callback); }

		@Override
		public void removeCallback(Callback callback){ callbacks.remove(callback); }

		@Override
		public boolean isCreating(){ return false; }

		@Override
		public void setType(int type){}

		@Override
		public void setFixedSize(int width, int height){}

		@Override
		public void setSizeFromLayout(){}

		@Override
		public void setFormat(int format){}

		@Override
		public void setKeepScreenOn(boolean screenOn){}

		@Override
		public Canvas lockCanvas()
		{
			if(!created) return null;
			synchronized(this)
			{
				if(back == null || back.getWidth() != realView.getWidth() || back.getHeight() != realView.getHeight())
					back = Bitmap.createBitmap(realView.getWidth(), realView.getHeight(), Bitmap.Config.ARGB_8888);
				return new Canvas(back);
			}
		}

		@Override
		public Canvas lockCanvas(Rect dirty){ return lockCanvas(); }

		@Override
		public synchronized void unlockCanvasAndPost(Canvas canvas)
		{
			Bitmap posted = back;
			back = shown;
			shown = posted;
		}

		@Override
		public Rect getSurfaceFrame(){ return new Rect(0, 0, realView.getWidth(), realView.getHeight()); }

		/**
		 * Null here, unlike Android, where the holder returns the view's Surface.
		 */
		@Override
		public Surface getSurface(){ return null; }
	}
}
