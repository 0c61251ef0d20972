package com.valdetra.remote;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;
import android.util.SparseArray;

/**
 * Client of the head unit's MCU service. Modules enabled and listeners added before bind() take
 * effect once the service connects; commands sent while it is not connected are dropped.
 */
public class RemoteTools {
	private static final String TAG = "RemoteTools";

	public static final String ACTION = "com.valdetra.remote.MCU_SERVICE";
	public static final String PACKAGE = "com.valdetra.remote";

	/** enable: module, codes, callback binder. */
	static final int ENABLE = IBinder.FIRST_CALL_TRANSACTION;
	/** send: module, code, values. */
	static final int SEND = IBinder.FIRST_CALL_TRANSACTION + 1;
	/** get: module, index, code, default; replies the int. */
	static final int GET = IBinder.FIRST_CALL_TRANSACTION + 2;

	Context mContext;
	IBinder mService;
	final Callback mCallback = new Callback();
	final SparseArray<int[]> mModules = new SparseArray<int[]>();

	final ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Replays every enabled module. This makes an enableModule made before bind take
			// effect, and re-enables everything when the service reconnects after a restart.
			mService = service;
			for (int i = 0; i < mModules.size(); i++) {
				enable(mModules.keyAt(i), mModules.valueAt(i));
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Until reconnection, call() drops every command and getInt returns its default.
			mService = null;
		}
	};

	public RemoteTools(Context context) {
		mContext = context.getApplicationContext();
	}

	public void bind() {
		// The package makes the intent explicit, as bindService requires for a service.
		Intent intent = new Intent(ACTION).setPackage(PACKAGE);
		// false means no matching service exists; the connection callbacks then never fire.
		if (!mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE)) {
			Log.e(TAG, "MCU service not found");
		}
	}

	/** Asks the service to report these codes of the module to this process. */
	public void enableModule(int module, int[] codes) {
		// Stored even while unbound, for replay on connection. A second call for the same module
		// replaces its codes.
		mModules.put(module, codes);
		if (mService != null) {
			enable(module, codes);
		}
	}

	/** The listener hears the module's reports of these codes only, on the main thread. */
	public void addRefreshLisenter(int module, Callback.OnRefreshLisenter lisenter, int... codes) {
		// Only local: the service learns which codes to report through enableModule, not through
		// this call.
		mCallback.add(module, lisenter, codes);
	}

	public void sendInt(int module, int code, int... values) {
		Parcel data = Parcel.obtain();
		data.writeInt(module);
		data.writeInt(code);
		data.writeIntArray(values);
		recycle(call(SEND, data));
	}

	/**
	 * The value at {@code index} of the last ints that the service holds for the module's
	 * {@code code}, or {@code def} when it holds none: BlackView reads index 0 and 1 of code 3.
	 */
	public int getInt(int module, int index, int code, int def) {
		Parcel data = Parcel.obtain();
		data.writeInt(module);
		data.writeInt(index);
		data.writeInt(code);
		data.writeInt(def);
		Parcel reply = call(GET, data);
		// A null reply, meaning there is no service or the call failed, yields def.
		int value = reply == null ? def : reply.readInt();
		recycle(reply);
		return value;
	}

	void enable(int module, int[] codes) {
		Parcel data = Parcel.obtain();
		data.writeInt(module);
		data.writeIntArray(codes);
		// The same Callback binder goes with every module, so all reports arrive at one place.
		data.writeStrongBinder(mCallback);
		recycle(call(ENABLE, data));
	}

	static void recycle(Parcel reply) {
		if (reply != null) {
			reply.recycle();
		}
	}

	/** The reply, positioned at its start, or null when the service is not there. */
	Parcel call(int what, Parcel data) {
		Parcel reply = null;
		// Read once, so a disconnect on the main thread cannot null it between the check and the
		// transact.
		IBinder service = mService;
		if (service != null) {
			reply = Parcel.obtain();
			try {
				// Flag 0 makes this a two-way call that blocks until the service replies.
				service.transact(what, data, reply, 0);
				// Rewind, so the caller reads the reply from its first value.
				reply.setDataPosition(0);
			} catch (RemoteException e) {
				Log.e(TAG, "MCU service call " + what + " failed", e);
				reply.recycle();
				reply = null;
			}
		}
		// data is always recycled here, whatever the outcome; callers must not touch it after
		// call().
		data.recycle();
		return reply;
	}
}
