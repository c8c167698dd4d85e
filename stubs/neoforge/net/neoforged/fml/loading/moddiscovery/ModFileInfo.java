// Stand-in for NeoForge's ModFileInfo: a mod file and the mods it declares.
package net.neoforged.fml.loading.moddiscovery;

import java.util.List;

import net.neoforged.neoforgespi.language.IModInfo;
import net.neoforged.neoforgespi.locating.IModFile;

public record ModFileInfo(IModFile getFile, List<IModInfo> getMods) {
}
