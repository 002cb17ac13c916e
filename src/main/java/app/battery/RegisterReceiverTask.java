/*
 * Adds one listener to the battery receiver's listener collection and, when that makes it the
 * first listener, registers the shared receiver instance for battery-changed broadcasts with the
 * application context.
 */
package app.battery;

import android.content.IntentFilter;

import com.solvalor.deskpet.util.BatteryUtils;

import com.blankj.utilcode.util.Utils;

public class RegisterReceiverTask implements Runnable {
    public final BatteryUtils.BatteryChangedReceiver receiver;
    public final BatteryUtils.BatteryListener listener;

    public RegisterReceiverTask(BatteryUtils.BatteryChangedReceiver receiver, BatteryUtils.BatteryListener listener) {
        this.receiver = receiver;
        this.listener = listener;
    }

    @Override
    public void run() {
        // The size is read before the add, and both tests below must hold, so an add that leaves
        // the count unchanged cannot register a second time.
        int size = receiver.listeners.size();
        receiver.listeners.add(listener);
        // The shared receiver is registered only when the first listener arrives
        if (size == 0 && receiver.listeners.size() == 1) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.BATTERY_CHANGED");
            Utils.getApp().registerReceiver(BatteryUtils.BatteryChangedReceiver.Holder.instance, filter);
        }
    }
}
