// Stand-in for Fabric Loader's ModContainer.
package net.fabricmc.loader.api;

import java.util.Optional;

import net.fabricmc.loader.api.metadata.ModMetadata;
import net.fabricmc.loader.api.metadata.ModOrigin;

/**
 * Fabric Loader's ModContainer is an interface; this stub is a record of fixed values.
 */
public record ModContainer(ModMetadata getMetadata, ModOrigin getOrigin, Optional<ModContainer> getContainingMod) {
}
