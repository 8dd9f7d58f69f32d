/*
 * Builds three fixed, ordered tables that pair a diagnostic field name with an integer: one for
 * device counters, one for signal health and one for fault registers. Each build method empties
 * its static list, appends its entries in a set order and returns that same list object. A caller
 * holding an earlier result therefore sees it replaced on the next call.
 */
package app.protocol;

import java.util.ArrayList;

import kotlin.Pair;

public final class DiagnosticTables {
    /**
     * Shared static lists, one per table, each refilled only by its matching build method; they
     * are public, so other code can read or change them directly.
     */
    public static ArrayList<Pair<String, Integer>> faultRegisterList;
    public static ArrayList<Pair<String, Integer>> deviceCounterList;
    public static ArrayList<Pair<String, Integer>> signalHealthList;

    static {
        // These three lists are kept in fields. The build methods clear and refill them in
        // place.
        faultRegisterList = new ArrayList<>();
        deviceCounterList = new ArrayList<>();
        signalHealthList = new ArrayList<>();
    }

    /**
     * Returns 19 entries, the first 16 paired with 4 and the last three with 2; the returned list
     * is the shared field, not a copy.
     */
    public static ArrayList<Pair<String, Integer>> buildDeviceCounters() {
        // Clearing first keeps repeated calls from appending a second copy of every entry.
        deviceCounterList.clear();
        // One boxed value is reused for every entry with the same number, so those pairs share it.
        Integer four;
        deviceCounterList.add(new Pair<>("messages_originated", four = Integer.valueOf(4)));
        deviceCounterList.add(new Pair<>("messages_received", four));
        deviceCounterList.add(new Pair<>("messages_relayed", four));
        deviceCounterList.add(new Pair<>("messages_rejected", four));
        deviceCounterList.add(new Pair<>("tx_time_vhf_0_5w", four));
        deviceCounterList.add(new Pair<>("tx_time_vhf_1w", four));
        deviceCounterList.add(new Pair<>("tx_time_vhf_2w", four));
        deviceCounterList.add(new Pair<>("tx_time_vhf_5w", four));
        deviceCounterList.add(new Pair<>("tx_time_uhf_0_5w", four));
        deviceCounterList.add(new Pair<>("tx_time_uhf_1w", four));
        deviceCounterList.add(new Pair<>("tx_time_uhf_2w", four));
        deviceCounterList.add(new Pair<>("tx_time_uhf_5w", four));
        deviceCounterList.add(new Pair<>("rx_time_vhf", four));
        deviceCounterList.add(new Pair<>("rx_time_uhf", four));
        deviceCounterList.add(new Pair<>("ble_commands_recvd", four));
        deviceCounterList.add(new Pair<>("ble_messages_sent", four));
        Integer two;
        deviceCounterList.add(new Pair<>("ble_message_errors", two = Integer.valueOf(2)));
        deviceCounterList.add(new Pair<>("uptime", two));
        deviceCounterList.add(new Pair<>("system_therm_events", two));
        return deviceCounterList;
    }

    /**
     * Returns nine entries, each paired with 1, in the order they are appended below.
     */
    public static ArrayList<Pair<String, Integer>> buildSignalHealth() {
        signalHealthList.clear();
        Integer one;
        signalHealthList.add(new Pair<>("avg_rssi_vhf", one = Integer.valueOf(1)));
        signalHealthList.add(new Pair<>("avg_rssi_uhf", one));
        signalHealthList.add(new Pair<>("avg_antenna_quality_vhf", one));
        signalHealthList.add(new Pair<>("avg_antenna_quality_uhf", one));
        signalHealthList.add(new Pair<>("avg_rssi_ble", one));
        signalHealthList.add(new Pair<>("messages_sent", one));
        signalHealthList.add(new Pair<>("messages_received", one));
        signalHealthList.add(new Pair<>("messages_relayed", one));
        signalHealthList.add(new Pair<>("messages_rejected", one));
        return signalHealthList;
    }

    /**
     * Returns eight entries, each paired with 4: four fault_ names followed by r0 to r3.
     */
    public static ArrayList<Pair<String, Integer>> buildFaultRegisters() {
        faultRegisterList.clear();
        Integer four;
        faultRegisterList.add(new Pair<>("fault_fsr", four = Integer.valueOf(4)));
        faultRegisterList.add(new Pair<>("fault_pc", four));
        faultRegisterList.add(new Pair<>("fault_lr", four));
        faultRegisterList.add(new Pair<>("fault_sp", four));
        faultRegisterList.add(new Pair<>("r0", four));
        faultRegisterList.add(new Pair<>("r1", four));
        faultRegisterList.add(new Pair<>("r2", four));
        faultRegisterList.add(new Pair<>("r3", four));
        return faultRegisterList;
    }
}
