// Stand-in for Minecraft's PackOutput: only what this mod calls.
package net.minecraft.data;

import java.nio.file.Path;

/** The output folder of data generation: {@code assets/} and {@code data/} under it. */
public class PackOutput {
    private final Path outputFolder;

    public PackOutput(Path outputFolder) { this.outputFolder = outputFolder; }

    public Path getOutputFolder(Target target) { return outputFolder.resolve(target.directory); }

    public enum Target {
        DATA_PACK("data"), RESOURCE_PACK("assets"), REPORTS("reports");

        final String directory;

        Target(String directory) { this.directory = directory; }
    }
}
