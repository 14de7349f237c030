package mod.workling.content.equipment.jumpspeeder;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

import mod.workling.AllSoundEvents;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.EntityBoundSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

/// Engine audio for nearby jumpspeeders: idle and run loops, a held horn loop, and one-shot
/// start / cut / stop cues, driven by a client-side tick tracker per speeder.
public final class JumpspeederEngineSounds {

    /// Range in blocks around the player within which jumpspeeders are tracked.
    public static final double RANGE = 48;

    /// Ticks of consecutive silence (zero gain) after the engine turned off before the loops are released.
    public static final int DROP_AFTER = 40;

    /**
     * One tracker per speeder. Each tracker owns that speeder's loop and horn instances.
     */
    private static final Map<Jumpspeeder, Tracker> TRACKERS = new WeakHashMap<>();
    private static ClientLevel lastLevel;

    private JumpspeederEngineSounds() {
    }

    public static void register() {
        NeoForge.EVENT_BUS.addListener((ClientTickEvent.Post e) -> tick());
    }

    private static void tick() {
        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = mc.level;
        Player player = mc.player;
        // A level change, or no level or player, kills every tracker so no loop carries over into
        // a new level.
        if (level != lastLevel || level == null || player == null) {
            TRACKERS.values().forEach(Tracker::kill);
            TRACKERS.clear();
            lastLevel = level;
            if (level == null || player == null)
                return;
        }
        // mark every speeder within range of the player; unmarked or removed ones are dropped below
        AABB range = player.getBoundingBox().inflate(RANGE);
        // A tracker is created on first sighting. Every tracker is marked each tick its speeder is
        // in range.
        for (Jumpspeeder j : level.getEntitiesOfClass(Jumpspeeder.class, range))
            TRACKERS.computeIfAbsent(j, Tracker::new).seen = true;
        for (Iterator<Tracker> it = TRACKERS.values().iterator(); it.hasNext();) {
            Tracker t = it.next();
            // An unmarked tracker fell out of range this tick. It is killed so its sounds stop.
            if (!t.seen || t.speeder.isRemoved()) {
                t.kill();
                it.remove();
                continue;
            }
            // The mark is cleared so the next tick must find the speeder in range again.
            t.seen = false;
            t.tick(mc);
        }
    }

    private static final class Tracker {

        final Jumpspeeder speeder;
        boolean seen;
        JumpspeederRideFx.Engine last;
        /// smoothed speed share, chasing the synced value at 0.3 per tick
        float share;
        /// loop gain: eased up while the engine is on, eased down otherwise
        float gain;
        /// ticks left before the loop may fade back in, so a start-up cue can play first
        int lead;
        int silent;
        boolean started; // whether the current engine session has already started (no repeat cue)
        boolean dead;
        EngineLoop idle;
        EngineLoop run;
        HornLoop horn;

        Tracker(Jumpspeeder speeder) {
            this.speeder = speeder;
        }

        void tick(Minecraft mc) {
            JumpspeederRideFx.Engine now = JumpspeederRideFx.engine(speeder);
            if (last == null) {
                // first sighting midway through a state should not replay its start-up cue
                started = now == JumpspeederRideFx.Engine.ON;
            } else if (now != last) {
                if (now == JumpspeederRideFx.Engine.ON && !started) {
                    oneShot(mc, AllSoundEvents.JUMPSPEEDER_ENGINE_START);
                    // Holds the loop gain at zero for 10 ticks, so the start cue is heard before
                    // the loops fade in.
                    lead = JumpspeederRideFx.START_LEAD_TICKS;
                } else if (now == JumpspeederRideFx.Engine.CUT && last == JumpspeederRideFx.Engine.ON)
                    oneShot(mc, AllSoundEvents.JUMPSPEEDER_ENGINE_CUT);
                else if (now == JumpspeederRideFx.Engine.OFF && last == JumpspeederRideFx.Engine.ON)
                    oneShot(mc, AllSoundEvents.JUMPSPEEDER_ENGINE_STOP);
                // CUT leaves started as it is, so going from CUT back to ON plays no start cue.
                // Only OFF re-arms it.
                if (now == JumpspeederRideFx.Engine.ON)
                    started = true;
                else if (now == JumpspeederRideFx.Engine.OFF)
                    started = false;
            }
            last = now;

            // Example: the synced share jumps from 0 to 1, and the smoothed share goes 0.3, 0.51,
            // 0.657 over three ticks.
            share += ((float) speeder.speedShare() - share) * 0.3f;
            if (lead > 0)
                lead--;
            // From zero, the gain reaches 1 after 7 ticks on. It drops from 1 to 0 in 4 ticks when
            // OFF and 13 ticks when CUT.
            if (now == JumpspeederRideFx.Engine.ON) {
                if (lead == 0)
                    gain = Math.min(1f, gain + JumpspeederRideFx.GAIN_UP);
            } else
                gain = Math.max(0f, gain - (now == JumpspeederRideFx.Engine.CUT ? JumpspeederRideFx.GAIN_DOWN_CUT : JumpspeederRideFx.GAIN_DOWN_STOP));
            // Counts consecutive ticks at zero gain. Any audible tick resets it to 0.
            silent = gain <= 0 ? silent + 1 : 0;
            // loops stay while the engine isn't off, and for DROP_AFTER silent ticks after it is
            boolean wanted = now != JumpspeederRideFx.Engine.OFF || silent < DROP_AFTER;
            // a silent speeder releases its loops
            if (wanted && !speeder.isSilent()) {
                idle = ensure(mc, idle, false);
                run = ensure(mc, run, true);
            } else
                stopLoops();

            if (speeder.horn() && !speeder.isSilent()) {
                // keep a live horn instance; replace it only after several ticks of confirmed inactivity
                if (horn != null && !horn.isStopped()) {
                    // A live horn is kept. Ticks on which the sound manager does not report it
                    // active add to waiting, and at 5 it is replaced.
                    if (mc.getSoundManager().isActive(horn))
                        return;
                    if (++horn.waiting < 5)
                        return;
                }
                // The old instance is stopped before a new one plays, so only one horn sounds per
                // speeder.
                if (horn != null)
                    mc.getSoundManager().stop(horn);
                horn = new HornLoop(this);
                mc.getSoundManager().play(horn);
            } else if (horn != null) {
                // end() lets the horn drop to half volume and stop on its own over the next ticks.
                horn.end();
                horn = null;
            }
        }

