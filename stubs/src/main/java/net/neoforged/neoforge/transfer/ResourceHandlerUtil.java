// Stand-in for NeoForge's ResourceHandlerUtil: helpers over resource handlers.
package net.neoforged.neoforge.transfer;

import net.neoforged.neoforge.transfer.resource.Resource;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

public final class ResourceHandlerUtil {
    private ResourceHandlerUtil() {}

    /** Tops up the slots that already hold the resource before filling any other slot. */
    public static <T extends Resource> int insertStacking(ResourceHandler<T> handler, T resource, int amount,
                                                          TransactionContext transaction) {
        int done = 0;
        for (int i = 0; i < handler.size() && done < amount; i++)
            if (handler.getResource(i).equals(resource))
                done += handler.insert(i, resource, amount - done, transaction);
        return done + handler.insert(resource, amount - done, transaction);
    }
}
