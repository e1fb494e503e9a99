/* Stand-in for the Feibi Zigbee gateway SDK (com.eltezo.zllctl.Serial, a vendor jar with a native
 * library, not served by any registry): called members only.
 * It simulates the gateways it reaches. A gateway is known by the account (snid) and password on its
 * label: the first login with an account makes that gateway known with that password, and a later
 * login with another password is refused (-2). A gateway keeps its devices (sensors, door locks)
 * and answers, like the SDK, through in-app broadcasts: action "com.dratelor.soovvi.callback" with
 * the extra "Type" (".getGateWayInfo" + "gatewayInfo", ".newDevice" + "dinfo"), and for locks
 * "com.dratelor.soovvi.lock.updateData" (doorlockuid/-data/-way/-falg/-cardNum) and
 * "com.dratelor.soovvi.lock.updateControl" ("updateData": a DeviceInfo with cluster, attribute and value).
 * Results: a positive number is success, -2 wrong account or password, -3 timeout, other values failure. */
package com.eltezo.zllctl;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Serial {

    private static final String TAG = "Serial";

    static final String ACTION_CALLBACK = "com.dratelor.soovvi.callback";
    static final String TYPE_GATEWAY_INFO = "com.dratelor.soovvi.callback.getGateWayInfo";
    static final String TYPE_NEW_DEVICE = "com.dratelor.soovvi.callback.newDevice";
    static final String ACTION_LOCK_DATA = "com.dratelor.soovvi.lock.updateData";
    static final String ACTION_LOCK_CONTROL = "com.dratelor.soovvi.lock.updateControl";

    static final String SO_VERSION = "zllctl-standin-1.0";

    /** Lock report ways and states (packed in sensordata as way << 8 | state). */
    static final int WAY_REMOTE = 0x0F;
    static final int LOCK_STATE_CLOSED = 1;
    static final int LOCK_STATE_OPEN = 2;
    static final int FLAG_SUCCESS = 0;
    static final int FLAG_FAIL = 1;

    static final short TYPE_LOCK = 0x000A;

    /** The gateways known to the stand-in, by account. */
    private static final Map<String, Gateway> GATEWAYS = new LinkedHashMap<>();

    private Context mContext;
    private String mServerIp;
    private short mServerPort;
    private Gateway mGateway;
    private final List<Gateway> mLanFound = new ArrayList<>();

    public Serial() {
    }

    public void setmContext(Context context) {
        mContext = context == null ? null : context.getApplicationContext();
    }

    /** Relay server used by connectRemoteZll. */
    public void setserver(String ip, short port) {
        mServerIp = ip;
        mServerPort = port;
    }

    public String getSoVer() {
        return SO_VERSION;
    }

    /** Logs in to the gateway with this account through the relay server. */
    public int connectRemoteZll(String snid, String password) {
        Log.i(TAG, "connectRemoteZll " + snid + " via " + mServerIp + ":" + mServerPort);
        if (snid == null || snid.isEmpty() || password == null) {
            return -2;
        }
        synchronized (GATEWAYS) {
            Gateway gw = GATEWAYS.get(snid);
            if (gw == null) {
                gw = new Gateway(snid, password, "192.168.1." + (100 + GATEWAYS.size()));
                GATEWAYS.put(snid, gw);
            } else if (!gw.password.equals(password)) {
                return -2;
            }
            use(gw);
        }
        return 1;
    }

    /** Searches the LAN for gateways; returns how many answered. */
    public int connectLANZll() {
        synchronized (GATEWAYS) {
            mLanFound.clear();
            mLanFound.addAll(GATEWAYS.values());
            return mLanFound.size();
        }
    }

    /** IP addresses of the first count gateways of the last LAN search. */
    public String[] getGatewayIps(int count) {
        String[] ips = new String[Math.min(count, mLanFound.size())];
        for (int i = 0; i < ips.length; i++) {
            ips[i] = mLanFound.get(i).ip;
        }
        return ips;
    }

    /** Accounts (snid) of the first count gateways of the last LAN search. */
    public String[] getBoxSnids(int count) {
        String[] snids = new String[Math.min(count, mLanFound.size())];
        for (int i = 0; i < snids.length; i++) {
            snids[i] = mLanFound.get(i).snid;
        }
        return snids;
    }

    /** Connects to a gateway found on the LAN. */
    public int connectLANZllByIp(String ip, String snid) {
        for (Gateway gw : mLanFound) {
            if (gw.ip.equals(ip) && gw.snid.equals(snid)) {
                synchronized (GATEWAYS) {
                    use(gw);
                }
                return 1;
            }
        }
        return -3;
    }

    /** Closes the connection. */
    public void releaseSource() {
        synchronized (GATEWAYS) {
            use(null);
        }
    }

    private void use(Gateway gw) {
        if (mGateway != null) {
            mGateway.connections.remove(this);
        }
        mGateway = gw;
        if (gw != null && !gw.connections.contains(this)) {
            gw.connections.add(this);
        }
    }

    /**
     * A device asks to join the gateway with this account (its pairing button is pressed). It joins
     * only while the gateway permits joining; the gateway then reports it to every app connected to
     * it. pin: the password of a door lock (deviceId 0x000A), null for other devices.
     */
    public static boolean join(String snid, byte[] ieee, int deviceId, int zoneType, String name, String pin) {
        Gateway gw;
        List<Serial> connections;
        DeviceInfo copy;
        synchronized (GATEWAYS) {
            gw = GATEWAYS.get(snid);
            if (gw == null) {
                return false;
            }
            connections = new ArrayList<>(gw.connections);
        }
        synchronized (gw) {
            if (System.currentTimeMillis() > gw.permitJoinUntil) {
                return false;
            }
            DeviceInfo d = gw.find(ieee);
            if (d == null) {
                d = new DeviceInfo();
                d.IEEE = ieee.clone();
                d.uId = gw.nextUid++;
                gw.devices.add(d);
            }
            d.deviceId = (short) deviceId;
            d.zoneType = zoneType;
            d.deviceName = name;
            if (deviceId == TYPE_LOCK) {
                Lock lock = new Lock();
                lock.pin = pin;
                gw.locks.put(d.uId, lock);
            }
            copy = new DeviceInfo(d);
        }
        for (Serial serial : connections) {
            serial.reportDevice(copy);
        }
        return true;
    }

    /** The gateway answers with its information (broadcast ".getGateWayInfo"). */
    public void getGateWayInfo() {
        Gateway gw = mGateway;
        if (gw == null) {
            return;
        }
        GatewayInfo info = new GatewayInfo();
        info.snid = gw.snid;
        info.version = SO_VERSION;
        synchronized (gw) {
            info.DevSum = gw.devices.size();
        }
        Intent intent = new Intent(ACTION_CALLBACK);
        intent.putExtra("Type", TYPE_GATEWAY_INFO);
        intent.putExtra("gatewayInfo", info);
        send(intent);
    }

    /** The gateway reports each of its devices (broadcast ".newDevice"). */
    public void getDevices() {
        Gateway gw = mGateway;
        if (gw == null) {
            return;
        }
        List<DeviceInfo> copies = new ArrayList<>();
        synchronized (gw) {
            for (DeviceInfo d : gw.devices) {
                copies.add(new DeviceInfo(d));
            }
        }
        for (DeviceInfo d : copies) {
            reportDevice(d);
        }
    }

    /** Opens the gateway to new devices for 60 s. */
    public Integer permitJoin() {
        Gateway gw = mGateway;
        if (gw == null) {
            return -1;
        }
        synchronized (gw) {
            gw.permitJoinUntil = System.currentTimeMillis() + 60 * 1000;
        }
        return 1;
    }

    /** Removes the device from the gateway. */
    public Integer deleteDevice(DeviceInfo info) {
        Gateway gw = mGateway;
        if (gw == null || info == null) {
            return -1;
        }
        synchronized (gw) {
            DeviceInfo d = gw.find(info.IEEE);
            if (d == null) {
                return -1;
            }
            gw.devices.remove(d);
            gw.locks.remove(d.uId);
        }
        return 1;
    }

    /** Renames the device; the gateway reports it again with its new name. */
    public Integer ChangeDeviceName(DeviceInfo info, byte[] name) {
        Gateway gw = mGateway;
        if (gw == null || info == null || name == null) {
            return -1;
        }
        DeviceInfo copy;
        synchronized (gw) {
            DeviceInfo d = gw.find(info.IEEE);
            if (d == null) {
                return -1;
            }
            d.deviceName = new String(name);
            copy = new DeviceInfo(d);
        }
        reportDevice(copy);
        return 1;
    }

    /**
     * Opens (1) or closes (0) a door lock with its password, mixed as the app's Tool.encrypt mixes
     * it. The lock reports the operation on "lock.updateData": way remote, flag 0 success or 1 failure.
     */
    public Integer setGatedoorState(DeviceInfo info, int state, byte[] password) {
        Gateway gw = mGateway;
        if (gw == null || info == null) {
            return -1;
        }
        int uid;
        boolean ok;
        int lockState;
        synchronized (gw) {
            DeviceInfo d = gw.find(info.IEEE);
            if (d == null || d.deviceId != TYPE_LOCK) {
                return -1;
            }
            Lock lock = gw.locks.get(d.uId);
            if (lock == null) {
                return -1;
            }
            uid = d.uId;
            ok = lock.controlable && lock.pin != null && lock.pin.equals(unmix(password));
            if (ok) {
                lock.state = state == 1 ? LOCK_STATE_OPEN : LOCK_STATE_CLOSED;
            }
            lockState = lock.state;
            d.clusterId = 0x0101;
            d.attribID = 0x0000;
            d.sensordata = (WAY_REMOTE << 8) | lockState;
        }
        Intent intent = new Intent(ACTION_LOCK_DATA);
        intent.putExtra("doorlockuid", uid);
        intent.putExtra("doorlockdata", (WAY_REMOTE << 8) | lockState);
        intent.putExtra("doorlockway", WAY_REMOTE);
        intent.putExtra("doorlockfalg", ok ? FLAG_SUCCESS : FLAG_FAIL);
        intent.putExtra("doorlockcardNum", 0);
        send(intent);
        return ok ? 1 : 0;
    }

    /**
     * Asks a door lock for its state: which 0 the lock state (cluster 0x0101, attribute 0), which 1
     * the device state (cluster 0x0001, attribute 0x35: 0 normal). Answered on "lock.updateControl".
     */
    public void GetDoorLockState(DeviceInfo info, byte which) {
        if (which == 0) {
            reportLock(info, (short) 0x0101, (short) 0x0000, -1);
        } else {
            reportLock(info, (short) 0x0001, (short) 0x0035, 0);
        }
    }

    /** Asks whether the lock may be opened remotely (cluster 0, attribute 0x12: 1 yes, 0 no). */
    public void GetControlableState(DeviceInfo info) {
        reportLock(info, (short) 0x0000, (short) 0x0012, -2);
    }

    /** Allows or forbids remote opening of the lock. */
    public void SetControlableState(DeviceInfo info, boolean controlable) {
        Gateway gw = mGateway;
        if (gw == null || info == null) {
            return;
        }
        synchronized (gw) {
            DeviceInfo d = gw.find(info.IEEE);
            Lock lock = d == null ? null : gw.locks.get(d.uId);
            if (lock != null) {
                lock.controlable = controlable;
            }
        }
    }

    /** Makes the device show itself (blink/beep) for the given time. */
    public void identifyDevice(DeviceInfo info, byte seconds) {
        Log.i(TAG, "identifyDevice " + (info == null ? null : info.uId) + " for " + seconds + " s");
    }

    // ---- simulation ----

    /** value -1: the lock state; -2: the remote-control permission; otherwise the value itself. */
    private void reportLock(DeviceInfo info, short cluster, short attribute, int value) {
        Gateway gw = mGateway;
        if (gw == null || info == null) {
            return;
        }
        DeviceInfo copy;
        synchronized (gw) {
            DeviceInfo d = gw.find(info.IEEE);
            Lock lock = d == null ? null : gw.locks.get(d.uId);
            if (lock == null) {
                return;
            }
            copy = new DeviceInfo(d);
            copy.clusterId = cluster;
            copy.attribID = attribute;
            copy.sensordata = value == -1 ? lock.state : value == -2 ? (lock.controlable ? 1 : 0) : value;
        }
        Intent intent = new Intent(ACTION_LOCK_CONTROL);
        intent.putExtra("updateData", copy);
        send(intent);
    }

    private void reportDevice(DeviceInfo d) {
        Intent intent = new Intent(ACTION_CALLBACK);
        intent.putExtra("Type", TYPE_NEW_DEVICE);
        intent.putExtra("dinfo", d);
        send(intent);
    }

    private void send(Intent intent) {
        Context context = mContext;
        if (context == null) {
            Log.e(TAG, "no context, dropped " + intent);
            return;
        }
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /** Reverses the app's key mixing of the lock password (Tool.encrypt). */
    private static String unmix(byte[] data) {
        if (data == null) {
            return null;
        }
        byte[] key = {0x5A, (byte) 0xA5, 0x3C, (byte) 0xC3};
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ key[i % key.length]);
        }
        return new String(out);
    }

    static final class Lock {
        String pin;
        int state = LOCK_STATE_CLOSED;
        boolean controlable = true;
    }

    static final class Gateway {
        final String snid;
        final String password;
        final String ip;
        final List<DeviceInfo> devices = new ArrayList<>();
        final Map<Integer, Lock> locks = new LinkedHashMap<>();
        final List<Serial> connections = new ArrayList<>();
        long permitJoinUntil;
        int nextUid = 1;

        Gateway(String snid, String password, String ip) {
            this.snid = snid;
            this.password = password;
            this.ip = ip;
        }

        DeviceInfo find(byte[] ieee) {
            for (DeviceInfo d : devices) {
                if (java.util.Arrays.equals(d.IEEE, ieee)) {
                    return d;
                }
            }
            return null;
        }
    }
}
