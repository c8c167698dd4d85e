// Stand-in for NeoForge's LoadingModList.
package net.neoforged.fml.loading;

import java.util.List;

import net.neoforged.fml.loading.moddiscovery.ModFileInfo;
import net.neoforged.fml.loading.moddiscovery.ModInfo;

public record LoadingModList(List<ModInfo> getMods, List<ModFileInfo> getModFiles) {
}
