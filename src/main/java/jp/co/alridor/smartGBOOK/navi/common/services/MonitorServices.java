package jp.co.alridor.smartGBOOK.navi.common.services;

import java.io.IOException;
import java.io.OutputStream;

/**
 * @brief モニタホストとの通信チャネル
 *
 * The channel MonitorAdapter sends monitoring text to: state 0 none, 3 connected. Data is written
 * only while connected; stop() closes the stream and returns to state 0.
 */
public class MonitorServices {

	public static final int STATE_NONE = 0;
	public static final int STATE_CONNECTED = 3;

	private OutputStream mOut;
	private int mState = STATE_NONE;

	/** Connects the channel to the monitor host's stream. */
	public synchronized void connect(OutputStream out) {
		mOut = out;
		mState = STATE_CONNECTED;
	}

	public synchronized int getState() {
		return mState;
	}

	/** Writes the bytes to the host; a failed write closes the channel. */
	public synchronized void write(byte[] buffer) {
		// Writes before connect or after stop are dropped without any error.
		if (mState != STATE_CONNECTED) {
			return;
		}
		try {
			mOut.write(buffer);
			mOut.flush();
		} catch (IOException e) {
			// Any write failure closes the stream and returns to state 0. Later writes are dropped
			// until connect is called again.
			stop();
		}
	}

	public synchronized void stop() {
		// With no stream open, only the state is reset, so repeated calls change nothing more.
		if (mOut != null) {
			try {
				mOut.close();
			} catch (IOException e) {
				// already closed
			}
		}
		mOut = null;
		mState = STATE_NONE;
	}
}
