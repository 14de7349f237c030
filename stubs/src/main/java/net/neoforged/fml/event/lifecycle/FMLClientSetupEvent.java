// Stand-in for FML's FMLClientSetupEvent: posted on the mod bus after registration, on the client.
package net.neoforged.fml.event.lifecycle;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class FMLClientSetupEvent extends Event implements IModBusEvent {
    public void enqueueWork(Runnable work) {
        // Runs now; FML queues it.
        work.run();
    }
}
