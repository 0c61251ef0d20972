package com.valdetra.remote;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the head unit's MCU service (a device), the other side of RemoteTools. It keeps
 * every command it is sent in order and the last values per module and code, answers reads from
 * those, and relays a report fed to it to the clients that enabled its module and code.
 */
public class McuStub extends Binder {
	/** module, code, values... of each command, in order. */
	public final List<int[]> commands = new ArrayList<int[]>();
	final Map<String, int[]> last = new HashMap<String, int[]>();
	final List<Object[]> clients = new ArrayList<Object[]>();

	/** Robolectric hands this stand-in to RemoteTools' bindService. */
	public static McuStub install(Application app) {
		McuStub stub = new McuStub();
		Intent intent = new Intent(RemoteTools.ACTION).setPackage(RemoteTools.PACKAGE);
		Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName(RemoteTools.PACKAGE, "McuService"), stub);
		return stub;
	}

	/** The last values held for the module's code, or null. */
	public synchronized int[] last(int module, int code) {
		return last.get(module + "/" + code);
	}

	/** The MCU reports a value: it is held and relayed to the clients that enabled it. */
	public void report(int module, int code, int... ints) {
		List<Object[]> to = new ArrayList<Object[]>();
		synchronized (this) {
			last.put(module + "/" + code, ints);
			for (Object[] c : clients) {
				if ((Integer) c[0] == module && Callback.has((int[]) c[1], code)) {
					to.add(c);
				}
			}
		}
		for (Object[] c : to) {
			Parcel data = Parcel.obtain();
			data.writeInt(module);
			data.writeInt(code);
			data.writeIntArray(ints);
			data.writeFloatArray(null);
			data.writeStringArray(null);
			try {
				((IBinder) c[2]).transact(Callback.REFRESH, data, null, FLAG_ONEWAY);
			} catch (RemoteException e) {
				throw new IllegalStateException(e);
			} finally {
				data.recycle();
			}
		}
	}

	@Override
	protected synchronized boolean onTransact(int what, Parcel data, Parcel reply, int flags) {
		int module = data.readInt();
		switch (what) {
		case RemoteTools.ENABLE:
			clients.add(new Object[] { module, data.createIntArray(), data.readStrongBinder() });
			return true;
		case RemoteTools.SEND: {
			int code = data.readInt();
			int[] values = data.createIntArray();
			int[] command = new int[values.length + 2];
			command[0] = module;
			command[1] = code;
			System.arraycopy(values, 0, command, 2, values.length);
			commands.add(command);
			last.put(module + "/" + code, values);
			return true;
		}
		case RemoteTools.GET: {
			int index = data.readInt();
			int[] values = last(module, data.readInt());
			int def = data.readInt();
			reply.writeInt(values != null && index < values.length ? values[index] : def);
			return true;
		}
		default:
			return false;
		}
	}
}
