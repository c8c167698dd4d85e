// Stand-in for NeoForge's ModInfo.
package net.neoforged.fml.loading.moddiscovery;

import net.neoforged.neoforgespi.language.IModInfo;

public record ModInfo(String getModId, String getVersion, String getDisplayName, ModFileInfo getOwningFile) implements IModInfo {
}
