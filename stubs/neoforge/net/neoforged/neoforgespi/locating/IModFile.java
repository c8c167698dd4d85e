// Stand-in for NeoForge's IModFile: a mod file, the file it was found in, and its mods.
package net.neoforged.neoforgespi.locating;

import java.nio.file.Path;
import java.util.List;

import net.neoforged.neoforgespi.language.IModInfo;

public record IModFile(Path getFilePath, List<IModInfo> getModInfos, DiscoveryAttributes getDiscoveryAttributes) {
    public record DiscoveryAttributes(IModFile parent) {
    }
}