        private EngineLoop ensure(Minecraft mc, EngineLoop loop, boolean running) {
            // same defensive pattern as the horn loop: never stack a second channel on the same engine
            if (loop != null && !loop.isStopped()) {
                // The loop is kept while active or until 5 inactive ticks have added up. Then it
                // is stopped and replaced.
                if (mc.getSoundManager().isActive(loop) || ++loop.waiting < 5)
                    return loop;
                mc.getSoundManager().stop(loop);
            }
            var fresh = new EngineLoop(this, running);
            mc.getSoundManager().play(fresh);
            return fresh;
        }

        private void oneShot(Minecraft mc, AllSoundEvents.SoundEntry entry) {
            if (speeder.isSilent())
                return;
            // Volume 0.9 and pitch 1. The seed comes from the speeder's level random.
            mc.getSoundManager().play(new EntityBoundSoundInstance(entry.getMainEvent(), SoundSource.NEUTRAL, JumpspeederRideFx.ONE_SHOT_VOLUME, 1, speeder, speeder.level().getRandom()
                .nextLong()));
        }

        private void stopLoops() {
            if (idle != null)
                idle.end();
            if (run != null)
                run.end();
            run = null;
            idle = null;
        }

        void kill() {
            // Loops already handed to the sound manager check dead on their next tick and stop
            // themselves.
            dead = true;
            stopLoops();
            if (horn != null)
                horn.end();
            horn = null;
        }
    }

    /// Held horn hum: follows the speeder like the engine loops.
    private static final class HornLoop extends AbstractTickableSoundInstance {

        private final Tracker tracker;
        int waiting;
        private boolean ending;

        HornLoop(Tracker tracker) {
            super(AllSoundEvents.JUMPSPEEDER_HORN.getMainEvent(), SoundSource.NEUTRAL, SoundInstance.createUnseededRandom());
            this.tracker = tracker;
            looping = true;
            delay = 0;
            volume = 1;
            follow();
        }

        void end() {
            ending = true;
        }

        @Override
        public boolean canPlaySound() {
            return !tracker.speeder.isSilent();
        }

        @Override
        public void tick() {
            // With volume starting at 1, the first ending tick sets 0.5 and the next one stops the
            // sound.
            if (ending || tracker.dead || tracker.speeder.isRemoved()) {
                // drop to half volume for a tick before stopping
                if (volume <= .5f)
                    stop();
                volume = .5f;
                return;
            }
            follow();
        }

        private void follow() {
            x = tracker.speeder.getX();
            // The horn sits one block above the speeder's position. The engine loops sit half a
            // block above.
            y = tracker.speeder.getY() + 1;
            z = tracker.speeder.getZ();
        }

    }

    /// Engine loop following the speeder; {@code running} selects the run or idle sound, and
    /// volume and pitch follow the tracker's gain and speed share.
    private static final class EngineLoop extends AbstractTickableSoundInstance {

        private final Tracker tracker;
        private final boolean running;
        int waiting;

        EngineLoop(Tracker tracker, boolean running) {
            super((running ? AllSoundEvents.JUMPSPEEDER_ENGINE_RUN : AllSoundEvents.JUMPSPEEDER_ENGINE_IDLE).getMainEvent(),
                SoundSource.NEUTRAL, SoundInstance.createUnseededRandom());
            this.tracker = tracker;
            this.running = running;
            looping = true;
            delay = 0;
            // Starts silent. update() then sets the real volume and pitch from the tracker.
            volume = 0;
            follow();
            update();
        }

        @Override
        public boolean canStartSilent() {
            // loops start at zero volume and fade in
            return true;
        }

        @Override
        public boolean canPlaySound() {
            return !tracker.speeder.isSilent();
        }

        void end() {
            stop();
        }

        @Override
        public void tick() {
            if (tracker.dead || tracker.speeder.isRemoved()) {
                stop();
                return;
            }
            follow();
            update();
        }

        private void follow() {
            x = tracker.speeder.getX();
            y = tracker.speeder.getY() + 0.5;
            z = tracker.speeder.getZ();
        }

        private void update() {
            float share = tracker.share;
            // The volume is clamped so it never goes below zero.
            volume = Math.max(0, tracker.gain * (running ? JumpspeederRideFx.runVolume(share) : JumpspeederRideFx.idleVolume(share)));
            pitch = running ? JumpspeederRideFx.runPitch(share) : 1;
        }
    }

}
