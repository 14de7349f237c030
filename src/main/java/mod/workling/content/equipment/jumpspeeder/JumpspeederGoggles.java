/*
 * Builds the text lines a goggles overlay shows for a jumpspeeder, and decides which viewers get
 * it. The tooltip starts with the speeder's display name, then gray status, fuel amount and fuel
 * type lines, and adds an owner line only when the speeder is locked.
 */
package mod.workling.content.equipment.jumpspeeder;

import java.util.ArrayList;
import java.util.List;

import mod.workling.content.equipment.jetpack.JetpackEngine;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.fluids.FluidStack;

import org.jetbrains.annotations.Nullable;

/// Goggles readout for a jumpspeeder: its name plus status, fuel and owner lines.
public final class JumpspeederGoggles {

    private JumpspeederGoggles() {
    }

    /// The readout shows for any viewer that isn't itself riding a jumpspeeder.
    public static boolean shows(@Nullable Entity viewer) {
        // A null viewer gets no readout.
        return viewer != null && !(viewer.getVehicle() instanceof Jumpspeeder);
    }

    public static List<Component> tooltip(Jumpspeeder speeder, String owner) {
        List<Component> tip = new ArrayList<>();
        tip.add(speeder.getDisplayName().copy());
        JetpackEngine engine = speeder.engine();
        // The checks run in order, so a missing engine wins over fuel. An engine with burnable at
        // 0 and working true still reads no_fuel; only with burnable above 0 does working choose
        // between running and off.
        String status = engine == null ? "no_thruster"
            : speeder.burnable() <= 0 ? "no_fuel"
                : speeder.working() ? "running" : "off";
        tip.add(Component.translatable("workling.goggles.jumpspeeder.status", Component.translatable("workling.goggles.jumpspeeder.status." + status))
            .withStyle(ChatFormatting.GRAY));
        tip.add(Component.translatable("workling.goggles.jumpspeeder.fuel", speeder.fuel(), speeder.fuelCapacity())
            .withStyle(ChatFormatting.GRAY));
        // fuel type is the installed engine's fluid
        Component fluid = engine == null ? Component.translatable("workling.goggles.jumpspeeder.fuel_type.none")
            : new FluidStack(engine.fuel(), 1).getHoverName();
        tip.add(Component.translatable("workling.goggles.jumpspeeder.fuel_type", fluid).withStyle(ChatFormatting.GRAY));
        if (speeder.locked())
            tip.add(Component.translatable("workling.goggles.jumpspeeder.owner", owner.isEmpty() ? "?" : owner).withStyle(ChatFormatting.GRAY));
        return tip;
    }

}
