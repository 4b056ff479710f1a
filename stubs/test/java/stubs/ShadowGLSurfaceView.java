/*
 * Stand-in for GLSurfaceView's GL thread and the GPU, registered for every Robolectric run in
 * robolectric.properties. Under Robolectric no surface is ever made, so this plays the GL thread:
 * after setRenderer, and while the view is resumed, a thread calls the renderer's
 * onSurfaceCreated, onSurfaceChanged with the view's size (480x320 while it has none) and then
 * onDrawFrame about every 16 ms, with a GL10 that draws nothing. onPause stops the thread and
 * onResume starts it again from onSurfaceCreated; the end of a test stops it. A renderer that
 * throws crashes the app's main thread, as it would on a phone.
 */
package stubs;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(GLSurfaceView.class)
public class ShadowGLSurfaceView extends ShadowSurfaceView
{
	private static final GL10 GPU = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
			new Class<?>[] {GL10.class}, (proxy, method, args) -> method.getReturnType() == int.class ? 0 : null);

	/** Views whose thread runs, so that a test's end stops them all. */
	private static final List<ShadowGLSurfaceView> RUNNING = new CopyOnWriteArrayList<>();

	@RealObject private GLSurfaceView view;
	private GLSurfaceView.Renderer renderer;
	private volatile Thread thread;

	@Implementation
	protected void setRenderer(GLSurfaceView.Renderer renderer)
	{
		this.renderer = renderer;
		onResume();
	}

	@Implementation
	protected void setRenderMode(int renderMode)
	{
	}

	@Implementation
	protected void onResume()
	{
		if (renderer == null || thread != null)
			return;
		thread = new Thread(this::render, "GLThread stand-in");
		RUNNING.add(this);
		thread.start();
	}

	@Implementation
	protected void onPause()
	{
		Thread running = thread;
		thread = null;
		RUNNING.remove(this);
		if (running != null && running != Thread.currentThread())
			try
			{
				running.join();
			}
			catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
			}
	}

	@Resetter
	public static void reset()
	{
		for (ShadowGLSurfaceView view : RUNNING)
			view.onPause();
	}

	private void render()
	{
		try
		{
			renderer.onSurfaceCreated(GPU, null);
			int w = view.getWidth(), h = view.getHeight();
			renderer.onSurfaceChanged(GPU, w > 0 ? w : 480, h > 0 ? h : 320);
			while (thread == Thread.currentThread())
			{
				renderer.onDrawFrame(GPU);
				Thread.sleep(16);
			}
		}
		catch (InterruptedException e)
		{
		}
		catch (RuntimeException e)
		{
			new Handler(Looper.getMainLooper()).post(() -> { throw e; });
		}
	}
}
