// Stand-in for Minecraft's InteractionResult: what came of using an item or a block.
package net.minecraft.world;

public interface InteractionResult {
    Success SUCCESS = new Success("success");
    Success SUCCESS_SERVER = new Success("success_server");
    Success CONSUME = new Success("consume");
    Fail FAIL = new Fail();
    Pass PASS = new Pass();
    TryEmptyHandInteraction TRY_WITH_EMPTY_HAND = new TryEmptyHandInteraction();

    default boolean consumesAction() {
        return false;
    }

    record Success(String name) implements InteractionResult {
        @Override
        public boolean consumesAction() {
            return true;
        }

        /** The hand keeps the stack it holds, which is the one given here. */
        public Success heldItemTransformedTo(net.minecraft.world.item.ItemStack stack) {
            // The stack is ignored here; Minecraft's version returns a new Success that carries
            // the stack for the hand.
            return this;
        }
    }

    record Fail() implements InteractionResult {
        @Override
        public boolean consumesAction() {
            return true;
        }
    }

    record Pass() implements InteractionResult {
    }

    record TryEmptyHandInteraction() implements InteractionResult {
    }
}
