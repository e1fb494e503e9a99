/* Stand-in for the native-backed YUV frame renderer of the IvBaby video library (OpenGL drawing of
 * decoded frames, not available here): plain, called members only. It draws nothing; the first
 * frame handed to it reports the start of playback, and each frame asks the surface to render. */
package com.dratelor.ivbaby.video;

import android.opengl.GLSurfaceView;
import android.util.DisplayMetrics;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLFrameRenderer implements GLSurfaceView.Renderer {

	private final ISimplePlayer mPlayer;
	private final GLFrameSurface mSurface;
	private boolean isStarted;

	public GLFrameRenderer(ISimplePlayer player, GLFrameSurface surface, DisplayMetrics metrics) {
		mPlayer = player;
		mSurface = surface;
	}

	public void pan(int x, int y) {
	}

	public void setZoom(float zoom) {
	}

	public void update(int displayWidth, int displayHeight, int width, int height, int iFrame) {
	}

	public void updateBuffer(byte[] yuv, int displayWidth, int displayHeight, int fps, int orientationWidth,
			int width, int height, int iFrame) {
		if (!isStarted) {
			isStarted = true;
			mPlayer.onPlayStart();
		}
		mSurface.requestRender();
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
	}

	@Override
	public void onDrawFrame(GL10 gl) {
	}
}
