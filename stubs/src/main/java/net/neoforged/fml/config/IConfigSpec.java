// Stand-in for FML's IConfigSpec: a config's layout, which loads and corrects the file's values.
package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;

public interface IConfigSpec {
    /** Puts missing or invalid values back to their defaults; true when something changed. */
    boolean correct(CommentedConfig config);

    /** Hands the spec the loaded values that its entries read from now on. */
    void acceptConfig(CommentedConfig config);
}
