/*
 * Each SoundEntry registers its sound in the shared deferred register from its own constructor.
 * All entries therefore join the register while the class initialises, before register attaches it
 * to the mod bus. Sounds are variable-range events keyed workling:<name>.
 */
package mod.workling;

import net.minecraft.core.registries.Registries;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Workling's sounds, each named after its file under {@code sounds/}.
 */
public class AllSoundEvents {

    /**
     * Must be declared before the SoundEntry fields, because static initialisers run in text order
     * and those constructors register into this register.
     */
    private static final DeferredRegister<SoundEvent> SOUND_EVENTS =
            DeferredRegister.create(Registries.SOUND_EVENT, Workling.ID);

    public static final SoundEntry
            JUMPSPEEDER_ENGINE_START = new SoundEntry("jumpspeeder_engine_start"),
            JUMPSPEEDER_ENGINE_IDLE = new SoundEntry("jumpspeeder_engine_idle"),
            JUMPSPEEDER_ENGINE_RUN = new SoundEntry("jumpspeeder_engine_run"),
            JUMPSPEEDER_ENGINE_CUT = new SoundEntry("jumpspeeder_engine_cut"),
            JUMPSPEEDER_ENGINE_STOP = new SoundEntry("jumpspeeder_engine_stop"),
            JUMPSPEEDER_HORN = new SoundEntry("jumpspeeder_horn");

    /**
     * Attaches the register to the bus so the entries added by the SoundEntry constructors get
     * registered.
     */
    public static void register(IEventBus modEventBus) {
        SOUND_EVENTS.register(modEventBus);
    }

    /** One registered sound. */
    public static class SoundEntry {

        private final DeferredHolder<SoundEvent, SoundEvent> event;

        SoundEntry(String name) {
            // Runs when the entry is constructed, which here is during AllSoundEvents' static
            // initialisation.
            event = SOUND_EVENTS.register(name, () -> SoundEvent.createVariableRangeEvent(Workling.asResource(name)));
        }

        /**
         * Returns the registered event. This is only valid after the sound registry event has run.
         */
        public SoundEvent getMainEvent() {
            return event.get();
        }
    }
}
