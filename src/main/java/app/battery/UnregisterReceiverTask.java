/*
 * Removes one listener and, when that leaves the collection empty, unregisters the shared receiver
 * from the application context, mirroring RegisterReceiverTask.
 */
package app.battery;

import com.solvalor.deskpet.util.BatteryUtils;

import com.blankj.utilcode.util.Utils;

public class UnregisterReceiverTask implements Runnable {
    public final BatteryUtils.BatteryChangedReceiver receiver;
    public final BatteryUtils.BatteryListener listener;

    public UnregisterReceiverTask(BatteryUtils.BatteryChangedReceiver receiver, BatteryUtils.BatteryListener listener) {
        this.receiver = receiver;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Requiring size 1 before and 0 after means that removing an absent listener never
        // unregisters.
        int size = receiver.listeners.size();
        receiver.listeners.remove(listener);
        // The shared receiver is unregistered once the last listener is gone
        if (size == 1 && receiver.listeners.size() == 0) {
            Utils.getApp().unregisterReceiver(BatteryUtils.BatteryChangedReceiver.Holder.instance);
        }
    }
}
