// Stand-in for the OpenVPN library's VpnStatus: records the tunnel's state and byte counts and
// tells the registered listeners.
package de.blinkt.openvpn.core;

import java.util.concurrent.CopyOnWriteArrayList;

public class VpnStatus {
    public interface StateListener {
        void updateState(String state, String logmessage, int localizedResId, ConnectionStatus level);
    }

    public interface ByteCountListener {
        void updateByteCount(long in, long out, long diffIn, long diffOut);
    }

    /**
     * Only two levels exist in this stub; the library's enum has more, such as connecting, no
     * network and auth failed.
     */
    public enum ConnectionStatus {
        LEVEL_CONNECTED,
        LEVEL_NOTCONNECTED
    }

    private static final class State {
        final String name;
        final String message;
        final int resId;
        final ConnectionStatus level;

        State(String name, String message, int resId, ConnectionStatus level) {
            this.name = name;
            this.message = message;
            this.resId = resId;
            this.level = level;
        }
    }

    private static final CopyOnWriteArrayList<StateListener> stateListeners = new CopyOnWriteArrayList<>();
    private static final CopyOnWriteArrayList<ByteCountListener> byteCountListeners = new CopyOnWriteArrayList<>();
    /**
     * The initial state has an empty message and resource id 0, unlike the library's localized
     * no-process text.
     */
    private static volatile State current = new State("NOPROCESS", "", 0, ConnectionStatus.LEVEL_NOTCONNECTED);
    private static long lastIn;
    private static long lastOut;

    /** Registers the listener (once) and tells it the current state at once. */
    public static void addStateListener(StateListener listener) {
        stateListeners.addIfAbsent(listener);
        State state = current;
        listener.updateState(state.name, state.message, state.resId, state.level);
    }

    public static void removeStateListener(StateListener listener) {
        stateListeners.remove(listener);
    }

    public static void addByteCountListener(ByteCountListener listener) {
        byteCountListeners.addIfAbsent(listener);
    }

    public static void removeByteCountListener(ByteCountListener listener) {
        byteCountListeners.remove(listener);
    }

    public static void updateStateString(String state, String msg, int resid, ConnectionStatus level) {
        current = new State(state, msg, resid, level);
        for (StateListener listener : stateListeners) {
            listener.updateState(state, msg, resid, level);
        }
    }

    /** in and out are running totals; the diffs are against the previous totals. */
    public static void updateByteCount(long in, long out) {
        long diffIn;
        long diffOut;
        synchronized (VpnStatus.class) {
            diffIn = in - lastIn;
            diffOut = out - lastOut;
            lastIn = in;
            lastOut = out;
        }
        for (ByteCountListener listener : byteCountListeners) {
            listener.updateByteCount(in, out, diffIn, diffOut);
        }
    }
}
